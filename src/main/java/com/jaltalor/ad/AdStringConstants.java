/*
 * Supplies ad-related keys and placement ids as public static final strings, each produced by a
 * StringDecoder.decode call on a byte array and a key string. Because the values come from method
 * calls, they are not compile-time constants, so readers see them only after the class
 * initializes, and they are computed in declaration order.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdStringConstants {

    //Constants
    public static final String umengAppKey= StringDecoder.decode(new byte[] {},"");
    public static final String mimoAppId= StringDecoder.decode(new byte[] {},"");
    public static final String text03= StringDecoder.decode(new byte[] {},"");
    public static final String text04= StringDecoder.decode(new byte[] {},"");
    public static final String text05= StringDecoder.decode(new byte[] {},"");
    public static final String splashId1= StringDecoder.decode(new byte[] {},"");
    public static final String splashId2= StringDecoder.decode(new byte[] {},"");
    public static final String splashId3= StringDecoder.decode(new byte[] {},"");
    public static final String rewardId1= StringDecoder.decode(new byte[] {},"");
    public static final String rewardId2= StringDecoder.decode(new byte[] {},"");
    public static final String fullScreenId1= StringDecoder.decode(new byte[] {},"");
    public static final String fullScreenId2= StringDecoder.decode(new byte[] {},"");
    public static final String bannerId1= StringDecoder.decode(new byte[] {},"");
    public static final String bannerId2= StringDecoder.decode(new byte[] {},"");
    public static final String floatingId1= StringDecoder.decode(new byte[] {},"");
    public static final String floatingId2= StringDecoder.decode(new byte[] {},"");
    public static final String feedId1= StringDecoder.decode(new byte[] {},"");
    public static final String feedId2= StringDecoder.decode(new byte[] {},"");
    public static final String feedId3= StringDecoder.decode(new byte[] {},"");
    public static final String feedId4= StringDecoder.decode(new byte[] {},"");
    /**
     * The new byte[0] form used by the native ids builds the same zero-length array as the new
     * byte[] {} form above.
     */
    public static final String nativeId1= StringDecoder.decode(new byte[0],"");
    public static final String nativeId2= StringDecoder.decode(new byte[0],"");
    public static final String nativeId3= StringDecoder.decode(new byte[0],"");
}
