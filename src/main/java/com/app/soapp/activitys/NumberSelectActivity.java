/*
 * Shows a numeric wheel for the range in the start and end extras, with an optional format and
 * label, and returns the chosen value. The wheel counts indexes from 0, so start is subtracted on
 * the way in and added back on the way out.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;

/**
 * Picks one number from start to end; the result carries it as the int extra "number".
 */
public class NumberSelectActivity extends BaseActivity {
	WheelView wheel = null;
	int start = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nubberselect);
		Intent it = getIntent();
		start = it.getIntExtra("start", 0);
		wheel = (WheelView) findViewById(R.id.wheelView1);
		wheel.setAdapter(new NumericWheelAdapter(start, it.getIntExtra("end", 0), it.getStringExtra("format")));
		wheel.setLabel(it.getStringExtra("label"));
		// A missing "number" extra selects start; the non-cyclic wheel clamps values outside the
		// range.
		wheel.setCurrentItem(it.getIntExtra("number", start) - start);
		SysExitUtil.activityList.add(this);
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
			it.putExtra("number", wheel.getCurrentItem() + start);
			setResult(RESULT_OK, it);
			finish();
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		}
	}
}
