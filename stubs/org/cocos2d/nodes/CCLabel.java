// Stand-in for the cocos2d engine's text label: a node holding a string, a font from the assets
// and a colour.
package org.cocos2d.nodes;

import android.graphics.Typeface;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
	public enum TextAlignment { LEFT, CENTER, RIGHT }

	private String string;
	private Typeface font;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		CCLabel label = new CCLabel();
		label.string = string;
		label.font = Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontName);
		return label;
	}

	public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return makeLabel(string, fontName, fontSize);
	}

	public void setString(String s) {
		string = s;
	}

	public String getString() {
		return string;
	}

	public void setColor(ccColor3B c) {
		color = c;
	}
}
