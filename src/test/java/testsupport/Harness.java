package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.obvifen.sdk.feature.floatwindow.FloatWindowService;

import stubserver.StubServer;
import stubstart.RecordingWebView;

/** Starts the stand-in server once, points the JVM at it, and gives each test a fresh SDK. */
public final class Harness {
    private static int port = -1;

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
        if (port < 0) {
            port = StubServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        StubServer.reset();
        RecordingWebView.loaded.clear();
        FloatWindowService.stopCheckService();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
                        && (field.getType().getName().equals(name) || field.getType() == boolean.class)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The java2js.callJsFunc(...) calls the page has received, in order. */
    public static List<String> jsCalls() {
        List<String> calls = new ArrayList<>();
        synchronized (RecordingWebView.loaded) {
            for (String url : RecordingWebView.loaded) {
                if (url.startsWith("javascript:java2js.callJsFunc(")) {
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
}
