package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.util.ArrayList;

/**
 * The reader: shows a document's pages in a GLLayout, and keeps the selected annotation, the
 * undo and redo lists of annotation changes and the place of the last search match. Drawing page
 * content is the PDF engine's renderer: pages are drawn blank at their size.
 */
public class ReaderView extends View {
	private Document m_doc;
	private GLLayout m_layout;
	private Page.Annotation m_annot;
	/** each entry: { undo, redo } */
	private final ArrayList<Runnable[]> m_undo = new ArrayList<>(), m_redo = new ArrayList<>();
	private boolean m_modified;
	private String[] m_texts;
	private String m_find;
	private int m_find_page, m_find_at;
	private final Paint m_paint = new Paint();

	public ReaderView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void PDFOpen(Document doc) {
		m_doc = doc;
		m_texts = new String[doc.GetPageCount()];
		PDFSetView(0);
	}

	public Document PDFGetDoc() {
		return m_doc;
	}

	public void PDFSetView(int mode) {
		int pageno = (m_layout != null) ? PDFGetCurrPage() : 0;
		m_layout = new GLLayout(m_doc, mode);
		m_layout.resize(getWidth(), getHeight());
		PDFGotoPage(pageno);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (m_layout == null) return;
		int pageno = PDFGetCurrPage();
		m_layout.resize(w, h);
		PDFGotoPage(pageno);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_layout == null) return;
		m_paint.setColor(Color.WHITE);
		for (int i = 0; i < m_doc.GetPageCount(); i++) {
			float[] rect = m_layout.getPageRect(i);
			canvas.drawRect(rect[0], rect[1], rect[2], rect[3], m_paint);
		}
	}

	public int PDFGetCurrPage() {
		return m_layout.getCurrPage();
	}

	public void PDFGotoPage(int pageno) {
		if (pageno < 0 || pageno >= m_doc.GetPageCount()) return;
		m_layout.gotoPage(pageno);
		invalidate();
	}

	public GLLayout.PDFPos PDFGetPos(int x, int y) {
		return m_layout.getPos(x, y);
	}

	/**
	 * Finds the next (dir 1) or previous (dir -1) match of str, case-insensitive, from the last
	 * match, or from the current page for a new text, and goes to its page.
	 */
	public void PDFFind(String str, int dir) {
		str = str.toLowerCase();
		if (!str.equals(m_find) || m_find_page != PDFGetCurrPage()) {
			m_find = str;
			m_find_page = PDFGetCurrPage();
			m_find_at = (dir > 0) ? -1 : Integer.MAX_VALUE;
		}
		int pageno = m_find_page, at = m_find_at;
		while (pageno >= 0 && pageno < m_texts.length) {
			if (m_texts[pageno] == null)
				m_texts[pageno] = m_doc.GetPage(pageno).GetText().toLowerCase();
			at = (dir > 0) ? m_texts[pageno].indexOf(str, at + 1) : m_texts[pageno].lastIndexOf(str, at - 1);
			if (at >= 0) {
				m_find_page = pageno;
				m_find_at = at;
				PDFGotoPage(pageno);
				return;
			}
			pageno += dir;
			at = (dir > 0) ? -1 : Integer.MAX_VALUE;
		}
	}

	public void PDFSelectAnnot(Page.Annotation annot) {
		m_annot = annot;
	}

	public Page.Annotation PDFGetAnnot() {
		return m_annot;
	}

	public void PDFEndAnnot() {
		m_annot = null;
	}

	public void PDFRemoveAnnot() {
		final Page.Annotation annot = m_annot;
		if (annot == null) return;
		final int index = annot.RemoveFromPage();
		PDFDone(() -> annot.InsertToPage(index), annot::RemoveFromPage);
	}

	public void PDFSetAnnotText(final String text) {
		final Page.Annotation annot = m_annot;
		if (annot == null) return;
		final String old = annot.GetPopupText();
		annot.SetPopupText(text);
		PDFDone(() -> annot.SetPopupText(old), () -> annot.SetPopupText(text));
	}

	private void PDFDone(Runnable undo, Runnable redo) {
		m_undo.add(new Runnable[] { undo, redo });
		m_redo.clear();
		m_modified = true;
		m_annot = null;
	}

	/** runs one side (0 undo, 1 redo) of the last entry of from, and moves that entry to to */
	private void PDFStep(ArrayList<Runnable[]> from, ArrayList<Runnable[]> to, int side) {
		if (from.isEmpty()) return;
		Runnable[] op = from.remove(from.size() - 1);
		op[side].run();
		to.add(op);
		m_modified = true;
	}

	public void PDFUndo() {
		PDFStep(m_undo, m_redo, 0);
	}

	public void PDFRedo() {
		PDFStep(m_redo, m_undo, 1);
	}

	public boolean PDFCanSave() {
		return m_modified;
	}

	public boolean PDFSave() {
		if (m_doc.Save()) m_modified = false;
		return !m_modified;
	}
}
