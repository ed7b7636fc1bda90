/*
 * Adapts one ad network's interstitial, reward video, banner, splash and native formats to the
 * CacheAdUtil contract. Load and show calls read codeId and adSid from a JSON config, attach an
 * anonymous listener, start the request and count it through AdOperateManager. The listeners then
 * report loads, shows and clicks there and forward load, close and show events to AgentBridge.
 * Show calls store the caller's position name and callback in fields before showing, because the
 * listeners read those fields later. Splash builds no ad object here and hands its config to
 * SplashActivity.
 */
package com.obnorex.merge.agent.topon;

import android.content.Intent;
import android.os.Build;
import android.view.View;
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
 * Ad adapter labelled "topOnHalf" in every AgentBridge load event. One instance keeps one ad
 * object per format, and the listeners read positionName, the format's adSid and the callbacks
 * when each event fires, so the most recent load or show call decides what gets reported.
 */
public class CacheTopOnHalfUtil implements CacheAdUtil {

    /**
     * Replaced by a fresh view on every showBanner, and cleared by destroyBanner once a layout has
     * been stored.
     */
    c_2 bannerView;
    /**
     * Never gets the banner as a child; it is only handed to AgentBridge.onBannerFailed when the
     * banner fails.
     */
    ViewGroup bannerContainer;
    /**
     * Kept across loads; isInterstitialReady and showInterstitial both act on this single object.
     */
    a_2 interstitialAd;
    com.anythink.c.b.a_2 rewardVideoAd;
    /**
     * Unlike the interstitial and reward objects, this is rebuilt on every loadNative.
     */
    com.anythink.nativead.api.a_2 nativeAd;
    /**
     * Emptied by NativeDemoRenderClickListener when the close button is clicked.
     */
    FrameLayout nativeContainer;
    FrameLayout bannerLayout;
    /**
     * False from the start of each loadNative until that load's success callback runs;
     * isNativeReady needs it true.
     */
    boolean nativeLoaded = false;

    /**
     * These two flags are only stored and returned; nothing in this class acts on them.
     */
    private boolean paused;
    private boolean visible;

    /**
     * Read only by the native close click listener.
     */
    MessageCallback messageCallback;
    RewardVideoCallback rewardVideoCallback;
    InterstitialCallback interstitialCallback;
    /**
     * Shared by every format: banner and splash set it from their JSON, while the show methods set
     * it from their argument. After showRewardVideo("a") and then showBanner with positionName
     * "b", a later reward click reports "b".
     */
    String positionName;
    /**
     * Shared by banner, splash and native, while interstitial and reward video keep their own sid
     * fields.
     */
    String adSid;
    String interstitialAdSid;
    String rewardVideoAdSid;
    /**
     * Static, so shared by all instances, and null until assigned; showSplash passes both values
     * unchanged as intent extras.
     */
    static String csjAppId;
    static String csjPlacementId;


    @Override
    public void initSdk(JSONObject jsonObject) {
        String appId = jsonObject.optString("appId");
        String appKey = jsonObject.optString("appKey");
        if (!CacheTopOnUtil.sdkInitialized) {
            CacheTopOnUtil.sdkInitialized = true;
            // Every context-taking call gets the application context rather than the activity, and
            // the channel map is passed before the appId and appKey call.
            n.b(SdkInfo.getActivity().getApplicationContext());
            HashMap<String, Object> customMap = new HashMap<String, Object>();
            customMap.put("channel", SdkInfo.getChannel());
            n.a(customMap);
            n.a(SdkInfo.getActivity().getApplicationContext(), appId, appKey);
        }
    }

    @Override
    public void loadInterstitial(JSONObject jsonObject) {
        String codeId = jsonObject.optString("codeId");
        // Overwritten on every interstitial load, so its events report the most recently loaded
        // interstitial slot.
        interstitialAdSid = jsonObject.optString("adSid");
        // codeId only matters here, on the first load; later loads reuse the existing object even
        // if their codeId differs.
        if (interstitialAd == null) {
            interstitialAd = new a_2(SdkInfo.getActivity(), codeId);
            // The listener is attached once, together with the object, so repeated loads never
            // stack extra listeners.
            interstitialAd.a(new com.anythink.b.b.c_2() {
                @Override
                public void a(b_2 adInfo) {
                    LogInfo.info("onInterstitialAdVideoStart");
                }

                @Override
                public void b(b_2 adInfo) {
                    LogInfo.info("onInterstitialAdVideoEnd");
                }

                // The caller's callback hears the close first, then the untyped AgentBridge close,
                // then the "Interstitial" one.
                @Override
                public void c(b_2 adInfo) {
                    LogInfo.info("onInterstitialAdClose");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClose();
                    }
                    AgentBridge.onAdClosed();
                    AgentBridge.onAdClosed("Interstitial");
                }

                @Override
                public void d(b_2 adInfo) {
                    LogInfo.info("onInterstitialAdClicked");
                    AdOperateManager.getInstance().reportClick(positionName, interstitialAdSid);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClick();
                    }
                }

                // adInfo.a() is passed on as-is to both the caller's onAdShow and
                // AgentBridge.onInterstitialShow.
                @Override
                public void e(b_2 adInfo) {
                    LogInfo.info("onInterstitialAdShow");
                    AdOperateManager.getInstance().reportShow(positionName, interstitialAdSid);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdShow(adInfo.a());
                    }
                    AgentBridge.onInterstitialShow(adInfo.a());
                }

                // Only the caller's callback hears this error; unlike a load failure, neither
                // AdOperateManager nor AgentBridge is told.
                @Override
                public void b(p adError) {
                    LogInfo.info("onInterstitialAdVideoError");
                    if (interstitialCallback !=null){
                        interstitialCallback.onAdError(adError.a());
                    }
                }

                @Override
                public void a() {
                    LogInfo.info("onInterstitialAdLoaded");
                    AdOperateManager.getInstance().reportLoaded(interstitialAdSid);
                    AgentBridge.onAdLoaded("topOnHalf","Interstitial");
                }

                // Both error parts are logged, but only AgentBridge is told; AdOperateManager gets
                // no failure report.
                @Override
                public void a(p adError) {
                    LogInfo.error("onInterstitialAdLoadFail:" + adError.a() + " " + adError.b());
                    AgentBridge.onAdLoadFailed("topOnHalf","Interstitial");

                }
            });
        }

        // The request is counted after the load call, whereas loadRewardVideo counts it before.
        interstitialAd.a();
        AdOperateManager.getInstance().reportRequest(interstitialAdSid);
    }

    @Override
    public boolean isInterstitialReady() {
        LogInfo.info("mInterstitialAd:" + interstitialAd);
        if (interstitialAd != null) {
            LogInfo.info("mInterstitialAd isAdReady:" + interstitialAd.b());
        }
        return interstitialAd != null && interstitialAd.b();
    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback interstitialCallback) {
        this.positionName = positionName;
        this.interstitialCallback = interstitialCallback;
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.a(SdkInfo.getActivity());
        }
    }

    @Override
    public void loadRewardVideo(JSONObject jsonObject) {
        String codeId = jsonObject.optString("codeId");
        rewardVideoAdSid = jsonObject.optString("adSid");
        if (rewardVideoAd == null) {
            rewardVideoAd = new com.anythink.c.b.a_2(SdkInfo.getActivity(), codeId);
            //配置奖励发放信息，主要是userId参数的配置，userId请根据自己的应用规则定义，userData请根据自己的需求定义
            Map extraMap = new HashMap();
            // For example, app id "100" and user id "42" give "100_42".
            extraMap.put("user_id", SdkManager.getAppId() + "_" + SdkManager.getUserId());
            // Q is API level 29: from 29 up the custom data carries the oaid, and below it the
            // imei, each with its prefix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                extraMap.put("user_custom_data", "oaid_" + SdkManager.getOaid());
            } else {
                extraMap.put("user_custom_data", "imei_" + SdkManager.getImei());
            }
            rewardVideoAd.a(extraMap);

            rewardVideoAd.a(new com.anythink.c.b.c_2() {
                @Override
                public void a() {
                    LogInfo.info("onRewardedVideoAdLoaded");
                    AdOperateManager.getInstance().reportLoaded(rewardVideoAdSid);
                    AgentBridge.onAdLoaded("topOnHalf","RVideo");
                }

                @Override
                public void a(p adError) {
                    LogInfo.error("onRewardedVideoAdFailed error:" + adError.a() + " " + adError.b());
                    AgentBridge.onAdLoadFailed("topOnHalf","RVideo");
                }

                // This callback counts as the show: the caller's onAdShow runs, then the show
                // report, then AgentBridge.onRewardVideoShow.
                @Override
                public void a(b_2 adInfo) {
                    LogInfo.info("onRewardedVideoAdPlayStart");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onAdShow(adInfo.a());
                    }
                    AdOperateManager.getInstance().reportShow(positionName, rewardVideoAdSid);
                    LogInfo.info("ecpm:" + adInfo.a());
                    LogInfo.info("ATAdInfo:" + adInfo);

                    //播放开始
                    AgentBridge.onRewardVideoShow(adInfo.a());

                }

                @Override
                public void b(b_2 adInfo) {
                    LogInfo.info("onRewardedVideoAdPlayEnd");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onVideoComplete();
                    }
                }

                // Only the caller's callback is told, with the fixed code -5; nothing goes to
                // AgentBridge or AdOperateManager.
                @Override
                public void a(p adError, b_2 adInfo) {
                    LogInfo.info("onRewardedVideoAdPlayFailed error:" + adError.e());
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onFail(-5, adError.a() + adError.b());
                    }

                }

                // The order here is the reverse of the interstitial close: both AgentBridge hooks
                // run before the caller's onAdClose.
                @Override
                public void c(b_2 adInfo) {
                    LogInfo.info("onRewardedVideoAdClosed ");
                    //奖励视频关闭
                    AgentBridge.onAdClosed();
                    AgentBridge.onAdClosed("RVideo");

                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onAdClose();
                    }
                }

                // The caller's callback runs first, then the click report, then AgentBridge.
                @Override
                public void d(b_2 adInfo) {
                    LogInfo.info("onRewardedVideoAdPlayClicked");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onAdClick();
                    }
                    //奖励视频点击
                    AdOperateManager.getInstance().reportClick(positionName, rewardVideoAdSid);
                    AgentBridge.onRewardVideoClick();

                }

                // The reward carries the stored positionName, an empty string and adInfo.a().
                @Override
                public void e(b_2 adInfo) {
                    LogInfo.info("onReward");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onReward(positionName, "", adInfo.a());
                    }
                }

            });
        }
        // Counted before the load call starts.
        AdOperateManager.getInstance().reportRequest(rewardVideoAdSid);
        rewardVideoAd.a();
    }

    @Override
    public boolean isRewardVideoReady() {
        LogInfo.info("mRewardVideoAd:" + rewardVideoAd);
        if (rewardVideoAd != null) {
            LogInfo.info("mRewardVideoAd isAdReady:" + rewardVideoAd.b());
        }
        return rewardVideoAd != null && rewardVideoAd.b();
    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback) {
        this.positionName = positionName;
        this.rewardVideoCallback = rewardVideoCallback;
        if (rewardVideoAd != null && rewardVideoAd.b()) {
            rewardVideoAd.a(SdkInfo.getActivity());
        }
    }

    @Override
    public void loadExtraAd(JSONObject jsonObject) {

    }

    @Override
    public void showBanner(JSONObject jsonObject, ViewGroup bannerContainer, FrameLayout bannerLayout) {
        String codeId = jsonObject.optString("codeId");
        positionName = jsonObject.optString("positionName");
        adSid = jsonObject.optString("adSid");
        AdOperateManager.getInstance().reportRequest(adSid);
        // The banner shown before is removed first, from its own layout.
        destroyBanner();
        this.bannerContainer = bannerContainer;
        this.bannerLayout = bannerLayout;

        // The view is added to the layout before its listener is set and before it loads.
        bannerView = new c_2(SdkInfo.getActivity());
        this.bannerLayout.addView(bannerView);
        bannerView.setBannerAdListener(new com.anythink.a.b.b_2() {
            @Override
            public void b(b_2 adInfo) {
                LogInfo.info("onBannerShow");
                AdOperateManager.getInstance().reportShow(positionName, adSid);
            }

            // Every child of the currently stored layout is removed, which may be a newer layout
            // than the one this banner was added to.
            @Override
            public void c(b_2 adInfo) {
                LogInfo.info("onBannerClose");
                CacheTopOnHalfUtil.this.bannerLayout.removeAllViews();
            }

            @Override
            public void d(b_2 adInfo) {
                LogInfo.info("onBannerAutoRefreshed");
            }

            @Override
            public void b(p adError) {
                LogInfo.info("onBannerAutoRefreshFail");
            }

            // Hands the stored container to AgentBridge so it can react to the failure;
            // AdOperateManager gets no failure report.
            @Override
            public void a(p adError) {
                LogInfo.error("onBannerFailed：" + adError.e());
                AgentBridge.onBannerFailed(positionName, CacheTopOnHalfUtil.this.bannerContainer);

            }

            // Uses AgentBridge.onBannerLoaded rather than onAdLoaded, with the "Banner" label.
            @Override
            public void a() {
                LogInfo.info("onBannerLoaded");
                AdOperateManager.getInstance().reportLoaded(adSid);
                AgentBridge.onBannerLoaded("topOnHalf","Banner");
            }

            @Override
            public void a(b_2 adInfo) {
                LogInfo.info("onBannerClicked");
                AdOperateManager.getInstance().reportClick(positionName, adSid);
            }

        });

        //配置ID
        bannerView.setPlacementId(codeId);
        // The load is started only after the placement id has been set on the view.
        bannerView.a();
    }

    /**
     * Holds the adapter that the close listener acts on. owner must be set before any click,
     * because onClick dereferences it without a check.
     */
    public class NativeDemoRender {
        CacheTopOnHalfUtil owner;
    }

    /** The close button's listener of a native ad. */
    static class NativeDemoRenderClickListener implements View.OnClickListener {
        CacheTopOnHalfUtil.NativeDemoRender render;

        @Override
        public void onClick(View view) {
            if (render.owner.nativeContainer != null) {
                render.owner.nativeContainer.removeAllViews();
            }
            AgentBridge.onAdClosed();
            if (render.owner.messageCallback != null) {
                render.owner.messageCallback.onAdClose();
            }
        }
    }

    /**
     * dp转换成px
     */
    public int dip2px(float dpVal) {
        return (int) (dpVal * SdkInfo.getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void destroyBanner() {
        LogInfo.info("destroy banner:" + bannerLayout);
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerView = null;
        }
    }

    @Override
    public void showSplash(JSONObject jsonObject) {
        String codeId = jsonObject.optString("codeId");
        positionName = jsonObject.optString("positionName");
        adSid = jsonObject.optString("adSid");
        AdOperateManager.getInstance().reportRequest(adSid);

        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("pos_id", codeId);
        intent.putExtra("positionName", positionName);
        intent.putExtra("adSid", adSid);
        intent.putExtra("csjAppId", csjAppId);
        intent.putExtra("csjPlacementId", csjPlacementId);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public void loadNative(JSONObject jsonObject) {
        String codeId = jsonObject.optString("codeId");
        adSid = jsonObject.optString("adSid");
        // A new native ad and listener replace the previous one on every call; it is not ready
        // until it loads.
        nativeLoaded = false;
        nativeAd = new com.anythink.nativead.api.a_2(SdkInfo.getActivity(), codeId, new com.anythink.nativead.api.c_2() {
            // On failure nativeLoaded stays false, so isNativeReady keeps returning false until a
            // later load succeeds.
            @Override
            public void a(p adError) {
                LogInfo.error("topon half onNativeAdLoadFail:" + adError.e());
                AgentBridge.onAdLoadFailed("topOnHalf","Msg");
            }

            @Override
            public void a() {
                // The flag is set before the AgentBridge event, so a handler that checks
                // isNativeReady on that event sees true.
                nativeLoaded = true;
                AdOperateManager.getInstance().reportLoaded(adSid);
                AgentBridge.onAdLoaded("topOnHalf","Msg");
                LogInfo.info("topon half onNativeAdLoaded");

            }


        });
        if (nativeAd != null) {
            Map<String, Object> localExtra = new HashMap<>();

            //设置图片的大小，注意设置图片大小
            localExtra.put("key_width", dip2px(SdkInfo.getNativeWidth()));
            localExtra.put("key_height", dip2px(SdkInfo.getNativeHeight()));

            nativeAd.a(localExtra);
            nativeAd.a();//加载原生广告
            // Counted after the load call starts, as for interstitials.
            AdOperateManager.getInstance().reportRequest(adSid);
        }
    }


    @Override
    public boolean isNativeReady() {
        return nativeAd != null && nativeLoaded;
    }


    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
