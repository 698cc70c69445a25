/*
 * What HttpRequest calls on its thread: failure, or the parsed reply.
 */
package weltatra.superniu.android.sdk.net.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseCallback {
	void onError();

	void onSuccess(JSONObject json) throws JSONException;
}
