package com.app.soapp.activitys;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.brivitec.data.sql.DBOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database file to ebpbak/ebp.db.bak on external storage and back. The shared database
 * is closed first, so the copy is complete and the next getSQLiteDatabase opens the copied data.
 */
public class BakHelper {

	private static File getBakFile() {
		return new File(Environment.getExternalStorageDirectory(), "ebpbak/ebp.db.bak");
	}

	public static void backupData(Context context) {
		DBOpenHelper.closeDb();
		File bak = getBakFile();
		bak.getParentFile().mkdirs();
		boolean ok = copy(context.getDatabasePath(DBOpenHelper.DB_NAME), bak);
		Toast.makeText(context, ok ? "备份成功" : "备份失败", Toast.LENGTH_SHORT).show();
	}

	public static void restoreData(Context context) {
		DBOpenHelper.closeDb();
		boolean ok = copy(getBakFile(), context.getDatabasePath(DBOpenHelper.DB_NAME));
		Toast.makeText(context, ok ? "恢复成功" : "恢复失败", Toast.LENGTH_SHORT).show();
	}

	private static boolean copy(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
