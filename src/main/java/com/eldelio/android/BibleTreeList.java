/*
 * Lets the user pick a book and chapter from a filterable expandable list, then records the choice
 * and opens NTBible. Each keystroke in the filter box calls the adapter's filterData with this
 * activity's canonical name and chapter arrays. It keeps the returned list and sets
 * FilterTriggered so that later clicks are mapped back to canonical book numbers by name. A
 * chapter click computes the book number (from 40), the chapter number and an audio URL. It writes
 * all three to the default shared preferences, starts NTBible and finishes this activity.
 */
package com.eldelio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

public class BibleTreeList extends Activity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	DBAdapter myDb;
	ExpandableListView exv;
	String[] returnedBookList;
	public static final String PREFS_NAME = "MyPrefsFile";
	static SharedPreferences settings;
	SharedPreferences.Editor editor;
	String AudioUrlPath;
	String[] bookList = { "متى", "مرقس", "لوقا", "يوحنا", "أعمال الرسل",
			"الرسالة إلى مؤمني روما",
			"الرسالة الأولى إلى مؤمني كورنثوس",
			"الرسالة الثانية إلى مؤمني كورنثوس",
			"الرسالة إلى مؤمني غلاطية", "الرسالة إلى مؤمني أفسس",
			"الرسالة إلى مؤمني فيلبي", "الرسالة إلى مؤمني كولوسي",
			"الرسالة الأولى إلى مؤمني تسالونيكي",
			"الرسالة الثانية إلى مؤمني تسالونيكي",
			"الرسالة الأولى إلى تيموثاوس",
			"الرسالة الثانية إلى تيموثاوس", "الرسالة إلى تيطس",
			"الرسالة إلى فليمون", "الرسالة إلى العبرانيين", "رسالة يعقوب",
			"رسالة بطرس الأولى", "رسالة بطرس الثانية",
			"رسالة يوحنا الأولى", "رسالة يوحنا الثانية",
			"رسالة يوحنا الثالثة", "رسالة يهوذا", "الرؤيا" };

	int[] bookChaptersCount = { 28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5,
			3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22 };

	int chapterID,bookID,chapterNum,verseCount;
	int firstVerseID,paragraphID,nextParagraphVerseID;
	String chapterText,paragraphTitle;
	/**
	 * Once any text change occurs this stays true, and every later click goes through the name
	 * lookup in getBookID.
	 */
	Boolean FilterTriggered=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height=dm.heightPixels;

		setContentView(R.layout.activity_bible_tree_list);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.bibleTreelayout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		
		// Taller screens lose more height: 800 px gives 550, 600 px gives 450, and under 500 px
		// the layout keeps its own height.
		if(height >= 750){
			params.height = height-250;
		} else if(height >= 500){
			params.height = height-150;
		}

		exv = (ExpandableListView) findViewById(R.id.expandableListView1);

		EditText filterbooks = (EditText) findViewById(R.id.filterBooks);

		final BibleTreeAdapter TreeAdapter = new BibleTreeAdapter(this);
		exv.setAdapter(TreeAdapter);

		filterbooks.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Passes this activity's arrays as the unfiltered source; the adapter only copies
				// from them, so they are not changed here.
				returnedBookList = TreeAdapter.filterData(cs.toString(),bookList,bookChaptersCount);
				FilterTriggered = true;
			}
		});

		exv.setOnChildClickListener(this);

		exv.setOnGroupClickListener(this);
		
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    editor = settings.edit();
	    RestorePreferences();
	}

	private void RestorePreferences()
	    {
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	        // The default 40 matches the first book number getBookID produces; AudioUrlPath falls
	        // back to the field's current value, which is null on first launch.
	        bookID = settings.getInt("BookID", 40);
	        chapterNum = settings.getInt("ChapterNum", 1);
	        AudioUrlPath=settings.getString("AudioUrlPath", AudioUrlPath);


	    }

	    private void SavePrefrences()
	    {
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("BookID", bookID);
	        editor.putInt("ChapterNum", chapterNum);
	        editor.putString("AudioUrlPath", AudioUrlPath);
	        // commit writes synchronously, so the values are stored before NTBible is started.
	        editor.commit();
	    }

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		hideKeyboard();
		bookID = getBookID(groupPosition);
		// Child positions are zero-based, so the first chapter row becomes chapter 1.
		chapterNum = childPosition + 1;

		Intent i = new Intent(this, NTBible.class);
		
		// Must come after the two assignments above, since the URL is built from bookID and
		// chapterNum.
		AudioUrlPath = this.getAudioUrlPath();
		
		SavePrefrences();

		startActivity(i);
		// Finishing removes this list from the back stack, so going back from NTBible does not
		// return to it.
		finish();
		return false;
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) 
                getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// New Testament book numbers start at 40; a filtered position is mapped back by name
	private int getBookID(int groupPosition) {	
		// With a filter showing one match at position 0 whose name sits at index 3 of bookList,
		// the result is 3 + 40 = 43; unfiltered, position 3 gives 43 directly.
		if(FilterTriggered){
			String bookName=returnedBookList[groupPosition];
			int i;
			for (i=0;i<27;i++){
				if(bookList[i].equals(bookName)){
					break;
				}
			}	
			return i+40;
		}else{
			return groupPosition + 40;
		}
	}
	
	private String getAudioUrlPath(){
		
		// Pads chapters below 10 with a zero: book 40, chapter 5 ends in /40/05.mp3, while chapter
		// 12 ends in /40/12.mp3.
		if(chapterNum<=9){
			AudioUrlPath = "http://media-host.example/Audio/"+ bookID + "/0" +chapterNum+ ".mp3";
		}else{
			AudioUrlPath = "http://media-host.example/Audio/"+ bookID + "/" +chapterNum+ ".mp3";
		}
		
		return AudioUrlPath;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		hideKeyboard();
		// Returning false lets the list expand or collapse the group as usual after the keyboard
		// is hidden.
		return false;
	}

}
