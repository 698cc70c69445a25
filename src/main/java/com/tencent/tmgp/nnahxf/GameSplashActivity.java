/*
 * A splash activity that sets up WeltatraSuper and then asks for phone-state and storage
 * permissions through PermissionHelper. It moves on to BrowserActivity when the helper reports
 * success. When the helper reports failure, it shows a toast and asks again. A splash that was
 * recreated by bringing the task to the front finishes at once without asking.
 */
package com.tencent.tmgp.nnahxf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tmgp.nnahxf.utils.permiss.PermissionHelper;
import com.tencent.tmgp.nnahxf.utils.permiss.PermissionInterface;

import weltatra.superniu.android.sdk.open.WeltatraSuper;

/**
 * 闪屏页
 */
public class GameSplashActivity extends Activity implements PermissionInterface {


    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //去掉跳转动画
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_splash);

        // SDK setup runs before the brought-to-front check, so it also runs for an instance that
        // finishes right away.
        WeltatraSuper.getInstance().onCreate(this);

        //从后台被带到前台时重新创建的闪屏页直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e("DemoSplashActivity", "Activity is reOnCreate");
            // The flag shows this launch only brought an existing task forward. This extra splash
            // closes and the screen already in that task stays visible.
            finish();
        } else {
            Log.e("DemoSplashActivity", "Activity is new");
            //动态权限申请
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        }
    }

    //闪屏结束后，跳转游戏界面
    public void onFinish() {
        Intent intent = new Intent(this, BrowserActivity.class);
        startActivity(intent);
        // finish() removes the splash from the back stack, so pressing back in the game does not
        // return here.
        finish();
    }


    //权限接口
    @Override
    public int getPermissionsRequestCode() {
        // Request code 0 identifies this request. The helper gets the same code back through
        // onRequestPermissionsResult.
        return 0;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void requestPermissionsSuccess() {
        onFinish();
    }

    @Override
    public void requestPermissionsFail() {
        Toast.makeText(this, "游戏需要获取手机设备信息以及读取权限才可以正常登陆哦！", Toast.LENGTH_LONG).show();
        // Asks again right after the toast instead of ending the activity.
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper returns true when it handled this result. Otherwise the framework default
        // handles it.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
