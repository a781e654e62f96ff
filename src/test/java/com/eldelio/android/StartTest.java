/*
 * Checks the app's entry points under Robolectric. Splash builds the database on first launch and
 * keeps it on a later one. Menu tiles and an index entry start their screens after writing the
 * preferences they need. OnOneOffClickListener passes one click until reset, and AppRater holds
 * its prompt until both thresholds pass. Started activities are read from the shadow's queue, not
 * run, so each test builds the next screen itself when it needs one.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Waits for Splash's next screen, checks that Splash finishes itself, and returns the intent.
	 * The get takes the intent off the queue, so a second call in the same test sees a fresh one.
	 */
	private Intent launchSplash() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchBuildsTheDatabaseAndASecondKeepsIt() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		assertFalse(db.checkDataBase());

		// The note inserted between the two launches proves the second launch keeps the existing
		// database. If it copied the asset again, the count below would be 0, not 1.
		assertEquals(NBMenu.class.getName(), launchSplash().getComponent().getClassName());
		assertTrue(db.checkDataBase());
		db.open();
		db.insert_UserNote("قبل", "نص");
		db.close();

		assertEquals(NBMenu.class.getName(), launchSplash().getComponent().getClassName());
		db.open();
		Cursor notes = db.getUserNotes();
		assertEquals(1, notes.getCount());
		notes.close();
		db.close();
	}

	/**
	 * Taps the view with that id and returns the intent it started, removed from the queue so the
	 * next click's intent is read next.
	 */
	private Intent click(NBMenu menu, int tile) {
		menu.findViewById(tile).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuTilesOpenTheirScreens() {
		NBMenu menu = Robolectric.buildActivity(NBMenu.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);

		// Before starting Intro, the Faith tile writes FromIntroID and ToIntroID to the default
		// preferences. The test pins them to 19 and 36.
		assertEquals(Intro.class.getName(), click(menu, R.id.iv_Faith).getComponent().getClassName());
		assertEquals(19, prefs.getInt("FromIntroID", 0));
		assertEquals(36, prefs.getInt("ToIntroID", 0));

		assertEquals(NTBible.class.getName(),
				click(menu, R.id.iv_NewTestament).getComponent().getClassName());
		assertEquals(Index.class.getName(), click(menu, R.id.iv_Indexes).getComponent().getClassName());
	}

	@Test
	public void indexEntryOpensIntroOnItsArticle() {
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		index.findViewById(R.id.versestostudy).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(Intro.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(index);
		// The index entry writes the same value to both keys.
		assertEquals(71, prefs.getInt("FromIntroID", 0));
		assertEquals(71, prefs.getInt("ToIntroID", 0));
	}

	@Test
	public void oneOffListenerPassesOneClickUntilReset() {
		final int[] clicks = { 0 };
		OnOneOffClickListener listener = new OnOneOffClickListener() {
			@Override
			public void onOneClick(View v) {
				clicks[0]++;
			}
		};
		// The listener is called directly with a null view. The second call is swallowed and only
		// reset lets the third through, so the count goes 1, 1, 2.
		listener.onClick(null);
		listener.onClick(null);
		assertEquals(1, clicks[0]);
		listener.reset();
		listener.onClick(null);
		assertEquals(2, clicks[0]);
	}

	@Test
	public void appRaterAsksOnceItsThresholdsPassAndNoThanksStopsIt() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(AppRater.PREFS_NAME, 0);
		// Runs LAUNCHES_UNTIL_PROMPT - 1 launches, one short of the threshold. Setting up NBMenu
		// below supplies the last one, as the following comment relies on.
		for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++)
			AppRater.app_launched(RuntimeEnvironment.getApplication());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Enough launches, but the first was today: still no question.
		NBMenu menu = Robolectric.buildActivity(NBMenu.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Moving the first-launch date four days back is what lets the next call ask. The value is
		// 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms, computed as long through 4L.
		long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
		prefs.edit().putLong("date_firstlaunch", fourDaysAgo).commit();
		AppRater.app_launched(menu);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		// Idling lets the negative button's handler run. ShadowAlertDialog.reset then clears the
		// old dialog, so a null afterwards means no new dialog was built.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		AppRater.app_launched(menu);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
