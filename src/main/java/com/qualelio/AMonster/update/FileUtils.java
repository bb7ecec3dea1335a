/*
 * Opens an APK asset through AMonster.activity, which must already be set; returns null when the
 * asset cannot be opened.
 */
package com.qualelio.AMonster.update;

import com.qualelio.AMonster.AMonster;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static InputStream getStreamFromAssets(String filePath){
		InputStream in = null;
	    try {
			in = AMonster.activity.getResources().getAssets().open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
}
