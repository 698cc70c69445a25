/*
 * Sends one report per SDK event to /super/tx_statistics.php under the server URL from
 * SdkEnvironment. The public methods only choose the event name. report reads SdkConfig when
 * called, so account and role values must be set before the matching call. The request runs on
 * HttpRequest's thread; a failure is dropped and a reply is only logged, so callers get no result.
 */
package weltatra.superniu.android.sdk.net;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.config.SdkEnvironment;
import weltatra.superniu.android.sdk.net.callback.ResponseCallback;
import weltatra.superniu.android.sdk.util.CheckUtil;
import weltatra.superniu.android.sdk.util.HashUtil;
import weltatra.superniu.android.sdk.util.LogUtil;
import weltatra.superniu.android.sdk.util.RequestOptions;

/**
 * Reports the SDK's events (init, login, logout, role data) to the SDK's server with the current
 * SdkConfig values, signed with the app key.
 */
public class SdkStatistics {

	public static void init(Context context) {
		report("init");
	}

	public static void onLogin() {
		report("login");
	}

	public static void onLogout() {
		report("logout");
	}

	public static void onRoleData() {
		report("role");
	}

	private static void report(final String event) {
		SdkConfig config = SdkConfig.getInstance();
		// Concatenating with an empty string turns a missing value into the text null rather than
		// failing, and that same text goes into the signature.
		String appId = "" + config.getAppId();
		String openId = "" + config.getOpenId();
		String timestamp = CheckUtil.getTimestamp();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appid", appId));
		params.add(new BasicNameValuePair("channel", "" + config.getChannel()));
		params.add(new BasicNameValuePair("event", event));
		params.add(new BasicNameValuePair("openid", openId));
		params.add(new BasicNameValuePair("roleid", "" + config.getRoleId()));
		params.add(new BasicNameValuePair("rolename", "" + config.getRoleName()));
		params.add(new BasicNameValuePair("rolelevel", "" + config.getRoleLevel()));
		params.add(new BasicNameValuePair("serverid", "" + config.getServerId()));
		params.add(new BasicNameValuePair("servername", "" + config.getServerName()));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		// Only app id, open id, event and timestamp are signed, followed by the app key, which is
		// not itself a parameter; e.g. 1001, u42, login, 1700000000 and the key are joined and
		// hashed.
		params.add(new BasicNameValuePair("sign", HashUtil.md5(appId + openId + event + timestamp + config.getAppKey()).toLowerCase()));

		String url = SdkEnvironment.getInstance().getServerUrl().concat("/super/tx_statistics.php");
		new HttpRequest(url, params, RequestOptions.getDefault(), new ResponseCallback() {
			@Override
			public void onError() {
			}

			@Override
			public void onSuccess(JSONObject json) {
				LogUtil.debug("SdkStatistics", event + " result: " + json);
			}
		});
	}
}
