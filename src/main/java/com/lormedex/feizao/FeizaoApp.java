/*
 * Sets up the process at start: it records the launch time, keeps the application in static
 * fields, chooses the server, and starts the HTTP client and the push pre-init. Lifecycle
 * callbacks then count the started activities and keep a weak reference to the most recently
 * created or resumed one, which getTopActivity returns and which may be null.
 */
package com.lormedex.feizao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.network.HttpManager;
import com.lormedex.feizao.common.launch.LaunchTimer;
import com.lormedex.feizao.common.push.UMUtil;

import java.lang.ref.WeakReference;

public class FeizaoApp extends BaseApp {

    public static Context appContext;
    public static Context context;

    /** Activities started and not yet stopped: more than zero while the app is in front. */
    public static int activityCount;

    /**
     * Weak, so holding the top activity does not keep it in memory after it is gone.
     */
    private static WeakReference<Activity> topActivity;

    public static WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken before the rest of the setup, so the launch time includes it.
        LaunchTimer.getInstance().startTime = System.currentTimeMillis();
        appContext = this;
        context = this;
        // The server is a setting: the system property when it is set, else the resource.
        Consts.setServer(System.getProperty("feizao.server", getString(R.string.server_url)));
        HttpManager.getInstance().init(this, Consts.BASE_URL_SERVER, BuildConfig.ENABLE_LOG);
        UMUtil.INSTANCE.preInit(this);
        // A new process has no activities yet.
        activityCount = 0;
        topActivity = null;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation as well, so an activity counts as top before it resumes.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with onActivityStarted; after stopping, a screen that is only rotated
                // adds to the count again when it starts.
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed activity is still the top one, so a
                // newer top is kept.
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
            }
        });
    }
}
