package com.app.soapp.activitys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.brivitec.data.sql.DBOpenHelper;
import com.brivitec.data.sql.DatabaseCreater;

import java.io.File;

/**
 * Backs the database up to ebpbak/ebp.db.bak on external storage and restores it from there.
 * The shared database stays open for everyone who holds it: the backup file is attached to it
 * and each table's rows are copied, in one transaction, from the open database into the backup
 * or from the backup into the open database.
 */
public class BakHelper {
	private static final String[] TABLES = { DatabaseCreater.mUserTableName,
			DatabaseCreater.mOxyTableName, DatabaseCreater.mClockTableName,
			DatabaseCreater.mWorkTimeTableName };

	static File getBakFile() {
		return new File(Environment.getExternalStorageDirectory(), "ebpbak/ebp.db.bak");
	}

	public static void backupData(Context context) {
		File bak = getBakFile();
		bak.getParentFile().mkdirs();
		boolean ok = false;
		try {
			bak.delete();
			SQLiteDatabase out = SQLiteDatabase.openOrCreateDatabase(bak, null);
			DatabaseCreater.createTable(out);
			out.close();
			ok = copy(context, bak, "bak", "main");
		} catch (Exception e) {
		}
		Toast.makeText(context, ok ? "备份成功" : "备份失败", Toast.LENGTH_SHORT).show();
	}

	public static void restoreData(Context context) {
		File bak = getBakFile();
		boolean ok = false;
		try {
			// Opened on its own first: a file that is no database must not be attached to the
			// shared one, whose corruption handler would delete the app's data.
			SQLiteDatabase in = SQLiteDatabase.openDatabase(bak.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			in.rawQuery("select count(*) from sqlite_master", null).close();
			in.close();
			ok = copy(context, bak, "main", "bak");
		} catch (Exception e) {
		}
		Toast.makeText(context, ok ? "恢复成功" : "恢复失败", Toast.LENGTH_SHORT).show();
	}

	// Replaces every table's rows in schema to with those in schema from; the file is "bak".
	private static boolean copy(Context context, File bak, String to, String from) {
		SQLiteDatabase db = DBOpenHelper.getSQLiteDatabase(context);
		try {
			db.execSQL("attach database ? as bak", new Object[] { bak.getPath() });
		} catch (Exception e) {
			return false;
		}
		boolean ok = false;
		db.beginTransaction();
		try {
			for (String t : TABLES) {
				db.execSQL("delete from " + to + "." + t);
				db.execSQL("insert into " + to + "." + t + " select * from " + from + "." + t);
			}
			db.setTransactionSuccessful();
			ok = true;
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.execSQL("detach database bak");
		}
		return ok;
	}
}
