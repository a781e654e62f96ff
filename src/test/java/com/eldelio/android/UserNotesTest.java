/*
 * Tests the user-notes screens against the database Splash would build. User_Notes_List shows the
 * stored notes. Its add button opens an empty User_Notes, and a row tap opens User_Notes prefilled
 * for editing. The remove button arms a mode where the next row tap asks for confirmation. notes()
 * reads rows straight from DBAdapter as "title|text", so stored state is checked apart from what
 * the screens display.
 */
package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserNotesTest {

	/**
	 * One adapter serves the helpers. Each helper opens and closes it around its own work, so no
	 * connection stays open while a screen uses the database.
	 */
	private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		// Each test starts from the asset's database, which the empty-list test shows holds no
		// notes.
		TestSupport.createDatabase();
	}

	private List<String> notes() {
		db.open();
		Cursor c = db.getUserNotes();
		List<String> rows = new ArrayList<>();
		// Columns 1 and 2 are read as title and text, as the assertions expect. Column 0 is
		// skipped.
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext())
			rows.add(c.getString(1) + "|" + c.getString(2));
		c.close();
		db.close();
		return rows;
	}

	private void insert(String title, String text) {
		db.open();
		db.insert_UserNote(title, text);
		db.close();
	}

	private User_Notes_List openList() {
		User_Notes_List list = Robolectric.buildActivity(User_Notes_List.class).setup().get();
		// Idling after setup runs work the list posted to the main looper, so the adapter is
		// filled before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private void tapRow(Activity list, int pos) {
		ListView lv = list.findViewById(R.id.notesList);
		// performItemClick needs a row view, so one is built from the adapter with no recycled
		// view. pos is passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Starts what the screen started, as the system would. */
	private User_Notes openNote(Activity from) {
		// Builds User_Notes with the queued intent so its extras, such as the tapped note, reach
		// the new screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(User_Notes.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(User_Notes.class, next).setup().get();
	}

	private void type(Activity note, String title, String text) {
		((EditText) note.findViewById(R.id.noteTitle)).setText(title);
		((EditText) note.findViewById(R.id.noteContent)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void emptyListSaysSoAndHidesRemove() {
		User_Notes_List list = openList();
		// With no notes, the header shows the empty message and the remove button is invisible, so
		// delete mode cannot be armed.
		assertTrue(text(list, R.id.userNotesTitle).contains("لم يتم عمل ملاحظات"));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.removeUserNote).getVisibility());
		assertEquals(0, ((ListView) list.findViewById(R.id.notesList)).getAdapter().getCount());
	}

	@Test
	public void addSavesANoteAndEmptyFieldsAreRefused() {
		User_Notes_List list = openList();
		list.findViewById(R.id.addUserNote).performClick();
		User_Notes note = openNote(list);

		// Each refusal shows a toast and saves nothing. The title check comes first: this case has
		// text but no title, the next has a title but no text.
		type(note, "", "نص");
		note.findViewById(R.id.addNote).performClick();
		assertEquals("يرجى إدخال عنوان الملاحظة", ShadowToast.getTextOfLatestToast());
		type(note, "عنوان", "");
		note.findViewById(R.id.addNote).performClick();
		assertEquals("يرجى إدخال نص الملاحظة", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notes().size());

		type(note, "عنوان", "نص");
		note.findViewById(R.id.addNote).performClick();
		assertEquals(Arrays.asList("عنوان|نص"), notes());
		// A successful save starts User_Notes_List again. The fresh list shows the count and joins
		// title and text with " \n " in each row.
		assertEquals(User_Notes_List.class.getName(),
				shadowOf(note).getNextStartedActivity().getComponent().getClassName());

		User_Notes_List again = openList();
		assertTrue(text(again, R.id.userNotesTitle).contains("عدد الملاحظات المسجلة : 1"));
		ListView lv = again.findViewById(R.id.notesList);
		assertEquals("عنوان \n نص", lv.getAdapter().getItem(0));
	}

	@Test
	public void tappingANoteOpensItForEditAndSavesTheChange() {
		insert("أولى", "نص أول");
		insert("ثانية", "نص ثان");
		User_Notes_List list = openList();
		// Row 1 is the second insert, so the list keeps insertion order here.
		tapRow(list, 1);
		User_Notes note = openNote(list);

		// The list row splits into "ثانية " and " نص ثان": the fields keep the spaces around "\n".
		assertEquals("ثانية", text(note, R.id.noteTitle).trim());
		assertEquals("نص ثان", text(note, R.id.noteContent).trim());
		assertEquals(View.GONE, note.findViewById(R.id.addNote).getVisibility());
		assertEquals(View.VISIBLE, note.findViewById(R.id.editNote).getVisibility());

		type(note, "معدلة", "نص جديد");
		note.findViewById(R.id.editNote).performClick();
		// The edit rewrites the chosen row in place. The first note and the order stay as they
		// were.
		assertEquals(Arrays.asList("أولى|نص أول", "معدلة|نص جديد"), notes());
	}

	@Test
	public void removeArmsDeleteModeAndTheDialogConfirms() {
		insert("أولى", "نص أول");
		insert("ثانية", "نص ثان");
		User_Notes_List list = openList();

		// After the cancelled dialog, delete mode is armed again, and the second tap must build a
		// new dialog rather than reuse the cancelled one.
		list.findViewById(R.id.removeUserNote).performClick();
		tapRow(list, 0);
		AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the button's click handler before the stored notes are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, notes().size());

		list.findViewById(R.id.removeUserNote).performClick();
		tapRow(list, 0);
		AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(yes != no);
		yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming deletes row 0, the first note. The same list screen updates its header count
		// and adapter without being rebuilt.
		assertEquals(Arrays.asList("ثانية|نص ثان"), notes());
		assertTrue(text(list, R.id.userNotesTitle).contains("عدد الملاحظات المسجلة : 1"));
		assertEquals(1, ((ListView) list.findViewById(R.id.notesList)).getAdapter().getCount());
	}

	@Test
	public void discardReturnsToTheListWithoutSaving() {
		User_Notes_List list = openList();
		list.findViewById(R.id.addUserNote).performClick();
		User_Notes note = openNote(list);
		type(note, "عنوان", "نص");
		// Discard starts the list and finishes the note screen without writing the typed note.
		note.findViewById(R.id.discardNote).performClick();
		assertEquals(User_Notes_List.class.getName(),
				shadowOf(note).getNextStartedActivity().getComponent().getClassName());
		assertTrue(note.isFinishing());
		assertEquals(0, notes().size());
	}
}
