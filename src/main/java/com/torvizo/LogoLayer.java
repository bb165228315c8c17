/*
 * Starts the game's first scene. It records the screen size and scale factors into Global, shows a
 * full-screen logo dialog over the game view, and on the first frame replaces itself with the main
 * menu. A separate one-second Timer hides the dialog after a fixed count of ticks, so the logo
 * stays over the menu until then.
 */
package com.torvizo;

import android.app.Dialog;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import game.casual.treasure.match.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;

public class LogoLayer extends CCLayer {

	FrameLayout imageLayer;
	int elapsedSeconds = 0;
	Timer timer = new Timer();
    private Dialog _logoDlg = null;
	
	/**
	 * Wraps a new layer in a scene, so the constructor's Global setup and the logo dialog run when
	 * the scene is created.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		LogoLayer layer = new LogoLayer();
		scene.addChild(layer);
		return scene;
	}
	public LogoLayer()
    {

		Global.SCREEN_WIDTH = CCDirector.sharedDirector().winSize().width;
		Global.SCREEN_HEIGHT = CCDirector.sharedDirector().winSize().height;
		// Scale factors are taken against a 1136 x 640 layout: a 1920 x 1080 screen gives scaleX
		// about 1.69 and scaleY 1080 / 640 = 1.6875. The other layers here scale their sprites by
		// these values.
		Global.scaleY = Global.SCREEN_HEIGHT/640.0f;
		Global.scaleX = Global.SCREEN_WIDTH/1136.0f;
		Global.convertX = Global.scaleX * Global.IPHONE_X;
		Global.convertY = Global.scaleY * Global.IPHONE_Y;

    	initLogo();
    }
	 
    public void initLogo()
    {
    	_logoDlg = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Dialog_Fullscreen);
		_logoDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_logoDlg.setCancelable(false);
		
    	ImageView logoV = new ImageView(CCDirector.sharedDirector().getActivity());
    	logoV.setImageResource(R.drawable.logo);
    	imageLayer = new FrameLayout(CCDirector.sharedDirector().getActivity());
    	imageLayer.addView(logoV);
		_logoDlg.setContentView(imageLayer);
		_logoDlg.show();
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hide the logo after five seconds
                        elapsedSeconds++;
                        // With no initial delay, the count reaches 5 on the tick at about 4
                        // seconds; cancelling the timer stops further ticks.
                        if (elapsedSeconds >= 5)
                    	{
                    		_logoDlg.cancel();
                    		timer.cancel();
                    	}
                    }
                });
            }
        }, 0, 1000);
    }
	
	@Override
	public void		onEnter()
	{
		super.onEnter();
		// An interval of 0 calls logoTimer on the next frame.
		schedule("logoTimer", 0.0f);
	}
	public void		logoTimer(float f)
	{
		// Unscheduling first makes the callback fire only once. The logo dialog, a separate
		// window, stays over the menu until the timer above cancels it.
		unschedule("logoTimer");
		CCScene scene = CCScene.node();
		scene.addChild(new MainmenuLayer(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	public void		onExit()
    {
		removeAllChildren(true);
		// Runs after the children are removed, so their textures are no longer in use and can be
		// freed.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
        super.onExit();
    }


}
