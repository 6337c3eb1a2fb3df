package com.jaltalor.ad;

/**
 * 广告回调；各广告位的叫法：onDone、onDismissed 即 onClosed，onFailure 即 onError
 */
public interface AdCallback {
    void onLoaded();

    void onShown();

    void onClicked();

    void onClosed();

    void onError(int code, String msg);

    default void onDone() {
        onClosed();
    }

    default void onDismissed() {
        onClosed();
    }

    default void onFailure(int code, String msg) {
        onError(code, msg);
    }
}
