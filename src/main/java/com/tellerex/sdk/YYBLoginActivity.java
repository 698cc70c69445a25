/*
 * An activity that shows a WX/QQ login choice and starts YSDK login for the platform that is
 * tapped. Each lifecycle callback is forwarded to the matching YSDKApi method after the superclass
 * call. The launching intent, later intents and activity results are also handed to YSDK. This way
 * the SDK receives the same events and data that reach this screen.
 */
package com.tellerex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class YYBLoginActivity extends Activity {

  Button WxButton, QqButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(getResources().getIdentifier("yybsdk_nn_choselogin_view", "layout", getPackageName()));
      // YSDKApi.onCreate runs before handleIntent, so the SDK is set up for this activity before
      // it is given the launching intent.
      YSDKApi.onCreate(this);
      YSDKApi.handleIntent(getIntent());
      // This is the same layout that YYBLoginView inflates, but only the WX and QQ buttons are
      // wired here.
      WxButton = findViewById(getResources().getIdentifier("tencent_nn_dologin_wechat", "id", getPackageName()));
      QqButton = findViewById(getResources().getIdentifier("tencent_nn_dologin_qq", "id", getPackageName()));
      Log.e("YYBLoginActivity", "onCreate");

      WxButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Each tap only starts a login for the chosen platform. The button stays enabled, so
              // another tap calls login again.
              YSDKApi.login(ePlatform.WX);
          }
      });
      QqButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              YSDKApi.login(ePlatform.QQ);
          }
      });
  }
  @Override
  public void onStop() {
      super.onStop();
      YSDKApi.onStop(this);
      Log.e("YYBLoginActivity", "onStop");
  }

  @Override
  public void onDestroy() {
      super.onDestroy();
      YSDKApi.onDestroy(this);
      Log.e("YYBLoginActivity", "onDestroy");
  }

  @Override
  public void onResume() {
      super.onResume();
      YSDKApi.onResume(this);
      Log.e("YYBLoginActivity", "onResume");
  }

  @Override
  public void onPause() {
      super.onPause();
      YSDKApi.onPause(this);
      Log.e("YYBLoginActivity", "onPause");
  }

  @Override
  public void onRestart() {
      super.onRestart();
      YSDKApi.onRestart(this);
      Log.e("YYBLoginActivity", "onRestart");
  }

  /**
   * Unlike the other lifecycle callbacks here, onStart is not forwarded to YSDKApi.
   */
  @Override
  protected void onStart() {
      super.onStart();
  }

  @Override
  protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // When an existing instance receives a new intent, onCreate does not run again. This is
      // therefore the only path by which YSDK sees that intent.
      YSDKApi.handleIntent(intent);
      Log.e("YYBLoginActivity", "handleIntent");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      Log.e("YYBLoginActivity", "onConfigurationChanged");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request and result codes are passed on unchanged, so YSDK can match the results to its own
      // requests.
      YSDKApi.onActivityResult(requestCode, resultCode, data);
      Log.e("YYBLoginActivity", "onActivityResult");
  }
}
