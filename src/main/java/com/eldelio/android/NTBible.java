/*
 * Shows one chapter at a time from the local database as HTML in a WebView. It supports chapter
 * navigation, in-text reference links, display settings, a one-time search table build and
 * streamed chapter audio. loadChapter runs four database lookups that fill shared fields (note
 * arrays, chapter ID, verse count, paragraph IDs), and getChapterVerses turns them into HTML.
 * displayText then rewrites references into openlink: anchors, which the WebViewClient intercepts.
 * Book, chapter, settings and audio URL are saved to the default SharedPreferences by
 * SavePrefrences and read back in onCreate. Most steps swallow exceptions, so a failed step leaves
 * fields at their previous values.
 */
package com.eldelio.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SearchView;
import android.widget.Toast;

import java.io.IOException;

/**
 * The activity itself acts as the MediaController's player control, delegating each call to the
 * current mediaPlayer field, and it receives that player's onPrepared callback.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NTBible extends Activity implements MediaPlayer.OnPreparedListener,
		MediaController.MediaPlayerControl {

	/**
	 * The adapter is shared by every lookup; loadChapter opens it before its queries and closes it
	 * afterwards.
	 */
	DBAdapter myDb = new DBAdapter(this);
	WebSettings webSettings;
	private WebView chapterWebView;

	String createLink = "", htmlcreateLink = "", updateLink = "";
	Boolean linkSuccess = false, addSpace = false;
	public final static String PREFS_NAME = "MyPrefsFile";
	private Menu menu;
	/**
	 * bookID uses 40-based IDs: 40 is the first entry of each book array, so arrays are indexed
	 * with bookID - 40.
	 */
	int count, bookID, chapterNum, verseNum, verseCount,
			fromVerseID[], chapterID, firstVerseID, paragraphID,
			nextParagraphVerseID, startParagraphVerseID, tillChapterNum,
			linkBookID, linkChapterNum, imageID[];
	String textColor, chapterText, paragraphTitle,
			NBText[], bookName, ButtonTitle, HighlightedStatus, audioBookID = "", audioChapterNum = "",
			SelectedText, bookIDFromBT, chapterNumFromBT, color, AudioUrlPath, imageName;
	Boolean Continous_Verses, Background_Color, SearchFirstLaunch;
	ClipboardManager clipboard;
	ClipData clip;
	ActionBar actionBar;

	/**
	 * Full book names that createLinks matches against the text; a match at index b gives link
	 * book ID b + 40, so index 4 gives 44.
	 */
	String[] linksBookList = { "متى", "مرقس", "لوقا", "يوحنا", "أعمال الرسل",
			"روما", "كورنثوس الأولى", "كورنثوس الثانية", "غلاطية", "أفسس",
			"فيلبي", "كولوسي", "تسالونيكي الأولى", "تسالونيكي الثانية",
			"تيموثاوس الأولى", "تيموثاوس الثانية", "تيطس", "فليمون",
			"عبرانيين", "يعقوب", "بطرس الأولى", "بطرس الثانية", "يوحنا الأولى",
			"يوحنا الثانية", "يوحنا الثالثة", "يهوذا", "الرؤيا" };

	/**
	 * Short names used for the menu title, for example bookList[2] + " 3" when bookID is 42 and
	 * chapterNum is 3.
	 */
	String[] bookList = { "متى", "مرقس", "لوقا", "يوحنا", "أعمال الرسل",
			"روما", "1 كورنثوس", "2 كورنثوس", "غلاطية", "أفسس", "فيلبي",
			"كولوسي", "1 تسالونيكي", "2 تسالونيكي", "1 تيموثاوس",
			"2 تيموثاوس", "تيطس", "فليمون", "العبرانيين", "يعقوب", "1 بطرس",
			"2 بطرس", "1 يوحنا", "2 يوحنا", "3 يوحنا", "يهوذا", "الرؤيا" };

	String[] bookListAbb = { "مت", "مر", "لو", "يو", "أع", "رو", "1كو", "2كو",
			"غل", "اف", "في", "كو", "1تس", "2تس", "1تي", "2تي", "تي", "فل",
			"عب", "يع", "1بط", "2بط", "1يو", "2يو", "3يو", "يه", "رؤ" };

	/**
	 * Chapter count per book, 27 entries indexed by bookID - 40; the next-chapter button stops at
	 * this limit.
	 */
	int[] bookChaptersCount = { 28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5,
			3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22, };

	int clickCount = 0;
	Spannable WordtoSpan;
	private ProgressDialog pd;
	int selection_start, selection_end;

	long StartTime = 0L;
	/**
	 * linkClicked is true while a chapter reached through an openlink: anchor is shown; bookID and
	 * chapterNum still hold the chapter the user navigated to.
	 */
	Boolean linkClicked = false, ChapterHasNB = false, NoParagraph = false,
			AudioPlaying = false, Highlighted = true;

	private MediaPlayer mediaPlayer;
	private MediaController mediaController;
	private Handler handler = new Handler();
	/**
	 * Screen width in pixels; getChapterVerses lets note images keep their own size only when this
	 * is at least 760.
	 */
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read before the layout is set so the WebView height below can be sized from the same
		// metrics.
		width = dm.widthPixels;
		setContentView(R.layout.activity_ntbible);

		actionBar = getActionBar();

		getDatabaseReady();
		RestorePreferences();

		chapterWebView = (WebView) findViewById(R.id.chapterWebView);
		chapterWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null); 
		ViewGroup.LayoutParams lp = chapterWebView.getLayoutParams();
		
		// Reserves room below the WebView for the buttons and action bar: on a 1920-pixel-high
		// screen at 300 dpi or more, the view gets 1920 - 250 = 1670 pixels.
		if (dm.densityDpi >= 300)
			lp.height = (dm.heightPixels - 250);
		else 
			lp.height = (dm.heightPixels - 175);
		
		chapterWebView.setLayoutParams(lp); 
		webSettings = chapterWebView.getSettings();

		Button nextCh = (Button) findViewById(R.id.nextChapter);

		nextCh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The number is changed first and rolled back in the catch if it is out of
					// range; for example, book 41 at chapter 16 becomes 17, which is greater than
					// bookChaptersCount[1] = 16, so it goes back to 16 with a toast.
					chapterNum++;
					// Past the book's last chapter nothing is loaded; the catch below says so.
					if (chapterNum > bookChaptersCount[bookID - 40])
						throw new IndexOutOfBoundsException();
					loadChapter(bookID, chapterNum);
					MenuItem menuItem = menu.findItem(R.id.bibleTree);
					menuItem.setTitle(ButtonTitle);
					chapterWebView.scrollTo(0, 0);

					// The chapter shown is no longer a followed link. Recomputed before the player
					// is released, so the saved URL and the next playback point to the new chapter.
					// Clearing AudioPlaying makes the next play request build a new MediaPlayer.
					linkClicked = false;
					AudioUrlPath = getAudioUrlPath();
					if (AudioPlaying) {
						mediaController.hide();
						mediaPlayer.release();
						AudioPlaying = false;
					}

				} catch (Exception e) {
					Toast.makeText(NTBible.this, "لا يوجد إصحاح تالي",
							Toast.LENGTH_LONG).show();
					// Undoes the increment so the saved chapter stays the one still on screen.
					chapterNum--;
				}
				SavePrefrences();
			}
		});

		Button prevCh = (Button) findViewById(R.id.prevChapter);

		prevCh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					chapterNum--;
					// Chapter numbers start at 1, so going back from chapter 1 throws and the
					// catch restores it.
					if (chapterNum < 1)
						throw new IndexOutOfBoundsException();
					loadChapter(bookID, chapterNum);
					MenuItem menuItem = menu.findItem(R.id.bibleTree);
					menuItem.setTitle(ButtonTitle);
					chapterWebView.scrollTo(0, 0);

					linkClicked = false;
					AudioUrlPath = getAudioUrlPath();
					if (AudioPlaying) {
						mediaController.hide();
						mediaPlayer.release();
						AudioPlaying = false;
					}

				} catch (Exception e) {
					Toast.makeText(NTBible.this, "لا يوجد إصحاح سابق",
							Toast.LENGTH_LONG).show();
					chapterNum++;
				}
				SavePrefrences();
			}
		});

		// Loads whatever chapterText holds at this point; the restored chapter is rendered later
		// through setCheckBoxes and loadChapter once the options menu exists.
		chapterWebView.loadDataWithBaseURL(null, chapterText, "text/html",
				"utf-8", null);
		chapterWebView.setWebViewClient(new WebViewClient() {
			// Anchors made by createLinks take the form "openlink:" followed by a two-digit book
			// ID and then the chapter number.
			private static final String APP_SCHEME = "openlink:";

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(APP_SCHEME)) {
					try {
						linkClicked = true;
						// "openlink:" is 9 characters long, so for "openlink:4412" characters 9–10
						// give book 44 and the rest gives chapter 12; the parse relies on book IDs
						// always having two digits.
						linkBookID = Integer.parseInt(url.substring(9, 11));
						linkChapterNum = Integer.parseInt(url.substring(11, url.length()));

						// Audio now follows the linked chapter; getAudioUrlPath reads these fields
						// because linkClicked is already true.
						audioBookID = String.valueOf(linkBookID);
						audioChapterNum = String.valueOf(linkChapterNum);
						getAudioUrlPath();
						if (AudioPlaying) {
							mediaController.hide();
							mediaPlayer.stop();
							mediaPlayer.reset();
							mediaPlayer.release();
							AudioPlaying = false;
						}

						loadChapter(linkBookID, linkChapterNum);
						// The bibleTree item is expected at menu index 0 here, the same item the
						// buttons reach through findItem.
						MenuItem menuItem = menu.getItem(0);
						menuItem.setTitle(ButtonTitle);
						chapterWebView.scrollTo(0, 0);

					} catch (Exception e) {
					}
					return true;
				}
				return false;
			}
		});
		setFontSize();
	}

	@Override
	public void onBackPressed() {
		try {
			if (AudioPlaying) {
				mediaController.hide();
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				AudioPlaying = false;
				getAudioUrlPath();
			}
			// Going back from a followed link reloads the stored chapter instead of leaving the
			// activity; the link never changed bookID or chapterNum.
			if (linkClicked == true) {
				loadChapter(bookID, chapterNum);
				MenuItem menuItem = menu.getItem(0);
				menuItem.setTitle(ButtonTitle);
				linkClicked = false;
			} else
				super.onBackPressed();
		} catch (Exception e) {
		}

	}

	/**
	 * Opens and closes its own database connection because it runs on the search task's background
	 * thread.
	 */
	private void LoadVirtualTable() {
		try {
			myDb.open();
			myDb.loadVirtualTable();
			myDb.close();
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Kept so the buttons, link handler and search expand listener can retitle or hide
			// items later.
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main, menu);
			final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search)
					.getActionView();
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

			MenuItem menuItem = menu.findItem(R.id.search);

			// The expand listener hides menu items at indices 2–4 while the search view is open,
			// and collapsing shows them again.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						showHiddenMenuItems();
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						hideMenuItems();
						return true; // Return true to expand action view
					}
				});
			}

			// setCheckBoxes also loads the current chapter, so the saved settings are applied as
			// soon as the menu is built.
			if (myDb.checkDataBase())
				setCheckBoxes(menu);
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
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
			Intent about = new Intent(this, About.class);
			startActivityForResult(about, 0);
			break;

		case R.id.bibleTree:
			Intent bt = new Intent(this, BibleTreeList.class);
			startActivity(bt);
			break;

		case R.id.search:
			// The search table is built once; SavePrefrences keeps the flag across restarts.
			if (!SearchFirstLaunch)
				break;

			// The progress dialog cannot be cancelled, which blocks the screen until the table is
			// built.
			AsyncTask<Void, Void, Void> searchTask = new AsyncTask<Void, Void, Void>() {

				protected void onPreExecute() {

					pd = new ProgressDialog(NTBible.this);
					pd.setTitle("جاري تحميل بعض البيانات....");
					pd.setMessage("يرجى الإنتظار...");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}

				// Runs off the UI thread; the flag is cleared and saved only after
				// LoadVirtualTable returns, and LoadVirtualTable swallows its own errors.
				protected Void doInBackground(Void... params) {
					try {
						LoadVirtualTable();
						SearchFirstLaunch = false;
						SavePrefrences();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Void result) {
					if (pd != null) {
						pd.dismiss();
					}
				}
			};

			searchTask.execute((Void[]) null);
			break;

		// Toggles the check mark, saves it, and re-renders the chapter because the HTML layout
		// depends on this flag.
		case R.id.Continous_Verses:
			if (item.isChecked()) {
				item.setChecked(false);
				Continous_Verses = false;
			} else {
				item.setChecked(true);
				Continous_Verses = true;
			}
			SavePrefrences();
			loadChapter(bookID, chapterNum);
			break;

		// background_Color sets textColor, which is baked into the HTML, so the chapter must be
		// rebuilt for the new color to show.
		case R.id.Background_Color:
			if (item.isChecked()) {
				item.setChecked(false);
				Background_Color = false;
			} else {
				item.setChecked(true);
				Background_Color = true;
			}
			background_Color();
			loadChapter(bookID, chapterNum);
			break;

		// Playback needs a network connection; with none, only a toast is shown.
		case R.id.playAudio:

			if (CheckInternetConnection()) {

				AsyncTask<Void, Void, Void> playAudioTask = new AsyncTask<Void, Void, Void>() {

					// Runs on the UI thread: a new player and controller are built only when
					// nothing is playing; otherwise the existing controller is shown again.
					protected void onPreExecute() {
						if (!AudioPlaying) {

							mediaPlayer = new MediaPlayer();
							mediaPlayer.setOnPreparedListener(NTBible.this);

							mediaController = new MediaController(NTBible.this);

							pd = new ProgressDialog(NTBible.this);
							pd.setTitle("جاري تحميل ملف الصوت....");
							pd.setMessage("يرجى الإنتظار...");
							pd.setCancelable(false);
							pd.setIndeterminate(true);
							pd.show();
						} else
							mediaController.show();
					}

					// prepare() blocks until the stream is ready, which is why this runs on the
					// background thread.
					protected Void doInBackground(Void... params) {
						try {
							if (!AudioPlaying) {
								try {
									getAudioUrlPath();
									// The URL is recomputed just before use so it matches the
									// chapter or link currently shown.
									mediaPlayer.setDataSource(AudioUrlPath);
									mediaPlayer.prepare();

									mediaPlayer.start();
									AudioPlaying = true;

								} catch (IOException e) {
									Log.e("AudioFileError",
											"Could not open file "
													+ AudioUrlPath
													+ " for playback.", e);
									// On failure the player is released and AudioPlaying stays
									// false, so the next request builds a new player.
									mediaPlayer.release();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						if (pd != null) {
							pd.dismiss();
						}
					}
				};

				playAudioTask.execute((Void[]) null);
			} else {
				Toast.makeText(
						getBaseContext(),
						"عفواً, لا يمكن تحميل ملف الصوت بدون انترنت يرجى التأكد من الاتصال بالشبكة",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			return false;

		}
		return true;
	}

	/**
	 * Creates the database when checkDataBase reports none, then opens it; a creation failure
	 * becomes an Error and ends the activity start-up.
	 */
	private void getDatabaseReady() {
		if (!myDb.checkDataBase()) {
			try {
				myDb.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
		}
		try {
			myDb.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

	}

	/**
	 * Defaults apply on first run: font step 1 (24 px), book 40, chapter 1, and the search table
	 * not yet built.
	 */
	private void RestorePreferences() {
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			Continous_Verses = settings.getBoolean("Continous_Verses", false);
			Background_Color = settings.getBoolean("Background_Color", false);
			count = settings.getInt("FontSize", 1);
			bookID = settings.getInt("BookID", 40);
			chapterNum = settings.getInt("ChapterNum", 1);
			SearchFirstLaunch = settings.getBoolean("NIVSearchFirstLaunch",
					true);
			AudioUrlPath = settings.getString("AudioUrlPath",
					"http://media.example/Audio/40/01.mp3");
			background_Color();
		} catch (Exception e) {

		}
	}

	/**
	 * Writes every persisted field at once with commit(), so each call saves the full current
	 * state; it is also called from the search task's background thread.
	 */
	private void SavePrefrences() {
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("Background_Color", Background_Color);
			editor.putBoolean("Continous_Verses", Continous_Verses);
			editor.putInt("FontSize", count);
			editor.putInt("BookID", bookID);
			editor.putInt("ChapterNum", chapterNum);
			editor.putString("AudioUrlPath", AudioUrlPath);
			editor.putBoolean("NIVSearchFirstLaunch", SearchFirstLaunch);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Syncs the two check marks with the restored flags, then applies the colors and renders the
	 * current chapter.
	 */
	private void setCheckBoxes(final Menu menu) {
		try {
			MenuItem CV = menu.findItem(R.id.Continous_Verses);
			MenuItem BC = menu.findItem(R.id.Background_Color);
			if (!Continous_Verses) {
				CV.setChecked(false);
			} else
				CV.setChecked(true);

			if (!Background_Color) {
				BC.setChecked(false);
			} else
				BC.setChecked(true);
			background_Color();
			loadChapter(bookID, chapterNum);
		} catch (Exception e) {
		}
	}

	/**
	 * Only sets the view colors and the textColor string; the HTML keeps its old colors until the
	 * chapter is rebuilt by loadChapter.
	 */
	private void background_Color() {

		try {
			chapterWebView = (WebView) findViewById(R.id.chapterWebView);
			LinearLayout background_color = (LinearLayout) findViewById(R.id.ntBible_layout);
			Button nextCh = (Button) findViewById(R.id.nextChapter);
			Button prevCh = (Button) findViewById(R.id.prevChapter);

			if (Background_Color) {
				background_color.setBackgroundColor(Color.BLACK);
				chapterWebView.setBackgroundColor(Color.BLACK);
				textColor = "#FFFFFF";
				nextCh.setTextColor(Color.WHITE);
				prevCh.setTextColor(Color.WHITE);
			} else {
				background_color.setBackgroundColor(Color.TRANSPARENT);
				chapterWebView.setBackgroundColor(Color.TRANSPARENT);
				textColor = "#000000";
				nextCh.setTextColor(Color.BLACK);
				prevCh.setTextColor(Color.BLACK);
			}
			SavePrefrences();
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the font step in count to a pixel size of 20 + 4 × count, from 12 px at -2 up to 36 px
	 * at 4; any other value leaves the current size.
	 */
	private void setFontSize() {
		try {
			if (count == -2) {
				webSettings.setDefaultFontSize(12);
			} else if (count == -1) {
				webSettings.setDefaultFontSize(16);
			}

			else if (count == 0) {
				webSettings.setDefaultFontSize(20);
			}

			else if (count == 1) {
				webSettings.setDefaultFontSize(24);
			}

			else if (count == 2) {
				webSettings.setDefaultFontSize(28);
			}

			else if (count == 3) {
				webSettings.setDefaultFontSize(32);
			}

			else if (count == 4) {
				webSettings.setDefaultFontSize(36);
			}
			SavePrefrences();
		} catch (Exception e) {
		}
	}

	/**
	 * Steps up one size and clamps at 4 (36 px), so repeated presses stay at the maximum.
	 */
	private void zoomInText() {
		try {
			count = count + 1;

			if (count == -1) {
				webSettings.setDefaultFontSize(16);
			}

			else if (count == 0) {
				webSettings.setDefaultFontSize(20);
			}

			else if (count == 1) {
				webSettings.setDefaultFontSize(24);
			}

			else if (count == 2) {
				webSettings.setDefaultFontSize(28);
			}

			else if (count == 3) {
				webSettings.setDefaultFontSize(32);
			}

			else if (count >= 4) {
				count = 4;
				webSettings.setDefaultFontSize(36);
			}
			SavePrefrences();
		} catch (Exception e) {
		}
	}

	/**
	 * Steps down one size and clamps at -2 (12 px).
	 */
	private void zoomOutText() {
		try {
			count = count - 1;

			if (count <= -2) {
				webSettings.setDefaultFontSize(12);
				count = -2;
			}

			else if (count == -1) {
				webSettings.setDefaultFontSize(16);
			}

			else if (count == 0) {
				webSettings.setDefaultFontSize(20);
			}

			else if (count == 1) {
				webSettings.setDefaultFontSize(24);
			}

			else if (count == 2) {
				webSettings.setDefaultFontSize(28);
			}

			else if (count == 3) {
				webSettings.setDefaultFontSize(32);
			}

			SavePrefrences();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses fixed positions 2–4 in the inflated menu, so reordering the menu resource changes which
	 * items are hidden.
	 */
	private void showHiddenMenuItems() {
		try {
			menu.getItem(2).setVisible(true);
			menu.getItem(3).setVisible(true);
			menu.getItem(4).setVisible(true);
		} catch (Exception e) {
		}
	}

	private void hideMenuItems() {
		try {
			menu.getItem(2).setVisible(false);
			menu.getItem(3).setVisible(false);
			menu.getItem(4).setVisible(false);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player may still be held after onStop paused it, so it is released here.
		if (mediaPlayer != null)
			mediaPlayer.release();
		closeDB();
	}

	public void openDB() {
		myDb.open();
	}

	public void closeDB() {
		myDb.close();
	}

	/**
	 * Loads the chapter's notes into three parallel arrays sized to the row count: image ID from
	 * column 0, text from column 2 and starting verse number from column 4.
	 */
	public void getNBData(int bookid, int chapterNum) {

		try {
			Cursor NBCursor = myDb.getNB(bookid, chapterNum);
			imageID = new int[NBCursor.getCount()];
			fromVerseID = new int[NBCursor.getCount()];
			NBText = new String[NBCursor.getCount()];
			// The do-while reads the row the cursor is already on; with zero rows nothing is read
			// and ChapterHasNB is false, so getChapterVerses skips notes.
			if (NBCursor.getCount() >= 1) {
				do {
					imageID[NBCursor.getPosition()] = NBCursor.getInt(0);
					NBText[NBCursor.getPosition()] = NBCursor.getString(2);
					fromVerseID[NBCursor.getPosition()] = NBCursor.getInt(4);
				} while (NBCursor.moveToNext());
				ChapterHasNB = true;
			}

			else
				ChapterHasNB = false;
			NBCursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Fields are reset first, so a failed lookup leaves zeros rather than the previous chapter's
	 * ID and verse count.
	 */
	public void getChapterID(int bookID, int chapterNum) {

		try {
			chapterID = 0;
			verseCount = 0;
			HighlightedStatus = "";
			// Throws for any bookID outside 40–66, and the catch leaves the title unset for that
			// call.
			bookName = bookList[bookID - 40];
			ButtonTitle = bookName + " " + chapterNum;
			Cursor ChapterCursor = myDb.getChapterID(bookID, chapterNum);
			verseCount = ChapterCursor.getInt(3);
			chapterID = ChapterCursor.getInt(0);
			HighlightedStatus = ChapterCursor.getString(4);
			ChapterCursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Finds the chapter's first verse ID and the paragraph it belongs to, from columns 0 and 2.
	 */
	public void getFirstVerseID(int chapterID) {

		try {
			firstVerseID = 0;
			paragraphID = 0;
			Cursor FVIDCursor = myDb.getFirstVerseID(chapterID);
			paragraphID = FVIDCursor.getInt(2);
			firstVerseID = FVIDCursor.getInt(0);

			// Paragraph ID 0 means the chapter opens without a title of its own; the next
			// paragraph's ID is taken so later titles still line up.
			if (paragraphID == 0) {
				NoParagraph = true;
				Cursor NextParagIDCursor = myDb
						.getNextParagraphID(firstVerseID);
				paragraphID = NextParagIDCursor.getInt(2);
				NextParagIDCursor.close();
			} else
				NoParagraph = false;
			FVIDCursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the title and the verse-ID range of one paragraph: verses up to nextParagraphVerseID
	 * belong to it.
	 */
	public void getParagraphTitle(int paragraphID) {
		try {
			Cursor ParagraphCursor = myDb.getParagraphTitle(paragraphID);
			startParagraphVerseID = ParagraphCursor.getInt(2);
			nextParagraphVerseID = ParagraphCursor.getInt(3);
			paragraphTitle = ParagraphCursor.getString(1);
			ParagraphCursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the chapter HTML verse by verse from consecutive verse IDs; with firstVerseID 100 and
	 * 25 verses, it fetches IDs 100 through 124.
	 */
	public void getChapterVerses(int firstVerseID, int versesCount) {
		try {
			chapterText = "";
			int CheckVerseNum = 0;
			Cursor ChapterVersesCursor = null;
			// Exclusive upper bound on verse IDs.
			int i = firstVerseID + versesCount;
			for (int verseIndex = firstVerseID; verseIndex < i; verseIndex++) {
				// Each verse's cursor is closed when the next is opened; the last one after the loop.
				if (ChapterVersesCursor != null)
					ChapterVersesCursor.close();
				ChapterVersesCursor = myDb.getVerseText(verseIndex);
				String verseNumber = ChapterVersesCursor.getString(4);
				String verseText = ChapterVersesCursor.getString(5);

				// Notes are matched in order: only the next unused note is compared, so notes must
				// come sorted by starting verse.
				if (ChapterHasNB) {
					if (fromVerseID[CheckVerseNum] == Integer
							.parseInt(verseNumber)) {
						if (Continous_Verses == true)
							chapterText += "</font></p>";

						if (width >= 760) {
							chapterText += "<div align=center><img src='file:///android_asset/NTImages/"
									+ imageID[CheckVerseNum]
									+ ".jpg'  vspace='5'></div>";
						} else {
							chapterText += "<div align=center><img src='file:///android_asset/NTImages/"
									+ imageID[CheckVerseNum]
									+ ".jpg' width='350' vspace='5'></div>";
						}
						
						chapterText += "<p align='justify' dir='rtl'><font size='5' color='#4e7db8'>"
								+ NBText[CheckVerseNum]
								+ "</font></p>"
								+ " <br/>";

						if (Continous_Verses == true)
							chapterText += "<p align='justify' dir='rtl' ><font size='5' color='"
									+ textColor + "'>";

						// After the last note is placed, ChapterHasNB is cleared so fromVerseID is
						// never read past its end.
						CheckVerseNum++;
						if (CheckVerseNum > fromVerseID.length - 1)
							ChapterHasNB = false;
					}
				}

				// Verse "1" opens the chapter: with a starting paragraph its title is written
				// first, and in continuous mode a paragraph element is opened.
				if (verseNumber.equals("1")) {
					if (NoParagraph == false) {
						getParagraphTitle(paragraphID);

						chapterText += " <div style='margin-bottom:10px' align='right' dir='rtl' ><font size='5' color='red'><strong>"
								+ paragraphTitle + " " + "</strong></font></div>";
					} else {
						getParagraphTitle(paragraphID);
						// With no starting paragraph, verses before the next paragraph's first
						// verse are kept in the untitled opening block.
						nextParagraphVerseID = startParagraphVerseID - 1;
						chapterText = "";
					}
					if (Continous_Verses == true)
						chapterText += "<p align='justify' dir='rtl' ><font size='5' color='"
								+ textColor + "'>";
				}

				// Verses still inside the current paragraph are appended: inline in continuous
				// mode, or one div per verse otherwise.
				if (verseIndex <= nextParagraphVerseID) {
					if (Continous_Verses == true)
						chapterText += " " + verseNumber + " " + verseText
								+ " ";

					else
						chapterText += " <div style='margin-bottom:10px' align='right' dir='rtl' ><font size='5' color='"
								+ textColor
								+ "'>"
								+ verseNumber
								+ " "
								+ verseText + " " + "</font></div>";
				}

				else {
					// Crossing the paragraph's last verse moves to the next paragraph ID, which
					// assumes paragraph IDs are consecutive within a chapter.
					paragraphID++;
					getParagraphTitle(paragraphID);
					if (Continous_Verses == true) {
						chapterText += "</font></p>";
						chapterText += " <p align='justify' dir='rtl' ><font size='5' color='red'><strong>"
								+ paragraphTitle
								+ " "
								+ "</strong></font></p>";
					} else
						chapterText += " <div style='margin-bottom:10px' align='right' dir='rtl' ><font size='5' color='red'><strong>"
								+ paragraphTitle
								+ " "
								+ "</strong></font></div>";
					if (Continous_Verses == true)
						chapterText += " <p align='justify' dir='rtl' ><font size='5' color='"
								+ textColor
								+ "'>"
								+ verseNumber
								+ " "
								+ verseText + " ";
					else
						chapterText += " <div style='margin-bottom:10px' align='right' dir='rtl' ><font size='5' color='"
								+ textColor
								+ "'>"
								+ verseNumber
								+ " "
								+ verseText + " " + "</font></div>";
				}
			}
			// to add the </font></p> for the last paragraph
			if (Continous_Verses == true)
				chapterText += "</font></p>";
			ChapterVersesCursor.close();
			displayText(chapterText);
		} catch (Exception e) {
		}
	}

	/**
	 * The order is required: notes and chapter row first, then the first verse from chapterID,
	 * then the verses using firstVerseID and verseCount.
	 */
	public void loadChapter(int bookID, int chapterNum) {
		try {
			openDB();
			getNBData(bookID, chapterNum);
			getChapterID(bookID, chapterNum);
			getFirstVerseID(chapterID);
			getChapterVerses(firstVerseID, verseCount);
			closeDB();
		} catch (Exception e) {
		}
	}

	/**
	 * createLinks writes its result into chapterText, not into message, so the next lines work on
	 * the rewritten text.
	 */
	public void displayText(String message) {
		try {
			createLinks(message);

			// Font size is re-applied after each load so the current step is kept across chapters.
			chapterText = chapterText.replaceAll("\\n", "<br/>");
			chapterWebView.loadDataWithBaseURL(null, chapterText, "text/html",
					"utf-8", null);
			setFontSize();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			MenuItem menuItem = menu.getItem(0);
			menuItem.setTitle(ButtonTitle);
		} catch (Exception e) {
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Audio is only paused, not released, so it can resume from the controller after the
		// activity is shown again.
		if (AudioPlaying) {
			mediaController.hide();
			mediaPlayer.pause();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch brings back the auto-hiding controller while audio plays.
		if (AudioPlaying)
			mediaController.show();
		return false;
	}

	@Override
	public void start() {
		mediaPlayer.start();
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int i) {
		mediaPlayer.seekTo(i);
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * The stream's buffering is not tracked, so the controller always shows 0.
	 */
	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	/**
	 * The controller is attached to this activity as its control and anchored to the audio view
	 * once the player is ready.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaController.setMediaPlayer(this);
		mediaController.setBackgroundColor(Color.BLACK);
		mediaController.setAnchorView(findViewById(R.id.main_audio_view));
		// Posted through the handler created on the main thread, so the controller is shown on the
		// UI thread for 5000 ms.
		handler.post(new Runnable() {
			public void run() {
				mediaController.setEnabled(true);
				mediaController.show(5 * 1000);
			}
		});
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Builds the stream URL from the shown chapter, or from the link's chapter when linkClicked is
	 * set; it also stores the result in AudioUrlPath.
	 */
	private String getAudioUrlPath() {
		try {

			if (!linkClicked) {
				audioBookID = String.valueOf(bookID);
				audioChapterNum = String.valueOf(chapterNum);
			}

			// Chapters are zero-padded to two digits: book 43, chapter 5 gives ".../43/05.mp3",
			// and chapter 12 gives ".../43/12.mp3".
			if (Integer.parseInt(audioChapterNum) <= 9) {
				AudioUrlPath = "http://media.example/Audio/"
						+ audioBookID + "/0" + audioChapterNum + ".mp3";
			} else {
				AudioUrlPath = "http://media.example/Audio/"
						+ audioBookID + "/" + audioChapterNum + ".mp3";
			}

		} catch (Exception e) {
		}
		return AudioUrlPath;
	}

	/**
	 * Counts a network that is still connecting as connected, and any lookup failure as not
	 * connected.
	 */
	private Boolean CheckInternetConnection() {

		Boolean hasConnected;
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting())
				hasConnected = true;
			else
				hasConnected = false;
		} catch (Exception e) {
			hasConnected = false;
		}
		return hasConnected;
	}

	// Turns "أنظر <book> <chapter>: <verse>" references into openlink: anchors
	private void createLinks(String data) {
		// getWord collects the current word, getBookName collects the book name after the marker,
		// and getChapterNum collects chapter digits.
		String getBookName = "", getChapterNum = "", getChar, getWord = "";
		data = data.replaceAll("\\n", "<br/>");

		try {
			for (int i = 0; i < data.length(); i++) {
				getChar = data.substring(i, i + 1);

				// A space ends a word; only a word containing the marker starts a reference scan,
				// and any other word is discarded.
				if (getChar.equals(" ")) {
					if (getWord.contains("أنظر")) {
						createLink = "أنظر ";
						htmlcreateLink = "أنظر&nbsp";
						tillChapterNum = data.length();
						try {
							// Scans forward from the marker, adding characters to the book name
							// until a space is followed by a digit.
							for (int y = i + 1; y < tillChapterNum; y++) {
								getChar = data.substring(y, y + 1);

								if (getChar.equals(" ")) {
									getChar = data.substring(y + 1, y + 2);

									// A digit after a space ends the book name; a space followed
									// by a non-digit is kept as part of a multi-word name.
									if (charisNumber(getChar)) {
										linkSuccess = false;
										// Matches the collected name against the 27 full names;
										// index b gives book ID b + 40.
										for (int b = 0; b < 27; b++)
											if (linksBookList[b].equals(getBookName)) {
												linkBookID = b + 40;
												createLink += getBookName;
												htmlcreateLink += getBookName;
												getBookName = "";
												addSpace = false;
												linkSuccess = true;
												break;
											}

										if (!linkSuccess) {
											// With no matching book name, the scan jumps 25
											// characters ahead and the reference stays plain text.
											// The name and word start again for the next reference.
											getBookName = "";
											getWord = "";
											i = y + 25;
											break;
										} else {
											// Reads at most three characters after the space,
											// collecting chapter digits until ':'; this allows
											// one- or two-digit chapters such as "12:".
											for (int c = y + 1; c < (y + 4); c++) {
												getChar = data.substring(c, c + 1);
												// After ":" a space is expected, so the verse starts
												// at c + 2.
												if (getChar.equals(":")) {
													linkChapterNum = Integer
															.parseInt(getChapterNum);

													// Two digits mean a two-digit verse; otherwise the
													// verse is one digit. Either may be followed by a
													// range after '-', for example "3-5", "3-12" or
													// "12-14".
													getChar = data.substring(c + 2, c + 4);
													if (!charisNumber(getChar)) {

														if (data.substring(c + 3, c + 4).equals("-")) {
															String getChar2 = data.substring(c + 4, c + 6);

															if (!charisNumber(getChar2)) {
																getChar = data.substring(c + 2, c + 5);
															} else {
																getChar = data.substring(c + 2, c + 6);
															}
														} else
															getChar = data.substring(c + 2, c + 3);
													}

													else {
														// For a two-digit verse, a range end of one digit
														// gives "12-4" (c + 2 to c + 6) and one of two
														// digits gives "12-14" (c + 2 to c + 7).
														if (data.substring(c + 4, c + 5).equals("-")) {
															String getChar2 = data.substring(c + 5, c + 7);

															if (!charisNumber(getChar2)) {
																getChar = data.substring(c + 2, c + 6);
															} else {
																getChar = data.substring(c + 2, c + 7);
															}
														}

													}
													// createLink is the reference as it appears in the
													// text, with plain spaces; htmlcreateLink is the
													// same reference using &nbsp, which becomes the
													// anchor's visible text.
													createLink += " "
															+ String.valueOf(linkChapterNum)
															+ ": " + getChar;
													htmlcreateLink += "&nbsp"
															+ String.valueOf(linkChapterNum)
															+ ":&nbsp" + getChar;

													getWord = "";
													getChapterNum = "";
													// Book 44 and chapter 12 give href "openlink:4412",
													// the form shouldOverrideUrlLoading splits at
													// character 9 and 11.
													updateLink = "<a href=\"openlink:"
															+ linkBookID
															+ linkChapterNum
															+ "\">"
															+ htmlcreateLink
															+ "</a>";
													// replace() rewrites every occurrence of the same
													// reference text in the chapter, not only this one.
													data = data.replace(createLink,
															updateLink);

													// Moves the scan position past the inserted anchor;
													// setting tillChapterNum to the same value ends the
													// inner loop, and the outer loop resumes from there.
													y = c - htmlcreateLink.length()
															+ updateLink.length();
													tillChapterNum = y;
													break;

												} else
													getChapterNum += getChar;
											}
										}
									} else {
										getBookName += " ";
									}
								} else {
									getBookName += getChar;
								}
								i = y;
							}
						} catch (Exception e) {
						}
					} else
						getWord = "";
				} else {
					getWord += getChar;
				}
			}
			chapterText = data;
		} catch (Exception e) {
		}
	}

	/**
	 * True only when the whole substring parses as an int, so "12" passes while "2 " and "2:"
	 * fail.
	 */
	private boolean charisNumber(String getChar) {
		try {
			Integer.parseInt(getChar);
			return true;
		} catch (Exception ex) {
			return false;
		}

	}
}
