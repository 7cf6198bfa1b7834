/*
 * Lists the annotations of one page as text rows, and a tap selects one of them. refresh rebuilds
 * the rows together with a parallel list of the annotation objects, so row i always names
 * annotation i. It needs the reader's document to be open, and the constructor already calls it
 * for the current page. A tap moves to the listed page, selects the row's annotation in the
 * reader, then asks the activity to set up its annotation menu.
 */
package com.radaee.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.radaee.pdf.Page;
import com.radaee.reader.PDFReaderAct;
import com.radaee.view.ReaderView;

import java.util.ArrayList;

/** The annotations of one page; a tap selects the row's annotation and shows the annotation menu. */
public class AnnotListAdapter extends ArrayAdapter<String> {
	private final ReaderView mReader;
	private final PDFReaderAct mAct;
	/**
	 * Parallel to the adapter's rows: the same index gives the same annotation.
	 */
	private final ArrayList<Page.Annotation> mAnnots = new ArrayList<>();
	private int mPageno;

	public AnnotListAdapter(ReaderView reader, PDFReaderAct act) {
		super(act, android.R.layout.simple_list_item_1);
		mReader = reader;
		mAct = act;
		refresh(reader.PDFGetCurrPage());
	}

	public void refresh(int pageno) {
		mPageno = pageno;
		mAnnots.clear();
		clear();
		Page page = mReader.PDFGetDoc().GetPage(pageno);
		for (int i = 0; i < page.GetAnnotCount(); i++) {
			Page.Annotation annot = page.GetAnnot(i);
			// A URI wins over the popup text. A link with a URI shows as "type: uri", a note as
			// "type: its text", and an annotation with neither shows only its type.
			String text = (annot.GetURI() != null) ? annot.GetURI() : annot.GetPopupText();
			mAnnots.add(annot);
			add(annot.GetType() + ((text != null) ? ": " + text : ""));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(v -> {
			mAct.gotoPage(mPageno);
			mReader.PDFSelectAnnot(mAnnots.get(position));
			mAct.setAnnotMenu();
		});
		return view;
	}
}
