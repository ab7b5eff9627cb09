/*
 * Persists user settings and transfer counters in one private SharedPreferences file named by
 * AppConstants.userInfoFileName. Access goes through a lazily created process-wide instance. Every
 * getter reads with a fixed default. Every setter writes through the one shared Editor and commits
 * synchronously, so the value is stored before the setter returns.
 */
package com.nd.quick.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nd.quick.model.AppConstants;

public final class AppPrefs {
	/**
	 * Created on the first getInstance call and reused afterwards; Context arguments passed to
	 * later calls are ignored.
	 */
	private static AppPrefs instance;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private AppPrefs(Context ctx) {
		prefs = ctx.getSharedPreferences(AppConstants.userInfoFileName,
				Context.MODE_PRIVATE);
		// One Editor serves every setter, and each setter commits right after its put, so no edit
		// is left pending between calls.
		editor = prefs.edit();
	}

	public static AppPrefs getInstance(Context ctx) {
		if (instance == null) {
			instance = new AppPrefs(ctx);
		}
		return instance;
	}

	public final boolean isFirstEnter() {
		// Reads true until clearFirstEnter has stored false, so a fresh install counts as a first
		// entry.
		return prefs.getBoolean("isFirstEnter", true);
	}

	public final void clearFirstEnter() {
		editor.putBoolean("isFirstEnter", false);
		editor.commit();
	}

	/**
	 * Numeric values default to 0 when their key has never been written.
	 */
	public final int getTotalFile() {
		return prefs.getInt("totalFile", 0);
	}

	public final void setTotalFile(int totalFile) {
		editor.putInt("totalFile", totalFile);
		editor.commit();
	}

	public final long getSentFlow() {
		return prefs.getLong("sentFlow", 0);
	}

	public final void setSentFlow(long sentFlow) {
		editor.putLong("sentFlow", sentFlow);
		editor.commit();
	}

	public final long getRecvFlow() {
		return prefs.getLong("recvFlow", 0);
	}

	public final void setRecvFlow(long recvFlow) {
		editor.putLong("recvFlow", recvFlow);
		editor.commit();
	}

	public final void setTransmitFlow(long transmitFlow) {
		editor.putLong("transmitFlow", transmitFlow);
		editor.commit();
	}

	public final String getUserName() {
		// Falls back to the device model name from Build.MODEL when no user name has been saved.
		return prefs.getString("userName", Build.MODEL);
	}

	public final void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
	}

	public final int getIconIndex() {
		return prefs.getInt("iconIndex", 0);
	}

	public final void setIconIndex(int iconIndex) {
		editor.putInt("iconIndex", iconIndex);
		editor.commit();
	}

	public final boolean isAudio() {
		// The audio, receive and net options all default to false.
		return prefs.getBoolean("audio", false);
	}

	public final void setAudio(boolean audio) {
		editor.putBoolean("audio", audio);
		editor.commit();
	}

	public final boolean isReceive() {
		return prefs.getBoolean("receive", false);
	}
	
	public final void setReceive(boolean receive) {
		editor.putBoolean("receive", receive);
		editor.commit();
	}

	public final boolean isNet() {
		return prefs.getBoolean("net", false);
	}

	public final void setNet(boolean net) {
		editor.putBoolean("net", net);
		editor.commit();
	}

	/**
	 * 标记用户已了解分享功能。
	 */
	public final void markKnownShareFunction() {
		// Once set, no method here resets this flag to false.
		editor.putBoolean("isKnownShareFunction", true);
		editor.commit();
	}
	
	/**
	 * @return 用户是否已了解分享功能
	 */
	public final boolean isKnownShareFunction() {
	    return prefs.getBoolean("isKnownShareFunction", false);
	}
}
