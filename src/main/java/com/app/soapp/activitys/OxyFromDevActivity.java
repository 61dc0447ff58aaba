package com.app.soapp.activitys;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ebpapp.R;
import com.brivitec.bluetooth.BluetoothHelper;
import com.brivitec.bluetooth.BluetoothThread;
import com.brivitec.check.CheckHelper;
import com.brivitec.common.HaloToast;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * run() is the body of the reader thread. mHandler's code 2 starts it with this activity as the
 * Runnable, and it starts no second thread while m_readThread is non-null.
 */
public class OxyFromDevActivity extends BaseActivity implements Runnable {
    TextView txt_xiudaiya;
    /**
     * Used only to ask whether the phone has a Bluetooth adapter; the connection itself goes
     * through mCheckHelper.
     */
    BluetoothHelper mBluetoothHelper = null;
    Button btn_openDev = null;
    TextView txt_shousuoya = null;
    TextView txt_shuzhangya = null;
    TextView txt_xinlv = null;
    TextView txt_process = null;
    TextView mDes = null;
    ImageView img_xintiao = null;
    /**
     * The reader writes this from byte 5 of each 0x50 frame (1 gives true), and mHandler's code -7
     * reads it to choose the xsxx or xsxxno image.
     */
    boolean isHaveXinTiao = true;
    Calendar calendar = null;
    DianLiangView dianliang = null;
    /**
     * True while idle, so btn_start starts a measurement; false while one runs. dstart or the
     * first 0x50 frame clears it. A 0x30 record, mHandler's code -6 or dstop's timeout sets it
     * again. Because it is static, every instance shares it, and onCreate resets it.
     */
    public static boolean m_isStart = true;
    /**
     * While this is false, the reader drops 0x50 frames without acknowledging them. dstop clears
     * it, and a 0x30 record or dstop's timeout sets it back to true.
     */
    boolean m_endToStart = true;
    LinearLayout layout_XiuDaiYa = null;
    LinearLayout layout_XueYa = null;
    LinearLayout dianLiangLayout = null;
    ImageView link = null;
    TextView txt_state = null;
    TextView txt_level = null;
    FrameLayout frame_cht = null;
    public static boolean is_sendBianCheng = false;
    Paint mPaint = new Paint();
    RectF arcRect = new RectF();
    /**
     * When true, the reader's main loop exits on its next pass. onDestroy sets it before joining
     * the thread, and mHandler's code 2 clears it for a new connection.
     */
    public static boolean is_pause = false;
    /**
     * mCmdHandler's code 13 broadcasts this action after login and after each record stored by the
     * main loop.
     */
    public static final String addnewrecord = "com.app.soapp.activitys.newRecords";
    /**
     * mHandler's codes 50 and 52 broadcast this action, with the int extra "1" set to 0 or 1.
     */
    public static final String bianchengend = "com.app.soapp.activitys.bianchengend";
    /**
     * Gates btn_close and btn_bianchang. mHandler's code 2 sets it and code 51 clears it.
     */
    private static boolean connectedSuccess = false;
    /**
     * Stop flag checked at the top of every read loop in run() and in the five programming
     * helpers. closeDev, onDestroy and mHandler's code 3 set it; code 2 and ReOpenBlueTooth clear
     * it.
     */
    public static boolean m_isclose = false;
    /**
     * Only the reader sets this, when a 0x40 frame carries 1 in byte 3. dstart clears it before
     * sending and polls it for up to two seconds.
     */
    private static boolean startSuccess = false;
    /**
     * Request code shared by setDev and onActivityResult for the device-list screen's result.
     */
    private static final int REQUEST_ENABLE_BT = 7;
    /**
     * The single live connection, shared by all instances and by the static closeDev and sendMsg.
     * Null means there is no link. openDev replaces it when it exists but is not connected.
     */
    public static CheckHelper mCheckHelper = null;
    public static final String biancheng = "com.app.soapp.activitys.biancheng";
    private boolean isRegister = false;        // 是否注册上状态更改广播接
    /**
     * Set from the 0x11 reply during the handshake: true only when byte 1 is 0x07 and byte 4 is 1.
     * btn_bianchang refuses programming while it is false.
     */
    public static boolean ProgrammFunction = false;
    static boolean isNewSend = false;
    /**
     * Records parsed by getRecord, newest first. mCmdHandler's code 2 clears the list after
     * broadcasting the tab change, so a later broadcast counts only records parsed since the
     * previous one.
     */
    public static ArrayList<OxyInfoModel> mItems = new ArrayList<OxyInfoModel>();
    boolean isChengUser = false;// 是否切换用户了
    public static int cmd_bianchengType_access = 0;

    /**
     * The last frame handed to sendMsg, kept even when there was no helper to send it.
     */
    public static byte[] senddata = null;
    /**
     * Cleared each time the first handshake stage sends its connect frame, and set when the main
     * loop reads a 0x1a frame.
     */
    public static boolean closeCmdReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oxyfromdevactivity);

        frame_cht = (FrameLayout) findViewById(R.id.frame_cht);

        layout_XiuDaiYa = (LinearLayout) findViewById(R.id.layout_xiudaiya);
        layout_XueYa = (LinearLayout) findViewById(R.id.layout_xueya);
        dianLiangLayout = (LinearLayout) findViewById(R.id.dianLiangLayout);
        // The gray background marks the level panel as disconnected; mHandler's code 2 replaces it
        // with br_bg once a link is up.
        dianLiangLayout.setBackgroundResource(R.drawable.br_bg_gray);

        txt_state = (TextView) findViewById(R.id.txt_state);
        // The screen starts in the disconnected look; code 2 later switches the state text to
        // str_connecton and lv_text_color.
        txt_state.setText(this.getResources().getString(
                R.string.str_connectoff));
        txt_state.setTextColor(this.getResources().getColor(
                R.color.p_text_color));
        txt_level = (TextView) findViewById(R.id.txt_level);

        link = (ImageView) findViewById(R.id.link);
        link.setImageResource(R.drawable.link_off);

        txt_xiudaiya = (TextView) findViewById(R.id.txt_xiudaiya);
        txt_xiudaiya.setText("0");

        img_xintiao = (ImageView) findViewById(R.id.img_xintiao);
        btn_openDev = (Button) findViewById(R.id.btn_start);
        btn_openDev.setText(getResources()
                .getString(R.string.str_dev_check_start));
        btn_openDev.setEnabled(true);
        // m_isStart is static, so this puts every new screen back into the idle state whatever an
        // earlier instance left behind.
        m_isStart = true;
        txt_shousuoya = (TextView) findViewById(R.id.txt_shousuoya);

        txt_shuzhangya = (TextView) findViewById(R.id.txt_shuzhangya);
        txt_xinlv = (TextView) findViewById(R.id.txt_xinlv);
        txt_process = (TextView) findViewById(R.id.txt_process);
        txt_process.setText("0%");
        txt_process.setTextColor(this.getResources().getColor(
                R.color.p_text_color));
        mDes = (TextView) findViewById(R.id.txt_des);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        dianliang = (DianLiangView) findViewById(R.id.dianLiangView1);
        // With the level at 0, btn_start refuses to start (it needs a level above 5) until the
        // reader has received at least one 0x31 frame.
        dianliang.m_precess = 0;
        dianliang.m_isChongDian = 0;

        mBluetoothHelper = BluetoothHelper.getInstance(this);

        mDes.setText(getResources().getString(R.string.str_dev_noread));

        // Without an adapter only the toast is shown. No helper is built, so the reader thread
        // never starts on this screen.
        if (!mBluetoothHelper.isExistsBlueAdapter()) {
            Toast.makeText(this,
                    getResources().getString(R.string.str_dev_nonable), Toast.LENGTH_LONG)
                    .show();
        } else {
            // A user ID of 0 postpones the connection. Message 11 checks again once a second until
            // an ID is set, and then calls openDev.
            if (AppSite.getInstance(this).getUserID() != 0) {
                openDev();
            } else {
                mCmdHandler.sendEmptyMessageDelayed(11, 1000);
            }

        }

        // The image starts in its off state; code -7 switches it according to isHaveXinTiao.
        img_xintiao.setImageResource(R.drawable.xsxxno);
        txt_process.setText("0%");

        registerAppDownReceiver();
        // The main looper handles code 0 on a later pass. It labels btn_start from m_isStart,
        // which is true here, so the start text and image show.
        mCmdHandler.sendEmptyMessage(0);
        BluetoothThread.log("OxyFromDevActivity加载完成");

        // The live-value panel is shown and the result panel hidden until mHandler's code -5
        // delivers a record.
        layout_XueYa.setVisibility(View.GONE);
        layout_XiuDaiYa.setVisibility(View.VISIBLE);

        // With type 0, getImg sets the level-0 caption and returns the lunpan0 drawable for the
        // chart frame.
        Drawable dp = getImg(
                0,
                ShareInfoManager.getColor(this, 5),
                ShareInfoManager.getColor(this, 6),
                ShareInfoManager.getColor(this, 7),
                ShareInfoManager.getColor(this, 8),
                ShareInfoManager.getColor(this, 9),
                ShareInfoManager.getColor(this, 10),
                ShareInfoManager.getColor(this, 11));
        frame_cht.setBackgroundDrawable(dp);
        SysExitUtil.activityList.add(this);
    }

    /**
     * Maps a level from 0 to 6 to its caption in txt_level and its lunpan drawable; any other
     * value falls back to level 0. For example, type 3 shows str_colorname_level3 and lunpan3,
     * while type 9 shows the level-0 caption and lunpan0. Setting the caption is a side effect, so
     * every call also changes visible text.
     */
    private Drawable getImg(int type, int color1, int color2, int color3,
                            int color4, int color5, int color6, int color7) {
        Drawable drawable = null;
        switch (type) {
            case 0:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level0));
                drawable = this.getResources().getDrawable(R.drawable.lunpan0);
                break;
            case 1:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level1));
                drawable = this.getResources().getDrawable(R.drawable.lunpan1);
                break;
            case 2:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level2));
                drawable = this.getResources().getDrawable(R.drawable.lunpan2);
                break;
            case 3:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level3));
                drawable = this.getResources().getDrawable(R.drawable.lunpan3);
                break;
            case 4:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level4));
                drawable = this.getResources().getDrawable(R.drawable.lunpan4);
                break;
            case 5:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level5));
                drawable = this.getResources().getDrawable(R.drawable.lunpan5);
                break;
            case 6:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level6));
                drawable = this.getResources().getDrawable(R.drawable.lunpan6);
                break;
            default:
                txt_level.setText(this.getResources().getString(
                        R.string.str_colorname_level0));
                drawable = this.getResources().getDrawable(R.drawable.lunpan0);
                break;
        }
        return drawable;
    }

    @Override
    protected void onRestart() {
        // Each return to the screen shows the live-value panel again and hides the last result.
        super.onRestart();
        layout_XueYa.setVisibility(View.GONE);
        layout_XiuDaiYa.setVisibility(View.VISIBLE);
    }

    /**
     * 注册蓝牙设置状更改广播接
     */
    private void registerAppDownReceiver() {
        // isRegister stops a second call from registering the receiver twice. The same receiver
        // object is registered for every filter here, so the single unregisterReceiver call in
        // unregisterAppReceiver removes all of them.
        if (!isRegister) {
            isRegister = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.app.soapp.activitys.userChange");
            this.registerReceiver(userboroadcastReceiver, intentFilter);
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("bluetooth_change");
            this.registerReceiver(userboroadcastReceiver, intentFilter2);
            IntentFilter filter1 = new IntentFilter(
                    "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            IntentFilter filter2 = new IntentFilter(
                    BluetoothDevice.ACTION_ACL_DISCONNECTED);
            IntentFilter filter3 = new IntentFilter(
                    BluetoothDevice.ACTION_ACL_CONNECTED);
            IntentFilter filter4 = new IntentFilter(
                    BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            IntentFilter filter5 = new IntentFilter(
                    "android.bluetooth.BluetoothAdapter.STATE_OFF");
            IntentFilter filter6 = new IntentFilter(
                    "android.bluetooth.BluetoothAdapter.STATE_ON");
            this.registerReceiver(userboroadcastReceiver, filter1);
            this.registerReceiver(userboroadcastReceiver, filter2);
            this.registerReceiver(userboroadcastReceiver, filter3);
            this.registerReceiver(userboroadcastReceiver, filter4);
            this.registerReceiver(userboroadcastReceiver, filter5);
            this.registerReceiver(userboroadcastReceiver, filter6);
        }
    }

    private void unregisterAppReceiver() {
        // The flag makes a repeated call a no-op.
        if (isRegister) {
            isRegister = false;
            this.unregisterReceiver(userboroadcastReceiver);
        }
    }

    private BroadcastReceiver userboroadcastReceiver = new BroadcastReceiver() {
        // Every matched action goes through the same checks. The action string matters only for
        // the disconnect log line; the two int extras drive the rest.
        public void onReceive(Context acontext, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "广播");
            // Disconnect actions are only logged here. The link state that the rest of the screen
            // uses comes from mCheckHelper.isConnect().
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
                    || BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
                    .equals(action)) {
                Log.i(TAG, "断开连接");
            }
            // While the link is up, any received broadcast sends the device-ID request again,
            // unless it carries isfirst equal to 1. After login, a 0x11 reply is read by the main
            // loop, which only logs it in its unknown-data branch.
            if (null != intent
                    && null != mCheckHelper
                    && (mCheckHelper.isConnect())) {
                if (intent.getIntExtra("isfirst", 0) == 1)
                    return;
                OxyFromDevActivity.sendMsg(DevSendHelper.getDevIDInfo());
            }
            // This check is independent of the one above. An intent whose bluetooth_change extra
            // is 1 tears the link down and reconnects through ReOpenBlueTooth.
            if (intent.getIntExtra("bluetooth_change", 0) == 1) {
                ReOpenBlueTooth();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is handled. The address is stored before it is
        // checked, so an empty result replaces the stored address; no reconnect starts, and a
        // later openDev opens the device list again.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ENABLE_BT:
                    String addr = data.getStringExtra("addr");
                    AppSite.getInstance(OxyFromDevActivity.this).setXueYaAddr(
                            addr);
                    if (addr != null && !addr.equals(""))
                        ReOpenBlueTooth();
                    break;
            }
        }
    }

    /**
     * 查询完成后再启动
     */
    private void ReOpenBlueTooth() {
        // Returns the link icon, state text and level panel to the disconnected look, the same
        // view reset as mCmdHandler's code 10.
        link.setImageResource(R.drawable.link_off);
        txt_state.setText(this.getResources()
                .getString(R.string.str_connectoff));
        txt_state
                .setTextColor(this.getResources().getColor(R.color.p_text_color));
        dianliang.m_precess = 0;
        dianliang.m_isChongDian = 0;
        txt_process.setText(dianliang.m_precess + "%");
        txt_process.setTextColor(this.getResources()
                .getColor(R.color.p_text_color));
        dianliang.postInvalidate();
        dianLiangLayout.setBackgroundResource(R.drawable.br_bg_gray);
        // Only a connected helper is closed. The reference is dropped below in every case, so
        // openDev builds a new helper instead of reusing the old one.
        if (mCheckHelper != null && mCheckHelper.isConnect()) {
            closeDev();
        }
        mCheckHelper = null;
        openDev();
        // closeDev leaves m_isclose true. Clearing it after openDev lets the loops of the next
        // reader run instead of exiting at once.
        m_isclose = false;
    }

    /**
     * 设置蓝牙设备信息（已配对列表）
     */
    private void setDev() {

        // The chosen address comes back to onActivityResult as the "addr" extra under
        // REQUEST_ENABLE_BT.
        Intent it = new Intent(this, BluetoothDevListAcitivity.class);
        this.startActivityForResult(it, REQUEST_ENABLE_BT);
    }

    /**
     * 关闭蓝牙连接
     */
    public static void closeDev() {

        // Because it is static, this can be called without an instance and acts on the shared
        // helper. With no helper, its only effect is setting m_isclose.
        if (null != mCheckHelper) {

            if (mCheckHelper.isConnect()) {
                mCheckHelper.close();
            }
            // The stop flag is set before the 100 ms pause and onStop, so reader loops get a
            // chance to leave before the helper stops and becomes null.
            m_isclose = true;
            sleepe(100);
            mCheckHelper.onStop();
            mCheckHelper = null;
        }
        m_isclose = true;
    }

    /**
     * The cancel button only drops the link; the screen stays open.
     */
    private void back() {
        closeDev();

    }

    /**
     * 打开蓝牙连接
     */
    private void openDev() {
        // An empty stored address sends the user to the device list instead of connecting.
        // Otherwise there are three cases: with no helper, build and start one; with a helper that
        // is not connected, stop it and build a new one; with a connected helper, change nothing.
        String addr = AppSite.getInstance(this).getXueYaAddr();
        if (addr == null || addr.equals(""))// 为空时
        {
            setDev();
            Toast.makeText(this,
                    getResources().getString(R.string.str_setdev), Toast.LENGTH_LONG).show();

        } else {
            if (null == mCheckHelper) {
                try {
                    mCheckHelper = new CheckHelper(OxyFromDevActivity.this,
                            mHandler, 1);
                    mCheckHelper.onStart();

                } catch (Exception e) {
                    // If construction or onStart throws, mCheckHelper is left null, so the next
                    // openDev starts again from scratch.
                    mCheckHelper = null;
                    e.printStackTrace();
                }
            } else if (null != mCheckHelper && !mCheckHelper.isConnect()) {
                mCheckHelper.onStop();
                mCheckHelper = null;
                try {
                    mCheckHelper = new CheckHelper(OxyFromDevActivity.this,
                            mHandler, 1);
                    mCheckHelper.onStart();
                    BluetoothThread.log("mcheckhelper成功！");

                } catch (Exception e) {
                    mCheckHelper = null;
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order matters. The stop flag and closeDev end the handshake loops, is_pause ends the
        // main loop, and only then does join wait for run() to return.
        m_isclose = true;
        unregisterAppReceiver();
        closeDev();
        if (m_readThread != null) {
            try {
                is_pause = true;
                // The 200 ms pause gives the reader one pass to see the flags before join blocks.
                sleepe(200);
                m_readThread.join();
            } catch (Exception e) {
            }
            try {
                m_readThread.stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the main thread. It turns codes from the reader, from onCreate and from itself into
     * view changes, alarm notifications and broadcasts.
     */
    private Handler mCmdHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Labels btn_start from m_isStart: start text and image when idle, stop text and
                // the live-value panel while measuring.
                case 0:
                    dismissWaitDialog();
                    if (m_isStart) {
                        btn_openDev.setText(getResources().getString(
                                R.string.str_dev_check_start));
                        btn_openDev.setBackgroundResource(R.drawable.btn_start);
                        txt_xiudaiya.setText("0");
                    } else {
                        btn_openDev.setText(getResources().getString(
                                R.string.str_dev_check_stop));
                        btn_openDev.setBackgroundResource(R.drawable.btn_stop);
                        layout_XiuDaiYa.setVisibility(View.VISIBLE);
                        layout_XueYa.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    dismissWaitDialog();
                    break;
                // The reader sends this when the device reports login complete with a 0x3a frame.
                // The tab-change broadcast with tabIndex 3 goes out only if records were
                // collected, and the list is cleared afterwards.
                case 2:
                    if (mItems.size() > 0) {
                        Intent it = new Intent();
                        it.putExtra("com.app.soapp.activitys.TabActivity.tabIndex", 3);
                        it.setAction("com.app.soapp.activitys.TabActivity.tabChange");
                        OxyFromDevActivity.this.sendBroadcast(it);
                        mItems.clear();
                    }

                    break;
                case 3:
                    showWaitDialog();
                    break;
                case 4:
                    dismissWaitDialog();
                    break;
                // Codes 5 to 8 each post a notification whose id equals the code. The reader
                // chooses the code from the record's MTestType and the stored maxima.
                case 5:// 测量失败报警
                    AlermReceiver.notify(
                            OxyFromDevActivity.this,
                            OxyFromDevActivity.this.getResources().getString(
                                    R.string.str_checkfail_alert_info), 5);
                    break;
                case 6:// 手收舒张压性化值过高
                    AlermReceiver
                            .notify(
                                    OxyFromDevActivity.this,
                                    OxyFromDevActivity.this
                                            .getResources()
                                            .getString(
                                                    R.string.str_checkpiangao_all_alert_info),
                                    6);
                    break;
                case 7:// 舒张压性化值过高
                    AlermReceiver
                            .notify(
                                    OxyFromDevActivity.this,
                                    OxyFromDevActivity.this
                                            .getResources()
                                            .getString(
                                                    R.string.str_checkpiangao_sz_alert_info),
                                    7);
                    break;
                case 8:// 手收缩压过高
                    AlermReceiver
                            .notify(
                                    OxyFromDevActivity.this,
                                    OxyFromDevActivity.this
                                            .getResources()
                                            .getString(
                                                    R.string.str_checkpiangao_ss_alert_info),
                                    8);
                    break;
                // Sent at every exit of run(), including each failed handshake stage, so the
                // screen shows disconnected whatever the cause.
                case 10:

                    link.setImageResource(R.drawable.link_off);
                    txt_state.setText(OxyFromDevActivity.this.getResources()
                            .getString(R.string.str_connectoff));
                    txt_state.setTextColor(OxyFromDevActivity.this
                            .getResources().getColor(R.color.p_text_color));
                    dianliang.m_precess = 0;
                    dianliang.m_isChongDian = 0;
                    txt_process.setText(dianliang.m_precess + "%");
                    txt_process.setTextColor(OxyFromDevActivity.this
                            .getResources().getColor(R.color.p_text_color));
                    dianliang.postInvalidate();
                    dianLiangLayout.setBackgroundResource(R.drawable.br_bg_gray);
                    break;
                // Polls once a second until a user ID other than 0 exists, then connects. onCreate
                // starts this polling when it has no user ID yet.
                case 11:
                    if (AppSite.getInstance(OxyFromDevActivity.this).getUserID() != 0)
                        openDev();
                    else {
                        mCmdHandler.sendEmptyMessageDelayed(11, 1000);
                    }
                    break;
                // Shows the alarm dialog for a record that raised one of codes 5 to 8, with the
                // record's MTestType number added to the text.
                case 12:
                    OxyInfoModel oModel = (OxyInfoModel) msg.obj;
                    HaloToast.showInfoDialog(
                            OxyFromDevActivity.this,
                            OxyFromDevActivity.this.getResources().getString(
                                    R.string.app_name),
                            OxyFromDevActivity.this.getResources().getString(
                                    R.string.str_dev_xueya_alarm)
                                    + String.valueOf(oModel.MTestType), null);

                    break;
                // Tells other screens that the stored records changed.
                case 13:// 通知首页刷新
                    Intent intent = new Intent();
                    intent.setAction(addnewrecord);
                    OxyFromDevActivity.this.sendBroadcast(intent);
                    break;

            }
        }
    };
    /**
     * Positive action of the confirmation that btn_close shows; close() then sends the power-off
     * frame.
     */
    DialogInterface.OnClickListener closeclick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            close();
        }
    };

    /**
     * Main-thread handler for the wait dialog. The reader sends -2 on each 0x40 or 0x41 reply to
     * dismiss it.
     */
    private Handler mssHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    showWaitDialog();
                    break;
                case -2:
                    dismissWaitDialog();
                    break;
            }
        }
    };

    /**
     * This handler is given to each CheckHelper in openDev. It is also the target of the reader's
     * live-value, level, result, power-off and programming codes. Codes 1, 2 and 3 are not sent
     * from anywhere in this class.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Live value from a 0x50 frame, sent as a decimal string. The image follows
                // isHaveXinTiao, which the reader sets just before posting.
                case -7:// 秀带压数据
                    if (isHaveXinTiao)
                        img_xintiao.setImageResource(R.drawable.xsxx);
                    else
                        img_xintiao.setImageResource(R.drawable.xsxxno);
                    if (null != msg.obj) {
                        Log.i(TAG, (String) msg.obj);
                        txt_xiudaiya.setText((String) msg.obj);
                    }
                    layout_XiuDaiYa.setVisibility(View.VISIBLE);
                    layout_XueYa.setVisibility(View.GONE);
                    break;
                // Clears the live value and returns to the idle state without relabelling the
                // button; a later code 0 does that.
                case -6:
                    txt_xiudaiya.setText("0");
                    m_isStart = true;
                    break;
                // Shows one record in the result panel. OxyCheckHelper.check gives the level
                // passed to getImg, which sets the chart drawable and caption. mMonth is stored
                // zero-based, so one is added back for display.
                case -5:// 血压结果刷新
                    if (null != msg.obj) {
                        img_xintiao.setImageResource(R.drawable.xsxxno);
                        layout_XiuDaiYa.setVisibility(View.GONE);
                        txt_xiudaiya.setText("0");
                        layout_XueYa.setVisibility(View.VISIBLE);
                        OxyInfoModel model = (OxyInfoModel) msg.obj;
                        txt_shousuoya.setText("" + model.mHighSpO2);
                        txt_shuzhangya.setText("" + model.mMinSpO2);
                        txt_xinlv.setText("" + model.mPulse);
                        int itype = OxyCheckHelper.check(model);

                        Drawable dp = getImg(
                                itype,
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 5),
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 6),
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 7),
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 8),
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 9),
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 10),
                                ShareInfoManager.getColor(
                                        OxyFromDevActivity.this, 11));

                        frame_cht.setBackgroundDrawable(dp);
                        mDes.setText("获取到记录：时间"
                                + StringUtil.getTime(model.mYear)
                                + "-"
                                + StringUtil.getTime(model.mMonth + 1)
                                + "-"
                                + StringUtil.getTime(model.mDay)
                                + " am "
                                + StringUtil.getTime(model.mHour)
                                + ":"
                                + StringUtil.getTime(model.mMinite)
                                + ":"
                                + StringUtil.getTime(model.mSecond)
                                + " data:"
                                + model.mDes);
                    }
                    break;
                // obj is only a trigger. The level and the m_isChongDian value come from the
                // BluetoothThread statics, which the reader writes before posting.
                case -4:
                    if (null != msg.obj) {
                        dianliang.m_precess = BluetoothThread.m_dianliang;
                        dianliang.m_isChongDian = BluetoothThread.m_isChongDianType;
                        txt_process.setText(dianliang.m_precess + "%");
                        dianliang.postInvalidate();
                    }
                    break;
                case -3:
                    if (null != msg.obj) {
                        Log.i(TAG, (String) msg.obj);
                        mDes.setText((String) msg.obj);
                    }

                    break;
                case -2:
                    if (null != msg.obj) {
                        Log.i(TAG, (String) msg.obj);
                        HaloToast.showInfoDialog(
                                OxyFromDevActivity.this,
                                OxyFromDevActivity.this.getResources()
                                        .getString(R.string.app_name),
                                (String) msg.obj, null);
                    }
                    break;
                case -1:
                    // Code -1 only resets calendar to the current time.
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    break;
                // Behaves like code -3: the string goes to the log and to mDes.
                case 1:
                    if (null != msg.obj) {
                        Log.i(TAG, (String) msg.obj);
                        mDes.setText((String) msg.obj);
                    }

                    break;
                case 2:

                    if (null != msg.obj) {
                        Log.i(TAG, (String) msg.obj);
                        mDes.setText((String) msg.obj);
                    }
                    // Connected: m_isclose and a closed screen's is_pause are cleared so the
                    // reader's loops run. A reader is started only if none is running.
                    m_isclose = false;
                    is_pause = false;
                    // connectedSuccess becomes true only after the reader check below, so the
                    // buttons that need it unlock once a reader exists.
                    connectedSuccess = false;
                    if (null == m_readThread) {
                        m_readThread = new Thread(OxyFromDevActivity.this);
                        m_readThread.start();
                    }
                    connectedSuccess = true;
                    link.setImageResource(R.drawable.link_on);
                    txt_state.setText(OxyFromDevActivity.this.getResources()
                            .getString(R.string.str_connecton));
                    txt_state.setTextColor(OxyFromDevActivity.this
                            .getResources().getColor(R.color.lv_text_color));
                    // The level panel is filled from the BluetoothThread statics. Until a 0x31
                    // frame arrives on this link, they may still hold values from an earlier
                    // connection.
                    dianliang.m_precess = BluetoothThread.m_dianliang;
                    dianliang.m_isChongDian = BluetoothThread.m_isChongDianType;
                    dianliang.postInvalidate();
                    txt_process.setText(dianliang.m_precess + "%");
                    txt_process.setTextColor(OxyFromDevActivity.this
                            .getResources().getColor(R.color.lv_text_color));
                    dianLiangLayout.setBackgroundResource(R.drawable.br_bg);
                    break;
                // Failure path: the text is shown as a toast and in mDes, and m_isclose stops any
                // reader loop that is running.
                case 3:
                    dismissWaitDialog();
                    if (null != msg.obj) {
                        Toast.makeText(OxyFromDevActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
                                .show();
                        Log.i(TAG, (String) msg.obj);
                        mDes.setText((String) msg.obj);
                    }
                    m_isclose = true;
                    break;
                // Programming finished: the broadcast carries 0 under the extra "1". Code 52 sends
                // 1 for a failed step.
                case 50:// 标记为编程完成

                    Intent intent = new Intent();
                    intent.setAction(bianchengend);
                    intent.putExtra("1", 0);
                    OxyFromDevActivity.this.sendBroadcast(intent);
                    break;
                // Sent when the device reports power-off with a 0x42 frame. The buttons that need
                // a link lock again and the display returns to disconnected.
                case 51:
                    connectedSuccess = false;
                    link.setImageResource(R.drawable.link_off);
                    txt_state.setText(OxyFromDevActivity.this.getResources()
                            .getString(R.string.str_connectoff));
                    txt_state.setTextColor(OxyFromDevActivity.this
                            .getResources().getColor(R.color.p_text_color));
                    dianliang.m_precess = 0;
                    dianliang.m_isChongDian = 0;
                    txt_process.setText(dianliang.m_precess + "%");
                    txt_process.setTextColor(OxyFromDevActivity.this
                            .getResources().getColor(R.color.p_text_color));
                    dianliang.postInvalidate();
                    dianLiangLayout.setBackgroundResource(R.drawable.br_bg_gray);
                    break;
                case 52:// 标记为编程未完成

                    Intent intent1 = new Intent();
                    intent1.setAction(bianchengend);
                    intent1.putExtra("1", 1);
                    OxyFromDevActivity.this.sendBroadcast(intent1);
                    break;
            }
        }

    };

    /**
     * Single click entry for this screen's buttons, dispatched by view ID.
     */
    public void btnClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                back();
                break;
            case R.id.btn_close:
                // Powering off needs an established link and a confirming click. Otherwise the
                // user is told the device is still connecting.
                if (connectedSuccess) {
                    HaloToast.showInfoDialog(OxyFromDevActivity.this,
                            this.getResources().getString(R.string.app_name),
                            this.getResources().getString(
                                    R.string.str_close_blue_connecton),
                            closeclick, null);
                } else {
                    HaloToast.showInfoDialog(
                            OxyFromDevActivity.this,
                            this.getResources().getString(R.string.app_name),
                            this.getResources().getString(
                                    R.string.str_Is_Connecting), null);
                }

                break;
            case R.id.btn_bianchang:
                if (connectedSuccess) {

                    // Programming needs a link, ProgrammFunction and a user who is not a visitor.
                    // A visitor whose device supports programming gets no dialog at all; only a
                    // missing function is reported.
                    if (!UserLoginActivity.visitor && this.ProgrammFunction) {
                        setWorkTimeSet();
                    } else {
                        if (!this.ProgrammFunction) {
                            HaloToast.showInfoDialog(
                                    OxyFromDevActivity.this,
                                    this.getResources().getString(
                                            R.string.app_name),
                                    this.getResources().getString(
                                            R.string.str_biancheng_nofunction),
                                    null);
                        }
                    }
                } else {
                    HaloToast.showInfoDialog(
                            OxyFromDevActivity.this,
                            this.getResources().getString(R.string.app_name),
                            this.getResources().getString(
                                    R.string.str_Is_Connecting), null);
                }

                break;
            case R.id.btn_start:

                // A nonzero m_isChongDian blocks both start and stop and shows the
                // str_wait_chongdian message instead.
                if (dianliang.m_isChongDian == 0) {
                    if (m_isStart) {// 启动
                        // The level must be above 5: 6 starts a measurement, while 5 shows the
                        // low-level dialog when connected and the connecting dialog otherwise.
                        if (dianliang.m_precess > 5) {
                            dstart();
                            // dstart has already waited up to two seconds on this thread, and this
                            // adds half a second before the click handler returns.
                            sleepe(500);
                        } else {
                            if (connectedSuccess) {
                                HaloToast
                                        .showInfoDialog(
                                                OxyFromDevActivity.this,
                                                this.getResources().getString(
                                                        R.string.app_name),
                                                this.getResources()
                                                        .getString(
                                                                R.string.str_low_dianliang),
                                                null);
                            } else {
                                HaloToast
                                        .showInfoDialog(
                                                OxyFromDevActivity.this,
                                                this.getResources().getString(
                                                        R.string.app_name),
                                                this.getResources().getString(
                                                        R.string.str_Is_Connecting),
                                                null);
                            }
                        }

                    } else {// 停止
                        // Stopping has no level check.
                        dstop();
                    }
                } else {
                    HaloToast.showInfoDialog(OxyFromDevActivity.this, this
                                    .getResources().getString(R.string.app_name),
                            this.getResources().getString(
                                    R.string.str_wait_chongdian), null);
                }

                break;
        }
    }

    public static boolean sendMsg(byte[] data) {
        // The frame and the flag are recorded even when there is no helper and false is returned.
        senddata = data;
        isNewSend = true;
        // A screen that closed meanwhile has dropped the helper: nothing is sent then.
        CheckHelper helper = mCheckHelper;
        return helper != null && helper.sendMsg(data);
    }

    /**
     * 打开记录信息
     *
     * @param strmsg 信息
     */
    private void showInfoDialog(String strmsg) {
        // Posting code -3 lets the reader thread update mDes, since views are changed only on the
        // main thread.
        Message msg = new Message();
        msg.obj = strmsg;
        msg.what = -3;
        mHandler.sendMessage(msg);
    }

    /**
     * Decodes one 0x30 record frame starting at index, inserts it into the database, adds it to
     * the front of mItems and raises notifications according to the stored settings. Callers in
     * this class pass frames of at least 16 bytes with index 0, so bytes index+3 to index+15
     * exist. The three values are two bytes each, high byte first, followed by year, month, day,
     * hour and minute bytes, then a type byte and a byte holding two four-bit fields.
     */
    public static OxyInfoModel getRecord(byte[] data, int index,
                                         Context mContext, SQLiteDatabase database) {
        OxyInfoModel model = new OxyInfoModel();
        // The ID comes from OxyManager.GetMaxID, called before the insert below.
        model.mId = OxyManager.GetMaxID(database);
        // High byte first: bytes 0x00 and 0x78 give 0 * 256 + 120 = 120, and bytes 0x01 and 0x2C
        // give 256 + 44 = 300.
        int value = (data[index + 3] & 0xff);
        int value1 = (data[index + 4] & 0xff);
        model.mHighSpO2 = value * 256 + value1;

        value = (data[index + 5] & 0xff);
        value1 = (data[index + 6] & 0xff);
        model.mMinSpO2 = value * 256 + value1;

        value = (data[index + 7] & 0xff);
        value1 = (data[index + 8] & 0xff);
        model.mPulse = value * 256 + value1;

        // The year byte is an offset from 2000.
        value = (data[index + 9] & 0xff);
        model.mYear = 2000 + value;

        value = (data[index + 10] & 0xff);
        // The device counts months from 1; the model counts them from 0, as Calendar expects.
        model.mMonth = value - 1;

        value = (data[index + 11] & 0xff);
        model.mDay = value;
        // Packs the date as year * 10000 + zero-based month * 100 + day, so month byte 1 adds 0
        // and month byte 12 adds 1100. run() unpacks this value when it builds the record request.
        model.mDate = model.mYear * 10000 + model.mMonth * 100 + model.mDay;
        model.mUserID = AppSite.getInstance(mContext).getUserID();
        value = (data[index + 12] & 0xff);
        model.mHour = value;
        value = (data[index + 13] & 0xff);
        model.mMinite = value;
        // No seconds are read, so mTime is hour * 10000 + minute * 100; 14:30 gives 143000.
        model.mTime = model.mHour * 10000 + model.mMinite * 100;
        // 根据年月日计算所在周
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only year, month and day are replaced, so the time of day stays at now. The zero-based
        // month matches what Calendar.set takes.
        calendar.set(model.mYear, model.mMonth, model.mDay);
        // WEEK_OF_YEAR follows the default locale's first-day-of-week and minimal-days rules, so
        // the same date can fall in a different week on another locale.
        model.mWk = calendar.get(Calendar.WEEK_OF_YEAR);
        model.mType = 10;
        // 体位
        model.MTiWei = (data[index + 15] & 0xf0) >> 4;
        if (model.MTiWei == 0) {
            model.mTiWeiName = mContext
                    .getResources()
                    .getString(R.string.str_tiwei_lying);
        } else if (model.MTiWei == 1) {
            model.mTiWeiName = mContext
                    .getResources()
                    .getString(R.string.str_tiwei_stand);
        } else if (model.MTiWei == 2) {
            model.mTiWeiName = mContext
                    .getResources()
                    .getString(R.string.str_tiwei_slightmoving);
        } else if (model.MTiWei == 3) {
            model.mTiWeiName = mContext
                    .getResources()
                    .getString(R.string.str_tiwei_heavymoving);
        }
        // 测量名称
        model.MTestType = data[index + 15] & 0x0f;
        // 0=自动测量 1=手动测量
        if (model.MTestType == 0) {
            model.mTestName = mContext
                    .getResources()
                    .getString(R.string.str_mtestname_automatic);
        } else if (model.MTestType == 1) {
            model.mTestName = mContext.getResources().getString(
                    R.string.str_mtestname_manual);
        } else if (model.MTestType == 2) {
            model.mTestName = mContext.getResources().getString(
                    R.string.str_mtestname_manual);
        }
        model.mState = 1;

        // MTestType is then taken from the whole byte at index+14. The alarm checks below and the
        // caller's checks use that value, while the low four bits of index+15 only chose
        // mTestName.
        model.MTestType = (data[index + 14] & 0xff);
        model.mDes = StringUtil.getString(data);
        BluetoothThread.log("记录为 :" + model.mHighSpO2 + " " + model.mMinSpO2 + " "
                + model.mPulse + " index: " + index + " data:" + model.mDes);
        // The row is written at once on the calling thread, before any alarm check.
        OxyManager.insert(model, database);
        mItems.add(0, model);
        // 报警
        if (ShareInfoManager.isOpenBaoJing(mContext)) {
            int max = ShareInfoManager.getShouShuYaMaxValue(mContext);
            int mmax = ShareInfoManager.getShuZhangYaMaxValue(mContext);
            if (model.mHighSpO2 > max && model.mMinSpO2 > mmax) {
                AlermReceiver.notify(mContext, "血压偏高", 1);
            } else if (model.mHighSpO2 > max) {
                AlermReceiver.notify(mContext, "收缩压偏高", 1);
            } else if (model.mMinSpO2 > mmax) {
                AlermReceiver.notify(mContext, "舒张压偏高", 1);
            }
        }
        // Any zero value, or a MTestType other than 0, counts as a failed reading.
        if (ShareInfoManager.isOpenShiBaiBaoJing(mContext)) {
            if (model.mHighSpO2 == 0 || model.mPulse == 0
                    || model.mMinSpO2 == 0 || model.MTestType != 0) {
                AlermReceiver.notify(mContext, "测量失败", 2);
            }
        }
        return model;
    }

    /**
     * Splits one read buffer into frames. A frame starts at a 0x5a byte, and the byte after it
     * gives the frame's total length, start byte included. For a buffer 5A 05 a b c 5A 06 ..., the
     * first frame is bytes 0 to 4 and the scan resumes at byte 5.
     */
    public static ArrayList<byte[]> GetDataList(byte[] data) {
        ArrayList<byte[]> datas = new ArrayList<byte[]>();
        int length = data.length;
        for (int i = 0; i < length; i++) {
            if (data[i] == 0x5a) {
                // A 0x5a in the last position has no length byte after it and is ignored.
                if (i != length - 1) {
                    int frameLength = data[i + 1] & 0xff;
                    // A frame that would run past the end of the buffer is skipped, and the scan
                    // goes on from the next byte, so that frame's inner bytes are searched again
                    // for 0x5a.
                    if (frameLength > length - i) {
                        continue;
                    }
                    // A length byte of 0 or 1 yields an array shorter than five bytes, which every
                    // caller drops.
                    byte[] bt = new byte[frameLength];
                    for (int j = 0; j < frameLength; j++) {
                        bt[j] = data[i + j];
                    }
                    // With the loop increment, scanning resumes right after the frame.
                    i += Math.max(frameLength - 1, 0);
                    datas.add(bt);
                }
            }
        }
        return datas;
    }

    Thread m_readThread = null;
    boolean isFirst = true;

    @Override
    public void run() {
        // index stays 0 through the handshake and is reset to 0 in the main loop. Each frame from
        // GetDataList starts at its own byte 0, so the index < length - 2 checks pass for every
        // frame of five bytes or more.
        int index = 0;
        isFirst = true;
        // Each later handshake stage sends its frame up to connectCount (5) times. Each send waits
        // for at most connectOutTimeCount (50) polls, and each poll sleeps 2 ms plus whatever time
        // readMsg takes.
        int connectCount = 5;
        int connectOutTimeCount = 50;
        boolean connectState = false;
        // One database handle serves getTopByUser and every getRecord call on this connection.
        SQLiteDatabase database = DBOpenHelper
                .getSQLiteDatabase(OxyFromDevActivity.this);
        // First stage: the connect frame is sent again until a 0x10 reply arrives. This stage has
        // no attempt limit; only m_isclose ends it without a reply.
        while (true) {
            if (m_isclose)
                break;
            connectOutTimeCount = 50;
            sendMsg(DevSendHelper.getConnectInfo());
            // Cleared after each send; the main loop sets it when a 0x1a frame arrives.
            closeCmdReceived=false;
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    // An empty read still uses up one of the 50 polls, because the countdown is
                    // decremented before reading.
                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    // One read can yield several frames. Each frame is checked on its own, and a
                    // matching reply ends the stage only after the whole list has been handled.
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data = datas.get(m);
                        // A frame shorter than five bytes cannot hold the 0x5a start byte, the
                        // length byte, the command byte and the two check bytes.
                        if (null == data || (data.length < 5)) {
                            continue;
                        }
                        if (index < data.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data);
                            if (crcResults[3] != data[data.length - 1]
                                    || crcResults[2] != data[data.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data[2] == 0x10)// 连接命令
                            {
                                // Only the reply's command byte is used; its payload is not read.
                                connectState = true;
                            } else if (data[2] == 0x31)// 电量刷新命令
                            {
                                BluetoothThread.log("读取到电量数据", data);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            }

                        }
                    }
                    if (connectState) {
                        break;
                    }

                } else {
                    // A used-up countdown or a lost link ends this wait, and the outer loop then
                    // sends the connect frame again.
                    break;
                }
            }
            if (connectState) {
                break;
            }

        }
        // Reached only after m_isclose has ended the first stage. The thread field is cleared so
        // that a later connection can start a new reader.
        if (!connectState) {
            BluetoothThread.log(" 无法收到握手命令回复！");
            m_readThread = null;
            mCmdHandler.sendEmptyMessage(10);
            return;
        }

        // 获取设备名称
        connectState = false;

        // Second stage: device-ID request, sent up to five times.
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;
            BluetoothThread.log("发送获取设备名称命令", DevSendHelper.getDevIDInfo());
            sendMsg(DevSendHelper.getDevIDInfo());
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data = datas.get(m);
                        if (null == data || (data.length < 5)) {
                            continue;
                        }
                        if (index < data.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data);
                            if (crcResults[3] != data[data.length - 1]
                                    || crcResults[2] != data[data.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data[2] == 0x11)// 获取设备名称命令
                            {

                                // A seven-byte reply with 1 in byte 4 marks the device as
                                // programmable. Any other 0x11 reply clears ProgrammFunction.
                                if (data[1] == 0x07 && data[4] == 1) {

                                    ProgrammFunction = true;
                                } else {

                                    ProgrammFunction = false;
                                }
                                connectState = true;
                            } else if (data[2] == 0x31)// 电量刷新命令
                            {
                                BluetoothThread.log("读取到电量数据", data);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            }

                        }
                    }
                    if (connectState) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (connectState) {
                break;
            }
        }
        // After five sends without a reply, the attempt ends: code 10 resets the display and the
        // thread field is cleared.
        if (!connectState) {
            BluetoothThread.log(" 无法收到获取设备名称命令回复！");
            m_readThread = null;
            mCmdHandler.sendEmptyMessage(10);
            return;
        }
        connectState = false;
        // 同步系统时间
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;

            Time t = new Time();
            t.setToNow(); // 取得系统时间。
            // The year is passed as an offset from 2000. Time.month runs from 0 to 11 and is
            // passed unchanged; the hour is 0 to 23.
            int year = t.year - 2000;
            int month = t.month;
            int date = t.monthDay;
            int hour = t.hour; // 0-23
            int minute = t.minute;
            BluetoothThread.log("发送校正设备时间", DevSendHelper.setRTCTimeInfo(year, month,
                    date, hour, minute));
            sendMsg(DevSendHelper.setRTCTimeInfo(year, month, date, hour, minute));
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data = datas.get(m);
                        if (null == data || (data.length < 5)) {
                            continue;
                        }
                        if (index < data.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data);
                            if (crcResults[3] != data[data.length - 1]
                                    || crcResults[2] != data[data.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data[2] == 0x12)// 校正时间命令
                            {
                                // The clock reply's payload is not read.
                                connectState = true;
                            } else if (data[2] == 0x31)// 电量刷新命令
                            {
                                BluetoothThread.log("读取到电量数据", data);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            }

                        }
                    }
                    if (connectState) {
                        break;
                    }

                } else {
                    break;
                }
            }
            if (connectState) {
                break;
            }

        }
        // Same exit as the earlier stages when the clock is never acknowledged.
        if (!connectState) {
            BluetoothThread.log(" 无法收到同步时间的命令回复！");
            m_readThread = null;
            mCmdHandler.sendEmptyMessage(10);
            return;
        }

        connectState = false;
        // 设置设备名称
        ArrayList<OxyInfoModel> list = new ArrayList<OxyInfoModel>();
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;
            BluetoothThread.log("发送设置设备名称命令", DevSendHelper.setDevNameInfo(AppSite
                    .getInstance(this).getUserName()));
            sendMsg(DevSendHelper.setDevNameInfo(AppSite
                    .getInstance(this).getUserName()));
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data = datas.get(m);
                        if (null == data || (data.length < 5)) {
                            continue;
                        }
                        if (index < data.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data);
                            if (crcResults[3] != data[data.length - 1]
                                    || crcResults[2] != data[data.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data[2] == 0x13)// 设置设备名称命令
                            {
                                BluetoothThread
                                        .log("接收到设置设备名称命令，开始发送设置rtc命令",
                                                data);

                                BluetoothThread.log("当前用户id:"
                                        + AppSite.getInstance(this).getUserID());
                                // Loaded here so the next stage can ask for records starting from
                                // the latest one stored for this user.
                                list = OxyManager.getTopByUser(AppSite
                                        .getInstance(this).getUserID(), database);
                                connectState = true;
                            } else if (data[2] == 0x31)// 电量刷新命令
                            {
                                BluetoothThread.log("读取到电量数据", data);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            }

                        }
                    }
                    if (connectState) {
                        break;
                    }

                } else {
                    break;
                }
            }
            if (connectState) {
                break;
            }

        }
        // No 0x13 reply after five sends ends the attempt like the earlier stages.
        if (!connectState) {
            BluetoothThread.log(" 无法收到设置设备命令回复！");
            m_readThread = null;
            mCmdHandler.sendEmptyMessage(10);
            return;
        }
        connectState = false;
        // Only logs whether stored records exist; the choice is made in the loop below.
        if (list == null || list.size() == 0) {
            BluetoothThread.log("数据库里没有用户 " + AppSite.getInstance(this).getUserID()
                    + " 的记录");
        } else {
            BluetoothThread.log("数据库里有用户 " + AppSite.getInstance(this).getUserID()
                    + " 的记录" + "  date:" + list.get(0).mDate);
        }
        // Fifth stage: request records until the device acknowledges with 0x14.
        for (int i = 0; i < connectCount; i++) {
            // With no stored record for this user, the request without a date is sent.
            if (list == null || list.size() == 0) {
                sendMsg(DevSendHelper.getRecord());
            } else {
                // 从最近一条记录取出年月日和时分
                int vsyear = list.get(0).mDate / 10000;// 获取记录的年
                int month = (list.get(0).mDate % 10000) / 100 + 1;// 获取记录的月
                int day = (list.get(0).mDate % 10000) % 100;// 获取记录的天
                int hour = list.get(0).mTime / 10000;// 获取记录的时
                int minite = (list.get(0).mTime % 10000) / 100;// 获取记录的分
                // The year goes out as an offset from 2000, as in the time-sync frame.
                sendMsg(DevSendHelper.getRecord(vsyear - 2000, month, day, hour,
                        minite));
            }

            connectOutTimeCount = 50;
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data = datas.get(m);
                        if (null == data || (data.length < 5)) {
                            continue;
                        }
                        if (index < data.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data);
                            if (crcResults[3] != data[data.length - 1]
                                    || crcResults[2] != data[data.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data[2] == 0x14) {// 获取记录命令
                                BluetoothThread.log("接收到获取记录命令", data);

                                // Only the 0x14 acknowledgment ends this stage.
                                connectState = true;
                            } else if (data[2] == 0x31)// 电量刷新命令
                            {
                                BluetoothThread.log("读取到电量数据", data);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);

                            } else if (data[2] == 0x3a) {
                                sendMsg(DevSendHelper.getGetLonginFinishInfo());
                                BluetoothThread.log("回应登录完成命令:", data);
                                mCmdHandler.sendEmptyMessage(2);

                                isFirst = false;
                            }

                        }
                    }
                    if (connectState) {
                        break;
                    }

                } else {

                    break;
                }
            }
            if (connectState) {
                break;
            }
        }
        // No 0x14 after five requests ends the attempt through code 10.
        if (!connectState) {
            BluetoothThread.log(" 无法收到登陆结束的命令回复！");
            m_readThread = null;
            mCmdHandler.sendEmptyMessage(10);
            return;
        }
        // Sixth stage, run only if login has not completed: nothing is sent, and the loop listens
        // for up to 50 rounds of 50 polls. Each 0x31 or 0x30 frame refills the countdown, so a
        // steady stream of records keeps the wait open; 0x3a ends it.
        if (isFirst) {
            connectState = false;
            for (int i = 0; i < 50; i++) {
                connectOutTimeCount = 50;
                while (true) {
                    if (m_isclose)
                        break;

                    if (null != mCheckHelper && mCheckHelper.isConnect()
                            && connectOutTimeCount > 0) {
                        connectOutTimeCount--;
                        sleepe(2);

                        byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                        if (bts == null)
                            continue;
                        ArrayList<byte[]> datas = GetDataList(bts);
                        for (int m = 0; m < datas.size(); m++) {
                            byte[] data = datas.get(m);
                            if (null == data || (data.length < 5)) {
                                continue;
                            }
                            if (index < data.length - 2) {

                                BluetoothThread.log(" 数据监听线程读取到数据", data);

                                // 分析应答数据
                                byte[] crcResults = DevSendHelper
                                        .getAnthorCrt(data);
                                if (crcResults[3] != data[data.length - 1]
                                        || crcResults[2] != data[data.length - 2]) {
                                    continue;
                                }
                                // 数据解析
                                if (data[2] == 0x31)// 电量刷新命令
                                {
                                    // Refilling the countdown keeps the wait open while level
                                    // frames keep arriving.
                                    connectOutTimeCount=50;
                                    BluetoothThread.log("读取到电量数据", data);
                                    // 电量命令
                                    sendMsg(DevSendHelper.getDianLiangInfo());
                                    BluetoothThread.m_dianliang = (data[3] & 0xff);
                                    BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                    Message msg = new Message();
                                    msg.obj = "" + BluetoothThread.m_dianliang;
                                    msg.what = -4;
                                    mHandler.sendMessage(msg);
                                } else if (data[2] == 0x3a) {
                                    sendMsg(DevSendHelper.getGetLonginFinishInfo());
                                    BluetoothThread.log("回应登录完成命令:", data);
                                    mCmdHandler.sendEmptyMessage(2);
                                    // Both login paths end here or in the previous stage, and both
                                    // clear isFirst.
                                    isFirst = false;
                                    connectState = true;
                                } else if (data[2] == 0x30) {
                                    connectOutTimeCount=50;
                                    // Each record is acknowledged before it is parsed. Records in
                                    // this stage are stored and collected in mItems but not shown,
                                    // because code -5 is sent only from the main loop.
                                    sendMsg(DevSendHelper.getRecordInfo());
                                    BluetoothThread.log("测量结果数据", data);
                                    if (data.length >= 16) {
                                        getRecord(data, index,
                                                OxyFromDevActivity.this, database);
                                    }
                                }
                            }
                        }
                        if (connectState) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (connectState) {
                    break;
                }
            }
            // Fifty rounds without a 0x3a frame end the attempt through code 10.
            if (!connectState) {
                BluetoothThread.log(" 无法收到登陆成功的回复！");
                m_readThread = null;
                mCmdHandler.sendEmptyMessage(10);
                return;
            }
        }

        // Code 13 makes other screens reload records once login is done.
        Message loginRefreshMsg = new Message();
        loginRefreshMsg.obj = "";
        loginRefreshMsg.what = 13;
        mCmdHandler.sendMessage(loginRefreshMsg);
        // 正常通信过程
        while (true) {
            if (m_isclose)
                break;
            if (null == mCheckHelper || !mCheckHelper.isConnect()) {
                break;
            }
            try {

                if (!is_pause) {
                    // Each pass pauses 2 ms before reading.
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    index = 0;
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data = datas.get(m);
                        if (null == data || (data.length < 5)) {
                            continue;
                        }
                        if (index < data.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data);
                            if (crcResults[3] != data[data.length - 1]
                                    || crcResults[2] != data[data.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data[2] == 0x31)// 电量刷新命令
                            {

                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.log("读取到电量数据", data);
                                BluetoothThread.m_dianliang = (data[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);// 刷新电量
                            } else if (data[2] == 0x1a) {
                                BluetoothThread.log("接收到关闭对方蓝牙设备命令", data);

                                // Only recorded here; the loop keeps reading.
                                closeCmdReceived = true;
                            } else if (data[2] == 0x40) {
                                BluetoothThread.log("接收到设备启动命令", data);
                                // Replies to start and stop close the wait dialog. A 1 in byte 3
                                // of the start reply is what dstart waits for.
                                mssHandler.sendEmptyMessage(-2);
                                if (data[3] == 1) {// 启动
                                    startSuccess = true;
                                }
                            } else if (data[2] == 0x41) {
                                BluetoothThread.log("接收到设备停止命令", data);
                                mssHandler.sendEmptyMessage(-2);
                            } else if (data[2] == 0x42) {
                                BluetoothThread.log("接收到设备关机命令", data);
                                mHandler.sendEmptyMessage(51);
                                // This break leaves only the loop over the current read's frames.
                                // The main loop keeps reading for as long as the link reports
                                // connected.
                                break;
                            }else if (data[2] == 0x2A) {
                                // A 0x2A frame in the main loop also reports that programming
                                // finished; it is the same command setBianChengFinish waits for.
                                BluetoothThread.log("接收编程设置完毕命令", data);
                                mHandler.sendEmptyMessage(50);
                            }
                            else if (data[2] == 0x20)// 接收到充气压设置完毕
                            {
                                BluetoothThread.log("接收到充气压设置完毕", data);
                                cmd_bianchengType_access = 1;
                                // The steps run in this order: day-mode flag, day times if day
                                // mode is on, night-mode flag, night times if night mode is on,
                                // then the finish frame. Any step that gets no acknowledgment ends
                                // the chain with code 52; a finished chain posts code 50.
                                if (sendBaiBan()) {

                                    // With day mode off, the day-time step is skipped, but the
                                    // day-mode flag has already been sent with the value false.
                                    if(ShareInfoManager.isOpenBaiTian(this)) {
                                        if(setBaiBanTime()) {
                                            if(sendWanShang()) {
                                                if(ShareInfoManager.isOpenWanShang(this)) {
                                                    if(setWanShangTime())
                                                    {
                                                        if (setBianChengFinish()) {
                                                            Message msg = new Message();
                                                            msg.obj = "";
                                                            msg.what = 50;
                                                            mHandler.sendMessage(msg);
                                                        } else {
                                                            BluetoothThread.log("无法接收到编程结束成功的命令！");
                                                            {
                                                                Message msg = new Message();
                                                                msg.obj = "";
                                                                msg.what = 52;
                                                                mHandler.sendMessage(msg);
                                                            }
                                                        }
                                                    }else {
                                                        BluetoothThread.log("无法接收到设置晚上时间成功的命令！");
                                                        {
                                                            Message msg = new Message();
                                                            msg.obj = "";
                                                            msg.what = 52;
                                                            mHandler.sendMessage(msg);
                                                        }
                                                    }
                                                }
                                                else {
                                                    // With night mode off, the night times are skipped
                                                    // and the finish frame is sent next.
                                                    if (setBianChengFinish()) {
                                                        Message msg = new Message();
                                                        msg.obj = "";
                                                        msg.what = 50;
                                                        mHandler.sendMessage(msg);
                                                    } else {
                                                        BluetoothThread.log("无法接收到编程结束成功的命令！");
                                                        {
                                                            Message msg = new Message();
                                                            msg.obj = "";
                                                            msg.what = 52;
                                                            mHandler.sendMessage(msg);
                                                        }
                                                    }
                                                }
                                            }else {
                                                BluetoothThread.log("无法接收到设置晚上模式成功的命令！");
                                                {
                                                    Message msg = new Message();
                                                    msg.obj = "";
                                                    msg.what = 52;
                                                    mHandler.sendMessage(msg);
                                                }
                                            }
                                        }else {
                                            BluetoothThread.log("无法接收到设置白天时间成功的命令！");
                                            {
                                                Message msg = new Message();
                                                msg.obj = "";
                                                msg.what = 52;
                                                mHandler.sendMessage(msg);
                                            }
                                        }

                                    }else {
                                        // With day mode off, the chain continues with the night
                                        // steps as in the branch above.
                                        if(sendWanShang()) {
                                            if(ShareInfoManager.isOpenWanShang(this)) {
                                                if(setWanShangTime())
                                                {
                                                    if (setBianChengFinish()) {
                                                        Message msg = new Message();
                                                        msg.obj = "";
                                                        msg.what = 50;
                                                        mHandler.sendMessage(msg);
                                                    } else {
                                                        BluetoothThread.log("无法接收到编程结束成功的命令！");
                                                        {
                                                            Message msg = new Message();
                                                            msg.obj = "";
                                                            msg.what = 52;
                                                            mHandler.sendMessage(msg);
                                                        }
                                                    }
                                                }else {
                                                    BluetoothThread.log("无法接收到设置晚上时间成功的命令！");
                                                    {
                                                        Message msg = new Message();
                                                        msg.obj = "";
                                                        msg.what = 52;
                                                        mHandler.sendMessage(msg);
                                                    }
                                                }
                                            }
                                            else {
                                                if (setBianChengFinish()) {
                                                    Message msg = new Message();
                                                    msg.obj = "";
                                                    msg.what = 50;
                                                    mHandler.sendMessage(msg);
                                                } else {
                                                    BluetoothThread.log("无法接收到编程结束成功的命令！");
                                                    {
                                                        Message msg = new Message();
                                                        msg.obj = "";
                                                        msg.what = 52;
                                                        mHandler.sendMessage(msg);
                                                    }
                                                }
                                            }
                                        }else {
                                            BluetoothThread.log("无法接收到设置晚上模式成功的命令！");
                                            {
                                                Message msg = new Message();
                                                msg.obj = "";
                                                msg.what = 52;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                } else {
                                    BluetoothThread.log("无法接收到设置白天模式成功的命令！");
                                    {
                                        Message msg = new Message();
                                        msg.obj = "";
                                        msg.what = 52;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } else if (data[2] == 0x50) {

                                // After dstop clears m_endToStart, live frames are ignored until a
                                // record or dstop's timeout sets it again.
                                if (m_endToStart) {
                                    // Each live frame is acknowledged before its bytes are read.
                                    sendMsg(DevSendHelper.getXiuDaiYaInfo());
                                    BluetoothThread
                                            .log(" 数据监听线程读取到秀戴压数据", data);
                                    // Bytes 3 to 5 are read, so the frame must be longer than six
                                    // bytes.
                                    if (data.length > 6) {// 秀带

                                        if (data[5] == 1) {
                                            isHaveXinTiao = true;
                                        } else {
                                            isHaveXinTiao = false;
                                        }

                                        // The first live frame of a measurement switches to the
                                        // running state, and code 0 relabels btn_start.
                                        if (m_isStart) {
                                            m_isStart = false;
                                            mCmdHandler.sendEmptyMessage(0);
                                        }

                                        Message msg = new Message();
                                        // Bytes 3 and 4, high byte first: 0x00 and 0x96 give the
                                        // string "150".
                                        int value = (data[3] & 0xff);
                                        int value1 = (data[4] & 0xff);
                                        msg.obj = Integer
                                                .toString(value * 256 + value1);
                                        msg.what = -7;
                                        mHandler.sendMessage(msg);
                                        // The raw frame text also goes to mDes through code -3.
                                        showInfoDialog("读取到秀戴压数据:"
                                                + StringUtil.getString(data));
                                    }
                                }
                            } else if (data[2] == 0x30)// 记录数据
                            {
                                BluetoothThread.log("测量结果数据", data);
                                // The record is acknowledged before any parsing.
                                sendMsg(DevSendHelper.getRecordInfo());
                                if (data.length >= 16) {
                                    OxyInfoModel model = getRecord(data, index,
                                            OxyFromDevActivity.this, database);

                                    // A record ends the measurement: the screen is idle again and
                                    // live frames are accepted again.
                                    m_isStart = true;
                                    m_endToStart = true;
                                    mCmdHandler.sendEmptyMessage(0);// 更改Dev按钮图片
                                    boolean isShowAlarm = false;
                                    // These alarm codes compare with greater-or-equal against the
                                    // stored maxima, while getRecord's notices use greater-than.
                                    // With the failure alarm enabled, a MTestType other than 0
                                    // gives code 5.
                                    if (ShareInfoManager
                                            .isOpenShiBaiBaoJing(OxyFromDevActivity.this)) {
                                        if (model.MTestType != 0) {// 测量结果数据返回err报警
                                            isShowAlarm = true;
                                            Message msg1 = new Message();

                                            msg1.obj = model;
                                            msg1.what = 5;
                                            mCmdHandler.sendMessage(msg1);
                                        }
                                    }
                                    if (ShareInfoManager
                                            .isOpenBaoJing(OxyFromDevActivity.this)) {// 在测量的结果，没有测量失败的情况下
                                        // Only a reading with MTestType 0 is checked. With maxima
                                        // 140 and 90, the values 150 and 95 give code 6, 130 and
                                        // 95 give code 7, and 150 and 80 give code 8.
                                        if (model.MTestType == 0) {
                                            if (model.mHighSpO2 >= ShareInfoManager
                                                    .getShouShuYaMaxValue(OxyFromDevActivity.this)
                                                    && model.mMinSpO2 >= ShareInfoManager
                                                    .getShuZhangYaMaxValue(OxyFromDevActivity.this)) {
                                                isShowAlarm = true;// 测量结果中有一个报警弹出精确对话框

                                                Message msg1 = new Message();

                                                msg1.obj = model;
                                                msg1.what = 6;
                                                mCmdHandler.sendMessage(msg1);
                                            } else if (model.mMinSpO2 >= ShareInfoManager
                                                    .getShuZhangYaMaxValue(OxyFromDevActivity.this)) {
                                                isShowAlarm = true;// 测量结果中有一个报警弹出精确对话框

                                                Message msg1 = new Message();

                                                msg1.obj = model;
                                                msg1.what = 7;
                                                mCmdHandler.sendMessage(msg1);
                                            } else if (model.mHighSpO2 >= ShareInfoManager
                                                    .getShouShuYaMaxValue(OxyFromDevActivity.this)) {
                                                isShowAlarm = true;// 测量结果中有一个报警弹出精确对话框

                                                Message msg1 = new Message();

                                                msg1.obj = model;
                                                msg1.what = 8;
                                                mCmdHandler.sendMessage(msg1);
                                            }
                                        }
                                    }

                                    Message recordRefreshMsg = new Message();
                                    recordRefreshMsg.obj = "";
                                    recordRefreshMsg.what = 13;
                                    mCmdHandler.sendMessage(recordRefreshMsg);

                                    // Any alarm code above is followed by the dialog of code 12.
                                    if (isShowAlarm) {
                                        Message msg1 = new Message();

                                        msg1.obj = model;
                                        msg1.what = 12;
                                        mCmdHandler.sendMessage(msg1);
                                    }
                                    // Both login paths clear isFirst before the main loop starts,
                                    // so every record here reaches the result panel through code
                                    // -5.
                                    if (!isFirst) {
                                        Message msg = new Message();
                                        msg.obj = model;
                                        msg.what = -5;
                                        mHandler.sendMessage(msg);
                                    }
                                }

                                // For about a second (100 reads, 10 ms apart), anything that
                                // arrives is read and discarded.
                                int ixiudaiya = 100;
                                while (ixiudaiya > 0) {
                                    ixiudaiya--;
                                    sleepe(10);
                                    mCheckHelper.readMsg(false);
                                }
                            } else {
                                // Unknown commands are only logged.
                                BluetoothThread.log("数据监听线程读取未知数据：", data);
                            }
                        }
                    }
                } else {
                    // Setting is_pause ends the loop.
                    break;
                }
            } catch (Exception exc) {
                BluetoothThread.log(exc.getMessage());
            }
        }
        // The screen shows disconnected and the field is cleared, so the next code 2 can start a
        // new reader.
        mCmdHandler.sendEmptyMessage(10);
        BluetoothThread.log(" 数据监听线程停止");
        m_readThread = null;
    }

    /**
     * Sleeps on the calling thread. An interrupt ends the sleep early and only prints a stack
     * trace.
     */
    public static void sleepe(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void setWorkTimeSet() {

        // Guest users are refused before the link is checked.
        if (AppSite.getInstance(this).getGest() == 1) {
            HaloToast.showInfoDialog(this, this.getResources().getString(
                    R.string.app_name), this.getResources().getString(
                    R.string.str_guest_nocan_using), null);
        } else if (mCheckHelper != null && mCheckHelper.isConnect()) {
            // The schedule screen opens only while idle; during a measurement, the user is told
            // programming cannot run.
            if (m_isStart) {

                Intent intent = new Intent(this, DevWorkTimeSetExActivity.class);
                startActivity(intent);
            } else {
                HaloToast.showInfoDialog(OxyFromDevActivity.this,
                        this.getResources().getString(R.string.app_name), this
                                .getResources().getString(
                                        R.string.str_biancheng_cannot), null);
            }
        } else {
            HaloToast.showInfoDialog(this, this.getResources().getString(
                    R.string.app_name), this.getResources().getString(
                    R.string.str_dev_nonable), null);
        }
    }

    // 发送关机命令
    private void close() {

        // Sends the power-off frame. Success only means sendMsg returned true: the display
        // switches to disconnected, but the helper stays open, and connectedSuccess changes only
        // when the device answers with 0x42.
        if (mCheckHelper != null && mCheckHelper.isConnect()) {
            byte data[] = DevSendHelper.getCloseInfo();
            boolean issuccess = sendMsg(data);
            if (!issuccess) {
                HaloToast.showInfoDialog(this, this.getResources().getString(
                        R.string.app_name), this.getResources().getString(
                        R.string.str_dev_close_fail), null);
            } else {

                link.setImageResource(R.drawable.link_off);
                txt_state.setText(this.getResources().getString(
                        R.string.str_connectoff));
                txt_state.setTextColor(this.getResources().getColor(
                        R.color.p_text_color));
                dianliang.m_precess = 0;
                dianliang.m_isChongDian = 0;
                txt_process.setText(dianliang.m_precess + "%");
                txt_process.setTextColor(this.getResources().getColor(
                        R.color.p_text_color));
                dianliang.postInvalidate();
                dianLiangLayout.setBackgroundResource(R.drawable.br_bg_gray);

                HaloToast.showInfoDialog(this, this.getResources().getString(
                        R.string.app_name), this.getResources().getString(
                        R.string.str_dev_close_ok), null);
            }
        } else {
            HaloToast.showInfoDialog(this, this.getResources().getString(
                    R.string.app_name), this.getResources().getString(
                    R.string.str_dev_nonable), null);
        }
    }

    // 设备停止命令
    private void dstop() {
        // Called from the click handler, so the wait below blocks the thread that handles clicks.
        if (mCheckHelper != null && mCheckHelper.isConnect()) {
            BluetoothThread.log(" 开始发送停止命令");
            sendMsg(DevSendHelper.getStopInfo());
            BluetoothThread.log(" 发送停止命令完成");
            // Clearing m_endToStart before the wait makes the reader ignore live frames from this
            // point on.
            m_endToStart = false;
            btn_openDev.setText(getResources().getString(
                    R.string.str_dev_check_start));
            btn_openDev.setBackgroundResource(R.drawable.btn_start);
            txt_xiudaiya.setText("0");
            // Waits up to 1000 × 3 ms, about three seconds, for a 0x30 record to set m_isStart.
            int count = 1000;
            while (count > 0) {
                count--;
                sleepe(3);
                if (m_isStart)
                    break;// 结束了
            }

            // If no record arrives in time, both flags are forced back so that a new start is
            // possible.
            if (!m_isStart) {
                m_isStart = true;// 强行置为校正和可启动状态
                m_endToStart = true;// 强行置为停止
            }
        } else {
            HaloToast.showInfoDialog(OxyFromDevActivity.this,
                    this.getResources().getString(R.string.app_name), this
                            .getResources().getString(R.string.str_dev_nonable),
                    null);
        }

    }

    // 设备启动命令
    private void dstart() {

        if (mCheckHelper != null && mCheckHelper.isConnect()) {
            // Cleared before sending, so only a reply to this start counts.
            startSuccess = false;
            BluetoothThread.log(" 开始发送启动命令");
            sendMsg(DevSendHelper.getStartInfo());
            BluetoothThread.log(" 发送启动命令完成");

            // Waits up to 100 × 20 ms, two seconds, for the reader to see a 0x40 reply with 1 in
            // byte 3. The thread is held for the whole wait, so the button changes made here and
            // any handler posts take effect only after this method returns.
            int waitcount = 100;
            while (waitcount > 0) {
                OxyFromDevActivity.sleepe(20);
                if (!startSuccess) {
                    waitcount--;
                    continue;
                }
                btn_openDev.setText(getResources().getString(
                        R.string.str_dev_check_stop));
                btn_openDev.setBackgroundResource(R.drawable.btn_stop);
                txt_xiudaiya.setText("0");
                layout_XiuDaiYa.setVisibility(View.VISIBLE);
                layout_XueYa.setVisibility(View.GONE);
                m_isStart = false;
                break;
            }
            if (!startSuccess) {
                HaloToast.showInfoDialog(OxyFromDevActivity.this,
                        this.getResources().getString(R.string.app_name), this
                                .getResources().getString(
                                        R.string.str_dev_start_fail), null);
            }
            // Reset so that a late reply does not count toward the next start.
            startSuccess = false;

        } else {
            HaloToast.showInfoDialog(OxyFromDevActivity.this,
                    this.getResources().getString(R.string.app_name), this
                            .getResources().getString(R.string.str_dev_nonable),
                    null);
        }

    }

    // 设置开启白天状态
    private boolean setBaiBanTime() {
        // Reads the stored day start, end and value settings. The two times are converted with
        // DevWorkTimeSetExActivity.getTime using 0 as the second argument (setWanShangTime passes
        // 1), and the value with getValue.
        int s = ShareInfoManager.getSBaiTianValue(this);
        int s1 = ShareInfoManager.getEBaiTianValue(this);
        int c = ShareInfoManager.getIBaiTianValue(this);
        s = DevWorkTimeSetExActivity.getTime(s, 0);
        s1 = DevWorkTimeSetExActivity.getTime(s1, 0);
        c = DevWorkTimeSetExActivity.getValue(c);
        byte data[] = DevSendHelper.setOpenBaiTianTimeInfo(s, s1, c);
        boolean connectState = false;
        int connectCount = 5;
        int connectOutTimeCount = 50;
        int index = 0;
        // Same retry pattern as the handshake stages: up to five sends, each waiting for at most
        // 50 polls. m_isclose or a lost link ends a wait early, and the next attempt sends again.
        // Returns true on the first 0x22 reply and false after five unanswered sends.
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;
            sendMsg(data);
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data1 = datas.get(m);
                        if (null == data1 || (data1.length < 5)) {
                            continue;
                        }
                        if (index < data1.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data1);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data1);
                            if (crcResults[3] != data1[data1.length - 1]
                                    || crcResults[2] != data1[data1.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data1[2] == 0x31)// 电量命令
                            {
                                BluetoothThread.log("读取到电量数据", data1);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data1[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data1[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            }else if (data1[2] == 0x22) {
                                BluetoothThread.log("接收到设置白天时间完毕", data1);
                                connectState = true;
                            }
                        }
                    }
                    if (connectState)
                        break;
                } else
                    break;
            }
            if (connectState) {
                return connectState;
            }
        }
        return connectState;
    }


    // 设置设置开启白天状态
    private boolean sendBaiBan() {
        // Sends the stored day-mode flag. Returns true on the first 0x21 reply and false after
        // five unanswered sends.
        byte data[] = DevSendHelper
                .setOpenBaiTianInfo(ShareInfoManager.isOpenBaiTian(this));
        boolean connectState = false;
        int connectCount = 5;
        int connectOutTimeCount = 50;
        int index = 0;
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;
            sendMsg(data);
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data1 = datas.get(m);
                        if (null == data1 || (data1.length < 5)) {
                            continue;
                        }
                        if (index < data1.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data1);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data1);
                            if (crcResults[3] != data1[data1.length - 1]
                                    || crcResults[2] != data1[data1.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data1[2] == 0x31)// 电量命令
                            {
                                BluetoothThread.log("读取到电量数据", data1);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data1[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data1[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            } else if (data1[2] == 0x21) {
                                BluetoothThread.log("接收到设置白天模式完毕", data1);
                                connectState = true;
                            }

                        }
                    }
                    if (connectState)
                        break;
                } else
                    break;
            }
            if (connectState) {
                return connectState;
            }
        }
        return connectState;
    }


    /**
     * Sends the finish frame. The chain runs on the reader thread, so this loop receives the 0x2a
     * reply itself and returns true when it arrives.
     */
    private boolean setBianChengFinish() {
        byte data[] = DevSendHelper.getSetFinishInfo();
        boolean connectState = false;
        int connectCount = 5;
        int connectOutTimeCount = 50;
        int index = 0;
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;
            sendMsg(data);
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data1 = datas.get(m);
                        if (null == data1 || (data1.length < 5)) {
                            continue;
                        }
                        if (index < data1.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data1);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data1);
                            if (crcResults[3] != data1[data1.length - 1]
                                    || crcResults[2] != data1[data1.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data1[2] == 0x31)// 电量命令
                            {
                                BluetoothThread.log("读取到电量数据", data1);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data1[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data1[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            } else if (data1[2] == 0x2a) {
                                BluetoothThread.log("接收到设置结束完毕", data1);
                                connectState = true;
                            }
                        }
                    }
                    if (connectState)
                        break;
                } else
                    break;
            }
            if (connectState) {
                return connectState;
            }
        }
        return connectState;
    }

    // 设置开启晚上
    private boolean setWanShangTime() {
        // Night times are converted with getTime using 1 as the second argument. Returns true on
        // the first 0x24 reply and false after five unanswered sends.
        int ys = ShareInfoManager.getSWanShangValue(this);
        int ys1 = ShareInfoManager.getEWanShangValue(this);
        int yc = ShareInfoManager.getIWanShangValue(this);
        ys = DevWorkTimeSetExActivity.getTime(ys, 1);
        ys1 = DevWorkTimeSetExActivity.getTime(ys1, 1);
        yc = DevWorkTimeSetExActivity.getValue(yc);
        byte data[] = DevSendHelper.setWanShangTianTimeInfo(ys, ys1, yc);
        boolean connectState = false;
        int connectCount = 5;
        int connectOutTimeCount = 50;
        int index = 0;
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;

            sendMsg(data);
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data1 = datas.get(m);
                        if (null == data1 || (data1.length < 5)) {
                            continue;
                        }
                        if (index < data1.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data1);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data1);
                            if (crcResults[3] != data1[data1.length - 1]
                                    || crcResults[2] != data1[data1.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data1[2] == 0x31)// 电量命令
                            {
                                BluetoothThread.log("读取到电量数据", data1);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data1[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data1[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            } else if (data1[2] == 0x24) {
                                BluetoothThread.log("接收到设置晚上时间完毕", data1);
                                connectState = true;
                            }
                        }
                    }
                    if (connectState)
                        break;
                } else
                    break;
            }
            if (connectState) {
                return connectState;
            }
        }
        return connectState;
    }

    // 设置开启晚上
    private boolean sendWanShang() {
        // Sends the stored night-mode flag. Returns true on the first 0x23 reply and false after
        // five unanswered sends.
        byte data[] = DevSendHelper
                .setOpenWanShangInfo(ShareInfoManager.isOpenWanShang(this));
        boolean connectState = false;
        int connectCount = 5;
        int connectOutTimeCount = 50;
        int index = 0;
        for (int i = 0; i < connectCount; i++) {
            connectOutTimeCount = 50;

            sendMsg(data);
            while (true) {
                if (m_isclose)
                    break;

                if (null != mCheckHelper && mCheckHelper.isConnect()
                        && connectOutTimeCount > 0) {
                    connectOutTimeCount--;
                    sleepe(2);

                    byte[] bts = mCheckHelper.readMsg(false);// 读取数据
                    if (bts == null)
                        continue;
                    ArrayList<byte[]> datas = GetDataList(bts);
                    for (int m = 0; m < datas.size(); m++) {
                        byte[] data1 = datas.get(m);
                        if (null == data1 || (data1.length < 5)) {
                            continue;
                        }
                        if (index < data1.length - 2) {

                            BluetoothThread.log(" 数据监听线程读取到数据", data1);

                            // 分析应答数据
                            byte[] crcResults = DevSendHelper
                                    .getAnthorCrt(data1);
                            if (crcResults[3] != data1[data1.length - 1]
                                    || crcResults[2] != data1[data1.length - 2]) {
                                continue;
                            }
                            // 数据解析
                            if (data1[2] == 0x31)// 电量命令
                            {
                                BluetoothThread.log("读取到电量数据", data1);
                                // 电量命令
                                sendMsg(DevSendHelper.getDianLiangInfo());
                                BluetoothThread.m_dianliang = (data1[3] & 0xff);
                                BluetoothThread.m_isChongDianType = (data1[4] & 0xff);
                                Message msg = new Message();
                                msg.obj = "" + BluetoothThread.m_dianliang;
                                msg.what = -4;
                                mHandler.sendMessage(msg);
                            } else if (data1[2] == 0x23) {
                                BluetoothThread.log("接收到设置晚上模式完毕", data1);
                                connectState = true;
                            }
                        }
                    }
                    if (connectState)
                        break;
                } else
                    break;
            }
            if (connectState) {
                return connectState;
            }
        }
        return connectState;
    }

}
