/*
 * Feeds an ExpandableListView with the 27 New Testament books as groups and numbered chapter
 * labels as children, building a new TextView for each row. Book names and chapter counts sit in
 * two parallel arrays that filterData rewrites in place. Matching books are packed to the front,
 * and the rest are blanked to a single space with zero chapters so getGroupCount can hide them.
 * Group positions therefore index the filtered order, not the canonical one.
 */
package com.eldelio.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

public class BibleTreeAdapter extends BaseExpandableListAdapter {
	private Context context;
	int chaptersCount;
	String[][] chapterslist = new String[27][28];
	String[] bookList = {"إنجيل متى","إنجيل مرقس","إنجيل لوقا","إنجيل يوحنا","أعمال الرسل","الرسالة إلى مؤمني روما","الرسالة الأولى إلى مؤمني كورنثوس","الرسالة الثانية إلى مؤمني كورنثوس","الرسالة إلى مؤمني غلاطية","الرسالة إلى مؤمني أفسس","الرسالة إلى مؤمني فيلبي","الرسالة إلى مؤمني كولوسي","الرسالة الأولى إلى مؤمني تسالونيكي","الرسالة الثانية إلى مؤمني تسالونيكي","الرسالة الأولى إلى تيموثاوس","الرسالة الثانية إلى تيموثاوس","الرسالة إلى تيطس","الرسالة إلى فليمون","الرسالة إلى العبرانيين","رسالة يعقوب","رسالة بطرس الأولى","رسالة بطرس الثانية","رسالة يوحنا الأولى","رسالة يوحنا الثانية","رسالة يوحنا الثالثة","رسالة يهوذا","كتاب الرؤيا"};
	/**
	 * Parallel to bookList: entry i is the chapter count of book i, and getChildrenCount reads it
	 * by group position.
	 */
	int[] bookChaptersCount = {28,16,24,21,28,16,16,13,6,6,4,4,5,3,6,4,3,1,13,5,5,3,5,1,1,1,22};
	String[] newBookList = new String[27];
	Typeface typeface;
	


	public BibleTreeAdapter(Context context){
		this.context = context;
	}
	@Override
	public Object getChild(int bookposition, int chapterposition) {
		return null;
	}
	@Override
	public long getChildId(int bookposition, int chapterposition) {
		return 0;
	}
	@Override
	public View getChildView(int bookposition, int chapterposition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		TextView tx = new TextView(context);
		// Children carry no data of their own; the label is the position plus one, so child 0
		// reads as chapter 1.
		tx.setText("الإصحاح " + Integer.toString(chapterposition+1));
		tx.setTextSize(18);
		tx.setPadding(0, 3, 20, 3);
		tx.setTextColor(Color.GRAY);
		return tx;
	}

	@Override
	public int getChildrenCount(int bookposition) {
		return bookChaptersCount[bookposition];
	}
	
	@Override
	public Object getGroup(int bookposition) {
		return bookposition;
	}

	@Override
	public int getGroupCount() {
		// entries blanked out by filterData are not shown
		int groupCounter=0;
		for(int i=0;i<bookList.length;i++){
			if(bookList[i].equals(" ")){
				groupCounter++;
			}
		}
		
		// A query matching 3 books leaves 24 blanked entries, so the count is 27 - 24 = 3 and only
		// the packed front rows are shown.
		return bookList.length - groupCounter;
	}

	@Override
	public long getGroupId(int bookposition) {
		return bookposition;
	}

	@Override
	public View getGroupView(int bookposition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView tx = new TextView(context);
		tx.setText(bookList[bookposition]);
		tx.setTextSize(22);
		tx.setPadding(0,0,10,0);
		return tx;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int bookposition, int chapterposition) {
		return true;
	}

	public String[] filterData(String query, String[] orgBookList,int[] orgBookChaptersCount){
    	// An empty query, once the filter is cleared, copies every book back.
    	if(!query.isEmpty()){
    		int counter=0;
    		// Assumes orgBookList and orgBookChaptersCount have at least 27 entries.
    		for(int i=0;i<27;i++){
    			if(orgBookList[i].contains(query)){
    				// Copies the caller's names over this adapter's own, so after the first call
    				// the groups show the caller's spellings rather than the initial labels.
    				bookList[counter] = orgBookList[i];
    				bookChaptersCount[counter] = orgBookChaptersCount[i];
    				counter++;
    			}
    		}
    		
    		
    			for(int y=counter;y<bookList.length;y++){
    				bookList[y] = " ";
    				bookChaptersCount[y] = 0;
    			}
    			
    	}else{
    		// Restores all 27 entries from the caller's arrays, undoing any blanking left by an
    		// earlier non-empty query.
    		System.arraycopy(orgBookList, 0, bookList, 0, 27);
    		System.arraycopy(orgBookChaptersCount, 0, bookChaptersCount, 0, 27);
    	}
    
    	
    	notifyDataSetChanged();
    	
    	// Returns the adapter's own array rather than a copy, so a caller holding it sees every
    	// later filtering.
    	return bookList;
    }
	public void CreateChaptersList(){
		// Each pass overwrites the field, so it ends holding the last book's count, 22.
		for(int i=0;i<27;i++){
			chaptersCount = bookChaptersCount[i];
		}
	}
}
