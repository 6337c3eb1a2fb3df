package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for the device identifier service's support check (renamed as the app calls it). */
public class oQoOQOo_2 {

    /** Whether the device has an OAID provider. */
    public static boolean oQoOQOo(Context context) {
        return o00QO0O.providerOaid != null;
    }
}
