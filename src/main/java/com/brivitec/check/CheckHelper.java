/*
 * Runs one Bluetooth session with a paired device and reports each step to a UI Handler as a
 * Message whose what is showMsg, connectok or onFinish and whose obj is the text to show. onStart
 * reads the saved address from AppSite, and connectDev turns it into a bonded device, builds a
 * BluetoothThread with this object as its listener, and starts it. The thread then calls back
 * through the listener methods, each of which posts one message. sendMsg, readMsg, close and
 * isConnect act only while the held thread reports status 3, and onStop, onCloseEvent and
 * onErrorEvent drop the thread reference.
 */
package com.brivitec.check;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.ebpapp.R;
import com.brivitec.bluetooth.BluetoothHelper;
import com.brivitec.bluetooth.BluetoothThread;
import com.brivitec.bluetooth.IBluetoolThreadListenner;
import com.brivitec.config.AppSite;
import com.brivitec.data.model.BluetoothDeviceModel;

public class CheckHelper implements IBluetoolThreadListenner
{
	/**
	 * Message codes for the handler: showMsg carries progress text, connectok marks the ready
	 * connection, and onFinish marks the end of the session, whether it failed or was closed.
	 */
	public final static int showMsg = 1;
	public final static int connectok = 2;
	public final static int onFinish = 3;

	private String TAG = "CheckHelper";
	private BluetoothHelper mBluetoothHelper = null;
	
	private Handler mHandler = null;
	private Context mContext = null;
	
	private int mCheckType = 0;
	private boolean isRuning = false;
	
	private BluetoothThread blThread = null;
	private BluetoothDevice connectBlueTooth = null;

	public CheckHelper(Context context, Handler handler, int checkType)
			throws Exception
	{
		initArgs(context, handler, checkType);
	}

	private void initArgs(Context context, Handler handler, int checkType)
			throws Exception
	{
		this.mCheckType = checkType;
		this.mHandler = handler;
		this.mContext = context;
		// The Bluetooth helper is fetched only when a handler is given; connectDev and every
		// callback use both the handler and the helper without checking them, so callers must pass
		// a non-null handler.
		if (this.mHandler != null)
		{
			this.mBluetoothHelper = BluetoothHelper.getInstance(this.mContext);
			if (!this.mBluetoothHelper.isExistsBlueAdapter())
			{
				Message msg = new Message();
				msg.obj = context.getResources().getString(
						R.string.str_dev_nonable);
				msg.what = showMsg;
				this.mHandler.sendMessage(msg);
			}
		}
	}

	public void onStart()
	{
		// The isRuning flag blocks a second start while a thread is held. It is set before
		// connectDev, which clears it again if no thread gets created.
		if (!getIsRuning())
		{
			AppSite as = AppSite.getInstance(this.mContext);
			if (as != null)
			{
				isRuning = true;
				this.connectDev(as.getXueYaAddr(), this.mCheckType);
			}
		}
	}

	public boolean getIsRuning()
	{
		// Returns false whenever no thread is held, even while isRuning is set; with a thread
		// held, either flag being true makes it true.
		return (this.blThread == null ? false : (this.isRuning | this.blThread
				.getIsRuning()));
	}

	public void onStop()
	{
		if (this.blThread != null)
		{
			this.blThread.onClose();
			this.blThread = null;
		}
		Log.i(TAG, "onStop");
	}

	private void connectDev(String addr, int Type)
	{
		// Closes any earlier thread first, so a new connection never leaves an old thread running
		// without a reference.
		onStop();
		String mac = "";
		if (addr == null || addr.equals(""))
		{
			Message msg = new Message();
			msg.obj = this.mContext.getResources().getString(
					R.string.str_dev_noset);
			msg.what = onFinish;
			this.mHandler.sendMessage(msg);
		} else
		{
			// Keeps only the part after the last slash, so "name/mac" gives "mac"; a value with no
			// slash is used as it is.
			int pt = addr.lastIndexOf("/");
			if (pt >= 0)
			{
				mac = addr.substring(pt + 1);
			} else
			{
				mac = addr;
			}
			this.connectBlueTooth = this.mBluetoothHelper.getBluetoothAdapter()
					.getRemoteDevice(mac);
			// An unpaired device ends the attempt with onFinish and leaves blThread null, which
			// lets the final step clear isRuning.
			if (this.connectBlueTooth == null
					|| this.connectBlueTooth.getBondState() != BluetoothDevice.BOND_BONDED)
			{
				Message msg = new Message();
				msg.obj = this.mContext.getResources().getString(
						R.string.str_dev_nopeidui);
				msg.what = onFinish;
				this.mHandler.sendMessage(msg);
			} else
			{
				try
				{
					this.blThread = new BluetoothThread(this.mContext,
							this.connectBlueTooth, this, Type,
							this.mBluetoothHelper.getBluetoothAdapter());
				} catch (Exception e)
				{
					this.blThread = null;
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = this.mContext.getResources().getString(
							R.string.str_blue_init_fail);
					msg.what = onFinish;
					this.mHandler.sendMessage(msg);
				}
			}
		}
		// Both failure paths and the success path pass through here: a created thread is started,
		// otherwise isRuning is cleared so a later onStart can retry.
		if (this.blThread != null)
			this.blThread.start();
		else
			this.isRuning = false;
	}

	/**
	 * Returns false and writes nothing unless a thread is held and reports status 3.
	 */
	public boolean sendMsg(byte[] vals)
	{
		boolean rtn = false;
		if (this.blThread != null
				&& this.blThread.getStatus() == 3)
		{
			this.blThread.write(vals);
			rtn = true;
		}
		return rtn;
	}

	public int close()
	{
		// Returns 1 when the held thread was told to close, or -1 when no thread was in status 3.
		int rtn = -1;
		if (this.blThread != null
				&& this.blThread.getStatus() == 3)
		{
			this.blThread.close();
			rtn = 1;
		}
		return rtn;
	}

	public boolean isConnect()
	{
		boolean rtn = false;
		if (this.blThread != null
				&& this.blThread.getStatus() == 3)
		{
			rtn = true;
		}
		return rtn;
	}

	/**
	 * Returns null when no connected thread is held; otherwise returns whatever the thread's
	 * readData gives back.
	 */
	public byte[] readMsg(boolean showDebug)
	{
		byte[] rtn = null;
		if (this.blThread != null
				&& this.blThread.getStatus() == 3)
		{
			rtn = this.blThread.readData(showDebug);
		}
		return rtn;
	}

	public void onStartEvent(BluetoothDeviceModel device,
			BluetoothThread bluetoothThread)
	{
		Message msg = new Message();
		msg.obj = this.mContext.getResources().getString(R.string.str_blue_start);
		msg.what = showMsg;
		this.mHandler.sendMessage(msg);
	}

	public void onConectedEvent(BluetoothDeviceModel device,
			BluetoothThread bluetoothThread)
	{
		Message msg = new Message();
		msg.obj = this.mContext.getResources().getString(
				R.string.str_blue_connect_ok);
		msg.what = showMsg;
		this.mHandler.sendMessage(msg);
	}

	public void onCloseEvent(BluetoothDeviceModel device,
			BluetoothThread bluetoothThread)
	{
		// Drops the reference so getIsRuning turns false and a new onStart can build a fresh
		// thread.
		this.blThread = null;
		Message msg = new Message();
		msg.obj = this.mContext.getResources().getString(R.string.str_blue_finish);
		msg.what = onFinish;
		this.mHandler.sendMessage(msg);
	}

	public void onCreateSocketEvent(BluetoothDeviceModel device,
			BluetoothThread bluetoothThread)
	{
		Message msg = new Message();
		msg.obj = this.mContext.getResources()
				.getString(R.string.str_blue_init_ok);
		msg.what = showMsg;
		this.mHandler.sendMessage(msg);
	}

	public void onShowMsgEvent(BluetoothDeviceModel device, String msg,
			int type, BluetoothThread bluetoothThread)
	{
		Message m = new Message();
		m.obj = msg;
		m.what = showMsg;
		this.mHandler.sendMessage(m);
	}

	public void onOpenStreamEvent(BluetoothDeviceModel device,
			BluetoothThread bluetoothThread)
	{
		Message msg = new Message();
		msg.obj = this.mContext.getResources().getString(
				R.string.str_blue_open_inandout_ok);
		msg.what = showMsg;
		this.mHandler.sendMessage(msg);
	}

	public void onErrorEvent(BluetoothDeviceModel device, String msg,
			BluetoothThread bluetoothThread)
	{
		// Closes the failing thread itself before dropping it, then passes the thread's error text
		// to the handler as onFinish.
		bluetoothThread.onClose();
		this.blThread = null;
		Message m = new Message();
		m.obj = msg;
		m.what = onFinish;
		this.mHandler.sendMessage(m);
	}

	public void onOpenConectedOkEvent(BluetoothDeviceModel device,
			BluetoothThread bluetoothThread)
	{
		Message msg = new Message();
		msg.obj = this.mContext.getResources().getString(
				R.string.str_blue_connect_wushou_ok);
		// The only callback that posts connectok; the others post showMsg, or onFinish for close
		// and error.
		msg.what = connectok;
		this.mHandler.sendMessage(msg);
	}
}
