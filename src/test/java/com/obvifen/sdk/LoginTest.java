/*
 * Login tests driven through the game page bridge: callJavaFunc("login") opens the SDK dialogs,
 * and the helpers fill fields by hint and press buttons by text. Verification codes are read from
 * the stub server. Results are checked on the JavaScript calls sent back to the page and on the
 * stub's account store. The cases cover phone login, logging in with a stored account, a wrong
 * code followed by closing, and one-key register with phone binding and a repeat register from the
 * same device.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.net.Register;
import com.torralio.yzdkl93.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServer.Account;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        activity = Harness.launch();
    }

    /**
     * The view that Harness.shown returns for the hint has to be an EditText, or the cast throws.
     */
    private static void type(String hint, String text) {
        ((EditText) Harness.shown(hint)).setText(text);
    }

    /**
     * Returns the code that the stub server issued for the phone after the get-code button was
     * pressed.
     */
    private static String askCode(String phone) {
        type("手机号", phone);
        Harness.press("获取验证码");
        return Harness.code(phone);
    }

    /** The page's loginSuccess data. */
    private static JSONObject loginSuccess() throws Exception {
        // Waits for the page call that carries a JSON object, then cuts it from the first brace up
        // to, but not including, the closing quote. For example 'loginSuccess','{"userId":"1"}'
        // yields {"userId":"1"}. The final throw only triggers if no matching call is found.
        Harness.waitFor("loginSuccess", () -> Harness.jsCalled("'loginSuccess','{"));
        for (String call : Harness.jsCalls()) {
            if (call.startsWith("'loginSuccess'")) {
                return new JSONObject(call.substring(call.indexOf('{'), call.length() - 1));
            }
        }
        throw new AssertionError();
    }

    @Test
    public void phoneLoginReachesThePage() throws Exception {
        activity.callJavaFunc("login", null);
        // Opening the login view shows this health-advice toast.
        Harness.toast("适度游戏益脑，沉迷游戏伤身");
        type("验证码", askCode(PHONE));
        // The dialog is held before login so the test can check later that a successful login
        // dismissed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Harness.press("登录");

        JSONObject data = loginSuccess();
        Account account = StubServer.accounts.get(PHONE);
        assertEquals(account.uid, data.getString("userId"));
        assertEquals(account.token, data.getString("token"));
        assertEquals(PHONE, data.getString("username"));
        Harness.toast("登录成功");
        // The wait passes only when exactly two statistics forms, login_game and select_server,
        // have arrived.
        Harness.waitFor("login_game and select_server", () -> StubServer.receivedAt("/api/statistics.php").stream()
                .filter(f -> "login_game".equals(f.get("process")) || "select_server".equals(f.get("process"))).count() == 2);
        assertFalse(dialog.isShowing());
        assertEquals(PHONE, AccountService.getInstance().getLastAccount().user_name);
    }

    @Test
    public void accountViewLogsTheStoredAccountIn() throws Exception {
        Account account = Harness.account("player1", "secret");
        // The account exists both on the stub server and in the local account table, and with the
        // first-login status at YES the login view shows it.
        AccountService.getInstance().insertNewAccount(new SdkAccount("player1", "secret", 1));
        SharedPreferencesService.setFirstLoginStatus(Status.YES);

        activity.callJavaFunc("login", null);
        Harness.shown("账号：player1");
        Harness.press("登录");
        assertEquals(account.uid, loginSuccess().getString("userId"));
    }

    @Test
    public void wrongCodeFailsAndClosingCancels() {
        activity.callJavaFunc("login", null);
        String code = askCode(PHONE);
        // Picks a code that is sure to differ from the one issued.
        type("验证码", code.equals("000000") ? "111111" : "000000");
        Harness.press("登录");
        Harness.waitFor("loginFailed", () -> Harness.jsCalled("'loginFailed'"));
        assertTrue(ShadowToast.showedToast("验证码错误"));

        Harness.press("关闭");
        Harness.waitFor("loginCancel", () -> Harness.jsCalled("'loginCancel'"));
        // The failed login and the cancel leave the stub with no accounts.
        assertTrue(StubServer.accounts.isEmpty());
    }

    @Test
    public void speedRegisterReportsTheNewDeviceAndOffersBindingAPhone() throws Exception {
        activity.callJavaFunc("login", null);
        Harness.press("一键注册");
        Harness.waitFor("the REGISTER report", () -> StubServer.receivedAt("/api/log.php").stream()
                .anyMatch(f -> "REGISTER".equals(f.get("type"))));
        Account account = StubServer.accounts.values().iterator().next();
        String pwd = UserConfig.getInstance().getmOneKeyRegisterPassword();
        // The stub keeps only an MD5 of the password, so it is compared against the MD5 of the
        // password the SDK generated.
        assertEquals(StubServer.md5(pwd), account.md5Password);
        // The register result view shows the name and password on two lines.
        Harness.shown("账号：" + account.name + "\n密码：" + pwd);

        type("验证码", askCode(PHONE));
        Harness.press("绑定手机");
        // Binding is asynchronous, so the test waits until the stub account holds the phone.
        Harness.waitFor("the phone bound", () -> PHONE.equals(account.phone));
        Harness.press("进入游戏");
        assertEquals(account.name, loginSuccess().getString("username"));

        // the same device again: its account, under the unique id handed back
        Dialog bind = ShadowDialog.getLatestDialog();
        RequestUtils.sendRequest(new Register(), RegisterBean.class);
        Harness.waitFor("the second answer", () -> ShadowDialog.getLatestDialog() != bind);
        assertEquals(1, StubServer.accounts.size());
        // The second register request sends the unique id that the first answer handed back rather
        // than "default", and the stub maps it to the same account.
        assertNotEquals("default", StubServer.receivedAt("/api/register.php").get(1).get("unique_id"));
    }
}
