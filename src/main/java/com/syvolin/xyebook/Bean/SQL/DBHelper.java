package com.syvolin.xyebook.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvolin.xyebook.AD.MyApp;

/**
 * The app's one SQLite database (tables book and range_bean). A new app context gets a new helper.
 */
class DBHelper extends SQLiteOpenHelper {
    private static DBHelper sHelper;
    private static Context sContext;

    private DBHelper(Context context) {
        super(context, "xyebook.db", null, 1);
    }

    static synchronized SQLiteDatabase db() {
        Context context = MyApp.getContext();
        if (sHelper == null || sContext != context) {
            sHelper = new DBHelper(context);
            sContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Inserts the row when id is null, else replaces the row with that id; returns the row's id.
     */
    static long save(String table, Long id, ContentValues values) {
        if (id == null) {
            return db().insert(table, null, values);
        }
        values.put("id", id);
        db().replace(table, null, values);
        return id;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY AUTOINCREMENT, bookID TEXT, bookName TEXT, bookIcon TEXT, imgList TEXT, rangeName TEXT, bookDetail TEXT)");
        db.execSQL("CREATE TABLE range_bean (id INTEGER PRIMARY KEY AUTOINCREMENT, rangeName TEXT, sortNum INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
