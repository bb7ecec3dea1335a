/*
 * Thin static accessors for model, OS release and resolution; getResolution needs
 * AMonster.activity set, and getNetwork always returns an empty string.
 */
package com.qualelio.AMonster.lib;

import android.os.Build;

import com.qualelio.AMonster.AMonster;

public class GetDeviceInfo {
	public static String getDeviceType() {
		return Build.MODEL;
	}
	
	public static String getDeviceOS() {
		return "android:" + Build.VERSION.RELEASE;
	}
	
	public static String getResolution() {
		return DeviceInfo.getDeviceDisplayMetrics(AMonster.activity);
	}
	
	public static String getNetwork() {
		return "";
	}
}
