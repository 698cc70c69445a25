package weltatra.superniu.android.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper that passes each message to its Callback. The context may still be
 * null when it is built.
 */
public class MessageHandler extends Handler {
	private final Callback callback;

	public MessageHandler(Context context, Callback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		callback.onMessage(msg);
	}

	public interface Callback {
		void onMessage(Message msg);
	}
}
