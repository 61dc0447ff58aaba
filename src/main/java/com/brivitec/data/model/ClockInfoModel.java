package com.brivitec.data.model;

/**
 * A reminder. MWKDay holds the repeat days, bit 0 Monday to bit 6 Sunday; MTimeCount is the
 * minute of the day.
 */
public class ClockInfoModel {
	public int MId;
	public int MYear;
	public int MMonth;
	public int MDay;
	public int MHour;
	public int MMinite;
	public int MSecond;
	public int MTimeCount;
	public int MStatus;
	public int MShock;
	public int MType;
	public int MWKDay;
	public int MInterver;
	public int MSoundID;
	public int MClass;
	public String MSoundName;
	public String MTitle;
	public String MDes;
}
