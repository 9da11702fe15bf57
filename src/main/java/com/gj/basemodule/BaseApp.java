package com.gj.basemodule;

import android.app.Application;
import android.content.Context;

/**
 * The library's Application base: keeps the application context where the library's code reads it.
 */
public class BaseApp extends Application {

    public static Context mContext;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        appContext = this;
    }
}
