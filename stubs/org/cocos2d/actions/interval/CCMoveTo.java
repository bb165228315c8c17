// Stand-in for the cocos2d engine's move action: moves a node in a straight line to a point over
// a duration, stepped by the director's frames.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo {
	private final float duration;
	private final CGPoint end;
	private CGPoint start;
	private float elapsed;

	private CCMoveTo(float duration, CGPoint end) {
		this.duration = duration;
		this.end = end;
	}

	public static CCMoveTo action(float duration, CGPoint pos) {
		return new CCMoveTo(duration, pos);
	}

	/** Moves the node by dt seconds; true once it has reached the end point. */
	public boolean step(CCNode node, float dt) {
		if (start == null)
			start = node.getPosition();
		elapsed += dt;
		float t = duration > 0 ? Math.min(1, elapsed / duration) : 1;
		node.setPosition(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
		return t >= 1;
	}
}
