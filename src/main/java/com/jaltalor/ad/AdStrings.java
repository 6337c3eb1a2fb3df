/*
 * Holds eight string constants, each produced once by StringDecoder.decode when the class is
 * initialized and then shared as a static final.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdStrings{
    public static final String packagePrefix = StringDecoder.decode(new byte[]{},"");
    /**
     * Because these are static final, their values are fixed for the life of the process once the
     * class is initialized.
     */
    public static final String configUrl = StringDecoder.decode(new byte[]{},"");
    public static final String reportUrl = StringDecoder.decode(new byte[]{},"");
    public static final String stringFour = StringDecoder.decode(new byte[]{},"");
    public static final String stringFive = StringDecoder.decode(new byte[]{},"");
    public static final String stringSix = StringDecoder.decode(new byte[]{},"");
    public static final String stringSeven = StringDecoder.decode(new byte[]{},"");
    public static final String stringEight = StringDecoder.decode(new byte[]{},"");
}
