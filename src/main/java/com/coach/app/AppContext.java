package com.coach.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

/**
 * The application: hands out the application context, a main-thread handler and screen sizes.
 */
public class AppContext extends Application {

    private static AppContext instance;
    private static Handler handler;

    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static AppContext get() {
        return instance;
    }

    public static Context getContext() {
        return instance.context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
