/*
 * Checks GameSplashActivity's permission flow and what BrowserActivity does once opened. The
 * splash asks for two permissions, asks again after a denial, skips the request when both are
 * already granted, and finishes at once when brought to front. The game screen loads the game URL
 * with JavaScript on, reports the SDK's init to the page and shows the exit dialog on back.
 */
package com.tencent.tmgp.nnahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.tellerex.sdk.YYBExitView;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash with its permissions, and the game screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // The SDK state is reset before the server starts and before any activity is built.
        AppTestSupport.resetSdk();
        AppTestSupport.startServer();
    }

    @Test
    public void splashAsksAgainOnDenialAndOpensTheGameWhenGranted() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // After a denial the splash stays open with a toast, ready to take the next answer.
        AppTestSupport.answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("游戏需要获取手机设备信息"));
        assertFalse(splash.isFinishing());

        // Granting then starts BrowserActivity and finishes the splash.
        AppTestSupport.answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(BrowserActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithThePermissionsAlreadyGrantedOpensTheGameAtOnce() {
        // With both permissions granted beforehand, no request is recorded and the game opens
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(BrowserActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionResultOfAnotherRequestIsLeftToTheActivity() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // The splash doesn't act on request code 7: it shows no toast and doesn't finish.
        splash.onRequestPermissionsResult(7, new String[]{"x"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void splashBroughtToFrontFinishesAtOnce() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT makes the splash finish before it asks for anything.
        Intent relaunch = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, relaunch).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void gameScreenInitsTheSdkLoadsTheGameAndShowsTheExitDialogOnBack() {
        BrowserActivity game = AppTestSupport.openGameScreen().get();
        WebView webView = AppTestSupport.webView(game);

        // The URL comes from the game_url string, and the page's finishProcess gets the same init
        // message that the toast shows.
        assertEquals(game.getString(R.string.game_url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(AppTestSupport.page(game) instanceof DemoH5GamJavascriptLocalObj);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals("finishProcess(66173005,\"初始化成功\")", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(YSDKApi.calls.contains("onResume:BrowserActivity"));
        assertTrue(YSDKApi.getUserListener() != null);

        // Back shows YYBExitView as the latest dialog.
        game.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof YYBExitView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
