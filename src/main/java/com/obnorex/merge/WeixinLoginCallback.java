package com.obnorex.merge;

/**
 * Result of a WeChat login, called on the main thread.
 */
public interface WeixinLoginCallback {
    void onSuccess(String nickName, String headImgUrl, String openID);

    void onFailure(int code, String message);
}
