/*
 * Robolectric tests of BibleTreeList. The books form the groups and their chapters the children,
 * the filter field narrows the groups, and tapping a chapter opens the reader on the matching book
 * and chapter, including after filtering. Each test first builds a fresh database through
 * TestSupport and then sets up the activity in touch mode with the focused view reported to the
 * shadow.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BibleTreeTest {

	BibleTreeList tree;
	ExpandableListView list;

	@Before
	public void open() throws Exception {
		TestSupport.createDatabase();
		// A device's window is in touch mode, where no view gets the first focus by itself.
		new Instrumentation().setInTouchMode(true);
		tree = Robolectric.buildActivity(BibleTreeList.class).setup().get();
		list = tree.findViewById(R.id.expandableListView1);
		// Robolectric's activity does not follow the window's focus: it is told the view that the
		// window really focused, as a device would report it.
		shadowOf(tree).setCurrentFocus(tree.getWindow().getDecorView().findFocus());
	}

	/**
	 * The group view is rendered with no convertView and cast to TextView, so this assumes group
	 * rows are plain text views.
	 */
	private String book(int group) {
		return ((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)).getText()
				.toString();
	}

	@Test
	public void treeListsTheBooksAndTheirChapters() {
		ExpandableListAdapter books = list.getExpandableListAdapter();
		// The full tree has 27 books. Group 0 has 28 chapters, and its child 27 (zero-based) is
		// labelled with chapter 28. Group 25 has a single chapter.
		assertEquals(27, books.getGroupCount());
		assertEquals("إنجيل متى", book(0));
		assertEquals(28, books.getChildrenCount(0));
		assertEquals("الإصحاح 28",
				((TextView) books.getChildView(0, 27, false, null, list)).getText().toString());
		assertEquals("رسالة يهوذا", book(25));
		assertEquals(1, books.getChildrenCount(25));
	}

	@Test
	public void filterKeepsTheBooksWhoseNameHoldsTheText() {
		((EditText) tree.findViewById(R.id.filterBooks)).setText("يوحنا");
		// Filtering keeps 4 books in their full-list order, and group 0 of the filtered list has
		// 21 chapters.
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertEquals("يوحنا", book(0));
		assertEquals("رسالة يوحنا الأولى", book(1));
		assertEquals("رسالة يوحنا الثالثة", book(3));
		assertEquals(21, list.getExpandableListAdapter().getChildrenCount(0));

		// Clearing the filter shows every book again.
		((EditText) tree.findViewById(R.id.filterBooks)).setText("");
		// Setting empty text restores all 27 groups, and group 1 again has its 16 chapters.
		assertEquals(27, list.getExpandableListAdapter().getGroupCount());
		assertEquals("مرقس", book(1));
		assertEquals(16, list.getExpandableListAdapter().getChildrenCount(1));
	}

	private void tapChapter(int group, int child) {
		// Tapped as a user does: onGroupClick runs, then the book expands.
		list.performItemClick(new TextView(tree), list.getFlatListPosition(
				ExpandableListView.getPackedPositionForGroup(group)), 0);
		// The child's flat position is taken only after the group click, because a child has a
		// flat position only while its group is expanded.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(new TextView(tree), flat, 0);
	}

	@Test
	public void tappingAChapterOpensItInTheReader() {
		tapChapter(0, 1);
		// Child 1 of group 0 must open book 40 at chapter 2, since children count from zero and
		// chapters from one. The tree activity then finishes.
		TestSupport.openedReader(tree, 40, 2, "متى 2");
		assertTrue(tree.isFinishing());

		// After filtering, the tapped position maps back to the book shown there.
		tree = Robolectric.buildActivity(BibleTreeList.class).setup().get();
		list = tree.findViewById(R.id.expandableListView1);
		// The new activity needs the same focus report as in open() before its filter field takes
		// text.
		shadowOf(tree).setCurrentFocus(tree.getWindow().getDecorView().findFocus());
		((EditText) tree.findViewById(R.id.filterBooks)).setText("يوحنا");
		// With the filter on, group 0 child 2 must map to book 43 chapter 3, the book shown at
		// that position, not to the first book of the full list.
		tapChapter(0, 2);
		TestSupport.openedReader(tree, 43, 3, "يوحنا 3");
		// The stored audio path ends with the book id and a two-digit chapter: book 43, chapter 3
		// gives /Audio/43/03.mp3.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tree).getString("AudioUrlPath", "")
				.endsWith("/Audio/43/03.mp3"));
	}
}
