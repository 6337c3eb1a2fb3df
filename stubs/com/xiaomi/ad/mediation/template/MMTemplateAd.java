/*
 * Puts a view in its container, reports loaded then shown, and destroy removes that view.
 */
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

/** Stand-in for the ad service's template ad: shown in its container, its text is the word "Ad". */
public class MMTemplateAd {

    private final ViewGroup container;
    private View view;

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    public String getTitle() {
        return "Ad";
    }

    public void showAd(TemplateAdInteractionListener listener) {
        view = StandInAds.show(container, listener::onAdClicked, listener::onAdDismissed);
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        StandInAds.remove(view);
    }

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
