/*
 * Hosts a ReaderView for the PDF at the path given by setPath, which must be set before the view
 * is created. If the open fails, the host activity is finished. Nearly every public method hands
 * one command of the host on to the reader: page moves, view modes, search, annotation actions,
 * undo and redo, and saving. The fragment owns the Document, opening it in onCreateView and
 * closing it in onDestroy. The host must be a PDFReaderAct, which gets the document for its menu
 * data, and keepActionBar needs an AppCompatActivity.
 */
package com.radaee.reader;

import android.app.AlertDialog;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.GLLayout;
import com.radaee.view.ReaderView;

import radaee.pdf.R;

/** Opens the PDF of its path in a ReaderView, and hands the activity's commands on to it. */
public class PDFFragment extends Fragment {
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	private String mPath;
	/**
	 * Lives as long as the fragment and is closed in onDestroy, whether or not Open succeeded.
	 */
	private final Document mDoc = new Document();
	private ReaderView mReader;

	public void setPath(String path) {
		mPath = path;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mReader = new ReaderView(getActivity());
		// A zero result from Open counts as success; a null path skips the open altogether.
		if (mPath != null && mDoc.Open(mPath, "") == 0) {
			mReader.PDFOpen(mDoc);
			((PDFReaderAct) getActivity()).initMenuData(mDoc);
		} else {
			// The reader is still returned below, so the fragment has a view while the activity
			// closes.
			getActivity().finish();
		}
		return mReader;
	}

	@Override
	public void onDestroy() {
		mDoc.Close();
		super.onDestroy();
	}

	public ReaderView getReader() {
		return mReader;
	}

	public int getCurrentPage() {
		// Gives -1 while the reader holds no document, as after a failed open.
		return (mReader.PDFGetDoc() != null) ? mReader.PDFGetCurrPage() : -1;
	}

	public void gotoPage(int pageno) {
		mReader.PDFGotoPage(pageno);
	}

	public void gotoPrevPage() {
		// At page 0 this asks for page -1, which PDFGotoPage ignores, so the view stays put;
		// gotoNextPage past the last page is ignored the same way.
		gotoPage(getCurrentPage() - 1);
	}

	public void gotoNextPage() {
		gotoPage(getCurrentPage() + 1);
	}

	public void PDFSetView(int mode) {
		mReader.PDFSetView(mode);
	}

	public GLLayout.PDFPos getPos(int x, int y) {
		return mReader.PDFGetPos(x, y);
	}

	public void keepActionBar() {
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
	}

	public void onFindNext(String query) {
		mReader.PDFFind(query, 1);
	}

	public void onFindPrev(String query) {
		mReader.PDFFind(query, -1);
	}

	public Page.Annotation getAnnot() {
		return mReader.PDFGetAnnot();
	}

	public void onDone() {
		mReader.PDFEndAnnot();
	}

	public void onCancel() {
		mReader.PDFEndAnnot();
	}

	/** performs the selected annotation: a link to a page goes there */
	public void onAct() {
		Page.Annotation annot = mReader.PDFGetAnnot();
		// The destination goes through PDFGotoPage, which ignores numbers outside the document;
		// the selection is ended in either case.
		if (annot != null) gotoPage(annot.GetDest());
		mReader.PDFEndAnnot();
	}

	public void onRemove() {
		mReader.PDFRemoveAnnot();
	}

	/** asks for the selected annotation's new text */
	public void onEdit() {
		Page.Annotation annot = mReader.PDFGetAnnot();
		if (annot == null) return;
		final EditText edit = (EditText) LayoutInflater.from(getActivity()).inflate(R.layout.input_dialog, null);
		edit.setText(annot.GetPopupText());
		// Confirm stores the text through PDFSetAnnotText, which records an undo entry and clears
		// the selection; cancel only clears the selection.
		new AlertDialog.Builder(getActivity()).setView(edit)
				.setPositiveButton(R.string.confirm, (dialog, which) -> mReader.PDFSetAnnotText(edit.getText().toString()))
				.setNegativeButton(R.string.cancle, (dialog, which) -> mReader.PDFEndAnnot()).show();
	}

	public void undo() {
		mReader.PDFUndo();
	}

	public void redo() {
		mReader.PDFRedo();
	}

	public boolean needSave() {
		// True after any removal, text edit, undo or redo, until PDFSave succeeds.
		return mReader.PDFCanSave();
	}

	public void saveDoc() {
		mReader.PDFSave();
	}

	public void onSave() {
		saveDoc();
	}
}
