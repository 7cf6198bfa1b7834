/*
 * Flattens the document's outline tree into one list in depth-first order, each parent before its
 * children, with four more spaces of indent per level. A parallel list keeps each row's
 * destination page, so a tap on row i goes to the page stored at index i.
 */
package com.radaee.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.radaee.pdf.Document;
import com.radaee.reader.PDFReaderAct;

import java.util.ArrayList;

/** The document's outline, children indented under their parent; a tap goes to the row's page. */
public class MenuAdapter extends ArrayAdapter<String> {
	private final PDFReaderAct mAct;
	private final ArrayList<Integer> mPages = new ArrayList<>();

	public MenuAdapter(Document doc, PDFReaderAct act) {
		super(act, android.R.layout.simple_list_item_1);
		mAct = act;
		addItems(doc.GetOutlines(), "");
	}

	private void addItems(Document.Outline item, String indent) {
		for (; item != null; item = item.GetNext()) {
			add(indent + item.GetTitle());
			mPages.add(item.GetDest());
			// An outline of Chapter 1 with a child Section, then Chapter 2, yields the rows
			// "Chapter 1", "    Section", "Chapter 2".
			addItems(item.GetChild(), indent + "    ");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(v -> mAct.gotoPage(mPages.get(position)));
		return view;
	}
}
