/*
 * Application subclass that starts the app's SDKs and tracks whether any activity is in the
 * foreground. initSdks is run from the consent screen: it loads the native library and passes it
 * settings through setData, starts Umeng analytics, starts MiMo ads in sdkMode 2, and registers
 * the OAID device identifier. login, onLoginResult and exitApp drive the Xiaomi account flow and
 * share the loggedIn flag. The lifecycle callbacks count started activities to detect moves
 * between background and foreground. On those moves they notify AdManager, or reopen MainActivity
 * when returnToMain is set.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.res.R;
import com.StringDecoder;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.umeng.commonsdk.UMConfigure;
import com.jaltalor.ad.AdConfigLoader;
import com.jaltalor.ad.AdFlags;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdStringConstants;
import com.jaltalor.ad.AdStrings;
import com.jaltalor.ad.view.RewardAdOverlayHelper;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.DebugLog;
import com.jaltalor.util.ImageLoader;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    private static App instance;
    /**
     * 0 makes login return at once and lets SActivity skip the consent screen; 2 additionally
     * starts the ad SDK and the remote ad config; 1 adds neither.
     */
    public static int sdkMode = 2;
    public boolean loggedIn = false;
    public boolean adsReady = false;
    public boolean returnToMain = false;
    private boolean dataReady = false;
    /**
     * Counts failed ad SDK starts; read and incremented only in initAds.onFailed.
     */
    private int adInitRetries = 0;

    /**
     * Started minus stopped activities; 0 means nothing of the app is visible.
     */
    private int activityCount = 0;
    /**
     * Zero until the first time the app goes fully to the background, which lets onActivityStarted
     * ignore the very first start.
     */
    private long lastStopTime = 0;

    public void initSdks() {
        DebugLog.resolveTag(StringDecoder.decode(new byte[]{}, ""));
        // Must come before setData and the other native calls, since they only resolve once the
        // library is loaded.
        initNative();
        UMConfigure.preInit(this, AdStringConstants.umengAppKey, StringDecoder.decode(new byte[]{}, ""));
        UMConfigure.init(this, AdStringConstants.umengAppKey, StringDecoder.decode(new byte[]{}, ""), UMConfigure.DEVICE_TYPE_PHONE, null);
        if (sdkMode == 1 || sdkMode == 2) {
            if (sdkMode == 2) {
                initAds();
            }
        }
        // Android 9+ needs a distinct WebView data directory per process, so a secondary process
        // gets its own process name as suffix; it has to be set before that process uses any
        // WebView.
        DeviceIdentifier.register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public void setDataReady(boolean ready) {
        this.dataReady = ready;
    }

    public boolean getDataReady() {
        return dataReady;
    }

    public void login() {
        // Guards repeated calls: once onLoginResult stores a successful result, later calls do
        // nothing.
        if (loggedIn || sdkMode == 0) return;
        DebugLog.resolveTag(StringDecoder.decode(new byte[]{}, ""));
        // Uses the activity that SActivity.enterMain gave AdManager, so login must not run before
        // that.
        MiCommplatform.getInstance().miLogin(AdManager.getInstance().getActivity(), this::onLoginResult);
    }

    /**
     * Code 0 stores the account uid and marks the session logged in. -18008 and any unlisted code
     * start login again, which repeats for as long as the platform keeps returning such codes.
     * -18006, -102 and -12 are only logged.
     */
    private void onLoginResult(int code, MiAccountInfo miAccountInfo) {
        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + code);
        switch (code) {
            case -18008:
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                login();
                break;
            case -18006:
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -102:
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -12:
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                break;
            case 0: {
                AdFlags.userId = miAccountInfo.getUid();
                loggedIn = true;
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
            }
            break;
            default:
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                login();
                break;
        }
    }

    public void initNative() {
        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
        System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
        fakeDex(this);
        fakeApp(this);
        this.setData(101, sdkMode);
        this.setData(102, 2);
        // Density scaled by ten and truncated by the int cast, e.g. 2.75 gives 27 and 3.0 gives
        // 30.
        this.setData(103, (int) (getResources().getDisplayMetrics().density * 10));
    }

    /**
     * On success it sets adsReady. On failure it reschedules itself on the main thread while
     * adInitRetries is 0, 1 or 2, so there are at most four attempts in all.
     */
    private void initAds() {
        MiMoNewSdk.init(this, AdStringConstants.mimoAppId, getResources().getString(R.string.app_name), new MIMOAdSdkConfig.Builder().setDebug(false).build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                        DebugLog.toast(StringDecoder.decode(new byte[]{}, ""));
                        adsReady = true;
                    }

                    @Override
                    public void onFailed(int code) {
                        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + code);
                        DebugLog.toast(StringDecoder.decode(new byte[]{}, "") + code);
                        // Tried again a few times, five seconds apart, then left
                        if (adInitRetries++ < 3) {
                            new Handler(Looper.getMainLooper()).postDelayed(App.this::initAds, 5000);
                        }
                    }
                }
        );
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.setApplication(this);
        // Set here so logging stays off in every later call.
        DebugLog.enabled = false;
        this.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {
            DebugLog.prefixLines(activityCount + StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            // Only the step from zero to one started activity counts as a return to the
            // foreground. For example, a stop at time T followed by a start at T+6000 ms passes
            // the 5000 ms test and notifies AdManager, while a start at T+3000 ms does not.
            if (activityCount == 0) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                try {
                    // Back in the foreground after more than five seconds in the background
                    if (System.currentTimeMillis() - lastStopTime > 5000 && lastStopTime > 0) {
                        AdManager.getInstance().onReturnFromBackground();
                    }
                } catch (Exception e) {
                    DebugLog.prefixLines(e.toString());
                }
            }
            activityCount++;
            // Any activity start cancels a pending request to reopen the main screen.
            returnToMain = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Runs for every activity each time it resumes, so the reward overlay follows
            // whichever activity is in front.
            RewardAdOverlayHelper.attachToActivity(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            DebugLog.prefixLines(activityCount + StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            if (activityCount == 0) {
                DebugLog.resolveTag(StringDecoder.decode(new byte[]{}, ""));
                lastStopTime = System.currentTimeMillis();
                // returnToMain is public and set elsewhere; when it is set and the app leaves the
                // foreground, MainActivity is started right away.
                if (returnToMain) {
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                    returnToMain = false;
                    openMainActivity();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void openMainActivity() {
        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
        Intent intent = new Intent(getInstance(), MainActivity.class);
        // The Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getInstance().startActivity(intent);
    }

    public void exitApp(Activity activity) {
        // Without a logged-in session this does nothing, and the Xiaomi exit dialog is not shown.
        if (!loggedIn) return;
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 ends the process; any other code leaves the app running.
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Sends slot 100 to the native side. A valid remote config gives 1 for code 200, -1 for code
     * 300, and no call for any other code. Without a valid config, mode 2 gives 1 if the package
     * name starts with AdStrings.packagePrefix and -1 if not, and other modes always give 1.
     */
    public void checkCfg() {
        if (AdConfigLoader.isConfigValid()) {
            if (AdConfigLoader.sharedSwitch.code == 200) {
                setData(100, 1);
            } else if (AdConfigLoader.sharedSwitch.code == 300) {
                setData(100, -1);
            }
        } else {
            if (sdkMode == 2) {
                if (AppUtils.getPackageName().startsWith(AdStrings.packagePrefix)) {
                    setData(100, 1);
                } else {
                    setData(100, -1);
                }
            } else {
                setData(100, 1);
            }
        }
    }

    public int[] getImageColors(String url) {
        return ImageLoader.loadPixels(this, url);
    }

    /**
     * Implemented in the library loaded by initNative; calling any of these three before that
     * throws UnsatisfiedLinkError.
     */
    public native void fakeDex(Context app);

    public native void fakeApp(Application app);

    public native void setData(int index, int value);
}
