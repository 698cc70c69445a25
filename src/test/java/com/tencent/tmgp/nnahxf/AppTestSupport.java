package com.tencent.tmgp.nnahxf;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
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
        for (String name : new String[]{"instance", "loadingView"}) {
            setStatic(name, null);
        }
        setStatic("loginReported", 0);
        setStatic("retryCount", 0);
        SdkConfig.reset();
        YSDKApi.logout();
        YSDKApi.calls.clear();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = SuperSdkHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches the app as the user does, granting both permissions, and opens the game screen it starts. */
    public static ActivityController<BrowserActivity> openGameScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<BrowserActivity> game = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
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
        Field field = SuperSdkHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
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
