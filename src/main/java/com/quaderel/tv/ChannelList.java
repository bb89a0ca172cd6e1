/*
 * Reads the bundled channel table once at creation, keeps the rows whose list preference is
 * ticked, shows their names, and on a tap starts Online with that row's streams, id and chosen
 * quality. The kept rows and the adapter's names are filled in step, so a list position picks the
 * same row in both. The options menu swaps this screen for Settings, so the table is read afresh
 * when a new list starts.
 */
package com.quaderel.tv;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists the channels of every list ticked in Settings; a tap plays the channel in Online.
 */
public class ChannelList extends ListActivity {
	/**
	 * Only the kept rows, in adapter order, so onListItemClick can index this by list position.
	 */
	ArrayList<String[]> channels = new ArrayList<String[]>();
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With readAgain false, the XML defaults are written only if they were never applied, so
		// the list keys and quality have values before the first read.
		PreferenceManager.setDefaultValues(this, R.xml.preference, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<String> names = new ArrayList<String>();
		// Each line of res/raw/channels: list;id;name;first stream[;second stream]
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.channels), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] channel = line.split(";");
				// The first field is a preference key; a list that was never set reads as false,
				// and its rows are skipped before their other fields are used.
				if (prefs.getBoolean(channel[0], false)) {
					channels.add(channel);
					names.add(channel[2]);
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e("log_tag", "Error reading channels" + e.toString());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String[] channel = channels.get(position);
		// A fifth field means a second stream: a 5-field row gives pathnum "2" and its fifth field
		// as http2, while a 4-field row gives "1" and an empty http2.
		boolean twoStreams = channel.length > 4;
		Intent myIntent = new Intent(this, Online.class);
		myIntent.putExtra("http", channel[3]);
		myIntent.putExtra("http2", twoStreams ? channel[4] : "");
		myIntent.putExtra("selpath", "1");
		myIntent.putExtra("inex", "in");
		myIntent.putExtra("pathnum", twoStreams ? "2" : "1");
		// Falls back to "2" when no quality is stored.
		myIntent.putExtra("quality", prefs.getString("quality", "2"));
		// The second field must be an integer, or parseInt throws here.
		myIntent.putExtra("id", Integer.parseInt(channel[1]));
		startActivity(myIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Settings");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings returns by starting a fresh channel list, so this one closes.
		Intent newIntent = new Intent(this, Settings.class);
		newIntent.putExtra("lang", prefs.getString("app_lang", "az"));
		finish();
		startActivity(newIntent);
		return true;
	}
}
