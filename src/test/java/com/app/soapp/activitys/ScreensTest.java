/*
 * Robolectric tests of single screens: the exit prompt on back, the number picker, the device
 * work-time schedule, and pressure calibration against an installed monitor. Dialog text is read
 * through message(), and waitText() polls a label while background work reports back through the
 * main looper. The database is closed after every test, and only the calibration test resets app
 * state first.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Monitor;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@After
	public void close() {
		// JUnit runs this even after a failure.
		DBOpenHelper.closeDb();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void backAsksBeforeLeavingAndAClosedScreenLetsTheDeviceLock() {
		ActivityController<SeeOxyBZActivity> c = Robolectric.buildActivity(SeeOxyBZActivity.class).setup();
		SeeOxyBZActivity a = c.get();
		// Both halves of the back key are sent, since a screen may act on either.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.str_app_exit_warnning), message());
		// The prompt is shown and the screen stays open until it is answered.
		assertFalse(a.isFinishing());
		c.pause().stop().destroy();
		// After the screen is destroyed the keyguard lock must read as enabled again.
		assertTrue(shadowOf(((KeyguardManager) a.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("t")).isEnabled());
	}

	@Test
	public void numberSelectReturnsThePickedNumber() {
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		// Tapping the weight field opens the picker for a result; it starts at item 60, and item
		// 72 comes back as the text 72.
		edit.btnClicked(edit.findViewById(R.id.txt_kg));
		ShadowActivity.IntentForResult req = shadowOf(edit).getNextStartedActivityForResult();
		NumberSelectActivity a = Robolectric.buildActivity(NumberSelectActivity.class, req.intent).setup().get();
		WheelView wheel = (WheelView) a.findViewById(R.id.wheelView1);
		assertEquals(60, wheel.getCurrentItem());
		wheel.setCurrentItem(72);
		a.btnClicked(a.findViewById(R.id.btn_ok));
		shadowOf(edit).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("72", ((TextView) edit.findViewById(R.id.txt_kg)).getText().toString());
	}

	@Test
	public void workTimeStoresTheScheduleThatIsSent() {
		DevWorkTimeSetExActivity a = Robolectric.buildActivity(DevWorkTimeSetExActivity.class).setup().get();
		// Stored defaults: daytime runs 700 to 2200 with value 30 and night 2200 to 700 with value
		// 60; getTime takes 0 for the day values and 1 for the night ones.
		assertEquals(700, DevWorkTimeSetExActivity.getTime(ShareInfoManager.getSBaiTianValue(a), 0));
		assertEquals(2200, DevWorkTimeSetExActivity.getTime(ShareInfoManager.getEBaiTianValue(a), 0));
		assertEquals(30, DevWorkTimeSetExActivity.getValue(ShareInfoManager.getIBaiTianValue(a)));
		assertEquals(2200, DevWorkTimeSetExActivity.getTime(ShareInfoManager.getSWanShangValue(a), 1));
		assertEquals(700, DevWorkTimeSetExActivity.getTime(ShareInfoManager.getEWanShangValue(a), 1));
		assertEquals(60, DevWorkTimeSetExActivity.getValue(ShareInfoManager.getIWanShangValue(a)));
		((WheelView) a.findViewById(R.id.yshour)).setCurrentItem(6);
		((WheelView) a.findViewById(R.id.wheelView1)).setCurrentItem(8);
		// With the start hour wheel at item 6 and the first wheel at item 8, the status button and
		// OK must leave daytime off, night on from 0, and a maximum of 230.
		a.btnClicked(a.findViewById(R.id.btn_status));
		a.btnClicked(a.findViewById(R.id.btn_ok));
		assertFalse(ShareInfoManager.isOpenBaiTian(a));
		assertTrue(ShareInfoManager.isOpenWanShang(a));
		assertEquals(0, DevWorkTimeSetExActivity.getTime(ShareInfoManager.getSWanShangValue(a), 1));
		assertEquals(230, ShareInfoManager.getMaxValue(a));
		assertEquals(a.getString(R.string.str_dev_nonable), message());
		// A bianchengend broadcast with extra 1 set to 1 must report a failed send; idling lets
		// the receiver run.
		a.sendBroadcast(new Intent(OxyFromDevActivity.bianchengend).putExtra("1", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.str_blue_biancheng_renddata_fail), message());
	}

	private static String waitText(Activity a, int id, String text) {
		TextView view = (TextView) a.findViewById(id);
		// Checks at most 300 times, each round sleeping through sleepe(10) and idling the main
		// looper so posted updates land; the label is returned as it stands, so on a timeout the
		// failed assertion shows the last text.
		for (int i = 0; i < 300 && !view.getText().toString().equals(text); i++) {
			OxyFromDevActivity.sleepe(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	@Test
	public void pressureCalibrationTalksToTheMonitor() throws Exception {
		AppReset.reset();
		// The monitor is installed and its address saved in the same name/address form the chooser
		// stores.
		Monitor monitor = Monitor.install("BP", "00:11:22:33:44:55");
		Context ctx = RuntimeEnvironment.getApplication();
		AppSite.getInstance(ctx).setUserID(1);
		AppSite.getInstance(ctx).setUserName("张三");
		AppSite.getInstance(ctx).setXueYaAddr("BP/00:11:22:33:44:55");
		ActivityController<OxyFromDevActivity> dev = Robolectric.buildActivity(OxyFromDevActivity.class).setup();
		// The device screen must reach 100% before calibration starts.
		assertEquals("100%", waitText(dev.get(), R.id.txt_process, "100%"));
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// modifyPressure starts the calibration screen, and the cuff pressure is set before that
		// screen is built.
		h.modifyPressure();
		monitor.setCuffPressure(252);
		ActivityController<ModifyPressureActivity> c = Robolectric.buildActivity(ModifyPressureActivity.class,
				shadowOf(h).getNextStartedActivity()).setup();
		ModifyPressureActivity a = c.get();
		// Each button sends one step and waits for the label to report it: zero, pressure, 250 and
		// finish.
		a.btnClicked(a.findViewById(R.id.btn_0mmHg));
		assertEquals("0mmHg校准成功", waitText(a, R.id.txt_info, "0mmHg校准成功"));
		a.btnClicked(a.findViewById(R.id.btn_jiaozhun));
		assertEquals("压力校准成功", waitText(a, R.id.txt_info, "压力校准成功"));
		assertEquals("252", ((TextView) a.findViewById(R.id.txt_real_pressure)).getText().toString());
		// The bytes the monitor recorded for command 0xB1 must be 0 and 252, matching the pressure
		// shown.
		assertArrayEquals(new byte[] { 0, (byte) 252 }, monitor.argsOf(0xB1));
		a.btnClicked(a.findViewById(R.id.btn_250mmHg));
		assertEquals("250mmHg校准成功", waitText(a, R.id.txt_info, "250mmHg校准成功"));
		a.btnClicked(a.findViewById(R.id.btn_wancheng));
		assertEquals("校准完成成功", waitText(a, R.id.txt_info, "校准完成成功"));
		// Once the monitor answers not OK, the same 250 step must report failure.
		monitor.setAnswerOk(false);
		a.btnClicked(a.findViewById(R.id.btn_250mmHg));
		assertEquals("250mmHg校准失败", waitText(a, R.id.txt_info, "250mmHg校准失败"));
		c.destroy();
		// Closing the calibration screen leaves m_isclose false, and the last broadcast carries a
		// bluetooth_change extra of 1.
		assertFalse(OxyFromDevActivity.m_isclose);
		List<Intent> sent = shadowOf((Application) ctx).getBroadcastIntents();
		assertEquals(1, sent.get(sent.size() - 1).getIntExtra("bluetooth_change", 0));
		// mCheckHelper is static, so it is stopped and cleared before the device screen is
		// destroyed and the monitor stopped, keeping it from outliving this test.
		OxyFromDevActivity.mCheckHelper.onStop();
		OxyFromDevActivity.mCheckHelper = null;
		dev.destroy();
		monitor.stop();
	}
}
