/*
 * Checks the recent-files list. It keeps at most ten entries with the newest first, and updating a
 * listed path moves it to the front without growing the list. A path full of markup characters,
 * along with the page data, must come back unchanged after a save and a fresh load.
 */
package com.radaee.pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDFRecentTest {
	@Test
	public void keepsTheTenMostRecentFirstAndSavesEscapedPaths() {
		PDFRecent recent = new PDFRecent(RuntimeEnvironment.getApplication());
		// Eleven paths go in, so /f0, the oldest, is dropped.
		for (int i = 0; i < 11; i++) recent.do_update("/f" + i, i, 0, 0, 1);
		assertEquals(10, recent.get_items_cnt());
		assertEquals(-1, recent.find_file("/f0"));
		recent.do_update("/f5", 7, 1, 2, 3);
		assertEquals(10, recent.get_items_cnt());
		assertEquals(0, recent.find_file("/f5"));
		// /f5 has moved to the front, so /f10 comes right after it.
		assertEquals("/f10", recent.get_path(1));
		String odd = "/dir/a&b<c>\"'.pdf";
		recent.do_update(odd, 2, 0, 0, 1);
		recent.do_save();
		PDFRecent loaded = new PDFRecent(RuntimeEnvironment.getApplication());
		loaded.do_open();
		assertEquals(10, loaded.get_items_cnt());
		assertEquals(odd, loaded.get_path(0));
		assertEquals("a&b<c>\"'.pdf", loaded.get_file_name(0));
		// The odd path now leads the list, which puts /f5, updated with page 7 and ratio 3, at
		// index 1.
		assertEquals(7, loaded.get_page_no(1));
		assertEquals(3f, loaded.get_page_ratio(1), 0);
	}
}
