/*
 * Typed getters and setters over integer keys in SharedConfig. Each call opens the preferences
 * afresh through getInstance, and every write commits at once, so values survive restarts and the
 * next getter sees them. Defaults apply only while a key has never been written: 140 and 90 for
 * the two pressure alarm limits, and 0 for everything else, so every switch starts off.
 */
package com.brivitec.config;

import android.content.Context;

/**
 * Colours, alarm limits and the monitor's day/night schedule, kept in SharedConfig. Switches are
 * stored as 1/0.
 */
public class ShareInfoManager {
	/**
	 * Used by every getter. The key strings below are the stored format, so renaming one loses the
	 * values already saved under it.
	 */
	private static int get(Context ctx, String key, int def) {
		return SharedConfig.getInstance(ctx).getIntValue(key, def);
	}

	private static void put(Context ctx, String key, int value) {
		SharedConfig.getInstance(ctx).setIntValue(key, value);
	}

	/**
	 * Each index gets its own key, "color" + index, so index 2 reads "color2". An unset colour
	 * reads as 0.
	 */
	public static int getColor(Context ctx, int index) {
		return get(ctx, "color" + index, 0);
	}

	public static void setColor(Context ctx, int index, int color) {
		put(ctx, "color" + index, color);
	}

	public static void setIsSetCorlor(Context ctx, boolean isSet) {
		put(ctx, "issetcolor", isSet ? 1 : 0);
	}

	// 收缩压报警值
	public static int getShouShuYaMaxValue(Context ctx) {
		return get(ctx, "shoushuyamax", 140);
	}

	public static void setShouShuYaMaxValue(Context ctx, int value) {
		put(ctx, "shoushuyamax", value);
	}

	// 舒张压报警值
	public static int getShuZhangYaMaxValue(Context ctx) {
		return get(ctx, "shuzhangyamax", 90);
	}

	public static void setShuZhangYaMaxValue(Context ctx, int value) {
		put(ctx, "shuzhangyamax", value);
	}

	public static boolean isOpenBaoJing(Context ctx) {
		return get(ctx, "baojing", 0) == 1;
	}

	public static void setIsOpenBaoJing(Context ctx, boolean open) {
		put(ctx, "baojing", open ? 1 : 0);
	}

	public static boolean isOpenShiBaiBaoJing(Context ctx) {
		return get(ctx, "shibaibaojing", 0) == 1;
	}

	public static void setIsOpenShiBaiBaoJing(Context ctx, boolean open) {
		put(ctx, "shibaibaojing", open ? 1 : 0);
	}

	public static boolean isOpenBaiTian(Context ctx) {
		return get(ctx, "baitian", 0) == 1;
	}

	public static void setIsOpenBaiTian(Context ctx, boolean open) {
		put(ctx, "baitian", open ? 1 : 0);
	}

	public static boolean isOpenWanShang(Context ctx) {
		return get(ctx, "wanshang", 0) == 1;
	}

	public static void setIsOpenWanShang(Context ctx, boolean open) {
		put(ctx, "wanshang", open ? 1 : 0);
	}

	public static int getSBaiTianValue(Context ctx) {
		return get(ctx, "sbaitian", 0);
	}

	public static void setSBaiTianValue(Context ctx, int value) {
		put(ctx, "sbaitian", value);
	}

	public static int getEBaiTianValue(Context ctx) {
		return get(ctx, "ebaitian", 0);
	}

	public static void setEBaiTianValue(Context ctx, int value) {
		put(ctx, "ebaitian", value);
	}

	public static int getIBaiTianValue(Context ctx) {
		return get(ctx, "ibaitian", 0);
	}

	public static void setIBaiTianValue(Context ctx, int value) {
		put(ctx, "ibaitian", value);
	}

	public static int getSWanShangValue(Context ctx) {
		return get(ctx, "swanshang", 0);
	}

	public static void setSWanShangValue(Context ctx, int value) {
		put(ctx, "swanshang", value);
	}

	public static int getEWanShangValue(Context ctx) {
		return get(ctx, "ewanshang", 0);
	}

	public static void setEWanShangValue(Context ctx, int value) {
		put(ctx, "ewanshang", value);
	}

	public static int getIWanShangValue(Context ctx) {
		return get(ctx, "iwanshang", 0);
	}

	public static void setIWanShangValue(Context ctx, int value) {
		put(ctx, "iwanshang", value);
	}

	// 最大充气压
	public static int getMaxValue(Context ctx) {
		// Defaults to 0, unlike the alarm limits, so callers see 0 until a value has been saved.
		return get(ctx, "maxvalue", 0);
	}

	public static void setMaxValue(Context ctx, int value) {
		put(ctx, "maxvalue", value);
	}
}
