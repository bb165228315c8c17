/*
 * Builds the title screen each time the layer enters: title music, a scaled full-screen
 * background, and a menu whose Play and Facebook buttons call onPlay and onFacebook by name.
 * onExit removes every child and purges unused textures, so the next onEnter rebuilds everything
 * from scratch.
 */
package com.torvizo;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class MainmenuLayer extends CCLayer {
	@Override public void onEnter() {
		super.onEnter();
		
		Global.playBackground(Global._BGM_ID.B_TITLE);
		
		CCSprite sprBg=CCSprite.sprite("mainmenu_bg.jpg");
		sprBg.setScaleX(Global.scaleX);
		sprBg.setScaleY(Global.scaleY);
		addChild(sprBg);
		sprBg.setPosition(CGPoint.ccp(Global.SCREEN_WIDTH/2.0f,Global.SCREEN_HEIGHT/2.0f));
		
		// The selector string must match a public method taking an Object, and the same image
		// serves for both the normal and selected states.
		CCMenuItemImage btnPlay=CCMenuItemImage.item("btnPlay.png", "btnPlay.png", this, "onPlay");
		btnPlay.setScaleX(Global.scaleX);
		btnPlay.setScaleY(Global.scaleY);
		btnPlay.setPosition(Global.iDevPixelX(380),Global.iDevPixelY(160));
		CCMenuItemImage btnFacebook=CCMenuItemImage.item("btnFacebook.png", "btnFacebook.png", this, "onFacebook");
		btnFacebook.setScaleX(Global.scaleX);
		btnFacebook.setScaleY(Global.scaleY);
		btnFacebook.setPosition(Global.iDevPixelX(380),Global.iDevPixelY(100));
		CCMenu menu=CCMenu.menu(btnPlay, btnFacebook);
		addChild(menu);
		// The menu sits at the origin, so each item's own position acts as its screen position.
		menu.setPosition(CGPoint.zero());
	}
	
	public void onPlay(Object sender) {
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);

    	// The level select layer comes from a shared instance and is added at z -1 in a fresh
    	// scene that replaces this one.
    	CCScene scene=CCScene.node();
		LevelSelectLayer levelSelectLayer=LevelSelectLayer.getInstance();
		scene.addChild(levelSelectLayer,-1);
		CCDirector.sharedDirector().replaceScene(scene);
	}

	/**
	 * onMultiplay and onLike only play the click sound, and no button built in onEnter calls them.
	 */
	public void onMultiplay(Object sender) {
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
	}
	
	public void onLike(Object sender) {
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
	}

	public void onFacebook(Object sender) {
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);

		// The Facebook submission is posted to the activity's mH handler and runs there instead of
		// inside this callback.
		MainActivity mainActivity=(MainActivity)CCDirector.sharedDirector().getActivity();
		mainActivity.mH.sendEmptyMessage(MainActivity.SHOW_FACEBOOK_DLG);
	}
	
	@Override public void onExit() {
		super.onExit();
		
		removeAllChildren(true);
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
	}
}
