/*
 * Keeps an SDK floating window in step with whether this app's task is on top of the screen.
 * startFloatService starts the service, in the foreground on Android O and up. onStartCommand then
 * schedules a RefreshTask every 500 ms, which checks the top task through isHome and posts window
 * creation or removal to the handler through MyWindowManager. Static fields link the static entry
 * points to the running instance, and mContext is set only by startFloatService. A separate static
 * timer from startCheckService polls every 5 seconds and asks QdSdkManager to show the window
 * again when the service is not running and the user is logged in.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinRedBean;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.net.CheckFloatwinRed;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    /**
     * Used by the refresh task and onDestroy; while it is null, isHome treats the screen as not
     * belonging to this app.
     */
    public static Context mContext;
    /**
     * Kept so destroyFloatService can stop the same service; it stays null until the first start,
     * so destroying before that does nothing.
     */
    private static Intent intent;
    /**
     * Created when the service is built, which happens on the main thread, so posted window
     * changes run there and not on the Timer thread.
     */
    private Handler handler = new Handler();
    public Timer timer;
    /**
     * Gates only window creation; the removal branch of RefreshTask does not read it.
     */
    private static boolean isShowFloat = false;

    private static boolean isCloseWeb = false;
    private static boolean isRedRain = false;

    private final static String TAG = FloatWindowService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground soon after, or
        // the system stops it, hence the channel and the blank notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("wutest","创建service");
            //如果是Android 8.0以上的手机
            //创建一个NotificationChannel
            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "开启悬浮窗服务";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this,CHANNEL_ONE_ID)
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle("").setContentText("").build();
            startForeground(1,notification);
        }
    }

    public static void startFloatService(Context context){
        // isRunService returns false below Android M, so on those versions this check never skips
        // and the start call is repeated.
        if (isRunService(context,FloatWindowService.class.getName())){
            return;
        }
        mContext = context;
        intent = new Intent(context, FloatWindowService.class);
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 通过 startForegroundService 开启service
                context.startForegroundService(intent);
            } else {
                // 开启后台 service
                context.startService(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
            QdJvLog.error(TAG, e.getMessage());
        }
        // Set even when starting the service threw, because the exception is caught above.
        setFloatShow(true);
    }

    public static void destroyFloatService(Context context){
        if (intent==null||context==null)return;
        context.stopService(intent);
        setFloatShow(false);
    }

    public static void setFloatShow(boolean isShow){
        isShowFloat = isShow;
    }

    public static void setIsCloseWeb(boolean isClose) {
        isCloseWeb = isClose;
    }

    public static boolean getIsCloseWeb() {
        return isCloseWeb;
    }

    public static void setIsRedRain(boolean isRedRain){
        FloatWindowService.isRedRain = isRedRain;
    }

    public static boolean getIsRedRain(){
        return FloatWindowService.isRedRain;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand runs on every start request, and the null check keeps a single timer; the
        // first refresh runs at once, then every 500 ms.
        if (timer == null) {
            timer = new Timer();
            setIsCloseWeb(false);
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further RefreshTask runs before the window is removed, so a pending
        // tick cannot recreate it.
        timer.cancel();
        timer = null;
        MyWindowManager.removeFloatWindow(mContext);
    }


    /**
     * Inner class so it can reach the instance handler and isHome; it runs on the Timer thread, so
     * window work is posted rather than done here.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // 当前界面属于本应用且没有悬浮窗显示，则创建悬浮窗。
            if (!isHome() && !MyWindowManager.isWindowShowing()) {
                // When showing is switched off, this tick posts nothing and the window is not
                // created.
                if (!isShowFloat)return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyWindowManager.createFloatWindow(mContext);
                        Log.e("float service","float1"+isShowFloat);
                        // A CheckFloatwinRed request is sent each time the window is created here.
                        RequestUtils.sendRequest(new CheckFloatwinRed(), CheckFloatwinRedBean.class);
                    }
                });
            }
            // 当前界面不属于本应用，且有悬浮窗显示，则移除悬浮窗。
            else if (isHome() && MyWindowManager.isWindowShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowView.moveaction = 3;
                        MyWindowManager.removeFloatWindow(mContext);
                    }
                });
            }

        }

    }

    /**
     * 判断当前界面是否不属于本应用（视为桌面）
     */
    private boolean isHome() {
        // getRunningTasks(1) returns at most one entry, the task on top.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

        // A null context and an empty task list both count as not this app, so the window is
        // removed rather than shown.
        if (mContext ==null)return true;
        if (!rti.isEmpty()) {
            ComponentName topActivity  = rti.get(0).topActivity;
            String mainPackageName = mContext.getPackageName();
            String currentPackageName = topActivity.getPackageName();
            //栈顶界面的包名与本应用不同即视为桌面
            if (null == currentPackageName && null == mainPackageName) {
                return true;
            } else {
                return !currentPackageName.equals(mainPackageName);
            }

        }

        return true;
    }

    private static Timer checkServiceTimer;
    /**
     * Stopping any earlier timer first keeps a single poller; the first check runs immediately,
     * then every 5000 ms.
     */
    public static void startCheckService(final Context context){
        stopCheckService();
        checkServiceTimer = new Timer();
        checkServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final boolean isRun = isRunService(context,FloatWindowService.class.getName());
                Log.e("wutest","悬浮窗服务: "+isRun);
                Log.e("wutest","UserInfoConfig: "+ CallbackManager.getInstance().isLogin());

                if (!isRun && CallbackManager.getInstance().isLogin()){
                    QdSdkManager.getInstance().showFloatWindow(context);
                }
            }
        },0,5000);

    }

    /**
     * Matches the given name against each running service's class name, so callers pass the fully
     * qualified name from getName.
     */
    private static boolean isRunService(Context context, String serviceName){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取正在运行的服务列表
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
            // 遍历服务列表
            for (int i = 0; i < runningServiceInfos.size(); i++) {
                // 判断当前运行的服务与我们的服务是否一致
                if (serviceName.equals(runningServiceInfos.get(i).service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void stopCheckService(){
        if (checkServiceTimer!=null){
            checkServiceTimer.cancel();
            // Clearing the field makes repeated calls do nothing and lets startCheckService create
            // a new timer.
            checkServiceTimer = null;
        }
    }
}
