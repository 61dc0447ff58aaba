package com.brivitec.data.model;

/**
 * One blood-pressure record. mHighSpO2 is the systolic, mMinSpO2 the diastolic value, mPJSpO2 the
 * mean pressure and mMCPulse the pulse pressure. mDate is year*10000 + month*100 + day with a
 * 0-based month, mTime is hour*10000 + minute*100 + second.
 */
public class OxyInfoModel {
	public int mId;
	public int mUserID;
	public int mHighSpO2;
	public int mMinSpO2;
	public int mPulse;
	public int mPJSpO2;
	public int mMCPulse;
	public int mDate;
	public int mTime;
	public int mWk;
	public int mType;
	public int MTiWei;
	public String mTiWeiName;
	public int MTestType;
	public String mTestName;
	public int mState;
	public String mDes;

	// derived from mDate and mTime when a row is read
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mHour;
	public int mMinite;
	public int mSecond;
	public int mTimeCount;

	// screen state, not stored
	public int MStatus;
	public int mHighValue;
	public int mMinValue;
	public int mPulseValue;
	public int mPJValue;
	public int mMCValue;
	public int mDayIndex;
	public int mHighColor;
	public int mMinColor;
}
