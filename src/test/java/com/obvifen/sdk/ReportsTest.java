/*
 * Robolectric tests of the SDK's reports. One group checks that role data submitted through
 * MainActivity.callJavaFunc reaches /api/statis_role.php and the registered plugin. The other
 * checks the two online-report loops that share one path: the common SDK's, whose forms carry
 * "ac", and the SDK's own. Each test starts from Harness.setUp, launches the activity and
 * registers a RecordingPlugin. Results are read back from the forms StubServer recorded. Report
 * timers are driven by idling the main looper one ReportRoutes.interval at a time, with short real
 * sleeps for work done on other threads.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;

import com.obvifen.commonsdk.OnlineReport;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.net.RequestHelper;
import com.torralio.yzdkl93.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReportRoutes;
import stubserver.StubServer;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    static final String ONLINE = "/api/online_report.php";

    /** Records the plugin calls the SDK makes. */
    static class RecordingPlugin extends IPlugin {
        /**
         * Hooks in the order the SDK invoked them; tests compare the whole list, so any extra call
         * fails them.
         */
        final List<String> calls = new ArrayList<>();

        public String getName() { return "recording"; }

        public String getVersion() { return "1"; }

        public String getDescription() { return ""; }

        @Override
        public void logout() { calls.add("logout"); }

        @Override
        public void RoleEvent() { calls.add("role"); }

        @Override
        public void LevelEvent(int level) { calls.add("level " + level); }
    }

    private MainActivity activity;
    /**
     * JUnit builds a new test instance per test, so each test gets an empty call list.
     */
    private final RecordingPlugin plugin = new RecordingPlugin();

    @Before
    public void setUp() throws Exception {
        // Harness.setUp nulls the static instance fields of Plugins, among others, so the plugin
        // must be registered after it or the registration would be cleared.
        Harness.setUp();
        activity = Harness.launch();
        Plugins.getInstance().init(plugin);
    }

    /** The reports of one client at the online-report path: the common SDK's (ac set) or the SDK's. */
    static List<Map<String, String>> reports(boolean common) {
        // Keeps the order of receipt, so last() of the result is the newest report of that client.
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> form : StubServer.receivedAt(ONLINE)) {
            // A form with an "ac" key counts as the common SDK's report, one without as the SDK's;
            // comparing the booleans picks whichever side was asked for.
            if (form.containsKey("ac") == common) {
                found.add(form);
            }
        }
        return found;
    }

    /** A real login of player1, whose answer (UserCenter) starts the SDK's online report; the token it got. */
    static String onlineToken() {
        // Needs player1/secret1 to exist on the server first, as Harness.account sets up in the
        // test that uses this.
        RequestHelper.login(new SdkAccount("player1", "secret1", 1));
        // The token is stored asynchronously, so it is polled while the main looper runs instead
        // of being read at once.
        Harness.waitFor("the online token", () -> !UserConfig.getInstance().getOnlineToken().isEmpty());
        return UserConfig.getInstance().getOnlineToken();
    }

    /** Robolectric's clock one report interval on (the common report's timer runs on its own thread). */
    static boolean nextInterval() {
        ShadowLooper.idleMainLooper(ReportRoutes.interval, TimeUnit.SECONDS);
        // Returns true so it can sit inside a waitFor condition, e.g. nextInterval() && size >= 2,
        // and advance the clock once per poll.
        return true;
    }

    /** Three intervals, with real time for anything still to come. */
    static void idleIntervals() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            nextInterval();
            // Real time lets a report made on a timer thread go out and be recorded; after a stop,
            // these three intervals must add nothing.
            Thread.sleep(300);
        }
    }

    @Test
    public void submittedRolesReachTheServerAndThePlugin() {
        // Role JSON that stops at "type": each submit appends a type number and the closing brace.
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLv\":\"12\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"type\":";
        activity.callJavaFunc("submit", role + "1}");
        activity.callJavaFunc("submit", role + "2}");
        activity.callJavaFunc("submit", role + "3}");
        activity.callJavaFunc("submit", role.replace("\"12\"", "\"12a\"") + "3}");
        activity.callJavaFunc("submit", role.replace("\"12\"", "\"\"") + "3}");
        activity.callJavaFunc("submit", role + "0}");
        // Six submits but five role reports are expected: one each for types 1, 2 and the three
        // type 3 submits, and none for type 0.
        Harness.waitFor("five role reports", () -> StubServer.receivedAt("/api/statis_role.php").size() == 5);

        List<String> acs = new ArrayList<>();
        for (Map<String, String> form : StubServer.receivedAt("/api/statis_role.php")) {
            // Entries read "ac roleLevel"; the empty level gives "role_level_up " with a trailing
            // space.
            acs.add(form.get("ac") + " " + form.get("roleLevel"));
            assertEquals("r1", form.get("roleId"));
            assertEquals("Ann", form.get("roleName"));
            assertEquals("s1", form.get("severId"));
            assertEquals("S1", form.get("severName"));
        }
        // Requests can arrive in any order, so the entries are sorted before comparing;
        // "role_level_up " sorts ahead of "role_level_up 12" because it is a shorter prefix of it.
        acs.sort(null);
        assertEquals(Arrays.asList("create_role 12", "enter_server 12", "role_level_up ", "role_level_up 12", "role_level_up 12a"), acs);
        // Only two plugin calls for six submits: one RoleEvent and one LevelEvent with 12; the
        // "12a" and empty levels give no LevelEvent here.
        assertEquals(Arrays.asList("role", "level 12"), plugin.calls);
    }

    @Test
    public void commonReportRepeatsAtTheIntervalUntilLogout() throws Exception {
        // loggedIn ends with loginSuccess, which starts the common report.
        StubServer.Account account = Harness.loggedIn();
        Harness.waitFor("the first report", () -> reports(true).size() == 1);
        // Uses >= 2 because a poll can advance one interval more than needed.
        Harness.waitFor("the next report", () -> nextInterval() && reports(true).size() >= 2);
        for (Map<String, String> form : reports(true)) {
            assertEquals("online", form.get("report_type"));
            assertEquals(account.uid, form.get("uid"));
            assertEquals(account.token, form.get("comsdk_token"));
            // Echoes the time string that Harness.loggedIn passed to loginSuccess.
            assertEquals("1700000000", form.get("comsdk_time"));
        }

        QdSdkManager.getInstance().logout();
        // last() of an empty list gives an empty map, so the condition stays false instead of
        // throwing.
        Harness.waitFor("the offline report", () -> "offline".equals(last(reports(true)).get("report_type")));
        // The offline report still carries the login token.
        assertEquals(account.token, last(reports(true)).get("comsdk_token"));
        idleIntervals();
        assertEquals("offline", last(reports(true)).get("report_type"));
    }

    @Test
    public void refusedCommonReportIsNotRepeated() throws Exception {
        // The server holds no such token, so the first report is refused and no later ones may
        // follow.
        CallbackManager.getInstance().loginSuccess("10", "bob", "never-issued", "1700000000");
        Harness.waitFor("the refused report", () -> reports(true).size() == 1);
        idleIntervals();
        assertEquals(1, reports(true).size());
    }

    @Test
    public void sdkReportRepeatsWithItsOnlineTokenUntilLogout() throws Exception {
        StubServer.Account account = Harness.account("player1", "secret1");
        String token = onlineToken();
        assertEquals(account.uid, reports(false).get(0).get("uid"));
        // The first SDK report goes out before any online token exists, so it sends an empty one.
        assertEquals("", reports(false).get(0).get("online_token"));

        nextInterval();
        Harness.waitFor("the next report", () -> reports(false).size() == 2);
        assertEquals("online", reports(false).get(1).get("report_type"));
        // The second report sends the token from the first answer.
        assertEquals(token, reports(false).get(1).get("online_token"));
        // Each answer replaces the stored token, so it must now differ from the one just sent.
        Harness.waitFor("a new online token", () -> !token.equals(UserConfig.getInstance().getOnlineToken()));

        QdSdkManager.getInstance().logout();
        // Logout adds exactly one report, the offline one, making three.
        Harness.waitFor("the offline report", () -> reports(false).size() == 3);
        idleIntervals();
        assertEquals(3, reports(false).size());
    }

    @Test
    public void offlineCommonReportStopsTheRunningTimer() throws Exception {
        StubServer.Account account = Harness.account("player1", "secret1");
        // Same token rule as Harness.loggedIn, so the server accepts the report.
        account.token = StubServer.md5("token" + account.uid);
        OnlineReport.onlineReportRequest(activity, "online", "1700000000", account.token, account.uid);
        // An offline call with empty fields must stop the timer the online call started; two
        // reports and no repeats prove it.
        OnlineReport.onlineReportRequest(activity, "offline", "", "", "");
        idleIntervals();
        assertEquals(2, reports(true).size());
    }

    static Map<String, String> last(List<Map<String, String>> forms) {
        // An immutable empty map stands for "no report yet".
        return forms.isEmpty() ? Map.of() : forms.get(forms.size() - 1);
    }
}
