// Stand-in for the PDF engine's native library, which can't be had: the licence check always
// refuses, and the engine's temp files are kept in the app's cache.
package com.radaee.pdf;

import android.content.Context;

import java.io.File;

public class Global
{
	public static boolean user_paid = false;
	static File tmp_dir;
	public static boolean Init(Context context, int type, String company, String mail, String serial)
	{
		tmp_dir = new File(context.getCacheDir(), "rdtmp");
		tmp_dir.mkdirs();
		return false;// no licence server: every key is refused
	}
	public static void RemoveTmp()
	{
		File[] files = (tmp_dir != null) ? tmp_dir.listFiles() : null;
		if( files != null ) for( File f : files ) f.delete();
	}
}
