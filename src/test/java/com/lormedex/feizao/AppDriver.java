package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import com.gj.basemodule.websocket.service.GPushService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/**
 * Drives the app as a person would: from its launcher, reading what the screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the activity that the manifest names as the launcher. Plays the system's part first:
     * binding the push service hands over its binder.
     */
    public static Activity launch() {
        Application context = RuntimeEnvironment.getApplication();
        GPushService push = Robolectric.buildService(GPushService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, GPushService.class), push.onBind(new Intent(context, GPushService.class)));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Subscribes and runs the main thread until the observable ends, for at most ten seconds. */
    public static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        long end = System.currentTimeMillis() + 10_000;
        while (!observer.isTerminated() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return observer;
    }

    /** The text of every shown TextView on the screen, one a line. */
    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under a view, one a line. */
    public static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    /** The shown TextView whose text is exactly the given one. */
    public static TextView findText(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on screen:\n" + screenText(activity));
        }
        return found;
    }

    /** The shown view with the given id (the kept screens of the other tabs are hidden). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, int id) {
        return (T) shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
