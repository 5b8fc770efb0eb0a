/*
 * Robolectric tests for the floating window. They cover the window switch read at launch, the
 * float service a login starts, the button added through the window manager, and the page dialog
 * that a click on it opens. They also cover removing the button when another app is on top, hiding
 * the window, and the service coming back after a logout and a new login. Two smaller cases check
 * that a closed switch starts no service and that the game list request fills the list and reports
 * a failure. Each test starts from a fixed switch value, and each stops the check service when it
 * ends.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.floatwindow.FloatWindowView;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.net.CheckFloatwinGame;
import com.obvifen.sdk.net.RequestHelper;
import com.torralio.yzdkl93.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.FloatRoutes;
import stubserver.StubServer;
import stubstart.RecordingWebView;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // Puts the switch at a known value before each launch; closedSwitchStartsNoFloatService
        // overrides it.
        QdSdkConfig.setgFloatWindowSwitch(0);
    }

    @After
    public void tearDown() {
        // Stops the check service that the login guard started, so its polling cannot run on into
        // the next test.
        FloatWindowService.stopCheckService();
    }

    /**
     * Fakes the running-task list so that any foreground check sees pkg as the top activity; the
     * float window is kept only while that is the app's own package.
     */
    private void setTopPackage(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /**
     * Scans the views that were added through the shadowed WindowManager and returns the first
     * FloatWindowView, or null when none is attached.
     */
    private FloatWindowView button() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatWindowView) return (FloatWindowView) view;
        }
        return null;
    }

    @Test
    public void openSwitchShowsTheFloatWindowWhileTheAppIsInFront() {
        activity = Harness.launch();
        // Both the open switch and the page URL come from the launch-time config answer, so the
        // test waits for both before faking the foreground.
        Harness.waitFor("the switch and the page", () -> QdSdkConfig.isOpenFloatWindow() && QdSdkConfig.getgFloatWindowUrl() != null);
        setTopPackage(activity.getPackageName());
        Harness.loggedIn();
        // 守护检查：已登录而服务未运行，就启动悬浮窗服务
        Harness.waitFor("the float service", () -> shadowOf(activity).peekNextStartedService() != null);
        // Robolectric only records a started service, so the test takes the recorded intent and
        // drives create and startCommand itself.
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // The service must go to the foreground with a notification that has a small icon set.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
        // Child 1 of the button is the red point; the wait lasts until it turns visible.
        Harness.waitFor("the red point", () -> button() != null && button().getChildAt(1).getVisibility() == View.VISIBLE);

        button().performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The most recently loaded URL is the float page, carrying the game id as a query after
        // the fragment.
        assertEquals("https://sdk.user.gamesdk.example/floats/app/index.html#/?game_id=1001",
                RecordingWebView.loaded.get(RecordingWebView.loaded.size() - 1));
        FloatWebView.destroyFloatWebView();
        assertFalse(page.isShowing());

        // With another package on top, the window check must take the button off the window
        // manager.
        setTopPackage("com.other.app");
        Harness.waitFor("the button removed", () -> !MyWindowManager.isWindowShowing() && button() == null);

        QdSdkManager.getInstance().hideFloatWindow();
        assertNotNull(shadowOf(activity).getNextStoppedService());
        // The controller was built by hand, so it has to be destroyed by hand as well.
        service.destroy();

        // 登出停止守护检查，再次登录后它重新拉起悬浮窗服务
        setTopPackage(activity.getPackageName());
        // The app is put back on top before the logout, so the next login finds it in front.
        QdSdkManager.getInstance().logout();
        // Clears the earlier start records so that the next peek can only see a start caused by
        // the second login.
        shadowOf(activity).clearStartedServices();
        Harness.loggedIn();
        Harness.waitFor("the float service again", () -> shadowOf(activity).peekNextStartedService() != null);
        service = Robolectric.buildService(FloatWindowService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        Harness.waitFor("the button again", () -> button() != null);
        service.destroy();
    }

    @Test
    public void closedSwitchStartsNoFloatService() {
        // Starts from an open value so that the later wait shows the launch answer really closed
        // it.
        QdSdkConfig.setgFloatWindowSwitch(1); // 先前的应答开着
        FloatRoutes.floatOpen = false;
        activity = Harness.launch();
        Harness.waitFor("the closed switch", () -> !QdSdkConfig.isOpenFloatWindow());
        Harness.loggedIn();
        QdSdkManager.getInstance().showFloatWindow(activity);
        // With the switch closed, showFloatWindow must not ask for the float service.
        assertNull(shadowOf(activity).peekNextStartedService());
    }

    @Test
    public void gameListForTheFloatPage() {
        activity = Harness.launch();
        RequestHelper.acquireGameDownloadList(StubServer.GAME_ID, Harness.loggedIn().uid);
        Harness.waitFor("the game list", () -> CheckFloatwinGame.getGameList() != null);
        assertEquals(StubServer.GAME_ID, CheckFloatwinGame.getGameList().optJSONObject(0).optString("game_id"));
        // An unknown uid makes the stub refuse the request, which is expected to show the failure
        // toast.
        RequestHelper.acquireGameDownloadList(StubServer.GAME_ID, "no-such-uid");
        Harness.toast("获取游戏列表失败");
    }
}
