// Stand-in for the ByteDance content SDK (not served): a widget whose page the app hosts.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
