/*
 * showAd covers the content, then posts onAdShown and onAdVideoComplete in one task; close calls
 * onAdClosed; onAdRenderFail is never called.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitialad;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.StandInAds;

/**
 * Stand-in for the ad service's full-screen interstitial: shown over the activity, it reports shown, then
 * the video complete; its close control closes it.
 */
public class MMFullScreenInterstitialAd {

    private FullScreenInterstitialAdInteractionListener listener;
    private View view;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        view = StandInAds.showFullScreen(activity, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
        StandInAds.post(() -> {
            listener.onAdShown(this);
            listener.onAdVideoComplete(this);
        });
    }

    public void destroy() {
        StandInAds.remove(view);
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }
}
