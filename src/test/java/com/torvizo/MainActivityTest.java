/*
 * Checks MainActivity's behaviour through its handler messages, key events and lifecycle. Results
 * are read from the shadowed dialogs, saved preferences, the sound engine and the director. Each
 * test starts a fresh activity with start(). One test starts a second activity to see state that
 * the first one left in preferences, and another starts a second one after changing what is
 * installed.
 */
package com.torvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import com.facebook.android.AsyncFacebookRunner;

import game.casual.treasure.match.R;

import java.util.HashMap;
import java.util.Map;

import net.robotmedia.billing.model.Transaction;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's own work: Facebook, purchases, the name, the rate dialog, ads and the lifecycle. */
public class MainActivityTest extends AppTest {

	@Test
	public void facebookItemPostsScore() {
		start();
		// Item 1 of the main menu's menu is the Facebook item; the runner's lastRequest and
		// lastParams hold what it sent.
		press(layer().getChildren().get(1), 1);
		assertEquals("POST me/scores", AsyncFacebookRunner.lastRequest);
		// On a fresh start the posted score is 0.
		assertEquals("0", AsyncFacebookRunner.lastParams.getString("score"));
		assertTrue(Global.g_bSharedFacebook);
		// Reloading shows that the shared flag reached preferences through saveSettings in the
		// request's onComplete.
		Global.loadSettings();
		assertTrue(Global.g_bSharedFacebook);
	}

	static void purchase(MainActivity activity, String item, Transaction.PurchaseState state) {
		Map<String, Object> obj = new HashMap<>();
		obj.put("item_id", item);
		obj.put("state", state);
		// A message with code 2 and a map holding item_id and state is how this helper reports a
		// purchase to the activity's handler.
		activity.mH.obtainMessage(2, obj).sendToTarget();
		frames(10);
	}

	@Test
	public void purchaseCreditsItemsOnlyWhenPurchased() {
		MainActivity activity = start();
		purchase(activity, Global.IAP_MOREMOVE, Transaction.PurchaseState.PURCHASED);
		purchase(activity, Global.IAP_MORESTICK, Transaction.PurchaseState.PURCHASED);
		purchase(activity, Global.IAP_10LIVES, Transaction.PurchaseState.PURCHASED);
		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Success", shadowOf(success).getTitle().toString());
		purchase(activity, Global.IAP_10LIVES, Transaction.PurchaseState.CANCELLED);
		// A cancelled purchase shows no new alert, so the latest alert is still the success alert.
		assertSame(success, ShadowAlertDialog.getLatestAlertDialog());
		Global.loadSettings();
		// Each purchased item adds 10 to its count: moves go from 0 to 10, sticks from 0 to 10,
		// and lives and maximum lives from 5 to 15.
		assertEquals("10 10 15 15", Global.g_nMoreMove + " " + Global.g_nStickCount + " " + Global.g_nLife + " " + Global.g_nMaxLife);
	}

	@Test
	public void inputNameKeepsName() {
		MainActivity activity = start();
		activity.mH.sendEmptyMessage(MainActivity.SHOW_INPUT_NAME_DLG);
		frames(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("Ann");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(10);
		// Clearing the name in memory first shows that the value comes back from preferences.
		Global.g_strUserName = "";
		Global.loadSettings();
		assertEquals("Ann", Global.g_strUserName);
	}

	static Dialog back(MainActivity activity) {
		// Back goes straight to onKeyDown, and the dialog it opens, if any, is the latest one
		// shown.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backAsksForRating() {
		MainActivity first = start();
		Dialog rate = back(first);
		assertTrue(rate instanceof CustomDialog && rate.isShowing());
		// button2 is the negative button, which closes the activity without rating.
		rate.findViewById(android.R.id.button2).performClick();
		assertTrue(first.isFinishing());

		MainActivity second = start();
		// button1 rates: it stores rated in the activity's preferences and starts the market page
		// for the app's package.
		back(second).findViewById(android.R.id.button1).performClick();
		assertTrue(second.getPreferences(0).getBoolean("rated", false));
		assertEquals("market://details?id=game.casual.treasure.match",
				shadowOf(second).getNextStartedActivity().getDataString());
		Dialog before = ShadowDialog.getLatestDialog();
		// Once the app is rated, back opens no new dialog and finishes the activity directly.
		assertSame(before, back(second));
		assertTrue(second.isFinishing());
	}

	@Test
	public void pauseResumeDestroy() {
		start();
		Global.g_nStickCount = 9;
		controller.pause();
		// Pausing saves the settings and stops the music.
		assertEquals(9, Global.getSharedPrefers("stickCount", 0));
		assertEquals(0, SoundEngine.sharedEngine().getPlayingSound());
		CCScene next = CCScene.node();
		CCDirector.sharedDirector().replaceScene(next);
		// While the activity is paused, the director does not switch to the new scene; the switch
		// happens only after resume.
		frames(100);
		assertNotSame(next, CCDirector.sharedDirector().getRunningScene());
		controller.resume();
		frames(100);
		assertSame(next, CCDirector.sharedDirector().getRunningScene());
		assertEquals(R.raw.bgm_title, SoundEngine.sharedEngine().getPlayingSound());
		// Destroying the activity stops the sound and ends the director, which leaves no running
		// scene.
		controller.pause().stop().destroy();
		assertEquals(0, SoundEngine.sharedEngine().getPlayingSound());
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void optionsMenuAndInterstitialOnEnd() {
		MainActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The options menu holds a single item.
		assertEquals(1, menu.size());

		LevelTargetLayer target = (LevelTargetLayer) show(new LevelTargetLayer());
		assertTrue(MainActivity.googleInterstitialAdEntry.isLoaded());
		// Item 1 of the target screen's menu leaves for level select. With an interstitial loaded,
		// it shows as an alert, and a new one loads once that alert is dismissed.
		press(target.m_mainLayer.getChildren().get(1), 1);
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		assertFalse(MainActivity.googleInterstitialAdEntry.isLoaded());
		ad.dismiss();
		frames(10);
		assertTrue(MainActivity.googleInterstitialAdEntry.isLoaded());
	}

	@Test
	public void playServicesConnectOrShowError() {
		MainActivity without = start();
		// Without the Play services package installed, no client is made and an error alert is
		// shown.
		assertNull(without.mClient);
		assertEquals("Google Play services are missing.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// With a package named com.google.android.gms installed, the next start creates a client
		// that connects.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		assertTrue(start().mClient.isConnected());
	}
}
