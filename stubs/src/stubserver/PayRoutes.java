package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in billing routes: coupons, the pay check and orders. A listing for 6 yuan or more offers
 * the user one coupon (1 yuan off); an order that uses it spends it, and a later listing offers another.
 * Orders are made unpaid; only a test sets payImmediately to have them made paid.
 */
public class PayRoutes {
    /** Set by a test only: orders made while it is true are paid. */
    public static volatile boolean payImmediately;
    /** uid → the coupon id listed to that user. */
    public static final Map<String, String> coupons = new ConcurrentHashMap<>();

    static void register() {
        StubServer.routes.put("/api/get_coupon_list.php", form -> {
            String refused = refuse(form);
            if (refused != null) {
                return StubServer.fail(1, refused);
            }
            JSONArray list = new JSONArray();
            if (Integer.parseInt(form.get("money")) >= 6) {
                String id = coupons.computeIfAbsent(form.get("uid"), uid -> StubServer.newId());
                list.put(new JSONObject().put("id", id).put("name", "满6元减1元"));
            }
            return StubServer.answer(0, new JSONObject().put("coupons", list));
        });
        StubServer.routes.put("/api/charge_authenticate.php", form -> {
            String refused = refuse(form, Integer.parseInt(form.get("money")));
            return refused != null ? StubServer.fail(1, refused) : StubServer.answer(1000, null);
        });
        StubServer.routes.put("/api/charge.php", form -> {
            int money = Integer.parseInt(form.get("money"));
            String refused = refuse(form, money);
            String coupon = form.getOrDefault("coupon_id", "");
            if (refused == null && !coupon.isEmpty() && (money < 600 || !coupon.equals(coupons.get(form.get("uid"))))) {
                refused = "优惠券不可用";
            }
            if (refused != null) {
                return StubServer.fail(1, refused);
            }
            if (!coupon.isEmpty()) {
                coupons.remove(form.get("uid"));
                money -= 100;
            }
            StubServer.Order order = new StubServer.Order();
            order.id = StubServer.newId();
            order.uid = form.get("uid");
            order.money = money;
            order.paid = payImmediately;
            StubServer.orders.put(order.id, order);
            return StubServer.answer(0, new JSONObject().put("order_id", order.id).put("money", money)
                    .put("paid", order.paid).put("pay_url", "https://" + form.get("_host") + "/pay/?order_id=" + order.id));
        });
    }

    /** Why the form is refused, or null: a bad ticket, an unknown user. */
    private static String refuse(Map<String, String> form) {
        if (!StubServer.ticketOk(form)) {
            return "签名错误";
        }
        return StubServer.byUid(form.get("uid")) != null ? null : "用户不存在";
    }

    /** As above, and no money to charge (in fen). */
    private static String refuse(Map<String, String> form, int money) {
        String refused = refuse(form);
        return refused != null || money > 0 ? refused : "充值金额错误";
    }
}
