// Stand-in for the cocos2d engine's texture cache: loads each image from the assets once, as a
// Bitmap, and drops them all on removeUnusedTextures (sprites keep their own).
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CCTextureCache {
	private static final CCTextureCache cache = new CCTextureCache();
	private final Map<String, Bitmap> textures = new HashMap<>();

	public static CCTextureCache sharedTextureCache() {
		return cache;
	}

	public Bitmap addImage(String name) {
		Bitmap bitmap = textures.get(name);
		if (bitmap != null)
			return bitmap;
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("no image asset " + name, e);
		}
		textures.put(name, bitmap);
		return bitmap;
	}

	public void removeUnusedTextures() {
		textures.clear();
	}
}
