package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device identifier service (its members renamed as the app calls them): register
 * takes the OAID that the device's provider answers, if there is one; the fallback id is the
 * platform's Android id.
 */
public class o00QO0O {

    /** What the device's OAID provider answers; the host device has none. */
    public static String providerOaid;

    private static String oaid = "";

    /** Registers with the device's OAID provider and keeps its answer. */
    public static void oQoOQOo(Application application) {
        oaid = providerOaid == null ? "" : providerOaid;
    }

    /** The OAID that register obtained. */
    public static String oQoOQOo(Context context) {
        return oaid;
    }

    /** The platform's Android id. */
    public static String o00QO0O(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
