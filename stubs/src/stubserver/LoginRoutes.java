/*
 * Answers sign-in, registration, phone-code and real-name requests from StubServer's in-memory
 * maps, and every route first refuses a form whose ticket does not match. A phone code is a random
 * six-digit string kept per phone, not delivered anywhere, and checked by exact match. Speed
 * registration maps each unique_id it issues to a generated "qd" account, so a device that sends
 * the same unique_id back gets that account again. The real-name check only tests that real_name
 * is non-empty and that the ID number is 17 digits plus a digit or X, then sets a flag and stores
 * neither value.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubserver.StubServer.Account;

/**
 * Stand-in server routes (see StubServer): the login tip, sign-in, registers (speed, name, phone),
 * the phone api (codes, phone login, find/reset password, bind) and the real-name check.
 * Codes "sent" to a phone are kept in StubServer.codes.
 */
class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** unique_id handed to a device → its speed-registered account name. */
    private static final Map<String, String> devices = new ConcurrentHashMap<>();

    static void register() {
        // the tip configured for the one registered game
        route("/api/check_tip.php", form -> StubServer.GAME_ID.equals(form.get("game_id"))
                ? StubServer.answer(0, new JSONObject().put("tip", "适度游戏益脑，沉迷游戏伤身")) : StubServer.fail(1, "游戏不存在"));
        route("/api/user_center.php", form -> {
            Account a = StubServer.accounts.get(form.get("plat_user_name"));
            if ("register".equals(form.get("ac"))) {
                return a != null ? StubServer.fail(1, "用户名已存在") : login(0, newAccount(form.get("plat_user_name"), form.get("password"), ""));
            }
            return a == null || !a.md5Password.equals(form.get("password")) ? StubServer.fail(1, "账号或密码错误") : login(0, a);
        });
        route("/api/register.php", LoginRoutes::register);
        route("/api/phone_api.php", LoginRoutes::phoneApi);
        route("/api/authenticate.php", form -> {
            Account a = StubServer.accounts.get(form.get("plat_user_name"));
            if (a == null || !a.md5Password.equals(form.get("password"))) {
                return StubServer.fail(1, "账号或密码错误");
            }
            if (form.get("real_name").isEmpty() || !form.get("idcard").matches("\\d{17}[\\dXx]")) {
                return StubServer.fail(1, "身份证号格式错误");
            }
            a.realName = true;
            return StubServer.answer(1000, new JSONObject().put("msg_cn", "实名认证成功"));
        });
    }

    /** Every route refuses a bad ticket. */
    private static void route(String path, StubServer.Route route) {
        StubServer.routes.put(path, form -> StubServer.ticketOk(form) ? route.answer(form) : StubServer.fail(1, "签名错误"));
    }

    /** ac speed_register; request_ac get_register_code / user_register (phone register, success 1000). */
    private static JSONObject register(Map<String, String> form) throws Exception {
        String phone = form.get("cellphone");
        String name = form.get("plat_user_name");
        if ("get_register_code".equals(form.get("request_ac"))) {
            return StubServer.accounts.containsKey(name) ? StubServer.fail(1, "用户名已存在") : sendCode(phone, 1000);
        }
        if ("user_register".equals(form.get("request_ac"))) {
            if (!codeOk(phone, form.get("code"))) {
                return StubServer.fail(1, "验证码错误");
            }
            StubServer.codes.remove(phone);
            return StubServer.accounts.containsKey(name) ? StubServer.fail(1, "用户名已存在") : login(1000, newAccount(name, form.get("password"), phone));
        }
        Account a = StubServer.accounts.get(devices.getOrDefault(form.get("unique_id"), ""));
        JSONObject message = new JSONObject();
        if (a == null) {
            // 新设备：生成账号和密码，发一个新的unique_id
            String pwd = String.valueOf(10000000 + RANDOM.nextInt(90000000));
            a = newAccount("qd" + StubServer.newId(), StubServer.md5(pwd), "");
            message.put("pwd", pwd).put("unique_id", StubServer.md5(a.name + System.nanoTime()));
            devices.put(message.getString("unique_id"), a.name);
        } else {
            message.put("unique_id", form.get("unique_id"));
        }
        return StubServer.answer(0, message.put("uid", a.uid).put("plat_user_name", a.name).put("password", a.md5Password));
    }

    private static JSONObject phoneApi(Map<String, String> form) throws Exception {
        String ac = form.get("ac");
        String phone = form.get("phone");
        Account byPhone = null;
        for (Account a : StubServer.accounts.values()) {
            if (a.phone.equals(phone)) {
                byPhone = a;
            }
        }
        if ("send_code".equals(ac) || ("phone_login".equals(ac) && !form.containsKey("vcode"))) {
            return sendCode(phone, 0);
        }
        if (!codeOk(phone, "phone_login".equals(ac) ? form.get("vcode") : form.get("code"))) {
            return StubServer.fail(1, "验证码错误");
        }
        switch (ac) {
            case "phone_login":
                // 手机号没有账号则注册一个
                StubServer.codes.remove(phone);
                return login(0, byPhone != null ? byPhone : newAccount(phone, StubServer.md5(String.valueOf(RANDOM.nextLong())), phone));
            case "phone_register":
                StubServer.codes.remove(phone);
                return byPhone != null ? StubServer.fail(1, "该手机号已注册") : login(0, newAccount(phone, form.get("password"), phone));
            case "find_password":
                return byPhone == null ? StubServer.fail(1, "该手机号未绑定账号")
                        : StubServer.answer(0, new JSONObject().put("plat_user_name", byPhone.name).put("msg_cn", "验证成功"));
            case "reset_password":
                if (byPhone == null || !byPhone.name.equals(form.get("plat_user_name"))) {
                    return StubServer.fail(1, "该手机号未绑定此账号");
                }
                StubServer.codes.remove(phone);
                byPhone.md5Password = form.get("password");
                return StubServer.answer(0, new JSONObject().put("msg_cn", "密码已重置"));
            case "bind_phone":
                Account a = StubServer.accounts.get(form.get("plat_user_name"));
                if (a == null || !a.md5Password.equals(form.get("password"))) {
                    return StubServer.fail(1, "账号或密码错误");
                }
                StubServer.codes.remove(phone);
                a.phone = phone;
                return StubServer.answer(0, new JSONObject().put("msg_cn", "绑定成功"));
            default:
                return StubServer.fail(1, "未知操作");
        }
    }

    /** No SMS can go out: the code is kept in StubServer.codes. */
    private static JSONObject sendCode(String phone, int okCode) throws Exception {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.fail(1, "手机号格式错误");
        }
        StubServer.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return StubServer.answer(okCode, new JSONObject().put("msg_cn", "验证码已发送"));
    }

    private static boolean codeOk(String phone, String code) {
        return code != null && code.equals(StubServer.codes.get(phone));
    }

    private static Account newAccount(String name, String md5Password, String phone) {
        Account a = new Account();
        a.uid = StubServer.newId();
        a.name = name;
        a.md5Password = md5Password;
        a.phone = phone;
        StubServer.accounts.put(name, a);
        return a;
    }

    /** A login answer: uid, name, a fresh token, the time and the MD5 password the client keeps. */
    private static JSONObject login(int code, Account a) throws Exception {
        a.token = StubServer.md5(a.uid + ":" + System.nanoTime());
        return StubServer.answer(code, new JSONObject().put("uid", a.uid).put("plat_user_name", a.name).put("token", a.token)
                .put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("password", a.md5Password));
    }
}
