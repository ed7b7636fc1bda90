package com.obnorex.merge;

/**
 * Result of a channel payment (see agent.ChannelUtil).
 */
public interface PayCallback {
}
