/*
 * Loads a banner through the Xiaomi mediation SDK into a fixed container and shows it there. It
 * follows the interstitial's pattern: one load at a time with a parked show, the loaded ad kept,
 * outcomes and events forwarded to the base class, and reset destroying the ad and setting
 * loadState back to 0.
 */
package com.jaltalor.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;
import com.xiaomi.ad.mediation.bannerad.MMBannerAd;

import java.util.List;

/**
 * Banner广告，展示在给定的容器里
 */
public class MediationBannerAd extends AdSlotBase {

    private final FrameLayout container;
    private MMBannerAd bannerAd;

    public MediationBannerAd(String positionId, String adId, long expireMillis, FrameLayout container) {
        super(positionId, adId);
        this.expireMillis = expireMillis;
        this.container = container;
    }

    @Override
    protected void loadAd(boolean showOnLoad, AdCallback callback) {
        // With no container the request is dropped: no load starts and the callback never hears
        // back.
        if (container == null) return;
        if (loadState == 1) {
            if (showOnLoad) showWhenLoaded = callback;
            return;
        }
        loadState = 1;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setBannerContainer(container);
        MMAdBanner banner = new MMAdBanner(App.getInstance(), adId);
        banner.onCreate();
        banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // Only the first banner of the returned list is kept.
                bannerAd = list.get(0);
                loadSucceeded(showOnLoad, callback);
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                loadFailed(error, callback);
            }
        });
    }

    @Override
    public void showAd(AdCallback callback) {
        if (!isReady()) {
            loadAd(true, callback);
            return;
        }
        // Marked unavailable so isReady won't reuse this banner, and the container is made visible
        // before the SDK renders into it.
        available = false;
        container.setVisibility(View.VISIBLE);
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                adShown(callback);
            }

            @Override
            public void onAdClicked() {
                adClicked(callback);
            }

            @Override
            public void onAdDismissed() {
                // Dismissal goes through adClosed, whose reset destroys the banner.
                adClosed(callback);
            }
        });
    }

    @Override
    public void reset() {
        showing = false;
        loadState = 0;
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }
}
