/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxActivity). The engine
 * and its GL renderer are not rebuilt: this shows an empty view where the game would draw, and
 * runs GL-thread tasks at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}

	/** There is no GL thread here, so the task runs on the calling thread. */
	public void runOnGLThread(Runnable runnable) {
		// In cocos2d-x the task is queued to run later on the renderer thread; here it has
		// finished before this call returns.
		runnable.run();
	}
}
