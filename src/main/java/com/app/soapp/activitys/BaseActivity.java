/*
 * Base screen for the app's activities. onCreate hides the title, builds a shared spinning
 * animation, and makes the window show over the lock screen and wake the display; onDestroy
 * re-enables the keyguard that step disabled. The back key opens a confirmation dialog whose
 * confirm listener closes the device link and then calls SysExitUtil.exit. Subclasses share
 * helpers for one lazily created wait dialog, button enabling, a cached usage count, asset
 * reading, and reflective start-up of the first activity in an external APK.
 */
package com.app.soapp.activitys;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.IOUtil;
import com.brivitec.common.SysExitUtil;

import dalvik.system.DexClassLoader;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Base for the app's screens: each instance is added to SysExitUtil.activityList so the exit path
 * can reach it, until it is destroyed, and one wait dialog is shared per screen.
 */
public class BaseActivity extends Activity {
	/**
	 * Built from BaseActivity itself, so log lines written by subclasses through TAG also carry
	 * the base class name.
	 */
	protected static final String TAG = BaseActivity.class.getName();
	/**
	 * Null whenever no wait dialog is tracked; showWaitDialog creates one only while this is null,
	 * and dismissWaitDialog sets it back to null.
	 */
	private ProgressDialog mProgressDlg;
	/**
	 * Assigned in setWindow and used by onDestroy; it stays null if the keyguard service call
	 * throws before the assignment.
	 */
	private KeyguardLock unLock;
	public RotateAnimation reverseAnimation; //动画

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which subclasses call only after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initAnimation();
		this.setWindow();
		SysExitUtil.activityList.add(this);
	}
	

	//加载旋转动画
	public void initAnimation() {
		// One full turn around the view's centre every 1200 ms at constant speed, repeated
		// forever. The animation is only built here; a caller has to start it on a view.
		reverseAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);// 参数说明1到2表示正向转360度，3到4表示以自己为中心
		reverseAnimation.setInterpolator(new LinearInterpolator());// 不停顿
		reverseAnimation.setDuration(1200);// 设置动画持续时间
		reverseAnimation.setFillAfter(true); // 保持动画为最后一帧
		reverseAnimation.setRepeatCount(Animation.INFINITE);// 重复执行
		reverseAnimation.setRepeatMode(Animation.RESTART);// 重新开始
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit prompt is shown and the key is consumed, so only the prompt decides whether
			// to exit.
			HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), getResources().getString(
					R.string.str_app_exit_warnning)
					, listenerEnter, listenerCancel);
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirm button of the exit prompt; the device link is closed before SysExitUtil.exit runs.
	 */
	DialogInterface.OnClickListener listenerEnter = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			OxyFromDevActivity.closeDev();
			SysExitUtil.exit();
		}
	};
	/**
	 * Cancel does nothing beyond closing the dialog, so the current screen stays open.
	 */
	DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	private void setWindow() {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//常亮
		// Any failure while disabling the keyguard or taking the wake lock is swallowed, and the
		// window flags set above still apply.
		try {
		    KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		    unLock  = manager.newKeyguardLock("unLock");
		    unLock.disableKeyguard();
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; acquire is called
	        // without a timeout.
	        WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"bright");
			wakeLock.acquire();//点亮
		} catch (Exception e) {
			 
		}

	}

	@Override
	protected void onDestroy() {
		// The keyguard that setWindow disabled comes back, and the closed screen leaves the exit list.
		if (unLock != null) {
			unLock.reenableKeyguard();
		}
		// removeAll with a singleton removes every occurrence, so a screen that was added to the
		// list more than once still leaves it completely.
		SysExitUtil.activityList.removeAll(Collections.singleton(this));
		super.onDestroy();
	}

	//设置clickable状态，同时按钮状态
	public void setButtonClickable(View view, boolean isCanClick) {
		// The view must be a Button, or the cast below throws ClassCastException; clickable and
		// enabled are always set to the same value.
		view.setClickable(isCanClick);
		
		if (isCanClick) {
			Button btn = (Button) view;
			btn.setEnabled(true);
			 
		} else {
			Button btn = (Button) view;
			btn.setEnabled(false);
		}
	}

	/**
	 * Cached usage count; 0 means it has not been loaded yet.
	 */
	int m_count = 0;

	/**
	 * Reads "ucount" from the "config" preferences on the first call, with a default of 1, and
	 * returns the cached value after that. A stored value of 0 keeps the cache empty, so the
	 * preferences are read again on every call.
	 */
	public int getUsingCount() {

		if (m_count == 0) {
			SharedPreferences share = getSharedPreferences("config", 0);
			if (share != null) {
				m_count = share.getInt("ucount", 1);
			}
		}
		return m_count;
	}

	/**
	 * A second call while a dialog is tracked is ignored, even with a different title or message.
	 * The dialog cannot be cancelled by the user, so only dismissWaitDialog closes it.
	 */
	public void showWaitDialog(String title, String msg) {
		if (mProgressDlg == null) {
			mProgressDlg = new ProgressDialog(this);
			mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDlg.setTitle(title);
			mProgressDlg.setMessage(msg);
			mProgressDlg.setIndeterminate(true);
			mProgressDlg.setCancelable(false);
			mProgressDlg.show();
		}
	}

	public void showWaitDialog() {
		showWaitDialog("", "请等待...");

	}

	/**
	 * 关闭等待进度框
	 */
	public void dismissWaitDialog() {
		// The reference is cleared even if the dialog is no longer showing, so the next
		// showWaitDialog builds a new one.
		if (mProgressDlg != null) {
			if (mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}
			mProgressDlg = null;
		}
	}

	/*
	 * 从asset中读取文件内容
	 */
	public byte[] getFromAssetByte(String path) {
		// Returns null when the asset cannot be opened or read; the exception is only logged.
		byte[] bytes = null;
		try {
			InputStream ins = getResources().getAssets().open(path);
			if (ins != null) {
				bytes = IOUtil.read(ins, 1024, null);
			}

		} catch (Exception e) {
			Log.i("downBytes", e.toString() + " msg:" + e.getMessage());
		}
		return bytes;
	}
    
	/**
	 * Loads the APK at dexpath, takes the first activity listed in its manifest, creates it with
	 * its no-argument constructor, passes this activity to its setActivity(Activity), and then
	 * calls its onCreate with the given state. getDeclaredMethod does not find inherited methods,
	 * so the loaded class must declare both methods itself. Any failure, including a null package
	 * info, is printed and the method returns without effect.
	 */
	public void LoadAPK(Bundle savedInstanceState,String dexpath,String dexoutputpath)
	{
		ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
		// The parent is the system class loader, so the loaded classes resolve against it and not
		// against this app's loader.
		DexClassLoader dexClassLoader = new DexClassLoader(dexpath,dexoutputpath,null, systemClassLoader);
		
		try{
			PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(dexpath, PackageManager.GET_ACTIVITIES);
			if ((packageInfo.activities!=null)&&(packageInfo.activities.length>0))
			{
			  //获取apk包的第一个activity作为启动的activity
			  String activityname = packageInfo.activities[0].name;
			  Log.d(TAG, "activityname = "+activityname);
			  // 加载这个package的启动activity，注意这是dex下的包名.activity名
			  Class activityClass = dexClassLoader.loadClass(activityname);
	          //获取构造函数
			  Constructor constructor = activityClass.getConstructor(new Class[] {});
			  //创建实例
			  Object  moduleObject = constructor.newInstance(new Object[] {});
			  Log.d(TAG, "instance = "+ moduleObject);
			  //反射获取setActivity方法
			  Method  setActivity = activityClass.getDeclaredMethod(
				"setActivity",new Class[] { Activity.class });  
			    //允许调用private方法
			  setActivity.setAccessible(true);
			  //调用setActivity，传入当前Activity
			  setActivity.invoke(moduleObject, new Object[] { this });
			  //获取onCreate方法
			  Method  onCreate = 	activityClass.getDeclaredMethod(
				"onCreate",new Class[] { Bundle.class });
			  onCreate.setAccessible(true);
			//调用onCreate方法
			  onCreate.invoke(moduleObject, new Object[] { savedInstanceState });
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
