/*
 * Shows the app's preference screen and relabels its items in the language named by the "lang"
 * intent extra. onCreate loads the preferences from XML and turns the language code into a row of
 * the labels table. It then applies that row's string and array resources to six checkboxes, the
 * channel category and the two list preferences. Both the back key and the Close menu item open
 * ChannelList and finish this screen.
 */
package com.quaderel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Settings extends SherlockPreferenceActivity{
	/**
	 * Row of labels chosen from the "lang" extra; it stays 0 for any code other than az, ru, tr or
	 * en.
	 */
	String lang;
	int langIndex;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        
        // There is one row per language in the order az, ru, tr, en. Columns 0 to 5 title the
        // checkboxes and 6 titles the category. Columns 7 and 8 are array resources for the list
        // entries, and 9 to 11 give the two list titles and the quality summary.
        int labels [][] = { {R.string.listaz_az,R.string.listru_az,R.string.listtr_az,R.string.listua_az,R.string.listus_az,R.string.listin_az,R.string.conchoose_az,R.array.langs_az,R.array.quality_az,R.string.sellanguage_az,R.string.choosevideo_az,R.string.sumquality_az},
        					   {R.string.listaz_ru,R.string.listru_ru,R.string.listtr_ru,R.string.listua_ru,R.string.listus_ru,R.string.listin_ru,R.string.conchoose_ru,R.array.langs_ru,R.array.quality_ru,R.string.sellanguage_ru,R.string.choosevideo_ru,R.string.sumquality_ru},
        					   {R.string.listaz_tr,R.string.listru_tr,R.string.listtr_tr,R.string.listua_tr,R.string.listus_tr,R.string.listin_tr,R.string.conchoose_tr,R.array.langs_tr,R.array.quality_tr,R.string.sellanguage_tr,R.string.choosevideo_tr,R.string.sumquality_tr},
        					   {R.string.listaz_en,R.string.listru_en,R.string.listtr_en,R.string.listua_en,R.string.listus_en,R.string.listin_en,R.string.conchoose_en,R.array.langs_en,R.array.quality_en,R.string.sellanguage_en,R.string.choosevideo_en,R.string.sumquality_en}
		  				      };
        Bundle extras = getIntent().getExtras();     
     	// The "lang" extra must be present: without it getString returns null and contentEquals
     	// then throws.
     	lang= extras.getString("lang");
     	
     	
     	// Example: "ru" gives langIndex 1, so the quality list is titled from labels[1][10], which
     	// is R.string.choosevideo_ru.
     	if (lang.contentEquals("az"))
     	{
     		langIndex=0;
     	}
     	else if (lang.contentEquals("ru"))
     	{
     		langIndex=1;
     	}
     	else if (lang.contentEquals("tr"))
     	{
     		langIndex=2;
     	}
     	else if (lang.contentEquals("en"))
     	{
     		langIndex=3;
     	}
     	
     	 // Each key must exist in the preference XML with the type it is cast to; a missing key
     	 // yields null, and the setter below then throws.
     	 CheckBoxPreference azdili= (CheckBoxPreference) findPreference("az");
     	 CheckBoxPreference rudili= (CheckBoxPreference) findPreference("ru");
     	 CheckBoxPreference trdili= (CheckBoxPreference) findPreference("tr");
     	 CheckBoxPreference uadili= (CheckBoxPreference) findPreference("ua");
     	 CheckBoxPreference usdili= (CheckBoxPreference) findPreference("us");
     	 CheckBoxPreference indili= (CheckBoxPreference) findPreference("in");
     	 PreferenceCategory secki = (PreferenceCategory) findPreference("chanlist");
     	 ListPreference applang = (ListPreference) findPreference("app_lang");
     	 ListPreference quality = (ListPreference) findPreference("quality");
     	 
     	 
     	 azdili.setTitle(labels[langIndex][0]);
     	 rudili.setTitle(labels[langIndex][1]);
     	 trdili.setTitle(labels[langIndex][2]);
     	 uadili.setTitle(labels[langIndex][3]);
     	 usdili.setTitle(labels[langIndex][4]);
     	 indili.setTitle(labels[langIndex][5]);
     	 secki.setTitle(labels[langIndex][6]);
     	 // Only the shown entries are replaced here; entry values are not set in this method.
     	 applang.setEntries(labels[langIndex][7]);
     	 quality.setEntries(labels[langIndex][8]);
     	 applang.setTitle(labels[langIndex][9]);
     	 quality.setTitle(labels[langIndex][10]);
     	 quality.setSummary(labels[langIndex][11]);
        
    }
	
	@Override
	public void onBackPressed()
	{
	     super.onBackPressed();
	    
	     // Opens a new ChannelList after finishing this screen.
	     Intent newIntent = new Intent(this, ChannelList.class);
	     finish();
	     startActivity(newIntent);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown in the action bar when there is room, otherwise in the overflow menu.
        menu.add("Close").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the same exit to ChannelList as the back key.
        if (item.getTitle() == "Close") {
        	Intent newIntent = new Intent(this, ChannelList.class);
        	finish();
        	startActivity(newIntent);
        }
        return super.onOptionsItemSelected(item);
    }
	
	
}
