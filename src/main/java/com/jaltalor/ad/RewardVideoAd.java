/*
 * Wraps one rewarded-video slot of the mediation SDK. load() preloads through loadAd, and show()
 * either plays a loaded ad or starts a load that calls show again once it finishes. SDK callbacks
 * update the loaded, rewarded and state fields shared with AdSlotBase, and state moves from 0
 * (idle) to 1 (loading) to 2 (loaded) or 3 (failed). A show requested while a load is running is
 * parked in showWhenLoaded and served by the load callback. Ad events are reported to
 * AdConfigLoader with a numeric code, and caller callbacks are posted through mainHandler.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.ad.view.RewardAdOverlayHelper;
import com.jaltalor.game.App;
import com.jaltalor.util.DebugLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideoAd extends AdSlotBase {
    private MMRewardVideoAd rewardVideoAd;

    /**
     * timeoutMs is how long a loaded ad still counts as ready; isTimedOut compares it with
     * loadTime.
     */
    public RewardVideoAd(String slotName, String codeId, long timeoutMs) {
        super(slotName, codeId);
        this.slotName = slotName;
        this.codeId = codeId;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void show(AdCallback callback) {
        // The callback is kept on the instance, so the listener reads RewardVideoAd.this.callback
        // when each event fires, and a later show call redirects events from an earlier ad.
        this.callback = callback;

        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + codeId);

        if (rewardVideoAd != null) {
            // An ad that was already shown or has expired reports not ready, so it goes through
            // loadAd with showOnLoad true, and the load callback calls show again with the same
            // callback.
            if (!isReady()) {
                loadAd(true, callback);
                return;
            }

            rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));

                    trackAdShow(StringDecoder.decode(new byte[]{}, "") + slotName);

                    // Clearing loaded once the ad is on screen makes isReady false, so the next
                    // show starts a fresh load instead of replaying this ad.
                    loaded = false;
                    rewarded = true;

                    AdConfigLoader.reportEvent(codeId, 3);

                    if (RewardVideoAd.this.callback != null) {
                        mainHandler.post(() -> notifyShown());
                    }
                }

                private void notifyShown() {
                    RewardVideoAd.this.callback.onShown();
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));

                    AdConfigLoader.reportEvent(codeId, 4);

                    if (RewardVideoAd.this.callback != null) {
                        mainHandler.post(() -> notifyClicked());
                    }

                    // After a click, if App.returnToMain is set, the main activity is reopened and
                    // the overlay activity finished 500 ms later.
                    RewardAdOverlayHelper.adReady = false;
                    if (App.getInstance().returnToMain) {
                        mainHandler.postDelayed(() -> returnToGame(), 500L);
                    }

                    AdManager.getInstance().onAdFinished();
                }

                private void notifyClicked() {
                    RewardVideoAd.this.callback.onClicked();
                }

                private static void returnToGame() {
                    App.getInstance().returnToMain = false;
                    App.getInstance().openMainActivity();
                    RewardAdOverlayHelper.finishActivity();
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));

                    loaded = false;

                    AdConfigLoader.reportEventWithParam(codeId, 2, error.toString());

                    if (RewardVideoAd.this.callback != null) {
                        mainHandler.post(() -> notifyError(error));
                    }

                    AdManager.getInstance().onAdFailed();
                }

                private void notifyError(MMAdError error) {
                    RewardVideoAd.this.callback.onError(error.errorCode, error.errorMessage);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));

                    // Closing clears both flags, and the posted reset also returns state to 0 so
                    // the slot is idle for the next load.
                    rewarded = false;
                    loaded = false;

                    mainHandler.post(() -> resetAfterClose());

                    AdConfigLoader.reportEvent(codeId, 5);

                    if (RewardVideoAd.this.callback != null) {
                        mainHandler.post(() -> notifyClosed());
                    }

                    AdManager.getInstance().onAdFinished();
                }

                private void resetAfterClose() {
                    reset();
                }

                private void notifyClosed() {
                    RewardVideoAd.this.callback.onClosed();
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));

                    loaded = false;

                    mainHandler.post(() -> resetAfterReward());

                    // The reward amount 200 is the same value passed as rewardCount in the load
                    // config.
                    App.getInstance().setData(200, 0);
                }

                private void resetAfterReward() {
                    reset();
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));

                    loaded = false;

                    mainHandler.post(() -> resetAfterSkip());
                }

                private void resetAfterSkip() {
                    reset();
                }
            });

            // rewarded is set right after showAd, without waiting for onAdShown.
            rewardVideoAd.showAd(AdManager.getInstance().getActivity());
            rewarded = true;
        } else {
            loadAd(true, callback);
        }
    }

    @Override
    public void load() {
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + codeId);

        long now = System.currentTimeMillis();
        // Cooldown check, for example if cooldownMs were 5000 and the last attempt was 3000 ms
        // ago, 3000 < 5000 and the call is ignored.
        if (now - lastAttemptTime < cooldownMs) {
            DebugLog.formatXml(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (!isReady()) {
            // 0: idle
            state = 0;
            lastAttemptTime = now;
            loaded = false;
            callback = null;
            DebugLog.resolveTag(StringDecoder.decode(new byte[]{}, "") + codeId);
            loadAd(false, null);
        } else {
            DebugLog.resolveTag(StringDecoder.decode(new byte[]{}, "") + codeId);
        }
    }

    @Override
    protected void loadAd(boolean showOnLoad, AdCallback callback) {
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + codeId);

        long now = System.currentTimeMillis();
        // A state left at 1 only expires once more than cooldownMs has passed since the last
        // attempt; before that, a load still counts as in progress.
        if (now - lastAttemptTime > cooldownMs) {
            state = 0;
        }

        // 1: a load is already in progress; a show asked for meanwhile waits for its answer
        if (state == 1) {
            DebugLog.resolveTag(StringDecoder.decode(new byte[]{}, ""));
            if (showOnLoad) showWhenLoaded = callback;
            return;
        }

        // Recording the attempt before the request lets load() apply its cooldown to loads started
        // from show as well.
        lastAttemptTime = now;

        // The previous ad object is destroyed before a new one is requested, so at most one is
        // held.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }

        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float density = metrics.density;

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Sizes are in dp, for example a 1080 px wide screen at density 3.0 gives 1080 / 3.0 =
        // 360.
        adConfig.imageWidth = (int) (screenWidth / density);
        adConfig.imageHeight = (int) (screenHeight / density);
        adConfig.viewWidth = (int) (screenWidth / density);
        adConfig.viewHeight = (int) (screenHeight / density);
        adConfig.rewardCount = 200;
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, "");
        adConfig.userId = AdFlags.userId;
        adConfig.setRewardVideoActivity(AdManager.getInstance().getActivity());

        // state is set to 1 before the SDK call so that a show arriving during the load is parked
        // instead of starting a second request.
        state = 1;

        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(AdManager.getInstance().getActivity(), codeId);
        rewardVideo.onCreate();
        rewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));

                // The parked callback is taken and cleared first, so the pending show is served at
                // most once.
                AdCallback waiting = showWhenLoaded;
                showWhenLoaded = null;
                // 2: loaded
                state = 2;
                rewardVideoAd = ad;
                loaded = true;
                loadTime = System.currentTimeMillis();

                AdConfigLoader.reportEvent(codeId, 1);

                // Here callback is the loadAd parameter, which is null when the load came from
                // load(), so preloads notify nobody.
                if (callback != null) {
                    mainHandler.post(callback::onLoaded);
                }

                if (showOnLoad || waiting != null) {
                    // When showOnLoad is set, the callback passed to this load is used; otherwise
                    // the parked one.
                    mainHandler.post(() -> showPending(showOnLoad ? callback : waiting));
                }
            }

            private void showPending(AdCallback callback) {
                show(callback);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + error);

                AdCallback waiting = showWhenLoaded;
                showWhenLoaded = null;
                // 3: failed
                state = 3;
                loaded = false;

                AdConfigLoader.reportEventWithParam(codeId, 2, error.toString());

                // Both the caller of this load and any parked show receive the load error.
                if (callback != null) {
                    mainHandler.post(() -> notifyLoadError(callback, error));
                }
                if (waiting != null) {
                    mainHandler.post(() -> notifyLoadError(waiting, error));
                }
            }

            private static void notifyLoadError(AdCallback callback, MMAdError error) {
                callback.onError(error.errorCode, error.errorMessage);
            }
        });
    }

    @Override
    public boolean isReady() {
        // isReady has a side effect: an expired ad is marked not loaded, so show then reloads it.
        if (isTimedOut()) {
            loaded = false;
        }
        return loaded;
    }

    @Override
    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isTimedOut() {
        long now = System.currentTimeMillis();
        // loadTime of 0 means nothing has loaded, so it never times out; with timeoutMs 3600000
        // and an ad loaded 7200000 ms ago, it times out.
        if (loadTime > 0L && now - loadTime > timeoutMs) {
            DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + codeId);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // reset leaves loaded unchanged; only the rewarded flag and state are cleared.
        rewarded = false;
        state = 0;
    }
}
