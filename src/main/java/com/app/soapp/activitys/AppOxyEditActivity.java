/*
 * Adds or edits one oximetry record: three wheel values stored as mHighSpO2, mMinSpO2 and mPulse,
 * a date and time picked in DateSelectActivity, and a status toggle. With an id extra above 0 the
 * record is loaded to prefill the screen; otherwise the date comes from the date extra or today.
 * save inserts a new record or updates the loaded one and broadcasts recondChange. A confirmation
 * dialog then finishes with result 1.
 */
package com.app.soapp.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.Calendar;

public class AppOxyEditActivity extends BaseActivity {
	/**
	 * Action of the broadcast sent after each save.
	 */
	public static final String recondChange = "com.app.soapp.activitys.recondChange";
	TextView txt_date;
	private int txt_id;
	/**
	 * Packed ints: date is year*10000 + zero-based month*100 + day, time is hour*10000 +
	 * minute*100, so month index 2 and day 9 of year Y pack to Y*10000+209.
	 */
	private int date = 0;
	private int time = 0;
	Calendar calendar = null;

	WheelView r = null;
	WheelView g = null;
	WheelView b = null;

	Button btn_status;
	/**
	 * Stored as mState: true saves 1, false saves 0.
	 */
	boolean isadd = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_oxy_add);

		r = (WheelView) findViewById(R.id.wl_shousuoya);
		g = (WheelView) findViewById(R.id.wl_shuzhangya);
		b = (WheelView) findViewById(R.id.wl_xinlv);
		btn_status = (Button) findViewById(R.id.btn_status);
		txt_date = (TextView) findViewById(R.id.txt_date);
		initDataEx();

		txt_id = getIntent().getIntExtra("id", 0);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Seconds stay 0 in the packed time.
		time = calendar.get(Calendar.HOUR_OF_DAY) * 10000
				+ calendar.get(Calendar.MINUTE) * 100;
		if (txt_id > 0) {
			SQLiteDatabase database = DBOpenHelper.getSQLiteDatabase(this);
			OxyInfoModel info = OxyManager.getByID(txt_id, database);
			if (info != null) {
				// Wheels start at 40, so the index is the value minus 40; e.g. 98 selects index
				// 58.
				r.setCurrentItem(info.mHighSpO2 - 40);
				g.setCurrentItem(info.mMinSpO2 - 40);
				b.setCurrentItem(info.mPulse - 40);
				date = info.mDate;
				time = info.mTime;

				if (info.mState == 1) {
					isadd = true;
				} else {
					isadd = false;
				}

			}

		} else {
			date = getIntent().getIntExtra("date", 0);
		}
		// date is still 0 when the extra is missing or the loaded record held 0, so today is used.
		if (date == 0) {
			calendar.setTimeInMillis(System.currentTimeMillis());
			date = calendar.get(Calendar.YEAR) * 10000
					+ calendar.get(Calendar.MONTH) * 100
					+ calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Unpacks for display, adding 1 to the zero-based month; seconds are not shown.
		txt_date.setText((StringUtil.getTime(date / 10000)) + "-"
				+ StringUtil.getTime(((date % 10000) / 100) + 1) + "-"
				+ StringUtil.getTime((date % 10000) % 100) + " "
				+ StringUtil.getTime(time / 10000) + ":"
				+ StringUtil.getTime((time % 10000) / 100));
		if (isadd) {
			btn_status.setBackgroundResource(R.drawable.btn_on);
		} else {
			btn_status.setBackgroundResource(R.drawable.btn_off);
		}
		SysExitUtil.activityList.add(this);
	}

	private void initDataEx() {
		// Each wheel covers 40 to 255 and wraps; indexes 80 and 40 mean 120 and 80 until a loaded
		// record overrides them.
		r.setAdapter(new NumericWheelAdapter(40, 255, null));
		r.setCurrentItem(80);
		r.setCyclic(true);
		g.setAdapter(new NumericWheelAdapter(40, 255, null));
		g.setCurrentItem(40);
		g.setCyclic(true);
		b.setAdapter(new NumericWheelAdapter(40, 255, null));
		b.setCurrentItem(40);
		b.setCyclic(true);

	}

	private void save() {
		SQLiteDatabase database = DBOpenHelper.getSQLiteDatabase(this);
		OxyInfoModel info = null;
		// If no record with txt_id is found, a new one is inserted instead.
		if (txt_id > 0) {
			info = OxyManager.getByID(txt_id, database);
		}
		if (info == null) {
			info = new OxyInfoModel();
			info.mId = OxyManager.GetMaxID(database);
			info.mHighSpO2 = r.getCurrentItem() + 40;
			info.mMinSpO2 = g.getCurrentItem() + 40;
			info.mPulse = b.getCurrentItem() + 40;
			info.mTime = time;
			info.mDate = date;
			// Only new records get the current user id; updates keep the stored one.
			info.mUserID = AppSite.getInstance(AppOxyEditActivity.this)
					.getUserID();
			if (isadd) {
				info.mState = 1;
			} else {
				info.mState = 0;
			}
			OxyManager.insert(info, database);
		} else {
			info.mHighSpO2 = r.getCurrentItem() + 40;
			info.mMinSpO2 = g.getCurrentItem() + 40;
			info.mPulse = b.getCurrentItem() + 40;
			info.mTime = time;
			info.mDate = date;

			if (isadd) {
				info.mState = 1;
			} else {
				info.mState = 0;
			}
			OxyManager.update(info, database);
		}
		Intent intent = new Intent();
		intent.setAction(recondChange);
		sendBroadcast(intent);
		HaloToast.showInfoDialog(this, getResources()
				.getString(R.string.app_name), getResources().getString(
				R.string.str_saveok), listener);
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(1);
			finish();

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 for request 22, the date picker, applies; missing extras keep the
		// current date and time.
		if (data != null) {
			if (1 == resultCode) {
				if (requestCode == 22) {
					date = data.getIntExtra("date", date);
					time = data.getIntExtra("time", time);
					txt_date.setText((StringUtil.getTime(date / 10000)) + "-"
							+ StringUtil.getTime(((date % 10000) / 100) + 1)
							+ "-" + StringUtil.getTime((date % 10000) % 100)
							+ " " + StringUtil.getTime(time / 10000) + ":"
							+ StringUtil.getTime((time % 10000) / 100));
				}
			}

		}
	}

	private void changeDate() {
		Intent it = new Intent(this, DateSelectActivity.class);
		it.putExtra("date", date);
		it.putExtra("time", time);
		startActivityForResult(it, 22);
	}

	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			save();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		// The add button saves the same way as OK.
		case R.id.btn_add: {
			save();
			break;
		}
		case R.id.btn_changDate: {
			changeDate();
			break;
		}
		}
		// The status toggle is kept only in memory until save runs.
		if (v.getId() == R.id.btn_status) {
			if (isadd) {
				btn_status.setBackgroundResource(R.drawable.btn_off);
				isadd = false;
			} else {
				btn_status.setBackgroundResource(R.drawable.btn_on);
				isadd = true;
			}
		}
	}
}
