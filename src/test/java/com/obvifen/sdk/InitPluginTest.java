/*
 * Tests of SDK start-up. The first test launches MainActivity with a granted phone permission, a
 * device id, an Android id and stored header_custom data, then checks the channel, the start-up
 * requests and the AppLog config. It also checks the START_APP report, that plugin reports posted
 * through EventBus are handled, and the activity lifecycle calls passed on to the plugin. The
 * second test drives QdSdkManager.init directly to check its options, its once-only guard and how
 * it falls back for a bad float position. The last test checks that initPlugin with null params
 * creates no plugin.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bytedance.applog.AppLog;
import com.obvifen.plugin_interface.PluginManager;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.plugin.toutiao.QdPlugin;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.torralio.yzdkl93.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class InitPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // Cleared so that the assertions read the config from this test's init and not one left
        // from an earlier test.
        AppLog.config = null;
    }

    @Test
    public void initSdkAsMainActivityCallsIt() throws Exception {
        // The permission, IMEI, Android id and stored header_custom_info set here all show up
        // later in the START_APP report.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.getSharedPreferences("header_custom", 0).edit().putString("header_custom_info", "{\"aid\":\"77\"}").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("2001", QdSdkConfig.getgChannelId());
        // Each start-up request goes out asynchronously, so the test waits on every path before
        // checking it.
        for (String path : Arrays.asList("/ads/activate.php", "/api/check_floatwin_status.php",
                "/api/check_device.php", "/api/get_game_config.php", "/api/log.php")) {
            Harness.waitFor(path, () -> !StubServer.receivedAt(path).isEmpty());
        }
        // 插件：AppLog按清单初始化，START_APP上报带渠道、设备号与header_custom
        assertEquals("100001", AppLog.config.appId);
        assertEquals("tt_2001", AppLog.config.channel);
        Map<String, String> log = StubServer.receivedAt("/api/log.php").get(0);
        assertTrue(StubServer.ticketOk(log));
        // Joins the five report fields with spaces so that a single comparison checks them all.
        assertEquals("market_report_sdk_log START_APP 2001 a1b2c3 860000000000001",
                String.join(" ", log.get("ac"), log.get("type"), log.get("channel_id"), log.get("android_id"), log.get("device")));
        // The data JSON holds the stored header_custom_info under the key heder_custom.
        assertEquals("77", new JSONObject(log.get("data")).getJSONObject("heder_custom").getString("aid"));

        // 注册经EventBus上报插件，登录不上报
        EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.LOGIN, Collections.singletonMap("uid", "10001")));
        EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, Collections.singletonMap("uid", "10001")));
        Harness.waitFor("REGISTER", () -> StubServer.receivedAt("/api/log.php").size() == 2);
        assertEquals("REGISTER10001", StubServer.receivedAt("/api/log.php").get(1).get("type") + StubServer.receivedAt("/api/log.php").get(1).get("uid"));

        List<String> calls = new ArrayList<>();
        // Reflection swaps the private plugin field of the PluginManager that getPlugin returns
        // for a QdPlugin that records calls.
        Field field = PluginManager.class.getDeclaredField("plugin");
        field.setAccessible(true);
        field.set(Plugins.getInstance().getPlugin(), new QdPlugin() {
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onRestart() { calls.add("restart"); }
            @Override public void onDestroy() { calls.add("destroy"); }
        });
        // onStop is not overridden, so the two stops leave no entry; the other five callbacks must
        // arrive in lifecycle order.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "restart", "resume", "pause", "destroy"), calls);
    }

    @Test
    public void initOptionsAndTheOnceOnlyPart() throws Exception {
        // A plain Activity is used, so the SDK is set up only by the explicit init calls below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QdSdkManager sdk = QdSdkManager.getInstance();
        int[] inits = {0};
        sdk.init(activity, StubServer.GAME_ID, StubServer.GAME_KEY, "game", "3001", "1", "0", "0.8", () -> {
            // 回调前设备信息已填、账号表已建
            assertEquals(Build.MODEL, InfoConfig.deviceType);
            assertTrue(AccountService.getInstance().getAllAccounts(false).isEmpty());
            inits[0]++;
        });
        ViewManager.getInstance().showPhoneLoginView();
        // With the options of this first init, the phone login view has no one-key register
        // button.
        assertNull(Harness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一键注册"));
        // A second init is ignored, so its callback does not run and channel 3001 and position 0.8
        // stay.
        sdk.init(activity, StubServer.GAME_ID, StubServer.GAME_KEY, "game", "3002", "1", "1", "1.5", () -> inits[0]++);
        assertEquals(1, inits[0]);
        assertEquals("3001", QdSdkConfig.getgChannelId());
        assertEquals(0.8f, QdSdkConfig.getgFloatLocationPer(), 0);

        Field isInit = QdSdkManager.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        for (String bad : Arrays.asList("1.5", "x")) {
            // Resetting the private static isInit lets init run again for each bad value.
            isInit.set(null, false);
            // Pre-setting 0.8 makes the 0.5 assertion prove that init replaced it: the
            // out-of-range "1.5" and the non-numeric "x" both fall back to 0.5.
            QdSdkConfig.setgFloatLocationPer(0.8f);
            sdk.init(activity, StubServer.GAME_ID, StubServer.GAME_KEY, "game", "3001", "1", "1", bad, () -> inits[0]++);
            assertEquals(0.5f, QdSdkConfig.getgFloatLocationPer(), 0);
        }
        // One callback from the first init plus one from each of the two re-inits makes 3.
        assertEquals(3, inits[0]);
    }

    @Test
    public void initPluginWithNullParamsLogsAndCreatesNothing() {
        // With null params no plugin is created, and an error beginning "initPlugin error" is
        // logged under the QdSdkManager tag.
        QdSdkManager.getInstance().initPlugin(app, null);
        assertNull(Plugins.getInstance().getPlugin());
        assertTrue(ShadowLog.getLogsForTag("QdSdkManager").stream().anyMatch(l -> l.msg.startsWith("initPlugin error")));
    }
}
