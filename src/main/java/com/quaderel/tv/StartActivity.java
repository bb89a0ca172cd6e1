/*
 * Entry screen that checks internet access before the channel list opens. onCreate shows the
 * checking label, wires the refresh and exit buttons and calls checkConnection, which posts to a
 * web server on a background thread. On any response it opens ChannelList and finishes. On any
 * exception it reveals the refresh and exit buttons and the no-connection text. Refresh hides that
 * text and checks again.
 */
package com.quaderel.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartActivity extends Activity {
	/**
	 * ControlCon is made visible at start; NoCon, refresh and cixis are made visible only after a
	 * failed check.
	 */
	TextView ControlCon,NoCon;
	Button refresh; 
    Button cixis;
	public static String frequence;
	public static String adType;
	public static String startAd;
	public static String update;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.giris);
        
        
        
        refresh = findViewById(R.id.refresh);
        
        cixis = findViewById(R.id.button1);
        ControlCon=findViewById(R.id.control);
        NoCon=findViewById(R.id.textView2);
        
        ControlCon.setVisibility(View.VISIBLE);
        cixis.setOnClickListener(exitListener);
        refresh.setOnClickListener(refreshListener);
        
   
   
        // The check runs in the background, so onCreate returns before its result is known.
        checkConnection(); 
    }
	
	// Any answer from the server counts as a working connection.
	// Asks off the UI thread, where Android rejects network calls, and shows the result on it.
	public void checkConnection()
	 {
	  new Thread(new Runnable() { public void run() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        HttpClient httpclient = new DefaultHttpClient();
        try{ 
            HttpPost httppost = new HttpPost("http://google.com/"); 
            // The body is an empty form, so the request carries no parameters.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            response.getEntity();
           
             
            runOnUiThread(new Runnable() { public void run() {
		    // Finishing after opening ChannelList keeps this screen out of the back stack.
		    startActivity(new Intent(StartActivity.this, ChannelList.class));
		    finish();
            }});
  
        }
        catch(Exception e)
        {
        	  Log.e("log_tag", "Error in http connection"+e.toString());
        	 
        	runOnUiThread(new Runnable() { public void run() {
        	refresh.setVisibility(View.VISIBLE);
        	cixis.setVisibility(View.VISIBLE);
            NoCon.setVisibility(View.VISIBLE);
            }});
        }
        finally
        {
            // Closes the connection, whose answer is never read.
            httpclient.getConnectionManager().shutdown();
        }
	  }}).start();
	 }
	View.OnClickListener refreshListener = new View.OnClickListener() { //internet olmadan geldiği NoCon texti tekrar görünmezse diye gizliyoruz.Refresh butonu tekrar yüklemeye çalışacak.
		 
	    
		@Override
		public void onClick(View v) {
	       
	        // The refresh and exit buttons stay visible during the retry; only the message is
	        // hidden.
	        NoCon.setVisibility(View.INVISIBLE);
	        checkConnection();
	   
	       
	    }
	};
	View.OnClickListener exitListener = new View.OnClickListener() { //ÇIKIŞ butonu basıldığında uygulama kapanacak.
		 
	    
		@Override
		public void onClick(View v) {
			// Only this activity is finished.
			finish();
	       
	       
	    }
	};
	
}
