/*
 * Tests of the red envelope rain that starts when the game page reports entering a server. setUp
 * closes any task left by an earlier test, then launches and logs in. The helpers read the forms
 * sent to the red envelope endpoint and list their ac values in order, so the tests can check each
 * step of the sequence and see where it stops. The two cases cover a full run that ends in a gain
 * toast, and a run stopped by hiding the window or by an unknown player.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.redrainfloatwindow.RedRainTask;
import com.torralio.yzdkl93.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class RedRainTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        RedRainTask.closeTask();
        activity = Harness.launch();
        Harness.loggedIn();
    }

    @After
    public void tearDown() {
        FloatWindowService.stopCheckService();
    }

    /** 游戏页面上报进入服务器 */
    private void enterServer() {
        // Type 1 with a role and server id is the submit that the rain reacts to.
        activity.callJavaFunc("submit", "{\"roleId\":\"r7\",\"serverId\":\"s1\",\"type\":1}");
    }

    private static List<Map<String, String>> forms() {
        return StubServer.receivedAt("/floatwin/red_envelope_api.php");
    }

    private static List<String> actions() {
        List<String> acs = new ArrayList<>();
        forms().forEach(form -> acs.add(form.get("ac")));
        return acs;
    }

    @Test
    public void enteringAServerRunsTheRedRainToThePlayersGain() {
        enterServer();
        // String.valueOf turns a missing toast into "null", so the wait does not throw before any
        // toast has appeared.
        Harness.waitFor("the gain", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("恭喜"));
        // The gain toast shows an amount with exactly two decimals and a count of one winner.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("恭喜获得红包\\d+\\.\\d\\d元，本场共1人获得"));
        assertEquals(List.of("get_config", "rain_activity_join", "get_user_gain", "get_activity_gain"), actions());
        // 查询所得带着参加时得到的活动时间和token
        assertEquals(RedConfig.getInstance().getActivityToken(), forms().get(2).get("activity_token"));
        assertEquals(RedConfig.getInstance().getActivityTime(), forms().get(2).get("activity_time"));
    }

    @Test
    public void closingOrARefusalStopsTheRedRain() throws Exception {
        enterServer();
        QdSdkManager.getInstance().hideRedRainWindow();
        Harness.waitFor("the config asked", () -> actions().contains("get_config"));
        // The sleep and the idle give any delayed step a chance to run, so a later action would
        // show up in the list.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("get_config"), actions());
        assertNull(RedConfig.getInstance().getRedEnvelopeBean());

        // 服务器不认识的玩家：提示并停在配置
        StubServer.accounts.clear();
        enterServer();
        Harness.toast("用户不存在");
        assertEquals(List.of("get_config", "get_config"), actions());
    }
}
