/*
 * Reads and writes recording periods in the worktime table through the shared database handle.
 * getAll copies every row into a WorkTimeModel in start order, and insert adds one row from a
 * model's four date and time fields.
 */
package com.brivitec.data.bll;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivitec.data.model.WorkTimeModel;
import com.brivitec.data.sql.DatabaseCreater;

import java.util.ArrayList;

public class WorkTimeManager {

	/**
	 * Oldest period first. Returns null only when db is null.
	 */
	public static ArrayList<WorkTimeModel> getAll(SQLiteDatabase db)
	{
		ArrayList<WorkTimeModel> records = null;
		if (db == null)
		{
			return records;
		}
		records = new ArrayList<WorkTimeModel>();
		// The id breaks ties between periods with the same start, so the order is the same on
		// every call.
		Cursor cursor = db.rawQuery("select * from " + DatabaseCreater.mWorkTimeTableName
				+ " order by mSetDate,mSetTime,mId", null);
		while (cursor.moveToNext())
		{
			WorkTimeModel oInfo = new WorkTimeModel();
			// Columns are found by name, so select * works whatever order they come in.
			oInfo.mId = cursor.getInt(cursor.getColumnIndex("mId"));
			oInfo.mSetDate = cursor.getInt(cursor.getColumnIndex("mSetDate"));
			oInfo.mSetTime = cursor.getInt(cursor.getColumnIndex("mSetTime"));
			oInfo.mEndDate = cursor.getInt(cursor.getColumnIndex("mEndDate"));
			oInfo.mEndTime = cursor.getInt(cursor.getColumnIndex("mEndTime"));
			records.add(oInfo);
		}
		cursor.close();
		return records;
	}

	public static void insert(WorkTimeModel oInfo, SQLiteDatabase db)
	{
		if (db == null)
		{
			return;
		}
		// mId is left out of the column list so SQLite gives the new row the next rowid.
		db.execSQL("insert into " + DatabaseCreater.mWorkTimeTableName + " (mSetDate,mSetTime,mEndDate,mEndTime)"
				+ " values (?,?,?,?)", new Object[] { oInfo.mSetDate, oInfo.mSetTime, oInfo.mEndDate, oInfo.mEndTime });
	}
}
