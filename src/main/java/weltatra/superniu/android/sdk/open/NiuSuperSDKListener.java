package weltatra.superniu.android.sdk.open;

import android.os.Bundle;

/**
 * What the SDK tells the game: msgId says what happened, data holds its text under "supersdkmsg".
 */
public interface NiuSuperSDKListener {
	void finishProcess(int msgId, Bundle data);
}
