/*
 * Wraps one SQLite file. createDataBase builds the file from an asset script, and openDataBase
 * opens it read-write into the db field. The query methods run parameterised SQL on that field and
 * return cursors already moved to their first row. Callers must call open or openDataBase before
 * any method except getWordMatches, which opens the database itself. After close, a later open
 * reopens the file because openDataBase also checks isOpen. loadVirtualTable derives a full-text
 * table from Verses for getWordMatches to search, and the UserNotes methods are the only ones that
 * change rows.
 */
package com.eldelio.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database. It is built once from the SQL script in assets (DB_SCRIPT) and then opened
 * from its file. Activities create their DBAdapter before they have a context of their own, so
 * the context is only kept here and used when the database is first needed.
 */
public class DBAdapter {

	static final String DB_NAME = "ntbible.db";
	static final String DB_SCRIPT = "ntbible.sql";

	private final Context context;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This only tests whether the file exists; it does not open the file or look at its tables.
	 */
	public boolean checkDataBase() {
		return context.getDatabasePath(DB_NAME).exists();
	}

	/** Runs the asset script, one statement per line or lines ending in ';'. */
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		// The databases directory may not exist yet on a first run, and openOrCreateDatabase needs
		// its parent directory.
		file.getParentFile().mkdirs();
		SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(file, null);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(DB_SCRIPT), "UTF-8"));
		// The whole script runs in one transaction, so a statement or read that throws leaves
		// endTransaction without success and the build is rolled back.
		newDb.beginTransaction();
		try {
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// The test is on the untrimmed line, so only lines whose first character starts
				// "--" are skipped. An indented comment line is added to the statement.
				if (line.trim().isEmpty() || line.startsWith("--"))
					continue;
				statement.append(line).append('\n');
				// A statement ends at the first line whose trimmed text ends with ';'. For
				// example, "CREATE TABLE T (" followed by "a INT);" is joined with a newline and
				// run as one execSQL. Text left in the builder after the last ';' is never run.
				if (line.trim().endsWith(";")) {
					newDb.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			newDb.setTransactionSuccessful();
		} finally {
			// The finally block ends the transaction and closes both the database and the reader
			// whether or not the script succeeded.
			newDb.endTransaction();
			newDb.close();
			reader.close();
		}
	}

	public void openDataBase() throws SQLException {
		// The handle is reused while it is open, so repeated open calls do not stack up
		// connections.
		if (db == null || !db.isOpen())
			db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
	}

	public void open() {
		openDataBase();
	}

	public void close() {
		if (db != null)
			db.close();
	}

	/**
	 * The result of moveToFirst is ignored, so a query with no rows still returns its cursor.
	 * Callers must check the row count before reading columns.
	 */
	private Cursor first(Cursor c) {
		c.moveToFirst();
		return c;
	}

	/**
	 * Each int is bound as a string argument, in the order of the '?' marks in sql.
	 */
	private Cursor query(String sql, int... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = String.valueOf(args[i]);
		return first(db.rawQuery(sql, values));
	}

	public Cursor getIntro(int id) {
		return query("SELECT _id, ImageID, IntroTitle, IntroText FROM Intro WHERE _id = ?", id);
	}

	public Cursor getNB(int bookID, int chapterNum) {
		return query("SELECT ImageID, BookID, NBText, ChapterNumber, VerseNumber FROM NB"
				+ " WHERE BookID = ? AND ChapterNumber = ? ORDER BY VerseNumber", bookID, chapterNum);
	}

	private static final String CHAPTER_COLUMNS =
			"SELECT _id, BookID, ChapterNumber, VerseCount, Highlighted FROM Chapters ";

	public Cursor getChapterID(int bookID, int chapterNum) {
		return query(CHAPTER_COLUMNS + "WHERE BookID = ? AND ChapterNumber = ?", bookID, chapterNum);
	}

	public Cursor getChapterNum(int chapterID) {
		return query(CHAPTER_COLUMNS + "WHERE _id = ?", chapterID);
	}

	private static final String VERSE_COLUMNS =
			"SELECT _id, BookID, ParagraphID, ChapterID, VerseNumber, VerseText FROM Verses ";

	public Cursor getFirstVerseID(int chapterID) {
		return query(VERSE_COLUMNS + "WHERE ChapterID = ? ORDER BY _id LIMIT 1", chapterID);
	}

	public Cursor getNextParagraphID(int verseID) {
		// This finds the first verse after verseID, in _id order, that has a nonzero ParagraphID.
		return query(VERSE_COLUMNS + "WHERE _id > ? AND ParagraphID <> 0 ORDER BY _id LIMIT 1", verseID);
	}

	public Cursor getVerseText(int verseID) {
		return query(VERSE_COLUMNS + "WHERE _id = ?", verseID);
	}

	public Cursor getParagraphTitle(int paragraphID) {
		return query("SELECT _id, Title, FromVerseID, ToVerseID FROM Paragraphs WHERE _id = ?",
				paragraphID);
	}

	/** Rebuilds the full-text search table from the verses. */
	public void loadVirtualTable() {
		// Dropping the table first lets the method run again and rebuild the table instead of
		// failing on an existing one.
		db.execSQL("DROP TABLE IF EXISTS VersesSearch");
		db.execSQL("CREATE VIRTUAL TABLE VersesSearch USING fts3(ChapterID, BookID, VerseNumber, VerseText)");
		// Rows are copied in Verses _id order, so the search table mirrors the verses' stored
		// order.
		db.execSQL("INSERT INTO VersesSearch SELECT ChapterID, BookID, VerseNumber, VerseText FROM Verses ORDER BY _id");
	}

	/** The verses holding the query, or null when none does. */
	public Cursor getWordMatches(String query, String[] columns) {
		open();
		// With the fts3 table, MATCH ? binds the user's query as a full-text pattern; a null
		// columns array returns every column.
		Cursor c = db.query("VersesSearch", columns, "VersesSearch MATCH ?", new String[] { query },
				null, null, null);
		// Unlike the other queries, an empty result here is closed and turned into null, so
		// callers test for null rather than for the count.
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		return c;
	}

	public Cursor getUserNotes() {
		return first(db.rawQuery("SELECT _id, NoteTitle, NoteText FROM UserNotes ORDER BY _id", null));
	}

	/**
	 * Insert and update share this so both always write the same two columns.
	 */
	private ContentValues note(String title, String text) {
		ContentValues values = new ContentValues();
		values.put("NoteTitle", title);
		values.put("NoteText", text);
		return values;
	}

	public void insert_UserNote(String title, String text) {
		db.insert("UserNotes", null, note(title, text));
	}

	public void update_UserNote(int id, String title, String text) {
		db.update("UserNotes", note(title, text), "_id = ?",
				new String[] { String.valueOf(id) });
	}

	public void delete_UserNote(int id) {
		db.delete("UserNotes", "_id = ?", new String[] { String.valueOf(id) });
	}
}
