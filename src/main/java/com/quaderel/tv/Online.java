/*
 * Plays one live stream full screen with Vitamio, taking the stream URLs, the choice between them,
 * the quality and a channel id from the launching intent. onCreate stops at once if no network is
 * reported or the Vitamio libraries are not ready. Otherwise it starts a PlayVideo task, which
 * shows a cancelable progress dialog, posts setVideo to the main thread and then attaches prepared
 * and error listeners. When the stream is prepared, playback starts and a view is reported for the
 * id. On error the activity closes and may relaunch itself with the other URL. An interstitial ad
 * is loaded at creation and may be shown when the activity is destroyed.
 */
package com.quaderel.tv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class Online extends Activity implements
		Runnable {
	/**
	 * Stream URLs from the "http" and "http2" extras; selpath "1" or "2" picks which one plays.
	 */
	private String path = "";
	private String path2 = "";
	private String selpath = "";
	/**
	 * inex and pathnum gate the single relaunch in onError: only "in" with "2" relaunches, and the
	 * relaunch passes "ex", so an error in the new instance ends in a toast instead.
	 */
	private String inex = "";
	private String pathnum = "";
	private String quality ;
	private int id ;
	private VideoView mVideoView;
	private boolean doubleBackToExitPressedOnce = false;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitial;
	/**
	 * Drawn once per creation from [0,1); onDestroy shows the ad only above 0.5, so on about half
	 * of the exits.
	 */
	private double rand;
	public ProgressDialog progressDialog;
	public String sendingUrl;
	
	 @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        // Ends the activity with a toast before any ad or player setup when no network is
	        // reported.
	        if (!isNetworkAvailable()) 
            {
            	finish();
            	Toast.makeText(getApplicationContext(), "There is no internet connection", Toast.LENGTH_LONG).show(); 
            	return;
            }
	        interstitial = new InterstitialAd(this);
	        interstitial.setAdUnitId(MY_AD_UNIT_ID);
	        interstitial.loadAd(new AdRequest.Builder()
            .build());
	        rand=Math.random();
	      
	        


	        // LibsChecker returns false while the Vitamio native libraries are not ready, and
	        // onCreate then stops without building the player.
	        if (! LibsChecker.checkVitamioLibs(this))
	            return;
	        	// The task's setVideo runnable is queued on the main thread, so it runs only after
	        	// onCreate returns, by which time setContentView below has set the layout that
	        	// findViewById needs.
	        	new PlayVideo().execute();
	        	new Thread(this).start();
	            
	        	// requestWindowFeature must come before setContentView, so the window is
	        	// configured first.
	        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    	getWindow().setFlags(
		    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            setContentView(R.layout.main);    
	           
	            
	    
	       
	    }
	 
		 @Override
		 public void run() {
			    try {
			        Thread.sleep(60 * 1000);
			    } catch (InterruptedException e) {
			        e.printStackTrace();
			    }
		 

		    runOnUiThread(new Runnable(){
		        @Override
		        public void run() {

		        }
		    });
		}
		
		@Override
		protected void onPause() 
		{
		    super.onPause(); 
		    // the dialog only exists once playback setup has started
		    if (progressDialog != null)
		    {
		        progressDialog.dismiss();
		    }

		}
	
		
		
		@Override
		protected void onResume() 
		{
				super.onResume(); 
				doubleBackToExitPressedOnce=false;
		    
		}
		@Override
		protected void onDestroy() 
		{
				super.onDestroy(); 
				// isLoaded is false while the ad request is still pending or has failed, so no ad
				// appears in those cases.
				if (rand>0.5 && interstitial.isLoaded()) {
			        interstitial.show();
			
		 }
		}
		  
		
		private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    // Any reported active network counts as available; a null from getActiveNetworkInfo
		    // means there is none.
		    return activeNetworkInfo != null;
		}
        
		
			  public void setVideo()
			  {
				  
		    	// Stays 0 when quality is none of "1", "2" or "3".
		    	int qual = 0;
		        
		        Bundle extras = getIntent().getExtras();     
		     	// A missing quality or selpath extra comes back null, and the contentEquals calls
		     	// below then throw.
		     	path= extras.getString("http");
		     	path2=extras.getString("http2");
		     	selpath=extras.getString("selpath");
		     	inex=extras.getString("inex");
		     	pathnum=extras.getString("pathnum");
		     	quality=extras.getString("quality");
		     	id=extras.getInt("id");
		     	
		     	// The values -16, 0 and 16 match Vitamio's low, medium and high video quality
		     	// settings; for example, quality "3" passes 16 to setVideoQuality.
		     	if (quality.contentEquals("1"))
		     	{
					qual=-16; 
		     	}
		     	else if (quality.contentEquals("2"))
		     	{
		     		qual=0; 
		     	}
		     	else if (quality.contentEquals("3"))
		     	{
		     		qual=16; 
		     	}
		     	
		        mVideoView = findViewById(R.id.videoView1);
		        mVideoView.setMediaController(new MediaController(this));
		        // With selpath neither "1" nor "2", no path is set on the view.
		        if (selpath.contentEquals("1"))  
		        {
		      	mVideoView.setVideoPath(path);
		        }
		        else if (selpath.contentEquals("2"))
		        {
		        	mVideoView.setVideoPath(path2);
		        }
		        mVideoView.setVideoQuality(qual);
				  
			  }
		
		
  public class PlayVideo extends AsyncTask<Void,Void,Void>
     {
		 
		 @Override
         protected void onCancelled() 
		 {
             super.onCancelled();
             cancel(true);
         }
         @Override
         protected void onPreExecute()
         {
             super.onPreExecute();
             // The dialog is indeterminate and cancelable; cancelling it cancels the task and
             // finishes the activity.
             progressDialog = ProgressDialog.show(Online.this, "Please Wait", "Loading...",true, true,new DialogInterface.OnCancelListener() 
             {
                 @Override
                 public void onCancel(DialogInterface dialog) 
                 {
                 	PlayVideo.this.cancel(true);
                 	Online.this.finish();
                 }
             });
              Log.d("progress", "started");
             
             
         }
		 
		@Override
		protected Void doInBackground(Void... params) {
			// Does no work off the main thread itself; it only hands setVideo, which touches
			// views, to the UI thread.
			if (!isCancelled()) {
		    	 
					 runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							 setVideo();
						}
					});
				}
				
				
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
		     super.onPostExecute(result);
				
			// Relies on setVideo, posted to the main thread before this callback, having already
			// assigned mVideoView.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					// The dialog is dismissed only once the stream is prepared, so it covers the
					// whole buffering wait.
					progressDialog.dismiss();
					Log.d("progress", "finished");
					mVideoView.start();
					// The view for id is reported only after preparation succeeds, so a stream
					// that fails is not counted.
					sendingUrl=Online.this.getString(R.string.sendView);
					DatabaseMysql.sendView(sendingUrl, id);
				}
			});
			
			
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() 
			{

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Worked case: a first launch with inex "in", pathnum "2" and selpath "1"
					// fails, so a new instance starts with selpath "2" and inex "ex"; if that one
					// also fails, the toast is shown.
					progressDialog.dismiss();
					mVideoView.stopPlayback();
					Log.d("progress", "finished");
					finish();
					// retry once with the other stream before giving up
					if (inex.contentEquals("in") && pathnum.contentEquals("2"))
					{
						  Intent myIntent = new Intent(getApplicationContext(), Online.class);
						  if (selpath.contentEquals("1"))
							myIntent.putExtra("selpath", "2");  
						  else if (selpath.contentEquals("2"))
							myIntent.putExtra("selpath", "1");
						  myIntent.putExtra("inex", "ex"); 
						  myIntent.putExtra("pathnum", "2"); 
						  myIntent.putExtra("http", path);
						  myIntent.putExtra("http2", path2);
						  myIntent.putExtra("quality", quality);
						  // The URLs, quality and id pass on unchanged, so the relaunch differs
						  // only in selpath and inex.
						  myIntent.putExtra("id", id);
						  startActivity(myIntent); 
					}
					else{
					
					Toast.makeText(getApplicationContext(), "Channel is busy. Try again later.", Toast.LENGTH_LONG).show(); 
					}
					
					return false;
				}
			});
		}
	      }   
     
  
}
