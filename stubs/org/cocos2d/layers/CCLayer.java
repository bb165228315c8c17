// Stand-in for the cocos2d engine's layer: a node that can take the touches the director hands it.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean touchEnabled;

	public static CCLayer node() {
		return new CCLayer();
	}

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouch(MotionEvent event) {
		if (touchEnabled && isRunning && event.getActionMasked() == MotionEvent.ACTION_DOWN && ccTouchesBegan(event))
			return true;
		return super.dispatchTouch(event);
	}
}
