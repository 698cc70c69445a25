/*
 * Pays from the game page through YSDKApi's recharge, then checks the recharge arguments, the
 * loading dialog, the order report the SdkServerStandIn records, and the per-account preferences
 * that hold an order whose report failed. Each test starts from a reset SDK, a fresh server, the
 * opened game screen and a guest login. Report answers arrive on other threads, so tests that
 * depend on them poll with awaitReport or waitUntil.
 */
package com.tencent.tmgp.nnahxf;

import static com.tencent.tmgp.nnahxf.AppTestSupport.awaitReport;
import static com.tencent.tmgp.nnahxf.AppTestSupport.lastPageCall;
import static com.tencent.tmgp.nnahxf.AppTestSupport.loginAsGuest;
import static com.tencent.tmgp.nnahxf.AppTestSupport.page;
import static com.tencent.tmgp.nnahxf.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tellerex.sdk.NiuYYBLoadingView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.SdkServerStandIn;
import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.login.LoginEntry;
import weltatra.superniu.android.sdk.util.EncodeUtil;

/** Pay from the game page, the order report, its retries and the stored order. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String ORDER_REPORT = "/super/tx_order_report.php";

    private SdkServerStandIn server;
    private BrowserActivity game;
    private String openId;

    @Before
    public void setUp() throws Exception {
        // The reset runs first so static SDK and YSDKApi state from an earlier test can't leak in;
        // the guest login comes last because it needs the opened page.
        AppTestSupport.resetSdk();
        server = AppTestSupport.startServer();
        game = AppTestSupport.openGameScreen().get();
        openId = loginAsGuest(game);
    }

    /**
     * Only the order id varies between calls; the first test expects these arguments to reach
     * recharge as the amount "65". Idling the main looper lets the pay and YSDKApi's synchronous
     * answer run before the caller asserts.
     */
    private void pay(String cpOrderId) {
        page(game).sdkPay("goods-1", cpOrderId, 650, 10, "Gems", "", "10", "CNY", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Orders are kept per account: the preferences file is named by the logged-in openId.
     */
    private SharedPreferences storedOrders() {
        return game.getSharedPreferences(openId, Context.MODE_PRIVATE);
    }

    @Test
    public void paidOrderIsReportedUnderTheLoadingDialogAndCleared() throws Exception {
        // An unrelated key, so the closing isEmpty check shows the whole file is cleared and not
        // just the order's key.
        storedOrders().edit().putString("other", "x").commit();
        // One-shot: recharge resets the flag after answering.
        YSDKApi.setNextRechargePaid();
        pay("order-1");

        assertTrue(YSDKApi.calls.contains("recharge:order-1"));
        assertEquals("65", YSDKApi.getLastRechargeAmt());
        byte[] icon = YSDKApi.getLastRechargeResData();
        // The resource data handed to recharge must begin with the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(icon, 4));
        NiuYYBLoadingView loading = (NiuYYBLoadingView) ShadowDialog.getLatestDialog();
        assertEquals("正在查询订单结果请稍等...", loading.textView.getText().toString());

        // Polls until the server has a report for order-1, then checks its code and openId.
        SdkServerStandIn.Report report = awaitReport(server, ORDER_REPORT, "niuorderid", "order-1");
        assertEquals(1, report.code);
        assertEquals(openId, report.params.get("openid"));
        waitUntil(() -> !loading.isShowing());
        assertTrue(storedOrders().getAll().isEmpty());
    }

    @Test
    public void unpaidRechargeGivesTheCancelToast() {
        // Without setNextRechargePaid, YSDKApi answers unpaid with msg "用户取消", which the toast
        // shows after its prefix, and no order report is posted.
        pay("order-2");
        assertTrue(YSDKApi.calls.contains("recharge:order-2"));
        assertEquals("您已取消支付用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getReports().stream().noneMatch(r -> r.path.equals(ORDER_REPORT)));
    }

    @Test
    public void rejectedReportIsRetriedThenStoredAndReReportedOnTheNextPay() throws Exception {
        // With a key that isn't the app's, the test expects five reports with code 0 before the
        // order is kept in the store.
        server.setAppKey("not-the-app-key");
        YSDKApi.setNextRechargePaid();
        pay("order-3");
        waitUntil(() -> storedOrders().contains("niuorderid"));

        assertEquals("order-3", storedOrders().getString("niuorderid", ""));
        assertEquals(5, server.getReports().stream().filter(r -> r.path.equals(ORDER_REPORT) && r.code == 0).count());
        // The support dialog stays up, and its text ends with the encoding of openId +
        // "---order-3".
        NiuYYBLoadingView support = (NiuYYBLoadingView) ShadowDialog.getLatestDialog();
        assertTrue(support.isShowing());
        assertTrue(support.textView.getText().toString().endsWith("充值数据：\n" + EncodeUtil.encode(openId + "---order-3")));

        // With the right key back, the next pay re-reports the stored order-3: a toast, one report
        // with code 1, the key removed, and no recharge for order-4.
        server.setAppKey(game.getString(R.string.niu_super_app_key));
        pay("order-4");
        assertEquals("当前账号还有未完成订单，正在恢复中...", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !storedOrders().contains("niuorderid"));
        assertEquals(1, server.getReports().stream().filter(r -> r.path.equals(ORDER_REPORT) && r.code == 1).count());
        assertFalse(YSDKApi.calls.contains("recharge:order-4"));
    }

    @Test
    public void unreachableServerIsRetriedThenTheOrderStored() throws Exception {
        // With the server down, five reports with code -1 are expected, then the order is stored
        // as in the rejected case.
        server.setDown(true);
        YSDKApi.setNextRechargePaid();
        pay("order-7");
        waitUntil(() -> storedOrders().contains("niuorderid"));

        assertEquals("order-7", storedOrders().getString("niuorderid", ""));
        assertEquals(5, server.getReports().stream().filter(r -> r.path.equals(ORDER_REPORT) && r.code == -1).count());
        NiuYYBLoadingView support = (NiuYYBLoadingView) ShadowDialog.getLatestDialog();
        assertTrue(support.textView.getText().toString().endsWith(EncodeUtil.encode(openId + "---order-7")));
    }

    @Test
    public void payWhenLoggedOutShowsTheErrInfo() {
        // Logged out, pay stops at a toast and never reaches recharge.
        LoginEntry.getInstance().logout(game);
        pay("order-5");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(YSDKApi.calls.contains("recharge:order-5"));
    }

    @Test
    public void payAnswersGiveTheirToastsAndExpiredLoginLogsOut() {
        // This unpaid pay registers the listener; each row then feeds ret, payState and flag to
        // OnPayNotify directly, with msg "x" appended to the expected toast.
        pay("order-6");
        String[][] answers = {
                {"0", "2", "0", "支付异常x"},
                {"0", "-1", "0", "支付结果未知，建议查询余额：x"},
                {"1", "0", "4002", "支付失败，参数错误x"},
                {"1", "0", "4001", "您已取消支付：x"},
                {"1", "0", "5000", "支付异常x"},
                {"1", "0", "3100", "登陆态过期，请重新登陆：x"},
        };
        // The 3100 row comes last because it logs out, which the openId and finishProcess checks
        // after the loop rely on.
        for (String[] answer : answers) {
            PayRet ret = new PayRet();
            ret.ret = Integer.parseInt(answer[0]);
            ret.payState = Integer.parseInt(answer[1]);
            ret.flag = Integer.parseInt(answer[2]);
            ret.msg = "x";
            YSDKApi.getLastPayListener().OnPayNotify(ret);
            assertTrue(answer[3], ShadowToast.showedToast(answer[3]));
        }
        assertNull(SdkConfig.getInstance().getOpenId());
        assertEquals("finishProcess(66173001,\"注销成功\")", lastPageCall(game));
    }
}
