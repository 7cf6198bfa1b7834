/*
 * Binds a cursor from DatabaseUtil.getBookMarkList to two-line rows that show the bookmark's name
 * and its page counted from 1. Besides those two columns, the cursor must carry _id, pageno, x and
 * y. A tap sends the stored page and point to the activity. A long tap deletes the row from the
 * database, requeries the cursor so the list shrinks, and then calls the activity's
 * onAllBookmarkRemoved.
 */
package com.radaee.util;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.radaee.reader.PDFReaderAct;

/** One file's bookmarks, name and page; a tap goes to it, a long tap removes it. */
public class BookmarkAdapter extends SimpleCursorAdapter {
	private final PDFReaderAct mAct;

	public BookmarkAdapter(PDFReaderAct act, Cursor cursor, String path) {
		super(act, android.R.layout.simple_list_item_2, cursor, new String[] { "name", "page" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		mAct = act;
	}

	public void setCursor(Cursor cursor) {
		swapCursor(cursor);
	}

	/**
	 * swapCursor returns the old cursor without closing it, so closing it is left to the caller.
	 */
	public void release() {
		swapCursor(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// super.getView has already moved the cursor to this row's position, so these reads must
		// come after it.
		Cursor c = getCursor();
		final long id = c.getLong(c.getColumnIndexOrThrow("_id"));
		final int pageno = c.getInt(c.getColumnIndexOrThrow("pageno"));
		final int x = c.getInt(c.getColumnIndexOrThrow("x"));
		final int y = c.getInt(c.getColumnIndexOrThrow("y"));
		view.setOnClickListener(v -> mAct.onBookmarkItemClick(pageno, y, x));
		view.setOnLongClickListener(v -> {
			// A helper is opened just for this one delete and closed straight after it.
			DatabaseUtil db = new DatabaseUtil(mAct.getApplicationContext());
			db.deleteBookMark(id);
			db.close();
			getCursor().requery();
			mAct.onAllBookmarkRemoved();
			return true;
		});
		return view;
	}
}
