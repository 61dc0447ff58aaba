/*
 * Shows oximeter statistics for the current user over a chosen date range, on two swipeable pages:
 * trend charts (OxyStatView and PJStatView) and five tables of counts and percentages. A range
 * button (btn_tag1..btn_tag8) sets dayType and computes the start/end fields, the all/AM/PM
 * buttons set statType, and up/next shift the range. Every path ends in one of the two stat
 * overloads, which query OxyManager, fill the tables through statTable/createTabel and refill the
 * charts through statEx. Dates travel as year*10000 + month*100 + day with Calendar's zero-based
 * month; the queries use these encoded ints while the chart axes read the start/end fields. The
 * 24-hour mode (dayType 7) walks the WorkTimeModel records in arr24hour with hourindex as the
 * cursor, and a broadcast receiver reruns the current query through load() when user or record
 * data changes.
 */
package com.app.soapp.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ebpapp.R;
import com.brivitec.bluetooth.BluetoothThread;
import com.brivitec.common.DayInfo;
import com.brivitec.common.HaloToast;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.WorkTimeManager;
import com.brivitec.data.model.DayModel;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.StatModel;
import com.brivitec.data.model.WorkTimeModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps all view state in fields, so each handler works from the range, dayType and statType left
 * by the previous one; stat reads these at call time, which makes the order of assignments inside
 * a handler matter.
 */
public class AppStatNewActivity extends BaseActivity
{

	/**
	 * Pager holding the two pages in list; its adapter and page listener are attached in onCreate
	 * after setContentView.
	 */
	ViewPager viewPager;  
	ViewGroup group;
	ViewGroup main;  
	ImageView imageView;  
	/**
	 * One indicator dot per page, in the same order as list; onPageSelected leaves exactly the
	 * current index marked with selectedflag.
	 */
	ImageView[] imageViews;  
	/**
	 * Index of the visible page, written by onPageSelected and used there to pick which heading
	 * text to show.
	 */
	int currItem = 0;  
	
    /**
     * Containers on page 1 (app_stat) that createTabel empties and refills; table1..table5 receive
     * the high SpO2, min SpO2, PJ SpO2, MC and pulse results in that order.
     */
    LinearLayout table1 = null;
    LinearLayout table2 = null;
    LinearLayout table3 = null;
    LinearLayout table4 = null;
    LinearLayout table5 = null;
    String[] days = new String[10];
    
    Button btn_all = null;
    Button btn_am = null;
    Button btn_pm = null;
    
    /**
     * Current range as Calendar fields; the month is zero-based (0 = January) so calendar.set can
     * take it back directly, and these seeds are replaced by oneDay() in onCreate before any
     * query.
     */
    int startYear = 2013;
    int startMonth = 7;
    int startday = 7;
    int endYear = 2013;
    int endMonth = 7;
    int endday = 7;

    TextView txt_start = null;
    TextView txt_end = null;
    TextView txt_stat = null;
    TextView txt_qushi = null;

    /**
     * Selects the OxyManager query family: 0 the plain methods, 1 the AM-suffixed ones, any other
     * value the PM-suffixed ones; set by rd_all/rd_am/rd_pm and forced to 0 in 24-hour mode.
     */
    int statType = 0;
    /**
     * Range kind chosen by btn_tag1..btn_tag8: 0 one day, 1 one week, 2 two weeks, 3 the
     * getEx28Date span, 4 three months, 5 six getEx31Date steps, 6 the getExYearDay span, 7 one
     * WorkTimeModel record; up() and next() switch on it.
     */
    int dayType = 0;
    
    Button btn_tag1;
    Button btn_tag2;
    Button btn_tag3;
    Button btn_tag4;
    Button btn_tag5;
    Button btn_tag6;
    Button btn_tag7;
    Button btn_tag8;
    /**
     * The eight range buttons that initStatus walks to highlight one and reset the rest; it stays
     * null until onCreate builds it, which initStatus checks for.
     */
    View[] btns = null;
    
    /**
     * Chart widgets on page 0; statEx clears both and refills them with separate copies of each
     * kept record.
     */
    OxyStatView lineView = null;
    PJStatView pjview = null;
    
    /**
     * The two page views: index 0 is app_statex with the charts, index 1 is app_stat with the
     * tables; MyAdapter adds and removes these same instances.
     */
    ArrayList<View> list;  
    /**
     * Builds both pages before setContentView so the chart and table references can be taken from
     * the inflated page views, then looks up the remaining controls on the window and runs the
     * first one-day query.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();  
        
        list = new ArrayList<View>();  
          
        list.add(inflater.inflate(R.layout.app_statex, null));
        list.add(inflater.inflate(R.layout.app_stat, null));
        
        // The page views are not attached to the window yet, so these lookups go through
        // list.get(...) rather than the activity's findViewById.
        table1 = (LinearLayout) list.get(1).findViewById(R.id.lv_table1);
        table2 = (LinearLayout) list.get(1).findViewById(R.id.lv_table2);
        table3 = (LinearLayout) list.get(1).findViewById(R.id.lv_table3);
        table4 = (LinearLayout) list.get(1).findViewById(R.id.lv_table4);
        table5 = (LinearLayout) list.get(1).findViewById(R.id.lv_table5);
        
        lineView = (OxyStatView)list.get(0).findViewById(R.id.soLineView1);
        pjview = (PJStatView)list.get(0).findViewById(R.id.pJStatView1);
        
        
        // Creates one wrap-content dot with 10px side padding per page, the first starting as
        // selected to match the pager's initial page 0.
        imageViews = new ImageView[list.size()];  
        ViewGroup main = (ViewGroup) inflater.inflate(R.layout.app_stat_new, null);  
        ViewGroup group = (ViewGroup)main.findViewById(R.id.viewGroup);  
        viewPager = (ViewPager) main.findViewById(R.id.viewPager);  
        for (int i = 0; i < list.size(); i++)
        {  
            imageView = new ImageView(this);  
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT));  
            imageView.setPadding(10, 0, 10, 0);  
            imageViews[i] = imageView;  
              
            if (i == 0)
            {
                imageViews[i]  
                        .setBackgroundResource(R.drawable.selectedflag);  
            }
            else
            {
                imageViews[i]  
                        .setBackgroundResource(R.drawable.unselectedflag);
            }
              
            group.addView(imageView);
            
        }
        // The activity's findViewById calls below only search the window once main is the content
        // view, so this has to come before them.
        setContentView(main);
        viewPager.setAdapter(new MyAdapter());  
        viewPager.setOnPageChangeListener(new MyListener());  
        
        
        // Loads the WorkTimeModel records into arr24hour before any handler can enter 24-hour
        // mode.
        init24Hours();
        
        txt_start = (TextView)findViewById(R.id.txt_start);
        txt_end = (TextView)findViewById(R.id.txt_end);
        txt_stat = (TextView)findViewById(R.id.txt_stat);
        txt_qushi = (TextView)findViewById(R.id.txt_qushi);
        txt_qushi.setText("");
        
        btn_all = (Button)findViewById(R.id.rd_all);
        btn_am = (Button)findViewById(R.id.rd_am);
        btn_pm = (Button)findViewById(R.id.rd_pm);
        
        btn_tag1 = (Button)findViewById(R.id.btn_tag1);
        btn_tag2 = (Button)findViewById(R.id.btn_tag2);
        btn_tag3 = (Button)findViewById(R.id.btn_tag3);
        btn_tag4 = (Button)findViewById(R.id.btn_tag4);
        btn_tag5 = (Button)findViewById(R.id.btn_tag5);
        btn_tag6 = (Button)findViewById(R.id.btn_tag6);
        btn_tag7 = (Button)findViewById(R.id.btn_tag7);
        btn_tag8 = (Button)findViewById(R.id.btn_tag8);
        btns = new View[] {btn_tag1,btn_tag2,btn_tag3,btn_tag4,
        btn_tag5,btn_tag6,btn_tag7,btn_tag8 };
        
        // The initial range is today with dayType 0, and the btn_tag1 highlight is set to match.
        oneDay();
        initStatus(btn_tag1);
        
        
        // load() reads the views and range fields set above, so the receiver is registered only
        // after they exist.
        registerAppDownReceiver();
        BluetoothThread.log("AppStatNewActivity加载完成");
        // Adds this activity to the shared SysExitUtil.activityList.
        SysExitUtil.activityList.add(this);
    }
    
  
    /**
     * Replaces arr24hour with WorkTimeManager.getAll on the helper's database; hourindex is not
     * reset here.
     */
    public void init24Hours()
    {
    	SQLiteDatabase dataBase = DBOpenHelper.getSQLiteDatabase(this);
    	arr24hour = WorkTimeManager.getAll(dataBase);
    }
    
    /* 注册广播接受者 */
	private boolean isRegister = false;

	/**
	 * isRegister turns repeat calls into no-ops, so the receiver is registered at most once per
	 * instance.
	 */
	private void registerAppDownReceiver()
	{
		if (!isRegister)
		{
			isRegister = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.app.soapp.activitys.userChange");
			intentFilter.addAction("com.app.soapp.activitys.recondChange");
			// Both actions go to the same receiver, which reruns the current query.
			registerReceiver(tabboroadcastReceiver, intentFilter);
		}
	}

	/* 取消注册广播接受者 */
	private void unregisterAppReceiver()
	{
		// The guard keeps onDestroy from calling unregisterReceiver for a receiver that is not
		// registered, which would throw IllegalArgumentException.
		if (isRegister)
		{
			isRegister = false;
			unregisterReceiver(tabboroadcastReceiver);
		}
	}

	/**
	 * Any matching broadcast calls load() on the main thread, which redoes the database queries
	 * and refreshes the tables and charts for the current dayType and statType.
	 */
	private BroadcastReceiver tabboroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
           load();
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterAppReceiver();
	}
	
	/**
	 * Gives stat_item_bg_ex to the button whose id equals v's and stat_item_bg to every other one;
	 * a null v leaves every background unchanged.
	 */
	private void initStatus(View v)
	{
		if (btns != null)
		{
			for (View iv : btns)
			{
				if(v != null)
				{
					if (iv.getId() == v.getId())
					{
						iv.setBackgroundResource(R.drawable.stat_item_bg_ex);
						Log.i("initStatus", "id:" + iv.getId());
					} else
					{
						iv.setBackgroundResource(R.drawable.stat_item_bg);
		
					}
				}
			}
		}
	}
	
    /**
     * Enters 24-hour mode on the first WorkTimeModel record, with hourindex reset to 0 so up/next
     * start from there. With no records it shows the no-data dialog and leaves the previous tables
     * and charts in place, even though dayType is already 7.
     */
    public void stat24Hour()
    {
    	dayType = 7;
    	if(arr24hour !=null && arr24hour.size() > 0)
    	{
    		WorkTimeModel s = arr24hour.get(0);
    		hourindex =0;
    		Log.i("始末时间：", ""+s.mSetDate+";"+s.mSetTime+";"+s.mEndDate+";"+s.mEndTime);
    		// statEx splits these times into hour = t/60 and minute = t%60, so a value of 450
    		// gives 7 and 30.
    		stat(s.mSetDate, s.mSetTime, s.mEndDate, s.mEndTime);
    		
    	}else
		{
			HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), getResources().getString(
					R.string.str_no24hour_data), null);
		}
    }
    
    /**
     * Sets start and end to today and encodes both; with Calendar's zero-based month, 15 March
     * 2024 becomes 2024*10000 + 2*100 + 15 = 20240215.
     */
    private void oneDay()
    {
    	dayType = 0;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startday = calendar.get(Calendar.DAY_OF_MONTH);
        endYear =startYear;
        endMonth = startMonth;
        endday = startday;
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);
    }

    /**
     * Seven-day window ending today. From day 7 of the month on, the start stays in this month
     * (day 20 gives 14..20); earlier days take the start from stepping back 6*24h from now, which
     * crosses into the previous month or year.
     */
    private void oneWeek()
    {
    	dayType = 1;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endday = calendar.get(Calendar.DAY_OF_MONTH);
        if(endday >=7)
        {
            startYear = endYear;
            startMonth = endMonth;
            startday = endday-6;
        }else
        {
        	// 6*24*3600*1000 = 518,400,000 fits in an int, and subtracting it from the long
        	// currentTimeMillis widens it.
        	calendar.setTimeInMillis(System.currentTimeMillis()-6*24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
        }
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);    
    }
    
    /**
     * Same as oneWeek over 14 days: day 20 gives 7..20, and before the 14th the start is now minus
     * 13 days, built from 6 days plus 7 days of milliseconds.
     */
    private void twoWeek()
    {
    	dayType = 2;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endday = calendar.get(Calendar.DAY_OF_MONTH);
        if(endday >=14)
        {
            startYear = endYear;
            startMonth = endMonth;
            startday = endday-13;
        }else
        {
        	// The two terms are evaluated as ints (518,400,000 and 604,800,000) and subtracted
        	// from the long one after the other, so neither product overflows.
        	calendar.setTimeInMillis(System.currentTimeMillis()
        			-6*24*3600*1000
        			-7*24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
        }
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);    
    }
    
    /**
     * Ends today and takes the start from DayInfo.getEx28Date applied to today's fields.
     */
    private void oneMonth()
    {
    	dayType = 3;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endday = calendar.get(Calendar.DAY_OF_MONTH);
        // The DayModel carries the same zero-based month as the fields, so its result can be
        // copied back without adjustment.
        DayModel date = new DayModel();
        date.mYear = endYear;
        date.mMonth = endMonth;
        date.mDay = endday;
        date = DayInfo.getEx28Date(date);
        startYear = date.mYear ;
        startMonth = date.mMonth;
        startday = date.mDay;
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);
    }
    
    /**
     * Three-month window built by month arithmetic only: the start month is three back, borrowing
     * a year when needed, and the start day is endday+1. For 15 Feb 2024 (endMonth 1) this gives
     * startYear 2023, startMonth 9+1 = 10, startday 16, encoded 20231016.
     */
    private void thirdMonth()
    {
    	dayType = 4;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endday = calendar.get(Calendar.DAY_OF_MONTH);
        
        if (endMonth >= 3)
        {
            startYear = endYear;
            startMonth = endMonth - 3;
            startday = endday+1;

        }
        else
        {
        	startYear = endYear - 1;
            startMonth = 9 +endMonth;
            startday = endday+1;
        }
        
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);
    }
    
    /**
     * The start is today's date passed through DayInfo.getEx31Date six times in a row, each call
     * taking the previous result.
     */
    private void sixMonth()
    {
    	dayType = 5;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endday = calendar.get(Calendar.DAY_OF_MONTH);
        
        DayModel dateCurr = new DayModel();
        dateCurr.mYear = endYear;
        dateCurr.mMonth = endMonth;
        dateCurr.mDay = endday;
        DayModel exMonth = DayInfo.getEx31Date(dateCurr);
        exMonth = DayInfo.getEx31Date(exMonth);
        exMonth = DayInfo.getEx31Date(exMonth);
        exMonth = DayInfo.getEx31Date(exMonth);
        exMonth = DayInfo.getEx31Date(exMonth);
        exMonth = DayInfo.getEx31Date(exMonth);
        startYear = exMonth.mYear;
        startMonth = exMonth.mMonth;
        startday = exMonth.mDay;
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);
    }
    
    /**
     * The start comes from DayInfo.getExYearDay applied to today's date.
     */
    private void oneYear()
    {
    	dayType = 6;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endday = calendar.get(Calendar.DAY_OF_MONTH);
        
        DayModel dateCurr = new DayModel();
        dateCurr.mYear = endYear;
        dateCurr.mMonth = endMonth;
        dateCurr.mDay = endday;
        
        DayModel exDays = new DayModel();
        exDays = DayInfo.getExYearDay(dateCurr);

        startYear = exDays.mYear;
        startMonth = exDays.mMonth;
        startday = exDays.mDay;
        stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);
    
    }
    

    /**
     * Folds StatModel rows into one StatResult by mType: types 0..4 go to type0Count..type4Count,
     * other types are ignored, and a later row with the same type overwrites the earlier count. A
     * null list returns the StatResult as constructed.
     */
    private StatResult getStat(ArrayList<StatModel> list)
    {
    	StatResult result = new StatResult();
    	
    	if(list != null)
    	{
    		 for(int i=0;i<list.size();i++)
    		 {
    			 switch(list.get(i).mType)
    			 {
    			 case 0:
    				 result.type0Count = list.get(i).mCount;
    				 break;
    			 case 1:
    				 result.type1Count = list.get(i).mCount;
    				 break;
    			 case 2:
    				 result.type2Count = list.get(i).mCount;
    				 break;
    			 case 3:
    				 result.type3Count = list.get(i).mCount;
    				 break;
    			 case 4:
    				 result.type4Count = list.get(i).mCount;
    				 break;
    				 default:
    			 }
    		 }
    	}
		return result;
    }

    /**
     * 24-hour variant that queries by encoded date plus minute-of-day bounds. Its range labels are
     * decoded from the encoded ints rather than the fields, e.g. 20240215 gives month (215/100)+1
     * = 3 and day 15. If the helper returns no database, nothing below runs and the views keep
     * their old content.
     */
    private void stat(int startdate,int stime,int enddate,int etime)
    {
    	
    	
    	
    	txt_start.setText(""+DayInfo.getTime((startdate%10000)/100+1)+"-"+DayInfo.getTime((startdate%100)));
    	txt_end.setText(""+DayInfo.getTime((enddate%10000)/100+1)+"-"+DayInfo.getTime((enddate%100)));

    	SQLiteDatabase dataBase = DBOpenHelper.getSQLiteDatabase(this);
    	if(dataBase != null)
    	{

    		ArrayList<StatModel> arr1 = null;
    		ArrayList<StatModel> arr2 = null;
    		ArrayList<StatModel> arr3 = null;
    		ArrayList<StatModel> arr4 = null;
    		ArrayList<StatModel> arr5 = null;
    		
    		// All five statistics in a branch come from the same query family, so within one call
    		// the tables agree on whole-day, AM or PM.
    		if(statType == 0)
    		{
      	    arr1 = OxyManager.getStatHighTypeByUserAndDates(AppSite.getInstance(this)
      	    		.getUserID(), startdate, stime,enddate,etime, dataBase);
      	    arr2 = OxyManager.getStatMinTypeByUserAndDates(AppSite.getInstance(this)
      	    		.getUserID(), startdate, stime,enddate,etime,dataBase);
    		arr3 = OxyManager.getStatPJSpO2TypeByUserAndDates(AppSite.getInstance(this)
    	  	    		.getUserID(), startdate, stime,enddate,etime,dataBase);
    		arr4 = OxyManager.getStatMCTypeByUserAndDates(AppSite.getInstance(this)
  	  	    		.getUserID(), startdate, stime, enddate,etime,dataBase);
    		arr5 = OxyManager.getStatPulseTypeByUserAndDates(AppSite.getInstance(this)
      	    		.getUserID(), startdate, stime,enddate,etime, dataBase);
    		}else if(statType == 1)
    		{
          	    arr1 = OxyManager.getStatHighTypeByUserAndDatesAM(AppSite.getInstance(this)
                	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
          	    arr2 = OxyManager.getStatMinTypeByUserAndDatesAM(AppSite.getInstance(this)
                	    		.getUserID(), startdate, stime,enddate,etime, dataBase);
        		arr3 = OxyManager.getStatPJSpO2TypeByUserAndDatesAM(AppSite.getInstance(this)
          	  	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
        		arr4 = OxyManager.getStatMCTypeByUserAndDatesAM(AppSite.getInstance(this)
      	  	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
        		arr5 = OxyManager.getStatPulseTypeByUserAndDatesAM(AppSite.getInstance(this)
              	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
    		}else
    		{
         	    arr1 = OxyManager.getStatHighTypeByUserAndDatesPM(AppSite.getInstance(this)
               	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
         	    arr2 = OxyManager.getStatMinTypeByUserAndDatesPM(AppSite.getInstance(this)
               	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
         	    arr3 = OxyManager.getStatPJSpO2TypeByUserAndDatesPM(AppSite.getInstance(this)
             	  	    		.getUserID(), startdate, stime,enddate,etime, dataBase);
    		    arr4 = OxyManager.getStatMCTypeByUserAndDatesPM(AppSite.getInstance(this)
    	  	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
    		    arr5 = OxyManager.getStatPulseTypeByUserAndDatesPM(AppSite.getInstance(this)
              	    		.getUserID(), startdate, stime, enddate,etime, dataBase);
         	    
    		}
    		
  	    // arr1..arr5 reach table1..table5 through the argument order of statTable.
  	    StatResult strType0 = getStat(arr1);
          StatResult strType1 = getStat(arr2);
  	    StatResult strType2 = getStat(arr3);
  	    StatResult strType3 = getStat(arr4);
  	    StatResult strType4 = getStat(arr5);

  	     statTable(strType0,strType1,strType2,strType3,strType4,startdate,enddate);
  	     
  	     // The charts are refreshed after the tables with the same bounds and statType.
  	     statEx(startdate,stime,enddate,etime);
    	}
    }
    
    /**
     * WorkTimeModel records for 24-hour mode; null or empty makes that mode show the no-data
     * dialog.
     */
    ArrayList<WorkTimeModel> arr24hour = null;
    
    
    /**
     * Refills both charts from raw OxyInfoModel rows for the range. Only rows with MTestType 0 and
     * mHighSpO2 of at least 10 are plotted, and each kept row is copied into two new models so
     * lineView and pjview get distinct instances.
     */
    private void statEx(int startdate,int stime,int enddate,int etime)
    {
    	// Clearing first means a run with no matching rows leaves the charts empty instead of
    	// showing the previous range.
    	lineView.clear();
    	pjview.clear();
    	ArrayList<OxyInfoModel> arr = null;
    	
    	if(statType == 0)
		{
        	 arr = OxyManager.getByUserAndDates(AppSite.getInstance(this)
  	    		.getUserID(), startdate, stime, enddate,etime, DBOpenHelper.getSQLiteDatabase(this));
  	        Log.i(TAG, ""+arr.size());
		}else if(statType == 1)
		{
        	 arr = OxyManager.getByUserAndDatesAM(AppSite.getInstance(this)
  	    		.getUserID(), startdate, stime, enddate,etime, DBOpenHelper.getSQLiteDatabase(this));
		}else
		{
       	 arr = OxyManager.getByUserAndDatesPM(AppSite.getInstance(this)
 	    		.getUserID(), startdate, stime, enddate,etime, DBOpenHelper.getSQLiteDatabase(this));
		}
    	  
          if(arr != null) 
          {
        	  for(int i=0;i<arr.size();i++)
        	  {
        		  // A row with mHighSpO2 of 5, or with MTestType 1, is skipped by both charts.
        		  if(arr.get(i).MTestType ==0 && arr.get(i).mHighSpO2 >= 10)
        		  {
                	  OxyInfoModel model = new OxyInfoModel();
                	  model.mHighSpO2 = arr.get(i).mHighSpO2;
                	  model.mMinSpO2 = arr.get(i).mMinSpO2;
                	  model.mPulse = arr.get(i).mPulse;
                		  
                	  // mHighValue, mMinValue and mPulseValue repeat the raw readings, while
                	  // mPJValue and mMCValue come from mPJSpO2 and mMCPulse.
                	  model.mHighValue = arr.get(i).mHighSpO2;
                	  model.mMinValue = arr.get(i).mMinSpO2;
                	  model.mPulseValue = arr.get(i).mPulse;
                	  model.mPJValue = arr.get(i).mPJSpO2;
                	  model.mMCValue = arr.get(i).mMCPulse;
                	  model.mDate = arr.get(i).mDate;
                	  model.mTimeCount = arr.get(i).mTimeCount;
        			  
          				lineView.addModel(model);
          				
                	  OxyInfoModel model1 = new OxyInfoModel();
                	  model1.mHighSpO2 = arr.get(i).mHighSpO2;
                	  model1.mMinSpO2 = arr.get(i).mMinSpO2;
                	  model1.mPulse = arr.get(i).mPulse;
                		  
                	  model1.mHighValue = arr.get(i).mHighSpO2;
                	  model1.mMinValue = arr.get(i).mMinSpO2;
                	  model1.mPulseValue = arr.get(i).mPulse;
                	  model1.mPJValue = arr.get(i).mPJSpO2;
                	  model1.mMCValue = arr.get(i).mMCPulse;
                	  model1.mDate = arr.get(i).mDate;
                	  model1.mTimeCount = arr.get(i).mTimeCount;
                    
          				pjview.addModel(model1);
        		  }
        	  }
          }
      	Log.i("wolegequ:", "" + stime);

      	// setDate gets the encoded start and its minute offset, and setMax runs only after every
      	// model has been added.
      	lineView.setDate(startdate,stime);
      	lineView.setMax();
      	
      	// The axis bounds take year, month and day from the activity fields and hour and minute
      	// from splitting stime and etime, e.g. etime 1290 gives 21 and 30.
      	DayModel start = new DayModel();
      	start.mYear = startYear;
      	start.mMonth = startMonth;
      	start.mDay = startday;
      	start.mHour = stime/60;
      	start.mMin = stime %60;
      	DayModel end = new DayModel();
      	end.mYear = endYear;
      	end.mMonth = endMonth;
      	end.mDay = endday;
      	end.mHour = etime/60;
      	end.mMin = etime %60;
      	lineView.setDays(dayType,start, end);
      	lineView.postInvalidate();
      	
      	pjview.setDate(startdate,stime);
      	pjview.setMax();
      	pjview.setDays(dayType);
      	pjview.postInvalidate();

      	
      	// A long toast is shown after every load, including one that found no rows.
      	Toast.makeText(this, ""+getResources().getString(R.string.str_data_load_finish),Toast.LENGTH_LONG).show();

    }
    
    
    /**
     * Date-only variant used for dayType 0..6, both from the range methods and through load(): the
     * labels come from the start/end fields, and the five statistics are queried with encoded
     * dates only.
     */
    private void stat(int startdate,int enddate)
    {
    	
    	txt_start.setText(""+DayInfo.getTime(startMonth+1)+"-"+DayInfo.getTime(startday));
    	// The display adds one to the zero-based month, so startMonth 2 shows as month 3.
    	txt_end.setText(""+DayInfo.getTime(endMonth+1)+"-"+DayInfo.getTime(endday));

    	SQLiteDatabase dataBase = DBOpenHelper.getSQLiteDatabase(this);
    	if(dataBase != null)
    	{

    		ArrayList<StatModel> arr1 = null;
    		ArrayList<StatModel> arr2 = null;
    		ArrayList<StatModel> arr3 = null;
    		ArrayList<StatModel> arr4 = null;
    		ArrayList<StatModel> arr5 = null;
    		
    		if(statType == 0)
    		{
    	    // Same five queries as the 24-hour overload, without minute bounds, chosen by
    	    // statType.
    	    arr1 = OxyManager.getStatHighTypeByUserAndDates(AppSite.getInstance(this).getUserID(), startdate,enddate, dataBase);
    	    arr2 = OxyManager.getStatMinTypeByUserAndDates(AppSite.getInstance(this).getUserID(), startdate, enddate,dataBase);
    		arr3 = OxyManager.getStatPJSpO2TypeByUserAndDates(AppSite.getInstance(this).getUserID(), startdate, enddate,dataBase);
    		arr4 = OxyManager.getStatMCTypeByUserAndDates(AppSite.getInstance(this).getUserID(), startdate, enddate,dataBase);
    		arr5 = OxyManager.getStatPulseTypeByUserAndDates(AppSite.getInstance(this).getUserID(), startdate, enddate, dataBase);
    		}else if(statType == 1)
    		{
          	  arr1 = OxyManager.getStatHighTypeByUserAndDatesAM(AppSite.getInstance(this).getUserID(), startdate, enddate,dataBase);
          	  arr2 = OxyManager.getStatMinTypeByUserAndDatesAM(AppSite.getInstance(this).getUserID(), startdate, enddate, dataBase);
        		  arr3 = OxyManager.getStatPJSpO2TypeByUserAndDatesAM(AppSite.getInstance(this).getUserID(), startdate,enddate,dataBase);
        		  arr4 = OxyManager.getStatMCTypeByUserAndDatesAM(AppSite.getInstance(this).getUserID(), startdate, enddate, dataBase);
        		  arr5 = OxyManager.getStatPulseTypeByUserAndDatesAM(AppSite.getInstance(this).getUserID(), startdate, enddate, dataBase);
    		}else
    		{
         	  arr1 = OxyManager.getStatHighTypeByUserAndDatesPM(AppSite.getInstance(this).getUserID(), startdate,enddate, dataBase);
         	  arr2 = OxyManager.getStatMinTypeByUserAndDatesPM(AppSite.getInstance(this).getUserID(), startdate, enddate,dataBase);
           	  arr3 = OxyManager.getStatPJSpO2TypeByUserAndDatesPM(AppSite.getInstance(this).getUserID(), startdate,enddate, dataBase);
           	  arr4 = OxyManager.getStatMCTypeByUserAndDatesPM(AppSite.getInstance(this).getUserID(), startdate, enddate, dataBase);
           	  arr5 = OxyManager.getStatPulseTypeByUserAndDatesPM(AppSite.getInstance(this).getUserID(), startdate, enddate, dataBase);
    		}
  	    
  	    StatResult strType0 = getStat(arr1);
          StatResult strType1 = getStat(arr2);
  	    StatResult strType2 = getStat(arr3);
  	    StatResult strType3 = getStat(arr4);
  	    StatResult strType4 = getStat(arr5);

  	     statTable(strType0,strType1,strType2,strType3,strType4,startdate,enddate);
  	     
  	     statEx(startdate,enddate);
    	}
    }
    
    
    /**
     * Same filtering and copying into two charts as the minute-bounded overload, but by date only:
     * setDate gets 0 as the time and the axis DayModels get no hour or minute.
     */
    private void statEx(int startdate,int enddate)
    {
    	lineView.clear();
    	pjview.clear();
    	
    	ArrayList<OxyInfoModel> arr = null;
    	
    	if(statType == 0)
		{
      	 arr = OxyManager.getByUserAndDates(AppSite.getInstance(this)
  	    		.getUserID(), startdate, enddate, DBOpenHelper.getSQLiteDatabase(this));
		}else if(statType == 1)
		{
      	 arr = OxyManager.getByUserAndDatesAM(AppSite.getInstance(this)
  	    		.getUserID(), startdate, enddate, DBOpenHelper.getSQLiteDatabase(this));
		}else
		{
     	 arr = OxyManager.getByUserAndDatesPM(AppSite.getInstance(this)
 	    		.getUserID(), startdate, enddate, DBOpenHelper.getSQLiteDatabase(this));
		}
    	  
          if(arr != null) 
          {
        	  for(int i=0;i<arr.size();i++)
        	  {
        		  if(arr.get(i).MTestType ==0 && arr.get(i).mHighSpO2 >= 10)
        		  {
                	  OxyInfoModel model = new OxyInfoModel();
                	  model.mHighSpO2 = arr.get(i).mHighSpO2;
                	  model.mMinSpO2 = arr.get(i).mMinSpO2;
                	  model.mPulse = arr.get(i).mPulse;
                		  
                	  model.mHighValue = arr.get(i).mHighSpO2;
                	  model.mMinValue = arr.get(i).mMinSpO2;
                	  model.mPulseValue = arr.get(i).mPulse;
                	  model.mPJValue = arr.get(i).mPJSpO2;
                	  model.mMCValue = arr.get(i).mMCPulse;
                	  model.mDate = arr.get(i).mDate;
                	  model.mTimeCount = arr.get(i).mTimeCount;
        			  
          				lineView.addModel(model);
          				
                	  OxyInfoModel model1 = new OxyInfoModel();
                	  model1.mHighSpO2 = arr.get(i).mHighSpO2;
                	  model1.mMinSpO2 = arr.get(i).mMinSpO2;
                	  model1.mPulse = arr.get(i).mPulse;
                		  
                	  model1.mHighValue = arr.get(i).mHighSpO2;
                	  model1.mMinValue = arr.get(i).mMinSpO2;
                	  model1.mPulseValue = arr.get(i).mPulse;
                	  model1.mPJValue = arr.get(i).mPJSpO2;
                	  model1.mMCValue = arr.get(i).mMCPulse;
                	  model1.mDate = arr.get(i).mDate;
                	  model1.mTimeCount = arr.get(i).mTimeCount;
                    
          				pjview.addModel(model1);
        		  }
        	  }
          }
      	lineView.setDate(startdate,0);
      	lineView.setMax();

      	DayModel start = new DayModel();
      	start.mYear = startYear;
      	start.mMonth = startMonth;
      	start.mDay = startday;
      	DayModel end = new DayModel();
      	end.mYear = endYear;
      	end.mMonth = endMonth;
      	end.mDay = endday;
      	
      	lineView.setDays(dayType,start, end);
      	lineView.postInvalidate();
      	
      	pjview.setDate(startdate,0);
      	pjview.setMax();
      	pjview.setDays(dayType);
      	pjview.postInvalidate();
      	
      	Toast.makeText(this, ""+getResources().getString(R.string.str_data_load_finish),Toast.LENGTH_LONG).show();

    }
    
    
    /**
     * Fills the five tables in a fixed order, each with the five labels from the matching
     * OxyCheckHelper getter at indices 0..4; label index N lines up with typeNCount in
     * createTabel.
     */
    public void statTable(StatResult result0,StatResult result1,StatResult result2,
    		StatResult result3,StatResult result4,int startdate,int enddate)
    {
    	createTabel(table1,result0,OxyCheckHelper.getHighInfo(0),OxyCheckHelper.getHighInfo(1),
    			OxyCheckHelper.getHighInfo(2),OxyCheckHelper.getHighInfo(3),OxyCheckHelper.getHighInfo(4));
    	
    	createTabel(table2,result1,OxyCheckHelper.getMinInfo(0),OxyCheckHelper.getMinInfo(1),
    			OxyCheckHelper.getMinInfo(2),OxyCheckHelper.getMinInfo(3),OxyCheckHelper.getMinInfo(4));
    	
    	createTabel(table3,result2,OxyCheckHelper.getPjInfo(0),OxyCheckHelper.getPjInfo(1),
    			OxyCheckHelper.getPjInfo(2),OxyCheckHelper.getPjInfo(3),OxyCheckHelper.getPjInfo(4));
    	
    	createTabel(table4,result3,OxyCheckHelper.getMCInfo(0),OxyCheckHelper.getMCInfo(1),
    			OxyCheckHelper.getMCInfo(2),OxyCheckHelper.getMCInfo(3),OxyCheckHelper.getMCInfo(4));
    	
    	createTabel(table5,result4,OxyCheckHelper.getPulseInfo(0),OxyCheckHelper.getPulseInfo(1),
    			OxyCheckHelper.getPulseInfo(2),OxyCheckHelper.getPulseInfo(3),OxyCheckHelper.getPulseInfo(4));

    	// Only the first statTable call posts the two delayed messages, at 100 ms and 300 ms;
    	// after that isFirst stays false.
    	if(isFirst)
    	{
    		isFirst = false;
    		mHandler.sendEmptyMessageDelayed(0, 100);
    		mHandler.sendEmptyMessageDelayed(0, 300);
    	}

    }
    

	/**
	 * Handler created with the activity on the main thread; it receives the what=0 messages posted
	 * by statTable.
	 */
	private Handler mHandler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			}

		};
	};
    
    
    private boolean isFirst = true;
    /**
     * Rebuilds one table from a fresh statitem view: row 0 gets the five labels, row 1 the five
     * counts and row 2 the five typeNBFB values with a % suffix. result.stat() runs first, before
     * any typeNBFB field is read.
     */
    private void createTabel(LinearLayout table,StatResult result,String name0,String name1,
    		String name2,String name3,String name4)
    {
    	result.stat();
    	
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
    	View convertView = mInflater.inflate(R.layout.statitem, null);

    	
        StatTableModel item = new StatTableModel();
        item.Value0 = name0;
        item.Value1 = name1;
        item.Value2 = name2;
        item.Value3 = name3;
        item.Value4 = name4;
        
        TextView mNameView0 = (TextView) convertView
                .findViewById(R.id.txt_name0);
        TextView mNameView1 = (TextView) convertView
                .findViewById(R.id.txt_name1);
        TextView mNameView2 = (TextView) convertView
                .findViewById(R.id.txt_name2);
        TextView mNameView3 = (TextView) convertView
                .findViewById(R.id.txt_name3);
        TextView mNameView4 = (TextView) convertView
                .findViewById(R.id.txt_name4);
        mNameView0.setText(item.Value0);
        mNameView1.setText(item.Value1);
        mNameView2.setText(item.Value2);
        mNameView3.setText(item.Value3);
        mNameView4.setText(item.Value4);
        StatTableModel item1 = new StatTableModel();
        // Counts become strings by concatenation, so a type2Count of 7 shows as "7".
        item1.Value0 = ""+result.type0Count;
        item1.Value1 = ""+result.type1Count;
        item1.Value2 = ""+result.type2Count;
        item1.Value3 = ""+result.type3Count;
        item1.Value4 = ""+result.type4Count;
        
        TextView mNameView01 = (TextView) convertView
                .findViewById(R.id.txt_name10);
        TextView mNameView11 = (TextView) convertView
                .findViewById(R.id.txt_name11);
        TextView mNameView21 = (TextView) convertView
                .findViewById(R.id.txt_name12);
        TextView mNameView31 = (TextView) convertView
                .findViewById(R.id.txt_name13);
        TextView mNameView41 = (TextView) convertView
                .findViewById(R.id.txt_name14);
        mNameView01.setText(item1.Value0);
        mNameView11.setText(item1.Value1);
        mNameView21.setText(item1.Value2);
        mNameView31.setText(item1.Value3);
        mNameView41.setText(item1.Value4);
        StatTableModel item2 = new StatTableModel();
        // Each percentage uses Java's default number-to-string conversion followed by "%".
        item2.Value0 = result.type0BFB+"%";
        item2.Value1 = result.type1BFB+"%";
        item2.Value2 = result.type2BFB+"%";
        item2.Value3 = result.type3BFB+"%";
        item2.Value4 = result.type4BFB+"%";
        
        TextView mNameView02 = (TextView) convertView
                .findViewById(R.id.txt_name20);
        TextView mNameView12 = (TextView) convertView
                .findViewById(R.id.txt_name21);
        TextView mNameView22 = (TextView) convertView
                .findViewById(R.id.txt_name22);
        TextView mNameView32 = (TextView) convertView
                .findViewById(R.id.txt_name23);
        TextView mNameView42 = (TextView) convertView
                .findViewById(R.id.txt_name24);
        mNameView02.setText(item2.Value0);
        mNameView12.setText(item2.Value1);
        mNameView22.setText(item2.Value2);
        mNameView32.setText(item2.Value3);
        mNameView42.setText(item2.Value4);
        // Removing the old child first makes repeated loads replace the table instead of stacking
        // statitem views.
        table.removeAllViews();
        table.addView(convertView);
        
        
        

    	
    	
    }
    
    
    /**
     * Moves the range one step back for the current dayType, then load() reruns the query from the
     * updated fields. calendar.set changes only the date and keeps the current time of day, and
     * the shifts are whole multiples of 24 hours.
     */
    public void up()
    {
        Calendar calendar = Calendar.getInstance();
        DayModel dateCurr = new DayModel();
        DayModel exMonth = new DayModel();
    	switch(dayType)
    	{
    	
    	// Day mode: the end moves back one day and the start follows it, so 1 March 2024 becomes
    	// 29 February 2024.
    	case 0:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
            startYear = endYear;
            startMonth = endMonth;
            startday = endday;
            break;
    	// Week mode: the end moves back 7 days and the start sits 6 days before the new end, so an
    	// end of 20 March gives 13 March with a start of 7 March.
    	case 1:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -7*24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -6*24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
            break;
    		
    	// Two-week mode: the end moves back 14 days and the start sits 13 days before it, the same
    	// window length as twoWeek.
    	case 2:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -7*24*3600*1000);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -7*24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -7*24*3600*1000);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -6*24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
        	break;
    	// 28-day mode: the new end is the day before the old start, so consecutive windows touch
    	// without overlapping, and the new start is getEx28Date of that end.
    	case 3:
    		calendar.set(startYear, startMonth, startday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
            dateCurr.mYear = endYear;
            dateCurr.mMonth = endMonth;
            dateCurr.mDay = endday;
            exMonth = DayInfo.getEx28Date(dateCurr);
            startYear = exMonth.mYear ;
            startMonth = exMonth.mMonth;
            startday = exMonth.mDay;
    		break;
    	// Three-month mode shifts only months and years: the end goes back three months (January,
    	// 0, becomes October, 9, of the previous year) and the start three months before that;
    	// days stay as they are.
    	case 4:
            if (endMonth >= 3)
            {
                endMonth = endMonth - 3;
            }
            else
            {
                endMonth = 12-3+ endMonth;
                endYear -=1;
            }
            
            if (endMonth >= 3)
            {
                startMonth = endMonth - 3;
                startYear = endYear;
            }
            else
            {
                startMonth = 12-3+ endMonth;
                startYear = endYear-1;
            }
    		break;
    	// Six-month mode: the end becomes the day before the old start. The new start is six
    	// getEx31Date steps from the old start, because startYear, startMonth and startday are
    	// still unchanged when dateCurr is filled.
    	case 5:
    		calendar.set(startYear, startMonth, startday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
            dateCurr.mYear = startYear;
            dateCurr.mMonth = startMonth;
            dateCurr.mDay = startday;
            exMonth = DayInfo.getEx31Date(dateCurr);
            exMonth = DayInfo.getEx31Date(exMonth);
            exMonth = DayInfo.getEx31Date(exMonth);
            exMonth = DayInfo.getEx31Date(exMonth);
            exMonth = DayInfo.getEx31Date(exMonth);
            exMonth = DayInfo.getEx31Date(exMonth);
            startYear = exMonth.mYear;
            startMonth = exMonth.mMonth;
            startday = exMonth.mDay;
    		break;
    	// Year mode: the end becomes the day before the old start and the new start is
    	// getExYearDay of that new end.
    	case 6:
    		calendar.set(startYear, startMonth, startday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
            DayModel last = new DayModel();
            last.mYear = endYear;
            last.mMonth = endMonth;
            last.mDay = endday;

            exMonth = DayInfo.getExYearDay(last);
            startYear = exMonth.mYear;
            startMonth = exMonth.mMonth;
            startday = exMonth.mDay;
    		break;
    	// 24-hour mode steps to the previous WorkTimeModel record, wrapping from index 0 to the
    	// last, and queries it here; load() below then queries the same hourindex again.
    	case 7:
    		if(arr24hour !=null && arr24hour.size() > 0)
    		{
    			hourindex--;
    			if(hourindex <0)
    			{
    				hourindex = arr24hour.size()-1;
    	    		
    			}
    			WorkTimeModel s = arr24hour.get(hourindex);
    			
	    		Log.i("始末时间：", ""+s.mSetDate+";"+s.mSetTime+";"+s.mEndDate+";"+s.mEndTime);
	    		stat(s.mSetDate, s.mSetTime, s.mEndDate, s.mEndTime);
	    		
    		}else
			{
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), getResources().getString(
						R.string.str_no24hour_data), null);
			}
    		break;
    	default:
    		break;
    	}
    	
      	// For dayType 0..6 this is the only query after the shift.
      	load(); 	
    }
    
    
    /**
     * Mirror of up(): moves the range forward for the current dayType, then calls load().
     */
    public void next()
    {
        Calendar calendar = Calendar.getInstance();  
        DayModel date = new DayModel();
        DayModel start = new DayModel();
    	switch(dayType)
    	{
    	
    	// Day mode: both ends move forward one day.
    	case 0:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
            startYear = endYear;
            startMonth = endMonth;
            startday = endday;
            break;
    	// Week mode: the end moves forward 7 days and the start sits 6 days before it, so an end
    	// of 13 March gives an end of 20 March with a start of 14 March.
    	case 1:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +7*24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -6*24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
            break;
    		
    	// Two-week mode: the end moves forward 14 days, then the start is stepped back 7 + 6 = 13
    	// days from it.
    	case 2:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +7*24*3600*1000);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +7*24*3600*1000);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endday = calendar.get(Calendar.DAY_OF_MONTH);
            
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -7*24*3600*1000);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() -6*24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
        	break;
    	// 28-day mode: the new start is the day after the old end, and the new end is
    	// getNext28Date of that start.
    	case 3:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);

            date.mYear = startYear;
            date.mMonth = startMonth;
            date.mDay = startday;
            date = DayInfo.getNext28Date(date);
            
            endYear = date.mYear ;
            endMonth = date.mMonth;
            endday = date.mDay;
    		break;
    	// Three-month mode: the end month moves forward three, carrying the year (endMonth 10
    	// becomes 1 of the next year), and the start is recomputed three months before the new
    	// end; days stay unchanged.
    	case 4:
            if (endMonth < 9)
            {
                endMonth = endMonth + 3;
            }
            else
            {
                endMonth = endMonth + 3 - 12;
                endYear++;
            }
            
            if (endMonth >= 3)
            {
                startMonth = endMonth - 3;
                startYear = endYear;
            }
            else
            {
                startMonth = 12-3+ endMonth;
                startYear = endYear-1;
            }
    		break;
    	// Six-month mode: the start is the day after the old end and the end is six chained
    	// getNext31Date steps from it.
    	case 5:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
            
            
            date.mYear = startYear;
            date.mMonth = startMonth;
            date.mDay = startday;
            date = DayInfo.getNext31Date(date);
            date = DayInfo.getNext31Date(date);
            date = DayInfo.getNext31Date(date);
            date = DayInfo.getNext31Date(date);
            date = DayInfo.getNext31Date(date);
            date = DayInfo.getNext31Date(date);
            
            endYear = date.mYear;
            endMonth = date.mMonth;
            endday = date.mDay;
    		break;
    	// Year mode: the start is the day after the old end and the end is getNextYearDay of that
    	// start.
    	case 6:
    		calendar.set(endYear, endMonth, endday);
    		calendar.setTimeInMillis(calendar.getTimeInMillis() +24*3600*1000);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startday = calendar.get(Calendar.DAY_OF_MONTH);
            
            start.mYear = startYear;
            start.mMonth = startMonth;
            start.mDay = startday;
            
            date =  DayInfo.getNextYearDay(start);
            endYear = date.mYear;
            endMonth = date.mMonth;
            endday = date.mDay;
    		break;
    	// 24-hour mode steps to the next record, wrapping past the last back to index 0; with no
    	// records the no-data dialog appears instead.
    	case 7:
    		if(arr24hour !=null && arr24hour.size() > 0)
    		{
    			hourindex++;
    			if(hourindex >= arr24hour.size())
	    		{
	    			hourindex = 0;
	    		}
    			WorkTimeModel s = arr24hour.get(hourindex);
	    		Log.i("始末时间：", ""+s.mSetDate+";"+s.mSetTime+";"+s.mEndDate+";"+s.mEndTime);
	    		stat(s.mSetDate, s.mSetTime, s.mEndDate, s.mEndTime);
    		}else
			{
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), getResources().getString(
						R.string.str_no24hour_data), null);
			}
    		break;
    		default:
    		break;
    	}
    	
      	load(); 	
    }
    
   /**
    * Click dispatcher for the range buttons, the all/AM/PM buttons and up/next. Range buttons set
    * dayType, run the matching range method, which queries, and then move the highlight; the
    * statType buttons swap backgrounds and call load().
    */
   public void btnClicked(View v)
    {
	   switch(v.getId())
	   {
	   // The 24-hour button is highlighted only when records exist; with none, dayType is still 7
	   // and the old highlight remains.
	   case R.id.btn_tag8:
			dayType = 7;
			stat24Hour();
			if(arr24hour !=null && arr24hour.size() > 0)
	    	{
			   initStatus(v);
	    	}
	    	break;
	   case R.id.btn_tag1:
	    	dayType = 0;
			oneDay();
			initStatus(v);
	    	break;
	   case R.id.btn_tag2:
			dayType = 1;
	    	oneWeek();
	    	initStatus(v);
	    	break;
	   case R.id.btn_tag3:
			dayType = 2;
	    	twoWeek();
	    	initStatus(v);
	    	break;
	   case R.id.btn_tag4:
			dayType = 3;
	    	oneMonth();
	    	initStatus(v);
	    	break;
	   case R.id.btn_tag5:
			dayType = 4;
	    	thirdMonth();
	    	initStatus(v);
	    	break;
	   case R.id.btn_tag6:
			dayType = 5;
	    	sixMonth();
	    	initStatus(v);
	    	break;
	   case R.id.btn_tag7:
			dayType = 6;
	    	oneYear();
	    	initStatus(v);
	    	break;
	   case R.id.rd_all:
			statType = 0;
			// Color.TRANSPARENT is 0, and setBackgroundResource(0) removes the background from the
			// other two buttons.
			btn_all.setBackgroundResource(R.drawable.stat_time_bgex_1);
			btn_am.setBackgroundResource(Color.TRANSPARENT);
			btn_pm.setBackgroundResource(Color.TRANSPARENT);
			load();
		  break;	   
	   case R.id.rd_am:
			statType = 1;
			btn_am.setBackgroundResource(R.drawable.stat_time_bgex_2);
			btn_all.setBackgroundResource(Color.TRANSPARENT);
			btn_pm.setBackgroundResource(Color.TRANSPARENT);
			load();
		  break;
	   case R.id.rd_pm:
			statType = 2;

			btn_pm.setBackgroundResource(R.drawable.stat_time_bgex_3);
			btn_all.setBackgroundResource(Color.TRANSPARENT);
			btn_am.setBackgroundResource(Color.TRANSPARENT);
			load();
		  break;
	  case R.id.btn_up:
		  up();
		  break;
	  case R.id.btn_next:
		  next();
		  break;
	  default:
		   break;
	  }
    }
    
   /**
    * Cursor into arr24hour for 24-hour mode; stat24Hour resets it to 0 and up/next wrap it within
    * 0..size-1.
    */
   private int hourindex = 0;
   /**
    * Reruns the query for the current state without recomputing the range: dayType 0..6 re-encodes
    * the start/end fields, and 24-hour mode queries arr24hour at hourindex again.
    */
   private void load()
   {
		if(dayType != 7)
		{
			// Encoded from the fields, so startYear 2024, startMonth 2 and startday 15 give
			// 20240215.
			stat(startYear*10000 + startMonth*100 + startday,endYear*10000 + endMonth*100 + endday);
		}else
		{
			// In 24-hour mode the query always uses the whole-day variant, and its button is
			// highlighted to match.
			statType = 0;
			btn_all.setBackgroundResource(R.drawable.stat_time_bgex_1);
			btn_am.setBackgroundResource(Color.TRANSPARENT);
			btn_pm.setBackgroundResource(Color.TRANSPARENT);
	    	if(arr24hour !=null && arr24hour.size() > 0)
	    	{
	    		// keep the record chosen with up/next
	    		WorkTimeModel s = arr24hour.get(hourindex);
	    		Log.i("始末时间：", ""+s.mSetDate+";"+s.mSetTime+";"+s.mEndDate+";"+s.mEndTime);
	    		stat(s.mSetDate, s.mSetTime, s.mEndDate, s.mEndTime);
	    		
	    	}else
			{
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), getResources().getString(
						R.string.str_no24hour_data), null);
			}
		}
   }
    
	/**
	 * Serves the prebuilt pages from list; instantiateItem attaches and returns the page view
	 * itself, which is why isViewFromObject can compare by identity.
	 */
	class MyAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

		/**
		 * Removes the page view from the pager; the view stays in list and is added again by
		 * instantiateItem when the page comes back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(list.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(list.get(arg1));
			return list.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{

		}

		/**
		 * Returns null, so there is no adapter state to restore and restoreState ignores its
		 * input.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}
	}
	
    
	/**
	 * Only page selection is handled; the scroll callbacks are left empty.
	 */
	class MyListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		/**
		 * Page 0 shows the str_stat_table heading and blanks txt_qushi; page 1 shows
		 * str_stat_qushi and blanks txt_stat.
		 */
		@Override
		public void onPageSelected(int arg0)
		{
			currItem = arg0;
			if(currItem == 0)
			{
				txt_qushi.setText("");
				txt_stat.setText(getResources()
						.getString(R.string.str_stat_table));
			}else
			{
				txt_qushi.setText(getResources().getString(
						R.string.str_stat_qushi));
				txt_stat.setText("");
			}
			// Each pass marks the selected dot again and unmarks index i when it differs, so after
			// the loop only arg0 carries selectedflag.
			for (int i = 0; i < imageViews.length; i++)
			{
				imageViews[arg0]
						.setBackgroundResource(R.drawable.selectedflag);

				if (arg0 != i)
				{
					imageViews[i].setBackgroundResource(R.drawable.unselectedflag);
				}
			}
		}
	}
	

}
