/*
 * Tests of paying from the game page. setUp logs in and, through reflection, wraps QCentroSDK's
 * private callback so that every result of type 4000 is recorded as its type and pay_msg. All
 * calls are still passed on to the game's own callback. The tests open the pay view from the
 * bridge and check the charge form, the stub's order, the page intent, the plugin's EVENT_PAY
 * report and the ways a payment fails.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.sdk.net.RequestHelper;
import com.torralio.yzdkl93.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayRoutes;
import stubserver.StubServer;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** The 4000 results MainActivity gets: {type, pay_msg}. */
    private final List<String[]> results = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        activity = Harness.launch();
        Field field = QCentroSDK.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ICommonCallback game = (ICommonCallback) field.get(QCentroSDK.getInstance());
        // The wrapper records first and then forwards, so the game sees every callback exactly as
        // before.
        field.set(QCentroSDK.getInstance(), (ICommonCallback) (type, action, desc, extras) -> {
            if (type == 4000) {
                results.add(new String[]{extras.getString("type"), extras.getString("pay_msg")});
            }
            game.commonCallFunc(type, action, desc, extras);
        });
        Harness.loggedIn();
    }

    /** The game page's pay call; returns the pay view once it shows. */
    private View pay(int price) {
        // The price goes into the JSON as an integer; the other fields are fixed.
        activity.callJavaFunc("pay", "{\"price\":" + price + ",\"count\":1,\"productName\":\"钻石\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"extension\":\"o-1\"}");
        // Returns once the latest dialog is showing; the pay view is read from its decor view.
        Harness.waitFor("the pay view", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void waitForResults(int n) {
        Harness.waitFor(n + " pay results", () -> results.size() >= n);
    }

    @Test
    public void payFromTheGameMakesAnUnpaidOrderAndOpensItsPayPage() {
        View view = pay(6);
        assertTrue(Harness.find(view, "金额：6元") != null && Harness.find(view, "商品：钻石") != null);
        Harness.press("满6元减1元");
        Harness.press("支付");
        waitForResults(1);

        // Type "2" is the result here, where the order is left unpaid; the paid case expects "1".
        assertEquals("2", results.get(0)[0]);
        Map<String, String> form = StubServer.receivedAt("/api/charge.php").get(0);
        // The charge form sends the price times 100, so a price of 6 gives 600.
        assertEquals("600", form.get("money"));
        assertEquals("o-1", form.get("ext"));
        StubServer.Order order = StubServer.orders.values().iterator().next();
        // With the 1-off coupon the stub's order is 600 − 100 = 500, and it stays unpaid until the
        // opened page is used.
        assertEquals(500, order.money);
        assertFalse(order.paid);
        // Paying opens an ACTION_VIEW intent for a page whose URL ends with the order's id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("order_id=" + order.id));
    }

    @Test
    public void aPaidOrderIsReportedToThePlugin() {
        // Makes the stub mark the order paid at once, so the result is "1".
        PayRoutes.payImmediately = true;
        pay(6);
        Harness.press("支付");
        waitForResults(1);
        assertEquals("1", results.get(0)[0]);
        Harness.waitFor("the EVENT_PAY report", () -> StubServer.receivedAt("/api/log.php").stream()
                .anyMatch(f -> "EVENT_PAY".equals(f.get("type"))));
        Map<String, String> report = StubServer.receivedAt("/api/log.php").stream()
                .filter(f -> "EVENT_PAY".equals(f.get("type"))).findFirst().get();
        // No coupon was chosen, so the reported amount is the full price of 6.
        assertTrue(report.get("data"), report.get("data").contains("\"total_currency_amount\":6"));
    }

    @Test
    public void refusedOrCancelledPaymentsFail() {
        // 金额为0：充值验证拒绝
        pay(0);
        Harness.press("支付");
        waitForResults(1);
        assertEquals("充值金额错误", ShadowToast.getTextOfLatestToast());
        assertEquals("2", results.get(0)[0]);
        assertTrue(StubServer.receivedAt("/api/charge.php").isEmpty());

        // 预付卡下单同样经过Charge的应答
        RequestHelper.acquirePayOrderWithPrepaidPay("prepaid", 0, "钻石", "o-2", "0", "card1", "pwd1", "1");
        waitForResults(2);
        assertEquals("充值金额错误", results.get(1)[1]);
        assertEquals(1, StubServer.receivedAt("/api/charge.php").size());

        // 关闭支付窗口
        pay(6);
        // Cancelling the pay dialog yields a third result with the cancel message and creates no
        // order.
        ShadowDialog.getLatestDialog().cancel();
        waitForResults(3);
        assertEquals("取消支付", results.get(2)[1]);
        assertTrue(StubServer.orders.isEmpty());
    }
}
