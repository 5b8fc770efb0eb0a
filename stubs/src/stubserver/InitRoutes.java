package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Stand-in server routes (see StubServer): the login parameters, and the SDK's init and plugin reports. */
class InitRoutes {
    static void register() {
        StubServer.routes.put("/gapi/login/login_params", form -> {
            if (StubServer.loginParamsCode != 0) {
                return new JSONObject().put("code", StubServer.loginParamsCode).put("msg", "bad channel");
            }
            String cacheUrl = "http://res.host-b.example/game/" + form.get("pf_id") + "/" + form.get("channel_id") + "/";
            return new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("vn", "7")
                    .put("cache_url", URLEncoder.encode(cacheUrl, StandardCharsets.UTF_8))
                    .put("pf_id", form.get("pf_id"))
                    .put("channel_id", form.get("channel_id")));
        });
        // 激活：同一设备第一次来才算新激活
        StubServer.routes.put("/ads/activate.php", form -> {
            if (!StubServer.ticketOk(form)) {
                return StubServer.fail(1, "签名错误");
            }
            long seen = StubServer.receivedAt("/ads/activate.php").stream()
                    .filter(f -> String.valueOf(f.get("androidid")).equals(form.get("androidid"))).count();
            return StubServer.answer(0, new JSONObject().put("is_new", seen == 1 ? 1 : 0));
        });
        StubServer.routes.put("/api/check_device.php", form -> {
            if (!StubServer.ticketOk(form)) {
                return StubServer.fail(1, "签名错误");
            }
            return StubServer.answer(0, new JSONObject().put("androidid", form.get("androidid")).put("deviceid", form.get("deviceid")));
        });
        // 插件上报：只收 market_report_sdk_log，data 须是 JSON
        StubServer.routes.put("/api/log.php", form -> {
            if (!StubServer.ticketOk(form)) {
                return StubServer.fail(1, "签名错误");
            }
            if (!"market_report_sdk_log".equals(form.get("ac"))) {
                return StubServer.fail(2, "未知接口");
            }
            return StubServer.answer(0, new JSONObject().put("type", form.get("type")).put("data", new JSONObject(form.get("data"))));
        });
    }
}
