/*
 * Keeps a media app's local data in an SQLite database with four tables: books, images, break
 * times and per-chapter views. DataBase wraps a SQLiteOpenHelper subclass; open() must run before
 * any other method because they all use the myDB handle it sets, and close() releases it. The book
 * table holds three kinds of rows told apart by content: bare rows from MakeEntry_book, text rows
 * with an empty address, and audio rows whose number packs book and chapter ids. Most lookups read
 * a whole table and scan it in Java for the first match, returning an empty string, zero or false
 * when nothing matches.
 */
package com.example.mediaplayer.dataControllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.mediaplayer.Tools.DateConverter;
import com.example.mediaplayer.models.BookModel;
import com.example.mediaplayer.models.DownloadModel2;

import java.util.ArrayList;

public class DataBase {
    private static final String KEY_ID = "_id";
    private static final String KEY_BOOK_ID = "_bookid";
    private static final String KEY_JSON_TEXT = "_text";
    private static final String KEY_CHAPTER_ID = "_chapterid";
    private static final String KEY_IMAGE_URL = "_imageurl";
    private static final String KEY_IMAGE = "_image";
    /**
     * Shared by three tables with different meanings: in book it is the packed book and chapter
     * number of an audio row (0 for text rows), in times it is the lookup key, and in show it is
     * the chapter's view count.
     */
    private static final String KEY_NUMBER = "_number";
    private static final String KEY_BREAK_TIMES = "_breaktime";
    private static final String KEY_DATE = "_date";
    private static final String KEY_NAME = "_name";
    private static final String KEY_TYPE = "_type";
    private static final String KEY_ADDRESS = "_address";
    private static final String KEY_AUDIO_NAME = "_audioname";

    private static final String DATABASE_TABLE_BOOK= "book";
    private static final String DATABASE_TABLE_IMAGE= "images";
    private static final String DATABASE_TABLE_TIMES= "times";
    private static final String DATABASE_TABLE_SHOW= "show";



    private static final String DATABASE_NAME = "ZabanKingdb";
    /**
     * Raising this makes the helper run onUpgrade, which drops every table and its rows.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mycontext;
    /**
     * Both stay null until open(); calling any data method before it fails on the null myDB.
     */
    private DBhelper myhelper;
    private SQLiteDatabase myDB;
    public DataBase(Context ctx) {
        this.mycontext = ctx;
    }


    /**
     * The getWritableDatabase call creates the tables through onCreate or upgrades them on first
     * use; myDB then keeps the handle from the second call.
     */
    public DataBase open() {
        myhelper = new DBhelper(mycontext);
        myDB = myhelper.getWritableDatabase();
        myDB = myhelper.getReadableDatabase();
        return this;
    }

    public void close() {
        myhelper.close();
    }

    /**
     * Inner (non-static) class, so it reads the outer constants directly; only open() constructs
     * it.
     */
    public class DBhelper extends SQLiteOpenHelper {

        public DBhelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Images are keyed by URL; MakeEntry_iamge keeps at most one row per URL by checking
            // before insert.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE_IMAGE + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + KEY_IMAGE_URL + " TEXT NOT NULL, "
                    + KEY_IMAGE + " TEXT NOT NULL );");


            db.execSQL("CREATE TABLE " + DATABASE_TABLE_TIMES + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + KEY_NUMBER + " INTEGER, "
                    + KEY_BREAK_TIMES + " TEXT NOT NULL );");

            db.execSQL("CREATE TABLE " + DATABASE_TABLE_SHOW + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + KEY_CHAPTER_ID + " INTEGER, " + KEY_NUMBER + " INTEGER, "
                    + KEY_DATE + " TEXT NOT NULL );");

            // Every column except the id may be NULL here, which is what lets MakeEntry_book
            // insert rows holding only a book id and a name.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE_BOOK + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + KEY_BOOK_ID + " INTEGER, " + KEY_CHAPTER_ID + " INTEGER, " + KEY_NUMBER + " INTEGER, "
                    + KEY_ADDRESS + " TEXT, " + KEY_NAME + " TEXT, " + KEY_AUDIO_NAME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_IMAGE_URL + " TEXT, " + KEY_JSON_TEXT + " TEXT );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("qwe789", "o:" + oldVersion + "\tn:" + newVersion);
            // Existing rows are not migrated; all four tables are emptied and rebuilt by onCreate
            // below.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_IMAGE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIMES);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOW);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_BOOK);
            onCreate(db);
        }
    }
    /**
     * Updates the book's text rows (those with an empty address) when one exists, otherwise inserts
     * a new text row with chapter and number 0. Audio rows of the book are left alone.
     */
    public void updateText(int bookid, String name, String image, String date, String text) {
        String[] textRow = new String[]{String.valueOf(bookid), ""};
        // Rows from MakeEntry_book have a NULL address, and NULL never equals "", so they are not
        // counted; only text rows match.
        if (DatabaseUtils.queryNumEntries(myDB, DATABASE_TABLE_BOOK, KEY_BOOK_ID + "=? AND " + KEY_ADDRESS + "=?", textRow) > 0) {
            ContentValues cv = new ContentValues();
            cv.put(KEY_JSON_TEXT, text);
            cv.put(KEY_IMAGE_URL, image);
            cv.put(KEY_NAME, name);
            cv.put(KEY_DATE, date);


            // update returns how many rows changed, so every text row of the book is rewritten if
            // several exist.
            Log.i("ppoe", "updatedd" + myDB.update(DATABASE_TABLE_BOOK, cv,  KEY_BOOK_ID + "=? AND " + KEY_ADDRESS + "=?", textRow));

        } else {
            MakeEntry_booktext(bookid, name, image, date, text);
        }
    }
    // number packs the book id (thousands) and the chapter id (remainder)
    public void updateAudioAddrees(int number, String address, String name) {
        // For example, 12005 gives book 12 and chapter 5; any number below 1000 gives book 0.
        int bookid = number / 1000;
        int chapterid = number % 1000;
        if (searchBookChapter(number)) {
            ContentValues cv = new ContentValues();
            cv.put(KEY_ADDRESS, address);
            // The match is on the packed number alone, so a number of 0 would also hit text rows,
            // which store 0.
            Log.i("ppoe", "updatedd" + myDB.update(DATABASE_TABLE_BOOK, cv, KEY_NUMBER + "=?", new String[]{String.valueOf(number)}));
        } else {
            MakeEntry_bookAudio(bookid, chapterid, number, address, name);
        }
    }
    /**
     * Stores its argument in the chapter column with a view count of 0 and the same fixed text
     * that SearchChapteDate returns as its default.
     */
    private void insertChapter(int book_id) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_CHAPTER_ID, book_id);
        cv.put(KEY_NUMBER, 0);
        cv.put(KEY_DATE, "هنوز مشاهده نشده");
        myDB.insert(DATABASE_TABLE_SHOW, null, cv);
    }

    /**
     * Matches on book id only and stops at the first hit, so any of the three row kinds makes this
     * true.
     */
    public boolean Searchcheck_book(int book_id, String address) {
        boolean condition = false;
        String[] columns = new String[]{KEY_ID, KEY_BOOK_ID, KEY_NAME};
        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);
        int idBook_ID = c.getColumnIndex(KEY_BOOK_ID);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            if (c.getInt(idBook_ID) == book_id) {
                condition = true;
                break;
            }

        }
        c.close();
        return condition;
    }

    /**
     * Same id-only scan as Searchcheck_book over the book table.
     */
    public boolean SearchArch_book(int book_id) {
        boolean condition = false;
        String[] columns = new String[]{KEY_ID, KEY_BOOK_ID};
        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);
        int idBook_ID = c.getColumnIndex(KEY_BOOK_ID);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            if (c.getInt(idBook_ID) == book_id) {
                condition = true;
                break;
            }

        }
        c.close();
        return condition;
    }


    /**
     * Date, image and text are stored as "" rather than NULL; the non-empty audio name keeps these
     * rows out of GetAll_book, and the non-empty address puts them into GetAll_Audio.
     */
    private void MakeEntry_bookAudio(int book_id, int chapterid, int number, String address, String name) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_BOOK_ID, book_id);
        cv.put(KEY_CHAPTER_ID, chapterid);
        cv.put(KEY_NUMBER, number);
        cv.put(KEY_ADDRESS, address);
        cv.put(KEY_NAME, name);
        cv.put(KEY_DATE, "");
        cv.put(KEY_AUDIO_NAME, name);
        cv.put(KEY_IMAGE_URL, "");
        cv.put(KEY_JSON_TEXT, "");
        myDB.insert(DATABASE_TABLE_BOOK, null, cv);
    }
    /**
     * True when any book row carries this packed number; updateAudioAddrees uses it to choose
     * between update and insert.
     */
    private boolean searchBookChapter(int number) {
        boolean condition = false;
        String[] columns = new String[]{KEY_ID, KEY_NUMBER};
        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);
        int numberNo = c.getColumnIndex(KEY_NUMBER);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            if (c.getInt(numberNo) == number) {
                condition = true;
                break;
            }

        }
        c.close();
        return condition;
    }

    /**
     * Guard for MakeEntry_times so each number gets at most one break-times row.
     */
    private boolean Searchcheck_times(int number) {
        boolean condition = false;
        String[] columns = new String[]{KEY_ID, KEY_NUMBER};
        Cursor c = myDB.query(DATABASE_TABLE_TIMES, columns, null, null, null, null, null);
        int numberNo = c.getColumnIndex(KEY_NUMBER);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            if (c.getInt(numberNo) == number) {
                condition = true;
                break;
            }
        }
        c.close();
        return condition;
    }

    private boolean Searchcheck_image(String address) {
        boolean condition = false;
        String[] columns = new String[]{KEY_ID, KEY_IMAGE_URL};
        Cursor c = myDB.query(DATABASE_TABLE_IMAGE, columns, null, null, null, null, null);
        int imageUrlNo = c.getColumnIndex(KEY_IMAGE_URL);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            // equals is called on the stored value, which the NOT NULL column keeps non-null; a
            // null address simply yields false.
            if (c.getString(imageUrlNo).equals(address)) {
                condition = true;
                break;
            }

        }
        c.close();
        return condition;
    }

    /**
     * Inserts a row with only id and name when no row for the book exists yet; the rest stay NULL,
     * so GetAll_book and GetAll_Audio both skip it.
     */
    public void MakeEntry_book(int bookid, String name) {
        if (!Searchcheck_book(bookid, name)) {
            ContentValues cv = new ContentValues();
            cv.put(KEY_BOOK_ID, bookid);
            cv.put(KEY_NAME, name);
            myDB.insert(DATABASE_TABLE_BOOK, null, cv);
        }
    }

    /**
     * Address "" marks this as the text row that updateText later finds, and audio name "" is what
     * lets GetAll_book list it.
     */
    private void MakeEntry_booktext(int bookid, String name, String image, String date, String text) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_BOOK_ID, bookid);
        cv.put(KEY_CHAPTER_ID, 0);
        cv.put(KEY_NUMBER, 0);
        cv.put(KEY_ADDRESS, "");
        cv.put(KEY_NAME, name);
        cv.put(KEY_AUDIO_NAME, "");
        cv.put(KEY_DATE, date);
        cv.put(KEY_IMAGE_URL, image);
        cv.put(KEY_JSON_TEXT, text);
        long rowId = myDB.insert(DATABASE_TABLE_BOOK, null, cv);
        Log.i("ppoe", "inserted" + rowId);
    }

    /**
     * An existing row for the number is kept unchanged; the new break_time is dropped rather than
     * overwriting it.
     */
    public void MakeEntry_times(int number, String break_time) {
        if (!Searchcheck_times(number)) {
            ContentValues cv = new ContentValues();
            cv.put(KEY_NUMBER, number);
            cv.put(KEY_BREAK_TIMES, break_time);
            myDB.insert(DATABASE_TABLE_TIMES, null, cv);
        }
    }

    /**
     * Same insert-once rule keyed by image URL; a second call with a new image for the same URL
     * has no effect.
     */
    public void MakeEntry_iamge(String imageurl, String image) {
        if (!Searchcheck_image(imageurl)) {

            ContentValues cv = new ContentValues();
            cv.put(KEY_IMAGE_URL, imageurl);
            cv.put(KEY_IMAGE, image);
            myDB.insert(DATABASE_TABLE_IMAGE, null, cv);
        }
    }

    /**
     * Returns "" when the URL has never been stored.
     */
    public String Get_Image(String url) {
        String image = "";
        String[] columns = new String[]{KEY_ID, KEY_IMAGE_URL, KEY_IMAGE};
        Cursor c = myDB.query(DATABASE_TABLE_IMAGE, columns, null, null, null, null, null);
        int imageUrlNo = c.getColumnIndex(KEY_IMAGE_URL);
        int imageNo = c.getColumnIndex(KEY_IMAGE);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            if (c.getString(imageUrlNo).equals(url)) {
                image = c.getString(imageNo);
                break;
            }

        }
        c.close();
        return image;
    }

    /**
     * Takes the date of the first row the query returns for this book, which may be an audio row
     * whose date is "".
     */
    public String GetDate(int book_id) {
        String date = "";
        String[] columns = new String[]{KEY_ID, KEY_BOOK_ID, KEY_DATE};
        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);
        int bookIdNo = c.getColumnIndex(KEY_BOOK_ID);
        int dateNo = c.getColumnIndex(KEY_DATE);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (c.getInt(bookIdNo) == book_id) {
                date = c.getString(dateNo);
                break;
            }
        }
        c.close();
        return date;
    }

    /**
     * Returns the address of the first row with this packed number, or "" when none exists.
     */
    public String Searchcheck_bookAudio(int number) {
        String state = "";
        String[] columns = new String[]{KEY_ID, KEY_BOOK_ID, KEY_NUMBER, KEY_ADDRESS};

        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);

        int numberNo = c.getColumnIndex(KEY_NUMBER);
        int addressNo = c.getColumnIndex(KEY_ADDRESS);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (c.getInt(numberNo) == number) {

                state = c.getString(addressNo);
                break;
            }
        }
        c.close();
        Log.i("ppoe", "000" );
        return state;
    }
    /**
     * Reads the text of the first row for the book in query order, which is not necessarily the
     * text row.
     */
    public String Searchcheck_bookText(int book_id) {
        String state = "";
        String[] columns = new String[]{KEY_ID, KEY_BOOK_ID, KEY_JSON_TEXT};

        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);

        int bookIdNo = c.getColumnIndex(KEY_BOOK_ID);
        int textNo = c.getColumnIndex(KEY_JSON_TEXT);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (c.getInt(bookIdNo) == book_id) {

                state = c.getString(textNo);
                break;
            }
        }
        c.close();
        Log.i("ppoe", "000" );
        return state;
    }
    /**
     * Only reads; unlike SearchChapternumber it never creates a show row, and returns the fixed
     * default text when the chapter is unknown.
     */
    public String SearchChapteDate(int chapter_id) {
        String state = "هنوز مشاهده نشده";
        String[] columns = new String[]{KEY_ID, KEY_CHAPTER_ID, KEY_DATE};

        Cursor c = myDB.query(DATABASE_TABLE_SHOW, columns, null, null, null, null, null);

        int chapterIdNo = c.getColumnIndex(KEY_CHAPTER_ID);
        int dateNo = c.getColumnIndex(KEY_DATE);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (c.getInt(chapterIdNo) == chapter_id) {

                state = c.getString(dateNo);
                break;
            }
        }
        c.close();
        return state;
    }
    // adds a new row for the chapter when none exists yet
    public int SearchChapternumber(int chapter_id) {
        String[] columns = new String[]{KEY_ID, KEY_CHAPTER_ID, KEY_NUMBER};

        Cursor c = myDB.query(DATABASE_TABLE_SHOW, columns, null, null, null, null, null);

        int chapterIdNo = c.getColumnIndex(KEY_CHAPTER_ID);
        int numberNo = c.getColumnIndex(KEY_NUMBER);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (c.getInt(chapterIdNo) == chapter_id) {
                int number = c.getInt(numberNo);
                // Closed here as well because the early return skips the close below.
                c.close();
                return number;
            }
        }
        c.close();
        // The new row starts at 0, so the value returned matches what is now stored.
        insertChapter(chapter_id);
        return 0;
    }

    public String Get_times(int times) {
        String time = "";
        String[] columns = new String[]{KEY_ID, KEY_NUMBER, KEY_BREAK_TIMES};
        Cursor c = myDB.query(DATABASE_TABLE_TIMES, columns, null, null, null, null, null);
        int numberNo = c.getColumnIndex(KEY_NUMBER);
        int breakTimesNo = c.getColumnIndex(KEY_BREAK_TIMES);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            if (c.getInt(numberNo) == times) {
                time = c.getString(breakTimesNo);
                break;
            }

        }
        c.close();
        return time;
    }
    public String updateChapterDate(int chapter_id) {
        ContentValues cv = new ContentValues();
        // Called for its side effect: it inserts a show row when the chapter has none, so the
        // update below always has a row to change.
        SearchChapternumber(chapter_id);
        cv.put(KEY_DATE, DateConverter.getDate());
        myDB.update(DATABASE_TABLE_SHOW, cv, KEY_CHAPTER_ID + "=?", new String[]{String.valueOf(chapter_id)});
        // getDate is called a second time, so the returned text comes from a separate call than
        // the stored one.
        return DateConverter.getDate();
    }
    /**
     * Example: chapter 7 never seen before; SearchChapternumber inserts a row with 0 and returns
     * 0, newnumber is 1, the update changes one row, and 1 is returned.
     */
    public int updateChapternumber(int chapter_id) {

        ContentValues cv = new ContentValues();
        int number = SearchChapternumber(chapter_id);
        int newnumber = number + 1;
        cv.put(KEY_NUMBER, newnumber);
        if (myDB.update(DATABASE_TABLE_SHOW, cv, KEY_CHAPTER_ID + "=?", new String[]{String.valueOf(chapter_id)}) > 0) {
            return newnumber;
        }
        // Reached only when the update changed no row.
        return 0;
    }


    /**
     * Removes rows but keeps the tables; AUTOINCREMENT ids keep counting from their previous
     * highest value, as SQLite keeps that counter in its sequence table.
     */
    public void delete_AllData() {
        myDB.execSQL("DELETE FROM " + DATABASE_TABLE_BOOK);
        myDB.execSQL("DELETE FROM " + DATABASE_TABLE_IMAGE);
        myDB.execSQL("DELETE FROM " + DATABASE_TABLE_SHOW);
        myDB.execSQL("DELETE FROM " + DATABASE_TABLE_TIMES);
    }

    /**
     * Text rows are removed by passing address "", audio rows by passing their stored address; the
     * pre-check only confirms the book id exists.
     */
    public void Delete_book(int book_id, String address) {
        if (Searchcheck_book(book_id, address)) {
            myDB.execSQL("DELETE FROM " + DATABASE_TABLE_BOOK + " WHERE " + KEY_BOOK_ID + " = ?" + " AND " + KEY_ADDRESS + " = ?", new Object[]{String.valueOf(book_id), address});
        }
    }
    public ArrayList<DownloadModel2> GetAll_Audio() {
        ArrayList<DownloadModel2> all_Audios= new ArrayList<>();
        String[] columns = new String[]{KEY_ID, KEY_ADDRESS, KEY_AUDIO_NAME, KEY_NUMBER};
        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);
        int audioNamezNo = c.getColumnIndex(KEY_AUDIO_NAME);
        int addressNo = c.getColumnIndex(KEY_ADDRESS);
        int numberNo = c.getColumnIndex(KEY_NUMBER);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Keeps only rows with a real address, which are the audio rows; bare rows have NULL
            // and text rows have "".
            if (!c.isNull(addressNo) && !c.getString(addressNo).equals("")) {
                String audio_name= c.getString(audioNamezNo);
                String address= c.getString(addressNo);
                int number= c.getInt(numberNo);
                all_Audios.add(new DownloadModel2(number,address,audio_name,""));
            }
        }
        c.close();
        return all_Audios;
    }
    /**
     * Unlike delete_AllData, this empties only the book table and leaves images, times and views
     * in place.
     */
    public void Delete_Allbook() {
        myDB.execSQL("DELETE FROM " + DATABASE_TABLE_BOOK);
    }
    public ArrayList<BookModel> GetAll_book() {
        ArrayList<BookModel> all_book = new ArrayList<>();

        String[] columns = new String[]{KEY_ID, KEY_BOOK_ID, KEY_NAME, KEY_DATE, KEY_IMAGE_URL, KEY_AUDIO_NAME};
        Cursor c = myDB.query(DATABASE_TABLE_BOOK, columns, null, null, null, null, null);
        int IDNo = c.getColumnIndex(KEY_BOOK_ID);
        int NameNo = c.getColumnIndex(KEY_NAME);
        int dateNo = c.getColumnIndex(KEY_DATE);
        int imageNo = c.getColumnIndex(KEY_IMAGE_URL);
        int audioNo = c.getColumnIndex(KEY_AUDIO_NAME);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Selects text rows: bare rows have a NULL audio name and audio rows a non-empty one,
            // so neither passes the second test.
            if (!c.getString(NameNo).equals("") && "".equals(c.getString(audioNo))) {
                int id = c.getInt(IDNo);
                String name = c.getString(NameNo);
                String date = c.getString(dateNo);
                String image = c.getString(imageNo);
                String name2 = "";
                String name3 = "";
                String name4 = "";
                // the stored name holds up to four parts separated by "###"
                String[] namesArray = name.split("###");
                // Clearing first means a name with more than four parts leaves all four fields
                // empty, since none of the blocks below runs.
                if (namesArray.length != 0) {
                    name = "";
                    name2 = "";
                    name3 = "";
                    name4 = "";
                }
                if (namesArray.length == 1) {
                    name = getRegx(namesArray, 0);
                    name2 = "";
                    name3 = "";
                    name4 = "";
                }
                // Example: "A###B" gives name "A" and name2 "B"; "A###" splits to one part,
                // because split drops trailing empty strings.
                if (namesArray.length == 2) {
                    name = getRegx(namesArray, 0);
                    name2 = getRegx(namesArray, 1);
                    name3 = "";
                    name4 = "";
                }
                if (namesArray.length == 3) {
                    name = getRegx(namesArray, 0);
                    name2 = getRegx(namesArray, 1);
                    name3 = getRegx(namesArray, 2);
                    name4 = "";
                }
                if (namesArray.length == 4) {
                    name = getRegx(namesArray, 0);
                    name2 = getRegx(namesArray, 1);
                    name3 = getRegx(namesArray, 2);
                    name4 = getRegx(namesArray, 3);
                }
                // Book ids come from the book column, not the row id, so a book with several text
                // rows appears once per row.
                all_book.add(new BookModel(id, "", name, name2, image, date, name3, name4, false, "", "", "", null, null, null));
            }

        }
        c.close();

        return all_book;
    }
    /**
     * Returns part i unchanged; callers only pass indexes below the array length they have just
     * checked.
     */
    private String getRegx(String[] namesArray, int i) {
        return namesArray[i];
    }
}
