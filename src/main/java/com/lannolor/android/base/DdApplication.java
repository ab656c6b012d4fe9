/*
 * Builds the app's shared services once at startup and hands them out through static getters.
 * onCreate registers the activity tracker and image loader, then constructs the network client,
 * preferences, API services and managers, adds each to an ordered list, and only after all exist
 * calls their onCreate in that order; onTerminate calls onDestroy in reverse. A click throttle and
 * the gesture-lock helper are also kept here.
 */
package com.lannolor.android.base;

import android.app.Application;
import android.content.Context;

import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.manager.CommonManager;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.manager.TradeManager;
import com.lannolor.android.manager.UserManager;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.net.HomeApi;
import com.lannolor.android.net.HttpClient;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.LockPatternHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application: 创建网络客户端、各接口服务和偏好设置, 并依次调用它们的 onCreate().
 */
public class DdApplication extends Application {

    /** 接口版本, 请求中以 "iv" 发送 */
    private static final int INTERFACE_VERSION = 1;

    /**
     * Set at the start of onCreate; every static getter dereferences it, so calling one before the
     * Application has been created throws NullPointerException.
     */
    private static DdApplication instance;

    /** 防止重复点击 */
    public static final AntiShake antiShake = new AntiShake();

    /**
     * Order matters: onCreate walks this list forwards and onTerminate backwards, so a service is
     * destroyed before any registered ahead of it.
     */
    private final List<Lifecycle> lifecycles = new ArrayList<Lifecycle>();

    private ActivityStack activityStack;
    private HttpClient httpClient;
    private AppPreferences appPreferences;
    private ApiService apiService;
    private MemberApi memberApi;
    private FinancialApi financialApi;
    private HomeApi homeApi;
    private BankApi bankApi;
    private CommonManager commonManager;
    private UserManager userManager;
    private TradeManager tradeManager;
    private RemittanceManager remittanceManager;
    private final LockPatternHelper lockPatternHelper = new LockPatternHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        activityStack = new ActivityStack();
        // Registered in Application.onCreate, which runs before any activity is created, so
        // ActivityStack sees every activity of the process.
        registerActivityLifecycleCallbacks(activityStack);
        // ImageDisplayUtils 与首页弹窗用 Universal-Image-Loader 显示图片
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // HttpClient 和 AppPreferences 在前: 各接口服务在 onCreate 中取用它们
        httpClient = register(new HttpClient(this));
        appPreferences = register(new AppPreferences());
        apiService = register(new ApiService());
        memberApi = register(new MemberApi());
        financialApi = register(new FinancialApi());
        homeApi = register(new HomeApi());
        bankApi = register(new BankApi());
        commonManager = register(new CommonManager());
        userManager = register(new UserManager());
        tradeManager = register(new TradeManager());
        remittanceManager = register(new RemittanceManager());

        // Every object is already constructed and assigned to its field before this loop, so a
        // service's onCreate can reach a later one through the static getters, though that one's
        // own onCreate has not run yet.
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // this teardown cannot be relied on for saving state.
        for (int i = lifecycles.size() - 1; i >= 0; i--) {
            lifecycles.get(i).onDestroy();
        }
        unregisterActivityLifecycleCallbacks(activityStack);
        ImageLoader.getInstance().destroy();
        super.onTerminate();
    }

    /**
     * Returns its argument unchanged so a field can be assigned and registered in one expression;
     * registering the same object twice would run its onCreate and onDestroy twice.
     */
    private <T extends Lifecycle> T register(T lifecycle) {
        lifecycles.add(lifecycle);
        return lifecycle;
    }

    public static DdApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static ActivityStack getActivityStack() {
        return instance.activityStack;
    }

    public static HttpClient getHttpClient() {
        return instance.httpClient;
    }

    public static AppPreferences getAppPreferences() {
        return instance.appPreferences;
    }

    public static ApiService getApiService() {
        return instance.apiService;
    }

    public static MemberApi getMemberApi() {
        return instance.memberApi;
    }

    public static FinancialApi getFinancialApi() {
        return instance.financialApi;
    }

    public static HomeApi getHomeApi() {
        return instance.homeApi;
    }

    public static BankApi getBankApi() {
        return instance.bankApi;
    }

    public static CommonManager getCommonManager() {
        return instance.commonManager;
    }

    public static UserManager getUserManager() {
        return instance.userManager;
    }

    public static TradeManager getTradeManager() {
        return instance.tradeManager;
    }

    public static RemittanceManager getRemittanceManager() {
        return instance.remittanceManager;
    }

    /**
     * 手势密码 (GestureLockActivity: clearLock).
     */
    public LockPatternHelper getLockPatternHelper() {
        // Created with the field, so it exists even before onCreate; unlike the services it is
        // read through the instance, as getInstance().getLockPatternHelper().
        return lockPatternHelper;
    }

    /**
     * 接口版本.
     */
    public static int getIv() {
        // Always 1 here; changing INTERFACE_VERSION changes the "iv" value for every caller.
        return INTERFACE_VERSION;
    }

    /**
     * 防重复点击: 同一个 key 在间隔时间内再次检查时返回 true (应忽略这次点击).
     */
    public static class AntiShake {

        private static final long INTERVAL_MS = 1000;

        private final Map<String, Long> lastTimes = new HashMap<String, Long>();

        public synchronized boolean check(String key) {
            long now = System.currentTimeMillis();
            Long last = lastTimes.get(key);
            // The time is stored on every call, even a rejected one, so clicks at 0, 600 and 1300
            // ms each compare to the previous click: gaps of 600 and 700 ms, both under 1000, so
            // the second and third are rejected.
            lastTimes.put(key, now);
            // A key never seen before has no entry and is accepted; keys are independent, so one
            // key's clicks never block another's.
            return last != null && now - last < INTERVAL_MS;
        }
    }
}
