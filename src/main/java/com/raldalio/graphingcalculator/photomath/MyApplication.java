/*
 * Initializes RxApp once per process as the application object is created.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Application;

import com.a.b.RxApp;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        RxApp.initialize(this);
    }
}
