package com.brivitec.data.model;

/**
 * One row of the user table; the column names are the field names. mStatus is not stored: the
 * screens use it to mark the current or ticked user.
 */
public class UserInfoModel {
	public int mId;
	public int mDate;
	public int mGroupID;
	public int mState;
	public String mRemark;
	public String mUserCode;
	public String mUserName;
	public String mUserPwd;
	public int mUserSex;
	public int mUserAge;
	public String mUserAddr;
	public String mUserPhone;
	public int mCreateUserID;
	public String mUserEmail;
	public String mUserOffece;
	public int mUsereducation;
	public String mUserhistory;
	public String mUsersituation;
	public int mUserKg;
	public int mUserHigh;

	public int mStatus;
}
