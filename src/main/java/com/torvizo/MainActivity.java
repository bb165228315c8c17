/*
 * Hosts the cocos2d game inside a full-screen Android activity and connects it to platform
 * services. onCreate builds the GL view, loads Global settings, sets up the Facebook objects, an
 * optional panorama client and an interstitial ad. onStart then attaches the cocos2d director and
 * starts the logo scene, but only on a start that did not follow a pause. The lifecycle callbacks
 * pause, resume and tear down sound, director and analytics together, and settings are saved on
 * every pause. Game code reaches the UI thread through the static instance, the mH handler
 * (purchase results, name dialog, Facebook score) and the static myhandl (showing the ad), while
 * the back key either exits or offers a rating dialog.
 */
package com.torvizo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.panorama.PanoramaClient;
import com.umeng.analytics.MobclickAgent;

import game.casual.treasure.match.R;

import java.util.Map;

import net.robotmedia.billing.model.Transaction;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

/**
 * Acts as its own Play Services connection and failure listener, so the PanoramaClient built in
 * onCreate reports back to the callbacks further down.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener
{
    private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Set in onCreate to the running activity; it is static so code outside the activity can reach
	 * it.
	 */
	public static MainActivity m_instance=null;
	
	/**
	 * Message codes for mH; they must stay different from 2, which mH treats as a purchase result.
	 */
	public static final int SHOW_INPUT_NAME_DLG=10;
	public static final int SHOW_FACEBOOK_DLG=11;
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DLG_INPUTNAME=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // - Create CCGLSurfaceView.
        mGLSurfaceView = new CCGLSurfaceView(this);
        // The GL view must be the content view before onStart attaches the director to it.
        setContentView(mGLSurfaceView);
        // Global gets the context before loadSettings runs; the values loaded here are what
        // onPause and the dialogs later save back.
        Global.setContext(this);        
        Global.loadSettings();
        
        // The Facebook object and its async runner are stored in Global rather than on the
        // activity, so code outside it can reach them.
        Global.m_facebook=new Facebook(Global.fAPP_ID);
        Global.mAsyncRunner = new AsyncFacebookRunner(Global.m_facebook);
        
        // mClient stays null when Play Services are unavailable, and checkPlayServices has then
        // already shown its error dialog; onDestroy checks for the null.
        if (checkPlayServices()) {
            mClient = new PanoramaClient(this, this, this);
        }
        
        m_instance=this;
        Global.g_Context=this;
        
        // The ad is loaded once here; myhandl shows it only after loading has finished.
        googleInterstitialAdEntry=new InterstitialAd(this);        
        googleInterstitialAdEntry.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        
        AdRequest adRequestEntry=new AdRequest.Builder().build();
        googleInterstitialAdEntry.loadAd(adRequestEntry);
        
        // Each close requests a fresh ad, so a later message to myhandl has one to show once it
        // loads.
        googleInterstitialAdEntry.setAdListener(new AdListener() {
        	@Override
        	public void onAdClosed() {
        		super.onAdClosed();
        		AdRequest adRequestEntry=new AdRequest.Builder().build();
        		googleInterstitialAdEntry.loadAd(adRequestEntry);
        	}
        	
        	@Override
        	public void onAdLoaded() {
        		super.onAdLoaded();
        	}
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * The activity calls this the first time showDialog(DLG_INPUTNAME) runs and reuses the managed
     * dialog afterwards, so the field is prefilled with the name as it was at that first creation.
     * OK stores the typed text and saves settings at once; closing the dialog any other way leaves
     * the name unchanged.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != DLG_INPUTNAME) {
            return super.onCreateDialog(id);
        }
        // The name the player types is kept in Global's settings.
        final EditText edit = new EditText(this);
        edit.setText(Global.g_strUserName);
        return new AlertDialog.Builder(this).setTitle("Input your name").setView(edit)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Global.g_strUserName = edit.getText().toString();
                    Global.saveSettings();
                }
            }).create();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status shows the Play Services
     * error dialog with request code 1122, so every failing call puts up another dialog.
     */
    private boolean checkPlayServices(){
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, this, 1122).show();
            return false;
        } else {
            return true;
        }
    }
	
    @Override
    protected void onStart() {
    	super.onStart();
        // onResume clears m_bPaused only after onStart, so the flag is still true when the
        // activity restarts after onPause; the director is attached and the logo scene started
        // only on a start that did not follow a pause, such as the first launch.
        if ( m_bPaused==false ) {
        	if (checkPlayServices()) {
        		mClient.connect();
        	}
            // - Start CCDirector.
            CCDirector.sharedDirector().attachInView(mGLSurfaceView);
            // landscape
            CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationLandscapeLeft);
            
            CCScene scene=LogoLayer.scene();
            CCDirector.sharedDirector().runWithScene(scene);
        }
    }

    /**
     * Set in onPause and cleared in onResume; onStart reads it to tell a fresh start from a return
     * to the activity.
     */
    private boolean m_bPaused=false;
    /**
     * Settings are saved before the game stops, so values changed since the last save are written
     * out each time the activity leaves the foreground.
     */
    @Override
    protected void onPause()
    {
    	super.onPause();
        Global.saveSettings();
        SoundEngine.sharedEngine().pauseSound();
        CCDirector.sharedDirector().onPause();
        m_bPaused=true;        
        MobclickAgent.onPause(this);
    }
    
    /**
     * Undoes onPause in reverse order, director first and sound second.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        m_bPaused=false;
        CCDirector.sharedDirector().onResume();
        SoundEngine.sharedEngine().resumeSound();
        MobclickAgent.onResume(this);
    }
    
    /**
     * Releases sounds before the superclass call, then ends the director; mClient may be null if
     * Play Services were unavailable at creation.
     */
    @Override
    protected void onDestroy()
    {
        SoundEngine.sharedEngine().realesAllSounds();
        super.onDestroy();
        CCDirector.sharedDirector().end();
        mGLSurfaceView.destroyDrawingCache();
        if (mClient != null)
            mClient.disconnect();
    }
    
	/**
	 * When the panorama client reports a disconnect, disconnect is called on it again, but only if
	 * Play Services report as available.
	 */
	@Override
	public void onDisconnected() {
		if (checkPlayServices()) {
			mClient.disconnect();
		}
	}

    @Override
    public void onConnected(Bundle arg0) {
        
    }

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	    
	}
	/**
	 * Created on the thread that builds the activity, so its messages run on the UI thread; other
	 * code posts here to show dialogs or start the Facebook score submission.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mH = new Handler() {
        @SuppressLint("HandlerLeak")
		@Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
            // purchase result
            case 2:
                // For what 2, obj must be a map holding the product id under item_id and a
                // Transaction.PurchaseState under state.
                @SuppressWarnings("unchecked")
				Map<String, Object> obj=(Map<String, Object>)msg.obj;
                String id=(String)obj.get("item_id");
                Transaction.PurchaseState purchaseState=(Transaction.PurchaseState)obj.get("state");
                String strMsg="";
                // Only PURCHASED grants items and other states do nothing; an id that matches none
                // of the three products leaves the counters as they are and strMsg empty.
                if (purchaseState==Transaction.PurchaseState.PURCHASED) {
                	if (id!=null && id.equals(Global.IAP_MOREMOVE)) {
                		Global.g_nMoreMove+=10;
                		strMsg="You have purchased 10 moves successfully";
                	} else if (id!=null && id.equals(Global.IAP_MORESTICK)) {
                		Global.g_nStickCount+=10;
                		strMsg="You have purchased 10 sticks successfully";
                	} else if (id!=null && id.equals(Global.IAP_10LIVES)) {
                		// Buying lives also raises the cap to the new total, e.g. 3 lives become
                		// 13 and g_nMaxLife becomes 13.
                		Global.g_nLife+=10;
                		Global.g_nMaxLife=Global.g_nLife;
                		strMsg="You have purchased 10 lives successfullly";
                	}
                	
                	// Saved before the dialog, so the granted items are stored even if the player
                	// never taps OK.
                	Global.saveSettings();
                	
                	// Built on the director's activity, and setCancelable(false) means only OK
                	// closes it.
                	AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
                	builder.setMessage(strMsg)
                	   .setTitle("Success")
                	   .setCancelable(false)
                	   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                	       public void onClick(DialogInterface dialog, int id) {
                	    	   dialog.cancel();
                	       }
                	   });
                	AlertDialog alert = builder.create();
                	alert.show();
                }
                break;
            case SHOW_INPUT_NAME_DLG:
            	showDialog(DLG_INPUTNAME);
            	break;
            // Posted from MainmenuLayer.onFacebook; the argument 0 is passed to
            // Global.submitScoreToFacebook as is.
            case SHOW_FACEBOOK_DLG:
            	Global.submitScoreToFacebook(0);
            	break;
            }
        }
    };
    
    PanoramaClient mClient;
    
    public static InterstitialAd googleInterstitialAdEntry;
    
    /**
     * Any message, whatever its what, shows the interstitial if it has finished loading; otherwise
     * the message is dropped. Being static, it can be posted to without an activity reference.
     */
    public static Handler myhandl=new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		if (googleInterstitialAdEntry.isLoaded()) {
    			googleInterstitialAdEntry.show();
    		}
    	}
    };
    
    public boolean haverating;
	 
	/**
	 * Preference key set when the player chooses to rate; once it is true, the back key exits at
	 * once.
	 */
	final String RATRINGRECORD="rated";//记录是否评论过的reference
	private String SECONDSTART="secondstrat";
	private boolean isSecondStart=false;
	/**
	 * Assigned in onKeyDown before showRateDialog runs; the rate dialog's OK button writes through
	 * it, so that order is required.
	 */
	public SharedPreferences myPrefsRate;  
	
	/**
	 * Only the back key is handled, and each press re-reads the rated flag from this activity's
	 * private preferences.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			
				//读出是否评论过的记录
				myPrefsRate= this.getPreferences(MODE_PRIVATE);
				haverating=myPrefsRate.getBoolean(RATRINGRECORD,false );
				if (haverating) {
					finish();
				}else {
					showRateDialog();
				}
			
		}
		return false;
	}
	
	/**
	 * Built with CustomDialog from string resources, and both buttons dismiss it. OK opens the
	 * store listing; Cancel closes the activity without recording a rating, so the next back press
	 * asks again.
	 */
	public void showRateDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);  
		builder.setMessage(R.string.rate_tips);  
		builder.setTitle(R.string.rate_for_us);  
		builder.setPositiveButton(R.string.rate_ok, new android.content.DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				
				dialog.dismiss();  
				
				// The rated flag is committed before the store is opened, so later back presses
				// exit directly whatever the store launch does.
				SharedPreferences.Editor edit=myPrefsRate.edit();//用来整这个prefs的文字
				edit.putBoolean(RATRINGRECORD, true);
				edit.commit();
				
				String string = "";
				try {
					// The store link uses this app's own package name; if the lookup fails, the id
					// is left empty.
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
					string = packageInfo.packageName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				  
				PackageInfo pi = null;
				try {
				    // Checks whether the Play Store app is installed; the exception is ignored and
				    // pi stays null.
				    pi = getPackageManager().getPackageInfo("com.android.vending", 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				
				// Without the store app, the generic market URI goes to any activity that handles
				// it; with it, the https listing is sent straight to the store's activity in a new
				// task.
				if (pi == null) {
					Uri uri = Uri.parse("market://details?id=" + string);
					Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent3);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("https://play.google.com/store/apps/details?id=" + string));
					i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}  
		});  
		// Closes the game without setting the rated flag.
		builder.setNegativeButton(R.string.rate_cancel, new android.content.DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
				MainActivity.this.finish();
			}  
		});  
		builder.create().show(); 
	}
};
