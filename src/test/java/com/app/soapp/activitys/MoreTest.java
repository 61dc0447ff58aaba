/*
 * Robolectric tests that drive the More screen (HelpActivity) row by row: each test resets app
 * state, builds the screen, taps a list row through open(), and builds whatever activity that tap
 * started from the recorded intent. Assertions then read the database through db(), posted
 * notifications through note(), and toasts, broadcasts and the visible text gathered by text().
 * Rows 1 to 9 lead to alarm limits, monitor choice, an info page, backup, restore, two more info
 * pages, sharing and quit. The alarm test skips the screen and drives the receiver, the ringing
 * service and the alarm dialog directly.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;
import com.brivitec.sohealth.clock.DialogClockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.Monitor;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * The More screen under test, built anew before every test, so taps made in one test never
	 * reach the next.
	 */
	private HelpActivity h;

	@Before
	public void reset() throws Exception {
		// The reset comes first so that HelpActivity is created after it.
		AppReset.reset();
		h = Robolectric.buildActivity(HelpActivity.class).setup().get();
	}

	@After
	public void close() {
		// JUnit runs this even when a test fails, so the database is closed after every test.
		DBOpenHelper.closeDb();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Fetched anew on each call rather than cached; only the backup test keeps one handle across
	 * its steps.
	 */
	private static SQLiteDatabase db() {
		return DBOpenHelper.getSQLiteDatabase(app());
	}

	// Taps row pos of the More list and opens the screen it starts, if any.
	private Activity open(int pos) throws Exception {
		((ListView) h.findViewById(R.id.com_listview)).performItemClick(null, pos, pos);
		// getNextStartedActivity removes the intent from the recorded queue, and returns null when
		// the tap started nothing, as the quit row does.
		Intent it = shadowOf(h).getNextStartedActivity();
		// The class is loaded by the name in the intent's component and built with that intent so
		// its extras reach it; setup takes it through create, start and resume.
		return it == null ? null : Robolectric.buildActivity(
				Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
	}

	/**
	 * Gathers the text of every TextView in the tree depth first, each followed by a newline,
	 * while a ViewGroup adds only its children; a layout holding TextViews A and B gives A and B
	 * each followed by a newline, and a bare View gives an empty string.
	 */
	private static String text(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static String note(int id) {
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id);
		// With no notification under this id, getNotification gives null and this line throws,
		// failing the test.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void firedAlarmRingsUntilTheDialogIsClosed() {
		// At this minute and the next, so the dialog finds it whichever minute it opens in.
		Calendar c = Calendar.getInstance();
		// Alarm ids start at the next free id; the receiver is handed id * 100 and must report the
		// first of the two alarms.
		int id = ClockInfoManager.getMaxID(db());
		for (int i = 0; i < 2; i++, c.add(Calendar.MINUTE, 1)) {
			ClockInfoModel m = new ClockInfoModel();
			m.MId = id + i;
			m.MHour = c.get(Calendar.HOUR_OF_DAY);
			m.MMinite = c.get(Calendar.MINUTE);
			m.MTitle = "晨起";
			m.MDes = "量血压";
			m.MSoundID = -1;
			ClockInfoManager.insert(m, db());
		}
		// The loop left c two minutes ahead, so this returns it to the first alarm: starting at
		// 07:59 the alarms are 07:59 and 08:00, c ends at 08:01 and comes back to 07:59.
		c.add(Calendar.MINUTE, -2);
		new AlermReceiver().onReceive(app(), new Intent().putExtra(AlermReceiver.AlarmID, id * 100));
		assertEquals(String.format("晨起 %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)), note(0));
		Intent play = shadowOf(app()).getNextStartedService();
		// The receiver starts the ringing service by an action equal to AlarmService's class name,
		// and that same intent is reused for each start below.
		assertEquals("com.app.soapp.activitys.AlarmService", play.getAction());
		// ShadowMediaPlayer rejects a data source it has no media info for, so every source gets a
		// default one and the ringtone can play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// Only create is run; onStartCommand is called by hand with start ids 1 and 2 so each ring
		// and each stop is stepped one at a time.
		ServiceController<AlarmService> s = Robolectric.buildService(AlarmService.class, play).create();
		// Pass 0 closes the dialog with its OK button and pass 1 with the back key; both must stop
		// the ring and finish the dialog.
		for (int back = 0; back < 2; back++) {
			s.get().onStartCommand(play, 0, 1);
			assertNotNull(AlarmService.currRingtone);
			// Each start of the service must open a fresh alarm dialog, since the previous start's
			// intent was already taken from the queue.
			ActivityController<DialogClockActivity> dc = Robolectric.buildActivity(DialogClockActivity.class,
					shadowOf(app()).getNextStartedActivity()).setup();
			DialogClockActivity d = dc.get();
			assertTrue(text(d.findViewById(R.id.txt_info)).contains("量血压"));
			if (back == 0) {
				d.btnClicked(d.findViewById(R.id.btn_ok));
			} else {
				d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				// Exactly one dialog has been shown in this test by now, so the OK path in pass 0
				// showed none.
				assertEquals(1, ShadowDialog.getShownDialogs().size());
			}
			Intent stop = shadowOf(app()).getNextStartedService();
			// Closing must start the service again with playmusic false; feeding that intent back
			// is what clears currRingtone.
			assertFalse(stop.getBooleanExtra("playmusic", true));
			s.get().onStartCommand(stop, 0, 2);
			assertNull(AlarmService.currRingtone);
			assertTrue(d.isFinishing());
			dc.pause().stop().destroy();
			// Once the dialog is destroyed the keyguard lock must read as enabled again.
			assertTrue(shadowOf(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE))
					.newKeyguardLock("t")).isEnabled());
		}
	}

	@Test
	public void alarmLimitsAreStoredAndCheckedOnANewReading() throws Exception {
		// Row 1 opens the alarm limit screen; both wheels move to item 1 before the status button
		// and OK are pressed.
		AlertSetActivity a = (AlertSetActivity) open(1);
		((WheelView) a.findViewById(R.id.wheelView1)).setCurrentItem(1);
		((WheelView) a.findViewById(R.id.wheelView2)).setCurrentItem(1);
		a.btnClicked(a.findViewById(R.id.btn_status));
		a.btnClicked(a.findViewById(R.id.btn_ok));
		// The positive button of the confirm dialog saves, and idling the main looper runs the
		// work that click posted before finishing is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// 155/95 passes the systolic limit 150 only, not the diastolic 100.
		byte[] frame = { 0x5a, 16, 0, 0, (byte) 155, 0, 95, 0, 70, 24, 3, 5, 8, 30, 0, 0 };
		// Parsing the frame at offset 0 stores the reading and checks it against the saved limits,
		// with the result posted under notification id 1.
		OxyFromDevActivity.getRecord(frame, 0, app(), db());
		assertEquals("收缩压偏高", note(1));
	}

	@Test
	public void choosingTheMonitorSavesItAndReconnects() throws Exception {
		// The monitor is installed under name BP and this address before the chooser opens; the
		// chooser's row 0 is tapped below.
		Monitor monitor = Monitor.install("BP", "00:11:22:33:44:55");
		Activity a = open(2);
		((ListView) a.findViewById(R.id.com_listview)).performItemClick(null, 0, 0);
		// The chooser was started for a result, so its result code and intent are handed back to
		// the More screen by hand with the request intent.
		shadowOf(h).receiveResult(shadowOf(h).getNextStartedActivityForResult().intent, shadowOf(a).getResultCode(),
				shadowOf(a).getResultIntent());
		// Stopped before the checks, so a failing assertion does not leave the monitor running.
		monitor.stop();
		// The saved address joins the device name and its address with a slash.
		assertEquals("BP/00:11:22:33:44:55", AppSite.getInstance(h).getXueYaAddr());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last two broadcasts, in order: one carrying tab index 1, then one with action
		// bluetooth_change.
		assertEquals(1, sent.get(sent.size() - 2).getIntExtra("com.app.soapp.activitys.TabActivity.tabIndex", 0));
		assertEquals("bluetooth_change", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void backupThenRestoreBringsTheDataBack() throws Exception {
		UserInfoModel u = new UserInfoModel();
		u.mId = UserInfoManager.GetMaxID(db());
		u.mUserName = "张三";
		u.mUserCode = "u" + u.mId;
		UserInfoManager.insert(u, db());
		ClockInfoModel m = new ClockInfoModel();
		m.MId = ClockInfoManager.getMaxID(db());
		m.MHour = 7;
		m.MTitle = "晨起";
		ClockInfoManager.insert(m, db());
		Intent ring = new Intent().putExtra(AlermReceiver.AlarmID, m.MId * 100);
		// The reminder rings once and the Device tab's loop holds the handle, as before a backup.
		new AlermReceiver().onReceive(app(), ring);
		// Taken before backup and restore and used again below, this handle must still write to
		// the restored database: the reading saved through it is read back through a fresh db().
		SQLiteDatabase held = db();
		// Row 4 backs up and row 5 restores, each reporting through a toast; the user deleted
		// between them must come back.
		open(4);
		assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
		UserInfoManager.deleteById(db(), u.mId);
		assertNull(UserInfoManager.getByName(db(), "张三"));
		open(5);
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(UserInfoManager.getByName(db(), "张三"));
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		new AlermReceiver().onReceive(app(), ring);
		// The alarm row came back with the restore; only hour 7 was set, and the time prints as
		// 07:00.
		assertEquals("晨起 07:00", note(0));
		byte[] frame = { 0x5a, 16, 0, 0, 120, 0, 80, 0, 70, 24, 3, 5, 8, 30, 0, 0 };
		int id = OxyFromDevActivity.getRecord(frame, 0, app(), held).mId;
		// 120 is the reading's first value, stored through the old handle and found through a new
		// one.
		assertEquals(120, OxyManager.getByID(id, db()).mHighSpO2);
	}

	@Test
	public void restoreWithoutAUsableBackupFailsAndKeepsTheData() throws Exception {
		File bak = BakHelper.getBakFile();
		// With the backup file removed, restore must fail.
		bak.delete();
		UserInfoModel u = new UserInfoModel();
		u.mId = UserInfoManager.GetMaxID(db());
		u.mUserName = "李四";
		UserInfoManager.insert(u, db());
		open(5);
		assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
		// mkdirs first because the folder may not exist; a 4096-byte file of zeros exists but is
		// not a usable backup, so restore fails again.
		bak.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(bak);
		out.write(new byte[4096]);
		out.close();
		open(5);
		assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
		// Neither failed restore touched the live data.
		assertNotNull(UserInfoManager.getByName(db(), "李四"));
	}

	@Test
	public void shareMailsTheUsersRecords() throws Exception {
		AppSite.getInstance(h).setUserID(5);
		OxyInfoModel m = new OxyInfoModel();
		m.mId = OxyManager.GetMaxID(db());
		m.mUserID = 5;
		// Date keys keep a 0-based month and times are hhmmss, so 20240205 and 83000 appear in the
		// CSV as 2024-03-05 and 08:30.
		m.mDate = 20240205;
		m.mTime = 83000;
		m.mHighSpO2 = 120;
		m.mMinSpO2 = 80;
		m.mPulse = 72;
		OxyManager.insert(m, db());
		Activity a = open(8);
		((EditText) a.findViewById(R.id.username_edit)).setText("doc@example.com");
		((RadioButton) a.findViewById(R.id.rd_csv)).setChecked(true);
		((InfoFenXiangActivity) a).btnClicked(a.findViewById(R.id.btn_email));
		// The email step starts a chooser, and the actual ACTION_SEND intent rides inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("doc@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("2024-03-05,08:30,120,80,72"));
		// Sending sets no result, so the screen still reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void infoScreensShowTheirContentAndQuitCloses() throws Exception {
		// The list has ten rows; rows 3, 6 and 7 open pages that are checked by a phrase of their
		// visible text.
		assertEquals(10, ((ListView) h.findViewById(R.id.com_listview)).getCount());
		assertTrue(text(open(3).getWindow().getDecorView()).contains("极重度高血压"));
		assertTrue(text(open(6).getWindow().getDecorView()).contains("版本"));
		assertTrue(text(open(7).getWindow().getDecorView()).contains("蓝牙"));
		// The reference table and device settings screens are built directly, not from a More row.
		Activity bz = Robolectric.buildActivity(SeeOxyBZActivity.class).setup().get();
		assertEquals(8, ((ListView) bz.findViewById(R.id.lv_list)).getCount());
		assertTrue(text(bz.getWindow().getDecorView()).contains("130~139"));
		Activity dev = Robolectric.buildActivity(DevSetActivity.class).setup().get();
		assertTrue(text(dev.getWindow().getDecorView()).contains("报警设置"));
		assertTrue(text(dev.getWindow().getDecorView()).contains(dev.getString(R.string.str_dev_max_qiya_set)));
		// Row 9 starts nothing and finishes the More screen.
		assertNull(open(9));
		assertTrue(h.isFinishing());
	}
}
