package com.jaltalor.ad;

import com.StringDecoder;

public class AdStringConstants {

    //Constants
    public static final String umengAppKey= StringDecoder.decode(new byte[] {},"");
    public static final String mimoAppId= StringDecoder.decode(new byte[] {},"");
    public static final String text03= StringDecoder.decode(new byte[] {},"");
    public static final String text04= StringDecoder.decode(new byte[] {},"");
    public static final String text05= StringDecoder.decode(new byte[] {},"");
    public static final String text06= StringDecoder.decode(new byte[] {},"");
    public static final String text07= StringDecoder.decode(new byte[] {},"");
    public static final String text08= StringDecoder.decode(new byte[] {},"");
    public static final String text09= StringDecoder.decode(new byte[] {},"");
    public static final String text10= StringDecoder.decode(new byte[] {},"");
    public static final String text11= StringDecoder.decode(new byte[] {},"");
    public static final String text12= StringDecoder.decode(new byte[] {},"");
    public static final String text13= StringDecoder.decode(new byte[] {},"");
    public static final String text14= StringDecoder.decode(new byte[] {},"");
    public static final String text15= StringDecoder.decode(new byte[] {},"");
    public static final String text16= StringDecoder.decode(new byte[] {},"");
    public static final String text17= StringDecoder.decode(new byte[] {},"");
    public static final String text18= StringDecoder.decode(new byte[] {},"");
    public static final String text19= StringDecoder.decode(new byte[] {},"");
    public static final String text20= StringDecoder.decode(new byte[] {},"");
    public static final String text21= StringDecoder.decode(new byte[0],"");
    public static final String text22= StringDecoder.decode(new byte[0],"");
    public static final String text23= StringDecoder.decode(new byte[0],"");
}
