package com.brivitec.data.model;

/**
 * A row of a settings list: mID picks the action, mImgId is an icon or a colour.
 */
public class SiteModel {
	public int mID;
	public int mImgId;
	public String mTitle;
	public String mInfo;
	public String mRemark;
}
