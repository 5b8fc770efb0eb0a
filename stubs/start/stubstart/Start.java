package stubstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.torralio.yzdkl93.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/**
 * The start command, the host's part: Robolectric plays the device, standard input the game page.
 * Starts the stand-in server, points the JVM at it (http.proxyHost/Port), launches MainActivity and
 * reads one bridge call a line (login, pay {...}, submit {...}, initJs, jsProgress 40%, logout;
 * loaded = the page finished loading), back (the back key: the shown dialog first), and for the
 * SDK's dialogs: fill n text (n-th EditText, from 1), press text (waited for a few seconds), code
 * phone (the code the server "sent"), quit. After each line it prints what came back: js calls,
 * pages loaded, activities opened, MainActivity's log, toasts, the shown dialog's texts, the shell's
 * textView and bgImg, the float button. The app counts as in front, and a started service (the
 * float window's) is run as the device would run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class Start {
    private MainActivity activity;
    private String page;
    private int seen;
    private int toasts;
    private int logged;
    private final Map<String, String> last = new HashMap<>();
    private ServiceController<FloatWindowService> service;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName(); // the app is in front
        activityManager().setTasks(List.of(task));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split(" ", 2);
            try {
                call(w[0], w.length > 1 ? w[1] : null);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    private void call(String name, String rest) throws InterruptedException {
        switch (name) {
            case "loaded":
                WebView web = (WebView) shell("webView");
                shadowOf(web).getWebViewClient().onPageFinished(web, page);
                break;
            case "back": // a device hands the back key to the shown dialog first
                if (shown() != null) {
                    shown().onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "code":
                System.out.println("code: " + StubServer.codes.get(rest));
                break;
            case "fill":
                String[] f = rest.split(" ", 2);
                ((EditText) views(EditText.class, null).get(Integer.parseInt(f[0]) - 1)).setText(f.length > 1 ? f[1] : "");
                break;
            case "press":
                List<View> hits = new ArrayList<>();
                for (int tries = 0; hits.isEmpty() && tries < 5; tries++) { // it may show a few seconds later
                    if (tries > 0) {
                        settle();
                    }
                    hits = views(TextView.class, rest);
                    if (hits.isEmpty()) { // not in a dialog: the float button's window
                        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                            walk(root, TextView.class, rest, hits);
                        }
                    }
                }
                if (hits.isEmpty()) {
                    System.out.println("error: no \"" + rest + "\" shown");
                    break;
                }
                View v = hits.get(0);
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent(); // the text may sit in a clickable row
                }
                v.performClick();
                break;
            default:
                activity.callJavaFunc(name, rest);
        }
    }

    /** Runs the main looper for a while (answers come back on it), printing what is new. */
    private void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (RecordingWebView.loaded) {
                for (; seen < RecordingWebView.loaded.size(); seen++) {
                    String url = RecordingWebView.loaded.get(seen), js = "javascript:java2js.callJsFunc(";
                    if (url.startsWith(js)) {
                        System.out.println("js: " + url.substring(js.length(), url.length() - 1));
                    } else {
                        System.out.println("page: " + (page = url));
                    }
                }
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
            for (; logged < logs.size(); logged++) {
                System.out.println("log: " + logs.get(logged).msg); // e.g. the SDK's init callback
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("opened: " + i.getAction() + " " + i.getDataString()); // e.g. an order's pay page
            }
            for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null && service == null; ) {
                // the device runs a started service (the float window's) and lists it as running
                service = Robolectric.buildService(FloatWindowService.class, i).create().startCommand(0, 1);
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(activity, FloatWindowService.class);
                activityManager().setServices(List.of(info));
            }
            if (shadowOf(activity).getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
                activityManager().setServices(List.of());
            }
            changed("float", MyWindowManager.isWindowShowing() ? " button shown" : " none");
            TextView text = (TextView) shell("textView");
            changed("screen", " textView " + (text.isShown() ? "\"" + text.getText() + "\"" : "hidden")
                    + ", bgImg " + (shell("bgImg").isShown() ? "shown" : "hidden") + (activity.isFinishing() ? ", finished" : ""));
            StringBuilder sb = new StringBuilder();
            for (View v : views(TextView.class, null)) {
                CharSequence t = ((TextView) v).getText();
                sb.append(v instanceof EditText ? " [" + ((EditText) v).getHint() + ": " + t + "]" : t.length() > 0 ? " " + t : "");
            }
            changed("dialog", sb.length() > 0 ? sb.toString() : " (none)");
        }
    }

    private void changed(String what, String now) {
        if (!now.equals(last.put(what, now))) {
            System.out.println(what + ":" + now);
        }
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private View shell(String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The dialog in front, or null. */
    private static Dialog shown() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The shown dialog's visible views of a type (with that text, when given), in tree order. */
    private static List<View> views(Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        if (shown() != null) {
            walk(shown().getWindow().getDecorView(), type, text, found);
        }
        return found;
    }

    private static void walk(View v, Class<?> type, String text, List<View> found) {
        if (v.getVisibility() == View.VISIBLE) {
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
                found.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), type, text, found);
            }
        }
    }
}
