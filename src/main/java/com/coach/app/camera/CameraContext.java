package com.coach.app.camera;

import android.content.Context;

/**
 * Holds the application context the camera plugin was attached with.
 */
public class CameraContext {

    public static CameraContext instance;

    public Context context;

    public static CameraContext getInstance() {
        if (instance == null) {
            synchronized (CameraContext.class) {
                if (instance == null) {
                    instance = new CameraContext();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
