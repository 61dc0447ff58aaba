/*
 * Edits the monitor's day and night measuring schedules and its maximum pressure on seven wheels,
 * then sends the maximum to a connected monitor. onCreate seeds defaults the first time, loads the
 * stored indexes into the wheels and listens for OxyFromDevActivity.bianchengend. OK saves every
 * wheel to ShareInfoManager and sends the maximum. The end broadcast reports the result in extra
 * "1"; on success a 24-hour work period is written to the database and the screen can close.
 */
package com.app.soapp.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.so.util.view.wheel.ArrayWheelAdapter;
import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.bll.WorkTimeManager;
import com.brivitec.data.model.WorkTimeModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.Calendar;

/**
 * The monitor's day and night schedules and its maximum inflation pressure. Start, end and
 * interval are stored as wheel indexes (getTime and getValue turn them into what is sent); the
 * maximum is stored in mmHg, and 0 there means nothing was stored yet.
 */
public class DevWorkTimeSetExActivity extends BaseActivity {
	/**
	 * Interval choices in minutes; the interval wheels store an index into this array.
	 */
	static final int[] values = { 10, 15, 20, 30, 45, 60, 90, 120 };
	/**
	 * 150 to 300 mmHg in steps of 10, so a pressure's wheel index is (pressure - 150) / 10.
	 */
	static final int[] pressures = { 150, 160, 170, 180, 190, 200, 210, 220, 230, 240, 250, 260, 270, 280, 290, 300 };

	Button btn_status;
	Button btn_ystatus;
	/**
	 * shour, sminite and count hold the day start, end and interval indexes; the y wheels hold the
	 * same for night; smax holds the pressure.
	 */
	WheelView shour, sminite, count, yshour, ysminite, ycount, smax;
	/**
	 * On/off switches of the two schedules; the buttons flip them and only OK saves them.
	 */
	boolean isBaiTian;
	boolean isWanShang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_time_set_ex);
		btn_status = (Button) findViewById(R.id.btn_status);
		btn_ystatus = (Button) findViewById(R.id.btn_ystatus);
		shour = initWheel(R.id.shour, getTimes(0));
		sminite = initWheel(R.id.sminite, getTimes(0));
		count = initWheel(R.id.count, getValues());
		yshour = initWheel(R.id.yshour, getTimes(1));
		ysminite = initWheel(R.id.ysminite, getTimes(1));
		ycount = initWheel(R.id.ycount, getValues());
		String[] items = new String[pressures.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = "" + pressures[i];
		}
		smax = initWheel(R.id.wheelView1, items);
		// First open: day 07:00-22:00 every 30 min, night 22:00-07:00 every 60 min, both on, 200 mmHg.
		if (ShareInfoManager.getMaxValue(this) == 0) {
			ShareInfoManager.setIsOpenBaiTian(this, true);
			ShareInfoManager.setSBaiTianValue(this, 2);
			ShareInfoManager.setEBaiTianValue(this, 17);
			ShareInfoManager.setIBaiTianValue(this, 3);
			ShareInfoManager.setIsOpenWanShang(this, true);
			ShareInfoManager.setSWanShangValue(this, 4);
			ShareInfoManager.setEWanShangValue(this, 13);
			ShareInfoManager.setIWanShangValue(this, 5);
			ShareInfoManager.setMaxValue(this, 200);
		}
		isBaiTian = ShareInfoManager.isOpenBaiTian(this);
		isWanShang = ShareInfoManager.isOpenWanShang(this);
		shour.setCurrentItem(ShareInfoManager.getSBaiTianValue(this));
		sminite.setCurrentItem(ShareInfoManager.getEBaiTianValue(this));
		count.setCurrentItem(ShareInfoManager.getIBaiTianValue(this));
		yshour.setCurrentItem(ShareInfoManager.getSWanShangValue(this));
		ysminite.setCurrentItem(ShareInfoManager.getEWanShangValue(this));
		ycount.setCurrentItem(ShareInfoManager.getIWanShangValue(this));
		// Stored mmHg back to an index: 200 gives (200 - 150) / 10 = 5.
		smax.setCurrentItem((ShareInfoManager.getMaxValue(this) - pressures[0]) / 10);
		showStatus();
		// Paired with the unregister in onDestroy.
		registerReceiver(receiver, new IntentFilter(OxyFromDevActivity.bianchengend));
		SysExitUtil.activityList.add(this);
	}

	/**
	 * HHMM of a stored start or end index: mode 0 (day) counts hours from 05:00 to 22:00, mode 1
	 * (night) from 18:00 over midnight to 09:00.
	 */
	public static int getTime(int stored, int mode) {
		if (mode == 0) {
			return (5 + stored) * 100;
		}
		// Night hours wrap past midnight: index 6 gives (18 + 6) % 24 * 100 = 0, and the last
		// index, 15, gives 900.
		return ((18 + stored) % 24) * 100;
	}

	/**
	 * Minutes of a stored interval index.
	 */
	public static int getValue(int stored) {
		// Indexes outside 0-7 throw; the non-cyclic interval wheels clamp to that range.
		return values[stored];
	}

	private static String[] getTimes(int mode) {
		// 18 day hours run from 05:00 to 22:00 and 16 night hours from 18:00 to 09:00, the ranges
		// getTime maps.
		String[] items = new String[mode == 0 ? 18 : 16];
		for (int i = 0; i < items.length; i++) {
			items[i] = StringUtil.getTime(getTime(i, mode) / 100) + ":00";
		}
		return items;
	}

	private static String[] getValues() {
		String[] items = new String[values.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = "" + values[i];
		}
		return items;
	}

	private WheelView initWheel(int id, String[] items) {
		WheelView wheel = (WheelView) findViewById(id);
		// Width 5 fits the five-character "HH:00" items and the three-digit values.
		wheel.setAdapter(new ArrayWheelAdapter<String>(items, 5));
		return wheel;
	}

	private void showStatus() {
		btn_status.setBackgroundResource(isBaiTian ? R.drawable.btn_on : R.drawable.btn_off);
		btn_ystatus.setBackgroundResource(isWanShang ? R.drawable.btn_on : R.drawable.btn_off);
	}

	private void save() {
		ShareInfoManager.setIsOpenBaiTian(this, isBaiTian);
		ShareInfoManager.setSBaiTianValue(this, shour.getCurrentItem());
		ShareInfoManager.setEBaiTianValue(this, sminite.getCurrentItem());
		ShareInfoManager.setIBaiTianValue(this, count.getCurrentItem());
		ShareInfoManager.setIsOpenWanShang(this, isWanShang);
		ShareInfoManager.setSWanShangValue(this, yshour.getCurrentItem());
		ShareInfoManager.setEWanShangValue(this, ysminite.getCurrentItem());
		ShareInfoManager.setIWanShangValue(this, ycount.getCurrentItem());
		// Only the maximum is stored in mmHg. Its lowest choice is 150, so once saved it is never
		// 0 and the first-open defaults are not applied again.
		ShareInfoManager.setMaxValue(this, pressures[smax.getCurrentItem()]);
	}

	// The 0x20 reply to the maximum starts OxyFromDevActivity's chain, which ends in bianchengend.
	private void send() {
		// Saving comes first, so the settings are kept even when no monitor is connected or it
		// rejects them.
		save();
		if (OxyFromDevActivity.mCheckHelper != null && OxyFromDevActivity.mCheckHelper.isConnect()) {
			showWaitDialog("", getResources().getString(R.string.str_blue_biancheng_renddata_send));
			// The wait dialog stays up until the bianchengend broadcast arrives.
			OxyFromDevActivity.sendMsg(DevSendHelper.setMaxInfo(ShareInfoManager.getMaxValue(this)));
		} else {
			HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.str_dev_nonable), null);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissWaitDialog();
			// A missing "1" extra counts as failure through the default 1; only 0 means the
			// monitor accepted.
			boolean ok = intent.getIntExtra("1", 1) == 0;
			if (ok) {
				savePeriod();
			}
			// Only success passes finishListener, so the screen closes after success and stays
			// open to retry after failure.
			HaloToast.showInfoDialog(DevWorkTimeSetExActivity.this, getResources().getString(R.string.app_name),
					getResources().getString(ok ? R.string.str_blue_biancheng_renddata_ok
							: R.string.str_blue_biancheng_renddata_fail), ok ? finishListener : null);
		}
	};

	// The day and night schedules cover the 24 hours from the monitor's confirmation on.
	private void savePeriod() {
		Calendar c = Calendar.getInstance();
		WorkTimeModel m = new WorkTimeModel();
		// Packs year * 10000 + month * 100 + day with Calendar's 0-based month; the time is
		// minutes since midnight, so 14:30 gives 870.
		m.mSetDate = c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
		m.mSetTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// Adding 24 hours through Calendar rolls the day, month and year over when needed.
		c.add(Calendar.HOUR_OF_DAY, 24);
		m.mEndDate = c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
		m.mEndTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		WorkTimeManager.insert(m, DBOpenHelper.getSQLiteDatabase(this));
	}

	DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Back closes the screen without saving.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_ok) {
			send();
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		} else if (view.getId() == R.id.btn_status) {
			isBaiTian = !isBaiTian;
			showStatus();
		} else if (view.getId() == R.id.btn_ystatus) {
			isWanShang = !isWanShang;
			showStatus();
		}
	}
}
