/*
 * Plots a chart of each record's high and low values against time, with grid, axis labels,
 * connecting lines, square markers and least-squares trend lines. Callers configure it with
 * setDate (start day and a minute offset), setDays (x span and labels) and setMax (y scale), and
 * fill it with addModel or empty it with clear. draw then reads all of that state. setMax scans
 * the records, so it belongs after the last addModel. setDays must run before draw, because draw
 * indexes days up to ncount. draw writes back into the models, caching each record's time position
 * and marker colours.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brivitec.common.DayInfo;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.model.DayModel;
import com.brivitec.data.model.OxyInfoModel;

import java.util.ArrayList;
import java.util.Calendar;

public class OxyStatView extends  View  {
	Context mContext=null;
	ArrayList<OxyInfoModel> mList=new ArrayList<OxyInfoModel>();
	/**
	 * Bottom of the y scale. After setMax, maxValue holds the span (top minus bottom), not the
	 * top; draw divides by it.
	 */
	private  int minValue=50;
	private  int maxValue=50;
	private int startDate=0;
	int sy=0;
	int sm=0;
	int sd=0;
	/**
	 * Minutes subtracted from every record's position, so x = 0 sits at this offset within the
	 * start day.
	 */
	int msminitetime=0;
	/**
	 * Left/right and top/bottom margins in pixels; draw skips everything when the view is not
	 * larger than these.
	 */
	private int mNW=50;
	private int mNH=20;
	private int mLabelH=20;
	Paint paint=new Paint();//线
	Paint paint0=new Paint();
	Paint paint1=new Paint();
	Paint paintf=new Paint();
	
	Paint paint2=new Paint();
	
	Paint paint3=new Paint();
	
	/**
	 * Width of the x axis in minutes, where 1440 is one day; setDays sets it per range type.
	 */
	int hourcount=1440;
	/**
	 * Static, so setMax on one instance changes the scale of every instance. draw reads indices 0
	 * to nheight, so any replacement needs at least nheight+1 entries; each array setMax assigns
	 * has 11.
	 */
	private static int []yScaleValues={0,50,60,70,80,90,100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250};

	private int nheight=10;
	/**
	 * Number of x intervals; days must hold at least ncount+1 labels, since draw prints
	 * days[0..ncount].
	 */
	private int ncount=8;
	String days[]=new String[10];

	/**
	 * Splits a value of the form year*10000 + month*100 + day into sy, sm and sd.
	 */
	public void setDate(int date,int sminitetime){
		startDate=date;
		sy=startDate/10000;
		sm=startDate%10000/100;
		sd=(startDate%10000)%100;
		msminitetime=sminitetime;
	}
	/**
	 * Counts days from the start date to date using DAY_OF_YEAR. For a later year it adds the
	 * day-of-year of month index 11, day 31 (365 or 366) for each year from sy up to ey. Both
	 * branches return eed-ssd; a date before the start gives a negative count.
	 */
	public int getDayIndex(int date){
		int ey=date/10000;
		int em=date%10000/100;
		int ed=(date%10000)%100;
		int ssy=sy;
		
		Calendar calendar=Calendar.getInstance();
		calendar.set(sy, sm, sd);
		int ssd=calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(ey, em, ed);
		int eed=calendar.get(Calendar.DAY_OF_YEAR);
		
		if(ey>sy){
			for(;ssy<ey;ssy++){
				calendar.set(ssy, 11, 31);
				eed+=calendar.get(Calendar.DAY_OF_YEAR);

			}
			return eed-ssd;
		}else{
			return eed-ssd;
		}
	}
	public OxyStatView(Context context) {
		super(context);
		mContext=context;
	}
	public OxyStatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	
	public void addModel(OxyInfoModel model){
		mList.add(model);
	}
	public void clear(){
		mList.clear();
	}
	/**
	 * Uses the largest mHighValue, or 0 for an empty list, to pick an 11-step scale. Example: max
	 * 185 takes the >=180 row, so minValue becomes 70 and maxValue 220-70 = 150.
	 */
	public void setMax(){
		int max=0;
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).mHighValue>max){
				max=mList.get(i).mHighValue;
			}
		}
		if(max>=220){
			yScaleValues=new int[]{50,70,90,110,130,150,170,190,210,230,250};
		}else if(max>=200){
			yScaleValues=new int[]{40,60,80,100,120,140,160,180,200,220,240};
		}else if(max>=180){
			yScaleValues=new int[]{70,85,100,115,130,145,160,175,190,205,220};
		}else if(max>=160){
			yScaleValues=new int[]{50,65,80,95,110,125,140,155,170,185,200};
		}else if(max>=140){
			yScaleValues=new int[]{60,70,80,90,100,110,120,130,140,150,160};
		}else if(max>=120){
			yScaleValues=new int[]{50,60,70,80,90,100,110,120,130,140,150};
		}else{
			yScaleValues=new int[]{40,50,60,70,80,90,100,110,120,130,140};
		}
		minValue=yScaleValues[0];
		maxValue=yScaleValues[yScaleValues.length-1];
		maxValue-=minValue;
	}
	/**
	 * type sets the label texts, ncount and hourcount; eDay is not read. In the date branches,
	 * labels are month+1 and day from successive DayInfo steps starting at mDay. Example: type 1
	 * gives 8 labels over 7 intervals and 10080 = 7*1440 minutes.
	 */
	public void setDays(int type,DayModel mDay,DayModel eDay){
		if(type==0 ){
			days=new String[]{"0","3","6","9","12","15","18","21","24"};
			ncount=8;
			hourcount=1440;
		}else if(type==1 ){
			DayModel d1=mDay;
			
			DayModel d2=DayInfo.getNextDate(d1);
			DayModel d3=DayInfo.getNextDate(d2);
			DayModel d4=DayInfo.getNextDate(d3);
			DayModel d5=DayInfo.getNextDate(d4);
			DayModel d6=DayInfo.getNextDate(d5);
			DayModel d7=DayInfo.getNextDate(d6);
			DayModel d8=DayInfo.getNextDate(d7);
			
			
			String ds1=DayInfo.getTime(d1.mMonth+1)+"/"+DayInfo.getTime(d1.mDay);
			String ds2=DayInfo.getTime(d2.mMonth+1)+"/"+DayInfo.getTime(d2.mDay);
			String ds3=DayInfo.getTime(d3.mMonth+1)+"/"+DayInfo.getTime(d3.mDay);
			String ds4=DayInfo.getTime(d4.mMonth+1)+"/"+DayInfo.getTime(d4.mDay);
			String ds5=DayInfo.getTime(d5.mMonth+1)+"/"+DayInfo.getTime(d5.mDay);
			String ds6=DayInfo.getTime(d6.mMonth+1)+"/"+DayInfo.getTime(d6.mDay);
			String ds7=DayInfo.getTime(d7.mMonth+1)+"/"+DayInfo.getTime(d7.mDay);
			String ds8=DayInfo.getTime(d8.mMonth+1)+"/"+DayInfo.getTime(d8.mDay);
			
			days=new String[]{ds1,ds2,ds3,ds4,ds5,ds6,ds7,ds8};
			ncount=7;
			// hourcount is in minutes, like record positions; 41760, 267840 and 527040 below are
			// 29, 186 and 366 days.
			hourcount=10080;
		}else if(type==2 ){
			// Only days[0..ncount] is drawn, so with ncount 7 the "16d" label never appears.
			days=new String[]{"0","2d","4d","6d","8d","10d","12d","14d","16d"};
			ncount=7;
			hourcount=20160;
		}else if(type==3 ){
			DayModel d1=mDay;
			DayModel d2=DayInfo.getNext4Date(d1);
			DayModel d3=DayInfo.getNext4Date(d2);
			DayModel d4=DayInfo.getNext4Date(d3);
			DayModel d5=DayInfo.getNext4Date(d4);
			DayModel d6=DayInfo.getNext4Date(d5);
			DayModel d7=DayInfo.getNext4Date(d6);
			DayModel d8=DayInfo.getNext4Date(d7);
			
			
			String ds1=DayInfo.getTime(d1.mMonth+1)+"/"+DayInfo.getTime(d1.mDay);
			String ds2=DayInfo.getTime(d2.mMonth+1)+"/"+DayInfo.getTime(d2.mDay);
			String ds3=DayInfo.getTime(d3.mMonth+1)+"/"+DayInfo.getTime(d3.mDay);
			String ds4=DayInfo.getTime(d4.mMonth+1)+"/"+DayInfo.getTime(d4.mDay);
			String ds5=DayInfo.getTime(d5.mMonth+1)+"/"+DayInfo.getTime(d5.mDay);
			String ds6=DayInfo.getTime(d6.mMonth+1)+"/"+DayInfo.getTime(d6.mDay);
			String ds7=DayInfo.getTime(d7.mMonth+1)+"/"+DayInfo.getTime(d7.mDay);
			String ds8=DayInfo.getTime(d8.mMonth+1)+"/"+DayInfo.getTime(d8.mDay);
			
			days=new String[]{ds1,ds2,ds3,ds4,ds5,ds6,ds7,ds8};
			ncount=7;
			hourcount=41760;
		}else if(type==4 ){
			days=new String[]{"0","15d","30d","45d","60d","75d","90d"};
			ncount=6;
			hourcount=132480;
		}else if(type==5 ){
			DayModel d1=mDay;
			DayModel d2=DayInfo.getNext31Date(d1);
			DayModel d3=DayInfo.getNext31Date(d2);
			DayModel d4=DayInfo.getNext31Date(d3);
			DayModel d5=DayInfo.getNext31Date(d4);
			DayModel d6=DayInfo.getNext31Date(d5);
			DayModel d7=DayInfo.getNext31Date(d6);
			
			
			
			String ds1=DayInfo.getTime(d1.mMonth+1)+"/"+DayInfo.getTime(d1.mDay);
			String ds2=DayInfo.getTime(d2.mMonth+1)+"/"+DayInfo.getTime(d2.mDay);
			String ds3=DayInfo.getTime(d3.mMonth+1)+"/"+DayInfo.getTime(d3.mDay);
			String ds4=DayInfo.getTime(d4.mMonth+1)+"/"+DayInfo.getTime(d4.mDay);
			String ds5=DayInfo.getTime(d5.mMonth+1)+"/"+DayInfo.getTime(d5.mDay);
			String ds6=DayInfo.getTime(d6.mMonth+1)+"/"+DayInfo.getTime(d6.mDay);
			String ds7=DayInfo.getTime(d7.mMonth+1)+"/"+DayInfo.getTime(d7.mDay);
			
			days=new String[]{ds1,ds2,ds3,ds4,ds5,ds6,ds7};
			ncount=6;
			hourcount=267840;
		}else if(type==6 ){
			DayModel d1=mDay;
			DayModel d2=DayInfo.getNext61Date(d1);
			DayModel d3=DayInfo.getNext61Date(d2);
			DayModel d4=DayInfo.getNext61Date(d3);
			DayModel d5=DayInfo.getNext61Date(d4);
			DayModel d6=DayInfo.getNext61Date(d5);
			DayModel d7=DayInfo.getNext61Date(d6);
			
			
			String ds1=DayInfo.getTime(d1.mMonth+1)+"/"+DayInfo.getTime(d1.mDay);
			String ds2=DayInfo.getTime(d2.mMonth+1)+"/"+DayInfo.getTime(d2.mDay);
			String ds3=DayInfo.getTime(d3.mMonth+1)+"/"+DayInfo.getTime(d3.mDay);
			String ds4=DayInfo.getTime(d4.mMonth+1)+"/"+DayInfo.getTime(d4.mDay);
			String ds5=DayInfo.getTime(d5.mMonth+1)+"/"+DayInfo.getTime(d5.mDay);
			String ds6=DayInfo.getTime(d6.mMonth+1)+"/"+DayInfo.getTime(d6.mDay);
			String ds7=DayInfo.getTime(d7.mMonth+1)+"/"+DayInfo.getTime(d7.mDay);
			
			days=new String[]{ds1,ds2,ds3,ds4,ds5,ds6,ds7};
			ncount=6;
			hourcount=527040;
		}else{
			// Hour labels every 3 hours from mDay.mHour, with one wrap past 24. Example: 18 gives
			// 18,21,24,3,6,9,12,15,18.
			days=new String[9];
			int temphour=mDay.mHour;
			for(int i=0;i<days.length;i++){
				days[i]=""+((temphour>24)?(temphour-24):temphour);
				temphour+=3;
			}
			ncount=8;
			hourcount=1440;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		int height=getBottom()-getTop();
		int width=getRight()-getLeft();

		if(width<=mNW||height<=mNH){
			return;
		}
		
		
		
		// Both branches give 10.
		mLabelH=(height>400)?10:10;
		// Plot width and height are rounded down to whole multiples of the step, so gridlines are
		// evenly spaced. Example: width 500 gives lw 400 and xw 50 with ncount 8; height 300 gives
		// lh 250 and nl 25.
		int lw=width-2*mNW;
		int xw=lw/ncount;
		lw=xw*ncount;
		int lh=height-2*mNH-mLabelH;
		int nl=lh/nheight;
		lh=nl*nheight;
		
		
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 0, 0, 0));
		// height-mNH-mLabelH is the baseline; all plotted y values are measured upward from it.
		canvas.drawLine(mNW, height-mNH-mLabelH, mNW, height-mNH-mLabelH-lh, paint);
		canvas.drawLine(mNW, height-mNH-mLabelH, mNW+lw, height-mNH-mLabelH, paint);
		
		paint.setColor(Color.argb(255, 197, 197, 197));
		for(int l=1;l<=nheight;l++){
			canvas.drawLine(mNW, height-mNH-mLabelH-nl*l, mNW+lw, height-mNH-mLabelH-nl*l, paint);
		}	
		for(int l=1;l<=ncount;l++){
			canvas.drawLine(mNW+xw*l, height-mNH-mLabelH, mNW+xw*l, height-mNH-mLabelH-lh, paint);
		}	
		

		if(height<=400){
			paint.setTextSize(16);
		}else if(height<=500){
			paint.setTextSize(26);
		}else if(height<=600){
			paint.setTextSize(28);
		}else{
			paint.setTextSize(30);
		}
		
		paint.setColor(Color.argb(255, 0, 0, 0));
		// Labels every second gridline. With an 11-step scale, yScaleValues[l] equals minValue +
		// l*span/10, which lines up with gridline l.
		for(int l=0;l<=nheight;l=l+2){
			canvas.drawText(""+yScaleValues[l], 0, height-mNH-mLabelH-nl*l+paint.getTextSize()/2-10, paint);
		}	
		
		
		for(int l=0;l<=ncount;l++){
			// Shifts each x label left by about a third of a glyph per character to roughly centre
			// it on its gridline.
			canvas.drawText(days[l], mNW+xw*l-(days[l].length())*paint.getTextSize()/3, height-mNH-mLabelH+paint.getTextSize()+2, paint);
		}
		
		// Returning here also keeps the averages below from dividing by a zero size.
		if(mList.size()==0){
			Log.i("mList","size:0");
			return;
		}
		int dcount=hourcount;
		
		int[][] points=new int[mList.size()][2];
		int[][] points1=new int[mList.size()][2];
		int bstart=height-mNH-mLabelH;
		for(int i=0;i<mList.size();i++){
			Log.i("first i:"+i,"mDayIndex:"+mList.get(i).mDayIndex+" dcount:"+dcount+" maxValue:"+maxValue+" minValue:"+minValue+" mTimeCount:"+mList.get(i).mTimeCount+" mMsMiniteTime:"+msminitetime);

			// A position of 0 means not yet computed. It becomes days from the start times 1440,
			// plus mTimeCount, minus msminitetime, and is cached on the model. Later setDate calls
			// leave the cached value in place. Example: 2 days, 600 and 480 give 2880+600-480 =
			// 3000.
			if(mList.get(i).mDayIndex==0){
				mList.get(i).mDayIndex=getDayIndex(mList.get(i).mDate);
				mList.get(i).mDayIndex*=1440;
				mList.get(i).mDayIndex+=mList.get(i).mTimeCount;
				mList.get(i).mDayIndex-=msminitetime;		
		
			}
			Log.i("second i:"+i,"mDayIndex:"+mList.get(i).mDayIndex+" dcount:"+dcount+" maxValue:"+maxValue+" minValue:"+minValue+" mTimeCount:"+mList.get(i).mTimeCount+" mMsMiniteTime:"+msminitetime);

			// Minutes scaled to pixels. Example: 3000*400/10080 = 119, so x = 169.
			int nowx=mNW+(mList.get(i).mDayIndex*lw)/dcount;
			// Heights scale the value's offset from minValue over the span. Example:
			// (130-70)*250/150 = 100. Negatives are clamped to the baseline, but values above the
			// top are not capped.
			int nowh=((mList.get(i).mHighValue-minValue)*lh)/maxValue;
			int nowm=((mList.get(i).mMinValue-minValue)*lh)/maxValue;
			
			if(nowh<0){
				nowh=0;
			}
			if(nowm<0){
				nowm=0;
			}
			
			points[i][0]=nowx;
			points[i][1]=nowh;
			points1[i][0]=nowx;
			points1[i][1]=nowm;
			
			paint0.setStrokeWidth(1);
			paint0.setStyle(Style.STROKE);
			paint0.setAntiAlias(true);
			paint0.setColor(ShareInfoManager.getColor(mContext, 1));

			paint1.setStyle(Style.FILL);
			paint1.setAntiAlias(true);
			paint1.setColor(ShareInfoManager.getColor(mContext, 2));
			int color=0;
			// A stored colour of 0 means unset; the OxyCheckHelper result is cached on the model,
			// so later draws reuse it.
			color=mList.get(i).mHighColor;
			if(mList.get(i).mHighColor==0){
				mList.get(i).mHighColor=OxyCheckHelper.getHighColor(mList.get(i), mContext);
				color=mList.get(i).mHighColor;
			}	
			
			paint2.setStyle(Style.FILL);
			paint2.setAntiAlias(true);
			paint2.setColor(color);
			
			color=mList.get(i).mMinColor;
			if(mList.get(i).mMinColor==0){
				mList.get(i).mMinColor=OxyCheckHelper.getMinColor(mList.get(i), mContext);
				color=mList.get(i).mMinColor;
			}
			
			paint3.setStyle(Style.FILL);
			paint3.setAntiAlias(true);
			paint3.setColor(color);
			
			Log.i("i:"+i,"nowx:"+nowx+" nyh:"+nowh+" color:"+color);
			if(i>0){
				// Same x as points[i-1][0], computed again from the previous record.
				int nowx1=mNW+(mList.get(i-1).mDayIndex*lw)/dcount;
				// From the previous marker, clamped to the axis as it was.
				int nyh1=bstart-points[i-1][1];
				int nyl1=bstart-points1[i-1][1];
				
				canvas.drawLine(nowx1, nyh1, nowx, bstart-nowh,paint0);
				
				canvas.drawLine(nowx1, nyl1, nowx, bstart-nowm,paint1);
			}
			
			// Only records with mType 0 get markers: a 10-pixel square filled with the record's
			// colour, then outlined in black. The STROKE style set here is reset to FILL at the
			// next record before any fill.
			if(mList.get(i).mType==0){
				Rect r=new Rect();
				r.left=nowx-5;
				r.top=bstart-nowh-5;
				r.right=r.left+10;
				r.bottom=r.top+10;
				canvas.drawRect(r, paint2);
				paint2.setStyle(Style.STROKE);
				paint2.setColor(Color.argb(255, 0, 0, 0));
				canvas.drawRect(r, paint2);
				
				r=new Rect();
				r.left=nowx-5;
				r.top=bstart-nowm-5;
				r.right=r.left+10;
				r.bottom=r.top+10;
				canvas.drawRect(r, paint3);
				paint3.setStyle(Style.STROKE);
				paint3.setColor(Color.argb(255, 0, 0, 0));
				canvas.drawRect(r, paint3);
			}
		}	
        
		// least-squares trend lines for the high and low values
		int px=0;
		// Averages use integer division, so they are truncated.
		int py=0,py1=0;
		int pyh=0,pyl=0;
		for(int i=0;i<mList.size();i++){
			px+=points[i][0];
			pyh+=points[i][1];
			pyl+=points1[i][1];
		}
		Log.i("all","px:"+px+"+py:"+pyh+" py1:"+pyl+" size:"+mList.size());
		px/=mList.size();
		py=pyh/mList.size();
		py1=pyl/mList.size();
		Log.i("pj","px:"+px+"+py:"+py+" py1:"+py1+" size:"+mList.size());
		
		float k=0;
		float kk=0;
		float k1=0;
		float kk1=0;
		// Slope is the sum of dx*dy over the sum of dx squared. Because points1 shares the x
		// values of points, kk1 equals kk.
		for(int i=0;i<mList.size();i++){
			k+=(points[i][0]-px)*(points[i][1]-py);
			k1+=(points1[i][0]-px)*(points1[i][1]-py1);
		}		
		for(int i=0;i<mList.size();i++){
			kk+=(points[i][0]-px)*(points[i][0]-px);
			kk1+=(points1[i][0]-px)*(points1[i][0]-px);
		}		
		
		Log.i("all","k:"+k+" k1:"+k1+" kk:"+kk+" kk1:"+kk1);
		k/=kk;
		k1/=kk1;
		Log.i("c","k:"+k+" k1:"+k1+" kk:"+kk+" kk1:"+kk1);
		// Intercept from the means, b = mean y - mean x * k, computed in pixel height above the
		// baseline.
		float b=py-px*k;
		float b1=py1-px*k1;
		
		Log.i("all","k:"+k+"+k1:"+k1+"b:"+b+" b1:"+b1);
		
		paint0.setStyle(Style.STROKE);
		paint0.setAntiAlias(true);
		paint0.setStrokeWidth(3);
		paint0.setColor(ShareInfoManager.getColor(mContext, 1));
		
		// Each trend line runs from the first record's x to the last, in list order. Heights are
		// turned back into canvas y by subtracting from bstart.
		canvas.drawLine(points[0][0], bstart-(points[0][0]*k+b), 
				points[mList.size()-1][0], bstart-(points[mList.size()-1][0]*k+b), paint0);
		paint0.setColor(ShareInfoManager.getColor(mContext, 2));
		canvas.drawLine(points[0][0], bstart-(points[0][0]*k1+b1), 
				points[mList.size()-1][0], bstart-(points[mList.size()-1][0]*k1+b1), paint0);
	}

}
