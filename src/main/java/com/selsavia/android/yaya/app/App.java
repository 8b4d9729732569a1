/*
 * Application class that sets up the app's shared services once per process. attachBaseContext
 * installs MultiDex, and then onAppCreate registers the request handlers with RequestManager.
 * onAppCreate also hooks a foreground tracker that drives TimeKeeper, and initialises the
 * third-party SDKs and native libraries in a fixed order. Static helpers reach the single instance
 * through getInstance or the application context. They hand out a video proxy cache that is built
 * on first use, and a cache directory that prefers external storage.
 */
package com.selsavia.android.yaya.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.appframe.android.core.app.RequestManager;
import com.appframe.android.core.app.BaseApplication;
import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.smtt.sdk.QbSdk;
import com.youdao.sdk.app.YouDaoApplication;
import com.selsavia.android.yaya.action.CacheRequestHandler;
import com.selsavia.android.yaya.action.FindActionHandler;
import com.selsavia.android.yaya.action.GroupAction;
import com.selsavia.android.yaya.action.HomeActionHandler;
import com.selsavia.android.yaya.action.HttpRequestAction;
import com.selsavia.android.yaya.action.MineActionHandler;
import com.selsavia.android.yaya.action.ParentChildAction;
import com.selsavia.android.yaya.action.TrainingCampAction;
import com.selsavia.android.yaya.action.UserRequestHandler;
import com.selsavia.android.yaya.http.action.MainHttpAction;
import com.selsavia.android.yaya.domain.method.AdActionHelper;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.BuglyHelper;
import com.selsavia.android.yaya.domain.method.ForegroundTracker;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.method.WeChatManager;
import com.selsavia.android.yaya.domain.method.crash.CrashReporterInitializer;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.io.File;

/**
 * 存放着App的一些基本信息,方便全局调用
 */
public class App extends BaseApplication {

    /**
     * Kept after registration so getVideoHandler and releaseComponents reach the same object that
     * was passed to RequestManager.
     */
    private MineActionHandler videoHandler;

    private UserRequestHandler userHandler;

    private CacheRequestHandler cacheHandler;

    /**
     * Null until the first getProxyCache call, which builds it once and stores it here for reuse.
     */
    private HttpProxyCacheServer proxyCache;

    /**
     * Casts the application context to App, so the given context must belong to this application
     * class. The first call builds the server and stores it, and later calls return the stored
     * one.
     */
    public static HttpProxyCacheServer getProxyCache(Context context) {
        App application = (App) context.getApplicationContext();
        return application.proxyCache == null ? (application.proxyCache = application.buildProxyCache()) : application.proxyCache;
    }

    /**
     * Picks a cache directory in three steps: first the external app cache when requested and
     * storage is mounted, then the internal cache dir, then a fixed path built from the package
     * name. For a package "a.b" the last step gives /data/data/a.b/cache/.
     */
    private static File resolveCacheDir(Context context, boolean useExternalDir) {
        File appCacheDir = null;
        String externalStorageState;
        // A NullPointerException while reading the storage state is turned into an empty state,
        // which fails the mounted check and falls through to internal storage.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        if (useExternalDir && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = buildExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Logger.error("error", "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Builds <external storage>/Android/data/<package>/cache and creates any missing folders. It
     * returns null when creation fails, so resolveCacheDir falls back to internal storage.
     */
    private static File buildExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Logger.error("error", "Unable to create external cache directory");
                return null;
            }
        }
        return appCacheDir;
    }

    /**
     * Always asks for external storage first, and relies on the inherited instance being this App.
     */
    public static File getAppCacheDir() {
        return resolveCacheDir(getInstance(), true);
    }

    public static App getInstance() {
        return (App) instance;
    }

    private HttpProxyCacheServer buildProxyCache() {

        // The cache limit is 100 × 1024 × 1024 = 104,857,600 bytes.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(100L * 1024L * 1024L)
                .build();
    }

    private void initWebEngine() {
        // Only the view-init result is logged; the core-init callback does nothing.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Logger.info("app", " onViewInitFinished is " + b);
            }
        });
    }

    /**
     * Time tracking follows the activity lifecycle: foreground starts TimeKeeper, background
     * pauses it, and destruction of all tracked activities cancels it. Each step runs only when
     * UserManager reports stored credentials, so a session without credentials never touches the
     * timer here.
     */
    private void registerForegroundListener() {
        ForegroundTracker foregroundTracker = new ForegroundTracker();
        registerActivityLifecycleCallbacks(foregroundTracker);
        foregroundTracker.setListener(new ForegroundTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                if (UserManager.getInstance().hasCredentials()) {
                    TimeKeeper.getInstance().start();
                }
            }

            @Override
            public void onBackground() {
                if (UserManager.getInstance().hasCredentials()) {
                    TimeKeeper.getInstance().pause();
                }
            }

            @Override
            public void onAllDestroyed() {
                if (UserManager.getInstance().hasCredentials()) {
                    TimeKeeper.getInstance().cancel();
                }
            }
        });
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after the base context is attached, before onAppCreate
        // touches classes that may live in secondary dex files.
        super.attachBaseContext(base);
        // 初始化
        MultiDex.install(this);
    }

    @Override
    public void onPreCreate() {

    }

    @Override
    public void onAppCreate() {
        // 初始化Logger的配置参数
        Logger.enabled = false;
        // 输出一些设备信息
        Logger.info("DeviceInfo", "DeviceInfo " + SystemUtils.getDeviceInfoJson(this));
        // The fields are filled before registration so that the same objects are both registered
        // and reachable later through getVideoHandler and releaseComponents.
        videoHandler = new MineActionHandler();
        userHandler = new UserRequestHandler();
        cacheHandler = new CacheRequestHandler();

        // Registers ten handlers in total with the shared RequestManager.
        RequestManager.getInstance().register(new HttpRequestAction());
        RequestManager.getInstance().register(new MainHttpAction());
        RequestManager.getInstance().register(userHandler);
        RequestManager.getInstance().register(new TrainingCampAction());
        RequestManager.getInstance().register(videoHandler);
        RequestManager.getInstance().register(new ParentChildAction());
        RequestManager.getInstance().register(new FindActionHandler());
        RequestManager.getInstance().register(new HomeActionHandler());
        RequestManager.getInstance().register(new GroupAction());
        RequestManager.getInstance().register(cacheHandler);

        registerForegroundListener();
        AnalyticsEvents.initUmeng(this);
        WeChatManager.register(this);

        // 初始化X5内核
        initWebEngine();
        // The crash reporter is tagged with the channel that getUmengChannel reads from manifest
        // meta-data.
        BuglyHelper.init(this, getUmengChannel());

        // The native libraries are loaded before QupaiHttpFinal is initialised. System.loadLibrary
        // throws UnsatisfiedLinkError when a library is missing, which stops the rest of
        // onAppCreate.
        System.loadLibrary("QuCore-ThirdParty");
        System.loadLibrary("QuCore");
        System.loadLibrary("live-openh264");
        System.loadLibrary("aliresample");
        QupaiHttpFinal.getInstance().initOkHttpFinal();

        // 初始化应用对应的appKey
        YouDaoApplication.init(this, "YOUDAO_APP_KEY");
        SpeechEvaluatorManager.init(this);
        AdActionHelper.init(this);
        // 初始化崩溃日志收集器
        CrashReporterInitializer.init(this);
    }

    @Override
    public String getDefaultChannel() {
        return null;
    }

    /**
     * 获取当前渠道
     */
    public String getUmengChannel() {
        ApplicationInfo appInfo;
        try {
            appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data value declared in the manifest.
            String channelValue = appInfo.metaData.getString("UMENG_CHANNEL");

            // Strips square brackets and surrounding spaces, so "[ abc ]" becomes "abc".
            return channelValue.replace("[", "").replace("]", "").trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup throws NameNotFoundException.
        return "default_channel_value";
    }

    public MineActionHandler getVideoHandler() {
        return videoHandler;
    }

    /**
     * The fields stay null until onAppCreate runs, hence the checks; the method clears the video
     * handler's items and releases the cache handler.
     */
    public void releaseComponents() {
        if (videoHandler != null)
            videoHandler.clearItems();
        if (cacheHandler != null)
            cacheHandler.release();
    }
}
