/*
 * Four wrappers over android.util.Log at verbose, info, warn and debug level. Each reads
 * SdkConfig's switch on every call, so turning it on or off takes effect at the next message.
 */
package weltatra.superniu.android.sdk.util;

import android.util.Log;

import weltatra.superniu.android.sdk.config.SdkConfig;

/** The SDK's log, written only while SdkConfig's logEnabled is on. */
public class LogUtil {

	public static void log(String tag, String msg) {
		if (SdkConfig.getInstance().isLogEnabled()) {
			Log.v(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (SdkConfig.getInstance().isLogEnabled()) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (SdkConfig.getInstance().isLogEnabled()) {
			Log.w(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (SdkConfig.getInstance().isLogEnabled()) {
			Log.d(tag, msg);
		}
	}
}
