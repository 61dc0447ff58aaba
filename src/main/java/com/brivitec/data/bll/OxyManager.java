/*
 * Stores a user's measurement records in the oxy table and answers range and band-count queries on
 * them. Dates and times are packed integers, mDate as yyyymmdd and mTime as hhmmss, which GetInfo
 * splits back into parts. Every public range and statistics method is a thin wrapper that picks a
 * measure index, a morning/afternoon filter and a time window. All of them go through getWhere,
 * which builds the shared where clause and its arguments in placeholder order. Writes bind values
 * from getArgs, which first recomputes the two derived columns, and the caller sets mId before
 * insert. With a null database each method returns null or -1, or does nothing.
 */
package com.brivitec.data.bll;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.StatModel;
import com.brivitec.data.sql.DatabaseCreater;

import java.util.ArrayList;

public class OxyManager {
	static String TAG="OxyManager";
	// Stat measures in the order High, Min, PJSpO2, MC, Pulse, with their four band cut points.
	private static final String[] mStatFields = { "mHighSpO2", "mMinSpO2", "mPJSpO2", "mMCPulse", "mPulse" };
	/**
	 * Row i holds the cuts for mStatFields[i]. getStat relies on both arrays keeping the same
	 * order and on each row having four ascending cuts.
	 */
	private static final int[][] mStatCuts = { { 90, 120, 140, 160 }, { 60, 80, 90, 100 },
			{ 70, 90, 110, 130 }, { 20, 40, 60, 80 }, { 50, 60, 100, 120 } };
	// Last minute of the day: the dates-only queries take whole days.
	private static final int DAYEND = 23 * 60 + 59;
	/**
	 * ap codes for getWhere: ALL adds no time-of-day filter, while AM and PM split the day at
	 * 120000.
	 */
	private static final int ALL = 0, AM = 1, PM = 2;

	/**
	 * Returns -1 without a database, otherwise the next mId to use, starting at 1.
	 */
	public static int GetMaxID(SQLiteDatabase db)
	{
		if (db==null)
		{
			return -1;
		}
		int mID=1;
		Cursor cursor=db.rawQuery("select max(mId) from "+ DatabaseCreater.mOxyTableName, null);
		if (cursor.moveToNext())
		{
			// On an empty table max() gives NULL, which getInt reads as 0, so the first id is 1 by
			// both paths.
			mID=cursor.getInt(0)+1;
		}
		cursor.close();
		return mID;
	}

	/**
	 * Also fills the date and time parts from mDate and mTime.
	 */
	private static OxyInfoModel GetInfo(Cursor cursor)
	{
		OxyInfoModel oInfo=new OxyInfoModel();
		oInfo.mId=cursor.getInt(cursor.getColumnIndex("mId"));
		oInfo.mUserID=cursor.getInt(cursor.getColumnIndex("mUserID"));
		oInfo.mHighSpO2=cursor.getInt(cursor.getColumnIndex("mHighSpO2"));
		oInfo.mMinSpO2=cursor.getInt(cursor.getColumnIndex("mMinSpO2"));
		oInfo.mPulse=cursor.getInt(cursor.getColumnIndex("mPulse"));
		oInfo.mPJSpO2=cursor.getInt(cursor.getColumnIndex("mPJSpO2"));
		oInfo.mMCPulse=cursor.getInt(cursor.getColumnIndex("mMCPulse"));
		oInfo.mDate=cursor.getInt(cursor.getColumnIndex("mDate"));
		oInfo.mTime=cursor.getInt(cursor.getColumnIndex("mTime"));
		oInfo.mWk=cursor.getInt(cursor.getColumnIndex("mWk"));
		oInfo.mType=cursor.getInt(cursor.getColumnIndex("mType"));
		oInfo.MTiWei=cursor.getInt(cursor.getColumnIndex("MTiWei"));
		oInfo.mTiWeiName=cursor.getString(cursor.getColumnIndex("mTiWeiName"));
		oInfo.MTestType=cursor.getInt(cursor.getColumnIndex("MTestType"));
		oInfo.mTestName=cursor.getString(cursor.getColumnIndex("mTestName"));
		oInfo.mState=cursor.getInt(cursor.getColumnIndex("mState"));
		oInfo.mDes=cursor.getString(cursor.getColumnIndex("mDes"));

		// Splits the packed values: mTime 143507 gives hour 14, minute 35, second 7 and mTimeCount
		// 875. mDate splits the same way into year, month and day.
		oInfo.mYear=oInfo.mDate/10000;
		oInfo.mMonth=(oInfo.mDate%10000)/100;
		oInfo.mDay=oInfo.mDate%100;
		oInfo.mHour=oInfo.mTime/10000;
		oInfo.mMinite=(oInfo.mTime%10000)/100;
		oInfo.mSecond=oInfo.mTime%100;
		oInfo.mTimeCount=oInfo.mHour*60+oInfo.mMinite;
		return oInfo;
	}

	/**
	 * Returns null only when db is null.
	 */
	private static ArrayList<OxyInfoModel> getList(SQLiteDatabase db,String sqlWhere,String[] args)
	{
		if (db==null)
		{
			return null;
		}
		ArrayList<OxyInfoModel> records=new ArrayList<OxyInfoModel>();
		// sqlWhere follows "where" raw, so callers put any order by into it. The values themselves
		// go through the ? placeholders.
		Cursor cursor=db.rawQuery("select * from "+DatabaseCreater.mOxyTableName+" where "+sqlWhere, args);
		while (cursor.moveToNext())
		{
			records.add(GetInfo(cursor));
		}
		cursor.close();
		return records;
	}

	public static OxyInfoModel getByID(int id,SQLiteDatabase db)
	{
		ArrayList<OxyInfoModel> records=getList(db,"mId=?",new String[] { String.valueOf(id) });
		// An empty result and a missing database both give null.
		return records==null||records.size()==0?null:records.get(0);
	}

	/**
	 * All records of the user, newest first.
	 */
	public static ArrayList<OxyInfoModel> getTopByUser(int userId,SQLiteDatabase db)
	{
		// mId breaks ties between records with the same date and time.
		return getList(db,"mUserID=? order by mDate desc,mTime desc,mId desc",
				new String[] { String.valueOf(userId) });
	}

	public static void deleteById(SQLiteDatabase db,int id)
	{
		if (db==null)
		{
			return;
		}
		db.execSQL("delete from "+DatabaseCreater.mOxyTableName+" where mId=?", new Object[] { id });
	}

	public static void deleteByUserId(SQLiteDatabase db,int userId)
	{
		if (db==null)
		{
			return;
		}
		db.execSQL("delete from "+DatabaseCreater.mOxyTableName+" where mUserID=?", new Object[] { userId });
	}

	public static void insert(OxyInfoModel oInfo,SQLiteDatabase db)
	{
		if (db==null)
		{
			return;
		}
		// Values bind by position, so this column list must match the order of getArgs. mId is
		// written from the model, not generated.
		db.execSQL("insert into "+DatabaseCreater.mOxyTableName+" (mUserID,mHighSpO2,mMinSpO2,mPulse"+
				",mPJSpO2,mMCPulse,mDate,mTime,mWk,mType,MTiWei,mTiWeiName,MTestType,mTestName,mState"+
				",mDes,mId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", getArgs(oInfo));
	}

	public static void update(OxyInfoModel oInfo,SQLiteDatabase db)
	{
		if (db==null)
		{
			return;
		}
		// mId lands on the where placeholder, so a model whose mId is not stored updates nothing.
		db.execSQL("update "+DatabaseCreater.mOxyTableName+" set mUserID=?,mHighSpO2=?,mMinSpO2=?"+
				",mPulse=?,mPJSpO2=?,mMCPulse=?,mDate=?,mTime=?,mWk=?,mType=?,MTiWei=?,mTiWeiName=?"+
				",MTestType=?,mTestName=?,mState=?,mDes=? where mId=?", getArgs(oInfo));
	}

	/**
	 * Sets the mean and pulse pressure from systolic and diastolic, then gives the values in the
	 * column order of insert and update, mId last.
	 */
	private static Object[] getArgs(OxyInfoModel oInfo)
	{
		// The division truncates: 120 and 80 give (120+160)/3 = 93 and a difference of 40. The
		// model itself is changed, so after insert or update the caller's object holds these
		// recomputed values.
		oInfo.mPJSpO2=(oInfo.mHighSpO2+2*oInfo.mMinSpO2)/3;
		oInfo.mMCPulse=oInfo.mHighSpO2-oInfo.mMinSpO2;
		return new Object[] { oInfo.mUserID, oInfo.mHighSpO2, oInfo.mMinSpO2, oInfo.mPulse,
				oInfo.mPJSpO2, oInfo.mMCPulse, oInfo.mDate, oInfo.mTime, oInfo.mWk, oInfo.mType,
				oInfo.MTiWei, oInfo.mTiWeiName, oInfo.MTestType, oInfo.mTestName, oInfo.mState,
				oInfo.mDes, oInfo.mId };
	}

	/**
	 * The user's records from startdate at minute stime to enddate at minute etime, both ends
	 * inclusive; ap AM keeps times before 12:00, PM the rest. Minutes become packed times, so the
	 * columns are compared with numbers: mTime >= hhmm00 and mTime <= hhmm59.
	 */
	private static String getWhere(int ap,int userId,int startdate,int stime,int enddate,int etime,ArrayList<String> args)
	{
		// Values are appended to args after anything the caller already added, in the same order
		// as the ? in the clause below.
		String s=String.valueOf(startdate), e=String.valueOf(enddate);
		// Minutes become hhmmss: stime 510 (8:30) gives 83000, and etime 1439 gives 235959, so the
		// end minute includes all of its seconds.
		String[] a={ String.valueOf(userId), s, s, String.valueOf(stime/60*10000+stime%60*100),
				e, e, String.valueOf(etime/60*10000+etime%60*100+59) };
		for (String v : a)
		{
			args.add(v);
		}
		// The start is bounded by a later date, or by the same date with a time at or after stime,
		// and the end is bounded the same way. stime therefore applies on startdate only, and the
		// days in between are included whole. A startdate after enddate matches nothing.
		String sqlWhere=" mUserID=? and (mDate>? or (mDate=? and mTime>=?))"+
				" and (mDate<? or (mDate=? and mTime<=?))";
		if (ap!=ALL)
		{
			// The noon placeholder comes last, matching the clause appended after the range.
			// 12:00:00 itself counts as PM.
			args.add("120000");
			sqlWhere+=ap==AM?" and mTime<?":" and mTime>=?";
		}
		return sqlWhere;
	}

	/**
	 * Oldest first.
	 */
	private static ArrayList<OxyInfoModel> getRange(int ap,int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		ArrayList<String> args=new ArrayList<String>();
		// mId breaks ties so that records at the same moment keep a fixed order.
		String sqlWhere=getWhere(ap,userId,startdate,stime,enddate,etime,args)+" order by mDate,mTime,mId";
		return getList(db,sqlWhere,args.toArray(new String[args.size()]));
	}

	/**
	 * One StatModel per band (0-4) that has records: the band is how many of the measure's four
	 * cut points are <= its value. Returns null only when db is null.
	 */
	private static ArrayList<StatModel> getStat(int field,int ap,int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		if (db==null)
		{
			return null;
		}
		ArrayList<String> args=new ArrayList<String>();
		String f=mStatFields[field];
		// The cut values go first in args because their four ? sit in the select list, ahead of
		// the where clause's placeholders.
		for (int cut : mStatCuts[field])
		{
			args.add(String.valueOf(cut));
		}
		String sqlWhere=getWhere(ap,userId,startdate,stime,enddate,etime,args);
		// Each comparison is 1 or 0 in SQLite, so the sum is the band. With cuts 90, 120, 140,
		// 160, a value of 130 passes 90 and 120 and lands in band 2; 160 gives 4, and anything
		// below 90 gives 0. Bands with no records produce no row.
		Cursor cursor=db.rawQuery("select ("+f+">=?)+("+f+">=?)+("+f+">=?)+("+f+">=?) as band,count(*) from "+
				DatabaseCreater.mOxyTableName+" where "+sqlWhere+" group by band order by band",
				args.toArray(new String[args.size()]));
		ArrayList<StatModel> records=new ArrayList<StatModel>();
		while (cursor.moveToNext())
		{
			StatModel m=new StatModel();
			// mType holds the band number from 0 to 4, and mCount the number of records in that
			// band.
			m.mType=cursor.getInt(0);
			m.mCount=cursor.getInt(1);
			records.add(m);
		}
		cursor.close();
		return records;
	}

	public static ArrayList<OxyInfoModel> getByUserAndDates(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		// The dates-only overloads cover whole days, from minute 0 on startdate to DAYEND on
		// enddate; getWhere turns these into 000000 and 235959.
		return getRange(ALL,userId,startdate,0,enddate,DAYEND,db);
	}

	/**
	 * stime and etime are minutes of the day, applied only on startdate and enddate respectively.
	 */
	public static ArrayList<OxyInfoModel> getByUserAndDates(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getRange(ALL,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Same window, kept to times before 120000.
	 */
	public static ArrayList<OxyInfoModel> getByUserAndDatesAM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getRange(AM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<OxyInfoModel> getByUserAndDatesAM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getRange(AM,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Same window, kept to times from 120000 on.
	 */
	public static ArrayList<OxyInfoModel> getByUserAndDatesPM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getRange(PM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<OxyInfoModel> getByUserAndDatesPM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getRange(PM,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Index 0 is mHighSpO2. All 30 statistics wrappers differ only in the measure index (0-4), the
	 * ap filter, and whether a time window is given.
	 */
	public static ArrayList<StatModel> getStatHighTypeByUserAndDates(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(0,ALL,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatHighTypeByUserAndDates(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(0,ALL,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatHighTypeByUserAndDatesAM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(0,AM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatHighTypeByUserAndDatesAM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(0,AM,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatHighTypeByUserAndDatesPM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(0,PM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatHighTypeByUserAndDatesPM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(0,PM,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Index 1 is mMinSpO2, with cuts 60, 80, 90, 100.
	 */
	public static ArrayList<StatModel> getStatMinTypeByUserAndDates(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(1,ALL,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatMinTypeByUserAndDates(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(1,ALL,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatMinTypeByUserAndDatesAM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(1,AM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatMinTypeByUserAndDatesAM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(1,AM,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatMinTypeByUserAndDatesPM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(1,PM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatMinTypeByUserAndDatesPM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(1,PM,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Index 2 is mPJSpO2, the value getArgs derives; its cuts are 70, 90, 110, 130.
	 */
	public static ArrayList<StatModel> getStatPJSpO2TypeByUserAndDates(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(2,ALL,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatPJSpO2TypeByUserAndDates(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(2,ALL,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatPJSpO2TypeByUserAndDatesAM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(2,AM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatPJSpO2TypeByUserAndDatesAM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(2,AM,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatPJSpO2TypeByUserAndDatesPM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(2,PM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatPJSpO2TypeByUserAndDatesPM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(2,PM,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Index 3 is mMCPulse, also derived in getArgs; its cuts are 20, 40, 60, 80.
	 */
	public static ArrayList<StatModel> getStatMCTypeByUserAndDates(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(3,ALL,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatMCTypeByUserAndDates(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(3,ALL,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatMCTypeByUserAndDatesAM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(3,AM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatMCTypeByUserAndDatesAM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(3,AM,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatMCTypeByUserAndDatesPM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(3,PM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatMCTypeByUserAndDatesPM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(3,PM,userId,startdate,stime,enddate,etime,db);
	}

	/**
	 * Index 4 is mPulse, with cuts 50, 60, 100, 120.
	 */
	public static ArrayList<StatModel> getStatPulseTypeByUserAndDates(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(4,ALL,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatPulseTypeByUserAndDates(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(4,ALL,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatPulseTypeByUserAndDatesAM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(4,AM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatPulseTypeByUserAndDatesAM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(4,AM,userId,startdate,stime,enddate,etime,db);
	}

	public static ArrayList<StatModel> getStatPulseTypeByUserAndDatesPM(int userId,int startdate,int enddate,SQLiteDatabase db)
	{
		return getStat(4,PM,userId,startdate,0,enddate,DAYEND,db);
	}

	public static ArrayList<StatModel> getStatPulseTypeByUserAndDatesPM(int userId,int startdate,int stime,int enddate,int etime,SQLiteDatabase db)
	{
		return getStat(4,PM,userId,startdate,stime,enddate,etime,db);
	}
}
