/*
 * Immutable pair of timeouts that HttpRequest sets on its connection; getDefault builds a new one
 * on each call, with 10 s to connect and 15 s to read.
 */
package weltatra.superniu.android.sdk.util;

/** Timeouts, in milliseconds, of a request to the SDK's server. */
public class RequestOptions {
	private final int connectTimeout;
	private final int readTimeout;

	private RequestOptions(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public static RequestOptions getDefault() {
		return new RequestOptions(10000, 15000);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
