package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for the device identifier service's support check. */
public class DeviceID {

    /** Whether the device has an OAID provider. */
    public static boolean supportedOAID(Context context) {
        return DeviceIdentifier.providerOaid != null;
    }
}
