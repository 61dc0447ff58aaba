/*
 * Stores reminders in the clock table and maps each row to a ClockInfoModel field by field. Every
 * method accepts a null database and then returns -1, null or an empty list, or does nothing. The
 * caller chooses ids: getMaxID gives one past the highest MId, and insert writes that MId
 * explicitly. Writes share a single argument order from getArgs.
 */
package com.brivitec.data.bll;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.sql.DatabaseCreater;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockInfoManager {

	public static int getMaxID(SQLiteDatabase db)
	{
		if (db == null)
		{
			return -1;
		}
		// 1 is the fallback. On an empty table max() yields one row holding NULL, which getInt
		// reads as 0, so an empty table also gives 1.
		int mID = 1;
		Cursor cursor = db.rawQuery("select max(MId) from " + DatabaseCreater.mClockTableName, null);
		if (cursor.moveToNext())
		{
			mID = cursor.getInt(0) + 1;
		}
		cursor.close();
		return mID;
	}

	/**
	 * Columns are looked up by name, so the query must select all of them; select * below does
	 * that.
	 */
	private static ClockInfoModel GetInfo(Cursor cursor)
	{
		ClockInfoModel oInfo = new ClockInfoModel();
		oInfo.MId = cursor.getInt(cursor.getColumnIndex("MId"));
		oInfo.MYear = cursor.getInt(cursor.getColumnIndex("MYear"));
		oInfo.MMonth = cursor.getInt(cursor.getColumnIndex("MMonth"));
		oInfo.MDay = cursor.getInt(cursor.getColumnIndex("MDay"));
		oInfo.MHour = cursor.getInt(cursor.getColumnIndex("MHour"));
		oInfo.MMinite = cursor.getInt(cursor.getColumnIndex("MMinite"));
		oInfo.MSecond = cursor.getInt(cursor.getColumnIndex("MSecond"));
		oInfo.MTimeCount = cursor.getInt(cursor.getColumnIndex("MTimeCount"));
		oInfo.MStatus = cursor.getInt(cursor.getColumnIndex("MStatus"));
		oInfo.MShock = cursor.getInt(cursor.getColumnIndex("MShock"));
		oInfo.MType = cursor.getInt(cursor.getColumnIndex("MType"));
		oInfo.MWKDay = cursor.getInt(cursor.getColumnIndex("MWKDay"));
		oInfo.MInterver = cursor.getInt(cursor.getColumnIndex("MInterver"));
		oInfo.MSoundID = cursor.getInt(cursor.getColumnIndex("MSoundID"));
		oInfo.MClass = cursor.getInt(cursor.getColumnIndex("MClass"));
		oInfo.MSoundName = cursor.getString(cursor.getColumnIndex("MSoundName"));
		oInfo.MTitle = cursor.getString(cursor.getColumnIndex("MTitle"));
		oInfo.MDes = cursor.getString(cursor.getColumnIndex("MDes"));
		return oInfo;
	}

	/**
	 * where is appended raw after "where" and may carry an order by. Only the first matching row
	 * is kept, and null is returned when none match.
	 */
	private static ClockInfoModel getOne(SQLiteDatabase db, String where, String[] args)
	{
		ClockInfoModel info = null;
		if (db == null)
		{
			return info;
		}
		Cursor cursor = db.rawQuery("select * from " + DatabaseCreater.mClockTableName + " where " + where, args);
		if (cursor.moveToNext())
		{
			info = GetInfo(cursor);
		}
		cursor.close();
		return info;
	}

	public static ClockInfoModel getByID(int id, SQLiteDatabase db)
	{
		return getOne(db, "MId=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Every reminder, by minute of the day.
	 */
	public static ArrayList<ClockInfoModel> getAll(SQLiteDatabase db)
	{
		ArrayList<ClockInfoModel> items = new ArrayList<ClockInfoModel>();
		if (db == null)
		{
			return items;
		}
		// Ordering by MId after MTimeCount keeps the order stable when two reminders share the
		// same minute.
		Cursor cursor = db.rawQuery("select * from " + DatabaseCreater.mClockTableName + " order by MTimeCount,MId", null);
		while (cursor.moveToNext())
		{
			items.add(GetInfo(cursor));
		}
		cursor.close();
		return items;
	}

	/**
	 * The reminder set for this hour and minute, a switched-on one before others, or null.
	 */
	public static ClockInfoModel getCuuren(SQLiteDatabase db, int hour, int minite)
	{
		return getOne(db, "MHour=? and MMinite=? order by MStatus desc,MId",
				new String[] { String.valueOf(hour), String.valueOf(minite) });
	}

	/**
	 * Switches off every one-time reminder (MWKDay 0) whose date and time are already past.
	 */
	public static void backCurren(SQLiteDatabase db)
	{
		if (db == null)
		{
			return;
		}
		Calendar c = Calendar.getInstance();
		// Packs now into digit groups of year, month, day, hour, minute and second. For example,
		// month 5 (0-based), day 3 at 15:04:09 puts 0503150409 after the year digits. The L
		// suffixes keep the arithmetic in long, because the packed value is beyond the int range.
		long now = (c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DATE)) * 1000000L
				+ c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
		// The same packing is applied in SQL to each row's fields, so a row is switched off when
		// its packed date and time is smaller than now's. Only MWKDay 0 rows are touched;
		// repeating reminders keep their status.
		db.execSQL("update " + DatabaseCreater.mClockTableName + " set MStatus=0 where MWKDay=0"
				+ " and (MYear*10000+MMonth*100+MDay)*1000000+MHour*10000+MMinite*100+MSecond<?",
				new Object[] { now });
	}

	/**
	 * MId is bound last and must already be set, for example from getMaxID.
	 */
	public static void insert(ClockInfoModel oInfo, SQLiteDatabase db)
	{
		if (db == null)
		{
			return;
		}
		db.execSQL("insert into " + DatabaseCreater.mClockTableName + " (MYear,MMonth,MDay,MHour,MMinite"
				+ ",MSecond,MTimeCount,MStatus,MShock,MType,MWKDay,MInterver,MSoundID,MClass,MSoundName"
				+ ",MTitle,MDes,MId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", getArgs(oInfo));
	}

	public static void update(ClockInfoModel oInfo, SQLiteDatabase db)
	{
		if (db == null)
		{
			return;
		}
		db.execSQL("update " + DatabaseCreater.mClockTableName + " set MYear=?,MMonth=?,MDay=?,MHour=?"
				+ ",MMinite=?,MSecond=?,MTimeCount=?,MStatus=?,MShock=?,MType=?,MWKDay=?,MInterver=?"
				+ ",MSoundID=?,MClass=?,MSoundName=?,MTitle=?,MDes=? where MId=?", getArgs(oInfo));
	}

	/**
	 * Same order as the column lists of insert and update, MId last.
	 */
	private static Object[] getArgs(ClockInfoModel oInfo)
	{
		return new Object[] { oInfo.MYear, oInfo.MMonth, oInfo.MDay, oInfo.MHour, oInfo.MMinite,
				oInfo.MSecond, oInfo.MTimeCount, oInfo.MStatus, oInfo.MShock, oInfo.MType, oInfo.MWKDay,
				oInfo.MInterver, oInfo.MSoundID, oInfo.MClass, oInfo.MSoundName, oInfo.MTitle, oInfo.MDes,
				oInfo.MId };
	}
}
