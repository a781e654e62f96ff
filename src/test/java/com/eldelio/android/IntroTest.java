/*
 * Robolectric tests of Intro opened from NBMenu tiles. They cover the section page listing its
 * articles in order, reference links opening the reader, zoom limits and persistence, menu items
 * opening other screens, and a section leaving the reader's saved chapter alone. openFromTile
 * takes the intent NBMenu started and swaps in a cursor-recording DBAdapter before setup, so every
 * cursor Intro opens can later be checked for closure.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	/** The cursors that the intro screens opened here were handed. */
	private final List<Cursor> cursors = new ArrayList<>();

	@Before
	public void database() throws Exception {
		TestSupport.createDatabase();
	}

	/** Opens Intro from a main-menu tile, as a user does. */
	private Intro openFromTile(int tile) {
		NBMenu menu = Robolectric.buildActivity(NBMenu.class).setup().get();
		menu.findViewById(tile).performClick();
		ActivityController<Intro> intro = Robolectric.buildActivity(Intro.class,
				shadowOf(menu).getNextStartedActivity());
		// The adapter is swapped between buildActivity and setup, so it is in place before
		// onCreate runs any query.
		intro.get().myDb = TestSupport.keepingCursors(cursors);
		return intro.setup().get();
	}

	private static String page(Intro intro) {
		WebView wv = intro.findViewById(R.id.introWv);
		// The page is the last HTML passed to loadDataWithBaseURL, as recorded by the WebView's
		// shadow.
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void sectionShowsItsArticlesInOrder() {
		Intro intro = openFromTile(R.id.iv_Title);
		// The title tile's section has nine articles, so nine cursors must have been handed out
		// and every one closed.
		TestSupport.assertAllClosed(9, cursors);
		String page = page(intro);
		DBAdapter db = new DBAdapter(intro);
		db.open();
		int last = -1;
		// Each title's position must be strictly greater than the last, which proves articles 1 to
		// 9 appear in id order. Columns 2 and 3 are IntroTitle and IntroText in getIntro's select,
		// and the body is matched by its first 20 characters.
		for (int id = 1; id <= 9; id++) {
			Cursor article = db.getIntro(id);
			int at = page.indexOf(article.getString(2));
			assertTrue("article " + id + " in order", at > last);
			assertTrue(page.contains(article.getString(3).substring(0, 20)));
			last = at;
			article.close();
		}
		db.close();
		assertTrue(page.contains("<img src='file:///android_asset/intro/i3.jpg'"));
		assertEquals("الخطوات الأولى في حياة الإيمان",
				TestSupport.optionsMenu(intro).getItem(0).getTitle().toString());

		// A full-width image starts the page again from its article.
		Intro faith = openFromTile(R.id.iv_Faith);
		// The faith tile's page must begin with its image in a centred div, not with article text.
		assertTrue(page(faith).startsWith("<div align=center><img src='file:///android_asset/intro/i12.jpg'"));
		assertEquals("أساسيات الإيمان", TestSupport.optionsMenu(faith).getItem(0).getTitle().toString());
	}

	@Test
	public void referenceLinkOpensThatChapter() {
		Intro intro = openFromTile(R.id.iv_Title);
		WebView wv = intro.findViewById(R.id.introWv);
		assertTrue(page(intro).contains("<a href=\"openlink:433\">أنظر&nbspيوحنا&nbsp3:&nbsp16</a>"));

		// A true result means Intro handles the link itself instead of letting the WebView load
		// it.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "openlink:433"));
		NTBible nt = TestSupport.openedReader(intro, 43, 3, "يوحنا 3");
		WebView chapter = nt.findViewById(R.id.chapterWebView);
		assertTrue(shadowOf(chapter).getLastLoadDataWithBaseURL().data.contains("نيقوديموس"));
	}

	@Test
	public void zoomStepsByFourBetween12And36AndIsKept() {
		Intro intro = openFromTile(R.id.iv_Questions);
		WebView wv = intro.findViewById(R.id.introWv);
		// The size steps by 4 from 20: one zoom_in gives 24. Five more would give 44 but stop at
		// 36. Eight zoom_out steps would give 4 but stop at 12. A final zoom_in gives 16, which is
		// stored.
		assertEquals(20, wv.getSettings().getDefaultFontSize());
		TestSupport.choose(intro, R.id.zoom_in);
		assertEquals(24, wv.getSettings().getDefaultFontSize());
		for (int i = 0; i < 5; i++)
			TestSupport.choose(intro, R.id.zoom_in);
		assertEquals(36, wv.getSettings().getDefaultFontSize());
		for (int i = 0; i < 8; i++)
			TestSupport.choose(intro, R.id.zoom_out);
		assertEquals(12, wv.getSettings().getDefaultFontSize());
		TestSupport.choose(intro, R.id.zoom_in);

		// This Intro is built without an intent and must start at the stored size of 16.
		Intro again = Robolectric.buildActivity(Intro.class).setup().get();
		WebView wv2 = again.findViewById(R.id.introWv);
		assertEquals(16, wv2.getSettings().getDefaultFontSize());
	}

	@Test
	public void notesAndAboutItemsOpenTheirScreens() {
		Intro intro = openFromTile(R.id.iv_Title);
		TestSupport.choose(intro, R.id.notes);
		assertEquals(User_Notes_List.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		TestSupport.choose(intro, R.id.about);
		assertEquals(About.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the reader from the main menu's New Testament tile and gives its title and page. */
	private String readerFromTile() {
		// The reader is started from the New Testament tile's own intent, and the return value is
		// its title and page HTML joined by '|'.
		NBMenu menu = Robolectric.buildActivity(NBMenu.class).setup().get();
		menu.findViewById(R.id.iv_NewTestament).performClick();
		NTBible nt = Robolectric.buildActivity(NTBible.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		WebView chapter = nt.findViewById(R.id.chapterWebView);
		return TestSupport.optionsMenu(nt).getItem(0).getTitle() + "|"
				+ shadowOf(chapter).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void sectionsKeepTheReadingPosition() {
		openFromTile(R.id.iv_HowToKnowGod);
		String reader = readerFromTile();
		// After the how-to-know-God section, the reader must open on the first chapter of the book
		// shown in the title.
		assertTrue(reader.startsWith("متى 1|") && reader.contains("يبدأ متى"));

		// A chapter chosen in the book tree stays after a section whose text links other chapters.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("BookID", 40).putInt("ChapterNum", 2).commit();
		openFromTile(R.id.iv_Title);
		reader = readerFromTile();
		assertTrue(reader.startsWith("متى 2|") && reader.contains("حكماء من المشرق"));
	}
}
