/*
 * Shows the verses that match a search query in a list sized to the screen, and opens the reader
 * at the book and chapter of a tapped verse. onCreate and onNewIntent both pass their intent to
 * handleIntent, which acts only on ACTION_SEARCH: it fills the list from DBAdapter rows and then
 * installs the click listener. The click handler parses the row text back into a book number and a
 * chapter, stores them in the default shared preferences and starts NTBible.
 */
package com.eldelio.android;

import android.app.Activity;
import android.app.SearchManager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

@SuppressWarnings("all")
public class SearchResultsActivity extends Activity{
	
	DBAdapter db;
	public static final String PREFS_NAME = "MyPrefsFile";
	static SharedPreferences settings;
	SharedPreferences.Editor editor;
	String[] bookList;
	String resultHeader;
	String bookID;
	String bookName;
	String chapterID;
	String chapterNum;
	String verseNum;
	int bookIDNum;
	int chapterNumber;
	
	public SearchResultsActivity()
	{
		db = new DBAdapter(this);
		// Holds sixty-six book abbreviations, where position i is the book whose BookID is i+1, so
		// BookID 1 maps to index 0. The click handler searches this same array to turn an
		// abbreviation back into a BookID.
		bookList  = new String[] {"تك", "خر", "لا", "عد", "تث", "يش", "قض", "را", "1صم", "2صم", "1مل", "2مل", "1أخ",
				"2أخ", "عز", "نح", "أس", "أي", "مز", "أم", "جا", "نش", "إش", "إر", "مرا", "حز", "دا",
				"هو", "يؤ", "عا", "عو", "يون", "مي", "نا", "حب", "صف", "حج", "زك", "ملا", "مت", "مر", "لو", "يو", "أع", "رو", "1كو", "2كو", "غل",
				"اف", "في", "كو", "1تس", "2تس", "1تي", "2تي", "تي", "فل", "عب", "يع", "1بط", "2بط", "1يو",
				"2يو", "3يو", "يه", "رؤ"};
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		
		setContentView(R.layout.activity_search_results);
		LinearLayout layout=(LinearLayout) findViewById(R.id.searchlayout);
		ViewGroup.LayoutParams params=layout.getLayoutParams();
		// The panel is shrunk from the full display size: an 800x480 screen gives a panel 600 high
		// and 380 wide, while a screen 360 pixels tall loses only 50.
		if (height>=400)
			params.height=(height-200);
		else params.height=(height-50);
		if(width>=400)
		params.width=(width-100);
		else params.width=(width-50);
		
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		// Uses the new intent directly, so a fresh search while this activity is on top replaces
		// the list without recreating the activity.
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent)
	{
		// Intents other than ACTION_SEARCH are ignored, and any exception from the search or the
		// listener setup is discarded.
		try{
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			String query=intent.getStringExtra(SearchManager.QUERY);
			getResultinList(query);
			registerClickCallback();
		}
		} catch (Exception ex){}
	}
	
	private void getResultinList(String query)
	{	
		 TextView tx=(TextView)findViewById(R.id.resultsCount);
		 try{
			 Cursor c=db.getWordMatches(query, null);
		 if (c==null)
		 {
			 String resultCount="<b><medium>" + "عفوا, لاتوجد نتائج للبحث برجاء المحاولة مرة أخرى." + "</medium></b>"+"<hr/>";
			 tx.setText(Html.fromHtml(resultCount));
		 }
		 else{
			 // The header reports the full match count, even when the list below is cut to 600
			 // rows.
			 String resultCount="<b><medium>" + "عدد نتائج البحث " + c.getCount() + "</medium></b>"+"<hr/>";
			 
			 tx.setText(Html.fromHtml(resultCount));
			 int i=0;
			 String[] VerseResult;
			 // at most 600 results are listed
			 if (c.getCount()> 599) VerseResult = new String[600];
			 else VerseResult = new String[c.getCount()];
			 
			 // Each row gets its chapter number from a separate getChapterNum query on ChapterID
			 // and maps BookID to its abbreviation. The loop ends when the cursor runs out or 600
			 // rows are filled, which matches the array size.
			 if (c.moveToPosition(i)){
				 
				do
				{
					chapterID = c.getString(c.getColumnIndex("ChapterID"));
					db.open();
					Cursor cursor=db.getChapterNum(Integer.parseInt(chapterID));
					chapterNum = cursor.getString(cursor.getColumnIndex("ChapterNumber"));
					cursor.close();
					bookID = c.getString(c.getColumnIndex("BookID"));
					bookName = bookList[Integer.parseInt(bookID)-1];
					verseNum=c.getString(c.getColumnIndex("VerseNumber"));
					// Row text has the form "<abbr> <chapter> :<verse>  <text>", so chapter 5 and
					// verse 12 give the prefix "<abbr> 5 :12". The click handler depends on these
					// exact spaces and on the colon.
					VerseResult[i] = bookName + " "  + chapterNum + " " + ":" + verseNum + "  " + c.getString(c.getColumnIndex("VerseText")) ;
					i++;
				} while (c.moveToNext() && (i < 600));
			}
			
			
			c.close();
			// db is opened once per row inside the loop and closed only here.
			db.close();
			
			ArrayAdapter<String> resultList = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item, VerseResult);
			ListView lv=(ListView) findViewById(R.id.searchResult);
			lv.setAdapter(resultList);
		 }
		 }catch(Exception e){}
	}

	private void registerClickCallback() 
	{
		try{
	ListView list=(ListView) findViewById(R.id.searchResult);
	list.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{ String message;
	String header;
	@Override
	public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) 
	{
		TextView textView=(TextView) viewClicked;
		message=textView.getText().toString();
		// item text is "<book> <chapter> :<verse>  <text>"
		header=message.substring(0 , message.indexOf(" "));
		// A linear search of the 66 abbreviations; if none matches, bookIDNum keeps whatever value
		// it held before.
		for(int i=0; i<66; i++)
		{ if (bookList[i].equals(header)) {bookIDNum = i+1; break;}}
		// The chapter runs from just after the first space to one character before the colon,
		// which skips the space in front of the colon. For "ab 5 :12  ..." the first space is at 2
		// and the colon at 5, giving substring(3, 4) = "5".
		header=message.substring(message.indexOf(" ")+1 , message.indexOf(":")-1);
		chapterNumber=Integer.parseInt(header);
		
		Intent view=new Intent(SearchResultsActivity.this, NTBible.class);
		// The book and chapter are committed to preferences before NTBible is started.
		SavePrefrences();
		startActivity(view);
	}
});
		}catch(Exception ex){}
	}
	
	/**
	 * Writes both fields under the keys BookID and ChapterNum in the default shared preferences,
	 * not in PREFS_NAME. commit writes synchronously.
	 */
	private void SavePrefrences()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("BookID", bookIDNum);
		editor.putInt("ChapterNum", chapterNumber);
		
		editor.commit();
	}
}
