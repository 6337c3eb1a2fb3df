package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

/**
 * Stand-in for the game center's sign-in and exit service (not served by any registry): sign-in
 * answers success with one local account, and the exit dialog answers "exit".
 */
public class MiCommplatform {

    /** The answer of the exit dialog when the player chooses to leave. */
    public static final int EXIT_CODE = 10001;

    private static MiCommplatform instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MiAccountInfo account = new MiAccountInfo(UUID.randomUUID().toString());

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        mainHandler.post(() -> listener.finishLoginProcess(0, account));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        mainHandler.post(() -> listener.onExit(EXIT_CODE));
    }
}
