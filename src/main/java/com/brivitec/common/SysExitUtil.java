package com.brivitec.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen adds itself to activityList and leaves it when destroyed; exit finishes them all
 * and empties the list.
 */
public class SysExitUtil {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void exit() {
		for (int i = 0; i < activityList.size(); i++) {
			activityList.get(i).finish();
		}
		activityList.clear();
	}
}
