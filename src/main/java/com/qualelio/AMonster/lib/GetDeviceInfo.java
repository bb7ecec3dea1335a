package com.qualelio.AMonster.lib;

import android.os.Build;

import com.qualelio.AMonster.AMonster;

public class GetDeviceInfo {
	public static String getDeviceType() {
		return Build.MODEL;
	}
	
	public static String getDeviceOS() {
		String osVersion = "android:" + android.os.Build.VERSION.RELEASE;
		return osVersion;
	}
	
	public static String getResolution() {
		String res = DeviceInfo.getDeviceDisplayMetrics(AMonster.activity);
		return res;
	}
	
	public static String getNetwork() {
		return "";
	}
}
