/*
 * Gives each activity a toast helper, created in onCreate, and a showMessage shortcut that passes
 * a message and type to it, so showMessage must not be called before onCreate runs.
 */
package com.obvomex.coach.camera.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.toast.ActivityToast;

public class BaseActivity extends AppCompatActivity {

    public ActivityToast helper;

    public void showMessage(String message, int type) {
        helper.showToast(message, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new ActivityToast(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }


}
