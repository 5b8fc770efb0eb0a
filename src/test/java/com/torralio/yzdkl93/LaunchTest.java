/*
 * Robolectric tests of MainActivity's start. Launch fetches the login parameters, builds the game
 * page URL from them and loads it in the WebView. initJs then passes the login parameters to the
 * page, and page progress and load end change the loading views. Two further cases show the toast
 * for refused parameters and for an unreachable login host.
 */
package com.torralio.yzdkl93;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    private View view(MainActivity activity, String id) {
        // Finds a view by its id name, looked up in the app's own package.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void launchLoadsTheGamePageFromTheLoginParameters() {
        MainActivity activity = Harness.launch();
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> "sdk do init success".equals(l.msg)));
        WebView webView = (WebView) view(activity, "webView");
        Harness.waitFor("the game page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The path repeats the pf_id and channel_id that the request sent, followed by the
        // answer's vn; the t= value varies, so only the prefix and the suffix are checked.
        assertTrue(url, url.startsWith("http://res.host-b.example/game/2/2001/7/index_qx.html?t="));
        assertTrue(url, url.endsWith("&gameId=&platform=2&channel=2001&imei=&packageName=com.torralio.yzdkl93"));

        activity.callJavaFunc("initJs", null);
        // Matches the start of the argument text that the app passed to java2js.callJsFunc.
        Harness.waitFor("initd", () -> Harness.jsCalled("'initd','{\"loginParam\":{"));
        Harness.waitFor("load_resource", () -> !StubServer.receivedAt("/api/statistics.php").isEmpty());
        assertEquals("load_resource", StubServer.receivedAt("/api/statistics.php").get(0).get("process"));
        // Copied first because requests may still be recorded while the loop runs; the failure
        // message names host and path.
        for (Map<String, String> form : new ArrayList<>(StubServer.received)) {
            assertEquals(form.get("_host") + form.get("_path"), "https", form.get("_scheme"));
        }

        activity.callJavaFunc("jsProgress", "40%");
        assertEquals("40%", ((TextView) view(activity, "textView")).getText().toString());
        assertEquals(View.VISIBLE, view(activity, "bgImg").getVisibility());
        // Page load end hides both the background and the progress text that were shown while
        // loading.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, view(activity, "bgImg").getVisibility());
        assertEquals(View.GONE, view(activity, "textView").getVisibility());
    }

    @Test
    public void refusedLoginParametersShowTheError() {
        // A nonzero code makes the login_params route answer with an error instead of data.
        StubServer.loginParamsCode = 1;
        Harness.launch();
        Harness.toast("获取登录参数出错");
    }

    @Test
    public void noServerShowsThatItCannotConnect() {
        StubServer.downHosts.add("login.host-b.example");
        Harness.launch();
        Harness.toast("无法连接到服务器");
    }
}
