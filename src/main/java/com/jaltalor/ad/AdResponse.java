/*
 * Holds a parsed ad config response: top-level status and account fields, an AdData block of
 * integer switches, and an AdList of ad unit ids. Every AdData switch defaults to 0, and every
 * AdList id is prefilled from AdStringConstants. AdList.check() swaps any null or empty id back to
 * its default. isEqual compares two lists through their toString() text, so that string must
 * include every id field.
 */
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
    /**
     * Both objects are created at construction, so a fresh instance has all-zero switches and
     * default ids rather than nulls.
     */
    public AdData data = new AdData();
    public AdList adlist = new AdList();
    /**
     * AdData is an inner, non-static class, so each instance belongs to an enclosing AdResponse
     * and cannot be created without one.
     */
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
    /**
     * Static nested, so an AdList can be built on its own, as the defaults in its field
     * initializers allow.
     */
    public static class AdList {
        public String kp1 = AdStringConstants.splashId1;
        public String kp2 = AdStringConstants.splashId2;
        public String kp3 = AdStringConstants.splashId3;
        public String jl1 = AdStringConstants.rewardId1;
        public String jl2 = AdStringConstants.rewardId2;
        public String qp1 = AdStringConstants.fullScreenId1;
        public String qp2 = AdStringConstants.fullScreenId2;
        public String zbn1 = AdStringConstants.bannerId1;
        public String zbn2 = AdStringConstants.bannerId2;
        public String bp1 = AdStringConstants.feedId1;
        public String bp2 = AdStringConstants.feedId2;
        public String bp3 = AdStringConstants.feedId3;
        public String bp4 = AdStringConstants.feedId4;
        public String ysdt1 = AdStringConstants.nativeId1;
        public String ysdt2 = AdStringConstants.nativeId2;
        public String ysdt3 = AdStringConstants.nativeId3;
        public String xftb1 = AdStringConstants.floatingId1;
        public String xftb2 = AdStringConstants.floatingId2;
        public boolean isEqual(AdList other) {
            // Lists count as equal when their toString() texts match. Passing null throws
            // NullPointerException.
            return toString().equals(other.toString());
        }
        // 为空的id恢复为默认值
        public AdList check() {
            kp1 = checkId(kp1) ? kp1 : AdStringConstants.splashId1;
            kp2 = checkId(kp2) ? kp2 : AdStringConstants.splashId2;
            kp3 = checkId(kp3) ? kp3 : AdStringConstants.splashId3;
            jl1 = checkId(jl1) ? jl1 : AdStringConstants.rewardId1;
            jl2 = checkId(jl2) ? jl2 : AdStringConstants.rewardId2;
            qp1 = checkId(qp1) ? qp1 : AdStringConstants.fullScreenId1;
            qp2 = checkId(qp2) ? qp2 : AdStringConstants.fullScreenId2;
            zbn1 = checkId(zbn1) ? zbn1 : AdStringConstants.bannerId1;
            zbn2 = checkId(zbn2) ? zbn2 : AdStringConstants.bannerId2;
            bp1 = checkId(bp1) ? bp1 : AdStringConstants.feedId1;
            bp2 = checkId(bp2) ? bp2 : AdStringConstants.feedId2;
            bp3 = checkId(bp3) ? bp3 : AdStringConstants.feedId3;
            bp4 = checkId(bp4) ? bp4 : AdStringConstants.feedId4;
            ysdt1 = checkId(ysdt1) ? ysdt1 : AdStringConstants.nativeId1;
            ysdt2 = checkId(ysdt2) ? ysdt2 : AdStringConstants.nativeId2;
            ysdt3 = checkId(ysdt3) ? ysdt3 : AdStringConstants.nativeId3;
            xftb1 = checkId(xftb1) ? xftb1 : AdStringConstants.floatingId1;
            xftb2 = checkId(xftb2) ? xftb2 : AdStringConstants.floatingId2;
            return this;
        }
        // id非空即视为有效
        private boolean checkId(String id) {
            // TextUtils.isEmpty treats both null and "" as empty, but a whitespace-only id such as
            // " " counts as valid.
            return !TextUtils.isEmpty(id);
        }
        @Override
        public String toString() {
            // Concatenates, for each id in declaration order, a decoded piece followed by the id;
            // a null id appends "null". Any new id field must be added here too, or isEqual will
            // ignore it.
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
