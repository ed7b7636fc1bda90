/*
 * Contract for a channel login, reported through LoginCallback, and for paying for an item by id,
 * price, name, description and extra data, reported through PayCallback.
 */
package com.obnorex.merge.agent;

import android.app.Activity;

import com.obnorex.merge.LoginCallback;
import com.obnorex.merge.PayCallback;

public interface ChannelUtil {

    void login(Activity activity, LoginCallback loginCallback);

    void pay(Activity activity, String itemId, int price, String itemName, String itemDesc, String extra, PayCallback payCallback);

}
