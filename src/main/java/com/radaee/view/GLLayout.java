package com.radaee.view;

import com.radaee.pdf.Document;

/**
 * Places a document's pages for a view mode in a view of a given size, and maps view points to
 * pages. Modes: 0 vertical, 1 horizontal, 2 page, 3 single, 5 reflow, 6 dual.
 */
public class GLLayout {
	public static class PDFPos {
		public int pageno;
		/** page coordinates, y up from the page's bottom */
		public float x, y;
	}

	private static final int GAP = 8;
	private final Document m_doc;
	private final int m_mode;
	private float[] m_left, m_top, m_scale, m_cell_x, m_cell_y;
	private int m_w, m_h;
	private int m_x, m_y;

	public GLLayout(Document doc, int mode) {
		m_doc = doc;
		m_mode = mode;
		resize(1, 1);
	}

	public void resize(int w, int h) {
		m_w = Math.max(w, 1);
		m_h = Math.max(h, 1);
		int cnt = m_doc.GetPageCount();
		m_left = new float[cnt];
		m_top = new float[cnt];
		m_scale = new float[cnt];
		m_cell_x = new float[cnt];
		m_cell_y = new float[cnt];
		// page, single and dual fit each page in a cell of the view; the others fit its width or height
		boolean fit = m_mode == 2 || m_mode == 3 || m_mode == 6;
		boolean along_y = m_mode == 0 || m_mode == 3 || m_mode == 5;
		float cw = (m_mode == 6) ? m_w / 2f : m_w;
		float x = 0, y = 0;
		for (int i = 0; i < cnt; i++) {
			float pw = m_doc.GetPageWidth(i), ph = m_doc.GetPageHeight(i);
			float s = fit ? Math.min(cw / pw, m_h / ph) : (m_mode == 1) ? m_h / ph : m_w / pw;
			m_scale[i] = s;
			m_cell_x[i] = x;
			m_cell_y[i] = y;
			m_left[i] = x + (fit ? (cw - pw * s) / 2 : 0);
			m_top[i] = y + (fit ? (m_h - ph * s) / 2 : 0);
			if (along_y) y += fit ? m_h : ph * s + GAP;
			else x += fit ? cw : pw * s + GAP;
		}
	}

	public void gotoPage(int pageno) {
		m_x = (int) m_cell_x[pageno];
		m_y = (int) m_cell_y[pageno];
	}

	/** the page nearest to a point of the whole layout; the first one on a tie */
	private int pageAt(float x, float y) {
		int best = 0;
		float best_dist = Float.MAX_VALUE;
		for (int i = 0; i < m_left.length; i++) {
			float right = m_left[i] + m_doc.GetPageWidth(i) * m_scale[i];
			float bottom = m_top[i] + m_doc.GetPageHeight(i) * m_scale[i];
			float dx = Math.max(Math.max(m_left[i] - x, x - right), 0);
			float dy = Math.max(Math.max(m_top[i] - y, y - bottom), 0);
			if (dx * dx + dy * dy < best_dist) {
				best_dist = dx * dx + dy * dy;
				best = i;
			}
		}
		return best;
	}

	/** the page under a view point, and that point in page coordinates */
	public PDFPos getPos(int vx, int vy) {
		PDFPos pos = new PDFPos();
		pos.pageno = pageAt(vx + m_x, vy + m_y);
		float s = m_scale[pos.pageno];
		pos.x = (vx + m_x - m_left[pos.pageno]) / s;
		pos.y = m_doc.GetPageHeight(pos.pageno) - (vy + m_y - m_top[pos.pageno]) / s;
		return pos;
	}

	/** the page nearest to the view's centre */
	public int getCurrPage() {
		return pageAt(m_x + m_w / 2f, m_y + m_h / 2f);
	}

	float[] getPageRect(int pageno) {
		float s = m_scale[pageno];
		return new float[] { m_left[pageno] - m_x, m_top[pageno] - m_y,
				m_left[pageno] - m_x + m_doc.GetPageWidth(pageno) * s,
				m_top[pageno] - m_y + m_doc.GetPageHeight(pageno) * s };
	}
}
