package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void database() throws Exception {
		TestSupport.createDatabase();
	}

	/** Chooses the reader's search item, which builds the search table. */
	private void chooseSearch() throws Exception {
		final NTBible nt = Robolectric.buildActivity(NTBible.class).setup().get();
		TestSupport.choose(nt, R.id.search);
		TestSupport.waitFor(() -> Boolean.FALSE.equals(ReflectionHelpers.getField(nt, "SearchFirstLaunch")));
	}

	/** Sends the query as the search view does once the user submits it. */
	private SearchResultsActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
				.setClass(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
		return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
	}

	private static String count(SearchResultsActivity results) {
		return ((TextView) results.findViewById(R.id.resultsCount)).getText().toString();
	}

	@Test
	public void searchItemBuildsTheSearchTableFromTheVerses() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		chooseSearch();
		assertNotNull(db.getWordMatches("نيقوديموس", null));
		assertNull(db.getWordMatches("كلمةغائبة", null));
		db.close();
	}

	@Test
	public void queryListsEachVerseUnderTheCount() throws Exception {
		chooseSearch();
		SearchResultsActivity results = search("يسوع");
		assertTrue(count(results).startsWith("عدد نتائج البحث 8"));
		ListAdapter rows = ((ListView) results.findViewById(R.id.searchResult)).getAdapter();
		assertEquals(8, rows.getCount());
		assertEquals("مت 1 :1  يبدأ متى بذكر أصل يسوع المسيح، فهو من بيت داود ومن ذرية إبراهيم.",
				rows.getItem(0));
		assertTrue(((String) rows.getItem(7)).startsWith("يو 3 :4  "));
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
		list.performItemClick(row, 0, 0);
		TestSupport.openedReader(results, 43, 3, "يوحنا 3");
	}
}
