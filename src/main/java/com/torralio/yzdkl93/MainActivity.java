/*
 * Hosts the game page in a WebView and connects it to a platform SDK. onCreate sets up the
 * WebView, initialises the SDK and fetches login parameters on a background thread. When the
 * parameters arrive, a Handler message on the main thread builds the game URL in AppData and loads
 * it. The page calls into Java through the "js2java" interface, and SDK results come back through
 * the callback, which forwards them to the page's java2js.callJsFunc. Toasts and game start go
 * through the Handler so background threads can request them. Lifecycle events are forwarded to
 * the SDK and, where relevant, to the WebView.
 */
package com.torralio.yzdkl93;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.UserData;
import com.quxuan.tools.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    String LOG_TAG = "MainActivity";
    WebView webView;
    ImageView bgImg;
    TextView textView;

    /**
     * The SDK reports every result through this single method, keyed by the numeric callbackType,
     * with any payload carried in extendMap.
     */
    ICommonCallback callback = new ICommonCallback() {
        @Override
        public void commonCallFunc(int callbackType, int action, String desc, Bundle extendMap) {
            switch (callbackType) {
                case 115: // 登录成功
                    // uid and userName are stored before the page hears of the login, because
                    // sdkSubmitRoleInfo and sdkPay read them from AppData later.
                    AppData.uid = extendMap.getString("uid");
                    AppData.userName = extendMap.getString("plat_user_name");
                    setMsg("登录成功");

                    QCentroSDK.getInstance().checkAntiStatus();

                    // Android's JSONObject.put with a null value removes the key, so any field the
                    // SDK leaves out is simply absent from the JSON the page receives.
                    JSONObject loginData = new JSONObject();

                    try {
                        loginData.put("userId", AppData.uid);
                        loginData.put("token", extendMap.getString("comsdk_token"));
                        loginData.put("username", AppData.userName);
                        loginData.put("sdkLoginTime", extendMap.getString("comsdk_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callJsFunc("loginSuccess", loginData.toString());
                    // The id "3" is mapped to SELECT_SERVER by sendStatistics.
                    sendStatistics("3");

                    break;
                case 113: // 取消登录
                   callJsFunc("loginCancel");
                    break;
                case 111: // 登录失败
                    setMsg("登录失败");
                    callJsFunc("loginFailed");
                    break;
                case 120: // 注销成功
                    setMsg("注销成功");
                    callJsFunc("logoutSuccess");
                    // After logout the game page is reloaded from scratch, with a fresh timestamp
                    // in its URL.
                    startGame();
                    break;
                case 121: // 注销失败
                    Log.i(LOG_TAG, "sdk do logout fail");
                    callJsFunc("logoutFailed");
                    break;
                case 100: // 初始化成功
                    Log.i(LOG_TAG, "sdk do init success");
                    break;
                case 101: // 初始化失败
                    setMsg("sdk do init fail");
                    break;
                case 142: // 退出游戏
                    exitApp();
                    break;
                case 143: // 返回游戏
                    setMsg("返回游戏");
                    break;
                case 144: // 弹出退出确认框
                    // The SDK asks the app to show its own exit confirmation here. The dialog
                    // cannot be dismissed by touching outside it, so the user has to choose either
                    // Exit, which calls exitApp, or Cancel, which only shows a toast.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilder.setMessage("确定退出吗？");
                    alertDialogBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            exitApp();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            setMsg("返回游戏");
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    break;

                case 5001:
                    // The datatocp value is a JSON string. A malformed string or a missing
                    // user_type key throws JSONException, which is caught and only printed.
                    if (extendMap.containsKey("datatocp")) {
                        String exstr = (String) extendMap.get("datatocp");
                        try {
                            JSONObject json = new JSONObject(exstr);
                            String user_type = json.get("user_type").toString().trim();
                            String gift_qualification = (String) extendMap.get("gift_qualification");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 4000: // 支付结果
                    // This return leaves commonCallFunc entirely, not just the switch.
                    if (extendMap == null)
                        return;


                    if(extendMap.containsKey("pay_msg")) {
                        String type = extendMap.getString("type");
                        String msg = extendMap.getString("pay_msg");
                        if (type != null && type.equals("1")) {
                        }
                        if (type != null && type.equals("2")) {
                        }
                        if (type == null) {
                        }
                    }
                    break;
                case 1200: // 状态查询结果
                    if (extendMap == null)
                        return;

                    // Each status result is identified by its callback_type string, and its data
                    // bundle is read only when code is 1.
                    if ("checkWebusStatusResult".equals(extendMap.getString("callback_type"))) {

                        int code = extendMap.getInt("code");
                        if (code == 1) {
                            Bundle bd = extendMap.getBundle("data");
                            int show_sup_system = bd.getInt("show_sup_system");
                        }

                    } else if ("checkSvipStatusResult".equals(extendMap.getString("callback_type"))) {

                        int code = extendMap.getInt("code");
                        if (code == 1) {
                            Bundle bd = extendMap.getBundle("data");
                            int show_svip = bd.getInt("show_svip");
                            int is_auth = bd.getInt("is_auth");
                        }

                    } else if ("checkMessageAmountResult".equals(extendMap.getString("callback_type"))) {
                        int code = extendMap.getInt("code");
                        if (code == 1) {
                            Bundle bd = extendMap.getBundle("data");
                            int show_point = bd.getInt("show_point");
                            int next_time = bd.getInt("next_time");
                            int time_interval = bd.getInt("time_interval");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These are the message codes the handler understands. Their values only need to differ from
     * each other.
     */
    public static final int START_GAME = 101011010;
    public static final int SHOW_TOAST = 101011012;
    /**
     * The Handler is built while the activity is being constructed on the main thread, so
     * handleMessage runs on the UI thread even when a message comes from a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_GAME:
                    startGame();
                    break;
                case SHOW_TOAST:
                    toast((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The WebView must exist before the SDK is initialised, because SDK callbacks and the
        // login-parameter fetch both end up calling into webView.
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime rather than through a generated R constant.
        setContentView(getResources().getIdentifier("activity_main", "layout", this.getPackageName()));
        initWebView();
        initData();
        initSDK();
    }

    private void initData() {
        AppData.init(this);
    }

    /**
     * The request runs on its own thread because Android forbids network access on the main
     * thread. Results reach the UI only through handler messages.
     */
    private void initLoginParam() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://login.host-b.example/gapi/login/login_params?pf_id=" + AppData.platformId + "&channel_id=" + AppData.channelId;
                String text = HttpRequest.get(url);

                // A null response is treated as a connection failure. setMsg is safe to call here
                // because it only posts to the handler.
                if (text == null) {
                    setMsg("无法连接到服务器");
                    return;
                } else {
                    try {
                        JSONObject obj = new JSONObject(text);

                        // Any positive code counts as an error. A code of zero or less goes on to
                        // read data.
                        if(obj.getLong("code") > 0) {
                            setMsg("获取登录参数出错");
                            return;
                        }

                        JSONObject data = obj.getJSONObject("data");

                        AppData.ver = data.getString("vn");
                        AppData.resHost = URLDecoder.decode(data.getString("cache_url"), "UTF-8");
                        AppData.rawParams = data;
                        AppData.gameUrl = AppData.resHost + AppData.ver + "/index_qx.html";

                        // startGame touches the WebView, so it is posted to the main thread rather
                        // than called on this worker thread.
                        Message msg = new Message();
                        msg.what = START_GAME;

                        handler.sendMessage(msg);
                    } catch (UnsupportedEncodingException e) {
                        setMsg("解析登录参数出错");
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(this.getResources().getIdentifier("webView", "id", this.getPackageName()));
        bgImg = findViewById(this.getResources().getIdentifier("bgImg", "id", this.getPackageName()));
        textView = findViewById(this.getResources().getIdentifier("textView", "id", this.getPackageName()));
        // The activity itself is exposed to page scripts as "js2java". Only its
        // @JavascriptInterface methods are callable from JavaScript.
        webView.addJavascriptInterface(this, "js2java");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The splash image and the progress text are hidden as soon as any page finishes
                // loading.
                bgImg.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {});

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        AndroidBug5497Workaround.assistActivity(this);

        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This can be called from any thread, because the toast is shown by the handler on the main
     * thread.
     */
    private void setMsg(String msg) {
        Message message = new Message();
        message.what = SHOW_TOAST;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void initSDK() {
        // The app id and key are read by QdPlatInfo from this context and passed to initSDK
        // together with the callback.
        String appId = QdPlatInfo.getCommAppid(this);
        String appKey = QdPlatInfo.getCommAppkey(this);
        QCentroSDK comsdk = QCentroSDK.getInstance();
        comsdk.initSDK(this, appId, appKey, callback);
        // The parameter fetch starts right away and does not wait for the SDK's init result, which
        // arrives later as callback type 100 or 101.
        initLoginParam();
    }

    private void sdkLogin() {
        QCentroSDK.getInstance().loginSDK();
    }

    /**
     * p is expected in the JSON shape shown below. Missing fields fall back to fixed defaults, and
     * a malformed string is dropped silently with nothing uploaded.
     */
    private void sdkSubmitRoleInfo(String p) {
        try {
            // {"roleId":"roleId", "roleName":"roleName","roleLv":11,"serverId":"serverId","serverName":"serverName", "type":"type:1进入,2创建,3升级"}
            JSONObject param = new JSONObject(p);

            String userName = AppData.userName;
            String roleId = param.has("roleId") ? param.getString("roleId") : "1";
            String roleName = param.has("roleName") ? param.getString("roleName") : "1";
            // Android's getString coerces numbers, so a roleLv of 11 becomes "11".
            String roleLevel = param.has("roleLv") ? param.getString("roleLv") : "1";
            String serverId = param.has("serverId") ? param.getString("serverId") : "1";
            String serverName = param.has("serverName") ? param.getString("serverName") : "1服";

            UserData userData = new UserData();
            userData.roleId = roleId;
            userData.roleName = roleName;
            userData.userId = AppData.uid;
            userData.userName = userName;
            userData.serverId = serverId;
            userData.serverName = serverName;
            userData.roleCTime = "0";
            userData.roleLevel = roleLevel;

            // Only types 1, 2 and 3 upload anything. A missing type becomes 0, and any other value
            // is ignored.
            int type = param.has("type") ? param.getInt("type") : 0;
            switch (type) {
                case 1:
                    userData.type = GAME_ACTION.ENTER_SERVER;
                    QCentroSDK.getInstance().uploadUserData(userData);
                    break;
                case 2:
                    userData.type = GAME_ACTION.CREATE_ROLE;
                    QCentroSDK.getInstance().uploadUserData(userData);
                    break;
                case 3:
                    userData.type = GAME_ACTION.ROLE_LEVEL_UP;
                    QCentroSDK.getInstance().uploadUserData(userData);
                    break;
            }
        } catch (JSONException e) {
        }
    }


    //1:资源加载load_resource 2:登录游戏 login_game 3:选择服务器select_server
    private void sendStatistics(String id) {
        // Ids are sent from three places: "1" after initJs, "2" when the page requests login, and
        // "3" after a successful login. Any other id is ignored.
        switch (id) {
            case "1":
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOAD_RESOURCE);
                break;
            case "2":
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOGIN_GAME);
                break;
            case "3":
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.SELECT_SERVER);
                break;
        }
    }

    /**
     * p is the page's payment JSON, and any missing field takes a fixed default. getInt accepts
     * numeric strings such as "600", but a non-numeric value throws, and the payment is then
     * skipped without any message.
     */
    private void sdkPay(String p) {
        try {
            JSONObject param = new JSONObject(p);
            PayData payData = new PayData();
            payData.price = param.has("price") ? param.getInt("price") : 9999;
            payData.amount = param.has("count") ? param.getInt("count") : 1;
            payData.roleId = param.has("roleId") ? param.getString("roleId") : "1";
            payData.userId = AppData.uid;
            payData.userName = AppData.userName;
            payData.serverId = param.has("serverId") ? param.getString("serverId") : "1";
            payData.serverName = param.has("serverName") ? param.getString("serverName") : "1";
            payData.moneyName =  param.has("productName") ? param.getString("productName") : "钻石";
            payData.exchange = param.has("exchangeRate") ? param.getInt("exchangeRate") : 10;
            payData.roleName = param.has("roleName") ? param.getString("roleName") : "1";
            payData.desc = param.has("productDesc") ? param.getString("productDesc") : "游戏中使用的货币";
            // Both order and extra carry the same extension value, or an empty string when it is
            // absent.
            payData.order = param.has("extension") ? param.getString("extension") : "";
            payData.extra = param.has("extension") ? param.getString("extension") : "";

            // The request is kept in AppData as the most recent payment attempt.
            AppData.productInfo = payData;

            QCentroSDK.getInstance().pay(payData);
        } catch (JSONException e) {
        }
    }

    private void sdkLogout() {
        QCentroSDK.getInstance().logoutSDK();
    }

    private void startGame() {
        Long ts = new Date().getTime();
        String packageName = this.getPackageName();
        // The timestamp makes each URL distinct, for example gameUrl?t=12345&gameId=..., so a
        // reload does not reuse a cached page. The values are appended as they are, without URL
        // encoding.
        String url = AppData.gameUrl + "?t=" + ts
                + "&gameId=" + AppData.gameId
                + "&platform=" + AppData.platform
                + "&channel=" + AppData.channel
                + "&imei=" + AppData.imei
                + "&packageName=" + packageName;

        Log.d(LOG_TAG, "gameUrl:" + url);
        webView.loadUrl(url);
    }

    private void callJsFunc(String func_name) {
        callJsFunc(func_name, null);
    }

    /**
     * The page's java2js.callJsFunc is invoked through a javascript: URL, which must be loaded on
     * the UI thread. An empty name does nothing, and an empty parameter produces a one-argument
     * call.
     */
    private void callJsFunc(final String func_name, final String func_param) {
        if (!TextUtils.isEmpty(func_name)) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (TextUtils.isEmpty(func_param)) {
                        webView.loadUrl("javascript:java2js.callJsFunc('" + func_name + "')");
                    } else {
                        // 转义反斜杠和单引号，使参数在JS单引号字符串中原样传递
                        String safeParam = func_param.replace("\\", "\\\\").replace("'", "\\'");
                        webView.loadUrl("javascript:java2js.callJsFunc('" + func_name + "','" + safeParam + "')");
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void callJavaFunc(final String func_name) {
        callJavaFunc(func_name, null);
    }

    /**
     * WebView invokes bridge methods on its own background thread. The work is therefore moved to
     * the UI thread, where the SDK calls and textView updates run. Unknown names are ignored.
     */
    @JavascriptInterface
    public void callJavaFunc(final String func_name, final String func_param) {
        if (!TextUtils.isEmpty(func_name)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (func_name) {
                        case "login":
                            sdkLogin();
                            sendStatistics("2");
                            break;
                        case "logout":
                            sdkLogout();
                            break;
                        case "submit":
                            sdkSubmitRoleInfo(func_param);
                            break;
                        case "pay":
                            sdkPay(func_param);
                            break;
                        case "initJs":
                            JSONObject initData = new JSONObject();
                            try {
                                // rawParams stays null until the parameter fetch succeeds, and put
                                // removes a null key, so an early initJs sends an empty object
                                // under initData.
                                initData.put("loginParam", AppData.rawParams);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callJsFunc("initd", initData.toString());
                            sendStatistics("1");
                            break;
                        case "jsProgress":
                            // The page reports loading progress as text, which is shown until
                            // onPageFinished hides the view.
                            textView.setText(func_param);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        QCentroSDK.getInstance().exitSDK();
    }

    private void exitApp() {
        // The SDK is told first, then a toast is posted and the activity finishes.
        QCentroSDK.getInstance().exitGame();
        setMsg("退出游戏");
        MainActivity.this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Each lifecycle and result event below is passed to the SDK as well as to the framework.
        QCentroSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        QCentroSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {

        super.onStart();

        QCentroSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        QCentroSDK.getInstance().onRestart();
        super.onRestart();
    }


    @Override
    protected void onResume() {

        super.onResume();

        QCentroSDK.getInstance().onResume();

        if (webView != null) {
            // This resumes the WebView that onPause paused.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {

        QCentroSDK.getInstance().onPause();
        super.onPause();

        if (webView != null) {
            // Pausing the WebView stops its processing while the activity is in the background.
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        QCentroSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        QCentroSDK.getInstance().onDestroy();
        super.onDestroy();

        if (webView != null) {
            // The WebView is destroyed only after the SDK and the framework have handled
            // destruction.
            webView.destroy();
        }
    }

}
