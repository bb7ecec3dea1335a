// Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt here): it only counts its inits.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	public static int initCount;

	public static void init(Activity activity, Cocos2dxActivity listener) {
		// Ignores both arguments and only counts calls, unlike the engine's init.
		initCount++;
	}
}
