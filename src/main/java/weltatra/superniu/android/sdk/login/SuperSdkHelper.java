/*
 * Connects a game to the YSDK login, payment and share APIs, and reports the results to a
 * game-side listener and to a backend server. One shared helper object keeps static state that the
 * instance methods and the static reporting helpers both use: the app context, the listener, the
 * last pay parameters, the loading dialog and the retry and report counters. The host calls init
 * once and then forwards Activity lifecycle events. Login shows a platform picker, onLoginSuccess
 * stores the credentials in SdkConfig and queues a login upload, and pay starts a recharge whose
 * success is confirmed through reportOrder. Server replies come back through messageHandler, which
 * retries order reports and, after five failed requests, stores the order id in a per-account
 * preference file so that the next pay restores it first.
 */
package weltatra.superniu.android.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.reyun.tracking.sdk.Tracking;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tellerex.sdk.NiuYYBLoadingView;
import com.tellerex.sdk.YYBExitView;
import com.tellerex.sdk.YYBLoginView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.config.SdkEnvironment;
import weltatra.superniu.android.sdk.net.SdkStatistics;
import weltatra.superniu.android.sdk.net.HttpRequest;
import weltatra.superniu.android.sdk.net.MessageHandler;
import weltatra.superniu.android.sdk.net.callback.ResponseCallback;
import weltatra.superniu.android.sdk.model.ApiResponse;
import weltatra.superniu.android.sdk.util.AppUtil;
import weltatra.superniu.android.sdk.util.HashUtil;
import weltatra.superniu.android.sdk.util.CheckUtil;
import weltatra.superniu.android.sdk.util.EncodeUtil;
import weltatra.superniu.android.sdk.util.LogUtil;
import weltatra.superniu.android.sdk.util.RequestOptions;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperSdkHelper {
    /**
     * Set by init and set again on each successful payment. The loading dialog, the preference
     * files and the screen-capture fallback all read it, and the fallback casts it to Activity.
     */
    private static Context                      appContext = null;

    /**
     * Becomes true only at the end of setupSdk; while it is false, login returns without doing
     * anything.
     */
    private boolean                             inited     = false;
    /**
     * Static, so the listener given to init or setSdkListener is shared by every caller;
     * finishProcess drops events while it is null.
     */
    public static NiuSuperSDKListener           sdkListener;
    private View                                containerView;
    private Context containerContext;
    Bitmap                                      captureBitmap = null;
    /**
     * Static but written through this in init, so every caller reads the value from the last init
     * call.
     */
    private static int                          sdkType    = 0;
    private static SuperSdkHelper               instance;
    /**
     * Saved by pay before the recharge starts, because the pay callback reads it for the tracked
     * payment amount.
     */
    private static NiuSuperPayParams            payParams;
    /**
     * At most one loading dialog is held; showLoading dismisses the old one before it creates a
     * new one.
     */
    private static NiuYYBLoadingView            loadingView;

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static SuperSdkHelper getInstance() {
        if (instance == null) {
            instance = new SuperSdkHelper();
        }

        return instance;
    }

    /**
     * Casts the context to Activity, so any other Context type throws ClassCastException. It also
     * hands the Activity's launch Intent to YSDK.
     */
    public void onCreate(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onCreate    " + context.getClass().getName());
        YSDKApi.onCreate((Activity) context);
        YSDKApi.handleIntent(((Activity) context).getIntent());
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * These lifecycle methods log and then forward to the matching YSDKApi call, casting the
     * context to Activity.
     */
    public void onStop(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onStop    " + context.getClass().getName());
        YSDKApi.onStop((Activity) context);
    }

    public void onDestroy(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onDestroy    " + context.getClass().getName());
        YSDKApi.onDestroy((Activity) context);
    }

    public void onResume(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onResume    " + context.getClass().getName());
        YSDKApi.onResume((Activity) context);
    }

    public void onPause(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onPause    " + context.getClass().getName());
        YSDKApi.onPause((Activity) context);
    }

    /**
     * Only logs; nothing is forwarded to YSDK for this event.
     */
    public void onStart(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onStart");
    }

    public void onRestart(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onRestart    " + context.getClass().getName());
        YSDKApi.onRestart((Activity) context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info("NiuSuperSDKHelper", "onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public void handleIntent(Intent intent){
        LogUtil.info("NiuSuperSDKHelper", "handleIntent");
        YSDKApi.handleIntent(intent);
    }

    /**
     * bindView and bindObject fill the same two fields; bindObject casts the object to View, so an
     * object that is not a View throws ClassCastException.
     */
    public void bindView(Context context, View view){
        this.containerView = view;
        this.containerContext = context;
    }

    public void bindObject(Context context, Object object){
        this.containerView = (View)object; this.containerContext = context;
    }

    /**
     * AppUtil.init runs first, and appContext is assigned before setupSdk because the share
     * capturer registered there reads appContext. Statistics start last.
     */
    public void init(Context context, int appId, String appKey, int sdkType, NiuSuperSDKListener sdkListener) {
        AppUtil.init(context);
        // 初始化监听器
        this.sdkListener     = sdkListener;
        this.sdkType         = sdkType;
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setAppKey(appKey);
        SdkConfig.getInstance().setChannelName("yyb");
        appContext           = context;

        setupSdk(context);

        SdkStatistics.init(context);
    }

    /**
     * Registers YSDK with the Activity, then the login listener and the share callbacks. inited is
     * set last, so login refuses calls until every listener is in place.
     */
    private void setupSdk(final Context context){
        onCreate(context);
        // 注册登录回调
        YSDKApi.setUserListener(new LoginListener((Activity) context));
        YSDKApi.setBuglyListener(new LoginListener((Activity) context));
        // 注册分享回调
        registerShareCallbacks(context);
        // 初始化完成
        inited = true;
    }

    /**
     * The capturer supplies the image that YSDK shares: a bundled drawable when one exists,
     * otherwise a snapshot of the current window.
     */
    private void registerShareCallbacks(final Context context){
        // 分享时的截图
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                // Counts consecutive drawables niuniushareimg_0 up to niuniushareimg_4, stopping
                // at the first missing one, so imageCount ends between 0 and 5.
                int imageCount = 0;
                while (imageCount < 5 && context.getResources().getIdentifier("niuniushareimg_" + imageCount, "drawable", context.getPackageName()) != 0) {
                    imageCount ++;
                    Log.d("niuniushareimg_", "assets splash " + imageCount);
                }
                Bitmap bmp;
                if(imageCount > 0){
                    Log.d("niuniushareimg_", "get assets splash ");
                    // Picks an image by the current second modulo the count, e.g. imageCount 3 at second
                    // 1000 gives 1000 % 3 = 1, so niuniushareimg_1.
                    String imgName = "niuniushareimg_" +System.currentTimeMillis()/1000 % imageCount;
                    Log.d("niuniushareimg_","imgName="+imgName);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel, half of the default ARGB_8888, which keeps
                    // the shared image smaller.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bmp = BitmapFactory.decodeResource(AppUtil.getContext().getResources(), AppUtil.getDrawableId(imgName),opt);
                    if(CheckUtil.isValidBitmap(bmp)) {
                        Log.d("niuniushareimg_","bmp=" + bmp.getByteCount());
                        return bmp;
                    }
                    // When decoding gives no valid bitmap, control falls through to the window
                    // snapshot below.
                    Log.d("niuniushareimg_","bmp=NULL");
                }
                // Enables the decor view's drawing cache, copies it into a bitmap of the view's
                // measured size, and only then releases the cache, so the copy has to come before
                // destroyDrawingCache.
                View view = ((Activity)context).getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                // The window manager comes from appContext, not from the capturer's own context.
                WindowManager wm = ((Activity)appContext).getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
                Log.d("niuniushareimg_","bitmap=" + bmp.getByteCount());
                return bmp;
            }
        });

        // The share callbacks only log the result; nothing is sent to the game listener.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

            @Override
            public void onSuccess(ShareRet ret) {
                Log.e("Share", "分享成功！  分享路径：" + ret.shareType.name() +" 透传信息："+ret.extInfo);
            }

            @Override
            public void onError(ShareRet ret) {
                Log.e("Share", "分享失败  分享路径：" + ret.shareType.name()+" 错误码："+ret.retCode+" 错误信息："+ret.retMsg+" 透传信息："+ret.extInfo);
            }

            @Override
            public void onCancel(ShareRet ret) {
                Log.e("Share", "分享用户取消！  分享路径：" + ret.shareType.name()+" 透传信息："+ret.extInfo);
            }
        });
    }

    /**
     * 初始化成功
     */
    public void onInitSuccess() {
        // Passes the init-success message to the listener through finishProcess.
        showInitToast();
    }

    /**
     * 设置 SDK 监听器
     */
    public void setSdkListener(NiuSuperSDKListener listener) {
        sdkListener = listener;
    }

    /**
     * 登陆
     * @param context 登录activity
     */
    public void login(final Context context) {
        // This check runs before the inited check. When an openId is already stored, the picker is
        // not opened and the success message is sent again instead.
        if(isLogined() ) {
            // log
            LogUtil.info("NiuSuperSDKHelper", "you had logined!!!");
            showLoginSuccessToast();
            return;
        }
        if(!inited){
            //log
            LogUtil.info("NiuSuperSDKHelper", "can`t do login before inited!!!");
            return;
        }
        // log
        LogUtil.info("NiuSuperSDKHelper", "Do Login");

        /// do Login
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            // The picker is built and shown on the main looper, so login can be called from any
            // thread.
            @Override
            public void run()
            {
                // Created with the caller's context and built again when a later login comes from another one.
                if(CheckUtil.isNull(loginView) || ((ContextWrapper) loginView.getContext()).getBaseContext() != context) {
                    LogUtil.info("NiuSuperSDKHelper", "yybLoginView is null ,creat now!!!");
                     loginView = new YYBLoginView(context, false, new YYBLoginView.YYBLoginListener() {
                        @Override
                        public void onClick(ePlatform type) {
                            // The chosen platform is passed to YSDKApi.login; the result arrives
                            // later through the LoginListener registered in setupSdk.
                            YSDKApi.login(type);
                        }
                    });
                }
                LogUtil.info("NiuSuperSDKHelper", "show login view!!!");
                loginView.show();
            }
        });
    }
    /**
     * Kept between calls, so repeated logins from the same Activity reuse one picker.
     */
    YYBLoginView loginView;
    /**
     * 登陆回调
     * */
    public void onLoginSuccess(String openId, String openKey,
                               String accessToken, boolean isMSDKLogined, int platform) {
        // isLogined runs first, so getOpenId() is non-null when equals is called. The same
        // account only refreshes its credentials; a new account also notifies the listener.
        if(isLogined() && SdkConfig.getInstance().getOpenId().equals(openId) )
        {
            SdkConfig.getInstance().setOpenId(openId);
            SdkConfig.getInstance().setOpenKey(openKey);
            SdkConfig.getInstance().setAccessToken(accessToken);
            SdkConfig.getInstance().setMsdkLogined(isMSDKLogined);
            SdkConfig.getInstance().setPlatform(platform);
        }
        else {
            SdkConfig.getInstance().setOpenId(openId);
            SdkConfig.getInstance().setOpenKey(openKey);
            SdkConfig.getInstance().setAccessToken(accessToken);
            SdkConfig.getInstance().setMsdkLogined(isMSDKLogined);
            SdkConfig.getInstance().setPlatform(platform);
            showLoginSuccessToast();
        }

        // Runs in both branches, so tracking and the queued upload happen on every login callback.
        Tracking.setLoginSuccessBusiness(openId);
        // The upload runs on messageHandler's thread instead of inside the login callback.
        messageHandler.sendEmptyMessage(uploadLoginMsgWhat);
    }

    /**
     * 支付
     * */
    public void pay(final Context context,final NiuSuperPayParams param, final boolean isCanBePaid,final String errInfo) {

        // All pay work runs on the main looper, including the toast for a refused payment.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if(isCanBePaid)
                {
                    // An order id stored after an earlier failed report comes first. When one
                    // exists it is reported again, and this call ends without starting a new
                    // recharge.
                    if(!restoreUnfinishedOrder()) {
                        // Uploads the login info before the recharge; uploadLoginInfo returns at
                        // once if a login upload has already succeeded.
                        uploadLoginInfo();
                        payParams = param;
                        doRecharge(context,param);
                    }
                }
                else{
                    // 不能充值，显示错误
                    LogUtil.info("YSDKApi.recharge",errInfo);
                    Toast.makeText(context,errInfo, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void doRecharge(final Context context,final NiuSuperPayParams param){
        // The amount is integer arithmetic: payAmount times goodMultiple, divided by 100 and
        // truncated, so 199 with multiple 1 is tracked as 1.
        Tracking.setOrder(param.getNiuOrderId(),"CNY", param.getGoodMultiple()*param.getPayAmount()/100);
        boolean isCanChange = false;	//是否可以改变支付数额

        String offerId = "1";
        // The multiply comes first here too, so payAmount 650 with multiple 10 gives "65".
        String amt ="" + (param.getPayAmount()*param.getGoodMultiple()/100);

        String iconName = "tencent_pay_coin_icon";
        // The coin icon is decoded from the app's drawables and re-encoded as PNG bytes, which
        // YSDK receives as appResData.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), AppUtil.getDrawableId(iconName));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] appResData = output.toByteArray();

        // The game's order id travels as the extension field and comes back as ret.ysdkExtInfo,
        // which the success branch reports to the server.
        String ysdkExt = param.getNiuOrderId();

        YSDKApi.recharge(offerId, amt, isCanChange, appResData, ysdkExt, new PayListener(){
            @Override
            public void OnPayNotify(PayRet ret) {
                // A ret.ret of zero means payState holds the outcome of the payment; any other
                // value is an error described by ret.flag.
                if (ret.ret == 0)
                {
                    switch (ret.payState) {
                        case 0:
                            LogUtil.info("YSDKApi.recharge","用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型："+ret.extendInfo+";建议查询余额：" + ret.toString());
                            // appContext is switched to the paying context before reportOrder,
                            // because the loading dialog and the preference file used there read
                            // it.
                            appContext = context;
                            retryCount = 0;
                            // Resets the counter so that this order gets the full run of report
                            // attempts.
                            reportOrder(ret.ysdkExtInfo,retryCount);
                            // Reads the saved payParams, which hold the parameters of the last pay
                            // call that reached doRecharge.
                            Tracking.setPayment(payParams.getNiuOrderId(),
                                    "SDK",
                                    "CNY",
                                    payParams.getGoodMultiple() * payParams.getPayAmount() / 100);
                            break;
                        case 2:
                            AppUtil.showToast("支付异常" + ret.msg.toString());
                            //  支付失败
                            break;
                        case 1:
                            AppUtil.showToast("您已取消支付" + ret.msg.toString());
                            // 支付取消
                            break;
                        case -1:
                            AppUtil.showToast("支付结果未知，建议查询余额：" + ret.msg.toString());
                            // 支付结果未知
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    switch(ret.flag){
                        case 3100:
                            AppUtil.showToast("登陆态过期，请重新登陆：" + ret.msg.toString());
                            // Logs the player out; logout acts only while WeltatraSuper still
                            // reports a login.
                            logout(appContext);
                            // 登录态过期，游戏引导用户重新登陆
                            break;
                        case 4002:
                            AppUtil.showToast("支付失败，参数错误" + ret.msg.toString());
                            // 参数有误
                            break;
                        case 4001:
                            AppUtil.showToast("您已取消支付：" + ret.msg.toString());
                            // 支付取消
                            break;
                        default:
                            AppUtil.showToast("支付异常" + ret.msg.toString());
                            break;
                    }
                }
            }
        });
    }


    /**
     * 显示退出界面
     */
    public void showExitView(final Context context) {
        // The dialog receives the current login state. Result 1 logs out, result 2 records the
        // exit and sends the exit event, and any other value does nothing.
        new YYBExitView(context, isLogined(), new YYBExitView.YYBExitViewListener() {
            @Override
            public void onClick(int result) {
                if (1 == result) {
                    logout(context);
                } else if (2 == result) {
                    Tracking.exitSdk();
                    exitGame();
                }
            }
        }).show();
    }

    /**
     * 提交游戏数据
     */
    public void uploadRoleData(final Context context, final NiuSuperUpLoadData uploadData) {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // All role fields are written on the main looper before SdkStatistics.onRoleData
                // runs; the role level is stored as text.
                SdkConfig.getInstance().setRoleId(uploadData.getRoleId());
                SdkConfig.getInstance().setRoleName(uploadData.getRoleName());
                SdkConfig.getInstance().setRoleLevel(""+uploadData.getRoleLevel());
                SdkConfig.getInstance().setServerId(uploadData.getServerID());
                SdkConfig.getInstance().setServerName(uploadData.getServerName());
                SdkStatistics.onRoleData();
            }
        });
    }

    /**
     * 登出
     */
    public void logout(final Context context) {
        // The login check here goes through WeltatraSuper rather than this class's own isLogined.
        if (WeltatraSuper.getInstance().isLogined()) {
            // Logs out of YSDK, notifies the game and resets SdkConfig. loginReported is set back
            // to 0 so that the next login uploads its info again.
            YSDKApi.logout();

            onLogoutSuccess();
            loginReported = 0;
        }
        else{
            AppUtil.showToast("未登录！");
        }
    }

    public void onBackPressed(Context context) {
        LogUtil.info("NiuSuperSDKHelper", "onBackPressed");
        showExitView(context);
    }

    public void setLogEnabled(Boolean enabled) {
        SdkConfig.getInstance().setDebug(enabled);
        SdkConfig.getInstance().setLogEnabled(enabled);
    }

    /**
     * Logged in means SdkConfig holds an openId that is neither null nor empty.
     */
    public boolean isLogined() {
        return !(SdkConfig.getInstance().getOpenId() == null || SdkConfig.getInstance().getOpenId().isEmpty());
    }

    public int getSdkType() {
        return this.sdkType;
    }

    /**
     * Each show method pairs a fixed event id with a string resource found by name and passes both
     * to finishProcess.
     */
    public void showGoBackGameToast() {
        this.finishProcess(66173012, AppUtil.getText(AppUtil.getStringRes("niu_super_toast_gobackgame")));
    }

    public void showInitToast() {
        this.finishProcess(66173005, AppUtil.getText(AppUtil.getStringRes("niu_super_toast_init_success")));
    }

    public void showLoginSuccessToast() {
        this.finishProcess(66173000, AppUtil.getText(AppUtil.getStringRes("niu_super_toast_login_sucess")));
        // Statistics are recorded every time the success message is sent, including the repeat
        // that login sends when the player is already logged in.
        SdkStatistics.onLogin();
    }

    /**
     * SdkConfig is reset immediately, but the message is posted to messageHandler and reaches the
     * listener later.
     */
    public void notifyCallback(final String msg) {
        SdkConfig.reset();
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                finishProcess(66173009, msg);
            }
        });
    }

    public void onLogoutSuccess()
    {
        SdkStatistics.onLogout();

        // The listener is called synchronously inside finishProcess, so it runs before
        // SdkConfig.reset.
        this.finishProcess(66173001, AppUtil.getText(AppUtil.getStringRes("niu_super_toast_logout_success")));
        SdkConfig.reset();
    }

    public void exitGame()
    {
        this.finishProcess(66173010, "");
    }

    public void notifyFailure(String error) {
        this.finishProcess(66173003, error);
    }

    public void notifyStatus(String status) {
        this.finishProcess(66173013, status);
    }

    public void onNoop(Context context) {
    }

    /**
     * Puts msg in a Bundle under the key "supersdkmsg"; when no listener is set, the event is
     * dropped without an error.
     */
    private void finishProcess(int msgId, String msg) {
        Bundle msgData = new Bundle();
        msgData.putString("supersdkmsg", msg);
        if (!CheckUtil.isNull(sdkListener)) {
            sdkListener.finishProcess(msgId, msgData);
        }
    }

    ///=================提单======================
    private static int retryCount = 0;
    /**
     * retryCount counts report attempts for the current order. loginReported becomes 1 only after
     * the server accepts a login upload and is set back to 0 on logout; while it is above zero,
     * uploadLoginInfo returns at once.
     */
    private static int loginReported = 0;

    //消息
    static private int orderReportMsgWhat    = 661730071;
    /**
     * The three ids are consecutive and distinct.
     */
    static private int ignoredMsgWhat   = orderReportMsgWhat + 1; /**< 忽略 */
    static private int uploadLoginMsgWhat  = orderReportMsgWhat + 2; /**< 登录通知 */

    /**
     * Created once when the class loads, using AppUtil's context at that moment. It receives the
     * server replies and the login-upload requests as messages and acts on each by its what value.
     */
    static MessageHandler messageHandler = new MessageHandler(AppUtil.getContext(),new MessageHandler.Callback() {
        @Override
        public void onMessage(Message msg) {
            if (orderReportMsgWhat == msg.what) {
                // Code 1 means the server confirmed the order: the dialog closes, the counter
                // resets and the account's preference file is cleared, which drops any stored
                // order id.
                if(new ApiResponse((JSONObject)msg.obj).getCode() == 1){
                    dismissLoading();
                    retryCount = 0;
                    clearLoginCache();
                }
                else{
                    // Attempts run with counts 0 to 4. After the fifth failed reply the count
                    // becomes 5, and reportOrder takes its storing branch without sending a
                    // request.
                    if(retryCount == 6) {
                        return;
                    }
                    retryCount ++;
                    // Only the order id is read back from the message; each attempt fetches the
                    // login details from YSDK again.
                    reportOrder(msg.getData().getString("niuorderid"),retryCount);
                }
            }
            if(ignoredMsgWhat == msg.what ){
            }
            if(uploadLoginMsgWhat == msg.what ){
                // The upload runs on the handler's thread and returns at once when loginReported
                // is already set.
                uploadLoginInfo();
            }
        }
    });

    /**
     * Reads the current YSDK login record for the token, pf and platform values on each call. It
     * then either posts a signed order report or, once retryCount reaches 5, shows the order data
     * and stores the order id.
     */
    public static void reportOrder(final String niuorderid,int retryCount){
        UserLoginRet ret = new UserLoginRet();
        final int platform = YSDKApi.getLoginRecord(ret);

        final String payToken = ret.getPayToken();
        final String openid = ret.open_id;
        final String pf = ret.pf;
        final String pf_key = ret.pf_key;

        if(retryCount < 5) {
            // Each attempt replaces the loading dialog, which stays open until a code-1 reply
            // dismisses it.
            showLoading("正在查询订单结果请稍等...", false);

            String timestamp = CheckUtil.getTimestamp();
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("appid", "" + SdkConfig.getInstance().getAppId()));
            params.add(new BasicNameValuePair("channel", "" + SdkConfig.getInstance().getChannel()));
            params.add(new BasicNameValuePair("platform", "" + platform));
            params.add(new BasicNameValuePair("openid", openid));
            params.add(new BasicNameValuePair("payToken", payToken));
            params.add(new BasicNameValuePair("pf", pf));
            params.add(new BasicNameValuePair("pf_key", pf_key));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            params.add(new BasicNameValuePair("niuorderid", niuorderid));
            // buildSign's result is lowercased here; it covers appid, openid, payToken, order id,
            // timestamp and app key in that order.
            params.add(new BasicNameValuePair("sign", buildSign(openid, payToken, niuorderid, timestamp).toLowerCase()));

            String url = SdkEnvironment.getInstance().getServerUrl().concat("/super/tx_order_report.php");
            HttpRequest request = new HttpRequest(url, params, RequestOptions.getDefault(), new ResponseCallback() {
                @Override
                public void onError() {
                    // A failed request counts as a reply that is not code 1: retried, then stored.
                    Message message = messageHandler.obtainMessage(orderReportMsgWhat, new JSONObject());
                    Bundle b = new Bundle();
                    b.putString("niuorderid", niuorderid);
                    message.setData(b);
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    Log.e("tx_order_report", json.toString());

                    // The reply JSON travels as obj and the order id in the data bundle, so the
                    // handler can choose between success and another attempt.
                    Message message = messageHandler.obtainMessage();
                    message.what = orderReportMsgWhat;
                    message.obj = json;

                    Bundle b = new Bundle();
                    b.putString("niuorderid",niuorderid);
                    b.putInt("platform",platform);
                    b.putString("payToken", payToken);
                    b.putString("openid", openid);
                    b.putString("pf", pf);
                    b.putString("pf_key", pf_key);
                    message.setData(b);

                    messageHandler.sendMessage(message);
                }
            });
        }
        else {
            // After the last attempt the dialog text carries the openid and order id joined by
            // "---" and passed through EncodeUtil.
            showLoading("如果你看到这个页面\n说明查询充值订单结果出现问题\n请快速截图并联系客服！\n充值数据：\n"+ EncodeUtil.encode(openid+"---"+niuorderid), false);
            // The order id is saved under "niuorderid" in a preference file named after the
            // current openId, and restoreUnfinishedOrder reads it on the next pay; commit writes
            // synchronously.
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(SdkConfig.getInstance().getOpenId(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("niuorderid", niuorderid);
            editor.commit();
        }
    }

    /**
     * Builds the dialog on appContext; it cannot be closed by touching outside it.
     */
    public static void showLoading(final String msg, final boolean exitOnTouch) {
        if(loadingView != null){ //如果有，先移除这个loadingView
            loadingView.dismiss();
        }
        loadingView = null;
        loadingView = new NiuYYBLoadingView(appContext ,msg,exitOnTouch);
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.show();
    }

    public static void dismissLoading(){
        if(loadingView != null){
            loadingView.dismiss();
        }
        loadingView = null;
    }

    /**
     * Concatenates six fields with no separator and hashes the result with MD5; String.format
     * writes a null field as the text "null".
     */
    private static String buildSign(String openid,String payToken,String niuorderid,String timestamp)
    {
        return HashUtil.md5(String.format("%s%s%s%s%s%s",
                ""+SdkConfig.getInstance().getAppId(),
                openid,
                payToken,
                niuorderid,
                timestamp,
                SdkConfig.getInstance().getAppKey()
        ));
    }

    /**
     * Returns true when the current account's preference file holds a non-empty order id, after
     * restarting that order's report with a count of 0; an empty or absent key gives false.
     */
    private boolean restoreUnfinishedOrder(){
        boolean ret = false;
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(SdkConfig.getInstance().getOpenId(), Context.MODE_PRIVATE);
        String unfinishedOrder = sharedPreferences.getString("niuorderid", "");
        if(!CheckUtil.isEmpty(unfinishedOrder)){
            AppUtil.showToast("当前账号还有未完成订单，正在恢复中...");
            retryCount = 0;
            reportOrder(unfinishedOrder,retryCount);
            ret = true;
        }
        return ret;
    }

    /**
     * Removes every key in the account's preference file, not only the stored order id.
     */
    public static void clearLoginCache(){
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(SdkConfig.getInstance().getOpenId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Uploads the YSDK login record (tokens, pf fields and platform) with a sign built like the
     * order report's. Only a code-1 reply sets loginReported, so after an error the next login or
     * pay sends it again.
     */
    public static void uploadLoginInfo() {
        if(loginReported > 0 ) return;
        UserLoginRet ret = new UserLoginRet();
        final int platform = YSDKApi.getLoginRecord(ret);

        final String payToken = ret.getPayToken();
        final String openid = ret.open_id;
        final String pf = ret.pf;
        final String pf_key = ret.pf_key;
        final String accesstoken = ret.getAccessToken();
        final String refreshtoken =ret.getRefreshToken();

        String timestamp = CheckUtil.getTimestamp();
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("appid", "" + SdkConfig.getInstance().getAppId()));
        params.add(new BasicNameValuePair("channel", ""+SdkConfig.getInstance().getChannel()));
        params.add(new BasicNameValuePair("platform", ""+platform));
        params.add(new BasicNameValuePair("openid", openid));
        params.add(new BasicNameValuePair("payToken", payToken));
        params.add(new BasicNameValuePair("pf", pf));
        params.add(new BasicNameValuePair("pf_key", pf_key));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("accessToken", accesstoken));
        params.add(new BasicNameValuePair("refreshToken", refreshtoken));
        // The third signed field here is pf_key, in the position where reportOrder passes the
        // order id.
        params.add(new BasicNameValuePair("sign", buildSign(openid, payToken, pf_key, timestamp).toLowerCase()));

        LogUtil.warn("NiuSuperRequest.UpLoadLoginInfo", "信息报道");
        String url = SdkEnvironment.getInstance().getServerUrl().concat("/super/tx_user_api.php");
        HttpRequest request = new HttpRequest(url, params, RequestOptions.getDefault(), new ResponseCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                LogUtil.debug("应用宝用户信息报道", "Result: " + json.toString());
                ApiResponse response = new ApiResponse(json);
                if(response.getCode() == 1){
                    loginReported = 1;
                }
            }
        });
    }
}
