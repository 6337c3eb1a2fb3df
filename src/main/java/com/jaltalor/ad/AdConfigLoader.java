/*
 * Fetches a remote ad configuration and sends event reports. Both are built as JSON, turned to
 * Base64 text by Rc4Cipher.encryptToBase64 with its default key, and posted through OkHttpUtils.
 * loadConfig sends package, version, device identifiers and a stored source value; its
 * asynchronous callback may replace the shared sharedSwitch, persist it, start ad loading and push
 * values into App through setData. reportEventWithParam sends only when sharedSwitch is valid and
 * its data.c01 equals 1, so events depend on an earlier successful loadConfig. getDeviceId chooses
 * an identifier and caches it under oaidKey.
 */
package com.jaltalor.ad;

import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.DebugLog;
import com.jaltalor.util.Rc4Cipher;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdConfigLoader {
    /**
     * Shared mutable state read by isConfigValid and reportEventWithParam. A 200 response replaces
     * the whole object, so other code should read this field each time rather than keep an older
     * reference.
     */
    public static AdResponse sharedSwitch = new AdResponse();

    /**
     * Returns false for a null switch, otherwise its valid flag, which gates event reporting.
     */
    public static boolean isConfigValid(){
        if(sharedSwitch != null){
            return sharedSwitch.valid;
        }
        return false;
    }

    public static void loadConfig() {
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        obj.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        // getDeviceId also writes its result to preferences, so this put stores the id before the
        // request is sent.
        obj.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        // Use the cached id, falling back to the OAID when nothing is cached yet
        AdFlags.deviceId = AppUtils.getStringPreference(AdConstants.deviceIdKey);
        // Only a non-empty OAID is copied and cached; if the OAID is empty or unsupported,
        // deviceId stays empty and nothing is written.
        if (TextUtils.isEmpty(AdFlags.deviceId) && DeviceID.supportedOAID(App.getInstance())
                && !TextUtils.isEmpty(DeviceIdentifier.getOAID(App.getInstance()))) {
            AdFlags.deviceId = DeviceIdentifier.getOAID(App.getInstance());
            AppUtils.putStringPreference(AdConstants.deviceIdKey, AdFlags.deviceId);
        }
        DebugLog.info(StringDecoder.decode(new byte[]{}, "") + AdFlags.deviceId);
        obj.put(StringDecoder.decode(new byte[]{}, ""), AdFlags.deviceId);
        obj.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.SDK_INT);
        obj.put(StringDecoder.decode(new byte[]{}, ""), Build.MODEL);
        obj.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getStringPreference(AdConstants.uFromKey));
        DebugLog.toast(StringDecoder.decode(new byte[]{}, "") + obj.toJSONString());
        try {
            // If encryption throws UnsupportedEncodingException, the catch below only logs it: no
            // request is sent and sharedSwitch keeps its previous value.
            String postStr = Rc4Cipher.encryptToBase64(obj.toJSONString(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            // The request is asynchronous, so loadConfig returns before either callback has
            // updated sharedSwitch.
            OkHttpUtils.postString()
                    .url(AdStrings.configUrl)
                    .content(postStr)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    DebugLog.toast(StringDecoder.decode(new byte[]{}, "") + response.toString());
                    // With debug logging on, a failed request is treated as success: code 200,
                    // valid true and setData(100, 1), while adlist and data stay as they were.
                    if (DebugLog.enabled) {
                        sharedSwitch.code = 200;
                        sharedSwitch.valid = true;
                        App.getInstance().setData(100, 1);
                    } else {
                        // Without debug logging, the code becomes -1 and valid is left unchanged;
                        // setData(100, 1) still happens, but only for packages starting with
                        // AdStrings.packagePrefix.
                        sharedSwitch.code = -1;
                        if (AppUtils.getPackageName().startsWith(AdStrings.packagePrefix)) {
                            App.getInstance().setData(100, 1);
                        }
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        String decryptStr = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
                        DebugLog.debug(StringDecoder.decode(new byte[]{}, "") + decryptStr);
                        AdResponse resp = AppUtils.parseJson(decryptStr, AdResponse.class);
                        // The order matters. The switch is installed and marked valid before
                        // writeToFile, so the saved JSON includes valid true, and before loadAds,
                        // so ad loading reads the new config. A null data here throws and lands in
                        // the catch, with sharedSwitch already replaced.
                        if (resp.code == 200) {
                            sharedSwitch = resp;
                            sharedSwitch.valid = true;
                            AppUtils.writeToFile(JSONObject.toJSONString(sharedSwitch));
                            DebugLog.debug(StringDecoder.decode(new byte[]{}, "") + sharedSwitch.adlist.toString());
                            if (!TextUtils.isEmpty(resp.ufrom)) {
                                AppUtils.putStringPreference(AdConstants.uFromKey, resp.ufrom);
                            }
                            AdManager.getInstance().loadAds();
                            App.getInstance().setData(301, sharedSwitch.data.c10);
                            App.getInstance().setData(302, sharedSwitch.data.c13);
                            App.getInstance().setData(303, sharedSwitch.data.c15);
                            App.getInstance().setData(100, 1);
                        } else if (resp.code == 300) {
                            if (DebugLog.enabled) {
                                resp.code = 200;
                                sharedSwitch = resp;
                                sharedSwitch.valid = true;
                                App.getInstance().setData(100, 1);
                            } else {
                                App.getInstance().setData(100, -1);
                            }
                        } else {
                            // Any other code only logs the decrypted text and leaves sharedSwitch
                            // unchanged.
                            DebugLog.error(decryptStr);
                        }
                    } catch (Exception e) {
                        // A decryption, parsing or processing failure is logged, and setData(100,
                        // 1) still runs for packages starting with the prefix.
                        DebugLog.error(e.toString());
                        if (AppUtils.getPackageName().startsWith(AdStrings.packagePrefix)) {
                            App.getInstance().setData(100, 1);
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            DebugLog.error(e.toString());
        }
    }

    public static void reportEvent(String method, int logType) {
        // Sends an empty params string.
        reportEventWithParam(method, logType, "");
    }

    public static void reportEventWithParam(String method, int logType, String params) {
        // Both checks return with only a warning, so events raised before a valid config arrives
        // are dropped, not queued.
        if (!isConfigValid()) {
            DebugLog.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (sharedSwitch.data == null || sharedSwitch.data.c01 != 1) {
            DebugLog.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        JSONObject event = new JSONObject();
        event.put(StringDecoder.decode(new byte[]{}, ""), method);
        event.put(StringDecoder.decode(new byte[]{}, ""), logType);
        event.put(StringDecoder.decode(new byte[]{}, ""), params);
        event.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        event.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        event.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        DebugLog.info(StringDecoder.decode(new byte[]{}, "") + event.toJSONString());
        try {
            String eventStr = Rc4Cipher.encryptToBase64(event.toJSONString(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(AdStrings.reportUrl)
                    .content(eventStr)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            DebugLog.error(response);
                        }

                        // The server reply is ignored; reporting is fire-and-forget.
                        @Override
                        public void onResponse(String response, int id) {

                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DebugLog.error(e.toString());
        }
    }

    /**
     * Unlike reportEvent, these variants only log locally through logEventDetail and send nothing
     * over the network.
     */
    public static void reportEventDefault(String method, int logType) {
        logEventDetail(method, logType, "", "");
    }

    public static void reportEventDefaultWithParam(String method, int logType, String params) {
        logEventDetail(method, logType, params, "");
    }

    /**
     * Joins the four values into one info log entry; there is no network call.
     */
    public static void logEventDetail(String method, int logType, String params, String error) {
        DebugLog.info(StringDecoder.decode(new byte[]{}, "") + method +
                StringDecoder.decode(new byte[]{}, "") + logType +
                StringDecoder.decode(new byte[]{}, "") + params +
                StringDecoder.decode(new byte[]{}, "") + error);
    }

    /**
     * Tries the OAID first when supported, then the value cached under oaidKey, then the Android
     * ID. Any non-empty result is cached. For example, with no OAID support and an empty cache,
     * the Android ID is returned and stored, and later calls return it from the cache.
     */
    public static String getDeviceId() {
        String idString = "";
        if (DeviceID.supportedOAID(App.getInstance())) {
            idString = DeviceIdentifier.getOAID(App.getInstance());
        }
        if (TextUtils.isEmpty(idString)) {
            idString = AppUtils.getStringPreference(AdConstants.oaidKey);
            if (TextUtils.isEmpty(idString)) {
                idString = DeviceIdentifier.getAndroidID(App.getInstance());
            }
        }
        if (!TextUtils.isEmpty(idString)) {
            AppUtils.putStringPreference(AdConstants.oaidKey, idString);
        }
        return idString;
    }
}
