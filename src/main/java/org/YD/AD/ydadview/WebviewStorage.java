/*
 * SQLite helper for a single table of rows keyed by a text index, each holding an image address, a
 * link and a date. Callers share one helper through getInstance.
 */
package org.YD.AD.ydadview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebviewStorage extends SQLiteOpenHelper {
	private static WebviewStorage instance = null;
	private final Context context;

	// One helper per application; the launcher reads the columns by index in this order.
	public static synchronized WebviewStorage getInstance(Context context) {
		// Context objects are compared by reference, so passing a different Context object
		// replaces the cached helper instead of reusing it.
		if (instance == null || instance.context != context) {
			instance = new WebviewStorage(context);
		}
		return instance;
	}

	private WebviewStorage(Context context) {
		// The table is built only when this version 1 database file is first created.
		super(context, "webview_storage.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE webview_storage_table (_idx TEXT PRIMARY KEY, _imgurl TEXT, _link TEXT, _date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
