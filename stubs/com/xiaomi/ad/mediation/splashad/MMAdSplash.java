package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

/** Stand-in for the ad service's splash ad: a load shows it in the splash container. */
public class MMAdSplash {

    /** What a load answers when the service has no splash to give (no network, no fill); the host always has one. */
    public static MMAdError noFill;

    public MMAdSplash(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandInAds.post(() -> {
            if (noFill != null) {
                listener.onError(noFill);
                return;
            }
            StandInAds.show(config.splashContainer, listener::onAdClicked, listener::onAdDismissed);
            listener.onAdShow();
        });
    }

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
