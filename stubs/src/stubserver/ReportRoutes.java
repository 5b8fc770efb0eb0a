/*
 * Statistics and role routes check only the ticket and answer code 0 without reading the data;
 * online reports also need the uid's current login token and get back a fresh online token and the
 * interval.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** Stand-in server routes (see StubServer): statistics, role data and both online reports. */
public class ReportRoutes {
    /** Seconds the server asks the clients to wait before the next online report. */
    public static int interval = 60;
    /** uid → the online token last handed to the SDK's report. */
    private static final Map<String, String> onlineTokens = new ConcurrentHashMap<>();

    static void register() {
        StubServer.Route recorded = form -> StubServer.ticketOk(form) ? StubServer.answer(0, null) : StubServer.fail(1, "签名错误");
        StubServer.routes.put("/api/statistics.php", recorded);
        StubServer.routes.put("/api/statis_role.php", recorded);
        StubServer.routes.put("/api/online_report.php", form -> {
            String uid = form.get("uid");
            if ("online_report".equals(form.get("ac"))) {
                // 通用SDK：sign用游戏key，uid与comsdk_token须是登录所得
                if (!StubServer.sign(form, "sign").equals(form.get("sign")) || !known(uid, form.get("comsdk_token"))) {
                    return new JSONObject().put("code", 1).put("msg", "bad report");
                }
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("interval", interval));
            }
            // SDK：ticket、登录token，以及非空时须是上次给出的在线token
            String held = form.getOrDefault("online_token", "");
            if (!StubServer.ticketOk(form) || !known(uid, form.get("token"))
                    || !held.isEmpty() && !held.equals(onlineTokens.get(uid))) {
                return StubServer.fail(1, "上报失败");
            }
            if ("offline".equals(form.get("report_type"))) {
                onlineTokens.remove(uid);
                return StubServer.answer(0, null);
            }
            String token = StubServer.md5(uid + StubServer.newId());
            onlineTokens.put(uid, token);
            return StubServer.answer(0, new JSONObject().put("token", token).put("interval", interval));
        });
    }

    private static boolean known(String uid, String token) {
        StubServer.Account account = StubServer.byUid(uid);
        return account != null && !account.token.isEmpty() && account.token.equals(token);
    }
}
