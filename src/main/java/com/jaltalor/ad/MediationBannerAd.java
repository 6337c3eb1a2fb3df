package com.jaltalor.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.DebugLog;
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
        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + positionId + StringDecoder.decode(new byte[]{}, "") + adId);
        if (container == null || loadState == 1) return;
        loadState = 1;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setBannerContainer(container);
        MMAdBanner banner = new MMAdBanner(App.getInstance(), adId);
        banner.onCreate();
        banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                if (list == null || list.isEmpty()) {
                    onBannerAdLoadError(new MMAdError(-1, StringDecoder.decode(new byte[]{}, "")));
                    return;
                }
                bannerAd = list.get(0);
                available = true;
                loadState = 2;
                loadedTime = System.currentTimeMillis();
                AdConfigLoader.reportEvent(adId, 1);
                if (callback != null) callback.onLoaded();
                if (showOnLoad) showAd(callback);
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                available = false;
                loadState = 3;
                AdConfigLoader.reportEventWithParam(adId, 2, error.toString());
                if (callback != null) callback.onError(error.errorCode, error.errorMessage);
            }
        });
    }

    @Override
    public void showAd(AdCallback callback) {
        if (!isReady()) {
            loadAd(true, callback);
            return;
        }
        available = false;
        container.setVisibility(View.VISIBLE);
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                showing = true;
                AdConfigLoader.reportEvent(adId, 3);
                if (callback != null) callback.onShown();
            }

            @Override
            public void onAdClicked() {
                AdConfigLoader.reportEvent(adId, 4);
                if (callback != null) callback.onClicked();
            }

            @Override
            public void onAdDismissed() {
                AdConfigLoader.reportEvent(adId, 5);
                reset();
                if (callback != null) callback.onClosed();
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
