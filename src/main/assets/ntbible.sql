-- The app's database: DBAdapter.createDataBase runs this script once, on the first launch.
-- Each statement ends with ';' at the end of a line. All text is the app's own wording.
CREATE TABLE Intro (_id INTEGER PRIMARY KEY, ImageID TEXT, IntroTitle TEXT, IntroText TEXT);
-- Notes shown before a verse: the image assets/NTImages/<ImageID>.jpg and the note's text.
CREATE TABLE NB (ImageID INTEGER, BookID INTEGER, NBText TEXT, ChapterNumber INTEGER, VerseNumber INTEGER);
CREATE TABLE Chapters (_id INTEGER PRIMARY KEY, BookID INTEGER, ChapterNumber INTEGER, VerseCount INTEGER, Highlighted TEXT);
-- Verse ids run on without gaps within a chapter; ParagraphID is set on a paragraph's first verse, 0 elsewhere.
CREATE TABLE Verses (_id INTEGER PRIMARY KEY, BookID INTEGER, ParagraphID INTEGER, ChapterID INTEGER, VerseNumber TEXT, VerseText TEXT);
-- Paragraph ids run on without gaps; each covers the verse ids FromVerseID to ToVerseID.
CREATE TABLE Paragraphs (_id INTEGER PRIMARY KEY, Title TEXT, FromVerseID INTEGER, ToVerseID INTEGER);
CREATE TABLE UserNotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, NoteTitle TEXT, NoteText TEXT);
