/*
 * Sends raw byte payloads by HTTP POST and tracks whether Wi-Fi is connected through a
 * connectivity broadcast receiver. ListenNetState and release register and unregister the one
 * shared static receiver, which refreshes isNetConnected on each connectivity change.
 */
package com.qualelio.AMonster.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
	/**
	 * Starts at 0, so setSucCode must be called with the expected status, for example 200, before
	 * any send can report success.
	 */
	private static int sucCode = 0;
	public static void setSucCode(int s) {
		sucCode = s;
	}
	/**
	 * Returns false for null data, any exception, or a response code other than sucCode; once
	 * opened, the connection is disconnected in every case.
	 */
	public static boolean sendMessageToServer(byte[] data, String server) {
		boolean succeed = false;
		if ( data == null )
			return false;//没数据不发
		
		HttpURLConnection conn = null;
		
		try {
          URL url = new URL(server);

          conn = (HttpURLConnection) url.openConnection();
          Log.e("suc", "4");

          conn.setConnectTimeout(30000);
          conn.setReadTimeout(30000);

          conn.setDoOutput(true);

          conn.setRequestMethod("POST");

          conn.getOutputStream().write(data);//发

          conn.getOutputStream().flush();
          conn.getOutputStream().close();//结束写入
          
          int code = conn.getResponseCode();
          if(code == sucCode) {
        	  Log.i("net", "suc");
        	  succeed = true;
          }          

		} catch (Exception e) {
			Log.e("net", String.valueOf(e.getMessage()));
		} finally {
			 // Release current connection.
		   if (conn != null)
	       {	        
	           conn.disconnect();
	       }
		}
		return succeed;
	}
	
	public static boolean isNetConnected = false;
	static BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) { 
		  Log.i("net", "net change");
		  Http.checkNetWorkEnable(context);
	    }  
	};
	
	
	
	public static void ListenNetState(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(mNetworkStateReceiver, filter);
	}
	
	/**
	 * Must follow a ListenNetState call on the same activity, since unregisterReceiver throws for
	 * a receiver that is not registered.
	 */
	public static void release(Activity activity) {
		activity.unregisterReceiver(mNetworkStateReceiver);
	}
	
	/**
	 * Only the Wi-Fi network counts, so a mobile data connection leaves isNetConnected false. A
	 * null context leaves the flag unchanged.
	 */
	public static void checkNetWorkEnable(Context context){
	    if (context != null){
	    	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		    boolean isWifiOk = false;
		    if (wifi != null && NetworkInfo.State.CONNECTED == wifi ){
		    	Log.i("net", "net ok");
		    	isWifiOk = true;
		    }
		    
		    isNetConnected =  isWifiOk;
	    }
	}
}
