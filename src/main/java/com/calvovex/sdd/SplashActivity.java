/*
 * Shows the app's icon and label on a launch screen and sizes a container for the splash object to
 * fit the screen orientation. Once a network is found, it starts that object, requests remote
 * parameters, syncs server time and sets a 3-second timer. Any of these, or the b_2 callbacks, may
 * call gotoMain first. Parsed parameters go into RemoteParams's static setters before the request
 * handler also calls gotoMain.
 */
package com.calvovex.sdd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.b.p;
import com.anythink.d.b.a_2;
import com.anythink.d.b.b_2;
import com.anythink.d.b.g;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.HttpHelper;
import com.calvovex.sdd.game.TimeUtil;
import com.calvovex.sdd.protocol.ProtocolActivity;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.util.LogInfo;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity implements b_2 {

    ImageView logoView;
    TextView appNameView;

    a_2 splashAd;
    FrameLayout adContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Only a stored value of 1 logs the first-entry analytics event; any other value logs
        // nothing.
        int firstActive = AdPreferences.getInstance().getFirstActive(this);
        if(firstActive == 1){
            MobclickAgent.onEvent(this, "FirstEnterLoading");
        }

        appNameView = findViewById(R.id.app_name);
        appNameView.setText(getAppName(this));

        logoView = findViewById(R.id.app_logo);
        Drawable appIcon = getAppIcon(this);
        logoView.setImageDrawable(appIcon);

        adContainer = findViewById(R.id.splash_ad_container);

        // The existing params object is changed in place before the first layout pass, so no
        // setLayoutParams call is needed for the new size to take effect.
        ViewGroup.LayoutParams adLayoutParams = adContainer.getLayoutParams();

        Configuration cfg = this.getResources().getConfiguration(); // 获取当前横竖屏状态
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Example: a 2400x1080 landscape display gives a container 2160 wide and 1080 tall.
            adLayoutParams.width = (int)(getResources().getDisplayMetrics().widthPixels * 0.9);
            adLayoutParams.height = getResources().getDisplayMetrics().heightPixels;
        }else if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT){ // 竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            adLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080x2400 portrait display gives 1080 wide and (int)(2400*0.88) = 2112
            // tall.
            adLayoutParams.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.88);
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            adLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
            adLayoutParams.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.88);
        }

        startSplashWhenOnline();
    }

    /**
     * Offline, this re-checks every 2 s, with a toast each time and no retry limit, while the
     * splash lives. Online, the 3 s timer exits even if the params reply never arrives.
     */
    public void startSplashWhenOnline(){
        if(isNetworkAvailable(this)){
            // splashAd is assigned only on this online branch, so it stays null while the device
            // is offline.
            splashAd = new a_2(this, SdkManager.position("splash").optString("codeId"), this);
            splashAd.a();

            fetchRemoteParams();

            TimeUtil.syncServerTime();

            // The timer runnable is never removed, so it can fire after another path has already
            // navigated or the activity is gone; gotoMain's guard turns that late call into a
            // no-op.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    gotoMain();
                }
            };
            handler.postDelayed(runnable, 3000);
        }else{
            Toast.makeText(this, "请连接网络...", Toast.LENGTH_SHORT).show();

            // retry until a network connection is available, or until the user leaves the splash
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Each retry posts at most one further retry, so the chain ends on the first
                    // online check or on destruction.
                    if (!isDestroyed()) startSplashWhenOnline();
                }
            };
            handler.postDelayed(runnable, 2000);
        }
    }

    @Override
    public void a(boolean isTimeout) {
        // When isTimeout is false, splashAd is given this activity and the container; when it is
        // true, the splash ends at once.
        if(!isTimeout){
            splashAd.a(this, adContainer);
        }else{
            LogInfo.info("splash onAdLoaded isTimeout");
            gotoMain();
        }
    }

    /**
     * This and the next two callbacks all end in gotoMain, so each is another possible first
     * caller.
     */
    @Override
    public void a() {
        gotoMain();
    }

    @Override
    public void a(p errorInfo) {
        Log.e("me_sdk", "topon splash onNoAdError:" + errorInfo.f());
        gotoMain();
    }

    @Override
    public void a(com.anythink.core.b.b_2 entity, g extras) {
        gotoMain();
    }

    /**
     * Several paths call gotoMain: the timer, the params reply and the ad callbacks. This flag
     * lets only the first one start ProtocolActivity and finish the splash; none does once the
     * splash is destroyed.
     */
    boolean navigated = false;

    public void gotoMain(){
        System.out.println("gotoMain");
        if(!navigated && !isDestroyed()){
            navigated = true;

            // Sits inside the guard, so AgentBridge sees the Splash close once per splash
            // instance.
            AgentBridge.onAdClosed("Splash");

            Intent intent = new Intent(this, ProtocolActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back in ProtocolActivity does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a splash destroyed before any network check succeeded.
        if(splashAd != null)
            splashAd.c();
    }

    /**
     * Returns the icon drawable from the app's own ApplicationInfo, looked up through the
     * application context's PackageManager.
     */
    public synchronized static Drawable getAppIcon(Context ctx) {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pm.getApplicationIcon(applicationInfo);
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // If the label is not a resource (labelRes 0) or any lookup throws, the exception is
            // caught and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void fetchRemoteParams()
    {
        // Handler() with no looper binds to the calling thread's looper, here the main thread, so
        // handleMessage runs on the UI thread and may touch the activity.
        HttpHelper.request(new Handler(){

            @Override
            public void handleMessage(Message msg) {
                String json = msg.getData().getString("result");
                // A missing or empty result skips parsing but still reaches gotoMain, so a failed
                // request also ends the splash.
                if(!TextUtils.isEmpty(json)){

                    try {
                        JSONObject object = new JSONObject(json);
                        // paramValue holds JSON as text and is parsed a second time, e.g.
                        // {"paramValue":"{\"va\":2}"}; if it is absent, optString yields "", the
                        // inner constructor throws, and no setter is called.
                        String data = object.optString("paramValue");

                        JSONObject values = new JSONObject(data);

                        // optInt passes 0 and optString passes "" for any key the reply lacks, so
                        // each setter still receives a value.
                        RemoteParams.setSKs(values.optInt("sKs"));
                        RemoteParams.setVa(values.optInt("va"));
                        RemoteParams.setQa(values.optInt("qa"));
                        RemoteParams.setAc(values.optInt("ac"));
                        RemoteParams.setAo(values.optInt("ao"));
                        RemoteParams.setSt(values.optString("st"));
                        RemoteParams.setSth(values.optInt("sth"));
                        RemoteParams.setGt(values.optInt("gt"));
                        RemoteParams.setEdv(values.optInt("edv"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether parsing succeeded or not.
                gotoMain();
            }
        }, "https://config.example/param/get?key=" + MainActivity.appId);

    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm != null) {
            // On API 23 and above only Wi-Fi, cellular or Ethernet transport counts; a network
            // with any other transport alone reports false, and validation of internet access is
            // not checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        result = true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        result = true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        result = true;
                    }
                }
            } else {
                // Before API 23 the deprecated NetworkInfo.isConnected result decides.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * These two b_2 callbacks do nothing; navigation is left to the other paths.
     */
    @Override
    public void a(com.anythink.core.b.b_2 entity) {

    }

    @Override
    public void b(com.anythink.core.b.b_2 entity) {

    }
}
