/*
 * Runs a native-backed game full screen in a fixed orientation, passing lifecycle, focus and touch
 * events to the engine as message codes through GameMG.PostMessage, and manages an overlay ad
 * banner plus dialogs for quitting, rating, feedback and score submission. State is shared through
 * static fields: mFrame, mGameMG and mAdBanner are set in onCreate and used later by the static
 * handler and the score code, so those paths assume onCreate has already run. GameMG calls back
 * into this class by posting UI_MSG codes to mMSG_Handler, which runs the ad and score work on its
 * own looper.
 */
package com.frame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.frame.GameMG.MSG_CODE;
import com.mobclick.android.MobclickAgent;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.yaksherin.bartendermixgenius.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FrameActivity extends Activity 
{	// the Ads
	/**
	 * Codes that GameMG posts to mMSG_Handler; each value selects one branch of handleMessage.
	 */
	public final static class UI_MSG
	{
		public final static int UI_MSG_HIDE_ADS			= 1 ;
		public final static int UI_MSG_SHOW_ADS		= 2 ;
		public final static int UI_MSG_SUBMIT_SCORE		= 3 ;
	}
	public static FrameActivity mFrame = null ;
	public static GameMG 		mGameMG = null ;
	public static AdBanner mAdBanner = null ;
	/**
	 * Built at class load with no looper argument, so it is bound to the looper of the thread that
	 * first initializes this class; messages posted from elsewhere, such as GameMG.FSCommand2, run
	 * there.
	 */
	public static  Handler mMSG_Handler = new Handler() 
    {
    	@Override
		public void handleMessage(Message msg) 
    	{
    		 // Codes other than the three UI_MSG values are ignored. The ad branches use
    		 // mAdBanner, which is set only at the end of onCreate.
    		 if (msg.what == UI_MSG.UI_MSG_HIDE_ADS )
			{
    			// Hide Ads
    			mAdBanner.HideAdBanner () ;
			}
    		else if (msg.what == UI_MSG.UI_MSG_SHOW_ADS )
    		{
    			// Show Ads
    			mAdBanner.ShowAdBanner () ;
    		}
    		else if (msg.what == UI_MSG.UI_MSG_SUBMIT_SCORE )
    		{
    			// Submit Score
    			SubmitScore () ;
    		}
		}
    }  ;
	
	// Submitting the Score
	public static ProgressDialog mSubmitDialog = null;
	/**
	 * Set by GameMG.FSCommand2 before it posts UI_MSG_SUBMIT_SCORE; both observer callbacks reset
	 * it to 0 once a reply arrives.
	 */
	public static double mSubmitScore = 0 ;
	
	/**
	 * Submits mSubmitScore and shows a progress dialog until the score controller reports back.
	 * Both callbacks act only while mSubmitDialog is non-null, so a reply arriving after the
	 * dialog has been cleared shows nothing; the dialog is assigned before submitScore is called
	 * so that it is already set when a callback runs.
	 */
	public static void SubmitScore()
	{
		final Score myScore = new Score(mSubmitScore, null);
		final RequestControllerObserver observer = new RequestControllerObserver() 
		{
			public void requestControllerDidFail(RequestController aRequestController, Exception aException) 
			{
				if( mSubmitDialog != null )
				{
					mSubmitDialog.dismiss() ;
					mSubmitDialog = null ;
					mSubmitScore = 0 ;
					// Built on mFrame, the activity stored by the latest onCreate, with a single
					// button that only closes the dialog.
					new AlertDialog.Builder(mFrame).setMessage(R.string.score_submit_error).setIcon(mFrame.getResources().getDrawable(R.drawable.icon)).setPositiveButton(R.string.too_bad, null).create().show(); 				
				}
			}
			public void requestControllerDidReceiveResponse(RequestController aRequestController) 
			{
				if( mSubmitDialog != null )
				{
					mSubmitDialog.dismiss() ;
					mSubmitDialog = null ;
					mSubmitScore = 0 ;
					// The positive button opens LeaderboardActivity; the negative button only
					// closes the dialog.
					new AlertDialog.Builder(mFrame).setMessage(R.string.score_submitted).setIcon(mFrame.getResources().getDrawable(R.drawable.icon)).setTitle("Leaderboard").setPositiveButton("Leaderboard",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// open the leaderboard
							mFrame.startActivity(new Intent(mFrame, LeaderboardActivity.class));
						}
					}).setNegativeButton(R.string.awesome, null).create().show();
				}
			}
		};
		ScoreController scoreController = new ScoreController(observer);
		mSubmitDialog = ProgressDialog.show(mFrame, "", mFrame.getString(R.string.submitting_your_score));
		scoreController.submitScore(myScore);
	}
	
	
	// The AdWhirl key
	public static String ADkey = "YOUR_ADWHIRL_SDK_KEY" ;
	/**
	 * Fixed at true here; it picks landscape in onCreate and decides which orientation
	 * onConfigurationChanged keeps visible.
	 */
	public boolean is_Landscape_Game = true ;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.update(this);
        // Stored early because the static handler, the score dialogs and ExitDialog's icon all
        // reach the activity through mFrame.
        mFrame = this ;
		// hide windows title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // keep the screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // music stream type 
        setVolumeControlStream(AudioManager.STREAM_MUSIC) ;
        // the game size
        Display defDisp = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defDisp.getMetrics(metrics);
        int ScreenWidth= 0 ;
        int ScreenHeight = 0 ;
        // Width and height come from the larger and smaller sides of the display rather than its
        // current rotation, so the game size matches the requested orientation even if the
        // activity starts rotated; e.g. metrics of 480x800 give 800x480 in landscape.
        if ( is_Landscape_Game ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            ScreenHeight = Math.min(metrics.widthPixels, metrics.heightPixels) ;
          }
        else
          {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            ScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels) ;
          }
        mGameMG = new GameMG() ;
        // GameMG builds the view and its bitmap at this size and passes them to the native
        // InitGame; RGB_565 sets the bitmap's pixel format.
        mGameMG.InitGameMG(this, Build.VERSION.SDK_INT, ScreenWidth ,ScreenHeight , Bitmap.Config.RGB_565) ;
        
        FrameLayout  gameLayout = new FrameLayout(this);
        // GameMG.mGameView is static and exists only after InitGameMG, so this must follow the
        // call above.
        gameLayout.addView(GameMG.mGameView) ;
        setContentView(gameLayout);
        
        // Create Ads
        mAdBanner = new AdBanner() ;
        // The banner is added as its own window through WindowManager, not inside gameLayout, so
        // it floats over the game.
        mAdBanner.Create_AdBanner() ;
    }
    
    // Show the window only in the game's orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Hides the window while the device is in the other orientation and shows it again on
        // return; orientation values other than these two leave visibility unchanged.
        if ( this.is_Landscape_Game ){    
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
                setVisible(true);  
            }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  
                setVisible(false);  
            }  
        }else{    
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  
                setVisible(true);  
            }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
                setVisible(false);  
            }  
        }
    }  
    
    
    @Override
    public void onStart()
    {
    	super.onStart();
    }


    @Override
    public void onPause()
    {
    	// The game is paused on every call; only when the activity is finishing does it also
    	// remove the ad window and send the quit code.
    	super.onPause() ;
        MobclickAgent.onPause(this);
    	mAdBanner.HideAdBanner() ;
    	// Send Pause Game code "exit Game Loop and keep the sub game thread"
    	GameMG.PostMessage(MSG_CODE.MSG_CODE_PAUSE, 0, 0) ;
    	if( isFinishing() ) {
    	    mAdBanner.RemoveAdBanner() ;
    	    // Send Quit Game code "exit Game Loop and kill the sub game thread"
    	    GameMG.PostMessage(MSG_CODE.MSG_CODE_QUIT, 0, 0) ;
    	}
    }
    
    @Override
    public void onResume()
    {
    	super.onResume() ;
        MobclickAgent.onResume(this);
    	mAdBanner.ShowAdBanner() ;
    	// Send Resume Game code "Enter The Game Loop"
    	GameMG.PostMessage(MSG_CODE.MSG_CODE_RESUME, 0, 0) ;
    }

    
    @Override
    public void onStop()
    {
    	super.onStop() ;
    	// onPause has already run by this point and sent the same code, so the engine receives the
    	// pause code twice.
    	GameMG.PostMessage(MSG_CODE.MSG_CODE_PAUSE, 0, 0) ;
    }
    
    //set game the activity destroy
    private void KillGameProcess( String packageName )
    {
		// Looks up killBackgroundProcesses by reflection and falls back to restartPackage if that
		// lookup fails; if neither is found, nothing is invoked. Each listed exception is printed
		// and swallowed, so onDestroy continues either way.
		Method CallKillMethod = null ;
		try {
			CallKillMethod = ActivityManager.class.getMethod("killBackgroundProcesses", String.class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if( CallKillMethod == null )
		{
			try {
				CallKillMethod = ActivityManager.class.getMethod("restartPackage", String.class);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if ( CallKillMethod != null ){
			try {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// The package name comes from onDestroy's getPackageName, so the target is this
				// app's own package.
				CallKillMethod.invoke(am, packageName);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy() ;
    	// Runs after super.onDestroy has finished the activity's own teardown.
    	KillGameProcess( getPackageName() ) ;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared as a whole, so secondary-pointer actions, which carry a pointer
		// index in their bits, match none of the branches and go to the superclass.
		int mouseCode = event.getAction()  ;
		// Coordinates are truncated to whole pixels before being sent to the engine as x and y.
		int mouseX = (int) event.getX() ;
		int mouseY = (int) event.getY() ;
		boolean ret = true ;
		if (     mouseCode == MotionEvent.ACTION_MOVE)
		  {
			   GameMG.PostMessage(MSG_CODE.MSG_CODE_MOUSEMOVE, mouseX, mouseY) ;
		  }
		else if (mouseCode == MotionEvent.ACTION_DOWN) 
		  {
			  GameMG.PostMessage(MSG_CODE.MSG_CODE_MOUSEDOWN, mouseX, mouseY) ;
		  } 
		 else if (mouseCode == MotionEvent.ACTION_UP) 
		  {
			  GameMG.PostMessage(MSG_CODE.MSG_CODE_MOUSEUP, mouseX, mouseY) ;
		  }
		else
		{
			ret = super.onTouchEvent(event);
		}
		return ret ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true ;
		// Back is always consumed: it hides the ad and asks for confirmation instead of closing
		// the activity.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			mAdBanner.HideAdBanner() ;
			ExitDialog();
		}
		else
		{
			ret = super.onKeyDown(keyCode, event) ;
		}
		return ret ;
	}
	
	/**
	 * Confirm finishes the activity, which leads onPause to remove the ad and send the quit code;
	 * More opens the pub_url page; Cancel shows the ad again, undoing the hide done by onKeyDown.
	 */
	private void ExitDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle("Quit Game")  // Title
		.setIcon(mFrame.getResources().getDrawable(R.drawable.icon)) // ICON
		.setMessage("Are you sure Quit ?") // Message
		.setPositiveButton("Confirm", new DialogInterface.OnClickListener() 
		{   public void onClick(DialogInterface dialog, int which) 
		    {	finish() ; } //quit app
		}).setNeutralButton("More",  new DialogInterface.OnClickListener() 
	    { 
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
            	Uri uri = Uri.parse(getString(R.string.pub_url)); 
            	Intent it=new Intent(Intent.ACTION_VIEW, uri);  
            	startActivity(it);  //更多軟件
            } 
	    } )
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{    public void onClick(DialogInterface dialog, int which) 
		    { 
		    	// bind the Ad
		    	mAdBanner.ShowAdBanner() ;
		    } // cancel the operation
		}) 
		.show(); 
	}

	/**
	 * Yes hides the ad and opens the app_url page; No shows the ad again.
	 */
	private void RateDialog()
	{
		new AlertDialog.Builder(this)
			.setTitle("Rate Game")  // Title
			.setIcon(R.drawable.icon) // ICON
			.setMessage(getText(R.string.rate_dialog_text)) // Message
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) 
				{
			    		mAdBanner.HideAdBanner() ; 
                		Uri uri = Uri.parse(getString(R.string.app_url)); 
                		Intent it=new Intent(Intent.ACTION_VIEW, uri);  
                		startActivity(it);  // open the app page
		        	}  
			} )
			.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{    public void onClick(DialogInterface dialog, int which) 
			    { 
			    	// bind the Ad
			    	mAdBanner.ShowAdBanner() ;
			    } // cancel the operation
			}) 
			.show(); 			
	}
	
	/**
	 * Returning true lets the menu open without calling the superclass.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	
		return true ;
	}
	

	/**
	 * Item ids 0 to 3 are the cases matched in onOptionsItemSelected, so ids and switch labels
	 * must change together.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0 , 0 , 0 , "Feedback") ;
		menu.add(0 , 1 , 1 , "More") ;
		menu.add(0 , 2 , 2 , "Rate") ;
		menu.add(0 , 3 , 3 , "Quit") ;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The superclass result is ignored; every selection is reported as handled.
		super.onOptionsItemSelected(item) ;
		switch(item.getItemId()) 
	    {
	    case 0:  // Feedback
	         { 
	        	{   //使用郵件英文
	        		// Builds a device suffix from Build fields, e.g. model X1, release 4.0 and
	        		// device x1 give "+X1+4.0+x1", which is appended to the app name as the mail
	        		// subject.
	        		String phoneInfo="+"+Build.MODEL;  
	        		phoneInfo+="+"+Build.VERSION.RELEASE;  
	        		phoneInfo+="+"+Build.DEVICE;  
	        		Uri u = Uri.parse ("mailto:"+getString(R.string.feedback_mail));     
	        		Intent intent = new Intent(Intent.ACTION_SENDTO,u);     
	        		//指定郵件標題 
	           	    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)+phoneInfo);  
	        	    // A chooser lets the user pick which mail app handles the ACTION_SENDTO
	        	    // intent.
	        	    startActivity(Intent.createChooser(intent, getTitle()));	    
	        	} 	           
	          }
	         break ;       
	    case 1: // More
	         {   Uri uri = Uri.parse(getString(R.string.pub_url)); 
	         	Intent it=new Intent(Intent.ACTION_VIEW, uri);  
	         	startActivity(it);  //更多軟件
	         }
	        break ;
	   case 2:  // Rate
	    	RateDialog() ;
	        break ;	        	
	    case 3: // Quit
	   		ExitDialog() ;		    	
	    break  ;
	    }
	    
	    return true ; 
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus, including when a dialog opens over the game, pauses the engine and hides
		// the ad; regaining focus resumes both.
		if(hasFocus)
		{	
			GameMG.PostMessage(MSG_CODE.MSG_CODE_RESUME, 0, 0) ; 
			mAdBanner.ShowAdBanner() ;
		}
		else
		{
			GameMG.PostMessage(MSG_CODE.MSG_CODE_PAUSE, 0, 0) ; 
			mAdBanner.HideAdBanner() ;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	// the Ad Banner
	public class AdBanner
	{

		/**
		 * Root of the inflated ad layout; null means no ad window is attached, and every method
		 * checks it before acting.
		 */
		private View adsView = null;
		/**
		 * Kept so that RemoveAdBanner removes the view through the same manager that added it.
		 */
		private WindowManager wmManager ;

		public void Create_AdBanner() {
			// The null check means repeated calls add the window only once.
			if( adsView == null ) {
				AdWhirlLayout adWhirlLayout = new AdWhirlLayout(FrameActivity.this, ADkey );
				RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Sets the max height in DIP for your application
				int diHeight = 52 ; 
				// Converts 52 dp to pixels, e.g. a density of 1.5 gives a maximum height of 78
				// pixels.
				float density = getResources().getDisplayMetrics().density ;
				adWhirlLayout.setMaxHeight((int) (diHeight * density));
				// Create ads view
				adsView = View.inflate(FrameActivity.this,R.layout.admob_320_50_test, null);
				RelativeLayout adLayout = adsView.findViewById(R.id.AdView);
				adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				adLayout.addView(adWhirlLayout, adWhirlLayoutParams);
				

				// Uses the application context's window manager; TYPE_PHONE places the banner in a
				// window layer above the app.
				wmManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
				WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
				wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				wmParams.format = PixelFormat.RGBA_8888;
				wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// Not focusable and not touch modal, so key events and touches outside the banner
				// still reach the game window.
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;
				// The banner is drawn at 80 percent opacity in the bottom-left corner.
				wmParams.alpha = 0.8f ;
				wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				wmManager.addView(adsView, wmParams);
			}
		}

		public void ShowAdBanner() {
			if (adsView != null) {
				adsView.setVisibility(View.VISIBLE);
			}
		}

		public void HideAdBanner() {
			if (adsView != null) {
				// INVISIBLE keeps the window attached and its space held; only RemoveAdBanner
				// detaches it.
				adsView.setVisibility(View.INVISIBLE);
			}
		}

		void RemoveAdBanner() {
			if (adsView != null) {
				// Clearing adsView makes a second call do nothing and lets Create_AdBanner add a
				// fresh window.
				wmManager.removeView(adsView);
				adsView = null ;
			}
		}
	}
}
