/*
 * Tests of logout, of a logout message that is shown once, and of the exit prompt on back press.
 * Each test launches MainActivity, installs ReportsTest's recording plugin and waits until the
 * game page has loaded once. A reload after logout can then be counted, and the plugin calls can
 * be checked.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.feature.CallbackManager;
import com.torralio.yzdkl93.MainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubstart.RecordingWebView;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest {
    private MainActivity activity;
    private final ReportsTest.RecordingPlugin plugin = new ReportsTest.RecordingPlugin();

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        activity = Harness.launch();
        Plugins.getInstance().init(plugin);
        Harness.waitFor("the game page", () -> gamePageLoads() == 1);
    }

    /**
     * Counts the loaded URLs that point at the game page. It iterates while holding the list's own
     * lock so that writers using the same lock cannot change the list mid-loop.
     */
    private static int gamePageLoads() {
        int loads = 0;
        synchronized (RecordingWebView.loaded) {
            for (String url : RecordingWebView.loaded) {
                loads += url.startsWith("http://res.host-b.example/game/") ? 1 : 0;
            }
        }
        return loads;
    }

    /**
     * Counts shown AlertDialogs whose message equals msg exactly.
     */
    private static int exitDialogs(String msg) {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof AlertDialog && msg.equals(shadowOf((AlertDialog) dialog).getMessage()) ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void logoutTearsDownAndReloadsTheGame() {
        Harness.account("player1", "secret1");
        String onlineToken = ReportsTest.onlineToken();
        // Submitting a role sets roleId, which logout is expected to clear.
        activity.callJavaFunc("submit", "{\"roleId\":\"r1\",\"type\":1}");

        activity.callJavaFunc("logout", null);
        Harness.waitFor("logoutSuccess", () -> Harness.jsCalled("'logoutSuccess'"));
        Harness.toast("注销成功");
        // Logout reloads the game page, so the count goes from the setUp load of 1 to 2.
        assertEquals(2, gamePageLoads());
        Harness.waitFor("the offline report", () -> ReportsTest.reports(false).size() == 2);
        assertEquals("offline", ReportsTest.reports(false).get(1).get("report_type"));
        // The offline report reuses the online token from the earlier online report, and the token
        // is then cleared to an empty string.
        assertEquals(onlineToken, ReportsTest.reports(false).get(1).get("online_token"));
        assertEquals("", UserConfig.getInstance().getOnlineToken());
        assertEquals("", UserInfoConfig.roleId);
        // The plugin sees logout as its only call.
        assertEquals(Collections.singletonList("logout"), plugin.calls);
        assertFalse(CallbackManager.getInstance().isLogin());
    }

    @Test
    public void logoutWithAMessageShowsItAtTheNextLoginOnce() {
        Harness.loggedIn();
        QdSdkManager.getInstance().logout("活动已结束，请重新登录");
        activity.callJavaFunc("login", null);
        Harness.waitFor("the exit dialog", () -> exitDialogs("活动已结束，请重新登录") == 1);
        activity.callJavaFunc("login", null);
        // Runs any pending main-thread work so that a second dialog, had one been queued, would be
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, exitDialogs("活动已结束，请重新登录"));
    }

    @Test
    public void backAsksBeforeExiting() {
        Harness.loggedIn();
        activity.onBackPressed();
        assertEquals("确定退出吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Cancel keeps the game running and shows a return toast.
        Harness.press("取消");
        ShadowLooper.idleMainLooper();
        assertEquals("返回游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Harness.press("退出");
        ShadowLooper.idleMainLooper();
        assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Exiting also sends an offline report, which is checked as the last report.
        Harness.waitFor("the offline report", () -> "offline".equals(ReportsTest.last(ReportsTest.reports(true)).get("report_type")));
    }
}
