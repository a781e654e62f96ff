/*
 * Robolectric tests of the NTBible reader. They cover the chapter page's order of headings, note
 * and verses, next and previous navigation and its bounds, display options kept in preferences,
 * link navigation with back, menu items, and the audio player's life cycle under
 * ShadowMediaPlayer. Each test builds the database and then a reader started without an intent,
 * which the first test shows opens on book 40, chapter 1. The helpers read the title from
 * options-menu item 0, the page from the last loadDataWithBaseURL, and the class of the next
 * started activity.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.MediaController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NTBibleTest {

	ActivityController<NTBible> screen;
	NTBible nt;
	WebView chapter;

	@Before
	public void open() throws Exception {
		TestSupport.createDatabase();
		// The controller is kept so audioIsReleasedWhenTheScreenGoes can drive pause, stop and
		// destroy.
		screen = Robolectric.buildActivity(NTBible.class).setup();
		nt = screen.get();
		chapter = nt.findViewById(R.id.chapterWebView);
	}

	private String page() {
		return shadowOf(chapter).getLastLoadDataWithBaseURL().data;
	}

	private String title() {
		return TestSupport.optionsMenu(nt).getItem(0).getTitle().toString();
	}

	private String opened() {
		return shadowOf(nt).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensOnTheSavedChapterWithHeadingsNoteAndVerses() {
		assertEquals("متى 1", title());
		String page = page();
		// The positions must run in this order: the first heading before verse 1, the note image
		// after verse 3 and before the second heading, and the second heading before verse 4.
		int first = page.indexOf("أصل يسوع ونسبه");
		int note = page.indexOf("<img src='file:///android_asset/NTImages/1.jpg'");
		int second = page.indexOf("ولادة يسوع");
		assertTrue(first >= 0 && first < page.indexOf(">1 يبدأ متى"));
		assertTrue(page.indexOf(">3 وتنتهي") < note && note < second);
		assertTrue(second < page.indexOf(">4 كانت مريم"));
		assertTrue(page.contains("يوسف يسمع كلام الله"));
	}

	private int savedChapter() {
		return PreferenceManager.getDefaultSharedPreferences(nt).getInt("ChapterNum", 0);
	}

	@Test
	public void nextAndPreviousLoadTheNeighbouringChapter() {
		List<Cursor> verses = new ArrayList<>();
		// The recording adapter catches the cursors from both moves; ten are expected in all, and
		// all must be closed.
		nt.myDb = TestSupport.keepingCursors(verses);
		nt.findViewById(R.id.nextChapter).performClick();
		assertEquals("متى 2", title());
		assertTrue(page().contains("حكماء من المشرق"));
		assertEquals(2, savedChapter());
		nt.findViewById(R.id.prevChapter).performClick();
		assertEquals("متى 1", title());
		assertTrue(page().contains("يبدأ متى"));
		TestSupport.assertAllClosed(4 + 6, verses);

		// A book's first and last chapters have nothing before or after them.
		nt.findViewById(R.id.prevChapter).performClick();
		assertEquals("لا يوجد إصحاح سابق", ShadowToast.getTextOfLatestToast());
		assertEquals("متى 1", title());
		assertEquals(1, savedChapter());
		// Book 65 is stored and a new reader is built. Its chapter 1 is also its last, so next
		// only shows the no-next-chapter toast.
		PreferenceManager.getDefaultSharedPreferences(nt).edit().putInt("BookID", 65).commit();
		nt = Robolectric.buildActivity(NTBible.class).setup().get();
		nt.findViewById(R.id.nextChapter).performClick();
		assertEquals("لا يوجد إصحاح تالي", ShadowToast.getTextOfLatestToast());
		assertEquals("يهوذا 1", title());
		assertEquals(1, savedChapter());
	}

	@Test
	public void layoutColoursAndSizeChangeThePageAndAreKept() {
		TestSupport.choose(nt, R.id.Continous_Verses);
		// Continuous mode puts the verses in one justified right-to-left paragraph, with a space
		// before each verse number, and stores true. Choosing it again switches back.
		assertTrue(page().contains("<p align='justify' dir='rtl' ><font size='5' color='#000000'> 1 يبدأ متى"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(nt).getBoolean("Continous_Verses", false));
		TestSupport.choose(nt, R.id.Continous_Verses);
		assertTrue(page().contains("color='#000000'>1 يبدأ متى"));

		TestSupport.choose(nt, R.id.Background_Color);
		// The background toggle turns the layout black and the verse text white, and a second
		// choice turns the text back to black.
		assertEquals(0xFF000000, ((ColorDrawable) nt.findViewById(R.id.ntBible_layout).getBackground()).getColor());
		assertTrue(page().contains("color='#FFFFFF'>1 يبدأ متى"));
		TestSupport.choose(nt, R.id.Background_Color);
		assertTrue(page().contains("color='#000000'>1 يبدأ متى"));

		// The reader starts at 24, and four zoom_in steps give 28, 32 and then 36 twice because of
		// the cap. Seven zoom_out steps would give 8 but stop at 12.
		assertEquals(24, chapter.getSettings().getDefaultFontSize());
		for (int i = 0; i < 4; i++)
			TestSupport.choose(nt, R.id.zoom_in);
		assertEquals(36, chapter.getSettings().getDefaultFontSize());
		for (int i = 0; i < 7; i++)
			TestSupport.choose(nt, R.id.zoom_out);
		assertEquals(12, chapter.getSettings().getDefaultFontSize());

		NTBible again = Robolectric.buildActivity(NTBible.class).setup().get();
		WebView page = again.findViewById(R.id.chapterWebView);
		// A new reader must show the stored size of 12 and leave continuous mode unchecked,
		// because the test toggled it off again.
		assertEquals(12, page.getSettings().getDefaultFontSize());
		assertTrue(TestSupport.optionsMenu(again).findItem(R.id.Continous_Verses) != null);
		assertFalse(TestSupport.optionsMenu(again).findItem(R.id.Continous_Verses).isChecked());
	}

	@Test
	public void linkOpensItsChapterAndBackReturns() {
		// The first chapter's page holds a link to openlink:433, which opens book 43 chapter 3.
		assertTrue(page().contains("<a href=\"openlink:433\">"));
		assertTrue(shadowOf(chapter).getWebViewClient().shouldOverrideUrlLoading(chapter, "openlink:433"));
		assertEquals("يوحنا 3", title());
		assertTrue(page().contains("نيقوديموس"));

		// Back after a link returns to the chapter shown before it instead of finishing the
		// screen.
		nt.onBackPressed();
		assertEquals("متى 1", title());
		assertTrue(page().contains("يبدأ متى"));
		assertFalse(nt.isFinishing());

		// Next after a link leaves the linked chapter: its audio is the chapter shown, and back
		// leaves the screen.
		shadowOf(chapter).getWebViewClient().shouldOverrideUrlLoading(chapter, "openlink:433");
		nt.findViewById(R.id.nextChapter).performClick();
		// Next moves on from the chapter shown before the link (book 40, chapter 1 to 2) and
		// stores that chapter's audio path.
		assertEquals("متى 2", title());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(nt).getString("AudioUrlPath", "")
				.endsWith("/Audio/40/02.mp3"));
		nt.onBackPressed();
		assertTrue(nt.isFinishing());
	}

	@Test
	public void menuItemsOpenTreeNotesAndAbout() {
		TestSupport.choose(nt, R.id.bibleTree);
		assertEquals(BibleTreeList.class.getName(), opened());
		TestSupport.choose(nt, R.id.notes);
		assertEquals(User_Notes_List.class.getName(), opened());
		TestSupport.choose(nt, R.id.about);
		assertEquals(About.class.getName(), opened());
	}

	@Test
	public void audioPlaysTheChapterAndStopsWithItsPage() throws Exception {
		String url = "http://media.example/Audio/40/01.mp3";
		// This gives the shadow player a 60000 ms duration and no preparation delay for this
		// chapter's audio URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		TestSupport.choose(nt, R.id.playAudio);
		// Playback starts after preparation, so the test polls the AudioPlaying field by
		// reflection until it is true.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(nt, "AudioPlaying"));
		MediaPlayer player = ReflectionHelpers.getField(nt, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertTrue(((MediaController) ReflectionHelpers.getField(nt, "mediaController")).isShowing());

		nt.findViewById(R.id.nextChapter).performClick();
		// Moving to another chapter must release the player, which the shadow reports as
		// State.END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/Audio/40/02.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		TestSupport.choose(nt, R.id.playAudio);
		TestSupport.waitFor(() -> ReflectionHelpers.getField(nt, "AudioPlaying"));
		MediaPlayer second = ReflectionHelpers.getField(nt, "mediaPlayer");
		nt.onBackPressed();
		// Back while playing must release the second player too.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void audioIsReleasedWhenTheScreenGoes() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/Audio/40/01.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		TestSupport.choose(nt, R.id.playAudio);
		TestSupport.waitFor(() -> ReflectionHelpers.getField(nt, "AudioPlaying"));
		MediaPlayer player = ReflectionHelpers.getField(nt, "mediaPlayer");
		// Going through the activity's pause, stop and destroy must also release the player.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void audioThatCannotBeOpenedIsReleased() throws Exception {
		// The data source throws IOException for this URL. The test waits for the loading dialog
		// to close, then expects AudioPlaying to be false and the player released.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.example/Audio/40/01.mp3"),
				new IOException("no stream"));
		TestSupport.choose(nt, R.id.playAudio);
		ProgressDialog loading = ReflectionHelpers.getField(nt, "pd");
		TestSupport.waitFor(() -> !loading.isShowing());
		assertFalse(ReflectionHelpers.getField(nt, "AudioPlaying"));
		MediaPlayer player = ReflectionHelpers.getField(nt, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void audioWithoutNetworkOnlyExplains() {
		ConnectivityManager cm = (ConnectivityManager) nt.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, choosing play shows an explaining toast and never creates a
		// player.
		shadowOf(cm).setActiveNetworkInfo(null);
		TestSupport.choose(nt, R.id.playAudio);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("بدون انترنت"));
		assertNull(ReflectionHelpers.getField(nt, "mediaPlayer"));
	}
}
