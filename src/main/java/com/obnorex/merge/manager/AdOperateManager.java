/*
 * Records each funnel step of an ad slot as a LogInfo debug line; it keeps no counts or other
 * state.
 */
package com.obnorex.merge.manager;

import com.obnorex.merge.util.LogInfo;

/**
 * The ad funnel of each slot (adSid): requested, loaded, shown, clicked. Each step is logged.
 */
public class AdOperateManager {
    /**
     * Created eagerly with the class, so getInstance needs no locking and every caller gets the
     * same object.
     */
    private static final AdOperateManager instance = new AdOperateManager();

    public static AdOperateManager getInstance() {
        return instance;
    }

    public void reportRequest(String adSid) {
        LogInfo.debug("ad request " + adSid);
    }

    public void reportLoaded(String adSid) {
        LogInfo.debug("ad loaded " + adSid);
    }

    public void reportShow(String positionName, String adSid) {
        LogInfo.debug("ad show " + positionName + " " + adSid);
    }

    public void reportClick(String positionName, String adSid) {
        LogInfo.debug("ad click " + positionName + " " + adSid);
    }
}
