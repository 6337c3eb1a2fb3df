/*
 * Holds one static Application, set by setApplication, and the helpers built on it: package
 * version info, one cache file in the app's internal files directory, and int and string
 * preferences stored in a file named after the package. getVersionName, getVersionCode,
 * getPackageName, writeToFile and readFromFile use the field without a null check, so
 * setApplication must run first. The preference methods check for null instead and fall back to 0,
 * "" or doing nothing. parseJson and dp2px do not touch the stored Application.
 */
package com.jaltalor.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppUtils {

	/**
	 * context
	 */
	private static Application application;

	/**
	 * Name of the single file under getFilesDir() that writeToFile replaces and readFromFile reads
	 * back.
	 */
	private static final String cacheFileName = StringDecoder.decode(new byte[]{}, "");

	/**
	 * 需要在application中初始化
	 * @param application
	 */
	public static void setApplication(Application application) {
		// A null argument is logged and ignored, so an Application set earlier stays in place.
		if(application == null){
			Log.e(StringDecoder.decode(new byte[]{}, ""), 
					StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		AppUtils.application = application;
	}

	/**
	 * 获取Application
	 * @return
	 */
	public static Application getApplication(){
		// Returns null until setApplication has received a non-null Application.
		if(application != null){
			return application;
		}
		return null;
	}
	
	/**
	 * 解析json
	 * @param jsonStr
	 * @return
	 */
	public static <T> T parseJson(String jsonStr,Class<T> clasz){
		// Null or empty input gives null before any Gson is built; other malformed JSON is left to
		// Gson.
		if(jsonStr == null || "".equals(jsonStr)){
			return null;
		}
		GsonBuilder builder = new GsonBuilder();
		// Maps snake_case JSON keys onto camelCase fields, e.g. key "user_name" fills field
		// userName.
		builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		Gson gson = builder.create();
		return gson.fromJson(jsonStr, clasz);
	}
	
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dp2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: at density
        // 2.75, 10dp is 27.5 + 0.5 = 28.0, giving 28 px instead of 27.
        return (int) (dpValue * scale + 0.5f);  
    }  
	
	/**
	 * 获取版本名称
	 * @return
	 */
	public static String getVersionName() {
		// On NameNotFoundException the error is logged and "" is returned.
		PackageManager pm = application.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.prefixLines(e.toString());
		}
		return "";
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public static int getVersionCode() {
		// On NameNotFoundException the error is logged and 0 is returned.
		PackageManager pm = application.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.prefixLines(e.toString());
		}
		return 0;
	}
	
	/**
	 * 获取包名
	 * @return
	 */
	public static String getPackageName() {
		return application.getPackageName();
	}
	
    public static void writeToFile(String data) {
    	// Null or empty data returns early, so it never empties an existing cache file.
    	if(TextUtils.isEmpty(data)){
    		return;
    	}
        try {
            File file = new File(application.getFilesDir(),
            		cacheFileName);
            // FileWriter without the append flag replaces the whole file on each call.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(data);
            bw.close();
        } catch (IOException e) {
        	DebugLog.prefixLines(e.toString());
        }
    }

    public static String readFromFile() {
        String ret = null;
        try {
            File file = new File(application.getFilesDir(),
            		cacheFileName);
            // A missing file gives null, the same result as a read error below.
            if(!file.exists()){
            	return ret;
            }
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = br.readLine()) != null) {
            	// Every line gets a "\n", including the last, so data "a\nb" is read back as
            	// "a\nb\n".
            	buffer.append(line).append("\n");
            }
            br.close();
            ret = buffer.toString();
        } catch (IOException e) {
        	DebugLog.prefixLines(e.toString());
            ret = null;
        }
        return ret;
    }

	public static void incrementIntPreference(String key) {
		if(application != null){
			// Every preference method opens this same file, named after the package, in mode 0
			// (Context.MODE_PRIVATE).
			SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
			// A missing key counts from 0, so the first call for a key stores 1.
			int value = sp.getInt(key, 0);
			value += 1;
			DebugLog.verbose(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "")  + value);
			// apply() saves in the background, but later reads through SharedPreferences already
			// see the new value.
			sp.edit().putInt(key, value).apply();
		}
	}

	public static int getIntPreference(String key) {
		if(application != null){
			SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
			int value = sp.getInt(key, 0);
			DebugLog.verbose(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + value);
			return value;
		}
		// Before setApplication this gives 0, the same as a stored 0 or a missing key.
		return 0;
	}
	
	public static void putIntPreference(String key, int value) {
		if(application != null){
			SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
			DebugLog.verbose(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + value);
			sp.edit().putInt(key, value).apply();
		}
	}
	
	public static String getStringPreference(String key) {
		if(application != null){
			SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
			// A missing key gives "".
			return sp.getString(key, "");
		}
		return "";
	}
	
	public static void putStringPreference(String key, String value) {
		if(application != null){
			SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
			// Before setApplication the value is dropped without notice.
			sp.edit().putString(key, value).apply();
		}
	}
}
