/*
 * Grades a reading by counting the cut points its value reaches, and maps grades to colours and
 * statistics bands to range labels. check combines the systolic and diastolic grades. The colour
 * getters offset a grade by 5 into ShareInfoManager's colour slots. The info getters index fixed
 * label arrays.
 */
package com.app.soapp.activitys;

import android.content.Context;

import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.model.OxyInfoModel;

/**
 * Blood-pressure level 0-6 and the statistics band names 0-4. A level or band is how many of
 * its cut points are <= the value.
 */
public class OxyCheckHelper {
	private static final int[] HIGH_LEVEL = { 120, 130, 140, 150, 160, 180 };
	private static final int[] MIN_LEVEL = { 80, 86, 91, 96, 100, 110 };

	private static final String[] HIGH_INFO = { "<90", "90-119", "120-139", "140-159", ">=160" };
	private static final String[] MIN_INFO = { "<60", "60-79", "80-89", "90-99", ">=100" };
	private static final String[] PJ_INFO = { "<70", "70-89", "90-109", "110-129", ">=130" };
	private static final String[] MC_INFO = { "<20", "20-39", "40-59", "60-79", ">=80" };
	private static final String[] PULSE_INFO = { "<50", "50-59", "60-99", "100-119", ">=120" };

	/**
	 * Counts the cuts at or below value: with HIGH_LEVEL, 135 gives 2, 119 gives 0 and 200 gives
	 * 6.
	 */
	private static int level(int value, int[] cuts) {
		int n = 0;
		for (int cut : cuts) {
			if (cut <= value)
				n++;
		}
		return n;
	}

	// 血压等级：收缩压与舒张压等级取高者
	public static int check(OxyInfoModel model) {
		// For 125/101 the systolic grade is 1 and the diastolic is 5 (80, 86, 91, 96, 100), so the
		// level is 5.
		return Math.max(level(model.mHighSpO2, HIGH_LEVEL), level(model.mMinSpO2, MIN_LEVEL));
	}

	public static int getHighColor(OxyInfoModel model, Context context) {
		// Grades 0 to 6 use colour slots 5 to 11.
		return ShareInfoManager.getColor(context, 5 + level(model.mHighSpO2, HIGH_LEVEL));
	}

	public static int getMinColor(OxyInfoModel model, Context context) {
		return ShareInfoManager.getColor(context, 5 + level(model.mMinSpO2, MIN_LEVEL));
	}

	public static String getHighInfo(int index) {
		// index must be 0-4; any other value throws ArrayIndexOutOfBoundsException, as in the
		// other label getters.
		return HIGH_INFO[index];
	}

	public static String getMinInfo(int index) {
		return MIN_INFO[index];
	}

	public static String getPjInfo(int index) {
		return PJ_INFO[index];
	}

	public static String getMCInfo(int index) {
		return MC_INFO[index];
	}

	public static String getPulseInfo(int index) {
		return PULSE_INFO[index];
	}
}
