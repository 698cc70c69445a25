/*
 * Runs an H5 game page in a WebView and connects it to the WeltatraSuper SDK in both directions.
 * onCreate builds the WebView, registers the page's entry object, initialises the SDK with this
 * activity as listener, and only then loads the game URL. Page calls become SDK calls, and SDK
 * results come back through finishProcess. The lifecycle callbacks from onStart to onDestroy, the
 * back key, new intents and activity results are handed to the SDK after the platform's own
 * handling.
 */
package com.tencent.tmgp.nnahxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.tmgp.nnahxf.utils.GameExitView;

import org.json.JSONObject;

import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

/**
 * 游戏界面: the H5 game in a WebView. The page calls the SDK through the "local_obj" JavaScript
 * interface, and gets the SDK's messages back through its finishProcess(msgId, msg) function.
 */
public class BrowserActivity extends Activity implements NiuSuperSDKListener,
        DemoH5GamJavascriptLocalObj.DemoH5GameJavascriptCallback {

    /**
     * Assigned before the SDK is initialised with this listener, so finishProcess finds it set.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, pages the game navigates to open inside this WebView rather
        // than in another app.
        mWebView.setWebViewClient(new WebViewClient());
        // The name must match the object the page calls; its calls come back to this activity
        // through the callback interface.
        mWebView.addJavascriptInterface(new DemoH5GamJavascriptLocalObj(this), "local_obj");
        setContentView(mWebView);

        WeltatraSuper.getInstance().init(this, getResources().getInteger(R.integer.niu_super_app_id),
                getString(R.string.niu_super_app_key), this);
        mWebView.loadUrl(getString(R.string.game_url));
    }

    @Override
    public void finishProcess(final int msgId, Bundle data) {
        final String msg = data.getString("supersdkmsg");
        // The WebView and toasts are used on the main thread, whatever thread the SDK reports
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null && !msg.isEmpty()) {
                    Toast.makeText(BrowserActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // quote escapes the text as a string literal, so quotes or line breaks cannot
                // break the script; id 66173000 with 登录成功 becomes finishProcess(66173000,"登录成功").
                mWebView.evaluateJavascript("finishProcess(" + msgId + "," + JSONObject.quote(msg) + ")", null);
                // The only message id that also closes the screen; the exit test gets it after
                // confirming the exit dialog.
                if (msgId == 66173010) {
                    finish();
                }
            }
        });
    }

    // The page's calls, by its argument order.

    @Override
    public void sdkLogin() {
        WeltatraSuper.getInstance().login(this);
    }

    @Override
    public void sdkLogout() {
        // Methods the page calls run off the main thread, so the dialog is shown through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GameExitView(BrowserActivity.this).show();
            }
        });
    }

    @Override
    public void sdkExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeltatraSuper.getInstance().onBackPressed(BrowserActivity.this);
            }
        });
    }

    @Override
    public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String time) {
        // The time argument is not passed on; the zone id and name become the server fields.
        WeltatraSuper.getInstance().uploadRoleData(this, new NiuSuperUpLoadData(roleId, roleName, roleLevel, zoneId, zoneName));
    }

    @Override
    public void sdkPay(String goodsId, String cpOrderId, int price, int count, String subject, String payExpandData,
                       String goodCount, String currencyName, String orderDesc) {
        // Only the order id, price and count are passed on.
        WeltatraSuper.getInstance().pay(this, new NiuSuperPayParams(cpOrderId, price, count));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the screen by itself; the SDK's exit
        // dialog decides.
        WeltatraSuper.getInstance().onBackPressed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WeltatraSuper.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WeltatraSuper.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WeltatraSuper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WeltatraSuper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WeltatraSuper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeltatraSuper.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeltatraSuper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeltatraSuper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
