/*
 * Posts form-encoded parameters to a URL and passes the reply, parsed as JSON, to a
 * ResponseCallback. post builds the body, writes it, reads the whole reply as UTF-8 and
 * disconnects, and the constructor runs it on a new thread. Any exception, whether from the
 * network, a reply that is not JSON, or onSuccess itself, is logged and becomes onError.
 */
package weltatra.superniu.android.sdk.net;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import weltatra.superniu.android.sdk.net.callback.ResponseCallback;
import weltatra.superniu.android.sdk.util.LogUtil;
import weltatra.superniu.android.sdk.util.RequestOptions;

/**
 * Sends params to url as a form POST on a background thread. A JSON reply goes to
 * callback.onSuccess, any failure to callback.onError.
 */
public class HttpRequest {

	/**
	 * Building the object starts the request and returns at once; both callbacks run on the new
	 * thread.
	 */
	public HttpRequest(final String url, final List<BasicNameValuePair> params, final RequestOptions options,
					   final ResponseCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onSuccess(new JSONObject(post(url, params, options)));
				} catch (Exception e) {
					LogUtil.warn("HttpRequest", url + " failed: " + e);
					callback.onError();
				}
			}
		}).start();
	}

	private static String post(String url, List<BasicNameValuePair> params, RequestOptions options) throws Exception {
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair param : params) {
			// Separators go only between pairs: appid=1001 then event=init gives
			// appid=1001&event=init.
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as empty, e.g. openid=.
			String value = param.getValue() == null ? "" : param.getValue();
			body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(options.getConnectTimeout());
			connection.setReadTimeout(options.getReadTimeout());
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an error status this throws, which ends in onError.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
