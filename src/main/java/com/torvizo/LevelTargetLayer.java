/*
 * Shows the goal of the current level before play: a panel that slides down from the top with the
 * level number, the target score and a sentence built from the level's condition. It also holds
 * Play and End buttons. All values come from Global arrays indexed by g_nCurLevel, so that index
 * must be set before the layer enters. Play starts GameLayer when at least one life is left and
 * shows an alert otherwise; End returns to the level map and sends a message to MainActivity's
 * handler.
 */
package com.torvizo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LevelTargetLayer extends CCLayer {

	/**
	 * Holds the panel and its controls so they move together in the slide-in animation.
	 */
	CCLayer	m_mainLayer;
	@Override
	public void		onEnter()
	{
		super.onEnter();
		
		//set background
		
		CCSprite sprBg = CCSprite.sprite("target_bg.jpg");
		addChild(sprBg);
		sprBg.setPosition(Global.SCREEN_WIDTH/2.0f, Global.SCREEN_HEIGHT/2.0f);
		sprBg.setScaleX(Global.scaleX);
		sprBg.setScaleY(Global.scaleY);
		
		m_mainLayer = CCLayer.node();
		addChild(m_mainLayer);
		// Starts one screen height up and moves to the origin over 1.3 seconds, so the whole panel
		// drops into view.
		m_mainLayer.setPosition(0, Global.SCREEN_HEIGHT);
		m_mainLayer.runAction(CCMoveTo.action(1.3f, CGPoint.zero()));
		
		CCSprite sprDlg = CCSprite.sprite("dlg_bg.png");
		m_mainLayer.addChild(sprDlg);
		sprDlg.setScaleX(Global.scaleX);
		sprDlg.setScaleY(Global.scaleY);
		sprDlg.setPosition(Global.SCREEN_WIDTH/2.0f, Global.SCREEN_HEIGHT/2.0f);
		
		// The last argument names the method called on tap, looked up by name, so renaming onPlay
		// or onEnd breaks the button.
		CCMenuItemImage btnPlay = CCMenuItemImage.item("btnPlay_l.png", "btnPlay_l.png", this, "onPlay");
		btnPlay.setScaleX(Global.scaleX);
		btnPlay.setScaleY(Global.scaleY);
		btnPlay.setPosition(Global.SCREEN_WIDTH/2.0f - Global.iDevPixelX(50), Global.iDevPixelY(60));
		
		CCMenuItemImage btnEnd = CCMenuItemImage.item("btnEnd_l.png", "btnEnd_l.png", this, "onEnd");
		btnEnd.setScaleX(Global.scaleX);
		btnEnd.setScaleY(Global.scaleY);
		btnEnd.setPosition(Global.SCREEN_WIDTH/2.0f + Global.iDevPixelX(50), Global.iDevPixelY(60));
		
		CCMenu menu = 	CCMenu.menu(btnPlay, btnEnd);	
		m_mainLayer.addChild(menu);
		// With the menu at the origin, the item positions above are measured in the panel's
		// coordinates.
		menu.setPosition(CGPoint.zero());
		
		// g_nCurLevel is zero-based, so index 0 shows as Level 1.
		CCLabel lblLevelNumber = CCLabel.makeLabel(String.format("Level %d", Global.g_nCurLevel+1), "Candcu__.ttf", Global.iDevPixelX(16));
		m_mainLayer.addChild(lblLevelNumber);
		lblLevelNumber.setPosition(Global.SCREEN_WIDTH/2.0f, Global.iDevPixelY(280));
		lblLevelNumber.setColor(ccColor3B.ccc3(254, 81, 155));
		
		CCLabel lblTargetScore = CCLabel.makeLabel(String.format("Target: %d", Global.g_nTargetScore[Global.g_nCurLevel]), "Candcu__.ttf", Global.iDevPixelX(16));
		m_mainLayer.addChild(lblTargetScore);
		lblTargetScore.setPosition(Global.SCREEN_WIDTH/2.0f, Global.iDevPixelY(180));
		lblTargetScore.setColor(ccColor3B.ccc3(255, 0, 255));
		
		// Stays empty when the condition matches none of the four kinds, which gives a blank
		// label.
		String  strTargetAction = "";
		if (Global.g_nLevelCondition[Global.g_nCurLevel] == Global.SCORE_C)
		{
			// For score levels g_nConditionDetail holds the move limit; for time levels it holds
			// the time limit.
			strTargetAction = String.format("Get %d points in %d moves", Global.g_nTargetScore[Global.g_nCurLevel], Global.g_nConditionDetail[Global.g_nCurLevel]);
		}else if (Global.g_nLevelCondition[Global.g_nCurLevel] == Global.TIME_C)
		{
			strTargetAction = String.format("Get %d points in %d times", Global.g_nTargetScore[Global.g_nCurLevel], Global.g_nConditionDetail[Global.g_nCurLevel]);
		}else if (Global.g_nLevelCondition[Global.g_nCurLevel] == Global.R_JERRY_C)
		{
			strTargetAction = "Clear all jerry";
		}else if (Global.g_nLevelCondition[Global.g_nCurLevel] == Global.R_ITEM_C)
		{
			strTargetAction = "Bring All Ingredients down to the bottom!";
		}
		CCLabel lblTargetAction = CCLabel.makeLabel(strTargetAction, CGSize.make(Global.iDevPixelX(200), Global.iDevPixelY(40)), CCLabel.TextAlignment.CENTER ,"Candcu__.ttf", Global.iDevPixelX(16));		
		m_mainLayer.addChild(lblTargetAction);
		lblTargetAction.setPosition(Global.SCREEN_WIDTH/2.0f, Global.iDevPixelY(150));
		lblTargetAction.setColor(ccColor3B.ccc3(255, 0, 255));

	}
	
	public void		onPlay(Object sender)
	{
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
		
		// Only checks that a life remains; no life is taken here.
		if (Global.g_nLife > 0)
		{
			CCScene scene = CCScene.node();
			scene.addChild(new GameLayer(), -1);
			CCDirector.sharedDirector().replaceScene(scene);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
        	builder.setMessage("No lives.").setTitle("Error").setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            		// The alert only closes, and the player stays on this screen.
            		dialog.cancel();
            	}
            });
        	AlertDialog alert = builder.create();
        	alert.show();
			
		}

	}
	public void		onEnd(Object sender)
	{
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
		CCScene scene = CCScene.node();
		// getInstance reuses the map layer if it still exists; otherwise it builds a new one that
		// credits lives regained since its last exit.
		scene.addChild(LevelSelectLayer.getInstance(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
         Message msg = new Message();
         msg.what = 999990000;
         // The message goes to MainActivity's static handler after the scene change is requested.
         MainActivity.myhandl.sendMessage(msg);
	}
	public void		onExit()
	{
		super.onExit();
		// Removes the panel, background and menu with cleanup, which also stops their running
		// actions.
		removeAllChildren(true);
	}
}
