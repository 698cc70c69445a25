package com.tencent.tmgp.nnahxf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.SdkServerStandIn;
import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.login.SuperSdkHelper;

/** Plays the host's part: the stand-in server, the user's permission grant and the launch of the game screen. */
public class AppTestSupport {

    /** Starts the stand-in SDK server on the app's server setting, with the app's own key. */
    public static SdkServerStandIn startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return SdkServerStandIn.start(app.getString(R.string.niu_super_server_url), app.getString(R.string.niu_super_app_key));
    }

    /** Forgets what an earlier test left in the SDK's singletons and the YSDK stand-in. */
    public static void resetSdk() throws Exception {
        setStatic("instance", null);
        setStatic("loadingView", null);
        setStatic("loginReported", 0);
        setStatic("retryCount", 0);
        SdkConfig.reset();
        YSDKApi.logout();
        YSDKApi.calls.clear();
    }

    private static void setStatic(String name, Object value) throws Exception {
        sdkField(name).set(null, value);
    }

    private static Field sdkField(String name) throws Exception {
        Field field = SuperSdkHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Launches the app as the user does, granting both permissions when asked, and opens the game screen it starts. */
    public static ActivityController<BrowserActivity> openGameScreen() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<BrowserActivity> game = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Answers the pending permission request as the system's dialog does, with the same result for each. */
    public static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            throw new AssertionError("no permission request but " + asked);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    public static WebView webView(BrowserActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The object that the game screen registered for the page's JavaScript. */
    public static DemoH5GamJavascriptLocalObj page(BrowserActivity activity) {
        return (DemoH5GamJavascriptLocalObj) shadowOf(webView(activity)).getJavascriptInterface("local_obj");
    }

    /** Logs in from the page as a guest, through the login dialog, and returns the account's openId. */
    public static String loginAsGuest(BrowserActivity game) {
        page(game).sdkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tencent_nn_dologin_guest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return SdkConfig.getInstance().getOpenId();
    }

    /** What the game screen last handed to the page's finishProcess. */
    public static String lastPageCall(BrowserActivity game) {
        return shadowOf(webView(game)).getLastEvaluatedJavascript();
    }

    /** Waits for the stand-in server to get a report on path whose param key has the value. */
    public static SdkServerStandIn.Report awaitReport(SdkServerStandIn server, String path, String key, String value)
            throws InterruptedException {
        SdkServerStandIn.Report[] found = new SdkServerStandIn.Report[1];
        waitUntil(() -> {
            for (SdkServerStandIn.Report report : server.getReports()) {
                if (report.path.equals(path) && value.equals(report.params.get(key))) {
                    found[0] = report;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static Object sdkStatic(String name) throws Exception {
        return sdkField(name).get(null);
    }

    /** Runs the main looper until the condition holds (the SDK's requests answer on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
