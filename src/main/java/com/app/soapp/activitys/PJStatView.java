/*
 * Custom View that plots each OxyInfoModel's mPulseValue over time on a grid, joining the records
 * with line segments in list order. Callers set the window length with setDays and the start point
 * with setDate, add records through addModel, and then call setMax so the y range fits the data.
 * draw maps each record to a number of minutes after the start, caches that offset in the record's
 * mDayIndex, and scales both the offset and the pulse into the plot area.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.model.OxyInfoModel;

import java.util.ArrayList;
import java.util.Calendar;

public class PJStatView extends View {
	Context mContext = null;
	ArrayList<OxyInfoModel> mList = new ArrayList<OxyInfoModel>();
	private int minValue = 50;
	private int maxValue = 50;
	private int startDate = 0;
	/**
	 * Start year, month and day split out by setDate and read by getDayIndex.
	 */
	int sy = 0, sm = 0, sd = 0;
	/**
	 * Minutes subtracted from every record's offset in draw, so x = 0 falls this many minutes into
	 * the start day.
	 */
	int msminitetime = 0;
	private int mNW = 50;
	private int mNH = 20;
	private int mLabelH = 0;
	Paint paint = new Paint(), paint0 = new Paint(), paint1 = new Paint(), paintf = new Paint();
	Paint paint2 = new Paint(), paint3 = new Paint();
	String[] days = new String[10];
	/**
	 * Minutes covered by the whole x axis; setDays changes it together with ncount.
	 */
	int hourcount = 24 * 60;
	/**
	 * nheight is the number of horizontal grid bands; ncount is the number of vertical grid
	 * columns.
	 */
	private int nheight = 3, ncount = 8;

	public PJStatView(Context context) {
		super(context);
		mContext = context;
		setDays(0);
	}

	public PJStatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDays(0);
	}

	/**
	 * Expects the date packed as year*10000 + month*100 + day; each part is recovered by division
	 * and remainder.
	 */
	public void setDate(int value,int sminitetime) {
		startDate = value;
		sy = startDate / 10000;
		sm = (startDate % 10000) / 100;
		sd = (startDate % 10000) % 100;
		msminitetime = sminitetime;
	}

	/**
	 * Returns how many days date lies after the start. It takes the difference of the two
	 * day-of-year values and adds the length of each year from the start year up to the year
	 * before date, read as the day-of-year of 31 December. For example, start day 360 and end day
	 * 5 of the next 365-day year give 5 + 365 - 360 = 10.
	 */
	public int getDayIndex(int date) {
		int ey = date / 10000;
		int em = (date % 10000) / 100;
		int ed = (date % 10000) % 100;
		int ssy = sy;
		Calendar calendar = Calendar.getInstance();
		calendar.set(sy, sm, sd);
		int ssd = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(ey, em, ed);
		int eed = calendar.get(Calendar.DAY_OF_YEAR);
		if (ey > sy) {
			for (ssy = sy; ssy < ey; ssy++) {
				calendar.set(ssy, 11, 31); // Just change year, month and date
				eed += calendar.get(Calendar.DAY_OF_YEAR);
			}
			eed = eed - ssd;
		} else {
			eed = eed - ssd;
		}
		return eed;
	}
	
	public void addModel(OxyInfoModel model) {
		mList.add(model);
	}

	public void clear() {
		mList.clear();
	}

	private static int[] wd = { 0, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140,
			150, 160, 170, 180, 190, 200, 210, 220, 230, 240, 250 };

	/**
	 * Picks four y labels from the largest pulse. A maximum of 115 gives 60, 80, 100 and 120, so
	 * minValue becomes 60 and maxValue becomes the span of 60. With no records the maximum stays 0
	 * and the 50-80 scale is used.
	 */
	public void setMax() {
		int max = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).mPulseValue > max) {
				max = mList.get(i).mPulseValue;
			}
		}
		if (max >= 120) {
			wd = new int[] { 55, 80, 105, 130 };
		} else if (max >= 110) {
			wd = new int[] { 60, 80, 100, 120 };
		} else if (max >= 100) {
			wd = new int[] { 50, 70,90, 110 };
		} else if (max >= 80) {
			wd = new int[] { 55, 70,85, 100 };
		} else {
			wd = new int[] { 50, 60,70, 80 };
		}
		minValue = wd[0];
		maxValue = wd[wd.length - 1];
		maxValue = maxValue - minValue;
	}

	/**
	 * Types 0 to 6 select the x window. hourcount is its length in minutes (type 1 gives 10080 = 7
	 * x 1440), and ncount is the number of grid columns. Any other type falls back to the 24-hour
	 * setting.
	 */
	public void setDays(int type) {
		if (type == 0) {
			days = new String[] { "0", "3", "6", "9", "12", "15", "18", "21",
					"24" };
			ncount = 8;
			hourcount = 1440;
		} else if (type == 1) {
			days = new String[] { "0", "1d", "2d", "3d", "4d", "5d", "6d", "7d", "8d" };
			ncount = 6;
			hourcount = 10080;
		} else if (type == 2) {
			days = new String[] { "0", "2d", "4d", "6d", "8d", "10d", "12d",
					"14d", "16d" };
			ncount = 7;
			hourcount = 20160;
		} else if (type == 3) {
			days = new String[] { "0", "4d", "8d", "12d", "16d", "20d", "24d",
					"28" };
			ncount = 7;
			hourcount = 41760;
		} else if (type == 4) {
			days = new String[] { "0", "15d", "30d", "45d", "60d", "75d", "90d" };
			ncount = 6;
			hourcount = 132480;
		} else if (type == 5) {
			days = new String[] { "0", "1m", "2m", "3m", "4m", "5m", "6m" };
			ncount = 6;
			hourcount = 267840;
		} else if (type == 6) {
			days = new String[] { "0", "2m", "4m", "6m", "8m", "10m", "12m" };
			ncount = 6;
			hourcount = 527040;
		} else {
			days = new String[] { "0", "3", "6", "9", "12", "15", "18", "21","24" };
			ncount = 8;
			hourcount = 1440;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int height = getBottom() - getTop();
		int width = getRight() - getLeft();
		// The view is too small for the 50-pixel side margins or the 20-pixel top and bottom
		// margins, so nothing is drawn.
		if (width <= mNW) {
			return;
		}
		if (height <= mNH) {
			return;
		}
		mLabelH = 10;
		// Plot width and height are trimmed to whole multiples of the grid size so the lines meet
		// the axes exactly. A width of 500 with ncount 8 gives lw 400 and xw 50; a height of 300
		// gives 250, then nl 83 and lh 249.
		int lw = width - mNW * 2;
		int xw = lw / ncount;
		lw = xw * ncount;
		int lh = height - mNH * 2 - mLabelH;
		int nl = lh / nheight;
		lh = nl * nheight;
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		canvas.drawLine(mNW, height - mNH - mLabelH, mNW, height - mNH
				- mLabelH - lh, paint);
		canvas.drawLine(mNW, height - mNH - mLabelH, mNW + lw, height - mNH
				- mLabelH, paint);
		paint.setColor(Color.argb(0xFF, 0xC5, 0xC5, 0xC5));

		int l = 0;
		for (l = 1; l <= nheight; l++) {

			canvas.drawLine(mNW, height - mNH - mLabelH - nl * l, mNW + lw,
					height - mNH - mLabelH - nl * l, paint);
		}
		for (int ll = 1; ll <= ncount; ll++) {

			canvas.drawLine(mNW + xw * ll, height - mNH - mLabelH, mNW + xw
					* ll, height - mNH - mLabelH - lh, paint);
		}

		if (height <= 200) {
			paint.setTextSize(16);
		} else if (height <= 300) {
			paint.setTextSize(26);
		} else if (height <= 400) {
			paint.setTextSize(28);
		} else {
			paint.setTextSize(30);
		}
		paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		// Draws four labels, one for the baseline and one for each of the three grid lines,
		// shifted down by half the text size so each sits centered on its line.
		for (l = 0; l <= nheight; l++) {
			canvas.drawText("" + wd[l], 0,
					height - mNH - mLabelH - nl * l + (paint.getTextSize()) / 2,
					paint);
		}

		int dcount = hourcount;

		// The grid and labels are still drawn when there are no records.
		if (mList.size() == 0) {
			Log.i("mList", "size:0");
			return;
		}
		paint0.setStrokeWidth(1f);
		paint0.setStyle(Paint.Style.STROKE);
		paint0.setAntiAlias(true);
		paint0.setColor(ShareInfoManager.getColor(mContext, 3));
		int bstart = height - mNH - mLabelH;
		for (int j = 0; j < mList.size(); j++) {
			// Convert the record's date and time into minutes from the chart start
			if (mList.get(j).mDayIndex == 0) {
				mList.get(j).mDayIndex = getDayIndex(mList.get(j).mDate);
				mList.get(j).mDayIndex = mList.get(j).mDayIndex * 24 * 60;
				mList.get(j).mDayIndex = mList.get(j).mDayIndex
						+ mList.get(j).mTimeCount;
				
				mList.get(j).mDayIndex = mList.get(j).mDayIndex
						- msminitetime;
			}

			Log.i("i:" + j, "mDayIndex:" + mList.get(j).mDayIndex + " dcount:"
					+ dcount + " maxValue:" + maxValue + " minValue:" + minValue
					+ " mTimeCount:" + mList.get(j).mTimeCount);

			// Uses integer scaling. An offset of 720 minutes with lw 400 and dcount 1440 gives x =
			// 50 + 200 = 250. A pulse of 90 with minValue 60, lh 249 and maxValue 60 gives 7470 /
			// 60 = 124 pixels above the baseline.
			int nowx = mNW + (mList.get(j).mDayIndex * lw) / dcount;
			int nowh = ((mList.get(j).mPulseValue - minValue) * lh) / maxValue;
			Log.i("i:" + j, "nowx:" + nowx + " nyh:" + nowh);

			// Each segment joins a record to the one before it in list order, so the list must be
			// in time order for the line to run left to right.
			if (j > 0) {
				canvas.drawLine(
						mNW
								+ (mList.get(j - 1).mDayIndex * lw / dcount),
						bstart
								- ((mList.get(j - 1).mPulseValue - minValue) * lh / maxValue),
						nowx, bstart - nowh, paint0);
			}
			// Only records with mType 0 get a marker: a 10x10 square centered on the point, filled
			// with color 4 and outlined in black.
			if (mList.get(j).mType == 0) {
				paint1.setStyle(Paint.Style.FILL);
				paint1.setAntiAlias(true);
				paint1.setColor(ShareInfoManager.getColor(mContext, 4));
				Rect r = new Rect();
				r.left = nowx -5;
				r.top = bstart - nowh -5;
				r.right = r.left + 10;
				r.bottom =  r.top + 10;
				canvas.drawRect(r, paint1);
				paint1.setStyle(Paint.Style.STROKE);
				paint1.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
				canvas.drawRect(r, paint1);
			}
		}

	}
}
