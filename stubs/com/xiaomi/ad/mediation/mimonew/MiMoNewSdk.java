package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.StandInAds;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/** Stand-in for the ad service's entry point: init answers success, or initError where a test sets it. */
public class MiMoNewSdk {

    /** The error code init answers when it fails (no network, a bad app id); 0: it succeeds, as on the host. */
    public static int initError;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        StandInAds.post(() -> {
            if (initError != 0) {
                listener.onFailed(initError);
            } else {
                listener.onSuccess();
            }
        });
    }
}
