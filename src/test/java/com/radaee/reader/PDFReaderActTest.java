/*
 * Runs PDFReaderAct under Robolectric against a small PDF that is written fresh before each test.
 * Helpers start the activity, drain the main looper, reach the fragment and the drawer list, tap
 * rows and answer dialogs. The tests cover the intent forms and open failures, the outline,
 * bookmarks, page keys, view modes, search, annotation actions, undo and redo with saving,
 * sharing, and the settings.
 */
package com.radaee.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.util.PDFPreference;
import com.radaee.view.GLLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileInputStream;

import radaee.pdf.R;

@RunWith(RobolectricTestRunner.class)
public class PDFReaderActTest {
	private File mPdf;

	@Before
	public void setUp() throws Exception {
		// The file keeps the same name on every run, so each test starts from an unedited PDF with
		// an outline.
		mPdf = TestPdf.make(RuntimeEnvironment.getApplication().getCacheDir(), true);
	}

	private static PDFReaderAct start(Intent intent) {
		PDFReaderAct act = Robolectric.buildActivity(PDFReaderAct.class, intent).setup().get();
		// setup() runs create, start and resume. Idling then runs whatever those posted to the
		// main looper, so the document and lists are in place before any checks.
		idle();
		return act;
	}

	private PDFReaderAct start() {
		return start(new Intent().putExtra("PDFPath", mPdf.getPath()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PDFFragment fragment(PDFReaderAct act) {
		return (PDFFragment) act.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ListView drawer(PDFReaderAct act) {
		return act.findViewById(R.id.book_mark_list);
	}

	private static ListAdapter rows(PDFReaderAct act) {
		// The drawer list has footer views for its hints, so the real rows sit inside a
		// HeaderViewListAdapter.
		return ((HeaderViewListAdapter) drawer(act).getAdapter()).getWrappedAdapter();
	}

	private static void tap(PDFReaderAct act, int row) {
		// The adapters attach their click listeners in getView, so the row view is built here and
		// then clicked.
		rows(act).getView(row, null, drawer(act)).performClick();
		idle();
	}

	/** the empty hint, or null when the drawer's list shows none */
	private static String hint(PDFReaderAct act) {
		// The hint is looked up only while the list has a footer; with no footer the method gives
		// null.
		TextView text = drawer(act).getFooterViewsCount() > 0 ? drawer(act).findViewById(R.id.empty_hint_text) : null;
		return (text != null) ? text.getText().toString() : null;
	}

	private static void menu(PDFReaderAct act, int id) {
		shadowOf(act).clickMenuItem(id);
		idle();
	}

	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void opensThePdfOfEachIntentFormWithItsOutline() throws Exception {
		// A content Uri backed by the PDF's bytes stands for a file shared by another app.
		Uri content = Uri.parse("content://docs/book.pdf");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(content, new FileInputStream(mPdf));
		Intent[] intents = { new Intent().putExtra("PDFPath", mPdf.getPath()),
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(mPdf)), new Intent(Intent.ACTION_VIEW, content) };
		for (Intent intent : intents) {
			PDFReaderAct act = start(intent);
			assertFalse(act.isFinishing());
			assertEquals(3, fragment(act).getReader().PDFGetDoc().GetPageCount());
			assertEquals(3, rows(act).getCount());
			// Row 1 is the Section under Chapter 1, indented by four spaces.
			assertEquals("    Section", rows(act).getItem(1));
		}
		// a share that can't be read closes the screen
		FileInputStream gone = new FileInputStream(mPdf);
		// The stream is closed before it is registered, so reading the share fails.
		gone.close();
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, gone);
		assertTrue(start(new Intent(Intent.ACTION_VIEW, content)).isFinishing());
		// the licence is refused: the paid view items stay hidden
		assertFalse(Global.user_paid);
		Menu menu = shadowOf(start()).getOptionsMenu();
		assertFalse(menu.findItem(R.id.action_view_dual).isVisible());
		assertTrue(menu.findItem(R.id.action_view_vert).isVisible());
	}

	@Test
	public void outlineRowGoesToItsPageAndNoOutlineShowsTheHint() throws Exception {
		PDFReaderAct act = start();
		// Row 2 is Chapter 2, whose destination is page 2.
		tap(act, 2);
		assertEquals(2, fragment(act).getCurrentPage());
		// This call writes over the same file without an outline, so the drawer shows the
		// no-outline hint.
		act = start(new Intent().putExtra("PDFPath", TestPdf.make(mPdf.getParentFile(), false).getPath()));
		assertEquals(act.getString(R.string.no_menu_data), hint(act));
	}

	private static void addBookmark(PDFReaderAct act, int pageno) {
		act.gotoPage(pageno);
		menu(act, R.id.action_book_mark);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void bookmarksAreAddedListedFollowedAndRemoved() {
		PDFReaderAct act = start();
		addBookmark(act, 1);
		addBookmark(act, 2);
		act.findViewById(R.id.book_mark_list_icon).performClick();
		assertEquals(2, rows(act).getCount());
		// The row shows the bookmark's name and the dialog's default name counts pages from 1, so
		// the bookmark made on page 2 reads "Page 3".
		assertEquals("Page 3", ((TextView) rows(act).getView(1, null, drawer(act)).findViewById(android.R.id.text1)).getText().toString());
		act.gotoPage(0);
		tap(act, 1);
		// Tapping the bookmark from page 0 must land on its stored page.
		assertEquals(2, fragment(act).getCurrentPage());

		// A second activity reads the same database, which shows the bookmarks were stored.
		PDFReaderAct again = start();
		again.findViewById(R.id.book_mark_list_icon).performClick();
		assertEquals(2, rows(again).getCount());
		// Rows are removed from last to first, so index 0 still exists when its turn comes.
		for (int i = 1; i >= 0; i--) rows(again).getView(i, null, drawer(again)).performLongClick();
		assertEquals(0, rows(again).getCount());
		assertEquals(again.getString(R.string.no_bookmark_data), hint(again));
	}

	@Test
	public void keysTurnPagesWithinTheDocument() {
		PDFReaderAct act = start();
		// The key events are null here, which the handler must tolerate.
		act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(1, fragment(act).getCurrentPage());
		act.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, null);
		act.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		// From page 1 the first up key reaches page 0, and the second asks for page -1, which the
		// reader ignores.
		assertEquals(0, fragment(act).getCurrentPage());
	}

	@Test
	public void viewModeChangesThePositionUnderAPointAndKeepsThePage() {
		PDFReaderAct act = start();
		act.gotoPage(2);
		GLLayout.PDFPos vert = fragment(act).getPos(0, 100);
		menu(act, R.id.action_view_horz);
		GLLayout.PDFPos horz = fragment(act).getPos(0, 100);
		assertEquals(2, fragment(act).getCurrentPage());
		assertEquals(2, horz.pageno);
		// Vertical mode scales a page to the view's width and horizontal mode to its height, so
		// the same view point maps to a different page y.
		assertNotEquals(vert.y, horz.y, 1);
	}

	@Test
	public void searchStepsThroughMatchesAcrossPagesBothWays() {
		PDFReaderAct act = start();
		SearchView search = (SearchView) shadowOf(act).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// The pages hold "beta" once, twice and once. Steps land on pages 0, 1, 1 and 2, and the
		// fifth step finds nothing further, so the reader stays on page 2.
		for (int pageno : new int[] { 0, 1, 1, 2, 2 }) {
			search.setQuery("Beta", true);
			assertEquals(pageno, fragment(act).getCurrentPage());
		}
		LinearLayout bar = (LinearLayout) search.getChildAt(0);
		((CheckBox) bar.getChildAt(bar.getChildCount() - 1)).setChecked(true);
		search.setQuery("Beta", true);
		// The check box that ends the search bar turns the search backward. From the match in
		// "delta beta" there is nothing earlier on page 2, so the search returns to page 1.
		assertEquals(1, fragment(act).getCurrentPage());
	}

	@Test
	public void annotationFromTheListIsPerformedAsALink() {
		PDFReaderAct act = start();
		act.gotoPage(1);
		act.findViewById(R.id.annot_list_icon).performClick();
		// Page 1 has no annotations, so its list shows only the hint.
		assertEquals(act.getString(R.string.no_annot_data), hint(act));
		act.gotoPage(0);
		act.findViewById(R.id.annot_list_icon).performClick();
		assertEquals(2, rows(act).getCount());
		// Row 0 is the link, which must offer the perform item and open its URI in a viewing app.
		tap(act, 0);
		assertNotNull(shadowOf(act).getOptionsMenu().findItem(R.id.action_annot_perform));
		menu(act, R.id.action_annot_perform);
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/", view.getDataString());
	}

	@Test
	public void removalIsUndoneRedoneAndSavedOnBack() {
		PDFReaderAct act = start();
		Document doc = fragment(act).getReader().PDFGetDoc();
		act.findViewById(R.id.annot_list_icon).performClick();
		// Row 1 is the note. Removing it leaves the link alone on page 0.
		tap(act, 1);
		menu(act, R.id.action_annot_remove);
		assertEquals(1, doc.GetPage(0).GetAnnotCount());
		menu(act, R.id.action_undo);
		assertEquals(2, doc.GetPage(0).GetAnnotCount());
		menu(act, R.id.action_redo);
		assertEquals(1, doc.GetPage(0).GetAnnotCount());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The neutral button keeps the screen open, and the positive one saves and closes it.
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(act.isFinishing());
		Document saved = new Document();
		// Reopening the file from disk proves the save wrote the removal to the original path.
		assertEquals(0, saved.Open(mPdf.getPath(), ""));
		assertEquals(1, saved.GetPage(0).GetAnnotCount());
	}

	@Test
	public void shareSavesAndSendsThePdf() {
		PDFReaderAct act = start();
		act.findViewById(R.id.annot_list_icon).performClick();
		tap(act, 1);
		menu(act, R.id.action_annot_remove);
		menu(act, R.id.action_share);
		// Sharing saves first, so nothing is left unsaved, then sends the file through a chooser
		// that wraps a SEND intent.
		assertFalse(fragment(act).needSave());
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(mPdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void settingsTurnTheVolumeKeysOffAndKeepTheScreenOnAndAboutOpens() {
		PDFReaderAct act = start();
		menu(act, R.id.action_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		menu(act, R.id.action_settings);
		// The started settings activity is run so its switches can be changed in the shared
		// preferences.
		PDFPreference pref = Robolectric.buildActivity(PDFPreference.class, shadowOf(act).getNextStartedActivity()).setup().get();
		((SwitchPreference) pref.findPreference("preferences_volume_key")).setChecked(false);
		((SwitchPreference) pref.findPreference("preferences_wake_lock")).setChecked(true);
		// A fresh reader is paused and resumed so that it reads the changed settings.
		ActivityController<PDFReaderAct> screen = Robolectric.buildActivity(PDFReaderAct.class, act.getIntent()).setup().pause().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		act = screen.pause().get();
		// With the volume keys switched off, the key is not consumed and the page does not move.
		assertFalse(act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(0, fragment(act).getCurrentPage());
	}
}
