/*
 * Lets the user pick two alert thresholds on wheels and switch two alerts on or off, all stored
 * through ShareInfoManager. The wheels offer 140 to 200 and 90 to 150 in steps of 10, and saving
 * turns the selected index back into a value. Toggles are written at once on tap. The thresholds
 * are written only by the OK button, after which a dialog closes the screen with result 1.
 */
package com.app.soapp.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.so.util.view.wheel.ArrayWheelAdapter;
import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.ShareInfoManager;

public class AlertSetActivity extends BaseActivity {

	Button btn_status;
	Button btn_shibai_status;

	WheelView smax = null;
	WheelView ssmax = null;

	/**
	 * Defaults, replaced by the stored values in initDataEx.
	 */
	int max = 140;
	int mmax = 90;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.app_alert_set);
		smax = (WheelView) findViewById(R.id.wheelView1);
		ssmax = (WheelView) findViewById(R.id.wheelView2);
		btn_status = (Button) findViewById(R.id.btn_status);
		btn_shibai_status = (Button) findViewById(R.id.btn_shibai_status);
		initDataEx();
		SysExitUtil.activityList.add(this);
	}

	private void initDataEx() {
		max = ShareInfoManager.getShouShuYaMaxValue(this);
		mmax = ShareInfoManager.getShuZhangYaMaxValue(this);
		// Stored values below the wheel minimum are raised to it, so the index computed below is
		// not negative.
		if (max < 140) {
			max = 140;
		}
		if (mmax < 90) {
			mmax = 90;
		}
		if (!ShareInfoManager.isOpenBaoJing(this)) {
			btn_status.setBackgroundResource(R.drawable.btn_off);
		} else {
			btn_status.setBackgroundResource(R.drawable.btn_on);
		}
		if (!ShareInfoManager.isOpenShiBaiBaoJing(this)) {
			btn_shibai_status.setBackgroundResource(R.drawable.btn_off);
		} else {
			btn_shibai_status.setBackgroundResource(R.drawable.btn_on);
		}
		smax.setAdapter(new ArrayWheelAdapter<String>(new String[] { "140",
				"150", "160", "170", "180", "190", "200" }, 3));
		// Index is (max - 140) / 10 with integer division, e.g. 165 selects index 2, which shows
		// 160.
		smax.setCurrentItem((int) (((max - 140) / 10)));
		ssmax.setAdapter(new ArrayWheelAdapter<String>(new String[] { "90",
				"100", "110", "120", "130", "140", "150" }, 3));
		ssmax.setCurrentItem((int) (((mmax - 90) / 10)));
	}

	private void saveOk() {
		// Index back to value: index 3 saves 170 on the first wheel and 120 on the second.
		ShareInfoManager.setShouShuYaMaxValue(this, smax.getCurrentItem() * 10
				+ 140);
		ShareInfoManager.setShuZhangYaMaxValue(this, ssmax.getCurrentItem() * 10
				+ 90);
		HaloToast
				.showInfoDialog(this, getResources()
						.getString(R.string.app_name), getResources().getString(
						R.string.str_saveok), listener);
	}

	/**
	 * Runs from the dialog listener once the save confirmation is dismissed, returning result code
	 * 1.
	 */
	private void saveok() {

		setResult(1);
		finish();
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			saveok();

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

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_ok) {
			saveOk();
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		} else if (view.getId() == R.id.btn_status) {
			// The button reads and flips the stored flag, so the change stays even if the screen
			// is left without OK.
			if (ShareInfoManager.isOpenBaoJing(this)) {
				btn_status.setBackgroundResource(R.drawable.btn_off);
				ShareInfoManager.setIsOpenBaoJing(this, false);
			} else {
				btn_status.setBackgroundResource(R.drawable.btn_on);
				ShareInfoManager.setIsOpenBaoJing(this, true);
			}
		}else if (view.getId() == R.id.btn_shibai_status) {
			if (ShareInfoManager.isOpenShiBaiBaoJing(this)) {
				btn_shibai_status.setBackgroundResource(R.drawable.btn_off);
				ShareInfoManager.setIsOpenShiBaiBaoJing(this, false);
			} else {
				btn_shibai_status.setBackgroundResource(R.drawable.btn_on);
				ShareInfoManager.setIsOpenShiBaiBaoJing(this, true);
			}
		}
	}
}
