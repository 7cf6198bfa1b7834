/*
 * Hosts a PDF reader fragment inside an activity that adds a side drawer, action-bar menus,
 * hardware-key paging and bookmarks. onCreate finds the document path in one of three ways: it
 * decodes a file URI, copies a content URI into TEMP_FILE, or reads a "PDFPath" extra. It then
 * gives that path to the fragment and opens a bookmark cursor for it. The drawer's header icons
 * swap a single ListView between menu, bookmark and annotation adapters, tracked by
 * mSiderListType, and a shared footer is shown when the active list is empty. mMenuID picks which
 * options menu is inflated, and onDestroy frees the bookmark adapter, then its cursor, then the
 * database.
 */
package com.radaee.reader;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.util.AnnotListAdapter;
import com.radaee.util.BookmarkAdapter;
import com.radaee.util.DatabaseUtil;
import com.radaee.util.MenuAdapter;
import com.radaee.util.PDFPreference;
import com.radaee.util.RadaeePDFManager;
import com.radaee.view.GLLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import radaee.pdf.R;

public class PDFReaderAct extends AppCompatActivity implements
		PDFFragment.OnFragmentInteractionListener {

	/**
	 * Key for bookmark queries and the file attached by the share action; stays null when a
	 * content share fails to copy, which makes onCreate finish the activity.
	 */
	private String mFilePath;
	/**
	 * One list serves all three drawer views; its adapter is swapped rather than keeping three
	 * lists.
	 */
	private ListView mSiderList;
	private MenuAdapter mMenuAdapter;
	private AnnotListAdapter mAnnotAdapter;
	private ImageView mBookMarkListIcon;
	private ImageView mMenuListIcon;
	private ImageView mAnnotListIcon;

	/**
	 * Empty-state footer shared by every drawer view; each path that adds it removes it first, so
	 * it is attached at most once.
	 */
	private RelativeLayout mEmptyListView;

	private CharSequence mTitle;
	private CharSequence mDrawerTitle;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private PDFFragment mFragment;
	private BookmarkAdapter mBookmarkAdapter;
	/**
	 * Feeds mBookmarkAdapter; it is closed and re-queried after each bookmark insert and closed
	 * again in onDestroy.
	 */
	private Cursor mBookmarkCursor;
	private DatabaseUtil mBookmarkDB = null;
	private TextView mEmptyTextHint;

	/**
	 * Which adapter the drawer list shows: 0 menu, 1 bookmarks, 2 annotations.
	 */
	private int mSiderListType;
	/**
	 * Created only when the main menu is inflated; when checked, a submitted query searches
	 * backward instead of forward.
	 */
	private CheckBox mSearchPrevCheckBox;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * From preference "preferences_wake_lock" (default false); when true, a full wake lock is held
	 * while the activity is in the foreground.
	 */
	private boolean mLockScreen;
	/**
	 * From "preferences_volume_key" (default true); when false, volume, page and D-pad keys fall
	 * through to default handling.
	 */
	private boolean mUseVolumeKey;
	/**
	 * Menu resource to inflate; 0 means none chosen yet, and the first onCreateOptionsMenu
	 * replaces it with the main menu.
	 */
	private int mMenuID = 0;

	public static final int RESULT_CANCEL = 0;

	/**
	 * Fixed copy target for content-URI documents, so each such open overwrites the same file.
	 */
	private final String TEMP_FILE = Environment.getExternalStorageDirectory()
			.getPath() + "/ebook/temp/temp.pdf";
	private final String TEMP_FOLDER = Environment.getExternalStorageDirectory()
			.getPath() + "/ebook/temp/";
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets page content draw beneath the action bar; window features must be requested before
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.pdf_reader_act);
		RadaeePDFManager.activateLicense(this, 2, "ExampleCompany",
				"licensee@mail.example",
				"XXXXXX-XXXXXX-XXXXXX-XXXXXX-XXXXXX-XXXXXX");// activate license first.
		// commit() is asynchronous, so the setPath call further down still reaches the fragment
		// before the transaction runs.
		mFragment = new PDFFragment();
		getFragmentManager().beginTransaction()
				.add(R.id.content_frame, mFragment).commit();

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_launcher);

		Intent intent = getIntent();
		String data = intent.getDataString();

		if (data != null) {
			if (intent.getScheme().equals("file")) {
				mFilePath = getFilePath(data);
			} else if (intent.getScheme().equals("content")) {
				InputStream attachment = null;
				FileOutputStream os = null;
				try {
					attachment = getContentResolver().openInputStream(
							intent.getData());

					// Creates "/ebook" and then "/ebook/temp" one level at a time, because mkdir
					// only makes the last path segment.
					File folder = new File(TEMP_FOLDER);
					if (!folder.exists()) {
						folder = new File(Environment
								.getExternalStorageDirectory().getPath() + "/ebook/");
						if (!folder.exists()) {
							folder.mkdir();
							(new File(TEMP_FOLDER)).mkdir();
						} else {
							(new File(TEMP_FOLDER)).mkdir();
						}
					}

					// Copies the stream in 4096-byte chunks; the loop ends when read returns 0 or
					// -1 at end of stream.
					int count;
					byte buffer[] = new byte[4096];
					File tmpFile = new File(TEMP_FILE);

					if (!tmpFile.exists()) {
						tmpFile.createNewFile();
					}
					os = new FileOutputStream(tmpFile);
					while ((count = attachment.read(buffer)) > 0)
						os.write(buffer, 0, count);
					attachment.close();
					os.close();
					// Rewrites storage prefixes, e.g. "/storage/sdcard0/ebook/temp/temp.pdf"
					// becomes "/mnt/sdcard/ebook/temp/temp.pdf".
					mFilePath = tmpFile.getAbsolutePath();
					if (mFilePath.startsWith("/storage/sdcard0")) {
						mFilePath = mFilePath.replace("/storage/sdcard0","/mnt/sdcard");
					} else if (mFilePath.startsWith("/storage/extSdCard")) {
						mFilePath = mFilePath.replace("/storage/extSdCard","/mnt/sdcard");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} finally {
					// Closes the streams again to cover an exception thrown midway through the
					// copy, before the closes above ran.
					try {
						if (attachment != null) attachment.close();
						if (os != null) os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// a share that couldn't be copied leaves no file to open
				if (mFilePath == null) {
					finish();
					return;
				}
			}
		} else {
			// With no data URI, the launching intent supplies the path directly in the "PDFPath"
			// extra.
			mFilePath = intent.getStringExtra("PDFPath");
		}

		// The bookmark cursor and adapter use the same path, so bookmarks are stored per document
		// file.
		mFragment.setPath(mFilePath);
		mBookmarkDB = new DatabaseUtil(getApplicationContext());
		mBookmarkCursor = mBookmarkDB.getBookMarkList(mFilePath);
		mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkCursor, mFilePath);

		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mSiderList = findViewById(R.id.book_mark_list);

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		mEmptyListView = (RelativeLayout) inflater.inflate(R.layout.empty_list_view, null);
		mEmptyTextHint = mEmptyListView.findViewById(R.id.empty_hint_text);
		View navView = inflater.inflate(R.layout.navigation_header, null);

		// The header holds the three view-switch icons and is added before any adapter is set, the
		// order older ListView versions require.
		mSiderList.addHeaderView(navView);
		mBookMarkListIcon = navView.findViewById(R.id.book_mark_list_icon);
		mBookMarkListIcon.setOnClickListener(mSiderNavigationListener);
		mMenuListIcon = navView.findViewById(R.id.menu_list_icon);
		mMenuListIcon.setOnClickListener(mSiderNavigationListener);
		mAnnotListIcon = navView.findViewById(R.id.annot_list_icon);
		mAnnotListIcon.setOnClickListener(mSiderNavigationListener);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// On each open or close the toggle swaps the title and rebuilds the options menu; on open
		// it also refreshes an existing annotation list for the current page, which may have
		// changed while the drawer was shut.
		mDrawerToggle = new ActionBarDrawerToggle(this,
				mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
				if (mAnnotAdapter != null) {
					int pageno = mFragment.getCurrentPage();
					// A page number of -1 is treated as no current page, so the refresh is
					// skipped.
					if (pageno != -1) {
						mAnnotAdapter.refresh(pageno);
					}
				}
				mFragment.keepActionBar();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		SharedPreferences settings = PDFPreference
				.getSharedPreferences(PDFReaderAct.this);
		mLockScreen = settings.getBoolean("preferences_wake_lock",
				false);
		mUseVolumeKey = settings.getBoolean(
				"preferences_volume_key", true);

		// Acquired once here; after that onPause releases it and onResume re-acquires it only when
		// it isn't held.
		if (mLockScreen) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK,
					"RadaeePDFReader:PDFReaderActWakelock");
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLockScreen && mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		if (mLockScreen && mWakeLock != null) {
			mWakeLock.release();
		}
		super.onPause();
	}

	private String getFilePath(String filePath) {
		String parsedStr = filePath.substring(7);
		try {
			parsedStr = URLDecoder.decode(parsedStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return parsedStr;
	}

	/**
	 * Builds the outline adapter from the opened document and makes it the drawer's current view
	 * with type 0, adding the empty hint only when the outline has no entries.
	 */
	public void initMenuData(Document doc) {
		mMenuAdapter = new MenuAdapter(doc, this);
		if (mSiderList.getFooterViewsCount() > 0) {
			mSiderList.removeFooterView(mEmptyListView);
		}
		mSiderList.setAdapter(mMenuAdapter);
		mSiderListType = 0;
		if (mMenuAdapter.getCount() <= 0) {
			mEmptyTextHint.setText(R.string.no_menu_data);
			mSiderList.addFooterView(mEmptyListView);
		}
	}

	/**
	 * Re-evaluates the empty hint after bookmarks are deleted; the footer is removed first and
	 * added back only if the bookmark adapter now has no rows.
	 */
	public void onAllBookmarkRemoved(){
		if (mSiderList.getFooterViewsCount() > 0) {
			mSiderList.removeFooterView(mEmptyListView);
		}
		if (mBookmarkAdapter.getCount() <= 0) {
			mEmptyTextHint.setText(R.string.no_bookmark_data);
			mSiderList.addFooterView(mEmptyListView);
			mSiderList.invalidate();
		}
	}

	public void setMenuID(int id) {
		mMenuID = id;
	}

	/**
	 * Changing mMenuID and invalidating makes onCreateOptionsMenu inflate the annotation action
	 * menu; the bar is hidden and shown around the swap.
	 */
	public void setAnnotMenu(){
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		this.setMenuID(R.menu.menu_pdfreaderact_annot_action);
		invalidateOptionsMenu();
		actionBar.show();
	}

	/**
	 * Closes the drawer so the target page isn't covered by it.
	 */
	public void gotoPage(int pageno) {
		mDrawerLayout.closeDrawers();
		mFragment.gotoPage(pageno);
	}

	@Override
	protected void onDestroy() {
		Global.RemoveTmp();

		// The adapter is released before its cursor is closed, and the cursor is closed before the
		// database that produced it.
		if (mBookmarkAdapter != null) {
			mBookmarkAdapter.release();
			mBookmarkAdapter = null;
		}
		if (mBookmarkCursor != null) {
			mBookmarkCursor.close();
			mBookmarkCursor = null;
		}
		if (mBookmarkDB != null) {
			mBookmarkDB.close();
			mBookmarkDB = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the fragment about unsaved changes: the dialog offers save and close, close
		// without saving, or stay; true is returned either way, so the default back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFragment.needSave()) {
				Resources res = this.getResources();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(res.getString(R.string.save_label))
						.setCancelable(true)
						.setPositiveButton(
								res.getString(R.string.dialog_button_positive),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										mFragment.saveDoc();
										finish();
									}
								})
						.setNegativeButton(
								res.getString(R.string.dialog_button_negtive),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
										finish();
									}
								})
						.setNeutralButton(
								res.getString(R.string.dialog_button_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				finish();
			}
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_PAGE_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				&& mUseVolumeKey) {
			mFragment.gotoPrevPage();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_PAGE_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				&& mUseVolumeKey) {
			mFragment.gotoNextPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A zero mMenuID means no menu was chosen, so the main reader menu is used.
		if (mMenuID == 0){
			mMenuID = R.menu.menu_pdfreaderact_activity;
		}

		this.getMenuInflater().inflate(mMenuID, menu);

		// Only the main menu carries the search view, so search wiring and the paid-only item
		// hiding apply to it alone.
		if (mMenuID == R.menu.menu_pdfreaderact_activity) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(
					R.id.action_search).getActionView();
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));

			// The platform search button has no public constant id, so it is looked up by name to
			// replace its icon.
			int searchImgId = getResources().getIdentifier(
					"android:id/search_button", null, null);
			ImageView v = searchView.findViewById(searchImgId);
			v.setImageResource(R.drawable.icon_search);

			// Treats the SearchView's first child as a LinearLayout and appends the direction
			// checkbox there so it sits beside the query box.
			LinearLayout ll = (LinearLayout) searchView.getChildAt(0);

			mSearchPrevCheckBox = new CheckBox(getApplicationContext());
			mSearchPrevCheckBox.setText(R.string.search_prev_label);
			mSearchPrevCheckBox.setVisibility(View.GONE);
			ll.addView(mSearchPrevCheckBox);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Empty queries are ignored; every path returns false, leaving the
					// SearchView's own submit handling in place.
					if (query.length() > 0) {
						if (mSearchPrevCheckBox.isChecked()) {
							mFragment.onFindPrev(query);
						} else {
							mFragment.onFindNext(query);
						}
						return false;
					}
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

			searchView.setOnSearchClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The direction checkbox is visible only while the search view is expanded.
					mSearchPrevCheckBox.setVisibility(View.VISIBLE);
				}
			});

			searchView.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					mSearchPrevCheckBox.setVisibility(View.GONE);
					return false;
				}
			});
			// Dual, single and reflow view modes are hidden unless Global.user_paid is set.
			if (!Global.user_paid) {
				menu.findItem(R.id.action_view_dual).setVisible(false);
				menu.findItem(R.id.action_view_single).setVisible(false);
				menu.findItem(R.id.action_view_reflow).setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The y and x positions are accepted, but only the page number is used to navigate.
	 */
	public void onBookmarkItemClick(int pageno, int yPos, int xPos) {
		mDrawerLayout.closeDrawers();
		mFragment.gotoPage(pageno);
	}

	private void doAddBookMark() {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		final View layView = inflater.inflate(R.layout.input_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				PDFReaderAct.this);
		// The label uses a 1-based page: PDFGetCurrPage() returning 4 shows page 5; a label longer
		// than 20 characters is cut to its first 19.
		String currPageStr = getString(R.string.bookmark_label, mFragment
				.getReader().PDFGetCurrPage() + 1);
		EditText editText = layView.findViewById(R.id.edit_text);
		if (currPageStr.length() > 20) {
			currPageStr = currPageStr.substring(0, 19);
		}

		editText.setText(currPageStr);
		builder.setView(layView)
				.setCancelable(true)
				.setTitle(
						getResources().getString(
								R.string.input_book_mark_name_label))
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								EditText editText = layView
										.findViewById(R.id.edit_text);
								String bookMarkName = editText.getText()
										.toString();

								// The position at view point (0, 0) is stored as the bookmark's
								// location.
								GLLayout.PDFPos pos = mFragment.getPos(0, 0);
								// The old cursor is closed before the insert, and a fresh cursor
								// is queried afterward so the list includes the new bookmark.
								mBookmarkAdapter.release();
								if (mBookmarkCursor != null) {
									mBookmarkCursor.close();
									mBookmarkCursor = null;
								}
								mBookmarkDB.insertBookMark(mFilePath, pos,
										bookMarkName);
								mBookmarkCursor = mBookmarkDB
										.getBookMarkList(mFilePath);
								mBookmarkAdapter.setCursor(mBookmarkCursor);
								mBookmarkAdapter.notifyDataSetChanged();
								// When the bookmark list is showing, its empty hint is removed
								// because the list now holds the new entry.
								if (mSiderListType == 1) {
									if (mSiderList.getFooterViewsCount() > 0) {
										mSiderList
												.removeFooterView(mEmptyListView);
									}
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancle),
						null).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes taps on the home icon before any menu item is handled.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		mFragment.keepActionBar();
		// library resource ids are not constant, so no switch here
		int itemId = item.getItemId();
		// Each view item passes a fixed mode code to PDFSetView.
		if (itemId == R.id.action_view_vert) {
			mFragment.PDFSetView(0);
		} else if (itemId == R.id.action_view_horz) {
			mFragment.PDFSetView(1);
		} else if (itemId == R.id.action_view_page) {
			mFragment.PDFSetView(2);
		} else if (itemId == R.id.action_view_dual) {
			mFragment.PDFSetView(6);
		} else if (itemId == R.id.action_view_single) {
			mFragment.PDFSetView(3);
		} else if (itemId == R.id.action_view_reflow) {
			mFragment.PDFSetView(5);
		} else if (itemId == R.id.action_annot_done) {
			mFragment.onDone();
			ActionBar actionBar = getSupportActionBar();
			actionBar.hide();
			mMenuID = R.menu.menu_pdfreaderact_activity;
			invalidateOptionsMenu();
			actionBar.show();
		} else if (itemId == R.id.action_annot_cancel) {
			mMenuID = R.menu.menu_pdfreaderact_activity;
			invalidateOptionsMenu();
			getSupportActionBar().show();
			mFragment.onCancel();
		} else if (itemId == R.id.action_annot_edit) {
			mMenuID = R.menu.menu_pdfreaderact_activity;
			invalidateOptionsMenu();
			getSupportActionBar().show();
			mFragment.onEdit();
		} else if (itemId == R.id.action_annot_perform) {
			// A link on the selected annotation is opened before the fragment's own onAct
			// handling.
			Page.Annotation annot = mFragment.getAnnot();
			if (annot != null){
				this.onAnnotClickAction(annot);
			}
			mMenuID = R.menu.menu_pdfreaderact_activity;
			invalidateOptionsMenu();
			getSupportActionBar().show();
			mFragment.onAct();
		} else if (itemId == R.id.action_annot_remove) {
			mMenuID = R.menu.menu_pdfreaderact_activity;
			invalidateOptionsMenu();
			getSupportActionBar().show();
			mFragment.onRemove();
		} else if (itemId == R.id.action_settings) {
			Intent intent = new Intent();
			intent.setClass(PDFReaderAct.this, PDFPreference.class);
			startActivity(intent);
		} else if (itemId == R.id.action_about) {
			Intent intent = new Intent();
			intent.setClass(PDFReaderAct.this, AboutActivity.class);
			startActivity(intent);
		} else if (itemId == R.id.action_undo) {
			mFragment.undo();
		} else if (itemId == R.id.action_redo) {
			mFragment.redo();
		} else if (itemId == R.id.action_book_mark) {
			doAddBookMark();
		} else if (itemId == R.id.action_share) {
			// The fragment saves before the file is attached; the title keeps the leading slash,
			// e.g. "/a/book.pdf" gives "Share /book.pdf".
			mFragment.onSave();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(mFilePath)));
			shareIntent.setType("application/pdf");
			String title = "Share "
					+ mFilePath.substring(mFilePath.lastIndexOf('/'));
			startActivity(Intent.createChooser(shareIntent, title));
		}
		// The superclass is also called for items handled above, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void onAnnotClickAction(Page.Annotation annot){
		if (annot == null){
			return;
		}

		String link = annot.GetURI();
		if (link != null && link.trim().length() > 0) {
			link = link.trim();
			if (!link.startsWith("http://") && !link.startsWith("https://")) {
				link = "http://" + link;
			}
			Uri uri = Uri.parse(link);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
		}
	}

	/**
	 * Each header icon removes the footer, swaps the list adapter, records the list type and
	 * re-adds the empty hint if the new adapter has no rows.
	 */
	private View.OnClickListener mSiderNavigationListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (mSiderList.getFooterViewsCount() > 0) {
				mSiderList.removeFooterView(mEmptyListView);
			}

			if (id == R.id.book_mark_list_icon) {
				mSiderList.setAdapter(mBookmarkAdapter);
				mSiderListType = 1;
				if (mBookmarkAdapter.getCount() <= 0) {
					mEmptyTextHint.setText(R.string.no_bookmark_data);
					mSiderList.addFooterView(mEmptyListView);
				}
				mBookmarkAdapter.notifyDataSetChanged();
			} else if (id == R.id.menu_list_icon) {
				mSiderList.setAdapter(mMenuAdapter);
				mSiderListType = 0;
				if (mMenuAdapter.getCount() <= 0) {
					mEmptyTextHint.setText(R.string.no_menu_data);
					mSiderList.addFooterView(mEmptyListView);
				}
				mMenuAdapter.notifyDataSetChanged();
			} else if (id == R.id.annot_list_icon) {
				// The annotation adapter is built on first use because it needs the fragment's
				// reader, which exists only after the fragment has opened the document.
				if (mAnnotAdapter == null) {
					mAnnotAdapter = new AnnotListAdapter(mFragment.getReader(),
							PDFReaderAct.this);
				}
				int pageno = mFragment.getCurrentPage();
				mSiderList.setAdapter(mAnnotAdapter);
				mSiderListType = 2;
				if (mAnnotAdapter.getCount() <= 0) {
					mEmptyTextHint.setText(R.string.no_annot_data);
					mSiderList.addFooterView(mEmptyListView);
				}
				mAnnotAdapter.refresh(pageno);
			}
		}
	};

}
