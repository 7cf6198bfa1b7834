package com.radaee.util;

import android.content.Context;

import com.radaee.pdf.Global;

public class RadaeePDFManager {
	/** activates the PDF engine's licence; false when it is refused */
	public static boolean activateLicense(Context context, int type, String company,
			String mail, String serial) {
		return Global.Init(context, type, company, mail, serial);
	}
}
