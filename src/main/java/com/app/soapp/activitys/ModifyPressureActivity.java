/*
 * Walks a connected monitor through pressure calibration. The buttons send the zero, 250 mmHg,
 * calibrate and finish commands, while a background thread reads the replies from the shared
 * connection. run polls every 10 ms, splits the bytes into frames, drops frames shorter than six
 * bytes or with a wrong check, and posts results to mHandler, the only code that touches the
 * views. A cuff-pressure reply is echoed back as calibration data, and a successful real reply
 * triggers the confirming command.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;

import java.util.ArrayList;

/**
 * Pressure calibration. HelpActivity sets OxyFromDevActivity.m_isclose, which stops the device
 * tab's reader, so this screen reads the monitor's replies on its own thread; leaving clears the
 * flag and asks the device tab to reconnect.
 */
public class ModifyPressureActivity extends BaseActivity implements Runnable {
	TextView txt_real_pressure;
	TextView txt_info;
	/**
	 * The step whose 0xB3 reply is awaited: str_jiaozheng_0mmHg or str_jiaozheng_250mmHg.
	 */
	int mStep = R.string.str_jiaozheng_0mmHg;
	/**
	 * Volatile so the reader thread sees onDestroy clearing it and leaves its loop.
	 */
	volatile boolean mIsRun = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presscheckactivity);
		txt_real_pressure = (TextView) findViewById(R.id.txt_real_pressure);
		txt_info = (TextView) findViewById(R.id.txt_info);
		new Thread(this).start();
		SysExitUtil.activityList.add(this);
	}

	// what: a string id to show with arg1 1 (success) or 0 (failure); -1 shows the pressure arg1.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				txt_real_pressure.setText("" + msg.arg1);
			} else {
				txt_info.setText(getResources().getString(msg.what)
						+ getResources().getString(msg.arg1 == 1 ? R.string.str_jiaozheng_success
								: R.string.str_jiaozheng_fail));
			}
		}
	};

	@Override
	public void run() {
		while (mIsRun) {
			OxyFromDevActivity.sleepe(10);
			if (OxyFromDevActivity.mCheckHelper == null || !OxyFromDevActivity.mCheckHelper.isConnect()) {
				continue;
			}
			byte[] bts = OxyFromDevActivity.mCheckHelper.readMsg(false);
			if (bts == null) {
				continue;
			}
			ArrayList<byte[]> datas = OxyFromDevActivity.GetDataList(bts);
			for (int m = 0; m < datas.size(); m++) {
				byte[] data = datas.get(m);
				if (data.length < 6) {
					continue;
				}
				byte[] crcResults = DevSendHelper.getAnthorCrt(data);
				// The last two bytes must equal entries 3 and 2 of the check getAnthorCrt computes
				// for the frame.
				if (crcResults[3] != data[data.length - 1] || crcResults[2] != data[data.length - 2]) {
					continue;
				}
				// Byte 3 is the result flag of the plain replies: 1 is success, anything else is
				// failure.
				int ok = data[3] == 1 ? 1 : 0;
				if (data[2] == DevSendHelper.cmd_jiaozheng_mmHg) {
					// mStep labels the reply with the pressure point whose button was pressed
					// last.
					mHandler.obtainMessage(mStep, ok, 0).sendToTarget();
				} else if (data[2] == DevSendHelper.cmd_jiaozheng_xiudaiya && data.length >= 7) {
					// Bytes 3 and 4 are the pressure, high byte first: 0x01, 0x2C gives 300.
					mHandler.obtainMessage(-1, ((data[3] & 0xff) << 8) | (data[4] & 0xff), 0).sendToTarget();
					OxyFromDevActivity.sendMsg(DevSendHelper.getJiaozhunInfo(new byte[] { data[3], data[4] }));
				} else if (data[2] == DevSendHelper.cmd_jiaozheng_real) {
					if (ok == 1) {
						OxyFromDevActivity.sendMsg(DevSendHelper.getJiaozhunChenggongInfo());
					} else {
						// A failed real reply is reported here; a successful one is reported only
						// when the cmd_jiaozheng_chenggong reply comes.
						mHandler.obtainMessage(R.string.str_jiaozheng_jiaozhun, 0, 0).sendToTarget();
					}
				} else if (data[2] == DevSendHelper.cmd_jiaozheng_chenggong) {
					mHandler.obtainMessage(R.string.str_jiaozheng_jiaozhun, ok, 0).sendToTarget();
				} else if (data[2] == DevSendHelper.cmd_jiaozheng_finish) {
					mHandler.obtainMessage(R.string.str_jiaozheng_wancheng, ok, 0).sendToTarget();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared first so the reader loop ends at its next check.
		mIsRun = false;
		OxyFromDevActivity.m_isclose = false;
		Intent intent = new Intent();
		intent.setAction("bluetooth_change");
		intent.putExtra("bluetooth_change", 1);
		sendBroadcast(intent);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_0mmHg:
			// Set before sending so the reply is shown with this step's name.
			mStep = R.string.str_jiaozheng_0mmHg;
			OxyFromDevActivity.sendMsg(DevSendHelper.get0mmHgInfo());
			break;
		case R.id.btn_250mmHg:
			mStep = R.string.str_jiaozheng_250mmHg;
			OxyFromDevActivity.sendMsg(DevSendHelper.get250mmHgInfo());
			break;
		case R.id.btn_jiaozhun:
			OxyFromDevActivity.sendMsg(DevSendHelper.getJiaozhunXiudaiyaInfo());
			break;
		case R.id.btn_wancheng:
			OxyFromDevActivity.sendMsg(DevSendHelper.getJiaozhunWanchengInfo());
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
