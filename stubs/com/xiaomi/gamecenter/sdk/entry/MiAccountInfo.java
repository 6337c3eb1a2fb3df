package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the sign-in service's account. */
public class MiAccountInfo {

    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
