/*
 * Gives every ad slot one call chain and shared load bookkeeping. The public entry points fall
 * through to one another until they reach loadAd and showAd, which subclasses override to drive a
 * real SDK. Subclasses pass SDK outcomes to loadSucceeded, loadFailed, adShown, adClicked and
 * adClosed. These update available, loadState and showing, report a numbered event to
 * AdConfigLoader and forward to the callback. A show asked for while a load is in flight is parked
 * in showWhenLoaded and served by whichever load result comes next.
 */
package com.jaltalor.ad;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.jaltalor.util.WeakHandler;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告位基类：AdManager 只用 positionId、adId、showAd、loadAd、requestAd、isReady、isShowing、release；
 * 各广告位用自己的叫法覆写，这里把 AdManager 的调用转到各自的覆写上
 */
public abstract class AdSlotBase {

    public static WeakHandler handler;
    public static final Map<String, Long> lastShownTimes = new HashMap<>();

    public final String positionId;
    public final String adId;
    public String detail = "";

    // 各广告位对位置和 id 的叫法
    protected String slotName, slotTag, position;
    protected String codeId, adUnitId, adKey;

    protected AdCallback callback, pendingCallback;
    // 加载进行中又被要求展示时，记下这次展示的回调，等这次加载的结果
    protected AdCallback showWhenLoaded;
    protected FrameLayout wrapperLayout;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected boolean loaded, rewarded, available, ready, showing;
    /**
     * loadState is 1 while a subclass load is in flight, 2 after success and 3 after failure; the
     * subclass resets set it back to 0.
     */
    protected int state, loadState;
    /**
     * expireMillis is how long a loaded ad stays available, counted from loadedTime; it stays 0
     * unless a subclass sets it.
     */
    protected long timeoutMs, expireMillis;
    protected long loadTime, loadedAtMillis, loadedTime;
    protected long lastAttemptTime, lastRequestMillis, lastLoadTime;
    // 两次加载的最小间隔，超过则重置加载状态
    protected long cooldownMs = 10 * 1000, requestIntervalMillis = 10 * 1000, loadIntervalMs = 10 * 1000;

    protected AdSlotBase(String positionId, String adId) {
        this.positionId = positionId;
        this.adId = adId;
    }

    /**
     * Without overrides, showAd, show and load all end in loadAd(true, callback).
     */
    public void showAd(AdCallback callback) {
        show(callback);
    }

    public void show(AdCallback callback) {
        load(callback);
    }

    public void load(AdCallback callback) {
        loadAd(true, callback);
    }

    /**
     * The base never loads anything: it hands the flag to notifyResult, which is empty here, so a
     * slot overriding neither method shows nothing and never calls back.
     */
    protected void loadAd(boolean showOnLoad, AdCallback callback) {
        notifyResult(showOnLoad, callback);
    }

    protected void notifyResult(boolean available, AdCallback callback) {
    }

    /**
     * Preloads without showing and without a callback, because requestAd, load and reload all end
     * in loadAd(false, null).
     */
    public void requestAd() {
        load();
    }

    public void load() {
        reload();
    }

    public void reload() {
        loadAd(false, null);
    }

    public boolean isReady() {
        return isAvailable();
    }

    /**
     * Expiry is checked lazily on each call, e.g. loadedTime 1000, expireMillis 60000, now 62000:
     * 61000 > 60000, so available drops to false.
     */
    public boolean isAvailable() {
        if (loadedTime > 0 && System.currentTimeMillis() - loadedTime > expireMillis) {
            available = false; // 过期
        }
        return available;
    }

    /**
     * True from adShown until reset, read through isRewarded.
     */
    public boolean isShowing() {
        return isRewarded();
    }

    public boolean isRewarded() {
        return showing;
    }

    public void release() {
        logState();
        reset();
    }

    /**
     * The base only clears showing; the subclasses also destroy their SDK ad and zero loadState.
     */
    public void reset() {
        showing = false;
    }

    public void logState() {
    }

    // 加载结果和展示事件：更新状态，上报，转给回调
    protected void loadSucceeded(boolean showOnLoad, AdCallback callback) {
        // The parked show is taken and cleared first, so it is served at most once.
        AdCallback waiting = showWhenLoaded;
        showWhenLoaded = null;
        available = true;
        loadState = 2;
        loadedTime = System.currentTimeMillis();
        // Event codes reported here and below: 1 loaded, 2 failed, 3 shown, 4 clicked, 5 closed.
        AdConfigLoader.reportEvent(adId, 1);
        if (callback != null) callback.onLoaded();
        // A load started by a show serves its own callback; a background preload serves the parked
        // show instead. Because available is already true, the subclass showAd shows at once
        // rather than loading again.
        if (showOnLoad || waiting != null) showAd(showOnLoad ? callback : waiting);
    }

    protected void loadFailed(MMAdError error, AdCallback callback) {
        AdCallback waiting = showWhenLoaded;
        showWhenLoaded = null;
        available = false;
        loadState = 3;
        AdConfigLoader.reportEventWithParam(adId, 2, error.toString());
        // Both the loading callback and any parked show get the error; error is read, so it must
        // not be null.
        if (callback != null) callback.onError(error.errorCode, error.errorMessage);
        if (waiting != null) waiting.onError(error.errorCode, error.errorMessage);
    }

    protected void adShown(AdCallback callback) {
        showing = true;
        AdConfigLoader.reportEvent(adId, 3);
        if (callback != null) callback.onShown();
    }

    protected void adClicked(AdCallback callback) {
        AdConfigLoader.reportEvent(adId, 4);
        if (callback != null) callback.onClicked();
    }

    protected void adClosed(AdCallback callback) {
        AdConfigLoader.reportEvent(adId, 5);
        // The slot is cleared before onClosed runs.
        reset();
        if (callback != null) callback.onClosed();
    }

    /**
     * Sends the event name to Umeng analytics against the application context.
     */
    public static void trackAdShow(String event) {
        MobclickAgent.onEvent(App.getInstance(), event);
    }
}
