// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): only what AMonster calls.
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {
	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void init() {
		// The view becomes the whole content. The engine's init instead wraps it in a layout and
		// sets a renderer.
		setContentView(onCreateView());
	}
}
