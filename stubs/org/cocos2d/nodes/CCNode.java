// Stand-in for the cocos2d engine's node: a tree of children with a position, a scale, running
// actions and scheduled selectors, stepped by the director's frames. Nothing is drawn.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.types.CGPoint;

public class CCNode {
	private final List<CCNode> children = new ArrayList<>();
	private final List<CCMoveTo> actions = new ArrayList<>();
	// selector name -> {interval, seconds since it last ran}
	private final Map<String, float[]> scheduled = new LinkedHashMap<>();
	private CGPoint position = CGPoint.zero();
	private float scaleX = 1, scaleY = 1;
	protected boolean isRunning;

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		children.add(child);
		if (isRunning)
			child.onEnter();
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<>(children)) {
			if (isRunning)
				child.onExit();
			if (cleanup)
				child.cleanup();
		}
		children.clear();
	}

	public void cleanup() {
		unscheduleAllSelectors();
		actions.clear();
		for (CCNode child : children)
			child.cleanup();
	}

	public void onEnter() {
		isRunning = true;
		for (CCNode child : new ArrayList<>(children))
			child.onEnter();
	}

	public void onExit() {
		for (CCNode child : new ArrayList<>(children))
			child.onExit();
		isRunning = false;
	}

	public void schedule(String selector, float interval) {
		scheduled.put(selector, new float[] { interval, 0 });
	}

	public void unschedule(String selector) {
		scheduled.remove(selector);
	}

	public void unscheduleAllSelectors() {
		scheduled.clear();
	}

	public void runAction(CCMoveTo action) {
		actions.add(action);
	}

	/** One frame of dt seconds: steps this running node's actions and selectors, then its children's. */
	public void tick(float dt) {
		if (!isRunning)
			return;
		for (CCMoveTo action : new ArrayList<>(actions))
			if (action.step(this, dt))
				actions.remove(action);
		for (String selector : new ArrayList<>(scheduled.keySet())) {
			float[] entry = scheduled.get(selector);
			if (entry == null || (entry[1] += dt) < entry[0])
				continue;
			float elapsed = entry[1];
			entry[1] = 0;
			call(this, selector, float.class, elapsed);
		}
		for (CCNode child : new ArrayList<>(children))
			child.tick(dt);
	}

	/** Hands a touch to the running children; true if one of them took it. */
	public boolean dispatchTouch(MotionEvent event) {
		boolean taken = false;
		for (CCNode child : new ArrayList<>(children))
			taken |= child.dispatchTouch(event);
		return taken;
	}

	/** Calls the target's public method by name with one argument, as the engine's selectors do. */
	public static void call(Object target, String selector, Class<?> type, Object arg) {
		try {
			target.getClass().getMethod(selector, type).invoke(target, arg);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return position;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}
}
