package com.obnorex.merge;

/**
 * Result of a channel login (see agent.ChannelUtil).
 */
public interface LoginCallback {
}
