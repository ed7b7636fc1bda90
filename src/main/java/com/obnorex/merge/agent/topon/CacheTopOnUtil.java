/*
 * Connects one ad network to the CacheAdUtil contract. initSdk sets the network up once per
 * process. Load methods create or reuse ad objects, attach listeners and report requests, the
 * is…Ready methods poll those objects, and show methods store the position name and caller
 * callback before displaying. Listener handlers send loads, shows and clicks to AdOperateManager
 * under the sid fields, and pass events on to AgentBridge and the stored callbacks. Splash is
 * delegated to SplashActivity through Intent extras.
 */
package com.obnorex.merge.agent.topon;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.a.b.c_2;
import com.anythink.b.b.a_2;
import com.anythink.core.b.b_2;
import com.anythink.core.b.n;
import com.anythink.core.b.p;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.topon.activityt.SplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance holds at most one interstitial and one reward video object, reused across loads.
 * Interstitial and reward video each keep their own adSid; the other ad types share adSid, and all
 * share positionName. Callbacks read them when they fire, so reports go under the value set last.
 */
public class CacheTopOnUtil implements CacheAdUtil {

    /**
     * Set only by showRewardVideo and read by the reward listener; it is null until the first
     * show, so every handler checks it first.
     */
    RewardVideoCallback rewardVideoCallback;
    /**
     * Only passed to AgentBridge.onBannerFailed; the banner view itself goes into bannerLayout.
     */
    ViewGroup bannerContainer;
    FrameLayout bannerLayout;
    a_2 interstitialAd;
    c_2 bannerView;
    String positionName;
    String adSid;
    String interstitialAdSid;
    String rewardVideoAdSid;
    /**
     * Read and cleared by NativeDemoRenderClickListener on a close click, together with
     * messageCallback, and only when non-null.
     */
    FrameLayout nativeContainer;
    MessageCallback messageCallback;
    com.anythink.nativead.api.a_2 nativeAd;
    com.anythink.c.b.a_2 rewardVideoAd;
    /**
     * Static, so every instance shares them; showSplash forwards both as Intent extras, and they
     * are null if never assigned.
     */
    static String csjAppId;
    static String csjPlacementId;
    /**
     * Reset by loadNative and set by its load handler; isNativeReady needs this and a non-null
     * nativeAd.
     */
    boolean nativeLoaded = false;
    InterstitialCallback interstitialCallback;
    /**
     * Static and public, so the one-time guard covers every instance in the process; it flips
     * before the setup calls run.
     */
    public static boolean sdkInitialized;
    /**
     * Plain flags kept for callers; nothing in this class reads them except the getters.
     */
    private boolean rewardEnabled;
    private boolean splashEnabled;

    @Override
    public void initSdk(JSONObject params) {
        // optString returns an empty string rather than null for a missing key, so setup still
        // runs without throwing.
        String topOnAppId = params.optString("appId");
        String topOnAppKey = params.optString("appKey");
        // Only the first call does any work; appId and appKey passed in later calls are ignored.
        if (!sdkInitialized) {
            sdkInitialized = true;
            n.b(SdkInfo.getActivity().getApplicationContext());
            HashMap<String, Object> customMap = new HashMap<>();
            customMap.put("channel", SdkInfo.getChannel()); //渠道号
            n.a(customMap);
            n.a(SdkInfo.getActivity().getApplicationContext(),topOnAppId,topOnAppKey);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void loadInterstitial(JSONObject params) {
        String codeId = params.optString("codeId");
        // Overwritten on every load, even when the ad object is reused, so the listener reports
        // under the newest sid.
        interstitialAdSid = params.optString("adSid");
        // Object and listener are built on the first call only, so a later codeId is ignored: load
        // "A" and then "B", and both calls load "A".
        if (interstitialAd == null) {
            interstitialAd = new a_2(SdkInfo.getActivity(), codeId);
            interstitialAd.a(new com.anythink.b.b.c_2() {
                @Override
                public void a() {//adapter普通广告加载成功
                    LogInfo.debug("onInterstitialAdLoaded");
                    AdOperateManager.getInstance().reportLoaded(interstitialAdSid);
                    AgentBridge.onAdLoaded("topOn", "Interstitial");
                }

                @Override
                public void e(b_2 adInfo) {//开发者广告展示
                    LogInfo.debug("onInterstitialAdShow");
                    AdOperateManager.getInstance().reportShow(positionName, interstitialAdSid);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdShow(adInfo.a());
                    }
                    AgentBridge.onInterstitialShow(adInfo.a());
                }

                @Override
                public void c(b_2 adInfo) {//开发者广告关闭
                    LogInfo.debug("onInterstitialAdClose");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClose();
                    }
                    // Sends two notifications: a general close, and one tagged with the ad type.
                    AgentBridge.onAdClosed();
                    AgentBridge.onAdClosed("Interstitial");


                }

                @Override
                public void a(b_2 adInfo) {
                    LogInfo.debug("onInterstitialAdVideoStart");
                }

                @Override
                public void b(b_2 adInfo) {
                    LogInfo.debug("onInterstitialAdVideoEnd");

                }

                // A display error reaches only the caller's callback; AgentBridge and
                // AdOperateManager get nothing.
                @Override
                public void b(p adError) {
                    LogInfo.debug("onInterstitialAdVideoError");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdError(adError.a());
                    }

                }

                // A load failure is not reported to AdOperateManager and never reaches
                // interstitialCallback, which is only set at show time.
                @Override
                public void a(p adError) {//广告加载失败
                    LogInfo.error("onInterstitialAdLoadFail:" + adError.a() + " " + adError.b());
                    AgentBridge.onAdLoadFailed("topOn", "Interstitial");


                }

                @Override
                public void d(b_2 adInfo) {//开发者广告点击
                    LogInfo.debug("onInterstitialAdClicked");
                    AdOperateManager.getInstance().reportClick(positionName, interstitialAdSid);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClick();
                    }

                }


            });
        }
        // Loads on every call, and the request is reported after the load call, the reverse of
        // loadRewardVideo.
        interstitialAd.a();
        AdOperateManager.getInstance().reportRequest(interstitialAdSid);
    }

    @Override
    public boolean isInterstitialReady() {
        LogInfo.debug("mInterstitialAd:" + interstitialAd);
        if (interstitialAd != null) {
            LogInfo.debug("mInterstitialAd isAdReady:" + interstitialAd.b());
        }
        // False before the first loadInterstitial, because the object is only created there.
        return interstitialAd != null && interstitialAd.b();
    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback interstitialCallback) {
        // Stored before the readiness check, so they replace the earlier ones even when nothing is
        // ready to show.
        this.positionName = positionName;
        this.interstitialCallback = interstitialCallback;
        // When not ready the method returns quietly, and the callback gets no error.
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.a(SdkInfo.getActivity());
        }
    }

    @Override
    public void loadRewardVideo(JSONObject params) {
        String codeId = params.optString("codeId");
        rewardVideoAdSid = params.optString("adSid");
        // Same reuse rule as the interstitial: the first codeId stays for the life of the object.
        if (rewardVideoAd == null) {
            rewardVideoAd = new com.anythink.c.b.a_2(SdkInfo.getActivity(), codeId);
            Map serverMap = new HashMap<>();
            // Joins app id and user id with an underscore; app id 10 and user 42 give "10_42".
            serverMap.put("user_id", SdkManager.getAppId() + "_" + SdkManager.getUserId()); //设置您app的用户ID
            // Android 10 (API 29) and later send the OAID; earlier versions send the IMEI, each
            // with a prefix naming its kind.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serverMap.put("user_custom_data", "oaid_" + SdkManager.getOaid());//设置需要透传的激励数据
            } else {
                serverMap.put("user_custom_data", "imei_" + SdkManager.getImei());//设置需要透传的激励数据
            }
            // Set once, on the first load, so these values stay fixed for the life of this
            // instance.
            rewardVideoAd.a(serverMap);
            rewardVideoAd.a(new com.anythink.c.b.c_2() {
                @Override
                public void a() {

                    LogInfo.debug("onRewardedVideoAdLoaded");
                    AdOperateManager.getInstance().reportLoaded(rewardVideoAdSid);
                    AgentBridge.onAdLoaded("topOn", "RVideo");
                }

                @Override
                public void a(p adError) {
                    LogInfo.error("onRewardedVideoAdFailed error:" + adError.a() + " " + adError.b());
                    AgentBridge.onAdLoadFailed("topOn", "RVideo");

                }

                @Override
                public void a(b_2 adInfo) {
                    LogInfo.debug("onRewardedVideoAdPlayStart");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onAdShow(adInfo.a());
                    }
                    AdOperateManager.getInstance().reportShow(positionName, rewardVideoAdSid);
                    LogInfo.debug("ecpm:" + adInfo.a());
                    LogInfo.debug("ATAdInfo:" + adInfo);
                    AgentBridge.onRewardVideoShow(adInfo.a());

                }

                @Override
                public void b(b_2 adInfo) {
                    LogInfo.debug("onRewardedVideoAdPlayEnd");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onVideoComplete();
                    }
                }

                @Override
                public void a(p adError, b_2 adInfo) {
                    LogInfo.debug("onRewardedVideoAdPlayFailed error:" + adError.e());
                    if (rewardVideoCallback != null) {
                        // The message joins the two error parts with no separator, and -5 is the
                        // code passed for a playback failure.
                        rewardVideoCallback.onFail(-5, adError.a() + adError.b());
                    }
                }

                @Override
                public void c(b_2 adInfo) {
                    LogInfo.debug("onRewardedVideoAdClosed ");
                    AgentBridge.onAdClosed();
                    AgentBridge.onAdClosed("RVideo");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onAdClose();
                    }
                }

                @Override
                public void d(b_2 adInfo) {
                    LogInfo.debug("onRewardedVideoAdPlayClicked");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onAdClick();
                    }
                    AdOperateManager.getInstance().reportClick(positionName, rewardVideoAdSid);
                    AgentBridge.onRewardVideoClick();
                }

                @Override
                public void e(b_2 adInfo) {
                    LogInfo.debug("onReward");
                    if (rewardVideoCallback != null) {
                        // Uses positionName from the latest show call and an empty second
                        // argument.
                        rewardVideoCallback.onReward(positionName, "", adInfo.a());
                    }

                }
            });
        }
        // The request is reported before the load call starts.
        AdOperateManager.getInstance().reportRequest(rewardVideoAdSid);
        rewardVideoAd.a();
    }

    @Override
    public boolean isRewardVideoReady() {
        LogInfo.debug("mRewardVideoAd:" + rewardVideoAd);
        if (rewardVideoAd != null) {
            LogInfo.debug("mRewardVideoAd isAdReady:" + rewardVideoAd.b());
        }
        return rewardVideoAd != null && rewardVideoAd.b();
    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback) {
        this.positionName = positionName;
        this.rewardVideoCallback = rewardVideoCallback;
        // Like showInterstitial, it does nothing visible when no ad is ready.
        if (rewardVideoAd != null && rewardVideoAd.b()) {
            rewardVideoAd.a(SdkInfo.getActivity());
        }
    }

    @Override
    public void showBanner(JSONObject params, ViewGroup appBannerContainer, FrameLayout bannerLayout) {
        String codeId = params.optString("codeId");
        positionName = params.optString("positionName");
        adSid = params.optString("adSid");
        // The request is counted before the old banner is removed and before the new view exists.
        AdOperateManager.getInstance().reportRequest(adSid);
        // Each call adds a new view; the one shown before is removed first, from its own layout.
        destroyBanner();
        this.bannerContainer = appBannerContainer;
        this.bannerLayout = bannerLayout;
        bannerView = new c_2(SdkInfo.getActivity());
        // Full screen width by 55dp; at density 3.0 the height is 55*3+0.5 = 165.5, which
        // truncates to 165 px.
        int w = SdkInfo.getActivity().getResources().getDisplayMetrics().widthPixels;
        int h = dp2px(55.0F);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        // The view is attached before its listener and placement id are set and before loading
        // starts.
        this.bannerLayout.addView(bannerView);
        bannerView.setBannerAdListener(new com.anythink.a.b.b_2() {
            @Override
            public void a() {
                LogInfo.debug("onBannerLoaded");
                AdOperateManager.getInstance().reportLoaded(adSid);
                AgentBridge.onBannerLoaded("topOn", "Banner");

            }

            @Override
            public void a(p adError) {
                LogInfo.error("onBannerFailed：" + adError.e());
                // A failure is not reported to AdOperateManager; it hands positionName and the app
                // container to AgentBridge.
                AgentBridge.onBannerFailed(positionName, bannerContainer);
            }

            @Override
            public void a(b_2 adInfo) {
                LogInfo.debug("onBannerClicked");
                AdOperateManager.getInstance().reportClick(positionName, adSid);
            }

            @Override
            public void b(b_2 adInfo) {
                LogInfo.debug("onBannerShow");
                AdOperateManager.getInstance().reportShow(positionName, adSid);
            }

            @Override
            public void c(b_2 adInfo) {
                LogInfo.debug("onBannerClose");
                // Reads the field when the listener fires, so after another showBanner it empties
                // the newer layout.
                CacheTopOnUtil.this.bannerLayout.removeAllViews();
            }

            @Override
            public void d(b_2 adInfo) {
                LogInfo.debug("onBannerAutoRefreshed");

            }

            @Override
            public void b(p adError) {
                LogInfo.debug("onBannerAutoRefreshFail");

            }
        });
        // The placement id must be set before the load call that follows.
        bannerView.setPlacementId(codeId);
        bannerView.a();
    }

    public int dp2px(float dp) {
        // Adds 0.5 before truncating, which rounds to nearest: 55dp at density 2.75 gives
        // 151.25+0.5, which becomes 151.
        return (int) (dp * SdkInfo.getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void destroyBanner() {
        LogInfo.debug("destroy banner:" + bannerLayout);
        // Null before the first showBanner, so nothing happens then, and bannerView is cleared
        // only when a layout exists.
        if (bannerLayout != null) {
            // Removes every child of the layout, not just the banner view.
            bannerLayout.removeAllViews();
            bannerView = null;
        }
    }

    /**
     * Empty: no request is reported and AgentBridge gets no load event.
     */
    @Override
    public void loadFullScreenVideo(JSONObject params) {
    }

    @Override
    public void showSplash(JSONObject params) {
        String codeId = params.optString("codeId");
        positionName = params.optString("positionName");
        adSid = params.optString("adSid");
        AdOperateManager.getInstance().reportRequest(adSid);
        // Everything the splash needs goes through these extras, including the static values
        // shared by all instances.
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("pos_id", codeId);
        intent.putExtra("positionName", positionName);
        intent.putExtra("adSid", adSid);
        intent.putExtra("csjAppId", csjAppId);
        intent.putExtra("csjPlacementId", csjPlacementId);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public void loadNative(JSONObject params) {
        String codeId = params.optString("codeId");
        adSid = params.optString("adSid");
        // A new object is created on every call, and it is not ready until it loads.
        nativeLoaded = false;
        nativeAd = new com.anythink.nativead.api.a_2(SdkInfo.getActivity(), codeId, new com.anythink.nativead.api.c_2() {
            @Override
            public void a() {
                nativeLoaded = true;
                AdOperateManager.getInstance().reportLoaded(adSid);
                AgentBridge.onAdLoaded("topOn", "Msg");
                LogInfo.debug("topon onNativeAdLoaded");

            }

            @Override
            public void a(p adError) {
                LogInfo.error("topon onNativeAdLoadFail:" + adError.e());
                AgentBridge.onAdLoadFailed("topOn", "Msg");
            }
        });
        if (nativeAd != null) {
            Map<String, Object> localMap = new HashMap<>();
            // SdkInfo sizes are converted from dp to pixels; 300 dp at density 2.0 becomes 600 px.
            localMap.put("key_width", dp2px(SdkInfo.getNativeWidth()));
            localMap.put("key_height", dp2px(SdkInfo.getNativeHeight()));
            nativeAd.a(localMap);
            nativeAd.a();
            // The request is reported after the load call, as for the interstitial.
            AdOperateManager.getInstance().reportRequest(adSid);

        }
    }

    @Override
    public boolean isNativeReady() {
        // A failed load leaves nativeLoaded false, so an existing object alone does not count as
        // ready.
        return nativeAd != null && nativeLoaded;
    }

    @Override
    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    @Override
    public void setRewardEnabled(boolean rewardEnabled) {
        this.rewardEnabled = rewardEnabled;
    }

    @Override
    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    @Override
    public void setSplashEnabled(boolean splashEnabled) {
        this.splashEnabled = splashEnabled;
    }

    /**
     * Non-static inner class; owner links a renderer to the instance whose native fields
     * NativeDemoRenderClickListener clears.
     */
    public class NativeDemoRender {
        CacheTopOnUtil owner;
    }
}
