package com.torvizo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as Android does and runs the director's frames. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<MainActivity> controller;

	/** The activity, started and on its main menu. */
	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		frames(100);
		return controller.get();
	}

	static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The layer of the running scene. */
	static CCNode layer() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	static CCNode show(CCNode layer) {
		CCScene scene = CCScene.node();
		scene.addChild(layer, -1);
		CCDirector.sharedDirector().replaceScene(scene);
		frames(50);
		return layer();
	}

	/** Activates item i of the menu, as a touch on it would. */
	static void press(CCNode menu, int i) {
		((CCMenuItemImage) menu.getChildren().get(i)).activate();
		frames(50);
	}

	@After
	public void stop() {
		frames(50);
		CCDirector.sharedDirector().end();
	}
}
