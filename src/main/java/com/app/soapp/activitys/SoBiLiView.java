/*
 * Draws a pie chart. addItem stores each model and adds its value to a running total. Once there
 * are items and the view has a non-zero size, onDraw calls drawCircle, which paints one filled
 * wedge per item and then writes each title and percentage over its wedge. Call clear before
 * refilling so the total restarts at zero.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class SoBiLiView extends View{
	private ArrayList<SoBiLiModel> mItems=new ArrayList<SoBiLiModel>();
	private int mAll =0;
	private int mType=0;
	public SoBiLiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clear()
	{
		mItems.clear();
		mAll=0;
	}
	public void setType(int type)
	{
		mType=type;
	}
	public void addItem(SoBiLiModel item)
	{
		mItems.add(item);
		mAll +=item.mValue;
	}
	Rect screenRect = new Rect();
	RectF arcRect = new RectF();
	Paint mPaint = new Paint();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mItems.size()>0)
		{
			screenRect.left   =getLeft();
			screenRect.top   = getTop();
			screenRect.bottom=getBottom();
			screenRect.right  = getRight();
			if(screenRect.height()>0&&screenRect.width()>0)
			{
				if(mType==1){
					drawCircle(canvas);
				}
				else
				{
					drawCircle(canvas);
				}
			}
		}
	}
	
	private void drawCircle(Canvas canvas){
		int cX= screenRect.width()/2;
		int cY= screenRect.height()/2;
		int cXY = screenRect.height()-screenRect.width();
		int w = (screenRect.width()-20)/mItems.size();
		int h =20;
		int radious =cX;
		// The radius is the shorter half-side minus 50, so a 300 by 200 view gives 100-50=50. When
		// the radius is 10 or less, nothing is drawn.
		if(cY<cX){
			radious = cY;
			cXY=0-cXY;
		}
		cXY/=2;
		radious-=50;
		if(radious>10)
		{
			arcRect.set(cX-radious,
									   cY-radious, 
									   cX+radious, 
									   cY+radious);
			
			mPaint.setColor(0xff00ff00);
			if(mAll>0)
			{
				int startArg=0;
				int endArg=0;
				mPaint.setStyle(Paint.Style.FILL);
				for(int i=0;i<mItems.size();i++)
				{
					mPaint.setColor(mItems.get(i).mColor);
					startArg += endArg;
					// The last item takes the rest of 360 so integer truncation leaves no gap. For
					// example, three items of value 1 get 120, 120 and 360-240=120 degrees.
					if(i==mItems.size()-1){
						endArg = 360-startArg;
					}
					else{
						endArg = 360*mItems.get(i).mValue/mAll;
					}
					// A positive value too small for a whole degree still gets a 1 degree sliver,
					// and that degree is counted into the next start angle.
					if(endArg==0&&mItems.get(i).mValue>0){
						endArg =1;
					}
					Log.i("drawCircle","startArg:"+startArg+" endArg:"+endArg);
					canvas.drawArc(arcRect, startArg,endArg, true, mPaint);		
				}
				// The second pass repeats the angle arithmetic so each label lands on a wedge that
				// is already painted. Percentages use the same remainder rule, so three items of
				// value 1 show 33, 33 and 100-66=34.
				startArg=0;
				int bfb=0;
				int startBfb=0;
				endArg=0;
				for(int i=0;i<mItems.size();i++)
				{
					mPaint.setColor(mItems.get(i).mColor);
					startArg += endArg;
					startBfb +=bfb;
					if(i==mItems.size()-1){
						endArg = 360-startArg;
						bfb = 100-startBfb;
					}
					else{
						endArg = 360*mItems.get(i).mValue/mAll;
						bfb = 100*mItems.get(i).mValue/mAll;
					}
					
					if(endArg==0&&mItems.get(i).mValue>0){
						endArg =1;
					}
					if(bfb==0&&mItems.get(i).mValue>0){
						bfb =1;
					}
					// label sits halfway between the centre and the middle of the slice's arc
					double du = (startArg+endArg/2);
					du=du*2*3.1415926/360;
					int dian =(int)(radious*Math.cos(du));
					int dian2 =(int)(radious*Math.sin(du));
					int x=cX+dian/2;
					int y=cY+dian2/2;
					Rect r = new Rect();
					r.left = w*i+10;
					r.top= 10;
					r.bottom=r.top+h;
					r.right = r.left + w-10;
					mPaint.setColor(0xff4488ff);
					mPaint.setTextSize(12);
					canvas.drawText(mItems.get(i).mTitle+" "+bfb+"%", x, y, mPaint);
				}
			}
		}
	}
}
