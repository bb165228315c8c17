package com.torvizo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import game.casual.treasure.match.R;

import org.cocos2d.sound.SoundEngine;

/**
 * Game-wide state: screen metrics, the level tables, the player's saved progress, sound and
 * Facebook.
 */
public class Global {
	public static Context g_Context;

	// Screen size in pixels and its scale against the 1136x640 design, set by LogoLayer.
	public static float SCREEN_WIDTH, SCREEN_HEIGHT;
	public static float scaleX, scaleY, convertX, convertY;
	// The layers place things in 568x320 points, half the design size.
	public static final float IPHONE_X = 2.0f;
	public static final float IPHONE_Y = 2.0f;
	// The level map, in points, covering every mark of MapLayer.
	public static final float MAP_WIDTH = 1010.0f;
	public static final float MAP_HEIGHT = 640.0f;

	public static final int SCORE_C = 0;
	public static final int TIME_C = 1;
	public static final int R_JERRY_C = 2;
	public static final int R_ITEM_C = 3;

	public static final int LEVEL_COUNT = 40;
	public static int[] g_nTargetScore = new int[LEVEL_COUNT];
	public static int[] g_nLevelCondition = new int[LEVEL_COUNT];
	// Moves for SCORE_C, R_JERRY_C and R_ITEM_C, seconds for TIME_C.
	public static int[] g_nConditionDetail = new int[LEVEL_COUNT];
	static {
		// The four conditions take turns; every fourth level asks 40 points more. A move clears at
		// least three gems of 10 points, so a SCORE_C level's moves always reach its target.
		for (int i = 0; i < LEVEL_COUNT; i++) {
			g_nLevelCondition[i] = i % 4;
			g_nTargetScore[i] = 200 + 40 * (i / 4);
			g_nConditionDetail[i] = new int[] { 10 + i / 4, 60 + 5 * (i / 4), 25, 30 }[i % 4];
		}
	}

	public static int g_nCurLevel = 0;

	public static final int MAX_LIFE = 5;
	// Minutes for one life to come back.
	public static final int ONE_LIFE_RETURN_TIME = 30;

	public static final String IAP_MOREMOVE = "treasure_match_10moves";
	public static final String IAP_MORESTICK = "treasure_match_10sticks";
	public static final String IAP_10LIVES = "treasure_match_10lives";

	// The player's progress, kept by saveSettings and loadSettings.
	public static int g_nLife, g_nMaxLife, g_nLifeTime;
	public static int g_nMoreMove, g_nStickCount;
	public static int g_nAvailableLevelCount;
	public static int[] g_nCurrentScore = new int[LEVEL_COUNT];
	public static boolean g_bLikedFacebook, g_bSharedFacebook;
	public static String g_strUserName;

	public static final String fAPP_ID = "000000000000000";
	public static Facebook m_facebook;
	public static AsyncFacebookRunner mAsyncRunner;

	public enum _BGM_ID { B_TITLE }
	public enum _EFFECT_ID { E_CLICK }
	private static final int[] BGM = { R.raw.bgm_title };
	private static final int[] EFFECT = { R.raw.click };

	public static void setContext(Context context) {
		g_Context = context;
	}

	private static SharedPreferences prefs() {
		return g_Context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static int getSharedPrefers(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void saveSharedPrefers(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	/** Loads the player's progress; a first start has full lives and level 1 open. */
	public static void loadSettings() {
		SharedPreferences p = prefs();
		g_nLife = p.getInt("life", MAX_LIFE);
		g_nMaxLife = p.getInt("maxLife", MAX_LIFE);
		g_nLifeTime = p.getInt("lifeCountdown", ONE_LIFE_RETURN_TIME * 60);
		g_nMoreMove = p.getInt("moreMove", 0);
		g_nStickCount = p.getInt("stickCount", 0);
		g_nAvailableLevelCount = p.getInt("availableLevels", 1);
		for (int i = 0; i < LEVEL_COUNT; i++)
			g_nCurrentScore[i] = p.getInt("score" + i, 0);
		g_bLikedFacebook = p.getBoolean("likedFacebook", false);
		g_bSharedFacebook = p.getBoolean("sharedFacebook", false);
		g_strUserName = p.getString("userName", "");
	}

	public static void saveSettings() {
		SharedPreferences.Editor e = prefs().edit();
		e.putInt("life", g_nLife);
		e.putInt("maxLife", g_nMaxLife);
		e.putInt("lifeCountdown", g_nLifeTime);
		e.putInt("moreMove", g_nMoreMove);
		e.putInt("stickCount", g_nStickCount);
		e.putInt("availableLevels", g_nAvailableLevelCount);
		for (int i = 0; i < LEVEL_COUNT; i++)
			e.putInt("score" + i, g_nCurrentScore[i]);
		e.putBoolean("likedFacebook", g_bLikedFacebook);
		e.putBoolean("sharedFacebook", g_bSharedFacebook);
		e.putString("userName", g_strUserName);
		e.commit();
	}

	public static float iDevPixelX(float x) {
		return x * convertX;
	}

	public static float iDevPixelY(float y) {
		return y * convertY;
	}

	public static void playBackground(_BGM_ID id) {
		SoundEngine.sharedEngine().playSound(g_Context, BGM[id.ordinal()], true);
	}

	public static void playSystemEffect(_EFFECT_ID id) {
		SoundEngine.sharedEngine().playEffect(g_Context, EFFECT[id.ordinal()]);
	}

	/** Posts the score to the player's Facebook scores; once it is posted, that is remembered. */
	public static void submitScoreToFacebook(int nScore) {
		Bundle params = new Bundle();
		params.putString("score", String.valueOf(nScore));
		mAsyncRunner.request("me/scores", params, "POST", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				g_bSharedFacebook = true;
				saveSettings();
			}
		}, null);
	}
}
