package com.brivitec.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one database the whole app shares.
 */
public class DBOpenHelper {
	public static final String DB_NAME = "ebpapp.db";
	private static SQLiteDatabase mDb = null;

	/**
	 * Opens the file and makes its tables on first use, then returns the same handle.
	 */
	public static synchronized SQLiteDatabase getSQLiteDatabase(Context context)
	{
		if (mDb == null || !mDb.isOpen())
		{
			mDb = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			DatabaseCreater.createTable(mDb);
		}
		return mDb;
	}

	public static synchronized void closeDb()
	{
		if (mDb != null)
		{
			mDb.close();
			mDb = null;
		}
	}
}
