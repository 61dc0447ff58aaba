/*
 * Schedules, cancels and handles alarm-clock broadcasts through AlarmManager. AddSingleClock
 * registers PendingIntents aimed back at this receiver with request codes built from the clock id
 * times 100 plus a weekday offset, and DeleteSingleClock cancels them with the same codes. When
 * one fires, onReceive divides the carried id by 100 to load the ClockInfoModel from the database.
 * openClock then posts a notification, starts the alarm service with the sound details and shows a
 * toast. GetNearestWeekIMilitime turns the current DayInfo and a clock's time into each trigger
 * moment, and the database handle and hadDeletedZeroClock flag are static state shared across
 * calls.
 */
package com.app.soapp.activitys;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.app.ebpapp.R;
import com.brivitec.common.DayInfo;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

public class AlermReceiver extends BroadcastReceiver {
public static String tag=AlermReceiver.class.getName();
	/**
	 * Milliseconds per unit, each built from the one before; used for trigger offsets and repeat
	 * intervals.
	 */
	public static final long MiliSecondsOfOneSeconds = 1000;
	public static final long MiliSecondsOfOneMinute = MiliSecondsOfOneSeconds * 60;
	public static final long MiliSecondsOfOneHour = MiliSecondsOfOneMinute * 60;
	public static final long MiliSecondsOfOneDay = MiliSecondsOfOneHour * 24;
	public static final long MiliSecondsOfOneWeek = MiliSecondsOfOneDay * 7;
	/**
	 * Extra key for the alarm id; AddSingleClock stores the clock id times 100 under it.
	 */
	public static final String AlarmID = "AlarmID";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays -1 when there are no extras or no AlarmID; the check below skips it and any other
		// negative id, such as those the cancel methods put.
		int alermID = -1;
		Bundle bundle = intent.getExtras();
		if (bundle != null)
			alermID = bundle.getInt(AlarmID, -1);
		
		Log.i(tag, "闹钟id:" + alermID);
		if (alermID >= 0) {
			// The database is opened once and kept in the static field for later broadcasts; if
			// opening fails, this broadcast is dropped.
			if (database == null) {
				database = DBOpenHelper.getSQLiteDatabase(context);
				if (database == null) {
					return;
				}
			}
			// Dividing by 100 recovers the clock id and drops any weekday offset, e.g. 1200 or
			// 1203 both load clock 12.
			ClockInfoModel info = ClockInfoManager.getByID(alermID / 100,
					database);
			if (info != null) {
				openClock(context, info);
				Log.i(tag, "打开闹钟：" + alermID);
			}
		}
	}
	/**
	 * Pads values below 10 with a leading zero: 7 gives "07", 12 gives "12".
	 */
	public static String getTime(int id) {
		if (id < 10)
			return "0" + id;
		return "" + id;
	}
	/**
	 * Among clocks in the current hour whose minute count is not before now, returns the one
	 * ClockHelper.isAlerm accepts for today with the smallest gap in minutes. The gap starts as
	 * the minutes left in the day, and a gap of 0 or 1 ends the scan. Example: now at minute 605,
	 * clocks at 610 and 607 in that hour give 607 with gap 2. Returns null for a null or empty
	 * list or when none qualifies.
	 */
	private static ClockInfoModel getBestClock(ArrayList<ClockInfoModel> list,
			DayInfo dayInfo) {
		ClockInfoModel info = null;
		int space = 24 * 60 - dayInfo.timeCount;
		if (list != null && list.size() > 0) {
			Log.i("getBestClock", "size:" + list.size());
			for (int i = 0; i < list.size(); i++) {
				ClockInfoModel cm = list.get(i);
				Log.i("getBestClock", "MTimeCount:" + cm.MTimeCount
						+ " nowtime:" + dayInfo.timeCount + " MHour:"
						+ cm.MHour + " hour:" + dayInfo.hour);
				if (cm.MTimeCount < dayInfo.timeCount
						|| cm.MHour != dayInfo.hour) {
					Log.i("getBestClock", "isnotAlerm   index:" + i);
					continue;
				}
				if (ClockHelper.isAlerm(cm, dayInfo.year, dayInfo.month,
						dayInfo.day, dayInfo.wk)) {
					Log.i("getBestClock", "isAlerm   index:" + i);
					int temp = cm.MTimeCount - dayInfo.timeCount;
					if (temp < space || info == null) {
						info = cm;
						space = temp;
						if (space <= 1)
							break;

					}
				} else {
					Log.i("getBestClock", "isnotAlermex   index:" + i);
				}
			}

		} else {
			Log.i("getBestClock", "size:0");
		}
		return info;
	}
	/**
	 * Shared by all broadcasts; filled on first use in onReceive.
	 */
	private static SQLiteDatabase database = null;

	/**
	 * Posts an auto-cancelling notification with the default sound under id notid, replacing any
	 * earlier one with that id; tapping it opens TabBarActivity. Nothing is posted if the
	 * notification service is unavailable.
	 */
	public static void notify(Context context,String message,int notid) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			Notification notification = new Notification();

			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = context.getResources().getString(
					R.string.app_name);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent(context, TabBarActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context,
					context.getResources().getString(R.string.app_name),
					message, pi);
			nm.notify(notid, notification);
		}

	}
	
	/**
	 * An empty title is replaced with the str_time string, changing the passed model itself.
	 */
	private static void openClock(Context context, ClockInfoModel info) {
		if (info == null || context == null) {
			return;
		}
		if (info.MTitle.equals("")) {
			info.MTitle = context.getResources().getString(R.string.str_time);
		}
		// Notification id 0 is used for every clock, so each new alarm replaces the previous
		// notification.
		notify(context,info.MTitle+" "+getTime(info.MHour) + ":" + getTime(info.MMinite),0);
		Intent intent = new Intent("com.app.soapp.activitys.AlarmService");
		// Newer systems start a service only from an explicit intent.
		intent.setPackage(context.getPackageName());
		Bundle bd = new Bundle();
		bd.putInt("op", 1);
		bd.putBoolean("playmusic", true);
		bd.putInt("id", info.MSoundID);
		bd.putInt("class", info.MClass);
		bd.putString("title", info.MSoundName);
		intent.putExtras(bd);
		context.startService(intent);
		Toast.makeText(context,
				info.MTitle + " " + getTime(info.MHour) + ":"
						+ getTime(info.MMinite), Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Set by DeleteZeroClock, so AddSingleClock cancels request code 0 only once per process.
	 */
	private static boolean hadDeletedZeroClock = false;
	
	/**
	 * MWKDay 127 (all seven bits) sets one daily alarm with request code id*100, MWKDay 0 one
	 * single alarm with that code. Otherwise, each set bit i sets a weekly alarm for weekday i+1
	 * with code id*100+i. For example, 5 sets weekdays 1 and 3 with codes id*100 and id*100+2.
	 */
	public static void AddSingleClock(Context context, ClockInfoModel best) {
		// Before the first scheduling in this process, cancels any broadcast registered with
		// request code 0.
		if (!hadDeletedZeroClock) {
			DeleteZeroClock(context, 0);
		}
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		DayInfo now = DayInfo.getInfo();
		int MWKDay = best.MWKDay;
		Log.i(tag, "MWKDay： "+MWKDay);
		Intent myit = new Intent(context, AlermReceiver.class);
		Bundle bundle=new Bundle();
		// Extras are not part of PendingIntent matching, so the cancel methods find these alarms
		// by request code alone; FLAG_UPDATE_CURRENT puts this id back on one that a cancel made.
		bundle.putInt(AlarmID, best.MId*100);
		myit.putExtras(bundle);
		if (MWKDay == 127 || MWKDay == 0) {
			PendingIntent pi = PendingIntent.getBroadcast(context, best.MId * 100,
					myit, PendingIntent.FLAG_UPDATE_CURRENT);

			long time = GetNearestWeekIMilitime(now, now.wk, best);
			// If today's slot has passed (GetNearestWeekIMilitime put it a week ahead), the alarm
			// is aimed at the next weekday instead, with 7 wrapping to 1.
			if (time > now.now + MiliSecondsOfOneDay) {
				time = GetNearestWeekIMilitime(now, (now.wk + 1 > 7 ? 1
						: now.wk + 1), best);
			}

			if (MWKDay == 0) {
				alarm.set(AlarmManager.RTC_WAKEUP, time, pi);
			} else {
				alarm.setRepeating(AlarmManager.RTC_WAKEUP, time,
						MiliSecondsOfOneDay, pi);
			}
			Log.i(tag, "设置： " + best.MId * 100);
		} else {
			// Each set bit's alarm starts at that weekday's next occurrence from
			// GetNearestWeekIMilitime and repeats weekly; halving MWKDay shifts the next bit into
			// place.
			for (int i = 0; i < 7; i++) {
				if (MWKDay % 2 == 1) {
					PendingIntent pi = PendingIntent.getBroadcast(context,
							best.MId * 100 + i, myit, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.setRepeating(AlarmManager.RTC_WAKEUP, GetNearestWeekIMilitime(now, i + 1, best), MiliSecondsOfOneWeek, pi);
					Log.i(tag, "设置： " + (best.MId * 100 + i));
				}
				MWKDay = MWKDay / 2;
			}
		}
	}
	
	/**
	 * Cancels the AlermReceiver broadcast with request code id; extras play no part in matching.
	 * Flag 0 returns the existing PendingIntent or creates one only to cancel it, and the flag is
	 * set whatever id is given.
	 */
	public static void DeleteZeroClock(Context cnt,int id){
		AlarmManager alarm = (AlarmManager) cnt
				.getSystemService(Context.ALARM_SERVICE);

		Intent myit = new Intent(cnt, AlermReceiver.class);
		Bundle bundle=new Bundle();
		bundle.putInt(AlarmID, -1);
		myit.putExtras(bundle);
		PendingIntent pi = PendingIntent.getBroadcast(cnt,id, myit, 0);
		alarm.cancel(pi);

		hadDeletedZeroClock = true;
	}
	
	/**
	 * Uses AddSingleClock's request codes: id*100 for MWKDay 0 or 127, otherwise id*100+i for each
	 * set bit i. MWKDay must match the value used when scheduling, or alarms for bits no longer
	 * set stay registered.
	 */
	public static void DeleteSingleClock(Context context, ClockInfoModel best) {
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		int MWKDay = best.MWKDay;

		Intent myit = new Intent(context, AlermReceiver.class);
		Bundle bundle=new Bundle();
		bundle.putInt(AlarmID, -1-best.MId);
		myit.putExtras(bundle);
		if (MWKDay == 127 || MWKDay == 0) {
			PendingIntent pi = PendingIntent.getBroadcast(context, best.MId * 100,
					myit, 0);
			alarm.cancel(pi);
			Log.i(tag, "取消： " + best.MId * 100);
		} else {
			for (int i = 0; i < 7; i++) {
				if (MWKDay % 2 == 1) {
					PendingIntent pi = PendingIntent.getBroadcast(context,
							best.MId * 100 + i, myit, 0);
					alarm.cancel(pi);
					Log.i(tag, "取消： " + (best.MId * 100 + i));
				}
				MWKDay = MWKDay / 2;
			}
		}
	}
	
	/**
	 * Returns epoch milliseconds for the clock's time on weekday wk: dayinfo.now plus the day gap,
	 * plus the minute and second differences, which may be negative. A weekday before today, or
	 * today with the clock minute not later than now, is moved a week ahead. Example: today wk 3
	 * at minute 600, clock at minute 630, wk 5 gives now plus 2 days plus 30 minutes plus the
	 * second difference.
	 */
	public static long GetNearestWeekIMilitime(DayInfo dayinfo,int wk,ClockInfoModel best){
		long time=0;
		if (dayinfo.wk>wk) {
			// 加7天
			time = dayinfo.now + (wk+7 - dayinfo.wk) * MiliSecondsOfOneDay
					+ (best.MTimeCount - dayinfo.timeCount)
					* MiliSecondsOfOneMinute + (best.MSecond-dayinfo.second)
					* MiliSecondsOfOneSeconds;
		} else if (dayinfo.wk<wk) {
			time = dayinfo.now + (wk - dayinfo.wk) * MiliSecondsOfOneDay
					+ (best.MTimeCount - dayinfo.timeCount)
					* MiliSecondsOfOneMinute + (best.MSecond-dayinfo.second)
					* MiliSecondsOfOneSeconds;
		} else {
			// Equal minute counts fall to the else branch, so a clock set for the current minute
			// lands seven days ahead.
			if(best.MTimeCount > dayinfo.timeCount){
			time = dayinfo.now + (wk - dayinfo.wk) * MiliSecondsOfOneDay
					+ (best.MTimeCount - dayinfo.timeCount) * MiliSecondsOfOneMinute
					+ (best.MSecond-dayinfo.second)
					* MiliSecondsOfOneSeconds;
			Log.i(tag, "时间： "+time+";best.MTimeCount:"+best.MTimeCount+";dayinfo.timeCount:"+dayinfo.timeCount+";dayinfo.now:"+dayinfo.now);
			}else{
				time = dayinfo.now + (wk+7 - dayinfo.wk) * MiliSecondsOfOneDay
						+ (best.MTimeCount - dayinfo.timeCount)
						* MiliSecondsOfOneMinute + (best.MSecond-dayinfo.second)
						* MiliSecondsOfOneSeconds;
				Log.i(tag, "时间1： "+time+";best.MTimeCount:"+best.MTimeCount+";dayinfo.timeCount:"+dayinfo.timeCount+";dayinfo.now:"+dayinfo.now);
			}
		}
		return time;
	}
}
