/*
 * Binds a list of OxyInfoModel records to list rows, one row per record, in the order of the list
 * given to the constructor. getView inflates R.layout.oxyitem, fills its text fields from the
 * record at that position and gives the row a round icon drawn by getImg. The list is held by
 * reference, not copied, so changes made by the caller show up the next time rows are built.
 * getImg reuses one Paint and one RectF on every call, so calls to it must not overlap.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.BitmapHelper;
import com.brivitec.common.StringUtil;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.UserInfoModel;

import java.util.ArrayList;

public class OxylistAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the same list object the caller passed in; getCount and getItem read it directly, so
	 * a null list fails on the first getCount.
	 */
	ArrayList<OxyInfoModel> mItems;
	public static View currClickView = null;
	private UserInfoModel user = null;
	public boolean isLoadIcon = true;

	public OxylistAdapter(Context c, ArrayList<OxyInfoModel> itemData) {
		mContext = c;
		mItems = itemData;

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so a view hidden with
		// GONE for one record cannot carry over to another row.
		View v = mInflater.inflate(R.layout.oxyitem, null);
		ViewHolder holder = new ViewHolder();
		holder.mIcon = (TextView) v.findViewById(R.id.btn_color);
		holder.mVlueView = (TextView) v.findViewById(R.id.lst_value);
		holder.mpjView = (TextView) v.findViewById(R.id.lst_pjvalue);
		holder.mPulseView = (TextView) v.findViewById(R.id.lst_pulse);
		holder.mmcView = (TextView) v.findViewById(R.id.lst_lcvalue);
		holder.mTiWeiView = (TextView) v.findViewById(R.id.lst_tiwei);
		holder.mTimeView = (TextView) v.findViewById(R.id.lst_time);
		holder.mTestView = (TextView) v.findViewById(R.id.lst_test);
		holder.mErrorCodeView = (TextView) v.findViewById(R.id.lst_errorcode);
		OxyInfoModel info = (OxyInfoModel) getItem(position);
		if (info != null) {
			// High and low SpO2 are joined as "high/low", so 98 and 95 give "98/95". The pulse and
			// the other two values get a leading space.
			holder.mVlueView.setText(String.valueOf(info.mHighSpO2) + "/" + info.mMinSpO2);
			holder.mPulseView.setText(" " + info.mPulse);
			holder.mpjView.setText(" " + info.mPJSpO2);
			holder.mmcView.setText(" " + info.mMCPulse);
			// A null or empty mTiWeiName hides its view instead of leaving a blank line; mTestName
			// is handled the same way below.
			if (info.mTiWeiName != null && !info.mTiWeiName.equals("")) {
				holder.mTiWeiView.setText(info.mTiWeiName);
			} else {
				holder.mTiWeiView.setVisibility(View.GONE);
			}
			if (info.mTestName != null && !info.mTestName.equals("")) {
				holder.mTestView.setText(info.mTestName);
			} else {
				holder.mTestView.setVisibility(View.GONE);
			}
			// Only the am/pm label depends on mHour < 12. The hour itself is printed as stored, so
			// hour 14 appears after "pm" as 14, not 2. mMonth is shown plus one.
			if (info.mHour < 12) {
				holder.mTimeView.setText(StringUtil.getTime(info.mYear) + "-"
						+ StringUtil.getTime(info.mMonth + 1) + "-"
						+ StringUtil.getTime(info.mDay) + " am "
						+ StringUtil.getTime(info.mHour) + ":"
						+ StringUtil.getTime(info.mMinite));
			} else {
				holder.mTimeView.setText(StringUtil.getTime(info.mYear) + "-"
						+ StringUtil.getTime(info.mMonth + 1) + "-"
						+ StringUtil.getTime(info.mDay) + " pm "
						+ StringUtil.getTime(info.mHour) + ":"
						+ StringUtil.getTime(info.mMinite));
			}
			// Both halves get the same teal color, so the icon is a solid disc.
			holder.mIcon.setBackgroundDrawable(getImg(Color.rgb(42, 175,
					158), Color.rgb(42, 175, 158)));
			// MTestType 0 hides the code view. Any other value is shown after "EC:", so 3 gives
			// "EC:3".
			if (info.MTestType == 0) {
				holder.mErrorCodeView.setVisibility(View.GONE);
			} else {
				holder.mErrorCodeView.setText("EC:" + info.MTestType);
			}
		}
		return v;
	}

	/**
	 * Drawing state shared by every getImg call. Its style and color are set on each call before
	 * use, so nothing carries over between icons.
	 */
	Paint mPaint = new Paint();
	RectF arcRect = new RectF();
	private static class ViewHolder {
		TextView mIcon;
		TextView mVlueView;
		TextView mmcView;
		TextView mpjView;
		TextView mPulseView;
		TextView mTiWeiView;
		TextView mTimeView;
		TextView mTestView;
		TextView mErrorCodeView;
	}

	/**
	 * Draws a 40x40 disc as two 180-degree wedges. color2 starts at 270 degrees (the top) and
	 * sweeps clockwise over the right half; color1 starts at 90 degrees (the bottom) and covers
	 * the left half. The bitmap is then wrapped as a Drawable through BitmapHelper.
	 */
	private Drawable getImg(int color1, int color2) {

		Bitmap icon = Bitmap.createBitmap(40, 40,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		final int startArg = 270;
		final int endArg = 180;
	
		arcRect.set(0,0,40,40);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color2);
		canvas.drawArc(arcRect, startArg, endArg, true, mPaint);
		final int startArg1 = 90;
		final int endArg1 = 180;
		mPaint.setColor(color1);
		canvas.drawArc(arcRect, startArg1, endArg1, true, mPaint);
		canvas.save();
		return BitmapHelper.bitmapToDrawable(icon);
	}

}
