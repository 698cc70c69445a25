package weltatra.superniu.android.sdk.config;

import weltatra.superniu.android.sdk.util.AppUtil;

/**
 * Where the SDK's server is: the app's string setting niu_super_server_url.
 */
public class SdkEnvironment {
	private static SdkEnvironment instance;

	public static SdkEnvironment getInstance() {
		if (instance == null) {
			instance = new SdkEnvironment();
		}
		return instance;
	}

	public String getServerUrl() {
		return AppUtil.getText(AppUtil.getStringRes("niu_super_server_url"));
	}
}
