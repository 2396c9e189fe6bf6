/*
 * Provides static read and write helpers over named, private SharedPreferences files. Every call
 * fetches the file from the AndroidApplication instance, so that instance must exist first. Reads
 * return a fixed default when a key is missing. Each write commits a single key synchronously. The
 * WeChat helper saves a profile's fields into the "we_chat" file through those writers.
 */
package com.telvatia.android.common.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.model.WeChatUserInfoObject;

public class SharedPreferenceUtil {
    /**
     * Overwritten by every getter and read only within that same call, so it only ever holds the
     * last file opened.
     */
    private static SharedPreferences sharedPreferences;
	public SharedPreferenceUtil() {

	}

	public static String getStringValue(String fileName, String valueName) {
		sharedPreferences = AndroidApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key yields "" rather than null.
		return sharedPreferences.getString(valueName, "");
	}
	public static Boolean getBooleanValue(String fileName,String valueName){
		sharedPreferences=AndroidApplication.getInstance().getSharedPreferences(fileName,ContextWrapper.MODE_PRIVATE);
		return sharedPreferences.getBoolean(valueName, false);
	}
	public static Boolean getBooleanValue(String fileName,String valueName,boolean flag){
		sharedPreferences=AndroidApplication.getInstance().getSharedPreferences(fileName,ContextWrapper.MODE_PRIVATE);
		return sharedPreferences.getBoolean(valueName, flag);
	}
	public static Long getLongValue(String fileName,String valueName){
		sharedPreferences=AndroidApplication.getInstance().getSharedPreferences(fileName,ContextWrapper.MODE_PRIVATE);
		// A missing key yields 0, boxed as a Long.
		return sharedPreferences.getLong(valueName, 0);
	}
	public static int getIntValue(String fileName,String valueName){
		sharedPreferences=AndroidApplication.getInstance().getSharedPreferences(fileName,ContextWrapper.MODE_PRIVATE);
		return sharedPreferences.getInt(valueName, 0);
	}
	public static void putLongValue(String fileName,String valueName,Long Value){
		Editor editor=AndroidApplication.getInstance().getSharedPreferences(fileName,  ContextWrapper.MODE_PRIVATE).edit();
		// A null Value is unboxed here and throws NullPointerException.
		editor.putLong(valueName, Value);
		// commit() writes to disk before returning; its boolean success result is not checked.
		editor.commit();
	}
	public static void putBooleanValue(String fileName,String valueName,Boolean Value){
		Editor editor=AndroidApplication.getInstance().getSharedPreferences(fileName,  ContextWrapper.MODE_PRIVATE).edit();
		editor.putBoolean(valueName, Value);
		editor.commit();
	}
	public static void putIntValue(String fileName,String valueName,int Value){
		Editor editor=AndroidApplication.getInstance().getSharedPreferences(fileName,  ContextWrapper.MODE_PRIVATE).edit();
		editor.putInt(valueName, Value);
		editor.commit();
	}
	public static void putStringValue(String fileName,String valueName,String Value){
		Editor editor=AndroidApplication.getInstance().getSharedPreferences(fileName,  ContextWrapper.MODE_PRIVATE).edit();
		// In SharedPreferences, putting a null string is the same as removing the key.
		editor.putString(valueName, Value);
		editor.commit();;
	}
	public static void removeValue(String fileName,String valueName){
		Editor editor=AndroidApplication.getInstance().getSharedPreferences(fileName,  ContextWrapper.MODE_PRIVATE).edit();
		editor.remove(valueName);
		editor.commit();
	}

	/**
	 * Writes eight keys with eight separate commits. A failure partway leaves the earlier fields
	 * saved and the later ones unchanged. The sex field is stored as an int, and all the others as
	 * strings.
	 */
	public static void saveWechatUserInfo(WeChatUserInfoObject weChatUserInfoObject){
		SharedPreferenceUtil.putStringValue("we_chat",
				"openid" ,
				weChatUserInfoObject.getOpenid());
		SharedPreferenceUtil.putStringValue("we_chat",
				"nickname" ,
				weChatUserInfoObject.getNickname());
		SharedPreferenceUtil.putIntValue("we_chat", "sex" ,
				weChatUserInfoObject.getSex());
		SharedPreferenceUtil.putStringValue("we_chat",
				"province" ,
				weChatUserInfoObject.getProvince());
		SharedPreferenceUtil.putStringValue("we_chat",
				"city" ,
				weChatUserInfoObject.getCity());
		SharedPreferenceUtil.putStringValue("we_chat",
				"country" ,
				weChatUserInfoObject.getCountry());
		SharedPreferenceUtil.putStringValue("we_chat",
				"headimgurl" ,
				weChatUserInfoObject.getHeadimgurl());
		SharedPreferenceUtil.putStringValue("we_chat",
				"unionid",
				weChatUserInfoObject.getUnionid());
	}


	


}
