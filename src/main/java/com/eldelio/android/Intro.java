/*
 * Shows a range of intro entries from the database as one right-to-left HTML page in a WebView,
 * and turns scripture references into tappable links that open the New Testament reader. onCreate
 * restores the range, font step and reading position from the default shared preferences. getIntro
 * then reads each entry, displayIntro appends its HTML to introContent, createLinks rewrites
 * references into openlink: anchors and setFontSize applies the font step. Tapping such a link
 * stores the linked book and chapter as the reading position and starts NTBible. The menu zooms
 * the font between steps -2 and 4, saving each change, and its first item shows the section title
 * chosen by getTitle.
 */
package com.eldelio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Intro extends Activity {

	/**
	 * Built with this activity as its context; getIntro opens it before reading and closes it
	 * afterwards.
	 */
	DBAdapter myDb=new DBAdapter(this);
	WebView introWv;
	WebSettings webSettings;
	/**
	 * introContent builds up the page HTML across getIntro's loop and is what the WebView loads.
	 * createLink and htmlcreateLink hold the plain and &nbsp forms of the reference being linked.
	 */
	String imageID, introTitle, introText, introContent="", Title="", createLink="", htmlcreateLink="", updateLink="";
	
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * count is the font step from -2 to 4, bookID and chapterNum are the saved reading position,
	 * and width is the screen width in pixels, used to size images.
	 */
	int count, FromIntroID, ToIntroID, bookID, chapterNum, arraylength, width, index=0, tillChapterNum, verseNum;						
	/**
	 * The name at index b gives bookID b+40, so the first name is 40 and the 27th is 66;
	 * createLinks only accepts a name that matches exactly.
	 */
	String[] bookList = {"متى","مرقس","لوقا","يوحنا","أعمال الرسل","روما","كورنثوس الأولى","كورنثوس الثانية", "غلاطية",
			"أفسس","فيلبي","كولوسي","تسالونيكي الأولى","تسالونيكي الثانية","تيموثاوس الأولى","تيموثاوس الثانية",
			"تيطس","فليمون","عبرانيين","يعقوب","بطرس الأولى","بطرس الثانية","يوحنا الأولى","يوحنا الثانية","يوحنا الثالثة",
			"يهوذا","الرؤيا"};																																
	Boolean linkSuccess = false, addSpace=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read before getIntro, because displayIntro sizes images from it.
		width = dm.widthPixels;

		setContentView(R.layout.activity_intro);
		
		// Must run before getIntro, since it sets the range and the font step that getIntro and
		// setFontSize use.
		RestorePreferences();

		introWv = (WebView) findViewById(R.id.introWv);
		// Set before getIntro, because setFontSize writes to these settings.
		webSettings=introWv.getSettings();
				
		getIntro(FromIntroID,ToIntroID);
		
		introWv.loadDataWithBaseURL(null,introContent, "text/html", "utf-8", null);
		introWv.setWebViewClient(new WebViewClient() {			
			private static final String APP_SCHEME = "openlink:";

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean urlHandled = false;
				if (url.startsWith(APP_SCHEME)) { 
					// The scheme is 9 characters long, so the next two characters are the bookID
					// and the rest is the chapter: openlink:433 gives book 43, chapter 3. Every
					// bookID from 40 to 66 has two digits.
					bookID = Integer.parseInt(url.substring(9, 11));
					chapterNum = Integer.parseInt(url.substring(11, url.length()));
					// Reloads the intro page so the WebView stays on the intro content.
					introWv.loadDataWithBaseURL(null,introContent, "text/html", "utf-8", null);
					// Saved before NTBible starts, so the stored BookID and ChapterNum match the
					// tapped link.
					SavePrefrences();
					Intent NT = new Intent(Intro.this,NTBible.class);
					startActivity(NT);
					urlHandled = true;
				}
				// Any other URL returns false, so the WebView loads it itself.
				return urlHandled;
			}   
		});

	}

	private void RestorePreferences(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to intro entries 1 to 9 and font step 0 (20 px) when NBMenu has written
		// nothing, and to NTBible's reading position, Matthew 1, before it has saved one.
		FromIntroID = settings.getInt("FromIntroID", 1);
		ToIntroID = settings.getInt("ToIntroID", 9);
		count=settings.getInt("FontSize", 0);
		bookID = settings.getInt("BookID", 40);
		chapterNum = settings.getInt("ChapterNum", 1);
		getTitle(FromIntroID);
	}

	/**
	 * Entries FromIntroID to ToIntroID, both included, are appended in order; column 1 is the
	 * image ID, 2 the title and 3 the text.
	 */
	public void getIntro(int FromIntroID, int ToIntroID){    		
		Cursor IntroCursor=null;
		myDb.open();

		for(int i=FromIntroID;i<=ToIntroID;i++){

			// Each entry's cursor is closed when the next is opened; the last one below.
			if(IntroCursor!=null)
				IntroCursor.close();
			IntroCursor=myDb.getIntro(i);

			imageID=IntroCursor.getString(1);
			introTitle=IntroCursor.getString(2);
			introText=IntroCursor.getString(3);

			displayIntro();
		}

		// Newlines in the stored text become <br/> so they show in HTML. This runs before
		// createLinks, so link replacement works on the final markup.
		introContent=introContent.replaceAll("\\n", "<br/>");

		createLinks(introContent);

		setFontSize();

		IntroCursor.close();
		myDb.close();		
	}

	// Turns "أنظر <book> <chapter>: <verse>" references into openlink: anchors
	private void createLinks(String data){
		// Any exception, such as a substring past the end of data or a chapter that is not a
		// number, ends the scan silently; anchors already written to introContent remain.
		try{

			String getBookName="";
			String getChapterNum="";
			String getWord="";
			// The link's own book and chapter, so the reading position restored in the fields
			// is what setFontSize saves.
			int bookID=0, chapterNum=0;

			// getWord collects characters up to each space; a word that contains "أنظر" starts a
			// reference scan from the next character.
			for(int i=0;i<data.length();i++){

				String getChar=data.substring(i, i+1);

				if(getChar.equals(" ")){

					if(getWord.contains("أنظر")){
						createLink="أنظر ";
						htmlcreateLink="أنظر&nbsp";
						tillChapterNum=data.length();

						// Characters up to a space followed by a digit form the book name. A space
						// followed by anything else stays inside the name, so names of several
						// words can match.
						for(int y=i+1;y<tillChapterNum;y++){							
							getChar=data.substring(y, y+1);
							if(getChar.equals(" ")){
								getChar=data.substring(y+1, y+2);
								if(charisNumber(getChar)){

									// linkSuccess ends true only when a name in bookList equals
									// the collected name.
									for(int b=0; b<27; b++){
										linkSuccess=false;
										if(bookList[b].equals(getBookName)){
											bookID=b+40;
											createLink=createLink+getBookName;
											htmlcreateLink=htmlcreateLink+getBookName;

											getBookName="";
											addSpace=false;
											linkSuccess=true;
											break;
										}
									}
									if(linkSuccess==true){
										// Chapter digits are read from the next three positions
										// before the colon, so chapters of one or two digits are
										// found.
										for(int c=y+1;c<y+4;c++){

											getChar=data.substring(c, c+1);
											if(getChar.equals(":")){
												chapterNum=Integer.parseInt(getChapterNum);
												// The verse starts two characters after the colon,
												// past its space. For "5: 3-12", "3-" is not a
												// number, the next character is "-" and "12" is a
												// number, so the verse is "3-12". "14-16" gives all
												// five characters, and a single "3 " gives "3".
												getChar=data.substring(c+2, c+4);
												if(charisNumber(getChar)){
													if(data.substring(c+4, c+5).equals("-")){
														getChar=data.substring(c+5, c+7);
														if(charisNumber(getChar)){
															getChar=data.substring(c+2, c+7);
														}else
															getChar=data.substring(c+2, c+6);
													}
												}else{
													getChar=data.substring(c+3, c+4);
													if(getChar.equals("-")){
														getChar=data.substring(c+4, c+6);
														if(charisNumber(getChar)){
															getChar=data.substring(c+2, c+6);
														}else
															getChar=data.substring(c+2, c+5);
													}else
														getChar=data.substring(c+2, c+3);
												}

												createLink=createLink+" "+String.valueOf(chapterNum)+": "+getChar;
												htmlcreateLink=htmlcreateLink+"&nbsp"+String.valueOf(chapterNum)+":&nbsp"+getChar;

												// For example, book 43, chapter 3 gives href
												// openlink:433, which shouldOverrideUrlLoading
												// splits back into book and chapter.
												updateLink="<a href=\"openlink:"+bookID+chapterNum+"\">"+htmlcreateLink+"</a>";

												// Every identical reference in data is replaced at
												// once. The anchor text uses &nbsp, so it no longer
												// contains the plain "أنظر " text that later replace
												// calls search for.
												data=data.replace(createLink, updateLink);
												introContent=data;

												getChapterNum="";
												// Moves y forward by how much the text grew. Setting
												// tillChapterNum to y ends the inner loop once i is
												// set, so the outer scan continues past the anchor.
												y=c+(updateLink.length()-createLink.length());
												tillChapterNum=y;
												getWord="";
												break;
											}else									
												getChapterNum=getChapterNum+getChar;
										}
									}else{
										// No book of that name: the name and word start again.
										getBookName="";
										getWord="";
										// The outer scan then jumps 25 characters past y.
										i=y+25;
										break;
									}

								}else{
									getBookName=getBookName+" ";
								}

							}else{

								// A name of 17 or more characters counts as no reference: the scan
								// stops and jumps 15 characters past y.
								if(getBookName.length() >= 17){
													
									getBookName="";
									getWord="";
									i=y+15;
									break;
								}
								getBookName=getBookName+getChar;
							}
							// Keeps the outer index level with the inner one, so characters read
							// here are not scanned again as words.
							i=y;
						}

						continue;
					}else
						getWord="";

				}else
					getWord=getWord+getChar;

			}

		}catch (Exception e){
		}

	}

	/**
	 * True when Integer.parseInt accepts the whole string: "12" passes, while "3-" and "3 " fail;
	 * a signed value such as "-1" also passes.
	 */
	private boolean charisNumber(String getChar){
		try{
			Integer.parseInt(getChar);
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Appends the current entry's title, image and text to introContent, with images taken from
	 * the app's intro asset folder.
	 */
	private void displayIntro(){

		if(introTitle==null)
			introTitle="";

		// introTitle cannot be null here, so a title paragraph is always added, empty when the
		// entry has no title.
		if(introTitle!=null)
			introContent=introContent+"<p align='right' dir='rtl' ><font size='5' color='red'><strong>"+introTitle+"</strong></font></p>";



		if(imageID!=null){

			// For images i11 to i14, all content so far, including the title just added, is thrown
			// away. The page restarts with the centred image and then the title; any other image
			// floats right beside the text with a 10-pixel margin.
			if(imageID.equals("i11") || imageID.equals("i12") || imageID.equals("i13") || imageID.equals("i14")){
				introContent="";

				// Screens at least 760 pixels wide show the image at its natural size; narrower
				// screens scale it to 350.
				if(width>=760)
					introContent=introContent+"<div align=center><img src='file:///android_asset/intro/"+imageID+".jpg'  vspace='5'></div>";
				else
					introContent=introContent+"<div align=center><img src='file:///android_asset/intro/"+imageID+".jpg' width='350' vspace='5'></div>";

				introContent=introContent+"<p align='right' dir='rtl' ><font size='5' color='red'><strong>"+introTitle+"</strong></font></p>";
			}else			
				introContent=introContent+"<img src='file:///android_asset/intro/"+imageID+".jpg' vspace='10' hspace='10' align='right'>";
		}

		if(introText!=null)
			introContent=introContent+"<p align='justify' dir='rtl'><font size='5'>"+introText+"</font></p>";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.intro, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.zoom_out:
			zoomOutText();		            
			break;	
		case R.id.zoom_in:
			zoomInText();
			break;
		case R.id.notes:
			Intent n = new Intent(this, User_Notes_List.class);
			startActivity(n);
			break;
		case R.id.about:
			Intent about = new Intent(this,About.class);
			startActivityForResult(about,0);
			break; 
		// Unknown items return false so the default handling runs.
		default:
			return false;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Puts the section title from getTitle on the first item; if the menu has no item, the
		// catch ignores the failure.
		try{
			MenuItem menuItem = menu.getItem(0);
			menuItem.setTitle(Title);
		}catch(Exception e){}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Maps step n from -2 to 4 onto 20+4n pixels, from 12 to 36. Any other count leaves the
	 * WebView's default size.
	 */
	private void setFontSize(){
		if(count==-2)
			webSettings.setDefaultFontSize(12);
		else if(count==-1)
			webSettings.setDefaultFontSize(16);
		else if(count==0)
			webSettings.setDefaultFontSize(20);
		else if(count==1)
			webSettings.setDefaultFontSize(24);
		else if(count==2)
			webSettings.setDefaultFontSize(28);
		else if(count==3)
			webSettings.setDefaultFontSize(32);
		else if(count==4)
			webSettings.setDefaultFontSize(36);

		// This also persists bookID and chapterNum, the reading position restored in
		// RestorePreferences.
		SavePrefrences();
	}


	/**
	 * Raises the step by one and clamps it at 4 (36 px). From the lowest step, -2, it reaches -1,
	 * so no 12 px case is needed.
	 */
	private void zoomInText(){
		count=count+1;

		if(count==-1)
			webSettings.setDefaultFontSize(16);
		else if(count==0)
			webSettings.setDefaultFontSize(20);
		else if(count==1)
			webSettings.setDefaultFontSize(24);
		else if(count==2)
			webSettings.setDefaultFontSize(28);
		else if(count==3)
			webSettings.setDefaultFontSize(32);
		else if(count>=4){
			count=4;
			webSettings.setDefaultFontSize(36);
		}

		SavePrefrences();			
	}											

	/**
	 * Lowers the step by one and clamps it at -2 (12 px).
	 */
	private void zoomOutText(){	
		count=count-1;

		if(count<=-2){
			webSettings.setDefaultFontSize(12);
			count=-2;
		}else if(count==-1)
			webSettings.setDefaultFontSize(16);			
		else if(count==0)
			webSettings.setDefaultFontSize(20);
		else if(count==1)
			webSettings.setDefaultFontSize(24);
		else if(count==2)
			webSettings.setDefaultFontSize(28);
		else if(count==3)
			webSettings.setDefaultFontSize(32);	

		SavePrefrences();		
	}


	/**
	 * commit writes synchronously, so the values are stored before any following startActivity.
	 */
	private void SavePrefrences(){	
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("FontSize",count);
		editor.putInt("BookID",bookID);
		editor.putInt("ChapterNum",chapterNum);
		editor.commit();
	}


	/**
	 * Only the first ID of each section has a title. Any other ID leaves Title unchanged, and
	 * Title is empty until set.
	 */
	private void getTitle(int introID){
		if(introID==1)	
			Title="الخطوات الأولى في حياة الإيمان";
		else if(introID==10)
			Title="كيف يمكنك أن تعرف الله؟";
		else if(introID==19)
			Title="أساسيات الإيمان";
		else if(introID==37)
			Title="الخطوات الأولى";
		else if(introID==48)
			Title="تطبيقات الكتاب المقدس في حياتنا اليومية";
		else if(introID==57)
			Title="أسئلة عظيمة";
		else if(introID==68)
			Title="كيف تدرس الكتاب المقدس؟";
		else if(introID==69)
			Title="موضوعات مساعدة للبحث";
		else if(introID==70)
			Title="23 قصة كتابية عظيمة";
		else if(introID==71)
			Title="آيات مهمة للحفظ";
		else if(introID==72)
			Title="نبوات عن يسوع";
		else if(introID==73)
			Title="مفرادات و مصطلحات مسيحية";
	}

}
