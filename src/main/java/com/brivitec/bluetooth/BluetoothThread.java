/*
 * Connects to one Bluetooth device on its own thread: run cancels discovery, creates an RFCOMM
 * socket, connects and opens its streams, and reports each stage to the listener while mStatus
 * moves from 0 through 1 and 2 to 3. Once mStatus is 3, other threads exchange bytes through write
 * and the polling readData, both synchronized on this object. close sends a close command through
 * OxyFromDevActivity, waits for its acknowledgement flag, then calls onClose, which releases the
 * streams and socket only from the ready state. Failures go to the listener's onErrorEvent and are
 * not thrown.
 */
package com.brivitec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.app.ebpapp.R;
import com.app.soapp.activitys.DevSendHelper;
import com.app.soapp.activitys.OxyFromDevActivity;
import com.brivitec.common.StringUtil;
import com.brivitec.data.model.BluetoothDeviceModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

public class BluetoothThread extends Thread {
	private String TAG = "BluetoothThread";
	private Context mContext = null;

	/**
	 * close passes this to OxyFromDevActivity.sleepe and multiplies it by 20 to get the number of
	 * polls per attempt.
	 */
	public static final  int waitTime = 10;

	public static StringBuffer logsb = new StringBuffer();

	public static int m_dianliang = 0;	//充电状态，电量
	public static int m_isChongDianType = 0;	//是否充电 0未充电，1充电

	private IBluetoolThreadListenner mThreadListenner = null; // 设备监听
	private BluetoothAdapter mBTAdapter = null;				  // 蓝牙适配器
	public BluetoothSocket mmSocket = null;        	  // 蓝牙通信socket
	private BluetoothDevice mDev = null;                      // 蓝牙设备
	private BluetoothHelper mBluetoothHelper = null;          // 蓝牙帮助类
	private InputStream mmInStream;                           // 蓝牙输入流
	private OutputStream mmOutStream;                         // 蓝牙输出流
	private BluetoothDeviceModel mDevModel = null;            // 蓝牙设备操作实体

	private String mDevName = "";                             // 设备名称

	/**
	 * Values used here: -1 before run, 0 started or reset by onClose, 1 socket created, 2
	 * connected, 3 ready for write and readData, 4 streams closing, 5 socket closing.
	 */
	private int mStatus = -1;                                 // 线程状态
	private int mType = -1;									  // 蓝牙类型
	private boolean isRuning = false;
	/**
	 * onClose sets this while run is active; run checks it before connecting and before opening
	 * streams to abandon the attempt.
	 */
	private boolean isStop = false;

	/**
	 * 蓝牙线程构造函数
	 * 
	 * @param dev             蓝牙设备
	 * @param threadListenner 监听器
	 * @param type            获取连接的类型
	 * @param btadapter       蓝牙适配器
	 */
	public BluetoothThread(Context context, BluetoothDevice dev, IBluetoolThreadListenner threadListenner, int type, BluetoothAdapter btadapter) throws Exception {
		// With a null device or listener the fields stay null, and run then returns at once
		// without any event.
		if (dev == null || threadListenner == null) {
			return;
		}
		mContext = context;
		mDev = dev;
		mType = type;
		mThreadListenner = threadListenner;
		mBTAdapter = btadapter;
		mBluetoothHelper = BluetoothHelper.getInstance(mContext);

		mDevModel = BluetoothDeviceModel.getModel(dev, type);

		mDevName = mDevModel.mName;
		// The MAC address stands in for the name so messages still identify a device that reports
		// no name.
		if (mDevName == null || mDevName.equals("")) {
			mDevName = mDevModel.mMac;
		}
	}

	/**
	 * 是否用固定+隐含频道
	 */
	public static boolean shouldUseFixChannel() {
		// Matches release prefixes and manufacturers from Build; initBlueoothSOcket consults this
		// only when shouldUseSecure is false.
		if ((Build.VERSION.RELEASE.startsWith("4.0.") && (Build.MANUFACTURER.equals("samsung") || Build.MANUFACTURER.equals("HTC"))) || (Build.VERSION.RELEASE.startsWith("4.1.") && Build.MANUFACTURER.equals("samsung")) || (Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.RELEASE.equals("2.3.5"))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否使用安全连接模式
	 */
	public static boolean shouldUseSecure() {

		// initBlueoothSOcket checks this first, so a device matching both lists takes this path.
		if ((Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("2013022") && Build.VERSION.RELEASE.equals("4.2.1")) || Build.MODEL.equals("Lenovo A820") || (Build.MANUFACTURER.equals("Coolpad") && Build.MODEL.equals("Coolpad 9976A") && Build.VERSION.RELEASE.equals("4.2.2"))) {
			return true;
		}
		return false;
	}

	public Context getContext() {
		return mContext;
	}

	
	public int getType() {
		return mType;
	}

	public int getStatus() {
		return mStatus;
	}

	public BluetoothDeviceModel getDeviceModel() {
		return mDevModel;
	}

	private boolean initBlueoothSOcket() {
		if (mBluetoothHelper.isExistsBlueAdapter() && mDev != null) {

			BluetoothSocket tmp = null;
			// The well-known Serial Port Profile UUID, used to find the service record on the
			// remote device.
			final UUID SPP_UUID = UUID
					.fromString("00001101-0000-1000-8000-00805F9B34FB");
			if (shouldUseSecure()) {
				try {
					tmp = mDev.createRfcommSocketToServiceRecord(SPP_UUID);
				} catch (Exception e) {
					tmp = null;
				}

			} else if (shouldUseFixChannel()) {
				try {
					// The insecure socket comes from reflection on fixed RFCOMM channel 6; any
					// exception leaves tmp null, so the method reports failure.
					Method m = mDev.getClass().getMethod("createInsecureRfcommSocket", int.class);
					tmp = (BluetoothSocket) m.invoke(mDev, 6);
				} catch (SecurityException e) {
					e.printStackTrace();
					log(e.getMessage()+"---1");
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					log(e.getMessage()+"---2");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					log(e.getMessage()+"---3");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					log(e.getMessage()+"---4");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					log(e.getMessage()+"---5");
				}
			} else {
				try {
					log("标准非安全模式！");
					// Same call as the first branch; only the log text differs.
					tmp = mDev.createRfcommSocketToServiceRecord(SPP_UUID);
				} catch (Exception e) {
					log("标准非安全模式失败！");
					tmp = null;
				}

			}
			if (tmp != null) {
				mmSocket = tmp;
				return true;
			}
		}
		log("初始化蓝牙失败!");
		return false;
	}

	private boolean openStream() {
		boolean result = false;
		if (mmSocket != null) {

			try {

				// The method returns at the first failure; if the output stream fails, the input
				// stream stays open until run's failure path calls closeStream.
				mmInStream = mmSocket.getInputStream();
				log("打开数据输入流成功!");
			} catch (IOException e) {
				mmInStream = null;
				e.printStackTrace();
				log("打开数据输入流失败:" + e.toString());
				return result;
			}

			try {
				mmOutStream = mmSocket.getOutputStream();
				log("打开数据输出流成功!");
			} catch (IOException e) {
				mmOutStream = null;
				e.printStackTrace();
				log("打开数据输出流失败:" + e.toString());
				return result;
			}
			if (mmInStream != null && mmOutStream != null) {
				mStatus = 3; // 就绪
				result = true;
			}
		}
		return result;
	}

	private void closeStream() {
		// Output closes before input, and each field is nulled even when close throws, so a second
		// call skips it.
		mStatus = 4;

		if (mmOutStream != null) {
			try {
				mmOutStream.close();
				log("关闭蓝牙输出流成功！");
			} catch (IOException e) {
				log("关闭蓝牙输出流失败:" + e.toString());
				e.printStackTrace();
				onShowMsg(mContext.getResources().getString(R.string.str_dev_close) + "[" + mDevName + "] " + mContext.getResources().getString(R.string.str_out_stream) + mContext.getResources().getString(R.string.str_fail));
			}
			mmOutStream = null;
		}

		if (mmInStream != null) {
			try {
				mmInStream.close();
				log("关闭蓝牙输入流成功！");
			} catch (IOException e) {
				log("关闭蓝牙输入流失败:" + e.toString());
				e.printStackTrace();
				onShowMsg(mContext.getResources().getString(R.string.str_dev_close) + "[" + mDevName + "] " + mContext.getResources().getString(R.string.str_in_stream) + mContext.getResources().getString(R.string.str_fail));
			}
			mmInStream = null;
		}

	}

	private void closeSocket() {
		// mmSocket is nulled on every path, failures included, so later calls do nothing.
		mStatus = 5;
		if (mmSocket != null) {
			try {

				mmSocket.close();
				mmSocket = null;
				log("关闭蓝牙socket成功！");
			} catch (IOException e1) {
				e1.printStackTrace();
				log("关闭蓝牙socket失败:" + e1.toString());
				mmSocket = null;
			} catch (Exception e1) {
				e1.printStackTrace();
				log("关闭蓝牙socket失败:" + e1.toString());
				mmSocket = null;
			}
		}
	}

	private void onShowMsg(String msg) {
		mThreadListenner.onShowMsgEvent(mDevModel, msg, 0, this);
		Log.i(TAG, msg);
	}

	/**
	 * 写数据
	 * 
	 * @param data 数据
	 */
	synchronized public void write(byte[] data) {
		// Writes are refused unless run reached the ready state. A null stream or null data
		// returns with no error event.
		if (mStatus != 3) {
			mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_isclosed), this);
			Log.i("write ", " no runing");
			log("蓝牙未打开，发送数据失败:", data);
			return;
		}

		if (mmOutStream == null || data == null) {
			log("蓝牙发送数据失败:OutStream is null data:", data);
			Log.i("write ", " OutStream is null ");
			return;
		}

		try {
			Log.i("write ", "start");
			log("蓝牙发送数据开始:", data);
			// An exception here is reported to the listener but leaves mStatus at 3.
			mmOutStream.write(data);
			mmOutStream.flush();
			log("蓝牙发送数据成功:", data);
			Log.i("write ", "end");
		} catch (IOException e) {
			e.printStackTrace();
			log("蓝牙发送数据失败:"+e.getMessage()+" data:", data);
			mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_senddata_fail), this);
		} catch (Exception e) {
			mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_senddata_fail), this);
			log("蓝牙发送数据失败:"+e.getMessage()+" data:", data);
		}

	}

	/**
	 * 读取数据
	 * 
	 * @return 字节数组
	 */
	public byte[] readData() {
		return readData(false);
	}

	/**
	 * 读取数据
	 * 
	 * @return 字节数组
	 */
	synchronized public byte[] readData(boolean showMsg) {
		// Never waits for data: a read happens only when available() reports bytes, otherwise the
		// result is null.
		if (mStatus != 3) {
			log("蓝牙读取数据失败:InStream is null ");
			return null;
		}

		try {
			if (mmInStream != null) {
				if (showMsg) {
					onShowMsg(mContext.getResources().getString(R.string.str_blue_startrenddata));
				}
				if (mmInStream.available() > 0) {
					// A single read takes at most 1024 bytes: with 1500 waiting, this call returns
					// up to 1024 and the rest stays for the next call. The buffer grows past 128
					// as needed and yields exactly len bytes.
					byte[] buffer = new byte[1024];
					ByteArrayBuffer bab = new ByteArrayBuffer(128);
					log("蓝牙读取数据开始");
					int len = mmInStream.read(buffer);
					bab.append(buffer,0,len);
					byte[] data = bab.toByteArray();
					log("蓝牙读取到数据 ："  ,data);
					return data;
				}
				return null;
			}else{
				log("蓝牙读取数据失败:InStream is null ");
			}


		} catch (IOException e) {
			mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_renddata_fail), this);
			log("蓝牙读取到数据失败 ："+"发生异常："+e.getMessage());

		} catch (Exception e) {
			log("蓝牙读取到数据失败 ：" +"发生异常："+e.getMessage());
			mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_renddata_fail), this);

		}
		log("蓝牙读取到数据失败 ："+"未读取到任何数据");
		return null;
	}

	public boolean getIsRuning() {
		return isRuning;
	}

	private void cancelDiscovery() {
		try {
			
			// The 5000 ms sleep happens only when a running discovery was cancelled; with none
			// active, connecting starts at once.
			if (mBluetoothHelper.cancelDiscovery()) // 当前取消搜索设备
			{
			
				Thread.sleep(5000); // 等待蓝牙设备取消搜索
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean connect() {
		boolean isConnect = false;
		try {
			// Blocks this thread until the socket connects or throws; any exception becomes false.
			mmSocket.connect();
			isConnect = true;
			log("蓝牙连接成功   mmSocket.connect()");
		} catch (Exception e) {
			log("蓝牙连接失败 mmSocket.connect() :" + e.getMessage());
			e.printStackTrace();
		}
		return isConnect;
	}


	public void sleepe(int time)
	{
	}


	public static void log( String tag ,byte[] data)
	{
		// Builds the tag plus " :", appends StringUtil.getString of the data when data is
		// non-null, and passes the text to log(String).
		StringBuffer sb = new StringBuffer();
		sb.append(tag + " :");
		if(data != null)
		{
			sb.append(StringUtil.getString(data));

		}
		log(sb.toString());

	}


	public static void log(String str) {
	}


	public void close() {
		boolean isClosed = false;
		int connectCount = 5;
		// Up to 5 rounds: each sends the close command, then polls closeCmdReceived up to 200
		// times (waitTime 10 × 20), sleeping waitTime between polls. The calling thread blocks
		// throughout, and onClose runs whether or not the acknowledgement arrived.
		for (int i = 0; i < connectCount; i++) {
			OxyFromDevActivity.sendMsg(DevSendHelper.getCloseConnectInfo());
			for (int j = 0; j < waitTime*20; j++) {
				OxyFromDevActivity.sleepe(waitTime);
				if(OxyFromDevActivity.closeCmdReceived)
				{
					isClosed = true;
					break;
				}
			}
			if(isClosed)
				break;
		}
		onClose();
	}

	@Override
	public void run() {

		if (mThreadListenner == null || mDev == null) {
			return;
		}

		// While isRuning is true, onClose can request a stop through isStop.
		isRuning = true;
		isStop = false;
		mStatus = 0;
		
		
		mThreadListenner.onStartEvent(mDevModel, this);
	
		
		if (mBluetoothHelper.isExistsBlueAdapter()) // 存在蓝牙适配器
		{
			cancelDiscovery();
			if (initBlueoothSOcket() && mmSocket != null) {

				mStatus = 1; // 创建socket
				mThreadListenner.onCreateSocketEvent(mDevModel, this);
				// isStop is tested before the blocking connect, so a close requested earlier skips
				// connecting and reports a connection error.
				if (isStop || !connect()) {
					closeSocket();
					mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_connect_fail), this);
				} else {
					
					mStatus = 2; // 已连接
					mThreadListenner.onConectedEvent(mDevModel, this);
					if (isStop || !openStream()) {
						// Both streams and the socket are closed before the error event, leaving
						// mStatus at 5.
						closeStream();
						closeSocket();
						mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_open) + mContext.getResources().getString(R.string.str_in_stream) + mContext.getResources().getString(R.string.str_out_stream) + mContext.getResources().getString(R.string.str_fail), this);
					} else {
			
						mStatus = 3; // 就绪
						mThreadListenner.onOpenConectedOkEvent(mDevModel, this);
					}

				}
			} else {
				mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_dev_nonable), this);
			}

		} else {
			mThreadListenner.onErrorEvent(mDevModel, mContext.getResources().getString(R.string.str_blue_init_fail), this);
		}
		// Cleared on every path, after which onClose no longer sets isStop.
		isRuning = false;
	}
	
	public void onClose()
	{
		if(isRuning)
		{
			isStop = true;
		}

		
		// Streams and socket are released, and onCloseEvent fires, only from the ready state; at
		// other states only isStop is set for run to check.
		if (mStatus == 3) // 就绪
		{
			closeStream();
			closeSocket();
			if (mThreadListenner != null) {
				mThreadListenner.onCloseEvent(mDevModel, this);
			}
		}
		// Resetting to 0 on every call makes write and readData reject later use.
		mStatus = 0;
	}
}
