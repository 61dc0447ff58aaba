/*
 * Reads and writes rows of the user table named by DatabaseCreater.mUserTableName, turning each
 * row into a UserInfoModel and back. Every public method takes an already opened SQLiteDatabase
 * and, when it is null, does nothing or returns null or -1. The query methods share getArrayList
 * and GetInfo to turn a cursor into models, and they close each cursor they get back. Dates are
 * stored as one integer built as year*10000+month*100+day, and the Calendar and year/month/day
 * overloads reduce to that integer before querying. insert hands off to update when a row with the
 * same mId already exists, so it works as an insert-or-update.
 */
package com.brivitec.data.bll;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DatabaseCreater;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInfoManager {
	/**
	 * Tag used for every Log call in this class.
	 */
	static String TAG="UserInfoManager";
	/**
	 * Gives the next free id as the largest stored mId plus one, e.g. a stored maximum of 7 gives
	 * 8, so a caller can fill mId before insert. It returns -1 only when db is null.
	 */
	public static int GetMaxID(SQLiteDatabase db)
	{
		if (db==null)
		{
			return -1;
		}
			int mID=1;
		 
			 Cursor cursor=db.rawQuery(
					 "select max(mId) from "+ DatabaseCreater.mUserTableName +" "
					 , null);
			 if (cursor!=null)
			 {
				 if (cursor.moveToNext())
				 {
					 mID=cursor.getInt(0);
					 // A negative maximum is clamped to 0, so the result is at least 1 whenever a
					 // row is read.
					 if (mID<0)	{mID=0;}
					 mID=mID+1;
				 }
				  
				 cursor.close();
			 }
		 return mID;
	}
	 
	 
	
	/**
	 * Builds models from every remaining row and closes the cursor. A null cursor gives an empty
	 * list, not null.
	 */
	private static ArrayList<UserInfoModel> getArrayList(Cursor cursor)
	{
		 ArrayList<UserInfoModel> records =new ArrayList<UserInfoModel>( );
	    if (cursor!=null)
	    {
	    	  while(cursor.moveToNext()){
	    		     UserInfoModel oInfo=GetInfo(cursor);
	    		     // Adding at index 0 reverses the cursor order, so queries sorted by mDate
	    		     // desc come back with the oldest mDate first in the list.
	    		     records.add(0,oInfo);
			    }
	    	  cursor.close();
	    	  return records;
	    }else
	    {
	    	return records;
	    }
	}
	
	

	/**
	 * Returns the rows whose mState is 0, in reverse of the order the database returned them.
	 */
	public static ArrayList<UserInfoModel> getAllNoUpdata(SQLiteDatabase db)
	{
		
	    ArrayList<UserInfoModel> records=null;
		if (db==null)
		{
			return records;
		}

		  Cursor cursor=db.rawQuery(
				 "select * from "+DatabaseCreater.mUserTableName+" where mState=0 "
				 , null);
		  records=getArrayList(cursor);
	    return records;
	}
	 
	
	/**
	 * Returns every row; because of getArrayList the list ends up in ascending mDate order.
	 */
	public static ArrayList<UserInfoModel> getAll(SQLiteDatabase db)
	{
		
	    ArrayList<UserInfoModel> records=null;
		if (db==null)
		{
			return records;
		}
		 
		  Cursor cursor=db.rawQuery(
				 "select * from "+DatabaseCreater.mUserTableName+" order by mDate desc "
				 , null);
		  records=getArrayList(cursor);
	    return records;
	}
	
	
	/**
	 * Filters on mGroupID; gid is an int, so concatenating it into the SQL always yields a number.
	 */
	public static ArrayList<UserInfoModel> getByGroup(SQLiteDatabase db, int gid)
	{
		
	    ArrayList<UserInfoModel> records=null;
		if (db==null)
		{
			return records;
		}

		 Cursor cursor=db.rawQuery(
				 "select * from "+DatabaseCreater.mUserTableName+"  where mGroupID="+gid +" order by mDate desc "
				 , null);
		 records=getArrayList(cursor);
	    return records;
	}
	
	/**
	 * Matches user names that start with Key or contain it; "ab" matches both "abc" and "xaby".
	 * Key is passed as a bound argument, so its characters are not parsed as SQL.
	 */
	public static ArrayList<UserInfoModel> getByKey(SQLiteDatabase db,String Key)
	{
		
	    ArrayList<UserInfoModel> records=null;
		if (db==null)
		{
			return records;
		}
	 

		 Cursor cursor=db.rawQuery(
				 "select * from "+DatabaseCreater.mUserTableName+
				 "  where  mUserName like ? or mUserName like ? or mUserName like ?   "
				 , new String[] { Key+"%", "%"+Key+"%", Key+"%" });
		 records=getArrayList(cursor);
	    return records;
	}
	/**
	 * Returns the first row whose mUserName equals name exactly, or null when there is none.
	 */
	public static UserInfoModel getByName(SQLiteDatabase db,String name)
	{
		
	    UserInfoModel record=null;
		if (db==null)
		{
			return record;
		}
	 

		 Cursor cursor=db.rawQuery(
				 "select * from "+DatabaseCreater.mUserTableName+
				 "  where  mUserName =?   "
				 , new String[] { String.valueOf(name) });
		 if (cursor!=null)
		 {
			 if (cursor.moveToNext())
			 {
				 record=GetInfo(cursor);
			 }
			 cursor.close();
		 }
	    return record;
	}
	/**
	 * Returns rows with mDate on or after date, inclusive of date itself.
	 */
	public static   ArrayList<UserInfoModel> getStartDate(int date,SQLiteDatabase db)
	{
	
	    ArrayList<UserInfoModel> records=null;
		if (db==null)
		{
			return records;
		}
	 
		 Cursor cursor=db.rawQuery(
				 "select * from "+DatabaseCreater.mUserTableName+" " +
				 "where mDate >="+date+" " +
				 "order by mDate desc "
				 , null);
		 records=getArrayList(cursor);
	    return records;
	}

	/**
	 * Copies one row into a new model, finding each column by name. The cursor must already be on
	 * a row, and the query must have selected all of these columns, as the select * queries here
	 * do.
	 */
	private static UserInfoModel GetInfo(Cursor cursor)
	{
		 UserInfoModel oInfo=new UserInfoModel();
		 
		 int index=0;
		 index=cursor.getColumnIndex("mId");
		 oInfo.mId=cursor.getInt(index);
		 index=cursor.getColumnIndex("mDate");
		 oInfo.mDate=cursor.getInt(index);
		 index=cursor.getColumnIndex("mGroupID");
		 oInfo.mGroupID=cursor.getInt(index);
		 index=cursor.getColumnIndex("mState");
		 oInfo.mState=cursor.getInt(index);
		 index=cursor.getColumnIndex("mUserSex");
		 oInfo.mUserSex=cursor.getInt(index);
		 index=cursor.getColumnIndex("mUserAge");
		 oInfo.mUserAge=cursor.getInt(index);
		 index=cursor.getColumnIndex("mCreateUserID");
		 oInfo.mCreateUserID=cursor.getInt(index);
		 index=cursor.getColumnIndex("mUsereducation");
		 oInfo.mUsereducation=cursor.getInt(index);
		 index=cursor.getColumnIndex("mUserKg");
		 oInfo.mUserKg=cursor.getInt(index);
		 
		 index=cursor.getColumnIndex("mUserhistory");
		 oInfo.mUserhistory=cursor.getString(index);
		 index=cursor.getColumnIndex("mRemark");
		 oInfo.mRemark=cursor.getString(index);
		 index=cursor.getColumnIndex("mUsersituation");
		 oInfo.mUsersituation=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserOffece");
		 oInfo.mUserOffece=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserEmail");
		 oInfo.mUserEmail=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserPhone");
		 oInfo.mUserPhone=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserAddr");
		 oInfo.mUserAddr=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserPwd");
		 oInfo.mUserPwd=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserName");
		 oInfo.mUserName=cursor.getString(index);
		 index=cursor.getColumnIndex("mUserCode");
		 oInfo.mUserCode=cursor.getString(index);
		 
		 index=cursor.getColumnIndex("mUserHigh");
		 oInfo.mUserHigh=cursor.getInt(index);
		 
		 index=cursor.getColumnIndex("mUserKg");
		 oInfo.mUserKg=cursor.getInt(index);
		 
		 return oInfo;
	}
	
	/**
	 * Returns the row with the given mId, or null when db is null or no row matches.
	 */
	public static UserInfoModel getByID(int id,SQLiteDatabase db)
	{
		
		UserInfoModel info=null;
	    if (db==null)
	    {
	    	return info;
	    }
	    String sql="select * from  "+DatabaseCreater.mUserTableName+"  where mId ="+id
			 +" ";
	    Cursor cursor=db.rawQuery(sql , null);
		if (cursor!=null)
		{
			if (cursor.moveToNext())
			{
			    info=GetInfo(cursor);
			}
			cursor.close();
		}
	  return info;
	}
	/**
	 * Calendar.MONTH counts from 0, and that value is passed on unchanged into the date integer.
	 */
	public static  UserInfoModel getByDate(Calendar calendar,SQLiteDatabase db)
	{
	
		int  year=calendar.get(Calendar.YEAR);
		int  month=calendar.get(Calendar.MONTH);
		int  day=calendar.get(Calendar.DATE);
		
		return getByDate(year,month,day,db);
	}
	 
	public static  UserInfoModel getByDate(int year,int month,int day,SQLiteDatabase db)
	{
		// Packs the parts into one integer, e.g. year 1, month 2, day 3 gives 10000+200+3 = 10203,
		// which keeps numeric order equal to date order while month and day stay below 100.
		int date=year*10000+month*100+day;
		
		return getByDate(date,db);
	}
	
	/**
	 * Only the first row with exactly this date is returned; any others on the same date are
	 * ignored.
	 */
	public static  UserInfoModel getByDate(int date,SQLiteDatabase db)
	{
		
		UserInfoModel info=null;
	    if (db==null)
	    {
	    	return info;
	    }
	     
	    String sql="select * from  "+DatabaseCreater.mUserTableName+"  where mDate =" + date 
			 +" ";
	    Cursor cursor=db.rawQuery(sql , null);
		if (cursor!=null)
		{
			if (cursor.moveToNext())
			{
			    info=GetInfo(cursor);
			}
			cursor.close();
		}
	  return info;
	}
	
	/**
	 * Both ends come from the calendars in the same way as the single-date overload, including the
	 * 0-based month.
	 */
	public static  ArrayList<UserInfoModel> getByDate(Calendar calendar,Calendar endcalendar,SQLiteDatabase db)
	{
	 
		int  year=calendar.get(Calendar.YEAR);
		int  month=calendar.get(Calendar.MONTH);
		int  day=calendar.get(Calendar.DATE);
		int  endyear=endcalendar.get(Calendar.YEAR);
		int  endmonth=endcalendar.get(Calendar.MONTH);
		int  endday=endcalendar.get(Calendar.DATE);
		
		return getByDate(year,month,day,endyear,endmonth,endday,db);
	}
	
	public static  ArrayList<UserInfoModel> getByDate(int year,int month,int day,int endyear,int endmonth,int endday,SQLiteDatabase db)
	{
		int startdate=year*10000+month*100+day;
		int endDate=endyear*10000+endmonth*100+endday;

		return getByDate(startdate,endDate,db);
	}
	
	/**
	 * Both bounds are inclusive. The result is null when db is null or no cursor comes back, and
	 * otherwise a list, possibly empty.
	 */
	public static  ArrayList<UserInfoModel> getByDate(int startdate,int endDate,SQLiteDatabase db)
	{
		   
		ArrayList<UserInfoModel> info=null;
		    if (db==null)
		    {
		    	return info;
		    }
		     
		    String sql="select * from  "+DatabaseCreater.mUserTableName+"  where mDate >=" + startdate
				 +" and  mDate<="+  endDate +" " +
						"order by mDate desc ";
				  
				    Cursor cursor=db.rawQuery(sql , null);
		    if (cursor!=null)
		    {
		    	info=getArrayList(cursor);
		    }
		  return info;
	}
	
	 

	 /**
	  * Rewrites every column of the row whose mId equals oInfo.mId. If no such row exists, nothing
	  * is written.
	  */
	 public static void update(UserInfoModel oInfo,SQLiteDatabase db)
	    {
		    if (db==null)
			{
				return ;
			}
		 
		    String sql="select * from  "+DatabaseCreater.mUserTableName+"  where   " +
				 "mId = " +   oInfo.mId   ;
			Cursor cursor=db.rawQuery(sql , null);
			if (cursor!=null)
			{
				
				 if (cursor.moveToNext())
				 {		
					 
					    // The values must stay in the same order as the placeholders in the SQL
					    // below, with mId last for the where clause.
					    Object[] args = new Object[] { oInfo.mDate ,oInfo.mGroupID  ,oInfo.mState ,   oInfo.mRemark ,
								   oInfo.mUserCode ,  oInfo.mUserName,oInfo.mUserPwd  ,    oInfo.mUserSex, oInfo.mUserAge ,
								   oInfo.mUserAddr , oInfo.mUserPhone  , oInfo.mCreateUserID ,oInfo.mUserEmail,oInfo.mUserOffece,
								   oInfo.mUsereducation,  oInfo.mUserhistory, oInfo.mUsersituation,
								   oInfo.mUserKg ,oInfo.mUserHigh,
								   oInfo.mId };  
						db.execSQL(" update  "+ DatabaseCreater.mUserTableName +" "+
								" set  mDate=? " +
								",mGroupID =?" +
								",mState=? " +
								",mRemark=? " +
								",mUserCode=? " +
								",mUserName=? " +
								",mUserPwd=? " +
								",mUserSex=? " +
								",mUserAge=? " +
								",mUserAddr=? " +
								",mUserPhone=? " +
								",mCreateUserID=? " +
								",mUserEmail=? " +
								",mUserOffece=? " +
								",mUsereducation=? " +
								",mUserhistory=? " +
								",mUsersituation =?" +
								",mUserKg=?" +
								",mUserHigh=? " +
								
								" where mId=? " , args);
						// Logged at error level even though it reports success.
						Log.e(TAG, "insert update success");
				 }
				 
				 cursor.close();
			} 
	    }
	 
	    /**
	     * Removes every row with a positive mId. Any exception is logged and swallowed, so the
	     * caller gets no failure signal.
	     */
	    public static void delete(SQLiteDatabase db)
	    {
		    if (db==null)
			{
				return ;
			}
		  
			try {
				db.execSQL(" delete from   "+  DatabaseCreater.mUserTableName +
						" where mId>0 " );	
			} catch (Exception e) {
				Log.e(TAG, "delet  is error ");
			}
			
			
	    }
	    /**
	     * A null or empty sqlWhere deletes the whole table. Otherwise the text is appended after
	     * "where" exactly as given.
	     */
	    public static void delete(SQLiteDatabase db,String sqlWhere)
	    {
		    if (db==null)
			{
				return ;
			}
		    try {
				if (sqlWhere==null||sqlWhere.equals(""))
				{
					db.execSQL(" delete from   "+  DatabaseCreater.mUserTableName  );	
				}else
				{
					db.execSQL(" delete from   "+  DatabaseCreater.mUserTableName +
							" where "+sqlWhere );	
				}
				
			} catch (Exception e) {
				Log.e(TAG, "delet  is error ");
			}
			
			
	    }
	    
	    /**
	     * Deletes the single row with this id. Failures are only logged.
	     */
	    public static void deleteById(SQLiteDatabase db,int id)
	    {
		    if (db==null)
			{
				return ;
			}
		  
			try {
				db.execSQL(" delete from   "+  DatabaseCreater.mUserTableName +
						" where mId = "+id+ " " );	
			} catch (Exception e) {
				Log.e(TAG, "delet  is error ");
			}
	    }
	    
	    /**
	     * Writes oInfo with its own mId, so the caller must pick the id, for example from
	     * GetMaxID.
	     */
	    public static void insert(UserInfoModel oInfo,SQLiteDatabase db)
	    {
		    if (db==null)
			{
				return ;
			}
		 
		    String sql="select * from  "+DatabaseCreater.mUserTableName+"  where   " +
				 "mId = " +    oInfo.mId   ;
			Cursor cursor=db.rawQuery(sql , null);
			// The cursor is closed before delegating, because update runs its own lookup of the
			// same row.
			if (cursor!=null&&cursor.moveToNext())
			{
				cursor.close();
				update( oInfo,db);
			}else 
			{

					    // Twenty values, matching the twenty named columns and placeholders below
					    // one for one, starting with mId.
					    Object[] args = new Object[] { oInfo.mId, oInfo.mDate ,oInfo.mGroupID  ,oInfo.mState ,   oInfo.mRemark ,
								   oInfo.mUserCode ,  oInfo.mUserName,oInfo.mUserPwd  ,    oInfo.mUserSex, oInfo.mUserAge ,
								   oInfo.mUserAddr , oInfo.mUserPhone  , oInfo.mCreateUserID ,oInfo.mUserEmail,oInfo.mUserOffece,
								   oInfo.mUsereducation,  oInfo.mUserhistory, oInfo.mUsersituation,
								   oInfo.mUserKg ,oInfo.mUserHigh
								   };
		    		db.execSQL("insert into  "+ DatabaseCreater.mUserTableName +" " +
		    				" (mId " +
		    				",mDate" +
		    				",mGroupID" +
		    				",mState" +
		    				",mRemark" +
		    				",mUserCode" +
		    				",mUserName" +
		    				",mUserPwd" +
		    				",mUserSex" +
		    				",mUserAge" +
		    				",mUserAddr" +
		    				",mUserPhone" +
		    				",mCreateUserID" +
		    				",mUserEmail" +
		    				",mUserOffece" +
		    				",mUsereducation" +
		    				",mUserhistory" +
		    				",mUsersituation" +
		    				",mUserKg" +
		    				",mUserHigh" +
						" ) values " +
									"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",args); 
					Log.e(TAG, "insert  success");
					// In this branch the cursor may still be open after a lookup that found no
					// row, so it is closed here.
					if (cursor!=null)
					{
						cursor.close();
					}
				 
			}
	    }
	 
}
