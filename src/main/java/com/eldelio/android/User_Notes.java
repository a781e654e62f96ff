/*
 * Shows one note screen that either adds a new note or edits an existing one. The mode comes from
 * values User_Notes_List leaves in the default shared preferences before starting this screen.
 * onCreate restores those values, fills the fields, picks which save button is visible and wires
 * the buttons. Both save paths check the two fields, write through DBAdapter, then restart
 * User_Notes_List and finish. The add field is shared by the text watchers and both save handlers
 * as a validity flag.
 */
package com.eldelio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class User_Notes extends Activity {
	
	DBAdapter db = new DBAdapter(this);
	
	public static final String PREFS_NAME = "MyPrefsFile";
	static SharedPreferences settings;
	SharedPreferences.Editor editor;	
	
	String NoteContent;
	String NoteTitle;
	int NoteID;
	
	/**
	 * Validity flag for saving. A blank title or text sets it false, and it stays false until
	 * either field is edited again, because only the text watchers set it back to true.
	 */
	Boolean add = true;
	Boolean noteEditable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

		setContentView(R.layout.activity_user__notes);

		LinearLayout layout = (LinearLayout)findViewById(R.id.userNoteLayout);	
		ViewGroup.LayoutParams params = layout.getLayoutParams();

		// Sizes the note panel from the screen size in pixels, leaving a larger margin on big
		// screens. A height of 800 gives 575 and a height of 480 gives 430; a width of 720 gives
		// 570.
		if (height >= 500)
			params.height = height - 225;
		else
			params.height = height - 50;
		
		if (width >= 500)
			params.width = width - 150;
		else
			params.width = width - 50;

		// Must run before the mode check and field filling below, since both read the restored
		// noteEditable, title and text.
		RestorePreferences();
		
		final EditText nTitle =(EditText)findViewById(R.id.noteTitle);
		final EditText nContent =(EditText)findViewById(R.id.noteContent);
		Button addNote = (Button)findViewById(R.id.addNote);
		Button back = (Button)findViewById(R.id.discardNote);
		Button editNote = (Button)findViewById(R.id.editNote);
		
		// View or edit mode: the list screen stores noteEditable as false when an item is picked,
		// so the stored note is shown and only the edit button is offered. Otherwise the empty
		// form keeps the add button.
		if(noteEditable != true){
			nTitle.setText(NoteTitle);
			nContent.setText(NoteContent);
			addNote.setVisibility(View.GONE);
			editNote.setVisibility(View.VISIBLE);
		}
		
		nTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				add = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		
		nContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				add = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		
		addNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {
				
				// Both checks run even when the first one fails, so an empty title and an empty
				// text show two toasts.
				NoteTitle = nTitle.getText().toString();
				if(NoteTitle.equals("")){
					Toast.makeText(User_Notes.this.getBaseContext(), "يرجى إدخال عنوان الملاحظة", Toast.LENGTH_LONG).show();
					add = false;
				}
				
				NoteContent = nContent.getText().toString();
				if(NoteContent.equals("")){
					Toast.makeText(User_Notes.this.getBaseContext(), "يرجى إدخال نص الملاحظة", Toast.LENGTH_LONG).show();
					add = false;
				}
				
				// On success the list screen is started fresh and this one finishes, so Back does
				// not return to the form.
				if(add){
					db.open();
					db.insert_UserNote(NoteTitle, NoteContent);	
					db.close();
	
					Toast.makeText(User_Notes.this.getBaseContext(), "تم أضافة الملاحظة بنجاح", Toast.LENGTH_LONG).show();
						
					Intent notesList = new Intent(User_Notes.this,
							User_Notes_List.class);
					startActivity(notesList);
					finish();
				}
			}
			
		});
		
		editNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {

				NoteTitle = nTitle.getText().toString();
				if(NoteTitle.equals("")){
					Toast.makeText(User_Notes.this.getBaseContext(), "يرجى إدخال عنوان الملاحظة", Toast.LENGTH_LONG).show();
					add = false;
				}
				
				NoteContent = nContent.getText().toString();
				if(NoteContent.equals("")){
					Toast.makeText(User_Notes.this.getBaseContext(), "يرجى إدخال نص الملاحظة", Toast.LENGTH_LONG).show();
					add = false;
				}
				
				if(add){
					db.open();
					// NoteID is the row id restored from preferences; it is 0 when nothing was
					// stored.
					db.update_UserNote(NoteID, NoteTitle, NoteContent);	
					db.close();
	
					Toast.makeText(User_Notes.this.getBaseContext(), "تم تعديل الملاحظة بنجاح", Toast.LENGTH_LONG).show();
						
					Intent notesList = new Intent(User_Notes.this,
							User_Notes_List.class);
					startActivity(notesList);
					finish();
				}
			}
			
		});
		
		// Leaves without saving anything.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {

				Intent notesList = new Intent(User_Notes.this,
						User_Notes_List.class);
				startActivity(notesList);
				finish();
			}
		});		
	}
	
	/**
	 * Reads the default shared preferences written by User_Notes_List.SavePrefrences. When nothing
	 * was stored, the defaults (editable true, empty strings, id 0) give an empty add form.
	 */
	private void RestorePreferences(){
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    noteEditable = settings.getBoolean("noteEditable", true);
	    NoteTitle = settings.getString("noteTitle", "");
	    NoteContent = settings.getString("noteContent", "");
	    NoteID = settings.getInt("userNoteID", 0);
	}
}
