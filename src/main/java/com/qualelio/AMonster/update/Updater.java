/*
 * Checks a remote version file and offers an APK update before the game starts. start runs
 * downRunnable on a new thread to fetch the remote key/value XML and posts the Bundle to handler.
 * handler runs on the thread that created the Updater and compares the remote version with the
 * bundled android/apk_version.xml. It then either shows an upgrade dialog or sends
 * HANDLER_NOT_UPDATE to the caller's handler. Upgrade shows a progress dialog and passes the APK
 * path to DownloadManager; exit ends the process.
 */
package com.qualelio.AMonster.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.qualelio.AMonster.AMonster;
import com.qualelio.AMonster.lib.ACHandler;
import com.qualelio.AMonster.lib.DownloadManager;

public class Updater {
	private String versionPath;
	private String filePath;
	private Activity activity;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	private String localVersionPath = "android/apk_version.xml";
	public Updater(Activity act, Handler hdl, String ver_path, String apk_path) {
		activity = act;
		mHandler = hdl;
		versionPath = ver_path;
		filePath = apk_path;
	}

	public void start() {
		new Thread(downRunnable).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle paramsBundle = msg.getData();
			// A failed fetch leaves the message with no data, so getData gives an empty Bundle and
			// the game starts without updating.
			if(paramsBundle == null || paramsBundle.size() == 0){
				notUpdate();
				return;
			}
			
			Bundle localParamsBundle = ConfigUtils.readKeyValuesFromAssets(localVersionPath);
			
			
			String version = paramsBundle.getString("version");
			String[] remoteVersionArray = version.split("\\.");
			
			// Assumed when the bundled version file is missing, so a remote version such as 1.0.0
			// then prompts an update.
			String localVersion = "0.0.0.0";
			if(localParamsBundle != null)
				localVersion = localParamsBundle.getString("version");
			String[] localVersionArray = localVersion.split("\\.");
			
			// Compares only the first three dot-separated parts, as strings, and needs at least
			// three remote parts. Example: remote 1.2.3 against local 1.2.4 differs in the third
			// part and shows the dialog; remote 1.2 falls through to notUpdate.
			if (3 <= remoteVersionArray.length
					&& (!remoteVersionArray[0].equals(localVersionArray[0])
					||!remoteVersionArray[1].equals(localVersionArray[1]) 
					||!remoteVersionArray[2].equals(localVersionArray[2]))) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						AMonster.activity).create();
				alertDialog.setTitle("发现新版本 需要更新客户端");
				StringBuffer msgStringBuffer = new StringBuffer();
				msgStringBuffer.append(String.format("最新版本：v%s\n", paramsBundle.getString("version")));
				String description = paramsBundle.getString("description");
				if (description != null && !description.isEmpty()) {
					msgStringBuffer.append(String.format("更新说明：\n%s", description));
				}
				alertDialog.setMessage(msgStringBuffer.toString());
				// Not cancelable, so the user must choose upgrade or exit.
				alertDialog.setCancelable(false);
				alertDialog.setButton("升级", listener);
				alertDialog.setButton2("退出", listener);
				alertDialog.show();
			} else {
				notUpdate();
			}
		};
	};

	Runnable downRunnable = new Runnable() {

		@Override
		public void run() {
			Bundle bundle = ConfigUtils.readKeyValuesFromHttp(versionPath);
			Message msg = new Message();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	void showProgressDialog() {
		// Created and shown only once; later calls do nothing while the field is set.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(AMonster.activity);
			progressDialog.setMessage("正在更新下载中~请不要退出~");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	void notUpdate(){
		Message msg = new Message();
		msg.what = ACHandler.HANDLER_NOT_UPDATE;
		mHandler.sendMessage(msg);
	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE: {
				startDownload();
				break;
			}
			case Dialog.BUTTON_NEGATIVE: {
				System.exit(0);
				Process.killProcess(Process.myPid());
				break;
			}
			}

		}
	};

	private void startDownload() {
		showProgressDialog();
		DownloadManager downloadManager = new DownloadManager(activity, mHandler);
		downloadManager.doNewVersionUpdate(filePath);
	}
}
