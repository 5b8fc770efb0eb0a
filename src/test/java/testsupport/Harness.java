/*
 * Test support shared by the test classes. setUp waits for in-flight HTTP calls, clears the
 * server's record and the recorded page loads, stops the float window check and the report timer,
 * and then resets SDK singletons by reflection. waitFor drives the main looper and polls, and most
 * other helpers build on it. The rest read the JavaScript calls the page received, create server
 * accounts or a logged-in state, and find dialog views by text.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.obvifen.commonsdk.OnlineReport;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.torralio.yzdkl93.MainActivity;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubstart.RecordingWebView;

/** Starts the stand-in server once, points the JVM at it, and gives each test a fresh SDK. */
public final class Harness {
    /**
     * StubServer.start runs only on the first setUp; later tests reuse the running server.
     */
    private static boolean started;

    /** Singletons and once-only flags that the SDK keeps in static fields. */
    private static final String[] SINGLETONS = {
            "com.obvifen.sdk.QdSdkManager", "com.obvifen.commonsdk.QCentroSDK", "com.obvifen.sdk.feature.CallbackManager",
            "com.obvifen.sdk.config.UserConfig", "com.obvifen.sdk.config.RedConfig", "com.obvifen.sdk.Plugins",
            "com.obvifen.sdk.feature.ViewManager", "com.obvifen.sdk.feature.PayViewManager", "com.obvifen.sdk.core.config.HttpConfig",
            "com.obvifen.sdk.service.QdServiceSdk", "com.obvifen.sdk.core.service.AccountService",
            "org.greenrobot.eventbus.EventBus"};

    private Harness() {
    }

    public static void setUp() throws Exception {
        if (!started) {
            StubServer.start();
            started = true;
        }
        // a request that the last test left in flight would land in this test's record
        Field client = RequestUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor("the last test's requests", () -> dispatcher.runningCallsCount() == 0);
        StubServer.reset();
        RecordingWebView.loaded.clear();
        // Both are stopped explicitly, because nulling the singletons below does not stop threads
        // or timers that are already running.
        FloatWindowService.stopCheckService();
        OnlineReport.timerOnlineReportStop();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields cannot be set this way and are skipped.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
                        && (field.getType().getName().equals(name) || field.getType() == boolean.class)) {
                    field.setAccessible(true);
                    // Instance holders become null and once-only flags false.
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds (a slow machine loads classes on the way). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each round idles the main looper, checks the condition and then sleeps 20 ms so
        // background threads can progress; fail() ends the test once 30 seconds have passed.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and carries on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The java2js.callJsFunc(...) calls the page has received, in order. */
    public static List<String> jsCalls() {
        List<String> calls = new ArrayList<>();
        // Reads the list under its lock.
        synchronized (RecordingWebView.loaded) {
            for (String url : RecordingWebView.loaded) {
                if (url.startsWith("javascript:java2js.callJsFunc(")) {
                    // Strips the prefix and the last character, the closing parenthesis:
                    // "javascript:java2js.callJsFunc('initd','x')" gives "'initd','x'".
                    calls.add(url.substring("javascript:java2js.callJsFunc(".length(), url.length() - 1));
                }
            }
        }
        return calls;
    }

    public static boolean jsCalled(String prefix) {
        for (String call : jsCalls()) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static MainActivity launch() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** An account the stand-in server holds. */
    public static StubServer.Account account(String name, String password) {
        StubServer.Account account = new StubServer.Account();
        // A fresh id per account; the password is kept as its MD5, and put replaces any account of
        // the same name.
        account.uid = StubServer.newId();
        account.name = name;
        account.md5Password = StubServer.md5(password);
        StubServer.accounts.put(name, account);
        return account;
    }

    /** 登录后留下的状态（登录界面另有用例） */
    public static StubServer.Account loggedIn() {
        StubServer.Account account = account("player1", "secret1");
        // Token rule MD5("token" + uid), the one the tests repeat to build a token the server
        // accepts.
        account.token = StubServer.md5("token" + account.uid);
        UserConfig.getInstance().setCurrentAccount(new SdkAccount(account.name, "secret1", 1));
        UserConfig.getInstance().setmUid(account.uid);
        UserConfig.getInstance().setmToken(account.token);
        // UserConfig is filled before loginSuccess, so code it starts can already read the
        // account, uid and token.
        CallbackManager.getInstance().loginSuccess(account.uid, account.name, account.token, "1700000000");
        return account;
    }

    /** The last code the server sent to this phone, once sent. */
    public static String code(String phone) {
        waitFor("a code for " + phone, () -> StubServer.codes.containsKey(phone));
        return StubServer.codes.get(phone);
    }

    public static void toast(String text) {
        // Passes once any toast shown so far in the test had exactly this text.
        waitFor(text, () -> ShadowToast.showedToast(text));
    }

    /** The view under root with this text (or hint), or null. */
    public static View find(View view, String text) {
        // A TextView matches on its text or hint; a missing hint becomes "null" through
        // String.valueOf.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        // Depth-first through a ViewGroup's children; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this text (or hint) in the latest dialog, once it shows. */
    public static View shown(String text) {
        waitFor(text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched, and only while it is showing.
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
        // Searched again after the wait to return the matching view itself.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    public static void press(String text) {
        shown(text).performClick();
    }
}
