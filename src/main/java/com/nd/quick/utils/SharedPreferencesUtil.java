/*
 * Wraps one private preferences file, named by Constants.USERINFO, behind a single process-wide
 * instance with typed getters and setters for user settings and counters. Each setter writes
 * through one shared editor and commits before returning. Each getter reads straight from the
 * preferences object and supplies its own default when the key has never been written.
 */
package com.nd.quick.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nd.quick.common.Constants;

public class SharedPreferencesUtil {

	/**
	 * Created lazily by instance; once it is set, later calls return it unchanged whatever context
	 * they pass.
	 */
	private static SharedPreferencesUtil mPreferencesUtil;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Opens the file in private mode and takes one editor, which every setter reuses for the life
	 * of the instance.
	 */
	private SharedPreferencesUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences(Constants.USERINFO,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * Only the first call's context is used to open the file.
	 */
	public static SharedPreferencesUtil instance(Context context) {
		if (mPreferencesUtil == null) {
			mPreferencesUtil = new SharedPreferencesUtil(context);
		}
		return mPreferencesUtil;
	}

	public void setTotalFile(int count) {
		editor.putInt("totalFile", count);
		// commit writes synchronously, unlike apply, so the value is persisted by the time the
		// setter returns.
		editor.commit();
	}
	
	public int getTotalFile() {
		return mSharedPreferences.getInt("totalFile", 0);
	}

	
	public void setIsFirstEnter(boolean isFirstEnter) {
		editor.putBoolean("isFirstEnter", isFirstEnter);
		editor.commit();
	}

	public boolean isFirst() {
		// Defaults to true, so a fresh install reads as first entry until setIsFirstEnter(false)
		// is stored.
		return mSharedPreferences.getBoolean("isFirstEnter", true);
	}
	
	public void setKnownShareFunction(boolean isShow) {
		editor.putBoolean("isKnownShareFunction", isShow);
		editor.commit();
	}
	
	public boolean isKnownShareFunction(){
		return mSharedPreferences.getBoolean("isKnownShareFunction", false);
	}
	
	/**
	 * Each flow setter replaces the stored long under its own key rather than adding to it, so the
	 * caller supplies the full total.
	 */
	public void setTransmitFlow(long count){
		 editor.putLong("transmitFlow", count);
		   editor.commit();
	}
	public void setSentFlow(long count){
		 editor.putLong("sentFlow", count);
		   editor.commit();
	}
	public void setRecvFlow(long count){
		 editor.putLong("recvFlow", count);
		   editor.commit();
	}
	public long getTransmitFlow(){
		return mSharedPreferences.getLong("transmitFlow", 0);
	}
      public long getSentFlow(){
    	  return mSharedPreferences.getLong("sentFlow", 0);
      }
      
      public long getRecvFlow(){
    	  return mSharedPreferences.getLong("recvFlow", 0);
      }
	
	
	public void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
	}

	public String getUserName() {
		// With no stored name, the device model from Build.MODEL serves as the name.
		return mSharedPreferences.getString("userName", Build.MODEL);
	}

	public int getIconIndex() {
		return mSharedPreferences.getInt("iconIndex", 0);
	}

	public void setIconIndex(int index) {
		editor.putInt("iconIndex", index);
		editor.commit();
	}

	/**
	 * The audio, receive and net toggles all read as off until they are first set.
	 */
	public boolean getAudioToggleState() {
		return mSharedPreferences.getBoolean("audio", false);
	}

	public void setAudioToggleState(boolean state) {
		editor.putBoolean("audio", state);
		editor.commit();
	}

	public boolean getReceiveToggleState() {
		return mSharedPreferences.getBoolean("receive", false);
	}

	public void setReceiveToggleState(boolean state) {
		editor.putBoolean("receive", state);
		editor.commit();
	}

	public boolean getNetToggleState() {
		return mSharedPreferences.getBoolean("net", false);
	}

	public void setNetToggleState(boolean state) {
		editor.putBoolean("net", state);
		editor.commit();
	}
}
