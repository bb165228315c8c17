package com.torvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import game.casual.treasure.match.R;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as the host runs it: the logo, then the main menu. Prints what it shows. */
public class StartTest extends AppTest {
	@Test
	public void startShowsLogoThenMainMenu() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).create().start();
		Dialog logo = ShadowDialog.getLatestDialog();
		assertTrue(logo.isShowing());
		System.out.println("dialog shown: logo");
		frames(16);
		System.out.println("scene: " + layer().getClass().getSimpleName());
		assertTrue(layer() instanceof LogoLayer);
		controller.postCreate(null).resume().visible();
		frames(100);
		System.out.println("scene: " + layer().getClass().getSimpleName());
		assertTrue(layer() instanceof MainmenuLayer);
		assertEquals(R.raw.bgm_title, SoundEngine.sharedEngine().getPlayingSound());
		System.out.println("music: title");
		// The logo closes itself after about four seconds.
		for (int i = 0; i < 60 && logo.isShowing(); i++) {
			Thread.sleep(100);
			frames(100);
		}
		assertFalse(logo.isShowing());
		System.out.println("dialog closed: logo");
	}
}
