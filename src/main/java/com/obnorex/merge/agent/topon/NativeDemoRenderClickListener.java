/*
 * On a click, empties the owner's native container if one is set, then sends a general close to
 * AgentBridge and, when present, to the owner's message callback.
 */
package com.obnorex.merge.agent.topon;

import android.view.View;

import com.obnorex.merge.agent.AgentBridge;

class NativeDemoRenderClickListener implements View.OnClickListener {
    CacheTopOnUtil.NativeDemoRender renderer;

    @Override
    public void onClick(View v) {
        if (renderer.owner.nativeContainer != null) {
            renderer.owner.nativeContainer.removeAllViews();
        }
        AgentBridge.onAdClosed();
        if (renderer.owner.messageCallback != null) {
            renderer.owner.messageCallback.onAdClose();
        }
    }
}
