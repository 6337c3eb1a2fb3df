/*
 * Keeps the latest activity from outside the app's own package so it can be finished later, and
 * reads a template ad's title.
 */
package com.jaltalor.ad.view;

import android.app.Activity;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.lang.ref.WeakReference;

/**
 * 激励广告页面助手：记住广告自己的页面（不属于本应用的 Activity），点击广告后可关闭它并回到游戏
 */
public class RewardAdOverlayHelper {

    public static boolean adReady = false;
    private static WeakReference<Activity> adActivity = new WeakReference<>(null);

    public static void attachToActivity(Activity activity) {
        // Activities whose class name starts with App's package belong to the game and are
        // ignored.
        if (activity.getClass().getName().startsWith(App.class.getPackage().getName())) {
            return;
        }
        adActivity = new WeakReference<>(activity);
        adReady = true;
        // The flag lets App reopen the game once activities stop.
        App.getInstance().returnToMain = true;
    }

    public static void finishActivity() {
        Activity activity = adActivity.get();
        if (activity != null) {
            activity.finish();
        }
        // Cleared after finishing, so a second call does nothing.
        adActivity = new WeakReference<>(null);
    }

    public static String readAdText(MMTemplateAd ad) {
        return ad == null ? "" : ad.getTitle();
    }
}
