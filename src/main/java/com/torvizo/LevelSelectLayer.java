/*
 * Shows the level map as a full-screen Android dialog over the cocos2d scene. The dialog also
 * holds a life counter, a countdown to the next regained life and a back button to the main menu.
 * One shared instance comes from getInstance, and its constructor posts all view setup to the UI
 * thread. That setup first credits lives regained since the stored "lifeTime" timestamp, using the
 * shared Global counters. A Timer then counts g_nLifeTime down once a second and adds a life each
 * time it runs out. onExit clears the instance, stops the timer and stores the exit time, so the
 * next getInstance builds a fresh layer that credits the time away.
 */
package com.torvizo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import game.casual.treasure.match.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

@SuppressLint({ "NewApi", "NewApi" })
public class LevelSelectLayer extends CCLayer {
	
	// Cleared in onExit, so getInstance builds a new layer, with a new Timer, after each exit.
	public static LevelSelectLayer 			m_instance = null;
	private Dialog			_mapDlg = null;
	Button	m_btnBack;
	ImageView		m_imgHeart;
	TextView		m_lblHeartCount;
	TextView		m_lblTimer;
	MapLayer		m_mapLayer;
	int				m_nTime;
	Timer	timer = new Timer();
	public static LevelSelectLayer getInstance()
	{
		// Creating the instance starts its UI-thread setup; later calls return the same layer
		// until onExit resets it.
		if (m_instance == null)
			m_instance = new LevelSelectLayer();
		return m_instance;
	}
	
	private LevelSelectLayer()
	{
		// Android views must be created on the UI thread, so setup runs there. The constructor
		// returns before _mapDlg and the labels exist.
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	m_nTime = 0;
            	// restore lives regenerated since the screen was last left
            	int nowSec = (int) (System.currentTimeMillis() / 1000L);
            	// Seconds since the epoch, saved by onExit; the default 0 means no exit time has
            	// been stored, so no regained time is credited.
            	int lSec = Global.getSharedPrefers("lifeTime", 0);
            	if (lSec != 0)
            	{
            		int nSec = nowSec - lSec;
            		// ONE_LIFE_RETURN_TIME is in minutes here. If it is 30 and nSec = 4000, then
            		// 4000 / 30 / 60 = 2 lives come back, and the remainder 4000 % 1800 = 400
            		// seconds comes off the countdown.
            		Global.g_nLife += nSec / Global.ONE_LIFE_RETURN_TIME / 60;
            		Global.g_nLifeTime -= nSec % ( Global.ONE_LIFE_RETURN_TIME * 60);
            		// If the leftover time reaches or passes zero, one more life has come back and
            		// the countdown goes on in the next period.
            		if (Global.g_nLifeTime <= 0)
            		{
            			// Continuing the example, a countdown of 300 drops to -100, so a third
            			// life is added and the countdown becomes -100 + 1800 = 1700.
            			Global.g_nLife++;
            			Global.g_nLifeTime += Global.ONE_LIFE_RETURN_TIME * 60;
            		}
            	}
            	// The cap at g_nMaxLife is applied after the whole credit, including the extra
            	// life above.
            	if (Global.g_nLife > Global.g_nMaxLife)
            		Global.g_nLife = Global.g_nMaxLife;
            	
            	_mapDlg = new Dialog(CCDirector.sharedDirector().getActivity());
        		_mapDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		// Not cancelable, so the back key does not close the map; leaving goes through the
        		// back button or gotoGameLayer.
        		_mapDlg.setCancelable(false);
        		
        		RelativeLayout		dlgLayout = new RelativeLayout(CCDirector.sharedDirector().getActivity());
                // The content is sized to the full screen dimensions held in Global, and the same
                // params are reused for setContentView below.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((int)(Global.SCREEN_WIDTH), (int)(Global.SCREEN_HEIGHT));
                llp.setMargins(0, 0, 0, 0);
                dlgLayout.setLayoutParams(llp);
                
                m_mapLayer = new MapLayer(CCDirector.sharedDirector().getActivity());
                dlgLayout.addView(m_mapLayer);
                // The posted runnable runs after this setup finishes and the dialog is shown, so
                // fullScroll(FOCUS_DOWN) acts on laid-out content.
                m_mapLayer.setScrollY(500);
                m_mapLayer.post(new Runnable() { 
                    public void run() { 
                    	m_mapLayer.fullScroll(View.FOCUS_DOWN);
                    } 
                    }); 
                         
                m_imgHeart = new ImageView(CCDirector.sharedDirector().getActivity());
                // Sizes and positions go through Global.iDevPixelX and iDevPixelY; the count and
                // timer labels draw over the heart bar image because they are added after it.
                RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams((int)(Global.iDevPixelX(86)), (int)(Global.iDevPixelY(42)));
                m_imgHeart.setLayoutParams(rparams1);
                m_imgHeart.setX(Global.iDevPixelX(30));
                m_imgHeart.setY(Global.iDevPixelY(20));
                m_imgHeart.setImageResource(R.drawable.imgheartinfobar);
                dlgLayout.addView(m_imgHeart);
                
                m_lblHeartCount = new TextView(CCDirector.sharedDirector().getActivity());
                RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams((int)(Global.iDevPixelX(100)), (int)(Global.iDevPixelY(22)));
                m_lblHeartCount.setLayoutParams(rparams2);
                m_lblHeartCount.setX(Global.iDevPixelX(50));
                m_lblHeartCount.setY(Global.iDevPixelY(28));
                m_lblHeartCount.setText(String.format("%d", Global.g_nLife));
                m_lblHeartCount.setTextColor(Color.WHITE);
                dlgLayout.addView(m_lblHeartCount);

                
                m_lblTimer = new TextView(CCDirector.sharedDirector().getActivity());
                RelativeLayout.LayoutParams rparams3 = new RelativeLayout.LayoutParams((int)(Global.iDevPixelX(200)), (int)(Global.iDevPixelY(22)));
                m_lblTimer.setLayoutParams(rparams3);
                m_lblTimer.setX(Global.iDevPixelX(74));
                m_lblTimer.setY(Global.iDevPixelY(30));
                // g_nLifeTime is in seconds and is shown as minutes:seconds, for example 125 as
                // 02:05.
                m_lblTimer.setText(String.format("%02d:%02d", (Global.g_nLifeTime/60), (Global.g_nLifeTime%60)));
                m_lblTimer.setTextColor(Color.rgb(93, 22, 57));
                dlgLayout.addView(m_lblTimer);
                
                // At full lives there is nothing to count down, so the label reads Full instead.
                if (Global.g_nLife == Global.g_nMaxLife)
        		{
        			m_lblTimer.setText("   Full");
        		}
                
                m_btnBack = new Button(CCDirector.sharedDirector().getActivity());
                RelativeLayout.LayoutParams rparams4 = new RelativeLayout.LayoutParams((int)(Global.iDevPixelX(59)), (int)(Global.iDevPixelY(59)));
                m_btnBack.setLayoutParams(rparams4);
                m_btnBack.setBackgroundResource(R.drawable.btnback);
                // Placed from the right edge so it stays 65 scaled units in from it on any screen
                // width.
                m_btnBack.setX(Global.SCREEN_WIDTH - Global.iDevPixelX(65));
                m_btnBack.setY(Global.iDevPixelY(230));
                
                m_btnBack.setOnClickListener(new View.OnClickListener() {
                	@Override
                    public void  onClick(View v)
                    {
                    		// The dialog is its own window, so it is dismissed before the scene
                    		// change or it would stay over the main menu.
                    		_mapDlg.dismiss();
                    		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
                    		CCScene scene = CCScene.node();
                    		scene.addChild(new MainmenuLayer(), -1);
                    		CCDirector.sharedDirector().replaceScene(scene);
                    }
                });
                dlgLayout.addView(m_btnBack);
        		
                _mapDlg.setContentView(dlgLayout, llp);
        		_mapDlg.show();
        		// Fires at once and then every 1000 ms on the Timer's own thread. Each tick hops
        		// to the UI thread because it updates views and the shared Global life counters.
        		timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_nTime++;
                                // The label shows the value before this tick's decrement, so a
                                // countdown of 1 is shown as 00:01 and ends the period on the same
                                // tick.
                                String str = String.format("%02d:%02d", (Global.g_nLifeTime/60), (Global.g_nLifeTime%60));
                                m_lblTimer.setText("  " + str);
                                if (Global.g_nLife == Global.g_nMaxLife)
                        		{
                        			m_lblTimer.setText("  Full");
                        		}
                        		else
                        		{
                        			Global.g_nLifeTime--;
        	                    	if (Global.g_nLifeTime <= 0)
        	                    	{
        	                    		// The countdown restarts at a full period rather than
        	                    		// carrying over, and the new life count is saved at once
        	                    		// through Global.saveSettings.
        	                    		Global.g_nLifeTime = Global.ONE_LIFE_RETURN_TIME * 60;
        	                    		
        	                    		Global.g_nLife++;
        	                    		if (Global.g_nLife > Global.g_nMaxLife)
        	                    			Global.g_nLife = Global.g_nMaxLife;
        	                    		Global.saveSettings();
        	                    	}
                        		}
                            	// Refreshed on every tick, so a life added by the countdown shows
                            	// within a second.
                            	m_lblHeartCount.setText(String.format("%d", Global.g_nLife));
                            }
                        });
                    }
                }, 0, 1000);
            }
		});
	}
	 
	
	@Override
	public void		onEnter()
	{
		super.onEnter();		
	}
	
	public void		onTime(float t)
	{
	}
	
	// Leaves the map for the level target screen, dismissing the dialog first like the back button
	// does.
	public void	gotoGameLayer()
	{
		// Needs the constructor's UI-thread setup to have already created _mapDlg.
		_mapDlg.dismiss();
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
		CCScene scene = CCScene.node();
		scene.addChild(new LevelTargetLayer(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	@Override
	public void		onExit()
	{
		super.onExit();
		// Resetting the instance makes the next getInstance rebuild the layer and rerun the
		// regained-life credit.
		m_instance = null;
		if(timer != null){
			timer.cancel();
		}
		unscheduleAllSelectors();
		// Stored as int seconds since the epoch, matching the constructor's read, which subtracts
		// it from the current time.
		Global.saveSharedPrefers("lifeTime", (int) (System.currentTimeMillis() / 1000L));
	}
}
