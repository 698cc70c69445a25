/*
 * Exposes the shared SuperSdkHelper instance as the login module's entry point.
 */
package weltatra.superniu.android.sdk.login;

public class LoginEntry {
	/**
	 * 登录接口模块入口
	 */
	public static SuperSdkHelper getInstance() {
		return SuperSdkHelper.getInstance();
	}
	

}
