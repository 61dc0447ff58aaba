/*
 * Shows the colour-setting layout and closes on back or cancel; back finishes the screen directly
 * instead of opening BaseActivity's exit prompt.
 */
package com.app.soapp.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;

public class ColorNewSetActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.app_color_set);
		// BaseActivity.onCreate has already added this instance; the removeAll in onDestroy clears
		// both entries.
		SysExitUtil.activityList.add(this);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel: {
			this.finish();
		}
			break;
		}

	}
}
