/*
 * Robolectric tests that drive the game screen as its page would, through page(game), and as YSDK
 * would, through YSDKApi's user listener. They check what the page was told (lastPageCall), what
 * SdkConfig holds and which requests reached the server. setUp clears the SDK, starts a new server
 * and builds a fresh BrowserActivity, whose onCreate initialises the SDK with it as listener. Work
 * posted to the main looper runs only when idle() drains it, while reports go out on HttpRequest's
 * threads, so tests wait with awaitReport or waitUntil rather than asserting at once.
 * loginReported, read by reported(), is 1 once a login's report is done and 0 after logout.
 */
package com.tencent.tmgp.nnahxf;

import static com.tencent.tmgp.nnahxf.AppTestSupport.awaitReport;
import static com.tencent.tmgp.nnahxf.AppTestSupport.lastPageCall;
import static com.tencent.tmgp.nnahxf.AppTestSupport.loginAsGuest;
import static com.tencent.tmgp.nnahxf.AppTestSupport.page;
import static com.tencent.tmgp.nnahxf.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;

import com.tellerex.sdk.YYBExitView;
import com.tellerex.sdk.YYBLoginView;
import com.tencent.tmgp.nnahxf.utils.GameExitView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import standin.SdkServerStandIn;
import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.login.LoginEntry;

/** Login, YSDK's login results, logout, exit, role data and the SDK's messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Path of the login report; the tests find each one by its openid parameter.
     */
    private static final String LOGIN_REPORT = "/super/tx_user_api.php";
    /**
     * Path SdkStatistics posts to; each report is found by its event parameter.
     */
    private static final String STATISTICS = "/super/tx_statistics.php";

    /**
     * Started anew for each test; records every request with its path, parameters and the code it
     * answered.
     */
    private SdkServerStandIn server;
    private BrowserActivity game;

    @Before
    public void setUp() throws Exception {
        // The SDK is cleared before the screen is built, as the screen's onCreate initialises the
        // SDK with it as listener.
        AppTestSupport.resetSdk();
        server = AppTestSupport.startServer();
        game = AppTestSupport.openGameScreen().get();
    }

    /**
     * Runs the work queued on the main looper, so posted dialogs and page calls happen before the
     * next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a dialog view by id, then drains the looper so the click's effects land.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void pageLoginThroughEachPlatformLogsInAndReportsSigned() throws Exception {
        // Each chooser button in turn; every round logs out at the end, since sdkLogin while
        // logged in shows no chooser.
        for (int button : new int[]{R.id.tencent_nn_dologin_guest, R.id.tencent_nn_dologin_wechat, R.id.tencent_nn_dologin_qq}) {
            page(game).sdkLogin();
            idle();
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertTrue(chooser instanceof YYBLoginView && chooser.isShowing());
            click(chooser, button);

            // Choosing a platform fills the open id that the login report must carry.
            String openId = SdkConfig.getInstance().getOpenId();
            assertNotNull(openId);
            assertEquals("finishProcess(66173000,\"登录成功\")", lastPageCall(game));
            // awaitReport waits because the report goes out on another thread.
            assertEquals(1, awaitReport(server, LOGIN_REPORT, "openid", openId).code);
            // Waits for loginReported before logging out, so the next round starts from 0.
            waitUntil(() -> reported() == 1);

            LoginEntry.getInstance().logout(game);
            idle();
        }
        // YSDKApi records its calls; the two non-guest buttons must both have reached its login,
        // recorded as login:WX and login:QQ.
        assertTrue(YSDKApi.calls.contains("login:WX") && YSDKApi.calls.contains("login:QQ"));
    }

    /**
     * The chooser must open on the screen that asked for it, not on the first screen the SDK was
     * initialised with.
     */
    @Test
    public void loginFromANewGameScreenShowsTheChooserOnThatScreen() throws Exception {
        loginAsGuest(game);
        waitUntil(() -> reported() == 1);
        LoginEntry.getInstance().logout(game);
        game.finish();

        // Built from the same intent; setup runs onCreate, which initialises the SDK again with
        // the new screen as listener.
        BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class, game.getIntent()).setup().get();
        assertNotNull(loginAsGuest(next));
        // A dialog's context wraps its activity, so getBaseContext is what gets compared with the
        // new screen.
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        waitUntil(() -> reported() == 1);
    }

    /**
     * A second login shows no chooser; it only repeats the success text as a toast.
     */
    @Test
    public void pageLoginWhenLoggedInRepeatsTheLoginTextWithoutADialog() {
        loginAsGuest(game);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Cleared so the latest toast can only come from this call.
        ShadowToast.reset();

        page(game).sdkLogin();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Login report rule: one per login, none for a repeated login notify of the same account, and
     * a new one after logout.
     */
    @Test
    public void loginReportIsSentOncePerLoginAndAgainAfterLogout() throws Exception {
        String openId = loginAsGuest(game);
        awaitReport(server, LOGIN_REPORT, "openid", openId);
        waitUntil(() -> reported() == 1);

        UserLoginRet again = new UserLoginRet();
        // The recorded login is delivered again as if YSDK had notified twice; the open id must
        // not change.
        YSDKApi.getLoginRecord(again);
        YSDKApi.getUserListener().OnLoginNotify(again);
        idle();
        assertEquals(openId, SdkConfig.getInstance().getOpenId());

        // logout sets loginReported back to 0 at once, with no waiting, and keeps the app id, key
        // and channel.
        LoginEntry.getInstance().logout(game);
        assertEquals(0, reported());
        assertEquals(1001, SdkConfig.getInstance().getAppId());
        assertEquals(game.getString(R.string.niu_super_app_key), SdkConfig.getInstance().getAppKey());
        assertEquals("yyb", SdkConfig.getInstance().getChannel());

        String second = loginAsGuest(game);
        assertEquals(1, awaitReport(server, LOGIN_REPORT, "openid", second).code);
        waitUntil(() -> reported() == 1);
        // Exactly two login reports: one per login and none from the repeated notify.
        assertEquals(2, server.getReports().stream().filter(r -> r.path.equals(LOGIN_REPORT)).count());
    }

    /**
     * Reads the static loginReported through AppTestSupport.sdkStatic; any failure to read it
     * fails the test as an AssertionError.
     */
    private static int reported() {
        try {
            return (Integer) AppTestSupport.sdkStatic("loginReported");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every failure flag must clear the open id and send page message 66173009 with the flag's own
     * text.
     */
    @Test
    public void eachLoginFailureFlagGivesItsMessageAndClearsTheAccount() {
        Map<Integer, String> messages = new LinkedHashMap<Integer, String>();
        messages.put(1001, "用户取消QQ授权，请重试(cancel)");
        messages.put(1002, "QQ登录失败，请重试");
        messages.put(1003, "QQ登录异常，请重试");
        messages.put(1004, "手机未安装手Q，请安装后重试");
        messages.put(1005, "手机手Q版本太低，请升级后重试");
        messages.put(2000, "手机未安装微信，请安装后重试");
        messages.put(2001, "手机微信版本太低，请升级后重试");
        messages.put(2002, "用户取消微信授权，请重试");
        messages.put(2003, "用户拒绝微信授权，请重试");
        messages.put(2004, "微信登录失败，请重试");
        messages.put(3100, "您尚未登录或者之前的登录已过期，请重试");
        messages.put(3101, "您的账号没有进行实名认证，请实名认证后重试");
        messages.put(9999, "登录失败，请重试");
        for (Map.Entry<Integer, String> flag : messages.entrySet()) {
            SdkConfig.getInstance().setOpenId("someone");
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flag.getKey();
            // ret.msg is appended only for flag 1001, whose expected text ends in (cancel); the
            // other flags ignore it.
            ret.msg = "(cancel)";
            YSDKApi.getUserListener().OnLoginNotify(ret);
            // Checked before idle: the open id is cleared during the listener call itself, while
            // the page message needs the looper.
            assertNull(SdkConfig.getInstance().getOpenId());
            idle();
            assertEquals("finishProcess(66173009,\"" + flag.getValue() + "\")", lastPageCall(game));
        }
    }

    /**
     * Of the two wakeup flags, only 3301 asks the page to log in again. A relation notify without
     * persons must log that list as bad; with persons, each friend's nick name is logged.
     */
    @Test
    public void wakeup3301AsksToLogInAgainAndRelationsAreLogged() {
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3302;
        YSDKApi.getUserListener().OnWakeupNotify(wakeup);
        idle();
        assertFalse(lastPageCall(game).contains("66173009"));
        wakeup.flag = 3301;
        YSDKApi.getUserListener().OnWakeupNotify(wakeup);
        idle();
        assertEquals("finishProcess(66173009,\"数据失效，请重新登录\")", lastPageCall(game));

        UserRelationRet relation = new UserRelationRet();
        YSDKApi.getUserListener().OnRelationNotify(relation);
        PersonInfo friend = new PersonInfo();
        friend.nickName = "Ann";
        relation.persons = new Vector<PersonInfo>();
        relation.persons.add(friend);
        YSDKApi.getUserListener().OnRelationNotify(relation);
        String log = ShadowLog.getLogsForTag("").toString();
        assertTrue(log.contains("relationRet.persons is bad"));
        assertTrue(log.contains("nick_name: Ann"));
    }

    /**
     * Logout asks first: cancel keeps the account, confirm logs out, and a third attempt after
     * logging out only toasts 未登录！.
     */
    @Test
    public void pageLogoutConfirmsBeforeLoggingOut() throws Exception {
        String openId = loginAsGuest(game);
        page(game).sdkLogout();
        idle();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout instanceof GameExitView);
        click(logout, R.id.game_niuviewid_dialog_btn_cannel);
        assertFalse(logout.isShowing());
        assertEquals(openId, SdkConfig.getInstance().getOpenId());

        page(game).sdkLogout();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.game_niuviewid_dialog_btn_sure);
        assertEquals("finishProcess(66173001,\"注销成功\")", lastPageCall(game));
        assertNull(SdkConfig.getInstance().getOpenId());
        assertEquals(1, awaitReport(server, STATISTICS, "event", "logout").code);
        // The logout report still carries the old open id; since SdkStatistics reads SdkConfig
        // when it builds a report, the report must be made before the account is cleared.
        assertEquals(openId, awaitReport(server, STATISTICS, "event", "logout").params.get("openid"));

        page(game).sdkLogout();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.game_niuviewid_dialog_btn_sure);
        assertEquals("未登录！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Exit dialog: the change-account button shows only while logged in and logs out; cancel keeps
     * the game running; confirming sends message 66173010 and closes the screen.
     */
    @Test
    public void exitDialogSwitchesAccountCancelsOrExits() {
        loginAsGuest(game);
        page(game).sdkExit();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof YYBExitView);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.com_tencent_niuviewid_dialog_btn_change).getVisibility());
        click(exit, R.id.com_tencent_niuviewid_dialog_btn_change);
        assertEquals("finishProcess(66173001,\"注销成功\")", lastPageCall(game));
        assertNull(SdkConfig.getInstance().getOpenId());

        page(game).sdkExit();
        idle();
        exit = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.com_tencent_niuviewid_dialog_btn_change).getVisibility());
        click(exit, R.id.com_tencent_niuviewid_dialog_btn_cannel);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // The back key opens an exit dialog with the same buttons.
        game.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.com_tencent_niuviewid_dialog_btn_sure);
        // The closing message carries empty text, and finishProcess finishes the screen for this
        // id.
        assertEquals("finishProcess(66173010,\"\")", lastPageCall(game));
        assertTrue(game.isFinishing());
    }

    /**
     * The page's role call stores the five fields in SdkConfig and sends a role report; the time
     * argument plays no part.
     */
    @Test
    public void pageRoleInfoIsStoredAndReported() throws Exception {
        page(game).sdkRoleInfo("r7", "Hero", "12", "s3", "Zone 3", "1700000000");
        idle();
        SdkConfig config = SdkConfig.getInstance();
        assertEquals("r7|Hero|12|s3|Zone 3", config.getRoleId() + "|" + config.getRoleName() + "|"
                + config.getRoleLevel() + "|" + config.getServerId() + "|" + config.getServerName());
        SdkServerStandIn.Report report = awaitReport(server, STATISTICS, "event", "role");
        assertEquals(1, report.code);
        assertEquals("Zone 3", report.params.get("servername"));
    }

    /**
     * Each LoginEntry notify method sends its own message id to the page, and NiuSuperSDKHelper's
     * log lines appear only while logging is on.
     */
    @Test
    public void sdkMessagesReachTheListenerAndLogCanBeSwitched() {
        LoginEntry.getInstance().notifyFailure("bad");
        // No idle is needed: called from the main thread, runOnUiThread in finishProcess runs at
        // once.
        assertEquals("finishProcess(66173003,\"bad\")", lastPageCall(game));
        LoginEntry.getInstance().notifyStatus("busy");
        assertEquals("finishProcess(66173013,\"busy\")", lastPageCall(game));
        LoginEntry.getInstance().showGoBackGameToast();
        assertEquals("finishProcess(66173012,\"欢迎回到游戏\")", lastPageCall(game));
        LoginEntry.getInstance().onInitSuccess();
        assertEquals("finishProcess(66173005,\"初始化成功\")", lastPageCall(game));

        LoginEntry.getInstance().setLogEnabled(true);
        // onResume serves as a call that logs under NiuSuperSDKHelper; after logging is turned
        // off, the same call writes nothing.
        LoginEntry.getInstance().onResume(game);
        assertFalse(ShadowLog.getLogsForTag("NiuSuperSDKHelper").isEmpty());
        ShadowLog.reset();
        LoginEntry.getInstance().setLogEnabled(false);
        LoginEntry.getInstance().onResume(game);
        assertTrue(ShadowLog.getLogsForTag("NiuSuperSDKHelper").isEmpty());
    }
}
