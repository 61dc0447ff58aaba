/*
 * Lets the user edit a reminder's label: the text box starts with the caller's extra, OK hands the
 * edited text back as the result and closes, and cancel or back close without setting a result.
 */
package com.brivitec.sohealth.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.ebpapp.R;
import com.app.soapp.activitys.BaseActivity;
import com.brivitec.common.SysExitUtil;

/**
 * Edits the text extra "name"; OK returns result 1 with "name".
 */
public class ClockLabelSetActivity extends BaseActivity {
	EditText txt_labelname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clocklabelsetactivity);
		txt_labelname = (EditText) findViewById(R.id.txt_labelname);
		txt_labelname.setText(getIntent().getStringExtra("name"));
		SysExitUtil.activityList.add(this);
	}

	/**
	 * Back closes the screen here and returns false, so the superclass never sees the key.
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
			Intent it = new Intent();
			it.putExtra("name", txt_labelname.getText().toString());
			// Cancel leaves the result unset, so the caller gets the cancelled code instead of 1.
			setResult(1, it);
			finish();
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		}
	}
}
