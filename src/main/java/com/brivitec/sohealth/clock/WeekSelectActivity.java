/*
 * Lets the user pick which weekdays a reminder repeats on. The screen keeps the day mask in type,
 * read from the caller's extra; each day button flips its bit and showType repaints all seven
 * buttons from the mask. getDesc is static so other screens can word a mask the same way.
 */
package com.brivitec.sohealth.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.ebpapp.R;
import com.app.soapp.activitys.BaseActivity;
import com.brivitec.common.SysExitUtil;

/**
 * Toggles the repeat days of the bitmask "type" (bit 0 Monday to bit 6 Sunday); OK returns
 * result 2 with "type" and the repeat text "desc".
 */
public class WeekSelectActivity extends BaseActivity {
	/**
	 * ids, days and dots run in parallel: index i belongs to the day of bit i, with Monday at 0.
	 */
	static final int[] ids = { R.id.btn_monday, R.id.btn_tuesday, R.id.btn_wedday, R.id.btn_thursday,
			R.id.btn_friday, R.id.btn_saturday, R.id.btn_sunday };
	static final int[] days = { R.string.str_time_mon, R.string.str_time_tue, R.string.str_time_wed,
			R.string.str_time_thu, R.string.str_time_fri, R.string.str_time_sat, R.string.str_time_sun };
	// Monday is always the first day named, so it needs no "、" form.
	static final int[] dots = { R.string.str_time_mon, R.string.str_time_tue_dot, R.string.str_time_wed_dot,
			R.string.str_time_thu_dot, R.string.str_time_fri_dot, R.string.str_time_sat_dot,
			R.string.str_time_sun_dot };
	int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekselect);
		type = getIntent().getIntExtra("type", 0);
		showType();
		SysExitUtil.activityList.add(this);
	}

	/**
	 * The repeat text of a day mask, as ClockSetActivity shows it.
	 */
	public static String getDesc(Context ctx, int type) {
		// Masking with 0x7f ignores higher bits, so 0xff also counts as every day.
		if ((type & 0x7f) == 0x7f) {
			return ctx.getResources().getString(R.string.str_time_all);
		}
		String des = "";
		for (int i = 0; i < 7; i++) {
			if ((type & (1 << i)) > 0) {
				// The first day found takes its plain name and each later one its dotted form;
				// e.g. mask 5, Monday and Wednesday, gives the Monday name followed by the
				// Wednesday dotted name.
				des += ctx.getResources().getString(des.length() == 0 ? days[i] : dots[i]);
			}
		}
		// No bit set means a one-time reminder.
		if (des.length() == 0) {
			return ctx.getResources().getString(R.string.str_time_single);
		}
		return ctx.getResources().getString(R.string.str_time_xingqi) + des;
	}

	private void showType() {
		for (int i = 0; i < 7; i++) {
			findViewById(ids[i]).setBackgroundResource((type & (1 << i)) > 0 ? R.drawable.schecked : R.drawable.scheckno);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_ok) {
			Intent it = new Intent();
			it.putExtra("type", type);
			it.putExtra("desc", getDesc(this, type));
			setResult(2, it);
			finish();
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		} else {
			for (int i = 0; i < 7; i++) {
				if (view.getId() == ids[i]) {
					// XOR flips only this day's bit, so a second press clears it: type 1 with
					// Wednesday pressed becomes 5.
					type ^= 1 << i;
					showType();
				}
			}
		}
	}
}
