package com.tencent.tmgp.nnahxf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, which stands in for the phone: mvn -q test -Dtest=StartApp
 * It starts the stand-in SDK server, launches GameSplashActivity, grants the two permissions as the
 * user would, follows the intent to the game screen and prints which screen shows and its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        Activity game = AppTestSupport.openGameScreen().get();
        System.out.println("Showing: " + game.getClass().getName());
        System.out.println("Loaded:  " + shadowOf(AppTestSupport.webView((BrowserActivity) game)).getLastLoadedUrl());
    }
}
