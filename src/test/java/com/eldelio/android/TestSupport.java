/*
 * Helpers shared by the Robolectric tests: the database setup, reaching the action-bar menu,
 * checking a hop into NTBible, tracking cursors and pumping the main looper. choose and
 * openedReader go through optionsMenu. That reads the window's panel by reflection, so the
 * activity must already be set up.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Shared steps of the tests: the database as Splash leaves it, and waiting for AsyncTasks. */
final class TestSupport {

	private TestSupport() {
	}

	/** Builds the database from the asset, as the first launch does. */
	static void createDatabase() throws Exception {
		// Copies only when checkDataBase reports no database, so every test's setup can call this
		// without replacing an existing one.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		if (!db.checkDataBase())
			db.createDataBase();
	}

	/** The options menu that the window built for the action bar (the one a user taps). */
	static Menu optionsMenu(Activity activity) {
		// Reflection is used because the activity offers no getter for the menu its window built.
		// The method name getPanelState and the field name menu must match the window class
		// Robolectric supplies.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
				ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	/**
	 * Checks that a tap stored the book and chapter and started the reader, then opens the reader
	 * from that intent and checks the chapter it shows.
	 */
	static NTBible openedReader(Activity from, int bookId, int chapterNum, String title) {
		// The tap must have written the book and chapter to the tapping activity's default
		// preferences. An absent key reads as 0 and fails the check.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(from);
		assertEquals(bookId, prefs.getInt("BookID", 0));
		assertEquals(chapterNum, prefs.getInt("ChapterNum", 0));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(NTBible.class.getName(), next.getComponent().getClassName());
		NTBible nt = Robolectric.buildActivity(NTBible.class, next).setup().get();
		// The first action-bar item carries the chapter title, so this checks which chapter the
		// reader opened.
		assertEquals(title, optionsMenu(nt).getItem(0).getTitle().toString());
		return nt;
	}

	/**
	 * A database that keeps each cursor it hands out for an intro article, a verse or a chapter
	 * number, so that a test can check that the screen closed them all.
	 */
	static DBAdapter keepingCursors(final List<Cursor> handedOut) {
		// An anonymous subclass records each cursor from these three queries before returning it.
		// Cursors from other queries are not tracked.
		return new DBAdapter(RuntimeEnvironment.getApplication()) {
			private Cursor keep(Cursor c) {
				handedOut.add(c);
				return c;
			}

			@Override
			public Cursor getIntro(int id) {
				return keep(super.getIntro(id));
			}

			@Override
			public Cursor getVerseText(int verseID) {
				return keep(super.getVerseText(verseID));
			}

			@Override
			public Cursor getChapterNum(int chapterID) {
				return keep(super.getChapterNum(chapterID));
			}
		};
	}

	/**
	 * Checking the count first matters: if a screen skipped a query, an empty list would pass the
	 * closed loop without checking anything.
	 */
	static void assertAllClosed(int count, List<Cursor> handedOut) {
		assertEquals(count, handedOut.size());
		for (Cursor c : handedOut)
			assertTrue("cursor closed", c.isClosed());
	}

	/** Chooses a menu item as a tap does: the item's own action, then the activity's. */
	static void choose(Activity activity, int itemId) {
		// performIdentifierAction runs the item's own listener or intent first and falls back to
		// the activity's onOptionsItemSelected.
		optionsMenu(activity).performIdentifierAction(itemId, 0);
	}

	/**
	 * Runs the main looper until the condition holds, while background work goes on, then once
	 * more for what that work posted.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after ten seconds of wall-clock time. Each pass sleeps 10 ms so background
		// threads progress, then idles the main looper to run what they posted. The final idle
		// runs callbacks posted in the same step that made the condition true.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
