/*
 * Robolectric tests that drive RequestHelper against StubServer through Harness: name, phone and
 * quick registration, finding and resetting a password, real-name checks, and AccountService's
 * SQLite storage. Each test starts from Harness.setUp and launch. Results are checked through
 * toasts, calls made to the page, the stub's account records and the local account table.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.net.RequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.StubServer.Account;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class AccountToolsTest {
    private static final String PHONE = "13900000002";
    private static final String PHONE2 = "13900000003";

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        Harness.launch();
    }

    /**
     * Returns a six-digit code certain to differ from the real one: "111111" when the real code is
     * "000000", and "000000" otherwise.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * Waits until the page receives a 'loginSuccess' call carrying the name, then checks that the
     * account was saved locally.
     */
    private static void loggedIn(String name) {
        Harness.waitFor(name + " on the page", () -> Harness.jsCalls().stream()
                .anyMatch(c -> c.startsWith("'loginSuccess'") && c.contains("\"username\":\"" + name + "\"")));
        assertTrue(AccountService.getInstance().isAccountPresent(new SdkAccount(name, "", 1)));
    }

    @Test
    public void registersByNameByPhoneAndQuickly() {
        // A one-element array, so the lambda can write the name the register callback reports.
        String[] registered = new String[1];
        QdSdkManager.getInstance().setRegisterCallback(name -> registered[0] = name);
        RequestHelper.accountRegister("newplayer", "pw1234");
        loggedIn("newplayer");
        assertEquals("newplayer", registered[0]);
        // The stub's stored hash for the new account must match the md5 of the chosen password.
        assertEquals(StubServer.md5("pw1234"), StubServer.accounts.get("newplayer").md5Password);
        // Registering the same name again must fail with the duplicate-name toast and a
        // 'loginFailed' call to the page.
        RequestHelper.accountRegister("newplayer", "other");
        Harness.toast("用户名已存在");
        Harness.waitFor("loginFailed", () -> Harness.jsCalled("'loginFailed'"));

        RequestHelper.sendVerificationCodeWithRegisterWithPhone("phoneplayer", "pw", PHONE);
        String code = Harness.code(PHONE);
        // A wrong code is refused before the right one registers, so both reply paths are covered.
        RequestHelper.accountRegisterWithPhone("phoneplayer", "pw", PHONE, wrong(code));
        Harness.toast("验证码错误");
        RequestHelper.accountRegisterWithPhone("phoneplayer", "pw", PHONE, code);
        loggedIn("phoneplayer");
        assertEquals(PHONE, StubServer.accounts.get("phoneplayer").phone);

        // Quick registration uses the phone number as the user name, so loggedIn waits for PHONE2.
        RequestHelper.sendVerificationCodeWithRegister(PHONE2, "register", "send_code");
        RequestHelper.quickRegister(PHONE2, "phone_register", Harness.code(PHONE2), "pw");
        loggedIn(PHONE2);
        assertEquals(StubServer.md5("pw"), StubServer.accounts.get(PHONE2).md5Password);
    }

    @Test
    public void findPasswordThenResetIt() {
        Harness.account("alice", "old").phone = PHONE;
        RequestHelper.sendVerificationCodeWithFindPassword(PHONE, "find_password", "send_code");
        String code = Harness.code(PHONE);
        RequestHelper.findPassword(PHONE, "find_password", wrong(code));
        Harness.toast("验证码错误");
        RequestHelper.findPassword(PHONE, "find_password", code);
        // After the right code, UserConfig must hold the account found by the phone number and the
        // code that was used.
        Harness.waitFor("the account to reset", () -> "alice".equals(UserConfig.getInstance().getmResetPasswordAccount()));
        assertEquals(code, UserConfig.getInstance().getmResetPasswordVCode());

        RequestHelper.resetPassword("reset_password", "new");
        Harness.toast("密码已重置");
        // The old password must now fail and the new one must log in.
        RequestHelper.login(new SdkAccount("alice", "old", 1));
        Harness.toast("账号或密码错误");
        RequestHelper.login(new SdkAccount("alice", "new", 1));
        loggedIn("alice");
    }

    @Test
    public void realNameChecksTheIdCard() {
        Account account = Harness.account("bob", "pw");
        // "1234" is rejected as a badly formed ID number and leaves the stub's realName false; the
        // 18-character number then passes.
        RequestHelper.realNameAuth("张三", "1234", "bob", StubServer.md5("pw"));
        Harness.toast("身份证号格式错误");
        assertFalse(account.realName);
        RequestHelper.checkRealNameAuth("张三", "11010519491231002X", new SdkAccount("bob", "pw", 1));
        Harness.toast("实名认证成功");
        assertTrue(account.realName);
    }

    private static SdkAccount local(String name, int isPhoneNumber, long time) {
        SdkAccount account = new SdkAccount(name, "pw", 1);
        account.is_phone_number = isPhoneNumber;
        account.last_login_time = time;
        return account;
    }

    @Test
    public void accountServiceKeepsAccountsInSqlite() {
        AccountService service = AccountService.getInstance();
        SdkAccount phone = local("13800000009", 1, 100);
        SdkAccount named = local("Carol", 0, 200);
        service.insertNewAccount(phone);
        service.insertNewAccount(named);
        assertTrue(service.isAccountPresent(named));
        // Looking up "CAROL" returns "carol", so lookups ignore case and names come back in lower
        // case.
        assertEquals("carol", service.getAccountByName("CAROL").user_name);
        named.user_password = "changed";
        service.updateAccount(named);
        assertEquals("changed", service.getAccountByName("carol").user_password);
        assertEquals("13800000009", service.getPhoneAccount("13800000009").user_name);
        assertNull(service.getPhoneAccount("nobody"));
        // Only the account with is_phone_number set to 1 counts as a phone account.
        assertEquals(1, service.getAllPhoneAccunts().size());
        assertEquals("carol", service.getAllAccountsExcludePhoneAccounts().get(0).user_name);
        // the table when the prefs hold none, newest first; then the prefs first
        assertEquals("carol", service.getLastAccount().user_name);
        AccountUtils.Local_Account dave = new AccountUtils.Local_Account();
        dave.username = "dave";
        dave.password = "pw";
        dave.isValid = AccountUtils.ACCOUNT_VALID;
        AccountUtils.updateLocalAccounts(dave);
        assertEquals("dave", service.getLastAccount().user_name);

        service.setAccountInvalid("carol");
        // With carol marked invalid, the phone account is the first one left.
        assertEquals("13800000009", service.getFirstAccountData().user_name);
        assertTrue(service.deleteAccountByUsername("13800000009"));
        assertFalse(service.isAccountPresent(phone));
        assertTrue(service.deleteAllAccounts());
        assertFalse(service.isAccountPresent(named));
    }
}
