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
    }
}
