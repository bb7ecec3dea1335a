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
         TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE); 
         if (tm == null)
         	return retDeviceID;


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
		
   		Locale locale = context.getResources().getConfiguration().locale; 
   		if (locale == null)
   			return lan;
   		
   		lan = locale.getLanguage(); 
   		return lan;
	}
	
	public static String getDeviceRegion(Context context) {
		String lan = "";
		if (context == null)
			return lan;
		
   		Locale locale = context.getResources().getConfiguration().locale; 
   		if (locale == null)
   			return lan;
   		
   		lan = locale.getCountry(); 
   		return lan;
	}
	
	public static String getDeviceDisplayMetrics(Activity act) {
		String lan = "";
		if (act == null)
			return lan;
		
		DisplayMetrics dm = new DisplayMetrics();  
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		int screenheight =  dm.widthPixels; 
		
		int screenwidth =   dm.heightPixels;
		
		lan = new String("(" + screenwidth + ":" + screenheight +")");

		return lan; 
		
	}
	
	static public NetWorkInfo GetCurrentNetworkMode(Context context) 
	{
		if ( context == null )
		{
			return null;
		}

		ConnectivityManager gConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		StringBuilder tBuilder = new StringBuilder();

		NetworkInfo tInfo = gConnMgr.getActiveNetworkInfo();

		NetWorkInfo nowInfo = null;
		if (tInfo != null) 
		{
			nowInfo  = new NetWorkInfo();
			nowInfo .netWorkTypeString = tInfo.getTypeName();
			nowInfo.isNetConnected = tInfo.isConnected();
			nowInfo.isNetAvailable = tInfo.isAvailable();
		}
		else
		{
			tBuilder.append("No use Network Mode!!");
		}

		return nowInfo;
	}
	
	//读取系统属性
	public static String getOSProperty(String privateKey) 
	{ 
	  Properties pro = System.getProperties(); 
	  return pro.getProperty(privateKey); 
	}
}
