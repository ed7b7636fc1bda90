// Stand-in for the ByteDance content SDK (not served): the news page's events. The stand-in page
// reports request start/success, item click, like and favour; the rest have no source here.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public interface IDPNewsListener {
    void onDPRefreshFinish();

    void onDPNewsItemClick(Map<String, Object> map);

    void onDPVideoPlay(Map<String, Object> map);

    void onDPVideoPause(Map<String, Object> map);

    void onDPVideoContinue(Map<String, Object> map);

    void onDPVideoOver(Map<String, Object> map);

    void onDPNewsDetailEnter(Map<String, Object> map);

    void onDPNewsDetailExit(Map<String, Object> map);

    void onDPRequestStart(Map<String, Object> map);

    void onDPRequestSuccess(List<Map<String, Object>> list);

    void onDPRequestFail(int code, String msg, Map<String, Object> map);

    void onDPNewsScrollTop(Map<String, Object> map);

    void onDPNewsLike(Map<String, Object> map, IDPNativeData data);

    void onDPNewsFavor(Map<String, Object> map, IDPNativeData data);
}
