/*
 * Holds the string constants for ad position names and preference keys, each produced by
 * StringDecoder.decode. AdConfigLoader reads uFromKey, oaidKey and deviceIdKey as preference keys,
 * and POSITION_CENTER and POSITION_BOTTOM reuse other position values.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdConstants {
    /**
     * These fields are set during class initialization, so the first access to any field runs
     * every decode call in the class.
     */
    public static final String constantKey01 = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_FEED = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey03 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey04 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey05 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey06 = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_NATIVE = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey08 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey09 = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_REWARD = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_FULL_SCREEN = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey12 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey13 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey14 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey15 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey16 = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_SPLASH = StringDecoder.decode(new byte[]{}, "");
    public static final String POSITION_FLOATING = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey20 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey21 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey22 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey23 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey24 = StringDecoder.decode(new byte[]{}, "");
    public static final String rotationOffsetKey = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey26 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey27 = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey28 = StringDecoder.decode(new byte[]{}, "");
    public static final String privacyAgreedKey = StringDecoder.decode(new byte[]{}, "");
    public static final String constantKey30 = StringDecoder.decode(new byte[]{}, "");

    /**
     * uFromKey holds the source value that is sent with loadConfig and overwritten by a non-empty
     * ufrom in the response. oaidKey holds getDeviceId's cache, which may contain an Android ID
     * rather than an OAID. deviceIdKey holds the id that loadConfig caches.
     */
    public static final String uFromKey = StringDecoder.decode(new byte[]{}, "");
    public static final String oaidKey = StringDecoder.decode(new byte[]{}, "");
    public static final String deviceIdKey = StringDecoder.decode(new byte[]{}, "");

    // 模板广告的摆放位置：原生居中，默认banner在底部
    public static final String POSITION_CENTER = POSITION_NATIVE;
    /**
     * Each alias holds the same string as its source field, so a comparison against
     * POSITION_BOTTOM matches POSITION_BANNER exactly.
     */
    public static final String POSITION_BOTTOM = POSITION_BANNER;
}
