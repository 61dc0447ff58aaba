/*
 * Reads the current date and time from Calendar into a snapshot of plain fields, and moves
 * DayModel dates by whole days. The moves go through Calendar, so month and year rollovers, leap
 * years included, are handled. Each date step returns a new DayModel that keeps the source's hour
 * and minute and leaves the input unchanged.
 */
package com.brivitec.common;

import com.brivitec.data.model.DayModel;

import java.util.Calendar;

/**
 * The present moment (month 0-based, wk 1 = Monday ... 7 = Sunday, timeCount = minute of the day)
 * and date steps on DayModel that return a new model.
 */
public class DayInfo {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int wk;
	public int timeCount;
	public int second;
	public long now;

	public static DayInfo getInfo() {
		Calendar c = Calendar.getInstance();
		DayInfo info = new DayInfo();
		info.now = c.getTimeInMillis();
		info.year = c.get(Calendar.YEAR);
		info.month = c.get(Calendar.MONTH);
		info.day = c.get(Calendar.DAY_OF_MONTH);
		info.hour = c.get(Calendar.HOUR_OF_DAY);
		// Calendar counts Sunday as 1.
		info.wk = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// Minute of the day: 14:35 gives 14*60+35 = 875.
		info.timeCount = info.hour * 60 + c.get(Calendar.MINUTE);
		info.second = c.get(Calendar.SECOND);
		return info;
	}

	/**
	 * Pads to two digits: 7 gives "07", while 12 stays "12". Numbers with more digits are not cut.
	 */
	public static String getTime(int id) {
		if (id < 10)
			return "0" + id;
		return "" + id;
	}

	private static DayModel addDays(DayModel d, int days) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so the result depends only on the model's year,
		// month and day. mMonth is passed to Calendar as it is, so it must be 0-based.
		c.clear();
		c.set(d.mYear, d.mMonth, d.mDay);
		c.add(Calendar.DAY_OF_MONTH, days);
		DayModel r = new DayModel();
		r.mYear = c.get(Calendar.YEAR);
		r.mMonth = c.get(Calendar.MONTH);
		r.mDay = c.get(Calendar.DAY_OF_MONTH);
		r.mHour = d.mHour;
		r.mMin = d.mMin;
		return r;
	}

	public static DayModel getNextDate(DayModel d) {
		return addDays(d, 1);
	}

	public static DayModel getNext4Date(DayModel d) {
		return addDays(d, 4);
	}

	public static DayModel getNext28Date(DayModel d) {
		return addDays(d, 28);
	}

	public static DayModel getEx28Date(DayModel d) {
		return addDays(d, -28);
	}

	public static DayModel getNext31Date(DayModel d) {
		return addDays(d, 31);
	}

	public static DayModel getEx31Date(DayModel d) {
		return addDays(d, -31);
	}

	public static DayModel getNext61Date(DayModel d) {
		return addDays(d, 61);
	}

	public static DayModel getNextYearDay(DayModel d) {
		return addDays(d, 365);
	}

	public static DayModel getExYearDay(DayModel d) {
		return addDays(d, -365);
	}

	public static DayModel getMonthStartDay(DayModel d) {
		// Steps back mDay-1 days: day 17 moves by -16 to day 1 of the same month.
		return addDays(d, 1 - d.mDay);
	}
}
