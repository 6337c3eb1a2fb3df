/*
 * Exposes static ad switches and slot settings, grouped into nested classes by ad format, all read
 * from the config held in AdConfigLoader.sharedSwitch.data. Most boolean checks first require
 * AdConfigLoader.isConfigValid() and then test one numbered field for nonzero, so those switches
 * read as off until a valid config is loaded. The int getters return the raw field without that
 * check. Privacy consent is read separately from the app's private SharedPreferences.
 */
package com.jaltalor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;

/**
 * 从AdConfig中读取项目工程配置参数
 */
public class AdFlags {
    /**
     * 读取本地存储标志位
     */
    public static boolean isPrivacyAccepted() {
        // Opens the preferences file named after the package in MODE_PRIVATE. The code that stores
        // consent must use this same file and key, or this check stays false.
        SharedPreferences data = App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        // A key that was never written yields the false default, so consent counts as refused
        // until it is saved.
        return data.getBoolean(AdConstants.privacyAgreedKey,false);
    }

    /**
     * The slotKey and slotId fields in these nested classes are mutable statics, so any assignment
     * is visible to every reader.
     */
    public static final class BannerConfig{
        public static String slotKey = StringDecoder.decode(new byte[]{},"");
        public static int slotId = 2;
        public static boolean isBannerEnabled() {
            // Short-circuit evaluation means c03 is only read once isConfigValid() is true.
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c03 != 0;
        }
        public static int getBannerRefreshSeconds() {
            // Unlike the boolean checks, this reads c05 without consulting isConfigValid().
            return AdConfigLoader.sharedSwitch.data.c05;
        }
        public static boolean isBannerClickable() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c09 != 0;
        }
        public static boolean isBannerCloseable() { return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c09 != 0; }
        public static int getBannerPosition() {
            return AdConfigLoader.sharedSwitch.data.c14;
        }
    }
    public static final class InterstitialConfig {
        public static String slotKey = StringDecoder.decode(new byte[]{},"");
        public static int slotId = 0;
        public static boolean isInterstitialSlotEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c04 != 0;
        }
        /**
         * Constant true, independent of whatever config is loaded.
         */
        public static boolean isInterstitialAlwaysOn() { return true; }
    }

    public static final class RewardConfig {
        public static String slotKey = StringDecoder.decode(new byte[]{},"");
        public static int slotId = 2;
        public static int getRewardCount() {
            return AdConfigLoader.sharedSwitch.data.c06;
        }
    }

    public static final class NativeConfig {
        public static String slotKey = StringDecoder.decode(new byte[]{},"");
        public static int slotId = 2;
        public static boolean isNativeEnabled() {
            // The same field c07 serves as both switch and count: with a valid config, c07 = 3
            // makes this true and getNativeAdCount() return 3, while 0 turns it off.
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c07 != 0;
        }
        public static int getNativeAdCount() {
            return AdConfigLoader.sharedSwitch.data.c07;
        }
    }

    public static final class BubbleConfig {
        public static String slotKey = StringDecoder.decode(new byte[]{},"");
        public static int slotId = 2;
        public static boolean isBubbleEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c08 != 0;
        }
        /**100dp 换算成像素*/
        public static int getBubbleWidthPx() {
            // The pixel result depends on the device's display density, so it differs between
            // devices.
            return AppUtils.dp2px(App.getInstance(),100.0F);
        }
        public static int getBubbleCount() {
            return AdConfigLoader.sharedSwitch.data.c08;
        }
        /**5dp 换算成像素*/
        public static int getBubbleMarginPx() { return AppUtils.dp2px(App.getInstance(), 5.0F); }
        /**
         * Left/top anchor for the floating view; RightGravity holds the right/top counterpart.
         */
        public static final FxGravity leftGravity = FxGravity.LEFT_OR_TOP;
    }

    public static final class DefaultBannerConfig {
        public static String slotKey = StringDecoder.decode(new byte[]{},"");
        public static int slotId = 7;
        public static boolean isSlotEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c02 != 0;
        }
        public static int getIntervalCount() {
            // As with NativeConfig, c02 is both the on/off switch and this count.
            return AdConfigLoader.sharedSwitch.data.c02;
        }
    }

    public static final class FullScreenConfig {
        public static boolean isFullScreenEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c00 != 0;
        }
    }

    public static final class ExitConfig {
        public static boolean isExitAdEnabled() {
            // Tests c11, the same field as isInterstitialEnabled(), so the two always agree.
            return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c11 != 0;
        }
        public static boolean isExitAlwaysOn() { return true; }
    }

    public static final class RightGravity {
        public static final FxGravity rightGravity = FxGravity.RIGHT_OR_TOP;
    }

    /**
     * No initializer, so both are null until something assigns them.
     */
    public static String deviceId;
    public static String userId;
    public static boolean isVideoAdEnabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c13 != 0;
    }
    public static boolean isInterstitialEnabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c11 != 0;
    }
    public static boolean isNativeAdEnabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c12 != 0;
    }
    public static boolean isC15Disabled() {
        // Inverted test: true only when the config is valid and c15 is 0. An invalid config
        // returns false, not true.
        return AdConfigLoader.isConfigValid() && AdConfigLoader.sharedSwitch.data.c15 == 0;
    }
}
