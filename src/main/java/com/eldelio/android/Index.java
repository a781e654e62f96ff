/*
 * Shows six index entries. Each entry stores a one-article range in the default preferences and
 * then starts Intro, which reads that range.
 */
package com.eldelio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/** The indexes screen: each entry opens Intro on one article, 68 to 73 in layout order. */
public class Index extends Activity {

	int[] entries = { R.id.howtostudy, R.id.subjects, R.id.stories, R.id.versestostudy,
			R.id.prophecies, R.id.expressions };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		for (int i = 0; i < entries.length; i++) {
			// The id comes from the array position: entries[0] gives 68 and entries[5] gives 73.
			// Reordering the array changes which article each entry opens.
			final int introID = 68 + i;
			findViewById(entries[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SavePrefrences(introID);
					startActivity(new Intent(Index.this, Intro.class));
				}
			});
		}
	}

	private void SavePrefrences(int introID) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// The same keys NBMenu writes and Intro reads, as a range of one article.
		editor.putInt("FromIntroID", introID);
		editor.putInt("ToIntroID", introID);
		// commit writes synchronously, so the range is stored before the click handler starts
		// Intro.
		editor.commit();
	}
}
