package com.obnorex.merge.agent.topon;

import android.view.View;

import com.obnorex.merge.agent.AgentBridge;

class CacheTopOnHalfUtil$NativeDemoRender$1 implements View.OnClickListener {
    CacheTopOnHalfUtil.NativeDemoRender render;

    /**
     * render and its owner must be set before a click, or the field reads throw. The container is
     * cleared if present, the bridge is always notified, and then messageCallback is called if
     * set.
     */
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
