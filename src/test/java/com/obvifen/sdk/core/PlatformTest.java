/*
 * Robolectric tests of platform pieces. They cover the permission activity that reports a status
 * per permission, the switch to the backup domain when the main host is down, the isDebug asset
 * that swaps both domains for test ones, and WXEntryActivity closing itself. Each test starts from
 * Harness.setUp.
 */
package com.obvifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.permission.PermissionStatus;
import com.obvifen.sdk.net.RequestHelper;
import com.torralio.yzdkl93.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void permissionActivityReportsEachStatus() {
        Map<String, PermissionStatus> result = new HashMap<>();
        // PermissionHelper starts PermissionActivity by intent; the activity is built from that
        // captured intent so it gets whatever the helper put in it.
        PermissionHelper.request(app, result::putAll);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only READ_PHONE_STATE is granted; the grant results are then read from the app's real
        // state, so every other requested permission, e.g. WRITE_EXTERNAL_STORAGE, comes back
        // denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int[] grants = new int[asked.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) {
            grants[i] = app.checkSelfPermission(asked.requestedPermissions[i]);
        }
        // Answers with the request code the activity used, as the system would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
        assertEquals(PermissionStatus.GRANTED, result.get(Manifest.permission.READ_PHONE_STATE));
        assertEquals(PermissionStatus.DENIED, result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableDomainSendsLaterRequestsToTheBackup() {
        // Uses the game key the server is set up for, so its signed routes answer.
        QdSdkConfig.setgLoginKey(StubServer.GAME_KEY);
        StubServer.downHosts.add("sdk.user.gamesdk.example");
        // With the main host marked down, the domain check should switch HttpConfig to the backup.
        RequestHelper.checkDomain();
        Harness.waitFor("backup domain", () -> HttpConfig.getInstance().isBackupDomain());
        RequestHelper.adsActivate();
        Harness.waitFor("activate", () -> !StubServer.receivedAt("/ads/activate.php").isEmpty());
        // "_host" records the host a request arrived at, so it shows the later request went to the
        // backup.
        assertEquals("cdn.gamesdk.example", StubServer.receivedAt("/ads/activate.php").get(0).get("_host"));
    }

    @Test
    public void isDebugAssetSwitchesToTheTestDomains() throws Exception {
        // The domain fields are static and overwritten by the debug check, so they are saved here
        // and restored in finally for the tests that follow.
        String domain = HttpConfig.CONSTANT_DOMAIN;
        String backup = HttpConfig.CONSTANT_DOMAIN_BACKUP;
        // The test app has no isDebug asset.
        assertFalse(HttpConfig.checkDomainIsDebug(app));
        // 测试时临时打一个只含 assets/isDebug 的包
        File apk = File.createTempFile("debug", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/isDebug"));
        }
        // Asset lookups read from the temp zip, so only getAssets of the wrapping context sees the
        // isDebug file.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        try {
            assertTrue(HttpConfig.checkDomainIsDebug(new ContextWrapper(app) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            }));
            assertEquals("http://sdk.test.gamesdk.example/ http://test.gamesdk.example/",
                    HttpConfig.CONSTANT_DOMAIN + " " + HttpConfig.CONSTANT_DOMAIN_BACKUP);
        } finally {
            HttpConfig.CONSTANT_DOMAIN = domain;
            HttpConfig.CONSTANT_DOMAIN_BACKUP = backup;
            apk.delete();
        }
    }

    @Test
    public void wxEntryActivityStarts() {
        // The activity finishes during setup, leaving nothing on screen.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
