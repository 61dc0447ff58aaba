package com.brivitec.data.model;

/**
 * A day with a 0-based month, as Calendar gives it, and an optional time.
 */
public class DayModel {
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mHour;
	public int mMin;
}
