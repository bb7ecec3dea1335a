/*
 * Downloads an APK from a URL on a new background thread into the activity's app-specific external
 * files directory, then starts an install activity for it. The install step is posted to the
 * handler given at construction, so it runs on that handler's thread. If the stream can't be
 * opened or the copy throws, the method logs the error and posts nothing.
 */
package com.qualelio.AMonster.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.qualelio.AMonster.update.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadManager {
	private Activity activity;
	private Handler mHandler;
	public DownloadManager(Activity act, Handler hdl) {
		activity = act;
		mHandler = hdl;
	}

	public void doNewVersionUpdate(final String apkPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fixed name means each download writes over the file a previous download
				// left.
				final File apk = new File(activity.getExternalFilesDir(null), "AMonster.apk");
				final InputStream in = HttpUtils.getStream(apkPath);
				if (in == null) {
					Log.e("net", "download failed: " + apkPath);
					return;
				}
				// Try-with-resources closes both streams whether the copy finishes or fails.
				try (InputStream stream = in; OutputStream out = new FileOutputStream(apk)) {
					byte[] buffer = new byte[8192];
					// Only the n bytes just read are written, so a short final read does not copy
					// leftover buffer data.
					for (int n; (n = stream.read(buffer)) != -1; )
						out.write(buffer, 0, n);
				} catch (IOException e) {
					Log.e("net", "download failed: " + e);
					return;
				}
				// The download thread does not start the activity itself.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
