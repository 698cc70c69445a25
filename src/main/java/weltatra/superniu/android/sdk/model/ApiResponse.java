package weltatra.superniu.android.sdk.model;

import org.json.JSONObject;

/** A reply of the SDK's server; "code" 1 means done. */
public class ApiResponse {
	private final JSONObject json;

	public ApiResponse(JSONObject json) {
		this.json = json;
	}

	public int getCode() {
		return json.optInt("code");
	}
}
