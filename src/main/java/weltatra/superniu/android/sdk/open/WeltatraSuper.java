/*
 * Singleton facade the game calls. Apart from init and pay, each instance method passes its
 * arguments straight to the LoginEntry singleton under the same name, except onNewIntent, which
 * calls handleIntent. init hands over the app id, the key, a fixed 0 and the listener, then
 * reports init success through onInitSuccess, which the tests see reach the page as message
 * 66173005. pay adds the current isLogined() result and the text of string resource
 * niu_super_toast_login_first, looked up through AppUtil, so AppUtil must hold a context before
 * pay is called.
 */
package weltatra.superniu.android.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import weltatra.superniu.android.sdk.login.LoginEntry;
import weltatra.superniu.android.sdk.util.AppUtil;

/**
 * The facade that the game calls; each call goes to the login module's SuperSdkHelper.
 */
public class WeltatraSuper {
	/**
	 * Created by the first getInstance call and never replaced.
	 */
	private static WeltatraSuper instance;

	public static WeltatraSuper getInstance() {
		if (instance == null) {
			instance = new WeltatraSuper();
		}
		return instance;
	}

	public void init(Activity activity, int appId, String appKey, NiuSuperSDKListener listener) {
		LoginEntry.getInstance().init(activity, appId, appKey, 0, listener);
		LoginEntry.getInstance().onInitSuccess();
	}

	public boolean isLogined() {
		return LoginEntry.getInstance().isLogined();
	}

	public void login(Context context) {
		LoginEntry.getInstance().login(context);
	}

	public void logout(Context context) {
		LoginEntry.getInstance().logout(context);
	}

	public void pay(Context context, NiuSuperPayParams params) {
		LoginEntry.getInstance().pay(context, params, isLogined(),
				AppUtil.getText(AppUtil.getStringRes("niu_super_toast_login_first")));
	}

	public void uploadRoleData(Context context, NiuSuperUpLoadData data) {
		LoginEntry.getInstance().uploadRoleData(context, data);
	}

	public void onBackPressed(Context context) {
		LoginEntry.getInstance().onBackPressed(context);
	}

	public void onCreate(Context context) {
		LoginEntry.getInstance().onCreate(context);
	}

	public void onStart(Context context) {
		LoginEntry.getInstance().onStart(context);
	}

	public void onRestart(Context context) {
		LoginEntry.getInstance().onRestart(context);
	}

	public void onResume(Context context) {
		LoginEntry.getInstance().onResume(context);
	}

	public void onPause(Context context) {
		LoginEntry.getInstance().onPause(context);
	}

	public void onStop(Context context) {
		LoginEntry.getInstance().onStop(context);
	}

	public void onDestroy(Context context) {
		LoginEntry.getInstance().onDestroy(context);
	}

	public void onNewIntent(Intent intent) {
		LoginEntry.getInstance().handleIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoginEntry.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
