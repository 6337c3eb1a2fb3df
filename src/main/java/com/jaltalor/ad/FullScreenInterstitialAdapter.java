/*
 * Loads and shows a Xiaomi mediation full-screen interstitial for one ad id. loadAd sizes the
 * request from the current activity's display in dp, keeps the loaded ad and reports the outcome
 * through loadSucceeded or loadFailed. showAd either starts a load that shows on arrival or, when
 * ready, wires the interaction events back to the base class and AdManager. reset destroys the
 * held ad and sets loadState to 0, so the next request loads again.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitialad.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitialad.MMFullScreenInterstitialAd;

/**
 * 全屏插屏广告；fullScreen 为 false 时是全屏广告位里的信息流，只定宽度
 */
public class FullScreenInterstitialAdapter extends AdSlotBase {

    private final boolean fullScreen;
    private MMFullScreenInterstitialAd interstitialAd;

    public FullScreenInterstitialAdapter(String positionId, String adId, long expireMillis, boolean fullScreen) {
        super(positionId, adId);
        this.expireMillis = expireMillis;
        this.fullScreen = fullScreen;
    }

    @Override
    protected void loadAd(boolean showOnLoad, AdCallback callback) {
        // A request during a load starts nothing new; if it wants a show, its callback replaces
        // any earlier parked one.
        if (loadState == 1) {
            if (showOnLoad) showWhenLoaded = callback;
            return;
        }
        loadState = 1;
        DisplayMetrics dm = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Pixels divided by density give dp, e.g. 1080 px at density 3.0 gives 360.
        adConfig.viewWidth = (int) (dm.widthPixels / dm.density);
        // In the feed variant only the width is set.
        if (fullScreen) {
            adConfig.viewHeight = (int) (dm.heightPixels / dm.density);
        }
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(App.getInstance(), adId);
        interstitial.onCreate();
        interstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                interstitialAd = ad;
                loadSucceeded(showOnLoad, callback);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                loadFailed(error, callback);
            }
        });
    }

    @Override
    public void showAd(AdCallback callback) {
        // Not loaded, or expired: load now and show when the load succeeds.
        if (!isReady()) {
            loadAd(true, callback);
            return;
        }
        // Cleared before showing, so isReady won't offer the same ad again; a later show loads a
        // fresh one.
        available = false;
        interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                adShown(callback);
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                adClicked(callback);
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                // Closing resets the slot, which destroys the ad, and then tells AdManager the ad
                // is finished.
                adClosed(callback);
                AdManager.getInstance().onAdFinished();
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message) {
                // A render failure reports event 2 and clears the slot but bypasses loadFailed, so
                // a parked show is not notified here.
                AdConfigLoader.reportEventWithParam(adId, 2, message);
                reset();
                if (callback != null) callback.onError(code, message);
                AdManager.getInstance().onAdFailed();
            }
        });
        interstitialAd.showAd(AdManager.getInstance().getActivity());
    }

    @Override
    public void reset() {
        showing = false;
        loadState = 0;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
