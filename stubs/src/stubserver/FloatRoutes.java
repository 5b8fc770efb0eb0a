package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server routes (see StubServer): the float window's switch, page and lists, and the red rain. */
public class FloatRoutes {
    /** The float window switch the server hands out; a test may close it. */
    public static volatile boolean floatOpen = true;
    private static final String RED = "/floatwin/red_envelope_api.php";

    static void register() {
        StubServer.routes.put("/api/check_floatwin_status.php", form -> !StubServer.ticketOk(form) ? StubServer.fail(1, "签名错误")
                : StubServer.answer(1000, new JSONObject().put("float_switch", floatOpen ? 1 : 0)));
        StubServer.routes.put("/api/get_game_config.php", form -> !StubServer.ticketOk(form) ? StubServer.fail(1, "签名错误")
                : StubServer.answer(0, new JSONObject().put("float_url",
                        "https://" + form.get("_host") + "/floats/app/index.html#/?game_id=" + form.get("game_id"))));
        // 本游戏有红包雨活动时亮红点
        StubServer.routes.put("/api/check_floatwin_red.php", form -> !StubServer.ticketOk(form) ? StubServer.fail(1, "签名错误")
                : StubServer.answer(0, new JSONObject().put("red", StubServer.GAME_ID.equals(form.get("game_id")) ? 1 : 0)));
        StubServer.routes.put("/api/check_floatwin_game.php", form -> {
            if (!StubServer.ticketOk(form) || !StubServer.GAME_ID.equals(form.get("id")) || StubServer.byUid(form.get("state")) == null) {
                return StubServer.fail(1, "获取游戏列表失败");
            }
            return StubServer.answer(0, new JSONObject().put("list", new JSONArray().put(new JSONObject()
                    .put("game_id", form.get("id")).put("down_url", "https://" + form.get("_host") + "/down/" + form.get("id") + ".apk"))));
        });
        StubServer.routes.put(RED, FloatRoutes::redRain);
    }

    private static String activityId() {
        return String.valueOf(Integer.parseInt(StubServer.GAME_ID) * 100 + 1);
    }

    /** 参加红包雨时发的token：由玩家、活动和参加时间算出 */
    private static boolean tokenOk(Map<String, String> form) {
        return StubServer.md5(form.get("plat_user_name") + "|" + form.get("activity_id") + "|" + form.get("activity_time"))
                .equals(form.get("activity_token"));
    }

    /** 玩家所得（分）：由token和角色算出 */
    private static int gain(Map<String, String> form) {
        return 1 + Integer.parseInt(StubServer.md5(form.get("activity_token") + form.get("role_id")).substring(0, 4), 16) % 888;
    }

    private static JSONObject redRain(Map<String, String> form) throws Exception {
        String ac = form.getOrDefault("ac", "");
        if (!StubServer.ticketOk(form) || !StubServer.accounts.containsKey(form.getOrDefault("plat_user_name", ""))) {
            return StubServer.fail(1, "用户不存在");
        }
        if (ac.equals("get_config")) {
            return StubServer.answer(0, new JSONObject().put("activity_id", Integer.parseInt(activityId())));
        }
        if (!activityId().equals(form.get("activity_id"))) {
            return StubServer.fail(2, "活动不存在");
        }
        if (ac.equals("rain_activity_join")) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return StubServer.answer(0, new JSONObject().put("activity_time", time)
                    .put("activity_token", StubServer.md5(form.get("plat_user_name") + "|" + form.get("activity_id") + "|" + time)));
        }
        if (!tokenOk(form)) {
            return StubServer.fail(3, "活动凭证无效");
        }
        if (ac.equals("get_user_gain")) {
            int fen = gain(form);
            return StubServer.answer(0, new JSONObject().put("money", String.format("%d.%02d", fen / 100, fen % 100)));
        }
        if (ac.equals("get_activity_gain")) {
            // 本场各玩家最后一次所得
            Map<String, Integer> byUser = new LinkedHashMap<>();
            for (Map<String, String> got : StubServer.receivedAt(RED)) {
                if ("get_user_gain".equals(got.get("ac")) && activityId().equals(got.get("activity_id")) && tokenOk(got)) {
                    byUser.put(got.get("plat_user_name"), gain(got));
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : byUser.entrySet()) {
                list.put(new JSONObject().put("plat_user_name", e.getKey()).put("gain", e.getValue()));
            }
            return StubServer.answer(0, new JSONObject().put("list", list));
        }
        return StubServer.fail(4, "未知操作");
    }
}
