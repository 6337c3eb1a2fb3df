/*
 * show adds a placeholder to the container and calls onAdShow at once; destroy removes it.
 */
package com.xiaomi.ad.mediation.bannerad;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandInAds;

/** Stand-in for the ad service's banner: shown in its container. */
public class MMBannerAd {

    private final ViewGroup container;
    private View view;

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        view = StandInAds.show(container, listener::onAdClicked, listener::onAdDismissed);
        listener.onAdShow();
    }

    public void destroy() {
        StandInAds.remove(view);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
