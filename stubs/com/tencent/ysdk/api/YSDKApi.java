// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
// Sign-in records a login on this machine; billing answers unpaid unless a test's own call sets the
// next answer to paid. It keeps the listeners and the calls it got, so that a run can play the SDK's part.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    /** Each call the SDK got, as "name" or "name:detail", oldest first. */
    public static final List<String> calls = new ArrayList<String>();

    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static IScreenImageCapturer screenCapturer;
    private static UserLoginRet loginRecord;
    private static Intent lastIntent;
    private static boolean nextRechargePaid;
    private static PayListener lastPayListener;
    private static String lastRechargeAmt;
    private static byte[] lastRechargeResData;

    public static void onCreate(Activity activity) {
        calls.add("onCreate:" + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        calls.add("onStop:" + activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy:" + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        calls.add("onResume:" + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        calls.add("onPause:" + activity.getClass().getSimpleName());
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart:" + activity.getClass().getSimpleName());
    }

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
        lastIntent = intent;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode + "," + resultCode);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    /** Signs in on this machine: a new account and tokens for the platform, reported as flag 0. */
    public static void login(ePlatform platform) {
        calls.add("login:" + platform);
        UserLoginRet record = new UserLoginRet();
        record.flag = 0;
        record.msg = "";
        record.platform = platform.ordinal();
        record.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        record.pf = "desktop_m_" + platform.name().toLowerCase();
        record.pf_key = UUID.randomUUID().toString().replace("-", "");
        record.nick_name = platform.name() + "_" + record.open_id.substring(0, 6);
        record.setTokens(UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString());
        loginRecord = record;
        if (userListener != null) {
            UserLoginRet ret = new UserLoginRet();
            getLoginRecord(ret);
            userListener.OnLoginNotify(ret);
        }
    }

    public static void logout() {
        calls.add("logout");
        loginRecord = null;
    }

    /** Fills ret from the current login and returns its platform (ePlatform.None when nobody is logged in). */
    public static int getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            return ePlatform.None.ordinal();
        }
        ret.flag = loginRecord.flag;
        ret.msg = loginRecord.msg;
        ret.open_id = loginRecord.open_id;
        ret.pf = loginRecord.pf;
        ret.pf_key = loginRecord.pf_key;
        ret.nick_name = loginRecord.nick_name;
        ret.platform = loginRecord.platform;
        ret.setTokens(loginRecord.getPayToken(), loginRecord.getAccessToken(), loginRecord.getRefreshToken());
        return loginRecord.platform;
    }

    /** Billing stand-in: unpaid (ret 0, payState 1) unless setNextRechargePaid was called for this one. */
    public static void recharge(String offerId, String amt, boolean isCanChange, byte[] appResData, String ysdkExt,
                                PayListener listener) {
        calls.add("recharge:" + ysdkExt);
        lastPayListener = listener;
        lastRechargeAmt = amt;
        lastRechargeResData = appResData;
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = nextRechargePaid ? 0 : 1;
        ret.msg = nextRechargePaid ? "" : "用户取消";
        if (nextRechargePaid) {
            ret.realSaveNum = Integer.parseInt(amt);
            ret.ysdkExtInfo = ysdkExt;
        }
        nextRechargePaid = false;
        listener.OnPayNotify(ret);
    }

    /** For a test's own call only: the next recharge answers paid. */
    public static void setNextRechargePaid() {
        nextRechargePaid = true;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static BuglyListener getBuglyListener() {
        return buglyListener;
    }

    public static IScreenImageCapturer getScreenCapturer() {
        return screenCapturer;
    }

    public static Intent getLastIntent() {
        return lastIntent;
    }

    public static PayListener getLastPayListener() {
        return lastPayListener;
    }

    public static String getLastRechargeAmt() {
        return lastRechargeAmt;
    }

    public static byte[] getLastRechargeResData() {
        return lastRechargeResData;
    }
}
