/*
 * Keeps device settings and user profile fields in a SharedConfig store and shares one AppSite
 * through a static field. Every getter asks the store for a fixed string key and returns a fixed
 * default ("", 0 or false) when mSharedConfig is null. The version, update URLs, clock time and
 * XueYaAddr are also cached in fields, and each cached value is the default for its next store
 * read. The device id and line number come from TelephonyManager and are kept after the first
 * non-null lookup.
 */
package com.brivitec.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Calendar;

public class AppSite {
	//系统信息！！
	private static AppSite mInstance = null;
	/**
	 * Held only for the store lookup; the telephony getters use the context passed to them.
	 */
	private Context mContext = null;
	private SharedConfig mSharedConfig = null;
	/**
	 * Starts at 1, so getVer returns 1 until something stores "Ver".
	 */
	private int mVer = 1;
	/**
	 * Null means not yet looked up; both telephony lookups fill this and mPhoneNum together.
	 */
	private String mMei = null;
	private String mPhoneNum = null;
	/**
	 * These cached strings start empty and are the defaults for their store reads.
	 */
	private String mUpdateUrl = "";
	private String mUpdateBakUrl = "";
	private String mClockTime = "";
	private String mXueYaAddr = "";

	/**
	 * If SharedConfig.getInstance throws, mSharedConfig stays null and mInstance is not set here;
	 * getInstance still keeps the object, so every accessor then returns its default and every
	 * setter does nothing.
	 */
	public AppSite(Context context) {
        mContext = context;
        
        try {
        	mSharedConfig = SharedConfig.getInstance(mContext);
        	mInstance = this;
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
	/**
	 * The context matters only when no instance exists yet; later calls ignore it and return the
	 * existing object.
	 */
	public static AppSite getInstance(Context context) {
		if(mInstance==null) mInstance = new AppSite(context);
		return mInstance;
	}
	
	public void setUserID(int id){
		if(mSharedConfig!=null) mSharedConfig.setIntValue("UserID",id);
	}
	
	public int getUserID(){
		if(mSharedConfig!=null) return mSharedConfig.getIntValue("UserID", 0);
		return 0;
	}
	
	public void setGest(int id){
		if(mSharedConfig!=null) mSharedConfig.setIntValue("Gest",id);
	}
	
	public int getGest(){
		if(mSharedConfig!=null) return mSharedConfig.getIntValue("Gest", 0);
		return 0;
	}
	
	/**
	 * Writes both the field and the store, so getVer returns the new value even without a store.
	 */
	public void setVer(int ver) {
		this.mVer = ver;
		if(mSharedConfig!=null) mSharedConfig.setIntValue("Ver", this.mVer);
	}

	public int getVer() {
		// Uses the cached mVer as the default, so a missing "Ver" key leaves the last known value,
		// 1 on first use.
		if(mSharedConfig!=null) this.mVer = mSharedConfig.getIntValue("Ver", this.mVer);
		return mVer;
	}
	
	/**
	 * The lookup runs again on every call while getDeviceId keeps returning null; once it
	 * succeeds, the cached value is returned without querying TelephonyManager.
	 */
	public String getImei(Context context){
		if(this.mMei==null){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        if(tm!=null){
	            this.mMei = tm.getDeviceId();
	            this.mPhoneNum = tm.getLine1Number();
	        }
		}
		return this.mMei;
	}
	
	/**
	 * Tests only mPhoneNum, so a null line number triggers a new lookup that also overwrites mMei.
	 */
	public String getPhoneNum(Context context){
		if(this.mPhoneNum==null){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        if(tm!=null){
	            this.mMei = tm.getDeviceId();
	            this.mPhoneNum = tm.getLine1Number();
	        }
		}
		return this.mPhoneNum;
	}
	
	public void setUpdateUrl(String updateUrl) {
		this.mUpdateUrl = updateUrl;
		if(mSharedConfig!=null) mSharedConfig.setStringValue("UpdateUrl", updateUrl);
	}

	public String getUpdateUrl() {
		// Same caching as getVer: the store value wins, otherwise the last value set or read in
		// this process, "" at first.
		if(mSharedConfig!=null) this.mUpdateUrl = mSharedConfig.getStringValue("UpdateUrl", this.mUpdateUrl);
		return mUpdateUrl;
	}
	
	public void setUpdateBakUrl(String updateBakUrl) {
		this.mUpdateBakUrl = updateBakUrl;
		if(mSharedConfig!=null) mSharedConfig.setStringValue("UpdateBakUrl", updateBakUrl);
	}

	public String getUpdateBakUrl() {
		if(mSharedConfig!=null) this.mUpdateBakUrl = mSharedConfig.getStringValue("UpdateBakUrl", this.mUpdateBakUrl);
		return mUpdateBakUrl;
	}
	
	/**
	 * Compares only the day of the year. On the very first call the default is today, so it stores
	 * today and returns false. Example: stored 45, today 46, so it stores 46 and returns true, and
	 * later calls that day return false. The year is ignored, so day 46 of the next year also
	 * returns false.
	 */
	public boolean isUpdate(Context context){
		if(mSharedConfig!=null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			int lastday = mSharedConfig.getIntValue("lastupdate", day);
			if(lastday!=day){
				mSharedConfig.setIntValue("lastupdate", day);
				return true;
			}else{
				// Rewrites the same day so the key exists after the first call.
				mSharedConfig.setIntValue("lastupdate", day);
			}
		}
		return false;
	}
	
	public void setClockTime(String vlaue) {
		this.mClockTime = vlaue;
		if(mSharedConfig!=null) mSharedConfig.setStringValue("ClockTime", vlaue);
	}
	public String getClockTime() {
		if(mSharedConfig!=null) this.mClockTime = mSharedConfig.getStringValue("ClockTime", this.mClockTime);
		return mClockTime;
	}
	
	public void setXueYaAddr(String xueYaAddr) {
		this.mXueYaAddr = xueYaAddr;
		if(mSharedConfig!=null) mSharedConfig.setStringValue("XueYaAddr", xueYaAddr);
	}
	public String getXueYaAddr() {
		if(mSharedConfig!=null) this.mXueYaAddr = mSharedConfig.getStringValue("XueYaAddr", this.mXueYaAddr);
		return mXueYaAddr;
	}
	
	/**
	 * Read-then-write increment starting from 0, so the first call stores 1; nothing happens
	 * without a store.
	 */
	public void addUsingCount(){
		if(mSharedConfig!=null){
			int count = mSharedConfig.getIntValue("ucount", 0);
			mSharedConfig.setIntValue("ucount", count+1);
		}
	}
	
	/**
	 * Returns 1 when there is no store, but 0 when there is a store and addUsingCount was never
	 * called.
	 */
	public int getUsingCount(){
		if(mSharedConfig!=null){
			return mSharedConfig.getIntValue("ucount", 0);
		}
		return 1;
	}
	
	/**
	 * Flags are stored as ints, and only exactly 1 reads as true; a missing key reads as 0, so
	 * false.
	 */
	public boolean isAutoLogin(){
		boolean isautoLogin = false;
		if(mSharedConfig!=null){
			int value = mSharedConfig.getIntValue("isautologin", 0);
			if(value==1) isautoLogin = true;
		}
		return isautoLogin;
	}
	
	/**
	 * Writes 1 for true and 0 for false, matching the check in isAutoLogin.
	 */
	public void setIsAutoLogin(boolean isAuto){
		if(mSharedConfig!=null){
			if(isAuto){
				mSharedConfig.setIntValue("isautologin",1);
			}else{
				mSharedConfig.setIntValue("isautologin",0);
			}
		}
	}
	
	/**
	 * Same 1/0 scheme under "islogin"; false when no store exists.
	 */
	public boolean isLogin(){
		boolean isLogin = false;
		if(mSharedConfig!=null){
			int value = mSharedConfig.getIntValue("islogin", 0);
			if(value==1) isLogin = true;
		}
		return isLogin;
	}
	
	public void setIsLogin(boolean isLogin){
		if(mSharedConfig!=null){
			if(isLogin){
				mSharedConfig.setIntValue("islogin",1);
			}else{
				mSharedConfig.setIntValue("islogin",0);
			}
		}
	}
	
	/**
	 * Reads the key "isautorempwd", which setIsRemPwd also writes.
	 */
	public boolean isRemPwd(){
		boolean isremPwd = false;
		if(mSharedConfig!=null){
			int value = mSharedConfig.getIntValue("isautorempwd", 0);
			if(value==1) isremPwd = true;
		}
		return isremPwd;
	}
	
	public void setIsRemPwd(boolean isAuto){
		if(mSharedConfig!=null){
			if(isAuto){
				mSharedConfig.setIntValue("isautorempwd",1);
			}else{
				mSharedConfig.setIntValue("isautorempwd",0);
			}
		}
	}
	
    /**
     * The password string is stored and returned as given under "userpwd"; "" when absent or
     * without a store.
     */
    public String getUserPwd(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("userpwd","");
		return "";
    }
    
    public void setUserPwd(String pwd){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userpwd",pwd);
    }
    
    /**
     * The token key is "Token" with a capital T, and the getter and setter must use the same
     * spelling to share a value.
     */
    public String getToken(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("Token","");
		return "";
    }
    
    public void setToken(String Token){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("Token",Token);
    }
    
    /**
     * From here on, each profile field is a getter and setter pair over one string key, with "" as
     * the default and no caching in fields.
     */
    public String getUserNo(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("userno","");
		return "";
    }
    
    public void setUserNo(String userNo){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userno",userNo);
    }
    
    public String getUserCode(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("usercode","");
		return "";
    }
    
    public void setUserCode(String userCode){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("usercode",userCode);
    }
    
    public String getUserName(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("username","");
		return "";
    }
    
    public void setUserName(String userName){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("username",userName);
    }
    
    public String getUserPhone(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("userphone","");
		return "";
    }
    
    public void setUserPhone(String userPhone){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userphone",userPhone);
    }
    
    public String getUserEmail(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("useremail","");
		return "";
    }
    
    public void setUserEmail(String userEmail){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("useremail",userEmail);
    }
    
    public String getUserAddr(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("userAddr","");
		return "";
    }
    
    public void setUserAddr(String userAddr){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userAddr",userAddr);
    }
    
    /**
     * The key here is "UserAge", capitalised unlike most of its neighbours; keys match only with
     * the exact spelling.
     */
    public String getUserAge(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("UserAge","");
		return "";
    }
    
    public void setUserAge(String userage){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("UserAge",userage);
    }
    
    /**
     * The key keeps the spelling "userbrithday"; reads and writes must use it as it is.
     */
    public String getUserBrithday(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("userbrithday","");
		return "";
    }
    
    public void setUserBrithday(String userBrithday){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userbrithday",userBrithday);
    }
    
    public String getUserSex(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("usersex","");
		return "";
    }
    
    
    public void setUserSex(String userSex){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("usersex",userSex);
    }
    
    /**
     * Coordinates are kept as strings and are not parsed or range-checked here.
     */
    public String getUserLat(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("userlat","");
		return "";
    }
    
    public void setUserLat(String userLat){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userlat",userLat);
    }
    
	public String getUserLng(){
		if(mSharedConfig!=null) return mSharedConfig.getStringValue("userlng","");
		return "";
	}
    
    public void setUserLng(String userLng){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("userlng",userLng);
    }
    
    /**
     * The YueJing and PaiLuan values are plain strings; no date format is enforced or checked.
     */
    public String getYueJingStart(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("YueJingStart","");
		return "";
    }
    
    public void setYueJingStart(String value){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("YueJingStart",value);
    }
    
    public String getYueJingEnd(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("YueJingEnd","");
		return "";
    }
    
    public void setYueJingEnd(String value){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("YueJingEnd",value);
    }
    
    public String getPaiLuanStart(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("PaiLuanStart","");
		return "";
    }
    
    public void setPaiLuanStart(String value){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("PaiLuanStart",value);
    }
    
    public String getPaiLuanEnd(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("PaiLuanEnd","");
		return "";
    }
    
    public void setPaiLuanEnd(String value){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("PaiLuanEnd",value);
    }
    
    /**
     * Like the others, returns "" both when the key was never written and when no store exists.
     */
    public String getPaiLuanDay(){
    	if(mSharedConfig!=null) return mSharedConfig.getStringValue("PaiLuanDay","");
		return "";
    }
    
    public void setPaiLuanDay(String value){
    	if(mSharedConfig!=null) mSharedConfig.setStringValue("PaiLuanDay",value);
    }
    
}
