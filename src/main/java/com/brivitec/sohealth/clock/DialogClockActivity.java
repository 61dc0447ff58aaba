/*
 * Full-screen alert shown when a clock fires: it wakes the screen, shows over the lock screen and
 * displays the current time plus the memo of the clock matched to this hour and minute. While
 * AlarmService holds a ringtone, a handler restarts it every 2 seconds if it has stopped, at most
 * 59 times, about two minutes. Back or the OK button stops the music by sending op 1 to
 * AlarmService, calls backCurren and finishes, and the isfinish flag lets this run only once and
 * halts the replay loop.
 */
package com.brivitec.sohealth.clock;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.app.soapp.activitys.AlarmService;
import com.app.soapp.activitys.AlermReceiver;
import com.app.soapp.activitys.BaseActivity;
import com.app.soapp.activitys.ClockHelper;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.Calendar;

public class DialogClockActivity extends BaseActivity implements
		DialogInterface.OnClickListener {
	TextView minfo;
	private TextView mok;
	SQLiteDatabase database = null;

	/**
	 * Handler rounds so far; when it reaches 60 no further round is scheduled.
	 */
	int count = 0;

	/**
	 * Set once on dismissal by onFinished or btnClicked; checked by the handler so no replay
	 * starts afterwards.
	 */
	boolean isfinish = false;

	private KeyguardLock mKeyguardLock;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (isfinish) {
					return;
				}
				count++;
				if (count < 60) {
					if (isfinish) {
						return;
					}
					if (AlarmService.currRingtone != null && !AlarmService.currRingtone.isPlaying()) { // 播放响铃
						AlarmService.currRingtone.play();
					}

					mHandler.sendEmptyMessageDelayed(0, 1000 * 2);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DialogClockActivity", "onCreate");
		super.onCreate(savedInstanceState);
		// The window flags let the alert show over the lock screen, dismiss the keyguard, turn the
		// screen on and keep it on.
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_PHONE);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Failures here are swallowed so the alert still appears; the keyguard lock is re-enabled
		// in onDestroy. The wake lock is acquired and released at once, only for
		// ACQUIRE_CAUSES_WAKEUP to wake the screen.
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			mKeyguardLock = mKeyguardManager.newKeyguardLock(
					"unLock");
			mKeyguardLock.disableKeyguard();
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			final WakeLock m_wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			m_wakeLock.acquire();
			m_wakeLock.release();
		} catch (Exception e) {

		}
		setContentView(R.layout.clockdialog);
		database = DBOpenHelper.getSQLiteDatabase(this);

		minfo = (TextView) this.findViewById(R.id.txt_info);
		setInfo();
		mok = (TextView) this.findViewById(R.id.btn_ok);

		if(AlarmService.currRingtone != null){
			// The replay loop starts only if a ringtone is already set when the alert opens.
			mHandler.sendEmptyMessageDelayed(0, 2000);//开启计时器
		}
		Log.i("DialogClockActivity", "Thread start ");

	}

	/**
	 * 震动部分
	 */
	public void virbate() {

		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Durations in ms; repeat index 1 loops from the first 500 ms pulse until the vibration is
		// cancelled.
		long[] pattern = { 1000, 500, 1000, 500, 1000, 500, 1000 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, 1);

		
	}

	private void setInfo() {
		long mc = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mc);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minite = calendar.get(Calendar.MINUTE);
		
		// With no clock for the current hour and minute, or an empty memo, only HH:MM is shown.
		ClockInfoModel model =  ClockInfoManager.getCuuren(database,hour,minite);
		if(model != null && model.MDes != null && !model.MDes.equals(""))
		{
			minfo.setText(AlermReceiver.getTime(model.MHour) + ":"
					+ AlermReceiver.getTime(model.MMinite)
					+ " \n"
					+ getResources().getString(R.string.str_clock_memo)
					+model.MDes);
		}
		else
		{
			minfo.setText(AlermReceiver.getTime(hour) + ":"
					+ AlermReceiver.getTime(minite));
		}
		

	}

	private void onFinished() {
		if (!isfinish) {
			isfinish = true;
			stopMusic();
			ClockHelper.database = database;
			if (database != null) {
				ClockInfoManager.backCurren(database);
			}
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			onFinished();
		}
		// All keys, back included, also get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}
	private void stopMusic() {
		// Explicit package keeps the intent in this app; it sends op 1 and playmusic false to
		// AlarmService.
		Intent alermintent = new Intent("com.app.soapp.activitys.AlarmService");
		alermintent.setPackage(getPackageName());
		Bundle b = new Bundle();
		b.putInt("op", 1);
		b.putBoolean("playmusic",false);
		alermintent.putExtras(b);
		startService(alermintent);
	}
	/**
	 * Same steps as onFinished for the OK button, except ClockHelper gets its handle from
	 * DBOpenHelper.
	 */
	public void btnClicked(View btn) {
		if (!isfinish) {
			isfinish = true;
			stopMusic();
			ClockHelper.database = DBOpenHelper.getSQLiteDatabase(this);
			if (database != null) {
				ClockInfoManager.backCurren(database);
			}
			finish();
		}
	}

	/**
	 * Finishes the alert without stopping the music or calling backCurren.
	 */
	DialogInterface.OnClickListener btnCancelClickLietener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	};

	/**
	 * Finishes the alert without stopping the music or calling backCurren.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

}
