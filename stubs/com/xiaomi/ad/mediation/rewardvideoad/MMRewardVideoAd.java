/*
 * showAd covers the content, then posts shown, video complete and reward in one task; onAdError
 * and onAdVideoSkipped are never called.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

/**
 * Stand-in for the ad service's reward video: shown over the activity, it reports shown, then the video
 * complete and the reward; its close control closes it.
 */
public class MMRewardVideoAd {

    private RewardVideoAdInteractionListener listener;
    private View view;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        view = StandInAds.showFullScreen(activity, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
        StandInAds.post(() -> {
            listener.onAdShown(this);
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
        });
    }

    public void destroy() {
        StandInAds.remove(view);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
