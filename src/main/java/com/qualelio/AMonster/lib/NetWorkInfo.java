/*
 * Plain result holder filled by DeviceInfo.GetCurrentNetworkMode; getCurNetSpeed returns 1 for any
 * URL.
 */
package com.qualelio.AMonster.lib;

public class NetWorkInfo {
	
	public String netWorkTypeString = "";
	public boolean isNetConnected = false;
	public boolean isNetAvailable = false;
	
	static public int getCurNetSpeed(String distURL)
	{
		return 1;
	}
}
