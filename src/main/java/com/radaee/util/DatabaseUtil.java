/*
 * Keeps bookmarks in a single SQLite table. Each row holds a file path, a name, a page number
 * counted from 0 and a point on that page. Rows are added with insertBookMark, read per file with
 * getBookMarkList and deleted by id. Callers create the helper and close it when they are done.
 */
package com.radaee.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.radaee.view.GLLayout;

/** The bookmarks, in the app's own SQLite database. */
public class DatabaseUtil extends SQLiteOpenHelper {
	public DatabaseUtil(Context context) {
		// Schema version 1. onUpgrade is empty, so a higher version number would leave the old
		// table untouched.
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, name TEXT,"
				+ " pageno INTEGER, x INTEGER, y INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertBookMark(String path, GLLayout.PDFPos pos, String name) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("name", name);
		values.put("pageno", pos.pageno);
		// Page coordinates are cut to whole units: 72.9 is stored as 72.
		values.put("x", (int) pos.x);
		values.put("y", (int) pos.y);
		getWritableDatabase().insert("bookmarks", null, values);
	}

	/** the bookmarks of one file, with "page" counted from 1 */
	public Cursor getBookMarkList(String path) {
		// Rows come in insertion order, and _id is selected because cursor adapters require that
		// column. A bookmark stored with pageno 2 reads back with page 3.
		return getReadableDatabase().rawQuery("SELECT _id, name, pageno, x, y, pageno + 1 AS page"
				+ " FROM bookmarks WHERE path = ? ORDER BY _id", new String[] { path });
	}

	public void deleteBookMark(long id) {
		// An id that matches no row deletes nothing.
		getWritableDatabase().delete("bookmarks", "_id = ?", new String[] { String.valueOf(id) });
	}
}
