/*
 * Shows a full-screen splash ad from the mediation SDK's MMAdSplash inside a given FrameLayout and
 * reports its life cycle to an AdCallback. load builds an MMAdConfig sized to the activity's
 * display, makes the container visible, and registers a listener. The listener's events update the
 * loadState, available and showing flags inherited from AdSlotBase, and most of them post
 * callbacks and resets to mainHandler. reset empties and hides the container, and isAvailable
 * folds in the expiry check.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.DebugLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashAd extends AdSlotBase {

    private final FrameLayout container;
    protected MMAdSplash splashAd;

    /**
     * Sets the base fields again after super. expireMillis bounds how long a loaded ad stays
     * usable in isExpired, and a null container makes load return before any request.
     */
    public SplashAd(String slotTag, String adUnitId, long expireMillis, FrameLayout container) {
        super(slotTag, adUnitId);
        this.slotTag = slotTag;
        this.adUnitId = adUnitId;
        this.expireMillis = expireMillis;
        this.container = container;
    }

    @Override
    public void load(AdCallback cb) {
        // The callback is stored before the null-container check, so later listener events and
        // notifyResult use the latest caller even when no request is sent.
        this.callback = cb;
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + slotTag + StringDecoder.decode(new byte[]{}, "") + adUnitId);

        if (container == null) {
            return;
        }

        // A request older than requestIntervalMillis is treated as stale. For example, with an
        // interval of 10000 ms and the last request 12000 ms ago, loadState drops to 0 and a new
        // load runs even if the old one never answered; otherwise a state of 1 blocks duplicate
        // requests.
        long now = System.currentTimeMillis();
        if (now - lastRequestMillis > requestIntervalMillis) {
            loadState = 0;
        }
        if (loadState == 1) {
            DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // The timestamp and state are set before the SDK call, so a second load arriving while
        // this request is pending is rejected.
        lastRequestMillis = now;
        loadState = 1;
        DisplayMetrics dm = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = dm.heightPixels;
        adConfig.imageWidth = dm.widthPixels;
        //广告加载超时时间
        adConfig.splashAdTimeOut = 5000;
        adConfig.setSplashActivity(AdManager.getInstance().getActivity());
        adConfig.setSplashContainer(container);
        // The container is made visible before loading because it is handed to the SDK as the
        // splash container; an error or reset hides it again.
        container.setVisibility(View.VISIBLE);
        splashAd = new MMAdSplash(App.getInstance(), adUnitId);
        // onCreate is called on each fresh instance before load.
        splashAd.onCreate();
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

            // Skipping calls the load argument cb directly on the listener's thread, without
            // posting to mainHandler or resetting the slot.
            @Override
            public void onAdSkip() {
                DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
                if (cb != null) {
                    cb.onClosed();
                }
            }

            /**
             * 广告物料加载失败的回调
             * @param mmAdError error
             */
            @Override
            public void onError(MMAdError mmAdError) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + mmAdError.errorMessage);
                // An error sets loadState to 3, which is not 1, so the next load is allowed right
                // away.
                available = false;
                loadState = 3;
                mainHandler.post(() -> notifyError(mmAdError));
            }

            private void notifyError(MMAdError error) {
                container.setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onError(error.errorCode, error.errorMessage);
                }
            }

            /**
             * 广告展示回调
             */
            @Override
            public void onAdShow() {
                DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
                trackAdShow(StringDecoder.decode(new byte[]{}, "") + slotTag);
                // showing is set before the post, so isShowing is already true while the shown
                // callback waits on the main thread.
                showing = true;
                if (callback != null) {
                    mainHandler.post(this::notifyShown);
                }
            }

            private void notifyShown() {
                callback.onShown();
            }

            /**
             * 广告点击回调
             */
            @Override
            public void onAdClicked() {
                DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
                // A click clears available and showing, resets the slot on the main thread, then
                // reports event 4 for this unit.
                available = false;
                showing = false;
                mainHandler.post(this::resetFromClick);
                AdConfigLoader.reportEvent(adUnitId, 4);
            }

            private void resetFromClick() {
                SplashAd.this.reset();
            }

            /**
             * 广告关闭的回调
             */
            @Override
            public void onAdDismissed() {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                // The close callback is posted before the reset, and the handler runs posts in
                // order, so onClosed runs before the container is cleared and hidden.
                available = false;
                showing = false;
                if (callback != null) {
                    mainHandler.post(this::notifyClosed);
                }
                mainHandler.post(this::resetFromDismiss);
                AdConfigLoader.reportEvent(adUnitId, 5);
            }

            private void notifyClosed() {
                callback.onClosed();
            }

            private void resetFromDismiss() {
                SplashAd.this.reset();
            }
        });
    }

    @Override
    public void logState() {
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + slotTag
                + StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    protected void notifyResult(boolean available, AdCallback cb) {
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + slotTag + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // A reload happens only when the result is available; false does nothing here.
        if (available) {
            load(cb);
        }
    }

    @Override
    public void reset() {
        // Returning loadState to 0 lets the next load skip the throttle, and emptying the
        // container keeps an old ad view from reappearing.
        loadState = 0;
        showing = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Expiry applies only once loadedAtMillis is positive. For example, with expireMillis
        // 30000 and loadedAtMillis 31000 ms in the past, this returns true; with loadedAtMillis 0
        // it never expires.
        if (loadedAtMillis > 0 && now - loadedAtMillis > expireMillis) {
            DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Expiry clears available, and this method never sets it back to true.
        if (isExpired()) {
            available = false;
        }
        return available;
    }
}
