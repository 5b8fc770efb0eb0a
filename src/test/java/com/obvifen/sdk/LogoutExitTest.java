package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.obvifen.commonsdk.OnlineReport;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.net.RequestHelper;
import com.torralio.yzdkl93.MainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubstart.RecordingWebView;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LogoutExitTest {
    private MainActivity activity;
    private final ReportsTest.RecordingPlugin plugin = new ReportsTest.RecordingPlugin();

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        OnlineReport.timerOnlineReportStop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Plugins.getInstance().init(plugin);
        Harness.waitFor("the game page", () -> gamePageLoads() == 1);
    }

    private static int gamePageLoads() {
        int loads = 0;
        synchronized (RecordingWebView.loaded) {
            for (String url : RecordingWebView.loaded) {
                loads += url.startsWith("http://res.host-b.example/game/") ? 1 : 0;
            }
        }
        return loads;
    }

    private static int exitDialogs(String msg) {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof AlertDialog && msg.equals(shadowOf((AlertDialog) dialog).getMessage()) ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void logoutTearsDownAndReloadsTheGame() {
        ReportsTest.login();
        RequestHelper.onlineReportStatistics("online");
        Harness.waitFor("the online token", () -> !UserConfig.getInstance().getOnlineToken().isEmpty());
        String onlineToken = UserConfig.getInstance().getOnlineToken();
        activity.callJavaFunc("submit", "{\"roleId\":\"r1\",\"type\":1}");

        activity.callJavaFunc("logout", null);
        Harness.waitFor("logoutSuccess", () -> Harness.jsCalled("'logoutSuccess'"));
        Harness.waitFor("the toast", () -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, gamePageLoads());
        Harness.waitFor("the offline report", () -> ReportsTest.reports(false).size() == 2);
        assertEquals("offline", ReportsTest.reports(false).get(1).get("report_type"));
        assertEquals(onlineToken, ReportsTest.reports(false).get(1).get("online_token"));
        assertEquals("", UserConfig.getInstance().getOnlineToken());
        assertEquals("", UserInfoConfig.roleId);
        assertEquals(Collections.singletonList("logout"), plugin.calls);
        assertFalse(CallbackManager.getInstance().isLogin());
    }

    @Test
    public void logoutWithAMessageShowsItAtTheNextLoginOnce() {
        ReportsTest.login();
        QdSdkManager.getInstance().logout("活动已结束，请重新登录");
        activity.callJavaFunc("login", null);
        Harness.waitFor("the exit dialog", () -> exitDialogs("活动已结束，请重新登录") == 1);
        activity.callJavaFunc("login", null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, exitDialogs("活动已结束，请重新登录"));
    }

    @Test
    public void backAsksBeforeExiting() {
        ReportsTest.login();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("返回游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Harness.waitFor("the offline report", () -> "offline".equals(ReportsTest.last(ReportsTest.reports(true)).get("report_type")));
    }
}
