/*
 * Walks through the screens around play. The main menu opens level select, whose map of marks and
 * stars is read from the native views inside m_mapLayer, and a mark opens the target screen for
 * its level. The helpers open level select, fetch the map's view group, find a mark by its tag and
 * read the message of the alert on screen. Lives and their countdown are checked both while the
 * screen is open and across visits, by rewriting the saved lifeTime seconds.
 */
package com.torvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.cocos2d.nodes.CCLabel;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main menu, level select with its lives, and the level target screen. */
public class ScreensTest extends AppTest {

	LevelSelectLayer openLevelSelect() {
		// Item 0 of the main menu's menu opens level select.
		press(layer().getChildren().get(1), 0);
		return (LevelSelectLayer) layer();
	}

	static ViewGroup map(LevelSelectLayer select) {
		// The map is the first child of the first child of m_mapLayer.
		return (ViewGroup) ((ViewGroup) select.m_mapLayer.getChildAt(0)).getChildAt(0);
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when the latest alert is no longer showing.
		return alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
	}

	@Test
	public void levelSelectShowsMarksStarsAndLives() {
		start();
		Global.g_nAvailableLevelCount = 3;
		Global.g_nCurrentScore[0] = 240; // target 200: three stars
		Global.g_nCurrentScore[1] = 200; // one star
		LevelSelectLayer select = openLevelSelect();
		int marks = 0, locked = 0, stars = 0;
		// Index 0 is left out of the count; marks are Buttons and stars are ImageViews.
		for (int i = 1; i < map(select).getChildCount(); i++) {
			View v = map(select).getChildAt(i);
			if (v instanceof Button) {
				marks++;
				locked += v.isEnabled() ? 0 : 1;
			} else if (v instanceof ImageView) {
				stars++;
			}
		}
		assertEquals(Global.LEVEL_COUNT, marks);
		// Only the three available levels have enabled marks.
		assertEquals(Global.LEVEL_COUNT - 3, locked);
		// Three stars for level 0 and one for level 1.
		assertEquals(4, stars);
		assertEquals("5", select.m_lblHeartCount.getText().toString());
		// Five lives is the maximum, so the timer shows Full instead of a time.
		assertEquals("Full", select.m_lblTimer.getText().toString().trim());

		// Clicking level 1's mark sets the current level and opens the target screen.
		findMark(select, 1).performClick();
		frames(50);
		assertEquals(1, Global.g_nCurLevel);
		assertTrue(layer() instanceof LevelTargetLayer);
	}

	static View findMark(LevelSelectLayer select, int level) {
		for (int i = 0; i < map(select).getChildCount(); i++)
			if (Integer.valueOf(level).equals(map(select).getChildAt(i).getTag()))
				return map(select).getChildAt(i);
		return null;
	}

	@Test
	public void noLivesDialogAndBack() {
		start();
		LevelSelectLayer select = openLevelSelect();
		// Lives are set to 0 after the screen has opened, so the click itself is what checks them.
		Global.g_nLife = 0;
		findMark(select, 0).performClick();
		frames(50);
		assertEquals("Do you want to purchase more lives?", alertMessage());
		assertTrue(layer() instanceof LevelSelectLayer);
		select.m_btnBack.performClick();
		frames(50);
		// Back returns to the main menu.
		assertTrue(layer() instanceof MainmenuLayer);
	}

	@Test
	public void livesCountDownAndComeBack() throws Exception {
		start();
		Global.g_nLife = 3;
		Global.g_nLifeTime = 2;
		LevelSelectLayer select = openLevelSelect();
		// The countdown's first tick comes at once, the second a second later and gives a life.
		for (int i = 0; i < 40 && Global.g_nLifeTime == 2; i++) {
			// The countdown runs on real time, so the loop sleeps and runs frames until the first
			// tick, for about 2 s at most.
			Thread.sleep(50);
			frames(10);
		}
		assertEquals(1, Global.g_nLifeTime);
		assertEquals("  00:02", select.m_lblTimer.getText().toString());
		for (int i = 0; i < 60 && Global.g_nLife == 3; i++) {
			Thread.sleep(50);
			frames(10);
		}
		assertEquals(4, Global.g_nLife);
		// Reaching zero gives a life and restarts the wait at 30 minutes, which is 1800 s.
		assertEquals(Global.ONE_LIFE_RETURN_TIME * 60, Global.g_nLifeTime);
		assertEquals("4", select.m_lblHeartCount.getText().toString());

		// Away two periods and 100 s: two lives more, capped at the maximum, and 100 s less to wait.
		select.m_btnBack.performClick();
		frames(50);
		Global.saveSharedPrefers("lifeTime", (int) (System.currentTimeMillis() / 1000L) - 2 * 1800 - 100);
		openLevelSelect();
		assertEquals(5, Global.g_nLife);
		// Lives go 4 + 2, capped at 5, and the 1800 s left shrinks by the extra 100 s to 1700.
		assertEquals(1700, Global.g_nLifeTime);

		// Away longer than the 1700 s left but under a period: one life back, 50 s into the next.
		Global.g_nLife = 3;
		((LevelSelectLayer) layer()).m_btnBack.performClick();
		frames(50);
		Global.saveSharedPrefers("lifeTime", (int) (System.currentTimeMillis() / 1000L) - 1750);
		openLevelSelect();
		assertEquals(4, Global.g_nLife);
		// 1800 - 50 = 1750, with a couple of seconds of slack for time that passes between the
		// save and the load.
		assertTrue(Global.g_nLifeTime >= 1748 && Global.g_nLifeTime <= 1750);
	}

	@Test
	public void targetScreenGoalsPlayAndEnd() {
		start();
		// One goal per condition: levels 0 to 3 are SCORE_C, TIME_C, R_JERRY_C and R_ITEM_C, with
		// a target of 200, 10 moves for level 0 and 60 seconds for level 1.
		String[] goals = { "Get 200 points in 10 moves", "Get 200 points in 60 times", "Clear all jerry",
				"Bring All Ingredients down to the bottom!" };
		for (int level = 0; level < 4; level++) {
			Global.g_nCurLevel = level;
			LevelTargetLayer target = (LevelTargetLayer) show(new LevelTargetLayer());
			// Child 4 of m_mainLayer is the goal label.
			assertEquals(goals[level], ((CCLabel) target.m_mainLayer.getChildren().get(4)).getString());
		}
		LevelTargetLayer target = (LevelTargetLayer) layer();
		Global.g_nLife = 0;
		// With no lives, item 0 shows an alert and stays on the target screen.
		press(target.m_mainLayer.getChildren().get(1), 0);
		assertEquals("No lives.", alertMessage());
		assertTrue(layer() instanceof LevelTargetLayer);
		// Item 1 returns to level select.
		press(target.m_mainLayer.getChildren().get(1), 1);
		assertTrue(layer() instanceof LevelSelectLayer);
	}

	@Test
	public void settingsSurviveSaveAndLoad() {
		start();
		Global.g_nLife = 2;
		Global.g_nMaxLife = 7;
		Global.g_nLifeTime = 99;
		Global.g_nMoreMove = 3;
		Global.g_nStickCount = 4;
		Global.g_nAvailableLevelCount = 6;
		// Index 39 checks the last level's score key.
		Global.g_nCurrentScore[39] = 1234;
		Global.g_bLikedFacebook = Global.g_bSharedFacebook = true;
		Global.g_strUserName = "Ann";
		Global.saveSettings();
		// Zeroing every field first shows that each value comes back from preferences.
		Global.g_nLife = Global.g_nMaxLife = Global.g_nLifeTime = Global.g_nMoreMove = Global.g_nStickCount = 0;
		Global.g_nAvailableLevelCount = Global.g_nCurrentScore[39] = 0;
		Global.g_bLikedFacebook = Global.g_bSharedFacebook = false;
		Global.g_strUserName = "";
		Global.loadSettings();
		assertEquals("2 7 99 3 4 6 1234 true true Ann", Global.g_nLife + " " + Global.g_nMaxLife + " " + Global.g_nLifeTime + " "
				+ Global.g_nMoreMove + " " + Global.g_nStickCount + " " + Global.g_nAvailableLevelCount + " "
				+ Global.g_nCurrentScore[39] + " " + Global.g_bLikedFacebook + " " + Global.g_bSharedFacebook + " " + Global.g_strUserName);
	}
}
