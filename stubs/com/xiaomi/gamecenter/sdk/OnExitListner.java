package com.xiaomi.gamecenter.sdk;

/** Stand-in for the sign-in service's exit dialog answer. */
public interface OnExitListner {
    void onExit(int code);
}
