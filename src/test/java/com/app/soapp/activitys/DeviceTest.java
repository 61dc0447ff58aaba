/*
 * Robolectric tests of OxyFromDevActivity working with an installed Monitor over Bluetooth. setUp
 * clears the app's statics, installs the monitor and signs in user 1 with that monitor saved as
 * the blood-pressure device; tearDown closes the link, destroys the screen, stops the monitor and
 * closes the database. The tests cover taking the monitor's newer records on login, a live
 * measurement with its alarm, splitting frames from one read, and programming the recording
 * periods.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Monitor;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private Monitor monitor;
	/**
	 * Set by connect; the frame test never builds a screen, so tearDown checks it for null.
	 */
	private ActivityController<OxyFromDevActivity> dev;

	@Before
	public void setUp() throws Exception {
		// The reset runs first, closing the database and clearing the statics an earlier test left
		// behind.
		AppReset.reset();
		monitor = Monitor.install("BP", "00:11:22:33:44:55");
		AppSite.getInstance(ctx).setUserID(1);
		AppSite.getInstance(ctx).setUserName("张三");
		// The saved address is the same name and MAC given to install, joined by a slash.
		AppSite.getInstance(ctx).setXueYaAddr("BP/00:11:22:33:44:55");
	}

	@After
	public void tearDown() {
		OxyFromDevActivity.closeDev();
		if (dev != null) {
			dev.destroy();
		}
		monitor.stop();
		DBOpenHelper.closeDb();
	}

	// Runs the main looper until done holds, for at most 10 s.
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Sleeping gives other threads time to run and idling runs what they posted to the main
		// looper; 1000 rounds of 10 ms give the limit.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			OxyFromDevActivity.sleepe(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private boolean sent(String action) {
		// Broadcasts sent at any earlier point in the test count too.
		for (Intent it : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(it.getAction())) {
				return true;
			}
		}
		return false;
	}

	private OxyFromDevActivity connect() throws Exception {
		dev = Robolectric.buildActivity(OxyFromDevActivity.class).setup();
		// connect returns only after the screen has sent the addnewrecord broadcast.
		waitFor(() -> sent(OxyFromDevActivity.addnewrecord));
		return dev.get();
	}

	private static String text(OxyFromDevActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginStoresTheMonitorsNewerRecordsForTheUser() throws Exception {
		SQLiteDatabase db = DBOpenHelper.getSQLiteDatabase(ctx);
		OxyInfoModel old = new OxyInfoModel();
		old.mId = OxyManager.GetMaxID(db);
		old.mUserID = 1;
		// old has the same date and time as the first monitor reading below (its month 3 stored as
		// 02 under the 0-based rule), so only the second reading is newer and the user ends with
		// two rows.
		old.mDate = 20240205;
		old.mTime = 83000;
		OxyManager.insert(old, db);
		monitor.addReading(130, 85, 70, 2024, 3, 5, 8, 30);
		monitor.addReading(150, 95, 80, 2024, 3, 6, 9, 0);
		monitor.setBattery(80, false);
		OxyFromDevActivity a = connect();
		// Newest first: row 0 is the second reading.
		List<OxyInfoModel> rows = OxyManager.getTopByUser(1, DBOpenHelper.getSQLiteDatabase(ctx));
		assertEquals(2, rows.size());
		assertEquals(20240206, rows.get(0).mDate);
		assertEquals(95, rows.get(0).mMinSpO2);
		// Under code 0x14 the app sent the newest stored row's time as year less 2000, 1-based
		// month, day, hour and minute, taken from old.
		assertArrayEquals(new byte[] { 24, 3, 5, 8, 30 }, monitor.argsOf(0x14));
		assertTrue(sent("com.app.soapp.activitys.TabActivity.tabChange"));
		// The process text shows the battery level given to setBattery.
		waitFor(() -> text(a, R.id.txt_process).equals("80%"));
		assertEquals(a.getString(R.string.str_connecton), text(a, R.id.txt_state));
		// Once the screen has let the link go, a reader's next request sends nothing.
		OxyFromDevActivity.closeDev();
		assertFalse(OxyFromDevActivity.sendMsg(DevSendHelper.getDevIDInfo()));
	}

	@Test
	public void liveMeasurementShowsStoresAndAlarmsItsResult() throws Exception {
		ShareInfoManager.setIsOpenBaoJing(ctx, true);
		monitor.setPressures(60, 180);
		OxyFromDevActivity a = connect();
		waitFor(() -> text(a, R.id.txt_process).equals("100%"));
		a.btnClicked(a.findViewById(R.id.btn_start));
		waitFor(() -> text(a, R.id.txt_xiudaiya).equals("180"));
		assertEquals(a.getString(R.string.str_dev_check_stop), text(a, R.id.btn_start));
		monitor.setResult(150, 80, 75);
		waitFor(() -> text(a, R.id.txt_shousuoya).equals("150"));
		assertEquals("80", text(a, R.id.txt_shuzhangya));
		assertEquals(a.getString(R.string.str_colorname_level4), text(a, R.id.txt_level));
		assertEquals(a.getString(R.string.str_dev_check_start), text(a, R.id.btn_start));
		assertEquals(150, OxyManager.getTopByUser(1, DBOpenHelper.getSQLiteDatabase(ctx)).get(0).mHighSpO2);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The high systolic result posts notification 8 and nothing under id 7.
		Notification n = shadowOf(nm).getNotification(8);
		assertEquals("收缩压偏高", shadowOf(n).getContentText().toString());
		assertNull(shadowOf(nm).getNotification(7));
	}

	@Test
	public void twoFramesInOneReadAreBothTaken() {
		byte[] f1 = DevSendHelper.getDianLiangInfo();
		byte[] f2 = DevSendHelper.getGetLonginFinishInfo();
		// Two bytes, the first 0x5A, come before the frames; the splitter returns them as an empty
		// first frame.
		byte[] read = new byte[2 + f1.length + f2.length];
		read[0] = 0x5A;
		System.arraycopy(f1, 0, read, 2, f1.length);
		System.arraycopy(f2, 0, read, 2 + f1.length, f2.length);
		// GetDataList is static, so no screen or link is needed.
		ArrayList<byte[]> frames = OxyFromDevActivity.GetDataList(read);
		assertEquals(3, frames.size());
		assertEquals(0, frames.get(0).length);
		assertArrayEquals(f1, frames.get(1));
		assertArrayEquals(f2, frames.get(2));
	}

	@Test
	public void programmingRefusesAGuestThenRunsTheChainToItsEnd() throws Exception {
		monitor.setProgrammable(true);
		OxyFromDevActivity a = connect();
		// As a guest the button gives a refusal dialog instead of opening the setup screen.
		AppSite.getInstance(ctx).setGest(1);
		a.btnClicked(a.findViewById(R.id.btn_bianchang));
		assertEquals(a.getString(R.string.str_guest_nocan_using), message());
		AppSite.getInstance(ctx).setGest(0);
		a.btnClicked(a.findViewById(R.id.btn_bianchang));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(DevWorkTimeSetExActivity.class.getName(), it.getComponent().getClassName());
		// The setup screen is built from the recorded intent and OK is pressed on its default
		// values.
		ActivityController<DevWorkTimeSetExActivity> c = Robolectric.buildActivity(DevWorkTimeSetExActivity.class, it).setup();
		c.get().btnClicked(c.get().findViewById(R.id.btn_ok));
		String ok = a.getString(R.string.str_blue_biancheng_renddata_ok);
		waitFor(() -> ok.equals(message()));
		// The byte cast is needed because 200 is beyond a Java byte's signed range; the value
		// compared is (byte) 200, that is -56.
		assertArrayEquals(new byte[] { 0, (byte) 200 }, monitor.argsOf(0x20));
		assertArrayEquals(new byte[] { 7, 0, 22, 0, 0, 30 }, monitor.argsOf(0x22));
		assertArrayEquals(new byte[] { 22, 0, 7, 0, 0, 60 }, monitor.argsOf(0x24));
		assertTrue(monitor.received().contains(0x2A));
		// tearDown only destroys dev, so this screen is destroyed here.
		c.destroy();
	}
}
