package com.jaltalor.ad;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {
    public String advertiserId;
    public int code;
    public String msg;
    public String accessToken;
    public int activation;
    public String adid;
    public String imei;
    public String ufrom;
    public boolean valid;
    public AdData data = new AdData();
    public AdList adlist = new AdList();
    public class AdData {
        public String ds;
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int b01 = 0;
    }
    public static class AdList {
        public String kp1 = AdStringConstants.text06;
        public String kp2 = AdStringConstants.text07;
        public String kp3 = AdStringConstants.text08;
        public String jl1 = AdStringConstants.text09;
        public String jl2 = AdStringConstants.text10;
        public String qp1 = AdStringConstants.text11;
        public String qp2 = AdStringConstants.text12;
        public String zbn1 = AdStringConstants.text13;
        public String zbn2 = AdStringConstants.text14;
        public String bp1 = AdStringConstants.text17;
        public String bp2 = AdStringConstants.text18;
        public String bp3 = AdStringConstants.text19;
        public String bp4 = AdStringConstants.text20;
        public String ysdt1 = AdStringConstants.text21;
        public String ysdt2 = AdStringConstants.text22;
        public String ysdt3 = AdStringConstants.text23;
        public String xftb1 = AdStringConstants.text15;
        public String xftb2 = AdStringConstants.text16;
        public boolean isEqual(AdList oo_) {
            return toString().equals(oo_.toString());
        }
        // 为空的id恢复为默认值
        public AdList check() {
            kp1 = checkId(kp1) ? kp1 : AdStringConstants.text06;
            kp2 = checkId(kp2) ? kp2 : AdStringConstants.text07;
            kp3 = checkId(kp3) ? kp3 : AdStringConstants.text08;
            jl1 = checkId(jl1) ? jl1 : AdStringConstants.text09;
            jl2 = checkId(jl2) ? jl2 : AdStringConstants.text10;
            qp1 = checkId(qp1) ? qp1 : AdStringConstants.text11;
            qp2 = checkId(qp2) ? qp2 : AdStringConstants.text12;
            zbn1 = checkId(zbn1) ? zbn1 : AdStringConstants.text13;
            zbn2 = checkId(zbn2) ? zbn2 : AdStringConstants.text14;
            bp1 = checkId(bp1) ? bp1 : AdStringConstants.text17;
            bp2 = checkId(bp2) ? bp2 : AdStringConstants.text18;
            bp3 = checkId(bp3) ? bp3 : AdStringConstants.text19;
            bp4 = checkId(bp4) ? bp4 : AdStringConstants.text20;
            ysdt1 = checkId(ysdt1) ? ysdt1 : AdStringConstants.text21;
            ysdt2 = checkId(ysdt2) ? ysdt2 : AdStringConstants.text22;
            ysdt3 = checkId(ysdt3) ? ysdt3 : AdStringConstants.text23;
            xftb1 = checkId(xftb1) ? xftb1 : AdStringConstants.text15;
            xftb2 = checkId(xftb2) ? xftb2 : AdStringConstants.text16;
            return this;
        }
        // id非空即视为有效
        private boolean checkId(String id) {
            return !TextUtils.isEmpty(id);
        }
        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{},"") + kp1 + "" +
                    StringDecoder.decode(new byte[]{},"") + kp2 + "" +
                    StringDecoder.decode(new byte[]{},"") + kp3 + "" +
                    StringDecoder.decode(new byte[]{},"") + jl1 + "" +
                    StringDecoder.decode(new byte[]{},"") + jl2 + "" +
                    StringDecoder.decode(new byte[]{},"") + qp1 + "" +
                    StringDecoder.decode(new byte[]{},"") + qp2 + "" +
                    StringDecoder.decode(new byte[]{},"") + zbn1 + "" +
                    StringDecoder.decode(new byte[]{},"") + zbn2 + "" +
                    StringDecoder.decode(new byte[]{},"") + bp1 + "" +
                    StringDecoder.decode(new byte[]{},"") + bp2 + "" +
                    StringDecoder.decode(new byte[]{},"") + bp3 + "" +
                    StringDecoder.decode(new byte[]{},"") + bp4 + "" +
                    StringDecoder.decode(new byte[]{},"") + ysdt1 + "" +
                    StringDecoder.decode(new byte[]{},"") + ysdt2 + "" +
                    StringDecoder.decode(new byte[]{},"") + ysdt3 + "" +
                    StringDecoder.decode(new byte[]{},"") + xftb1 + "" +
                    StringDecoder.decode(new byte[]{},"") + xftb2 + "";
        }
    }

}
