package com.app.soapp.activitys;

import android.database.sqlite.SQLiteDatabase;

import com.brivitec.data.model.ClockInfoModel;

/**
 * Whether a reminder rings on a given day.
 */
public class ClockHelper {
	public static SQLiteDatabase database = null;

	/**
	 * weekday is 1 Monday … 7 Sunday and tests bit weekday-1 of MWKDay. A one-time reminder
	 * (MWKDay 0) rings only on its own date; month is 0-based like MMonth.
	 */
	public static boolean isAlerm(ClockInfoModel clock, int year, int month, int day, int weekday) {
		if (clock.MWKDay == 0) {
			return clock.MYear == year && clock.MMonth == month && clock.MDay == day;
		}
		return ((clock.MWKDay >> (weekday - 1)) & 1) == 1;
	}
}
