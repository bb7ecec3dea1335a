/*
 * Opens a URL as an input stream, returning null after printing the stack trace if opening throws
 * IOException.
 */
package com.qualelio.AMonster.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils {
	public static InputStream getStream(String url){
		InputStream in = null;
	    try {
			in = new URL(url).openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
}
