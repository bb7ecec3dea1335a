/*
 * Static helpers that read device identity, locale, screen size, the active network and Java
 * system properties. When the context or a service result is missing they return an empty string
 * or null instead of throwing.
 */
package com.qualelio.AMonster.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Properties;

public class DeviceInfo {
	
	public static String getDeviceID(Context context) {
		String retDeviceID = "";
         TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
         if (tm == null)
         	return retDeviceID;


         // Any exception from getDeviceId, such as a missing permission, is swallowed and the
         // empty string is returned.
         try {
         	retDeviceID = tm.getDeviceId();
         }
         catch (Exception e) {
         	
         }
         
         return retDeviceID;
	}
	
	public static String getDeviceLanguage(Context context) {
		String lan = "";
		
		if (context == null)
			return lan;
		
   		// Uses the configuration locale; getDeviceRegion reads the same locale for the country
   		// code.
   		Locale locale = context.getResources().getConfiguration().locale; 
   		if (locale == null)
   			return lan;
   		
   		lan = locale.getLanguage(); 
   		return lan;
	}
	
	public static String getDeviceRegion(Context context) {
		String region = "";
		if (context == null)
			return region;
		
   		Locale locale = context.getResources().getConfiguration().locale; 
   		if (locale == null)
   			return region;
   		
   		region = locale.getCountry(); 
   		return region;
	}
	
	public static String getDeviceDisplayMetrics(Activity act) {
		String resolution = "";
		if (act == null)
			return resolution;
		
		DisplayMetrics dm = new DisplayMetrics();  
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		int screenwidth =  dm.widthPixels; 
		
		int screenheight =   dm.heightPixels;
		
		// Height comes first: a 1080x1920 portrait screen yields "(1920:1080)".
		resolution = "(" + screenheight + ":" + screenwidth +")";

		return resolution; 
		
	}
	
	/**
	 * Returns null for a null context or when there is no active network; otherwise copies the
	 * active network's type name and connection flags into a NetWorkInfo.
	 */
	static public NetWorkInfo GetCurrentNetworkMode(Context context) 
	{
		if ( context == null )
		{
			return null;
		}

		ConnectivityManager gConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo tInfo = gConnMgr.getActiveNetworkInfo();

		NetWorkInfo nowInfo = null;
		if (tInfo != null) 
		{
			nowInfo  = new NetWorkInfo();
			nowInfo .netWorkTypeString = tInfo.getTypeName();
			nowInfo.isNetConnected = tInfo.isConnected();
			nowInfo.isNetAvailable = tInfo.isAvailable();
		}

		return nowInfo;
	}
	
	//读取系统属性
	public static String getOSProperty(String key) 
	{ 
	  // Reads Java system properties, not Android build properties; the result is null when the
	  // key is absent.
	  Properties pro = System.getProperties(); 
	  return pro.getProperty(key); 
	}
}
