/*
 * Bridges Java and the native library loaded as Game: InitGameMG stores the context, creates the
 * sound player and game view, and passes the view's bitmap and this object to the native InitGame.
 * The other static methods wrap the view, sound player and context for screen updates, sound,
 * string commands and stored values, while PostMessage carries input and lifecycle codes to the
 * engine. All shared state lives in static fields set by InitGameMG, so the sound, command and
 * storage helpers need it to have run first.
 */
package com.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public class GameMG  {
	public static Context mCtx ;
	public static  GameView  mGameView  = null;
	public static SoundPlay mSoundPlay = null ;
	/**
	 * Does nothing before InitGameMG has created the view.
	 */
	public static void UpdateScreen(int left , int top , int right , int bottom ){
		if( mGameView  != null )
		 {
			mGameView.Update( left , top , right , bottom ) ; 
		 }
	}
	/**
	 * The static fields are assigned before the native InitGame is called, so they are already set
	 * if it calls back in.
	 */
	public void InitGameMG(Context context, int mSys, int width, int height, Bitmap.Config config) {
		mCtx = context ;
		mSoundPlay = new SoundPlay ( ) ;
		mGameView = new GameView(context, width, height , config) ;
		// init the GameView Bitmap
		InitGame( mSys , width ,  height, mGameView.GetSurfaceBitmap() , this  )   ;
	}
	
	/**
	 * The sound calls forward to mSoundPlay without a null check, so they need InitGameMG to have
	 * run.
	 */
	static public int OpenSound( int SampleRate , int NumChannel  , int nbBits , int DataSize )
	{
		return mSoundPlay.OpenSound( SampleRate , NumChannel  , nbBits , DataSize ) ;
	}
	
	static public int PlayPCM( short[] src , int sampleCount )
	{
		return mSoundPlay.PlayPCM( src , sampleCount ) ;
	}
	
	static public void CloseSound(  )
	{
		mSoundPlay.CloseSound(  ) ;
	}
	
	static public void PauseSound( )
	{
		mSoundPlay.PauseSound(  ) ;
	}
	static public void ResumeSound( )
	{
		mSoundPlay.ResumeSound(  ) ;
	}
	// The UI Message Define
	public final static class MSG_CODE
	{
		/**
		 * Codes sent through PostMessage; FrameActivity sends all of them except MSG_CODE_KEY.
		 */
		public final static int MSG_CODE_MOUSEDOWN 	= 1 ;
		public final static int MSG_CODE_MOUSEUP	= 2 ;
		public final static int MSG_CODE_MOUSEMOVE	= 3 ;
		public final static int MSG_CODE_KEY		= 4 ;
		public final static int MSG_CODE_PAUSE		= 5 ;
		public final static int MSG_CODE_RESUME		= 6 ;
		public final static int MSG_CODE_QUIT		= 7 ;
	}

	public static native int InitGame(  int mSys , int ScreenWidth , int ScreenHeight , Object surfaceBitmap , Object objGameMGClass   ) ;
    public static native void OnSoundComplete() ;
    /**
     * Sends a code with x and y to the engine; lifecycle codes pass 0 for the unused coordinates.
     */
    public static native int PostMessage( int message , int x , int y );
    
    /**
     * Only scoreboard triggers an action, opening the leaderboard from mCtx; controlboard and
     * unknown values do nothing, and 1 is returned in every case.
     */
    public static int FSCommand(String value) {
		Log.i("Command", "command = " + value);
		if( value.equalsIgnoreCase("scoreboard"))
		  {
        	 mCtx.startActivity(new Intent(mCtx, LeaderboardActivity.class));
    	  }
		else if ( value.equalsIgnoreCase("controlboard"))
		{

		}
		return 1 ;
	}
    
    public static int FSCommand2(String command , String value) {
		Log.i("Fcommand2_Command", "command = " + command + "value = " + value);
		if( command.equalsIgnoreCase("score")) {
			double result ;
			// Non-numeric text becomes a score of 0, e.g. "12.5" submits 12.5 and "abc" submits 0.
			try {// 判断是否是数值型
	    	  result = Double.valueOf(value) ;
	        } catch (NumberFormatException e) {
	        	 result = 0D ;
	        }   
			FrameActivity.mSubmitScore = result ;
  	  		// The score is stored before posting because SubmitScore reads mSubmitScore, not the
  	  		// message, when the handler runs.
  	  		FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_SUBMIT_SCORE , 0 ) ;
		} else if ( command.equalsIgnoreCase("sound") ){
			// Values other than true or false, compared without case, are ignored.
			if( value.equalsIgnoreCase("true") ){
				ResumeSound() ;
			} else if ( value.equalsIgnoreCase("false") ){
				PauseSound() ;
			}
		} else if ( command.equalsIgnoreCase("ads") ){
			if( value.equalsIgnoreCase("true") ){
   				if(  mCtx != null ){
   	  				FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_SHOW_ADS , 0 ) ;
   				}
			} else if ( value.equalsIgnoreCase("false") ){
   				if(  mCtx != null ){
   	  				FrameActivity.mMSG_Handler.sendEmptyMessageDelayed(FrameActivity.UI_MSG.UI_MSG_HIDE_ADS , 0 ) ;
   				} 
			}
		} else if ( command.equalsIgnoreCase("url") ) {
			Uri uri = Uri.parse(value); 
       		Intent it=new Intent(Intent.ACTION_VIEW, uri);  
       		mCtx.startActivity(it);
		}
		return 1 ;
    }
    
    
    /**
     * key names the preferences file, opened in private mode, and sub_key names the entry. A
     * missing entry returns "".
     */
    public static String FSCommand2_GetVar( String key , String sub_key )  {
    	Log.i("GetVar", "key = " + key + "subkey = " + sub_key  );
    	SharedPreferences main_sp =  mCtx.getSharedPreferences(key, Context.MODE_PRIVATE) ; 
    	return main_sp.getString(sub_key, "" ) ;
    }
    
    public static int FSCommand2_SetVar( String key , String sub_key , String key_value ){
    	Log.i("SetVar", "key = " + key + " subkey = " + sub_key + " value = " + key_value  );
        // Each call opens the named preferences file and commit writes synchronously, so the value
        // is saved before 1 is returned.
        SharedPreferences main_sp =  mCtx.getSharedPreferences(key, Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = main_sp.edit() ;
        editor.putString(sub_key, key_value)  ;
        editor.commit()                       ;
    	return 1 ;
    }
    
	static {
        // Runs when the class is first initialized, so the library is loaded before any native
        // method is called.
        System.loadLibrary("Game");
    }



}
