package com.radaee.reader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radaee.pdf.R;

/**
 * The start command (see README): opens the PDF named by -Dpdf in PDFReaderAct and prints what
 * the screen shows. Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		Intent intent = new Intent().putExtra("PDFPath", new java.io.File(System.getProperty("pdf")).getAbsolutePath());
		PDFReaderAct act = Robolectric.buildActivity(PDFReaderAct.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		if (act.isFinishing()) throw new AssertionError("can't open " + System.getProperty("pdf"));
		PDFFragment fragment = (PDFFragment) act.getFragmentManager().findFragmentById(R.id.content_frame);
		System.out.println("title: " + act.getSupportActionBar().getTitle());
		System.out.println("pages: " + fragment.getReader().PDFGetDoc().GetPageCount());
		System.out.println("current page: " + (fragment.getCurrentPage() + 1));
		ListView list = act.findViewById(R.id.book_mark_list);
		System.out.println("outline:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof String) System.out.println("  " + row);
		}
	}
}
