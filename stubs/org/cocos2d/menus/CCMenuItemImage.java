// Stand-in for the cocos2d engine's image menu item: shows an image from the assets and, when
// activated, calls its target's selector with itself.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCNode {
	private Object target;
	private String selector;

	public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
		CCMenuItemImage item = new CCMenuItemImage();
		item.addChild(CCSprite.sprite(normal));
		CCSprite.sprite(selected);
		item.target = target;
		item.selector = selector;
		return item;
	}

	public void activate() {
		call(target, selector, Object.class, this);
	}
}
