/*
 * Main menu screen: six image buttons open Intro on a fixed range of intro entries, one opens
 * NTBible and one opens Index. Before starting Intro, each of these buttons stores its range under
 * FromIntroID and ToIntroID in the default shared preferences, where Intro's RestorePreferences
 * reads them. The ranges are 1–9, 10–18, 19–36, 37–47, 48–56 and 57–67, and each starts at an ID
 * that Intro.getTitle names.
 */
package com.eldelio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class NBMenu extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";
	int FromIntroID, ToIntroID, clicksCount=0;
	private long mLastClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nbmenu);

		ImageView iv_Title=(ImageView) findViewById(R.id.iv_Title);
		ImageView iv_DailyPractice=(ImageView) findViewById(R.id.iv_DailyPractice);
		ImageView iv_Faith=(ImageView) findViewById(R.id.iv_Faith);
		ImageView iv_FirstSteps=(ImageView) findViewById(R.id.iv_FirstSteps);
		ImageView iv_HowToKnowGod=(ImageView) findViewById(R.id.iv_HowToKnowGod);
		ImageView iv_Indexes=(ImageView) findViewById(R.id.iv_Indexes);
		ImageView iv_NewTestament=(ImageView) findViewById(R.id.iv_NewTestament);
		ImageView iv_Questions=(ImageView) findViewById(R.id.iv_Questions);	

		// Only the New Testament button uses OnOneOffClickListener; its onOneClick starts NTBible
		// and then calls reset().
		OnOneOffClickListener clickListener = new OnOneOffClickListener() {
	        @Override
	        public void onOneClick(View v) {	
	        	Intent NT = new Intent(NBMenu.this,NTBible.class);
	    		startActivity(NT);
	            reset(); 
	        }
	    };
	    iv_NewTestament.setOnClickListener(clickListener);
	    
		iv_Title.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
		    	Intent intro = new Intent(NBMenu.this,Intro.class);
				// The range is saved before startActivity, so Intro reads this section and not the
				// one opened last.
				FromIntroID=1;
				ToIntroID=9;
				SavePrefrences();
				startActivity(intro);
		    }
		});

		iv_HowToKnowGod.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    	Intent intro = new Intent(NBMenu.this,Intro.class);
					FromIntroID=10;
					ToIntroID=18;
					SavePrefrences();
					startActivity(intro);
			    }
			});
		
		iv_Faith.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    	Intent intro = new Intent(NBMenu.this,Intro.class);
					FromIntroID=19;
					ToIntroID=36;
					SavePrefrences();
					startActivity(intro);
			    }
			});
		

		iv_FirstSteps.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    	Intent intro = new Intent(NBMenu.this,Intro.class);
					FromIntroID=37;
					ToIntroID=47;
					SavePrefrences();
					startActivity(intro);
			    }
			});
		

		iv_DailyPractice.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    	Intent intro = new Intent(NBMenu.this,Intro.class);
					FromIntroID=48;
					ToIntroID=56;
					SavePrefrences();
					startActivity(intro);
			    }
			});
		

		iv_Questions.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    	Intent intro = new Intent(NBMenu.this,Intro.class);
					FromIntroID=57;
					ToIntroID=67;
					SavePrefrences();
					startActivity(intro);
			    }
			});
		
		
		// Index starts without saving a range, so the stored FromIntroID and ToIntroID keep their
		// previous values.
		iv_Indexes.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				Intent index = new Intent(NBMenu.this, Index.class);
				startActivity(index);
			    }
			});
		
		
		AppRater.app_launched(this);
	}

	/**
	 * Writes only the range keys. Intro's own SavePrefrences writes the font and reading position
	 * under other keys, so neither overwrites the other.
	 */
	private void SavePrefrences(){

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("FromIntroID", FromIntroID);
		editor.putInt("ToIntroID", ToIntroID);
		editor.commit();
	}
}
