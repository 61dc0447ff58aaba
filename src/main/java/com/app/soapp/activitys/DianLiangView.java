/*
 * Draws a battery indicator: when m_isChongDian is nonzero it stretches the br_bg_cd bitmap into
 * the view inset by 5 px, otherwise it paints a faint full-size background and a bar whose width
 * follows m_precess as a percentage. Both fields are public and read on every draw.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.ebpapp.R;
import com.brivitec.common.BitmapHelper;

public class DianLiangView extends View {
	
	Context mContext = null;
	Drawable  dian = null;
	Bitmap bm =null;
	Rect src = new Rect();
	public int m_precess = 80;
	public int m_isChongDian = 0;	
	protected Paint   m_alivepaint = new Paint();//电量画笔
	
	public DianLiangView(Context context) {
		super(context);
		mContext = context;
		dian = mContext.getResources().getDrawable(R.drawable.br_bg_cd);
		bm = BitmapHelper.drawableToBitmap(dian);
		// src covers the whole bitmap, so drawBitmap scales all of it into the target rect.
		src.bottom=bm.getHeight();
		src.right=bm.getWidth();
	}
	
	public DianLiangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		dian = mContext.getResources().getDrawable(R.drawable.br_bg_cd);
		bm = BitmapHelper.drawableToBitmap(dian);
		src.bottom=bm.getHeight();
		src.right=bm.getWidth();
	}
	
	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		if (m_isChongDian != 0)
		{
			Rect r = new Rect();
			
			r.left = 5;
			r.top= 5;			
			r.right = width-5;
			r.bottom = getHeight() -5;
			
			//画电池图
			canvas.drawBitmap(bm, src, r, null);
		}
		else
		{
			///画电池外围
			m_alivepaint.setStyle(Paint.Style.FILL);
			m_alivepaint.setColor(getResources().getColor(R.color.dianliang_color));
			// Alpha must be set after setColor, which replaces it with the colour's own alpha; the
			// second setColor below therefore drops the 50 again.
			m_alivepaint.setAlpha(50);			
			Rect r = new Rect();
			r.left = 0;
			r.top= 0;			
			r.right = width;
			r.bottom = getHeight();			
			canvas.drawRect(r,m_alivepaint);		
			m_alivepaint.setStyle(Paint.Style.FILL);			
			m_alivepaint.setColor(getResources().getColor(R.color.dianliang_ex_color));
			r.left = 0;
			r.top= 0;				
			r.bottom = getHeight();
			// Multiplying before dividing keeps integer precision: width 102 at 80 percent gives
			// 100*80/100 = 80 px.
			int temx = (width -2)*m_precess/100;
			r.right = r.left + temx;
			
			canvas.drawRect(r,m_alivepaint);
		}
	}
	
}
