/*
 * Exercises the user and reading managers directly against the app database. db fetches the
 * database through DBOpenHelper on every call, so after a closeDb, as in userLifecycle, the next
 * call reopens it. Readings use the zero-based month key and HHmmss times. The range tests cover
 * date-only and date-plus-minute bounds, the morning and afternoon filters, newest-first listing
 * and counts per band.
 */
package com.brivitec.data.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.StatModel;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	private SQLiteDatabase db() {
		return DBOpenHelper.getSQLiteDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		DBOpenHelper.closeDb();
	}

	/**
	 * Stores a reading under the next free id with pulse fixed at 70 and returns it so tests can
	 * compare ids.
	 */
	private OxyInfoModel rec(int user, int date, int time, int sys, int dia) {
		OxyInfoModel m = new OxyInfoModel();
		m.mId = OxyManager.GetMaxID(db());
		m.mUserID = user;
		m.mDate = date;
		m.mTime = time;
		m.mHighSpO2 = sys;
		m.mMinSpO2 = dia;
		m.mPulse = 70;
		OxyManager.insert(m, db());
		return m;
	}

	private static String ids(ArrayList<OxyInfoModel> l) {
		String s = "";
		for (OxyInfoModel m : l) s += m.mId + ",";
		return s;
	}

	/**
	 * type:count per band; bands with no readings are absent, as the assertions show.
	 */
	private static String bands(ArrayList<StatModel> l) {
		String s = "";
		for (StatModel m : l) s += m.mType + ":" + m.mCount + ",";
		return s;
	}

	@Test
	public void userLifecycle() {
		UserInfoModel u = new UserInfoModel();
		u.mId = UserInfoManager.GetMaxID(db());
		u.mUserName = "张三";
		u.mUserPhone = "13800000000";
		u.mUserAge = 40;
		UserInfoManager.insert(u, db());
		// Closing before reading back checks that the insert survives a reopen; a fresh database
		// hands out id 1, then 2.
		DBOpenHelper.closeDb();
		assertEquals(1, u.mId);
		assertEquals("13800000000", UserInfoManager.getByID(1, db()).mUserPhone);
		UserInfoModel r = UserInfoManager.getByName(db(), "张三");
		assertEquals(40, r.mUserAge);
		r.mUserAge = 41;
		UserInfoManager.update(r, db());
		assertEquals(41, UserInfoManager.getByID(1, db()).mUserAge);
		assertEquals(2, UserInfoManager.GetMaxID(db()));
		UserInfoManager.deleteById(db(), 1);
		assertNull(UserInfoManager.getByName(db(), "张三"));
	}

	@Test
	public void recordReadBackAndUpdate() {
		// Feb 1 (month 1, 0-based) 09:30:15
		OxyInfoModel m = rec(1, 20240101, 93015, 160, 100);
		OxyInfoModel r = OxyManager.getByID(m.mId, db());
		// Time 93015 splits into 9, 30 and 15, and mTimeCount is 9*60+30 = 570; 160/100 gives 120
		// and 60, matching (high + 2*low)/3 and high - low.
		assertEquals("2024 1 1 9 30 15 570 120 60", r.mYear + " " + r.mMonth + " " + r.mDay + " " + r.mHour
				+ " " + r.mMinite + " " + r.mSecond + " " + r.mTimeCount + " " + r.mPJSpO2 + " " + r.mMCPulse);
		r.mHighSpO2 = 150;
		r.mMinSpO2 = 90;
		OxyManager.update(r, db());
		r = OxyManager.getByID(m.mId, db());
		// Update recomputes both: 150/90 gives (150+180)/3 = 110 and 60.
		assertEquals(110, r.mPJSpO2);
		assertEquals(60, r.mMCPulse);
		OxyManager.deleteById(db(), m.mId);
		assertNull(OxyManager.getByID(m.mId, db()));
	}

	@Test
	public void rangesBandsAndUserDelete() {
		// Jan 31 2024 is 20240031 and Feb 1 is 20240101: the range spans the month boundary.
		int a = rec(1, 20240031, 80000, 119, 79).mId;
		int b = rec(1, 20240031, 200000, 120, 80).mId;
		int c = rec(1, 20240101, 93015, 160, 100).mId;
		int d = rec(1, 20240102, 100000, 89, 59).mId;
		int e = rec(1, 20231131, 100000, 130, 85).mId;
		rec(2, 20240101, 100000, 130, 85);

		// a and b on 31 January and c on 1 February, oldest first; d, e and user 2 fall outside.
		assertEquals(a + "," + b + "," + c + ",", ids(OxyManager.getByUserAndDates(1, 20240031, 20240101, db())));
		// a at 08:00 and c at 09:30 are morning, b at 20:00 afternoon.
		assertEquals(a + "," + c + ",", ids(OxyManager.getByUserAndDatesAM(1, 20240031, 20240101, db())));
		assertEquals(b + ",", ids(OxyManager.getByUserAndDatesPM(1, 20240031, 20240101, db())));
		// From 12:00 on Jan 31 to 09:30 on Feb 1, the end minute included.
		assertEquals(b + "," + c + ",", ids(OxyManager.getByUserAndDates(1, 20240031, 720, 20240101, 570, db())));
		assertEquals(c + ",", ids(OxyManager.getByUserAndDatesAM(1, 20240031, 720, 20240101, 570, db())));
		// Ending at minute 569 drops c, which sits at minute 570.
		assertEquals(b + ",", ids(OxyManager.getByUserAndDates(1, 20240031, 720, 20240101, 569, db())));
		// A user's full list runs newest first, across the year boundary.
		assertEquals(d + "," + c + "," + b + "," + a + "," + e + ",", ids(OxyManager.getTopByUser(1, db())));

		// 119/79 and 120/80 fall into bands 1 and 2, 160/100 into band 4.
		assertEquals("1:1,2:1,4:1,", bands(OxyManager.getStatHighTypeByUserAndDates(1, 20240031, 20240101, db())));
		assertEquals("2:1,4:1,", bands(OxyManager.getStatHighTypeByUserAndDates(1, 20240031, 720, 20240101, 570, db())));

		OxyManager.deleteByUserId(db(), 2);
		assertEquals(0, OxyManager.getTopByUser(2, db()).size());
		assertEquals(5, OxyManager.getTopByUser(1, db()).size());
	}
}
