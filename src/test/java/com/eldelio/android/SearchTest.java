/*
 * Robolectric tests of search. The reader's search item builds the full-text table once, and a
 * preference flag records that it was built. SearchResultsActivity, given an ACTION_SEARCH intent,
 * lists matching verses under a count line, and tapping a row opens the reader on that verse's
 * chapter. search() installs the cursor-recording adapter before setup so every cursor the results
 * screen opens can be checked for closure.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** The cursors that the results screens opened here were handed. */
	private final List<Cursor> cursors = new ArrayList<>();

	@Before
	public void database() throws Exception {
		TestSupport.createDatabase();
	}

	/** Chooses the reader's search item, which builds the search table. */
	private void chooseSearch() throws Exception {
		final NTBible nt = Robolectric.buildActivity(NTBible.class).setup().get();
		TestSupport.choose(nt, R.id.search);
		// The table is built off the test's path, so the test polls until the reader's
		// SearchFirstLaunch field reads FALSE.
		TestSupport.waitFor(() -> Boolean.FALSE.equals(ReflectionHelpers.getField(nt, "SearchFirstLaunch")));
	}

	/** Sends the query as the search view does once the user submits it. */
	private SearchResultsActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
				.setClass(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
		ActivityController<SearchResultsActivity> results = Robolectric.buildActivity(SearchResultsActivity.class,
				intent);
		results.get().db = TestSupport.keepingCursors(cursors);
		return results.setup().get();
	}

	private static String count(SearchResultsActivity results) {
		return ((TextView) results.findViewById(R.id.resultsCount)).getText().toString();
	}

	@Test
	public void searchItemBuildsTheSearchTableFromTheVerses() throws Exception {
		// The adapter is never opened here because getWordMatches opens it itself.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		chooseSearch();
		assertNotNull(db.getWordMatches("نيقوديموس", null));
		// A word in no verse must give null, the value getWordMatches returns for no match.
		assertNull(db.getWordMatches("كلمةغائبة", null));
		db.close();

		// The table is built once: choosing search again, even after a restart, builds nothing.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("NIVSearchFirstLaunch", true));
		// Re-choosing search on a fresh reader must show no new dialog, so the shown-dialog count
		// is compared before and after.
		int dialogs = ShadowDialog.getShownDialogs().size();
		TestSupport.choose(Robolectric.buildActivity(NTBible.class).setup().get(), R.id.search);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void queryListsEachVerseUnderTheCount() throws Exception {
		chooseSearch();
		SearchResultsActivity results = search("يسوع");
		// Eight verses match, so the count line starts with 8 and the list has 8 rows. Each row is
		// the book abbreviation, the chapter, " :" and the verse number, two spaces, then the
		// verse text. Eight cursors must be closed.
		assertTrue(count(results).startsWith("عدد نتائج البحث 8"));
		ListAdapter rows = ((ListView) results.findViewById(R.id.searchResult)).getAdapter();
		assertEquals(8, rows.getCount());
		assertEquals("مت 1 :1  يبدأ متى بذكر أصل يسوع المسيح، فهو من بيت داود ومن ذرية إبراهيم.",
				rows.getItem(0));
		assertTrue(((String) rows.getItem(7)).startsWith("يو 3 :4  "));
		TestSupport.assertAllClosed(8, cursors);
	}

	@Test
	public void queryNothingHoldsSaysSo() throws Exception {
		chooseSearch();
		assertTrue(count(search("كلمةغائبة")).startsWith("عفوا, لاتوجد نتائج للبحث"));
	}

	@Test
	public void tappingAResultOpensItsChapter() throws Exception {
		chooseSearch();
		SearchResultsActivity results = search("نيقوديموس");
		ListView list = results.findViewById(R.id.searchResult);
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		// Clicking row 0 with its own rendered view must start the reader on book 43 chapter 3.
		list.performItemClick(row, 0, 0);
		TestSupport.openedReader(results, 43, 3, "يوحنا 3");
	}
}
