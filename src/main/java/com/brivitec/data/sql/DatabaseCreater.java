/*
 * Creates the four tables the app stores its data in: users, blood-pressure readings, reminders
 * and recording periods. Each table's columns carry the same names as the public fields of its
 * model class, which is what lets the managers copy a row field by field. DBOpenHelper runs
 * createTable each time it opens the database.
 */
package com.brivitec.data.sql;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseCreater {
	/**
	 * Queries build their SQL by joining these names into the statement text, as WorkTimeManager
	 * does.
	 */
	public static String mUserTableName = "userinfo";
	public static String mOxyTableName = "oxyinfo";
	public static String mClockTableName = "clockinfo";
	public static String mWorkTimeTableName = "worktime";

	/**
	 * Safe to call on every start: existing tables are left as they are.
	 */
	public static void createTable(SQLiteDatabase db)
	{
		// An integer primary key stands for the rowid, so rows inserted without mId get a fresh
		// one.
		db.execSQL("create table if not exists " + mUserTableName + " (mId integer primary key" +
				",mDate integer,mGroupID integer,mState integer,mRemark text,mUserCode text" +
				",mUserName text,mUserPwd text,mUserSex integer,mUserAge integer,mUserAddr text" +
				",mUserPhone text,mCreateUserID integer,mUserEmail text,mUserOffece text" +
				",mUsereducation integer,mUserhistory text,mUsersituation text,mUserKg integer" +
				",mUserHigh integer)");
		db.execSQL("create table if not exists " + mOxyTableName + " (mId integer primary key" +
				",mUserID integer,mHighSpO2 integer,mMinSpO2 integer,mPulse integer,mPJSpO2 integer" +
				",mMCPulse integer,mDate integer,mTime integer,mWk integer,mType integer" +
				",MTiWei integer,mTiWeiName text,MTestType integer,mTestName text,mState integer" +
				",mDes text)");
		db.execSQL("create table if not exists " + mClockTableName + " (MId integer primary key" +
				",MYear integer,MMonth integer,MDay integer,MHour integer,MMinite integer" +
				",MSecond integer,MTimeCount integer,MStatus integer,MShock integer,MType integer" +
				",MWKDay integer,MInterver integer,MSoundID integer,MClass integer" +
				",MSoundName text,MTitle text,MDes text)");
		db.execSQL("create table if not exists " + mWorkTimeTableName + " (mId integer primary key" +
				",mSetDate integer,mSetTime integer,mEndDate integer,mEndTime integer)");
	}
}
