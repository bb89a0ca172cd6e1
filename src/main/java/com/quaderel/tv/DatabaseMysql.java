/*
 * Sends one POST per call and returns at once: the request runs on a new thread, failures are only
 * logged, and nothing comes back to the caller. The caller therefore cannot tell whether the view
 * was counted.
 */
package com.quaderel.tv;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Talks to the app's server.
 */
public class DatabaseMysql {

	// Posts the channel id as the form field "id", on a thread of its own: Online calls this on
	// the UI thread, where Android forbids network.
	public static void sendView(final String url, final int id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(id)));
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(url);
					// Form-encodes the single pair, giving a body such as id=7.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpclient.execute(httppost);
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection" + e.toString());
				} finally {
					// Runs on success and failure alike; each call makes its own client, so each
					// shuts its own down.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
