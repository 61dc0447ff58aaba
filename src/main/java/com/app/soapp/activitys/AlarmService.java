package com.app.soapp.activitys;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.brivitec.sohealth.clock.DialogClockActivity;

/**
 * Plays a reminder's ringtone and opens the alarm screen ("playmusic" true), or stops the ringtone
 * ("playmusic" false). "id" -1 is the default alarm sound; otherwise it is the ringtone's id in
 * the RingtoneManager list of type "class".
 */
public class AlarmService extends Service {
	public static Ringtone currRingtone = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("playmusic", false)) {
			stopMusic();
			currRingtone = RingtoneManager.getRingtone(this,
					getUri(intent.getIntExtra("id", -1), intent.getIntExtra("class", RingtoneManager.TYPE_ALARM)));
			if (currRingtone != null) {
				currRingtone.play();
			}
			Intent it = new Intent(this, DialogClockActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		} else {
			stopMusic();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private Uri getUri(int id, int type) {
		if (id != -1) {
			RingtoneManager rm = new RingtoneManager(this);
			rm.setType(type);
			Cursor cursor = rm.getCursor();
			while (cursor != null && cursor.moveToNext()) {
				if (cursor.getInt(RingtoneManager.ID_COLUMN_INDEX) == id) {
					return rm.getRingtoneUri(cursor.getPosition());
				}
			}
		}
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}

	private void stopMusic() {
		if (currRingtone != null) {
			currRingtone.stop();
			currRingtone = null;
		}
	}
}
