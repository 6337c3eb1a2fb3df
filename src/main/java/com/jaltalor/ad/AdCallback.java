/*
 * Receives an ad slot's load, show, click, close and error events.
 */
package com.jaltalor.ad;

/**
 * 广告回调
 */
public interface AdCallback {
    void onLoaded();

    void onShown();

    void onClicked();

    void onClosed();

    void onError(int code, String msg);
}
