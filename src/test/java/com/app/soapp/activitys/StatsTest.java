/*
 * Drives the statistics screen under Robolectric and checks what it shows for stored readings.
 * Each test stores readings for the current user at day offsets from today through rec. It opens
 * the screen with open and a button click, then compares the five-band count and share rows, the
 * shown date range and the chart point lists. date builds the same year*10000 + zero-based
 * month*100 + day key the data layer stores, while shown gives the MM-dd text the screen prints.
 * Broadcasts reach the screen only once the main looper is idled, so each sendBroadcast is
 * followed by idle before any assertion.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.WorkTimeManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.WorkTimeModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/**
	 * Text views holding a table's five band counts, left to right; SHARES holds the matching
	 * percentages.
	 */
	static final int[] COUNTS = { R.id.txt_name10, R.id.txt_name11, R.id.txt_name12, R.id.txt_name13, R.id.txt_name14 };
	static final int[] SHARES = { R.id.txt_name20, R.id.txt_name21, R.id.txt_name22, R.id.txt_name23, R.id.txt_name24 };
	Context ctx;

	@Before
	public void setUp() throws Exception {
		AppReset.reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Today shifted by offset days, keeping the current time of day; Calendar rolls month and
	 * year, so day(-1) on 1 March gives the last day of February.
	 */
	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	/**
	 * Zero-based month: 31 January 2024 gives 2024*10000 + 0*100 + 31 = 20240031.
	 */
	static int date(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Month is one-based here, unlike date, to match the screen's text: 1 February prints 02-01.
	 */
	static String shown(Calendar c) {
		return String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Stores one reading for the current user at hour:00:00 offset days from today; time is packed
	 * as HHmmss, so hour 9 becomes 90000.
	 */
	void rec(int offset, int hour, int high, int min, int pulse) {
		OxyInfoModel m = new OxyInfoModel();
		m.mUserID = AppSite.getInstance(ctx).getUserID();
		m.mHighSpO2 = high;
		m.mMinSpO2 = min;
		m.mPulse = pulse;
		m.mDate = date(day(offset));
		m.mTime = hour * 10000;
		m.mId = OxyManager.GetMaxID(DBOpenHelper.getSQLiteDatabase(ctx));
		OxyManager.insert(m, DBOpenHelper.getSQLiteDatabase(ctx));
	}

	/**
	 * Joins the texts of the given views inside table with single spaces, e.g. 0 0 1 1 1.
	 */
	static String row(View table, int[] ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) table.findViewById(id)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	static String text(AppStatNewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the screen through its full lifecycle, then clicks each button in order; btn_tag2
	 * selects the week from day -6 to today and btn_tag8 the programmed period, as the date
	 * assertions show.
	 */
	AppStatNewActivity open(int... clicks) {
		AppStatNewActivity a = Robolectric.buildActivity(AppStatNewActivity.class).setup().get();
		for (int id : clicks) {
			a.btnClicked(a.findViewById(id));
		}
		return a;
	}

	@Test
	public void weekTablesCountBandsAndMorningOnly() {
		// Three readings fall inside the week; the one eight days back is counted nowhere.
		rec(0, 9, 130, 85, 70);
		rec(-1, 10, 150, 95, 110);
		rec(-3, 15, 170, 105, 55);
		rec(-8, 10, 120, 70, 65);
		AppStatNewActivity a = open(R.id.btn_tag2);
		assertEquals("0 0 1 1 1", row(a.table1, COUNTS));
		// Shares are whole percents and the fifth is what remains of 100 after the first four:
		// 33+33+33 leaves 34 here and 1 in table5, even with a count of 0.
		assertEquals("0% 0% 33% 33% 34%", row(a.table1, SHARES));
		assertEquals("0 0 2 1 0", row(a.table4, COUNTS));
		assertEquals("0 1 1 1 0", row(a.table5, COUNTS));
		assertEquals("0% 33% 33% 33% 1%", row(a.table5, SHARES));
		// The morning filter drops the 15:00 reading, leaving the 09:00 and 10:00 ones at 50%
		// each.
		a.btnClicked(a.findViewById(R.id.rd_am));
		assertEquals("0 0 1 1 0", row(a.table1, COUNTS));
		assertEquals("0% 0% 50% 50% 0%", row(a.table2, SHARES));
		assertEquals("0 0 1 1 0", row(a.table3, COUNTS));
	}

	@Test
	public void pagingBackAWeekMovesTheDates() {
		rec(-8, 10, 120, 70, 65);
		AppStatNewActivity a = open(R.id.btn_tag2);
		assertEquals(shown(day(-6)) + shown(day(0)), text(a, R.id.txt_start) + text(a, R.id.txt_end));
		// The chart's week axis is marked once a day, from the first day to the end of the last.
		assertEquals(shown(day(1)).replace('-', '/'), a.lineView.days[7]);
		// btn_up moves the range back seven days, to day -13 through day -7, so the day -8 reading
		// is now counted.
		a.btnClicked(a.findViewById(R.id.btn_up));
		assertEquals(shown(day(-13)) + shown(day(-7)), text(a, R.id.txt_start) + text(a, R.id.txt_end));
		assertEquals("0 0 1 0 0", row(a.table1, COUNTS));
		a.btnClicked(a.findViewById(R.id.btn_next));
		assertEquals(shown(day(-6)) + shown(day(0)), text(a, R.id.txt_start) + text(a, R.id.txt_end));
	}

	@Test
	public void chartsGetTheRangesPointsInOrderAndReload() {
		// Day -3 gets its later reading stored first, so the chart must sort by time within a day;
		// day -9 is outside the week.
		rec(0, 8, 140, 90, 80);
		rec(-3, 20, 120, 80, 60);
		rec(-3, 7, 110, 70, 50);
		rec(-9, 7, 150, 100, 90);
		AppStatNewActivity a = open(R.id.btn_tag2);
		assertEquals("110/70/50 120/80/60 140/90/80", points(a.lineView.mList));
		assertEquals(points(a.lineView.mList), points(a.pjview.mList));
		assertEquals(date(day(-3)), a.lineView.mList.get(0).mDate);
		rec(-1, 12, 130, 85, 70);
		// The record-change broadcast makes the open screen reload its charts.
		ctx.sendBroadcast(new Intent("com.app.soapp.activitys.recondChange"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("110/70/50 120/80/60 130/85/70 140/90/80", points(a.pjview.mList));
		// A user id with no readings plus the user-change broadcast leaves the chart empty.
		AppSite.getInstance(ctx).setUserID(AppSite.getInstance(ctx).getUserID() + 1);
		ctx.sendBroadcast(new Intent("com.app.soapp.activitys.userChange"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", points(a.lineView.mList));
	}

	static String points(ArrayList<OxyInfoModel> list) {
		StringBuilder s = new StringBuilder();
		for (OxyInfoModel m : list) {
			s.append(m.mHighValue + "/" + m.mMinValue + "/" + m.mPulseValue + " ");
		}
		return s.toString().trim();
	}

	@Test
	public void programmedPeriodIsShownByThe24HourView() {
		// The work-time screen must be running for its receiver to get the programming-end
		// broadcast; extra 1 set to 1 stores no period.
		Robolectric.buildActivity(DevWorkTimeSetExActivity.class).setup();
		ctx.sendBroadcast(new Intent(OxyFromDevActivity.bianchengend).putExtra("1", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WorkTimeManager.getAll(DBOpenHelper.getSQLiteDatabase(ctx)).isEmpty());
		// Taken before the broadcast with extra 0, which stores a period from now to the same
		// minute tomorrow.
		Calendar now = Calendar.getInstance();
		ctx.sendBroadcast(new Intent(OxyFromDevActivity.bianchengend).putExtra("1", 0));
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<WorkTimeModel> all = WorkTimeManager.getAll(DBOpenHelper.getSQLiteDatabase(ctx));
		assertEquals(1, all.size());
		WorkTimeModel w = all.get(0);
		assertEquals(date(now) + " " + date(day(1)), w.mSetDate + " " + w.mEndDate);
		assertEquals(w.mSetTime, w.mEndTime);
		// Start minute is hour*60 + minute, e.g. 14:05 gives 845, allowing 1 in case a minute
		// passes between now and the save.
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), w.mSetTime, 1);
		// Tomorrow 00:00 lies inside the period; yesterday noon lies before it, so only one
		// reading counts.
		rec(1, 0, 150, 95, 80);
		rec(-1, 12, 120, 80, 70);
		AppStatNewActivity a = open(R.id.btn_tag8);
		assertEquals(shown(now) + shown(day(1)), text(a, R.id.txt_start) + text(a, R.id.txt_end));
		assertEquals("0 0 0 1 0", row(a.table1, COUNTS));
		assertEquals("150/95/80", points(a.lineView.mList));
	}
}
