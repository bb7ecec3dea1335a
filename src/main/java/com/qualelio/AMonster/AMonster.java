/*
 * Cocos2d-x host activity that reads android/config.xml from the assets and then either starts the
 * engine at once or runs an Updater version check first. With update_sync set to "true", the
 * engine starts only after the Updater posts HANDLER_NOT_UPDATE to this activity's handler.
 */
package com.qualelio.AMonster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import com.qualelio.AMonster.lib.ACHandler;
import com.qualelio.AMonster.update.ConfigUtils;
import com.qualelio.AMonster.update.Updater;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AMonster extends Cocos2dxActivity{
	public static Activity activity;
	private Updater updater;
	
	private Handler mHandler;
	
	private Bundle config;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		// Assigned before super.onCreate and the config read because FileUtils opens assets
		// through this static reference.
		activity = this;
        super.onCreate(savedInstanceState);
		mHandler = createHandler();
		config = ConfigUtils.readKeyValuesFromAssets("android/config.xml");
		if("true".equals(config.getString("update_sync"))) {
			updater = new Updater(activity, mHandler, config.getString("update_ver_path"), config.getString("update_apk_path"));
			updater.start();
		} else {
			start();
		}
    }
	
	/**
	 * Guards start() so init and Cocos2dxHelper.init run at most once, even if HANDLER_NOT_UPDATE
	 * arrives more than once.
	 */
	private boolean started;
	private void start() {
		if(!started){
			started =true;
			init();
			Cocos2dxHelper.init(this, this);
		}
	}
	
	/**
	 * Created in onCreate, so the handler is bound to the main thread's looper; message codes
	 * other than HANDLER_NOT_UPDATE are ignored.
	 */
	private Handler createHandler(){
		return new Handler() {
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case ACHandler.HANDLER_NOT_UPDATE:
					Log.i("myLog", "HANDLER_NOT_UPDATE");
					start();
					break;			
				}
			}
		};
	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE: {
				System.exit(0);
				Process.killProcess(Process.myPid());
				break;
			}
			case Dialog.BUTTON_NEGATIVE: {
				break;
			}
			}
		}
	};
	

    static {
        System.loadLibrary("cocos2djs"); //加载共享库
    }
    
    /**
     * The back key opens an exit confirmation: OK ends the process through listener and Cancel
     * only closes the dialog. Returns false for every key without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode = " + keyCode + "|"
				+ KeyEvent.KEYCODE_BACK);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog exitDialog = new AlertDialog.Builder(activity).create();
			exitDialog.setTitle("系统提示");
			exitDialog.setMessage("确定要退出吗");
			exitDialog.setButton("确定", listener);
			exitDialog.setButton2("取消", listener);
			exitDialog.show();
		}
		return false;
	}

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        return glSurfaceView;
    }
}
