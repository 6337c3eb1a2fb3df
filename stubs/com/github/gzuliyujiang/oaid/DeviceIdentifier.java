package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device identifier service: register takes the OAID that the device's provider
 * answers, if there is one; the fallback id is the platform's Android id.
 */
public class DeviceIdentifier {

    /** What the device's OAID provider answers; the host device has none. */
    public static String providerOaid;

    private static String oaid = "";

    /** Registers with the device's OAID provider and keeps its answer. */
    public static void register(Application application) {
        oaid = providerOaid == null ? "" : providerOaid;
    }

    /** The OAID that register obtained. */
    public static String getOAID(Context context) {
        return oaid;
    }

    /** The platform's Android id. */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
