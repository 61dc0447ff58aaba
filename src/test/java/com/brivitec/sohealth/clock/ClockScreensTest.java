/*
 * Tests the reminder screens and the alarms a save registers: the ClockSetActivity editor, its
 * week, label and ringtone pickers, and the reminder list. The field set holds the editor under
 * test, which open and save create. Child screens it starts for a result are run separately and
 * their result is handed back through back; alarm then reads the AlarmManager shadow for the
 * scheduled alarm. Days are toggled by index, 0 Monday to 6 Sunday. Weekly alarms use request code
 * id*100 plus that index; daily and one-time ones use id*100.
 */
package com.brivitec.sohealth.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.app.ebpapp.R;
import com.app.soapp.activitys.AlermReceiver;
import com.app.soapp.activitys.AppReset;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClockScreensTest {
	@Before
	public void reset() throws Exception {
		AppReset.reset();
	}

	@After
	public void close() {
		DBOpenHelper.closeDb();
	}

	/**
	 * Editor under test, replaced by open and save and read by back and alarm.
	 */
	private ClockSetActivity set;

	// Opens row pos of a new clock's editor and returns the screen it starts for a result.
	private ShadowActivity.IntentForResult open(int pos) {
		set = Robolectric.buildActivity(ClockSetActivity.class).setup().get();
		set.onItemClick(set.lsitview, null, pos, pos);
		return shadowOf(set).getNextStartedActivityForResult();
	}

	private void back(ShadowActivity.IntentForResult req, android.app.Activity a) {
		// Passes the child's result code and intent to the editor, as the system would when the
		// child finishes.
		shadowOf(set).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void weekSelectTogglesADay() {
		ShadowActivity.IntentForResult req = open(1);
		WeekSelectActivity a = Robolectric.buildActivity(WeekSelectActivity.class, req.intent).setup().get();
		// A new clock has all seven days set; toggling Sunday off leaves bits 0 to 5, 0x3f, Monday
		// to Saturday, and MType becomes 2.
		a.btnClicked(a.findViewById(R.id.btn_sunday));
		a.btnClicked(a.findViewById(R.id.btn_ok));
		back(req, a);
		assertEquals(0x3f, set.model.MWKDay);
		assertEquals(2, set.model.MType);
		assertEquals("每周一、二、三、四、五、六", set.mItems.get(1).mInfo);
		// Mask 0 is described as ringing once.
		assertEquals("只响一次", WeekSelectActivity.getDesc(a, 0));
	}

	@Test
	public void labelSetReturnsTheName() {
		ShadowActivity.IntentForResult req = open(3);
		ClockLabelSetActivity a = Robolectric.buildActivity(ClockLabelSetActivity.class, req.intent).setup().get();
		EditText name = (EditText) a.findViewById(R.id.txt_labelname);
		// The label field opens with the clock's current title.
		assertEquals(set.model.MTitle, name.getText().toString());
		name.setText("晨起测量");
		a.btnClicked(a.findViewById(R.id.btn_ok));
		back(req, a);
		assertEquals("晨起测量", set.model.MTitle);
	}

	@Test
	public void ringtoneDefaultRowReturnsMinusOne() {
		ShadowActivity.IntentForResult req = open(2);
		RingtoneSelectActivity a = Robolectric.buildActivity(RingtoneSelectActivity.class, req.intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.com_listview);
		// Row 0 is the default ringtone, returned as sound id -1 and class -1 with the default
		// name.
		list.performItemClick(null, 0, 0);
		back(req, a);
		assertEquals(-1, set.model.MSoundID);
		assertEquals(-1, set.model.MClass);
		assertEquals(a.getString(R.string.str_clock_default_ringtone), set.model.MSoundName);
	}

	@Test
	public void listShowsClocksByTimeAndReloadsAfterASave() {
		ClockListActivity a = Robolectric.buildActivity(ClockListActivity.class).setup().get();
		a.btnClicked(a.findViewById(R.id.btn_add));
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ClockSetActivity.class.getName(), req.intent.getComponent().getClassName());
		// Added straight to the database out of time order, so the list must reload and sort.
		add(a, 9, 0);
		add(a, 7, 30);
		shadowOf(a).receiveResult(req.intent, 3, null);
		ListView list = (ListView) a.findViewById(R.id.com_listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Tapping a row starts the editor as a plain activity with the clock id, not for a result.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(a.mItems.get(0).MId, it.getIntExtra("id", 0));
		assertEquals("07:30", ((Map<?, ?>) list.getAdapter().getItem(0)).get("time"));
	}

	private static void add(ClockListActivity a, int hour, int min) {
		ClockInfoModel m = new ClockInfoModel();
		m.MId = ClockInfoManager.getMaxID(DBOpenHelper.getSQLiteDatabase(a));
		m.MHour = hour;
		m.MMinite = min;
		// Minute of day, e.g. 7:30 gives 450.
		m.MTimeCount = hour * 60 + min;
		m.MTitle = "测量提醒";
		ClockInfoManager.insert(m, DBOpenHelper.getSQLiteDatabase(a));
	}

	// Saves a reminder through the editor at hour:00, toggling the repeat days (0 Monday .. 6 Sunday).
	private int save(Intent it, int hour, int... days) {
		set = Robolectric.buildActivity(ClockSetActivity.class, it).setup().get();
		set.onItemClick(set.lsitview, null, 0, 0);
		// Row 0 opens a time picker dialog whose view takes the hour and minute.
		TimePicker tp = (TimePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		tp.setHour(hour);
		tp.setMinute(0);
		set.onItemClick(set.lsitview, null, 1, 1);
		ShadowActivity.IntentForResult req = shadowOf(set).getNextStartedActivityForResult();
		WeekSelectActivity w = Robolectric.buildActivity(WeekSelectActivity.class, req.intent).setup().get();
		for (int d : days) {
			// Each click toggles that day in the mask the week screen was opened with.
			w.btnClicked(w.findViewById(WeekSelectActivity.ids[d]));
		}
		w.btnClicked(w.findViewById(R.id.btn_ok));
		back(req, w);
		// OK stores the clock and schedules its alarms; the returned id gives their request codes.
		set.btnClicked(set.findViewById(R.id.btn_ok));
		return set.model.MId;
	}

	// The alarm registered under this request code, checked to come within (0, within] ms.
	private ScheduledAlarm alarm(int code, long interval, long within) {
		List<ScheduledAlarm> all = shadowOf((AlarmManager) set.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		for (ScheduledAlarm a : all) {
			if (shadowOf(a.operation).getRequestCode() == code) {
				assertEquals(AlarmManager.RTC_WAKEUP, a.type);
				assertEquals(interval, a.interval);
				long in = a.triggerAtTime - System.currentTimeMillis();
				assertTrue(in > 0 && in <= within);
				return a;
			}
		}
		throw new AssertionError("no alarm " + code + " in " + all.size());
	}

	/**
	 * Reads one field of the trigger time in the local calendar.
	 */
	private static int at(ScheduledAlarm a, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.triggerAtTime);
		return c.get(field);
	}

	@Test
	public void savedRemindersRegisterTheirAlarmsAndAnEditCancelsTheOldDays() {
		// Toggling days 1 to 6 off an all-days clock leaves Monday: one weekly alarm, code id*100,
		// next Monday at 08:00.
		int id = save(new Intent(), 8, 1, 2, 3, 4, 5, 6);
		ScheduledAlarm mon = alarm(id * 100, AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 7);
		assertEquals(Calendar.MONDAY, at(mon, Calendar.DAY_OF_WEEK));
		assertEquals(8, at(mon, Calendar.HOUR_OF_DAY));
		assertEquals(0, at(mon, Calendar.MINUTE));
		// Monday off and Tuesday on moves the alarm to code id*100+1; the Monday one is cancelled,
		// as the final count of 3 shows.
		save(new Intent().putExtra("id", id), 8, 0, 1);
		assertEquals(Calendar.TUESDAY, at(alarm(id * 100 + 1, AlarmManager.INTERVAL_DAY * 7,
				AlarmManager.INTERVAL_DAY * 7), Calendar.DAY_OF_WEEK));
		// Midnight has always passed today: the every-day reminder rings tomorrow, as does the
		// one with no day set, once.
		alarm(save(new Intent(), 0) * 100, AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY);
		// Toggling all seven days clears the mask, so the alarm rings once, interval 0.
		alarm(save(new Intent(), 0, 0, 1, 2, 3, 4, 5, 6) * 100, 0, AlarmManager.INTERVAL_DAY);
		assertEquals(3, shadowOf((AlarmManager) set.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void aNewClockSavedAsItOpensRingsDailyAndAnEditOfAStoredOneKeepsRinging() {
		set = Robolectric.buildActivity(ClockSetActivity.class).setup().get();
		// Saved unchanged, a new clock is stored with MType 1.
		set.btnClicked(set.findViewById(R.id.btn_ok));
		assertEquals(1, ClockInfoManager.getByID(set.model.MId, DBOpenHelper.getSQLiteDatabase(set)).MType);
		// A clock stored before this run has no pending alarm here yet when it is edited.
		ClockInfoModel m = new ClockInfoModel();
		m.MId = ClockInfoManager.getMaxID(DBOpenHelper.getSQLiteDatabase(set));
		// 0x7f sets all seven days, so the edit schedules one daily alarm whose intent carries its
		// request code in the AlarmID extra.
		m.MWKDay = 0x7f;
		ClockInfoManager.insert(m, DBOpenHelper.getSQLiteDatabase(set));
		save(new Intent().putExtra("id", m.MId), 9);
		ScheduledAlarm a = alarm(m.MId * 100, AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY);
		assertEquals(m.MId * 100, shadowOf(a.operation).getSavedIntent().getIntExtra(AlermReceiver.AlarmID, -1));
	}
}
