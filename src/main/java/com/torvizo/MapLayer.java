/*
 * Builds the level map out of Android views rather than cocos2d nodes: a vertical ScrollView wraps
 * a HorizontalScrollView, which wraps a map-sized RelativeLayout. For each level, the constructor
 * places a button at a fixed map point, locked or unlocked according to
 * Global.g_nAvailableLevelCount. Under the button it draws zero to three stars, based on the
 * stored score against the level's target. Tapping an unlocked level stores its index in
 * Global.g_nCurLevel and asks LevelSelectLayer to open the game, unless the player has no lives
 * left.
 */
package com.torvizo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import game.casual.treasure.match.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

@SuppressLint({"ViewConstructor","NewApi"})
public class MapLayer extends ScrollView
{
	ImageView viewBg;
	Button[] btnLevelMark;
	ImageView[] imgTitans;
	// Side of a level mark in design units, used for both width and height.
	final float LEVEL_MARK_WIDTH=42.0f;
	// Centres of the level marks in map design units, one per level in order; there are 40
	// entries, so Global.LEVEL_COUNT must not exceed 40.
	CGPoint[] nAryLevelMarkPos= new CGPoint[] {
		CGPoint.ccp(130.0f, 577.0f),CGPoint.ccp(225.0f, 577.0f),CGPoint.ccp(327.0f, 577.0f),
		CGPoint.ccp(428.0f, 557.0f),CGPoint.ccp(392.0f, 486.0f),CGPoint.ccp(296.0f, 468.0f),
		CGPoint.ccp(204.0f, 432.0f),CGPoint.ccp(185.0f, 359.0f),CGPoint.ccp(267.0f, 313.0f),
		CGPoint.ccp(296.0f, 239.0f),CGPoint.ccp(339.0f, 186.0f),CGPoint.ccp(414.0f, 204.0f),
		CGPoint.ccp(457.0f, 275.0f),CGPoint.ccp(425.0f, 349.0f),CGPoint.ccp(428.0f, 414.0f),
		CGPoint.ccp(508.0f, 432.0f),CGPoint.ccp(589.0f, 422.0f),CGPoint.ccp(677.0f, 404.0f),
		CGPoint.ccp(753.0f, 432.0f),CGPoint.ccp(819.0f, 396.0f),CGPoint.ccp(819.0f, 331.0f),
		CGPoint.ccp(753.0f, 295.0f),CGPoint.ccp(673.0f, 302.0f),CGPoint.ccp(589.0f, 320.0f),
		CGPoint.ccp(546.0f, 275.0f),CGPoint.ccp(570.0f, 210.0f),CGPoint.ccp(652.0f, 203.0f),
		CGPoint.ccp(732.0f, 210.0f),CGPoint.ccp(796.0f, 246.0f),CGPoint.ccp(882.0f, 257.0f),
		CGPoint.ccp(962.0f, 246.0f),CGPoint.ccp(941.0f, 185.0f),CGPoint.ccp(856.0f, 164.0f),
		CGPoint.ccp(775.0f, 146.0f),CGPoint.ccp(689.0f, 146.0f),CGPoint.ccp(591.0f, 128.0f),
		CGPoint.ccp(524.0f, 92.0f),CGPoint.ccp(630.0f, 65.0f),CGPoint.ccp(731.0f, 65.0f),
		CGPoint.ccp(840.0f, 72.0f),
	};
    
	public MapLayer(Context context) {
	    super(context);
	    
	    // All views are built on the director's activity, not on the context passed in.
	    HorizontalScrollView hView=new HorizontalScrollView(CCDirector.sharedDirector().getActivity());
	    
	    RelativeLayout mapLayout=new RelativeLayout(CCDirector.sharedDirector().getActivity());
	    RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams((int)Global.iDevPixelX(Global.MAP_WIDTH),
	    		(int)Global.iDevPixelY(Global.MAP_HEIGHT));
	    mapLayout.setLayoutParams(llp);
	    
	    ImageView viewBg=new ImageView(CCDirector.sharedDirector().getActivity());
	    viewBg.setImageResource(R.drawable.levelselect_bg);
	    RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams((int)Global.iDevPixelX(Global.MAP_WIDTH),
	    		(int)Global.iDevPixelY(Global.MAP_HEIGHT));
	    viewBg.setLayoutParams(rparams);
	    viewBg.setScaleX(1.19f);
	    mapLayout.addView(viewBg);
	    
	    // Buttons and stars are added after the background, so they draw on top of it.
	    for ( int i=0; i<Global.LEVEL_COUNT; ++i ) {
	    	Button btnLevelMark=new Button(CCDirector.sharedDirector().getActivity());
	    	RelativeLayout.LayoutParams rparams1=new RelativeLayout.LayoutParams((int)Global.iDevPixelX(LEVEL_MARK_WIDTH),
	    			(int)Global.iDevPixelY(LEVEL_MARK_WIDTH));
	    	btnLevelMark.setLayoutParams(rparams1);
	    	// 根据当前可以选择的最大关序和当前关号设置不同的状态
	    	if ( i>=Global.g_nAvailableLevelCount ) {
	    		btnLevelMark.setEnabled(false);
	    		btnLevelMark.setBackgroundResource(R.drawable.btnlevel001_lock0+i*2);
	    	} else {
	    		btnLevelMark.setBackgroundResource(R.drawable.btnlevel001_unlock0+i*2);
	    	}
	    	// Subtracting 20 design units from the centre places the 42-unit mark roughly centred
	    	// on its point.
	    	btnLevelMark.setX(Global.iDevPixelX(nAryLevelMarkPos[i].x-20.0f));
	    	btnLevelMark.setY(Global.iDevPixelY(nAryLevelMarkPos[i].y-20.0f));
	    	

	    	// The tag carries the level index into the shared click handling below.
	    	btnLevelMark.setTag(i);
	    	btnLevelMark.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// With no lives, only a dialog with a No button appears and the level is not
	    			// entered.
	    			if (Global.g_nLife==0) {
                		AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
    	            	builder.setMessage("Do you want to purchase more lives?")
    	            	   .setTitle("No Lives")
    	            	   .setCancelable(false)
    	            	   .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	            	       public void onClick(DialogInterface dialog, int id) {
    	            	    	   dialog.cancel();
    	            	       }
    	            	   });
    	            	AlertDialog alert = builder.create();
    	            	alert.show();
    	            } else {
	    			Global.g_nCurLevel=(Integer)v.getTag();
	    			LevelSelectLayer.getInstance().gotoGameLayer();
    	            }
	    		}
	    	});
	    		
	    	mapLayout.addView(btnLevelMark);
	    	
	    	// 画关卡六角星
	    	int nDelta=Global.g_nTargetScore[i]/10;
	    	int nStarCount=0;
	    	if ( Global.g_nTargetScore[i]<=Global.g_nCurrentScore[i] &&
	    			Global.g_nCurrentScore[i]<Global.g_nTargetScore[i]+nDelta ) {
	    		nStarCount=1;
	    	} else if ( Global.g_nCurrentScore[i]>=Global.g_nTargetScore[i]+nDelta &&
	    			Global.g_nCurrentScore[i]<Global.g_nTargetScore[i]+nDelta*2 ) {
	    		nStarCount=2;
	    	} else if ( Global.g_nCurrentScore[i]>=Global.g_nTargetScore[i]+nDelta*2 ) {
	    		nStarCount=3;
	    	}	    	
	    	for ( int k=0; k<nStarCount; ++k ) {
		    	ImageView star=new ImageView(CCDirector.sharedDirector().getActivity());
		    	RelativeLayout.LayoutParams rparams2=new RelativeLayout.LayoutParams((int)Global.iDevPixelX(15),
		    			(int)Global.iDevPixelY(15));
		    	star.setLayoutParams(rparams2);
		    	// Stars start 25 units left of the mark centre, step 17 units to the right, and
		    	// sit 10 units below the centre; their drawables are consecutive ids from
		    	// star_level_off plus k.
		    	star.setX(Global.iDevPixelX(nAryLevelMarkPos[i].x)-Global.iDevPixelX(25.0f)+(k*Global.iDevPixelX(17.0f)));
		    	star.setY(Global.iDevPixelY(nAryLevelMarkPos[i].y)+Global.iDevPixelY(10.0f));
		    	star.setImageResource(R.drawable.star_level_off+k);
		    	mapLayout.addView(star);
	    	}
	    }
	    hView.addView(mapLayout);
	    
	    addView(hView);
	}
}
