// Stand-in for the cocos2d engine's sprite: a node holding an image from the assets.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

public class CCSprite extends CCNode {
	private Bitmap texture;

	public static CCSprite sprite(String name) {
		CCSprite s = new CCSprite();
		s.texture = CCTextureCache.sharedTextureCache().addImage(name);
		return s;
	}
}
