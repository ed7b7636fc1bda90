// Stand-in for the ByteDance content SDK (not served): one news item as the listener sees it.
package com.bytedance.sdk.dp;

public interface IDPNativeData {
    long getGroupId();

    boolean isLike();

    boolean isFavor();
}
