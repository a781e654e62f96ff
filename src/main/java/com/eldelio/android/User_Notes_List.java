/*
 * Lists the saved notes and lets the user open one, delete one or start a new one.
 * getUserNotesList reads every note through DBAdapter, fills the header text and the list, and
 * keeps a parallel array of row ids indexed by list position. registerClickCallback uses that
 * array to map a tapped row back to its note. The remove button arms a one-shot delete mode for
 * the next tap. Before User_Notes starts, SavePrefrences stores the mode, title, text and id in
 * the default shared preferences for that screen to read.
 */
package com.eldelio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class User_Notes_List extends Activity {

	DBAdapter db = new DBAdapter(this);
	Cursor cursor;
	ArrayAdapter<String> resultList;

	public static final String PREFS_NAME = "MyPrefsFile";
	static SharedPreferences settings;
	SharedPreferences.Editor editor;

	int chapterNumber;
	int bookIDNum;
	int userNoteID;
	String noteContent = "";
	String noteTitle = "";
	
	/**
	 * One-shot flag set by the remove button. The next item tap asks for deletion instead of
	 * opening the note.
	 */
	Boolean removeUserNote = false;
	Boolean noteEditable = true;
	
	/**
	 * Row ids in list order, so position n in the ListView maps to userNotesIds[n].
	 */
	int[] userNotesIds;

	String[] bookList = { "تك",
			"خر", "لا", "عد", "تث", "يش", "قض", "را", "1صم", "2صم", "1مل",
			"2مل", "1أخ", "2أخ", "عز", "نح", "أس", "أي", "مز", "أم", "جا",
			"نش", "إش", "إر", "مرا", "حز", "دا", "هو", "يؤ", "عا", "عو",
			"يو", "مي", "نا", "حب", "صف", "حج", "زك", "ملا", "مت", "مر", "لو",
			"يو", "أع", "رو", "1كو", "2كو", "غل", "اف", "في", "كو", "1تس",
			"2تس", "1تي", "2تي", "تي", "فل", "عب", "يع", "1بط", "2بط", "1يو",
			"2يو", "3يو", "يه", "رؤ" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

		setContentView(R.layout.activity_user__notes__list);

		LinearLayout layout = (LinearLayout)findViewById(R.id.userNotesList);	
		ViewGroup.LayoutParams params = layout.getLayoutParams();

		// Same sizing as the note screen: a height of 800 gives 575 and a width of 480 gives 430.
		if (height >= 500)
			params.height = height - 225;
		else
			params.height = height - 50;
		
		if (width >= 500)
			params.width = width - 150;
		else
			params.width = width - 50;
		
		getUserNotesList();
		registerClickCallback();
		
		ImageButton remove = (ImageButton)findViewById(R.id.removeUserNote);
		remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {

				// Arms delete mode only when the last load found at least one note.
				if(cursor.getCount() > 0){
					removeUserNote = true;
					Toast.makeText(
							User_Notes_List.this.getBaseContext(),
							"يمكنك الان مسح ما تريد  من قائمة الملاحظات  بالضغط علية",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		ImageButton addnote = (ImageButton) findViewById(R.id.addUserNote);
		addnote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Add mode. The leftover noteTitle, noteContent and userNoteID are saved too, but
				// User_Notes only shows them when noteEditable is false.
				noteEditable = true;
				SavePrefrences();				
				Intent addnote = new Intent(User_Notes_List.this,
						User_Notes.class);
				startActivity(addnote);
				finish();
			}
		});

	}

	private void getUserNotesList() {

		TextView tx = (TextView) findViewById(R.id.userNotesTitle);
		ImageButton remove = (ImageButton)findViewById(R.id.removeUserNote);

		try {

			db.open();
			cursor = db.getUserNotes();

			if (cursor == null) {
				String resultCount = "<b><medium>عفوا, لم يتم عمل ملاحظات حتى الأن. لعمل ملاحظة " + " يرجى الضغط على أضف ملاحظة. </medium></b><hr/>";
				tx.setText(Html.fromHtml(resultCount));

			} else if (cursor.getCount() > 0) {
				// The remove button is visible only when there is at least one note.
				remove.setVisibility(View.VISIBLE);
				String resultCount = "<b><medium>عدد الملاحظات المسجلة : " + cursor.getCount()
						+ "</medium></b><hr/>";
				tx.setText(Html.fromHtml(resultCount));

			} else {
				remove.setVisibility(View.INVISIBLE);
				String resultCount = "<b><medium>عفوا, لم يتم عمل ملاحظات حتى الأن. لعمل ملاحظة "
								+ " يرجى الضغط على أضف ملاحظة. </medium></b><hr/>";
				tx.setText(Html.fromHtml(resultCount));
			}

			// The id array holds every row, while the display array and the loop both stop at 600.
			// With 750 notes, the list shows the first 600 and id slots 600 to 749 stay 0.
			userNotesIds = new int [cursor.getCount()];
			String[] UserNotesList;
			if (cursor.getCount() > 599)
				UserNotesList = new String[600];
			else
				UserNotesList = new String[cursor.getCount()];

			int i = 0;
			if (cursor.moveToPosition(i)) {
				do {
					userNotesIds[i] = cursor.getInt(cursor.getColumnIndex("_id"));
					noteTitle = cursor.getString(cursor.getColumnIndex("NoteTitle"));
					noteContent = cursor.getString(cursor.getColumnIndex("NoteText"));
					// Each row joins title and text with " \n ", which the click handler later
					// splits on the first newline.
					UserNotesList[i] = noteTitle + " \n " + noteContent;
					i++;
				} while (cursor.moveToNext() && i<600);			
			}
			// Cursor and database are closed before the adapter is built, since the adapter only
			// needs the copied strings.
			cursor.close();
			db.close();

			resultList = new ArrayAdapter<String>(this,
					android.R.layout.simple_selectable_list_item, UserNotesList);
			ListView lv = (ListView) findViewById(R.id.notesList);
			lv.setAdapter(resultList);
		} catch (Exception e) {
		}
	}

	private void registerClickCallback() {
		ListView list = (ListView) findViewById(R.id.notesList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String message;

			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked,
					int position, final long id) {
				if(!removeUserNote){
					TextView textView = (TextView) viewClicked;
					message = textView.getText().toString();

					// The split keeps the spaces around the newline: "Shop \n milk" yields the
					// title "Shop " and the content " milk", which are saved as they are.
					noteTitle = message.substring(0, message.indexOf("\n"));
					noteContent = message.substring(message.indexOf("\n") + 1, message.length());					
					// ArrayAdapter reports a row's position as its id, so id indexes userNotesIds
					// directly.
					userNoteID = userNotesIds[(int) id];
					noteEditable = false;

					Intent view = new Intent(User_Notes_List.this,
							User_Notes.class);
					// Preferences are committed before User_Notes starts, because its onCreate
					// reads them.
					SavePrefrences();
					startActivity(view);
					finish();
				}
				else{
					AlertDialog.Builder adb=new AlertDialog.Builder(User_Notes_List.this);
					adb.setTitle("مسح من قائمة الملاحظات!!");
					adb.setMessage("هل أنت متأكد أنك تريد مسح الملاحظة المختارة؟");
					adb.setNegativeButton("لا", null);
					adb.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
					 
					public void onClick(DialogInterface dialog, int which) {
							
						// Runs only when the user confirms. Reloading the list afterwards
						// refreshes the header count and the id array, so later positions map to
						// the right rows.
						userNoteID = userNotesIds[(int) id];
						db.open();
						db.delete_UserNote(userNoteID);
						db.close();
						
						getUserNotesList();
							}});
					adb.show();
					// Cleared as soon as the dialog appears, not after the answer, so each press
					// of remove allows a single delete attempt.
					removeUserNote = false;
				}

			}

			@Override
			protected Object clone() throws CloneNotSupportedException {
				return super.clone();
			}
		});
	}
	
	/**
	 * commit() writes synchronously, so the values are in place when the next activity reads them.
	 */
	private void SavePrefrences(){
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("noteEditable", noteEditable);
	    editor.putString("noteTitle", noteTitle);
	    editor.putString("noteContent", noteContent);
	    editor.putInt("userNoteID", userNoteID);
	    editor.commit();
	}

}
