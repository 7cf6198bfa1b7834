/*
 * Fills the whole screen with one text view that shows the app name and the version string,
 * separated by a space.
 */
package com.radaee.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import radaee.pdf.R;

/** Shows the app's name and version. */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getString(R.string.app_name) + " " + getString(R.string.app_version));
		setContentView(view);
	}
}
