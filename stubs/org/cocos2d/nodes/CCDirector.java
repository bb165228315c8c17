// Stand-in for the cocos2d engine's director: keeps the GL view and its activity, and runs a frame
// loop on the main looper (about 60 frames a second while attached and not paused) that swaps in
// the next scene, steps running actions and calls scheduled selectors. Nothing is drawn.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	public static final int kCCDeviceOrientationLandscapeLeft = 2;
	private static final CCDirector director = new CCDirector();
	private Handler handler;
	private View view;
	private int orientation;
	private CCScene running, next;
	private boolean paused;
	private long last;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - last) / 1000.0f;
			last = now;
			if (next != null) {
				if (running != null)
					running.onExit();
				running = next;
				next = null;
				running.onEnter();
			}
			if (running != null)
				running.tick(dt);
			handler.postDelayed(this, 16);
		}
	};

	public static CCDirector sharedDirector() {
		return director;
	}

	public void attachInView(View v) {
		view = v;
		paused = false;
		handler = new Handler(Looper.getMainLooper());
		loop();
	}

	private void loop() {
		if (handler == null)
			return;
		handler.removeCallbacks(frame);
		if (view != null && !paused) {
			last = SystemClock.uptimeMillis();
			handler.postDelayed(frame, 16);
		}
	}

	public void setDeviceOrientation(int o) {
		orientation = o;
	}

	/** The display's size in pixels, turned to landscape for kCCDeviceOrientationLandscapeLeft. */
	public CGSize winSize() {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		boolean swap = (orientation == kCCDeviceOrientationLandscapeLeft) == (dm.widthPixels < dm.heightPixels);
		return swap ? CGSize.make(dm.heightPixels, dm.widthPixels) : CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	/** The scene comes in, and the running one goes, on the next frame. */
	public void replaceScene(CCScene scene) {
		next = scene;
	}

	public CCScene getRunningScene() {
		return running;
	}

	public void onPause() {
		paused = true;
		loop();
	}

	public void onResume() {
		paused = false;
		loop();
	}

	public void end() {
		if (running != null)
			running.onExit();
		running = next = null;
		paused = true;
		loop();
	}

	/** From view coordinates (y down) to the engine's (y up). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, winSize().height - p.y);
	}

	public boolean dispatchTouch(MotionEvent event) {
		return running != null && running.dispatchTouch(event);
	}
}
