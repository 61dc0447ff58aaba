/*
 * Robolectric tests of the reading list and its editors: setUp resets the app, adds one user and
 * makes it current, and rec() inserts readings for that user straight into the database. The list
 * is read back through rows(), which renders each adapter row and joins its five columns, while
 * pick() and confirm() drive the date and confirm dialogs. Dates are kept as keys from key(), with
 * a 0-based month, and day() turns a key into the displayed date. One test also waits for a record
 * and the user's details to reach a web service.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	SQLiteDatabase db;
	int user;
	Calendar now = Calendar.getInstance();
	/**
	 * Keys keep Calendar's 0-based month, so 5 February 2024 becomes 20240105, and first, the
	 * first of that month, becomes 20240101.
	 */
	int today = key(now);
	int first = today / 100 * 100 + 1;

	static int key(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	@Before
	public void setUp() throws Exception {
		AppReset.reset();
		db = DBOpenHelper.getSQLiteDatabase(RuntimeEnvironment.getApplication());
		UserInfoModel u = new UserInfoModel();
		// The user gets the next free id, and that id is made current so the list shows this
		// user's readings.
		u.mId = user = UserInfoManager.GetMaxID(db);
		u.mUserName = "张三";
		u.mUserPhone = "13800000000";
		UserInfoManager.insert(u, db);
		AppSite.getInstance(RuntimeEnvironment.getApplication()).setUserID(user);
	}

	void rec(int userId, int date, int time, int high) {
		OxyInfoModel o = new OxyInfoModel();
		o.mId = OxyManager.GetMaxID(db);
		o.mUserID = userId;
		o.mDate = date;
		o.mTime = time;
		o.mHighSpO2 = high;
		// Every reading shares low 85 and pulse 70, so the derived columns depend only on the high
		// value.
		o.mMinSpO2 = 85;
		o.mPulse = 70;
		OxyManager.insert(o, db);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	static String rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are rendered straight from the adapter with no recycled view, each as high/low,
			// two derived values, pulse and time, ended by a semicolon; an empty list gives an
			// empty string.
			View v = lv.getAdapter().getView(i, null, lv);
			s.append(text(v, R.id.lst_value) + "," + text(v, R.id.lst_pjvalue) + "," + text(v, R.id.lst_lcvalue)
					+ "," + text(v, R.id.lst_pulse) + "," + text(v, R.id.lst_time) + ";");
		}
		return s.toString();
	}

	static String day(int key, String time) {
		// Adds one back to the month: 20240105 becomes 2024-02-05, followed by the time text.
		return key / 10000 + "-" + String.format("%02d-%02d", key % 10000 / 100 + 1, key % 100) + time;
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted before the test moves on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void pick(Activity a, int id, int y, int m, int d) {
		a.findViewById(id).performClick();
		((DatePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).updateDate(y, m, d);
		confirm();
	}

	static OxyListActivity list() {
		OxyListActivity a = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		// The idle lets the list's posted loading finish before rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void monthListedUploadedAndRangeNarrowed() throws Exception {
		WebService ws = WebService.start();
		ws.clear();
		Calendar prev = (Calendar) now.clone();
		// Day 0 rolls back to the last day of the previous month, giving a reading just outside
		// the current month.
		prev.set(Calendar.DAY_OF_MONTH, 0);
		rec(user, today, 93000, 130);
		rec(user, first, 80000, 0);
		rec(user, key(prev), 93000, 140);
		rec(user + 1, today, 93000, 150);
		rec(user, 20200204, 140500, 120);
		rec(user, 20200220, 140500, 125);
		OxyListActivity a = list();
		// Only this user's readings from this month are listed, earliest first; the derived
		// columns fit (high + 2 × low) / 3 truncated and high − low, so 0/85 gives 56 and −85, and
		// 130/85 gives 100 and 45.
		assertEquals("0/85,56,-85,70," + day(first, " am 08:00") + ";130/85,100,45,70," + day(today, " am 09:30") + ";", rows(a));
		// Uploading runs in the background, so this polls for up to 50 rounds of 100 ms until both
		// a record and a user have arrived.
		for (int i = 0; i < 50 && (ws.records().isEmpty() || ws.users().isEmpty()); i++) {
			Thread.sleep(100);
		}
		List<JSONObject> up = ws.records();
		assertEquals(1, up.size());
		// Only the 130 reading is expected, sent with the user's phone and a full date and time.
		assertEquals("130,13800000000," + day(today, " 09:30:00"), up.get(0).getString("mhighspo2") + ","
				+ up.get(0).getString("phonenumber") + "," + up.get(0).getString("mdatetime"));
		assertEquals("张三", ws.users().get(0).getString("username"));

		// Narrowing to 1–10 March 2020 keeps key 20200204, shown as 2020-03-04, and drops
		// 20200220, shown as 2020-03-20; the start label prints the year in two digits.
		pick(a, R.id.txt_start, 2020, 2, 1);
		pick(a, R.id.txt_end, 2020, 2, 10);
		assertEquals("20-03-01", ((TextView) a.findViewById(R.id.txt_start)).getText().toString());
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("120/85,96,35,70,2020-03-04 pm 14:05;", rows(a));
		// The same range handed in by a launching intent.
		a = Robolectric.buildActivity(OxyListActivity.class, new Intent().putExtra("type", 1)
				.putExtra("startYear", 2020).putExtra("startMonth", 2).putExtra("startday", 1)
				.putExtra("endYear", 2020).putExtra("endMonth", 2).putExtra("endday", 10)).setup().get();
		assertEquals("120/85,96,35,70,2020-03-04 pm 14:05;", rows(a));
	}

	static AppOxyEditActivity editor(OxyListActivity a) {
		// The editor was started for a result from the list, so it is built from that request's
		// intent.
		return Robolectric.buildActivity(AppOxyEditActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
	}

	static void save(OxyListActivity a, AppOxyEditActivity e) {
		e.btnClicked(e.findViewById(R.id.btn_ok));
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		// Saving must report result code 1 and close the editor.
		assertEquals(1, shadowOf(e).getResultCode());
		assertTrue(e.isFinishing());
	}

	static WheelView wheel(Activity a, int id) {
		return (WheelView) a.findViewById(id);
	}

	@Test
	public void addedRecordListedWithDerivedValuesAndEdited() {
		OxyListActivity a = list();
		a.btnClicked(a.findViewById(R.id.btn_add));
		AppOxyEditActivity e = editor(a);
		// Items sit 40 below the values they save as: 110, 50 and 35 become 150, 90 and 75, as the
		// row below shows.
		wheel(e, R.id.wl_shousuoya).setCurrentItem(110);
		wheel(e, R.id.wl_shuzhangya).setCurrentItem(50);
		wheel(e, R.id.wl_xinlv).setCurrentItem(35);
		e.btnClicked(e.findViewById(R.id.btn_changDate));
		ShadowActivity.IntentForResult req = shadowOf(e).getNextStartedActivityForResult();
		DateSelectActivity d = Robolectric.buildActivity(DateSelectActivity.class, req.intent).setup().get();
		// Day item 0 is the first of the month, and hour 7 with minute 5 gives 07:05.
		wheel(d, R.id.sday).setCurrentItem(0);
		wheel(d, R.id.hour).setCurrentItem(7);
		wheel(d, R.id.min).setCurrentItem(5);
		d.btnClicked(d.findViewById(R.id.btn_ok));
		// The date screen's result is handed back to the editor by hand.
		shadowOf(e).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(day(first, " 07:05"), ((TextView) e.findViewById(R.id.txt_date)).getText().toString());
		e.btnClicked(e.findViewById(R.id.btn_status));
		save(a, e);
		// (150 + 2 × 90) / 3 = 110 and 150 − 90 = 60; the saved state is 0 after the status
		// button.
		assertEquals("150/90,110,60,75," + day(first, " am 07:05") + ";", rows(a));
		assertEquals(0, OxyManager.getByUserAndDates(user, first, today, db).get(0).mState);

		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		lv.performItemClick(null, 0, 0);
		e = editor(a);
		// Opening the row loads its values back; moving the high wheel to 120 saves 160, giving
		// (160 + 180) / 3 = 113 after truncation, and 70.
		assertEquals(110, wheel(e, R.id.wl_shousuoya).getCurrentItem());
		wheel(e, R.id.wl_shousuoya).setCurrentItem(120);
		save(a, e);
		assertEquals("160/90,113,70,75," + day(first, " am 07:05") + ";", rows(a));
	}

	@Test
	public void singleAndBulkDeletesRemoveRecords() {
		for (int t = 1; t <= 4; t++) {
			// Four readings at 01:00 to 04:00 with highs 121 to 124.
			rec(user, today, t * 10000, 120 + t);
		}
		OxyListActivity a = list();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// A long click on row 0 asks before deleting, and confirming leaves three.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals(a.getString(R.string.str_del_record), message());
		confirm();
		assertEquals(3, lv.getAdapter().getCount());

		a.findViewById(R.id.btn_del).performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		OxyListExActivity x = Robolectric.buildActivity(OxyListExActivity.class, req.intent).setup().get();
		x.btnClicked(x.findViewById(R.id.btn_del));
		// Deleting with nothing selected only shows a message.
		assertEquals(x.getString(R.string.str_noselecteddelrecord), message());
		ListView xl = (ListView) x.findViewById(R.id.lv_list);
		xl.performItemClick(null, 1, 1);
		x.btnClicked(x.findViewById(R.id.btn_del));
		confirm();
		assertEquals(2, xl.getAdapter().getCount());
		// After row 1 of the three is selected and deleted, 122 must head the two left.
		assertEquals(122, ((OxyInfoModel) xl.getAdapter().getItem(0)).mHighSpO2);
		x.btnClicked(x.findViewById(R.id.rd_all));
		x.btnClicked(x.findViewById(R.id.btn_del));
		confirm();
		assertTrue(x.isFinishing());
		// The bulk screen finishes without an OK result; handing back RESULT_CANCELED still leaves
		// the list empty.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", rows(a));

		rec(user, today, 93000, 130);
		// mItems is static and filled before the screen is built; cancelling must finish the
		// screen and empty the list again.
		OxyReadListActivity.mItems.add(OxyManager.getTopByUser(user, db).get(0));
		OxyReadListActivity r = Robolectric.buildActivity(OxyReadListActivity.class).setup().get();
		assertEquals("130/85,100,45,70," + day(today, " am 09:30") + ";", rows(r));
		r.btnClicked(r.findViewById(R.id.btn_cancel));
		assertTrue(r.isFinishing());
		assertTrue(OxyReadListActivity.mItems.isEmpty());
	}
}
