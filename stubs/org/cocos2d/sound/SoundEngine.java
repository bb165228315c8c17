// Stand-in for the cocos2d engine's sound engine: checks that each asked-for sound exists and
// keeps which background sound plays and whether it is paused; no audio is played.
package org.cocos2d.sound;

import android.content.Context;

import java.io.IOException;

public class SoundEngine {
	private static final SoundEngine engine = new SoundEngine();
	private int sound;
	private boolean paused;

	public static SoundEngine sharedEngine() {
		return engine;
	}

	public void playSound(Context context, int resId, boolean loop) {
		open(context, resId);
		sound = resId;
		paused = false;
	}

	public void playEffect(Context context, int resId) {
		open(context, resId);
	}

	public void pauseSound() {
		paused = true;
	}

	public void resumeSound() {
		paused = false;
	}

	public void realesAllSounds() {
		sound = 0;
	}

	/** The background sound playing now, or 0 when paused or released. */
	public int getPlayingSound() {
		return paused ? 0 : sound;
	}

	private static void open(Context context, int resId) {
		try {
			context.getResources().openRawResource(resId).close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
