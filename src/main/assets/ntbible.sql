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
-- Chapters of the reader, retold briefly in the app's own words: Matthew 1 and 2, John 3.
INSERT INTO Chapters VALUES (1, 40, 1, 6, '');
INSERT INTO Chapters VALUES (2, 40, 2, 4, '');
INSERT INTO Chapters VALUES (3, 43, 3, 5, '');
INSERT INTO Paragraphs VALUES (1, 'أصل يسوع ونسبه', 1, 3);
INSERT INTO Paragraphs VALUES (2, 'ولادة يسوع', 4, 6);
INSERT INTO Paragraphs VALUES (3, 'حكماء من المشرق', 7, 10);
INSERT INTO Paragraphs VALUES (4, 'يسوع ونيقوديموس', 11, 15);
INSERT INTO Verses VALUES (1, 40, 1, 1, '1', 'يبدأ متى بذكر أصل يسوع المسيح، فهو من بيت داود ومن ذرية إبراهيم.');
INSERT INTO Verses VALUES (2, 40, 0, 1, '2', 'وتمر القائمة بأجيال كثيرة، من الآباء إلى الأبناء، عبر تاريخ الشعب كله.');
INSERT INTO Verses VALUES (3, 40, 0, 1, '3', 'وتنتهي القائمة بيوسف رجل مريم التي ولد منها يسوع.');
INSERT INTO Verses VALUES (4, 40, 2, 1, '4', 'كانت مريم مخطوبة ليوسف، وقبل أن يجتمعا ظهر أنها تنتظر طفلاً بقوة الروح القدس.');
INSERT INTO Verses VALUES (5, 40, 0, 1, '5', 'فكر يوسف أن يتركها في هدوء، لكن ملاكاً طمأنه في حلم بأن الطفل من الله.');
INSERT INTO Verses VALUES (6, 40, 0, 1, '6', 'فأخذ يوسف مريم إلى بيته، وأعطى الطفل اسم يسوع لأنه جاء ليخلص الناس من خطاياهم.');
INSERT INTO Verses VALUES (7, 40, 3, 2, '1', 'بعد ولادة يسوع في بيت لحم، جاء رجال حكماء من الشرق يسألون عن الملك المولود.');
INSERT INTO Verses VALUES (8, 40, 0, 2, '2', 'وسار أمامهم نجم حتى توقف فوق البيت الذي فيه الطفل مع أمه.');
INSERT INTO Verses VALUES (9, 40, 0, 2, '3', 'ففرحوا كثيراً، وانحنوا أمام يسوع وقدموا له هداياهم الثمينة.');
INSERT INTO Verses VALUES (10, 40, 0, 2, '4', 'ثم عادوا إلى بلادهم من طريق آخر، لأن الله نبههم في حلم.');
INSERT INTO Verses VALUES (11, 43, 4, 3, '1', 'جاء إلى يسوع ليلاً رجل من قادة اليهود اسمه نيقوديموس.');
INSERT INTO Verses VALUES (12, 43, 0, 3, '2', 'فقال له يسوع إن الإنسان يحتاج إلى ولادة جديدة من الله ليرى ملكوته.');
INSERT INTO Verses VALUES (13, 43, 0, 3, '3', 'تعجب نيقوديموس وسأل كيف يمكن أن يحدث هذا.');
INSERT INTO Verses VALUES (14, 43, 0, 3, '4', 'فأوضح يسوع أن الله أحب العالم حتى أرسل ابنه، ليهب الحياة الأبدية لكل من يؤمن به.');
INSERT INTO Verses VALUES (15, 43, 0, 3, '5', 'فالابن لم يأت ليدين الناس بل ليخلصهم.');
INSERT INTO NB VALUES (1, 40, 'يوسف يسمع كلام الله ويطيعه في الحال. وعن محبة الله للعالم كله أنظر يوحنا 3: 16 في حديث يسوع مع نيقوديموس.', 1, 4);
