package com.brivitec.data.model;

/**
 * A recording period the monitor was programmed for: dates as year*10000 + month*100 + day with
 * a 0-based month, times as the minute of the day.
 */
public class WorkTimeModel {
	public int mId;
	public int mSetDate;
	public int mSetTime;
	public int mEndDate;
	public int mEndTime;
}
