/*
 * Installs MultiDex as the base context attaches, then loads the channel configuration through
 * MainActivity once the application object is created.
 */
package com.calvovex.sdd;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.calvovex.sdd.activity.MainActivity;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        MainActivity.loadChannelConfig(this);

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(context);
    }
}
