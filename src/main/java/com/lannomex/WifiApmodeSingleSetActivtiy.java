/*
 * Sends a chosen Wi-Fi network name and password to a device, then waits until the device
 * reappears on the new network. There are two paths. When no APDevice extra is given, the settings
 * go over UDP port 25143 to the AP device's IP. A reply with result 0 starts a thread that polls
 * friend status and local search until mReceiver sees the contact online. When an APDevice is
 * given, a Wi-Fi command goes through IlnkApi, and reconnectRunnable retries the connection until
 * an auth-status broadcast arrives. A 60-second countdown runs beside both paths, and volatile
 * flags shared with the worker threads stop every loop.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.UDPHander;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.LooperExecutor;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;
import com.lannomex.widget.ChooseEditView;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.CmdDefine;
import ilnk.lib.define.IlnkConstant;

import java.util.List;

public class WifiApmodeSingleSetActivtiy extends BaseActivity{

    ChooseEditView edit_ssid;
    EditText edit_pwd;
    TextView text_button_next;
    Contact mContact;
    APDevice mDevice;

    MaterialDialog mDialog;
    /**
     * Guards unregisterReceiver in onDestroy so it is only called after regFilter has registered
     * mReceiver.
     */
    boolean isRegFilter = false;

    /**
     * looperExecutor runs the SSID scan loop from onResume and looperTimeout runs the countdown;
     * both are started in onCreate and stopped in onDestroy.
     */
    LooperExecutor looperExecutor = new LooperExecutor();
    LooperExecutor looperTimeout = new LooperExecutor();
    /**
     * Worker threads post through this main-looper handler whenever they touch the dialog.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True while the status-polling thread runs after the UDP reply; the first success branch that
     * sees it clears it, so later broadcasts for the same contact do nothing.
     */
    volatile boolean isOnlineThreadRun = false;
    volatile boolean isGettingSSID = false;
    volatile boolean isTimeoutRun = false;
    /**
     * Set in onDestroy so reconnectRunnable stops rescheduling itself.
     */
    volatile boolean isFinish = false;

    /**
     * Handles three actions; the first two are only registered when a contact was passed in, and
     * the third only acts when a device was passed in.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE"))
            {
                String contactId = intent.getStringExtra("contactId");
                // Acts only after the device has acknowledged the UDP settings, because only
                // myhandler sets isOnlineThreadRun.
                if(contactId.equals(mContact.contactId) && isOnlineThreadRun)
                {
                    isOnlineThreadRun = false;
                    // The UDP listener is stopped and killed before leaving so port 25143 is not
                    // left open.
                    UDPHander.getInstance(mContext).StopListen();
                    UDPHander.getInstance(mContext).kill();

                    mDialog.dismiss();
                    Intent intent_success = new Intent(mContext, SetWifiSuccessActivity.class);
                    intent_success.putExtra("contact", mContact);
                    mContext.startActivity(intent_success);

                    finish();
                }
            }
            else if(intent.getAction().equals("com.SUNLUXY.GET_FRIENDS_STATE"))
            {
                String contacts[] = intent.getStringArrayExtra("contacts");
                int status[] = intent.getIntArrayExtra("status");
                int types[] = intent.getIntArrayExtra("types");
                if(contacts != null && status != null && types != null)
                {
                    // i walks alongside contacts so status[i] and types[i] are read for the same
                    // entry.
                    int i=0;
                    for(String contact: contacts)
                    {
                        if(contact.equals(mContact.contactId) && status[i] == 1)
                        {
                            // Clearing isTimeoutRun ends the countdown loop on its next check,
                            // even when the success branch below is skipped.
                            isTimeoutRun = false;
                            if(mDialog != null) {
                                mDialog.dismiss();
                            }
                            int type = types[i];
                            if(isOnlineThreadRun)
                            {
                                isOnlineThreadRun = false;
                                UDPHander.getInstance(mContext).StopListen();
                                UDPHander.getInstance(mContext).kill();

                                // Before leaving, stored device IP flags are cleared and a fresh
                                // local search is started.
                                FList.getInstance().clearDeviceIpFlag();
                                FList.getInstance().searchLocalDevice();

                                Intent intent_success = new Intent(mContext, SetWifiSuccessActivity.class);
                                intent_success.putExtra("contact", mContact);
                                mContext.startActivity(intent_success);

                                finish();
                            }
                            // Stops at the first entry for this contact that reports status 1.
                            break;
                        }
                        i++;
                    }
                }
            }
            else if(intent.getAction().equals("com.SUNLUXY.refresh.apcontants")){
                String did = intent.getStringExtra("did");
                int  status = intent.getIntExtra("status", -1);
                Log.e("my", did + ":" + status);
                // Device path: only broadcasts for this device's id are considered.
                if(mDevice!=null&&did!=null&&did.equals(mDevice.deviceId)){
                    // Auth success and auth failure are handled alike: the device is inserted into
                    // APList and the screen closes. The dialog check with mDialog set to null lets
                    // this run once per setup.
                    if(status==IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS){
                        if(mDialog!=null&&mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog=null;
                            APList.getInstance().insert(mDevice);
                            finish();
                        }
                    }else if(status==IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED){
                        if(mDialog!=null&&mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog=null;
                            APList.getInstance().insert(mDevice);
                            finish();
                        }
                    }
                }

            }
        }
    };
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDevice being null selects the UDP path in onClick; otherwise the IlnkApi path is used.
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        mDevice= (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_wifi_apmode_single_set);
        // mContext must be set before regFilter, which registers the receiver through it.
        mContext = this;
        looperExecutor.requestStart();
        looperTimeout.requestStart();
        regFilter();
    }

    public void regFilter() {
        IntentFilter it = new IntentFilter();
        if (mContact != null) {
            it.addAction("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE");
            it.addAction("com.SUNLUXY.GET_FRIENDS_STATE");
        }
        it.addAction("com.SUNLUXY.refresh.apcontants");
        // From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, it, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, it);
        }
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.text_button_next:
                String wifiPwd = edit_pwd.getText().toString();
                String wifiSSID = edit_ssid.getEditView().getText().toString();

                // An empty name or WifiManager's "<unknown ssid>" placeholder is rejected before
                // anything is sent.
                if(wifiSSID == null || wifiSSID.equals("")) {
                    T.showShort(mContext, R.string.please_choose_wireless);
                    return;
                } else if(wifiSSID.equals("<unknown ssid>"))
                {
                    T.showShort(mContext, R.string.please_choose_wireless);
                    return;
                }

                // The dialog cannot be dismissed by the user; only the receiver, the success paths
                // or the countdown close it.
                mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0).progressIndeterminateStyle(false).show();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                // The countdown starts before either send, so a silent device still ends with the
                // failure prompt.
                startTimeoutThread();
                if(mDevice==null){
                    // Send the Wi-Fi settings to the device over UDP while in AP mode
                    int authType = wifiPwd.equals("") ? 0 : 2;
                    // The payload is built from the contact id, SSID, password and authType; for
                    // example, an empty password gives authType 0.
                    final byte[] data = Utils.getApSendWifi(mContact.contactId, wifiSSID, wifiPwd, authType);
                    // The listener is bound first, and the send happens only in onSuccess, so the
                    // device's reply on the same port can be caught and routed to myhandler.
                    UDPHander.getInstance(mContext).startListener(25143, new UDPHander.OnListenerPortListener() {
                        @Override
                        public void onSuccess() {
                            // Send errors are swallowed, so a failed send ends with the
                            // countdown's failure prompt.
                            try {
                                UDPHander.getInstance(mContext).setHandler(myhandler);
                                UDPHander.getInstance(mContext).send(data, 25143, Utils.getAPDeviceIp(mContext),  mContact.contactId);
                            }catch (Exception e)
                            {

                            }

                        }
                    });
                }else {
                    // Requests DHCP with all static addresses zeroed, mode 0 and channel 11.
                    // authtype is 0 for an open network and 4 when a password is given.
                    NetWifiBean netWifiBean = new NetWifiBean();
                    netWifiBean.setSsid(wifiSSID);
                    netWifiBean.setAuthtype(wifiPwd.equals("")?0:4);
                    netWifiBean.setChannel(11);
                    netWifiBean.setMode(0);
                    netWifiBean.setEnable(1);
                    netWifiBean.setPsk(wifiPwd);
                    netWifiBean.setDhcp(1);
                    netWifiBean.setIp("0.0.0.0");
                    netWifiBean.setMask("0.0.0.0");
                    netWifiBean.setGw("0.0.0.0");
                    netWifiBean.setDns1("0.0.0.0");
                    netWifiBean.setDns2("0.0.0.0");
                    IlnkApi.CmdExcute(mDevice.deviceId,0xff,CmdDefine.CMD_NET_WIFISETTING_SET,netWifiBean);
                    Log.e("my", "send wifi command");
                    // The first reconnect runs 5 s after the command; it then repeats itself every
                    // 5 s.
                    new Handler().postDelayed(reconnectRunnable,5000);
                }


                break;
        }
    }

    /**
     * While the progress dialog shows, tears down and recreates the P2P connection with the stored
     * user and password every 5 s. The auth-status broadcast stops it by dismissing mDialog and
     * setting it to null.
     */
    Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if(mDialog!=null&&mDialog.isShowing()) {
                // The old connection is destroyed first so ConnCreate opens a new session instead
                // of reusing the old one.
                IlnkApi.ConnDestory(mDevice.deviceId);
                P2pNodeExt mselfInf = new P2pNodeExt();
                mselfInf.setsID(mDevice.deviceId);
                mselfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
                mselfInf.setsUsr(mDevice.deviceUser);
                mselfInf.setsPwd(mDevice.devicePwd);
                IlnkApi.ConnCreate(mselfInf,null);
                // Without this check the retry would keep posting itself after the activity is
                // destroyed, for as long as the dialog still reports showing.
                if(!isFinish){
                    new Handler().postDelayed(this,5000);
                }
            }


        }
    };
    /**
     * Counts down once per second. The value is decremented before the check, so the dialog first
     * shows 59, and the 60th pass reaches 0 and fails the setup, unless isTimeoutRun is cleared
     * first.
     */
    public void startTimeoutThread()
    {
        isTimeoutRun = true;
        looperTimeout.execute(new Runnable() {
            @Override
            public void run() {
                int timeInterval = 60;
                while (isTimeoutRun)
                {
                    timeInterval--;
                    if(timeInterval <= 0)
                    {
                        // On expiry both loops are stopped and UDP is shut down on this worker
                        // thread; the dialog swap then runs on the main thread.
                        isTimeoutRun = false;
                        isOnlineThreadRun = false;
                        UDPHander.getInstance(mContext).StopListen();
                        UDPHander.getInstance(mContext).kill();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                mDialog.dismiss();
                                mDialog = new MaterialDialog.Builder(mContext)
                                        .title(R.string.prompt)
                                        .content(R.string.ap_set_wifi_failed_prompt)
                                        .positiveText(R.string.sure)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                            }
                                        })
                                        .build();
                                mDialog.show();
                            }
                        });
                    }
                    else
                    {
                        if(mDialog!=null) {
                            if (mDialog.isShowing()) {
                                // The count is copied into a final local so the posted Runnable
                                // can capture it.
                                final int showTime = timeInterval;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The check is repeated because the receiver may set
                                        // mDialog to null before this post runs.
                                        if(mDialog != null) {
                                            mDialog.setContent(showTime + "");
                                        }
                                    }
                                });

                            }
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {

        // Binds the SSID chooser, password field and next button; taps on the button arrive in
        // onClick.
        edit_ssid = ((ChooseEditView)findViewById(R.id.chooseEditView));
        edit_ssid.getEditView().setHint(R.string.choose_wifi);
        edit_pwd = ((EditText)findViewById(R.id.edit_pwd));
        text_button_next = ((TextView)findViewById(R.id.text_button_next));
        text_button_next.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan loop runs only while the screen is visible; onPause clears the flag, and the
        // loop exits after its current 2-second sleep.
        isGettingSSID = true;
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                while (isGettingSSID)
                {
                    if(!wifiManager.isWifiEnabled())
                    {
                        // Wi-Fi is switched on if it is off, so that scan results can be read on
                        // later passes.
                        wifiManager.setWifiEnabled(true);
                    }
                    List<ScanResult> datas = wifiManager.getScanResults();
                    // Every 2 s a fresh SSID array is built and the drop-down listener is
                    // reinstalled, so the popup always shows the latest scan.
                    final String strDatas[] = new String[datas.size()];
                    for(int i=0; i<datas.size(); i++)
                    {
                        strDatas[i] = datas.get(i).SSID;
                    }
                    edit_ssid.setOnChooseEditDropClickListener(new ChooseEditView.OnChooseEditDropClickListener() {
                        @Override
                        public void onDropClick() {
                            edit_ssid.showPortPopwindow(strDatas, false);
                        }

                        @Override
                        public void onItemClick(String data, int position, int total) {
                            // Choosing an entry only fills the SSID field; nothing is sent until
                            // the next button is pressed.
                            edit_ssid.getEditView().setText(data);
                        }
                    });

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the scan loop stops here; the countdown and polling threads keep running until
        // onDestroy.
        isGettingSSID = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The executors are asked to stop, and the flags below make their loops, the poll thread
        // and reconnectRunnable exit on their next check.
        looperExecutor.requestStop();
        looperTimeout.requestStop();
        if(isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        isFinish = true;
        isTimeoutRun = false;
        isOnlineThreadRun = false;
        isGettingSSID = false;
    }
    /**
     * UDPHander delivers replies here once it is set in onSuccess. Each message bundle carries
     * "result" and "deviceId", and only result 0 for this contact counts as accepted.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int result_value = b.getInt("result");
            String deviceId = b.getString("deviceId");
            if(deviceId.equals(mContact.contactId) && result_value == 0)
            {
                // Stops a repeated acknowledgement from starting a second polling thread.
                if (!isOnlineThreadRun) {
                    isOnlineThreadRun = true;
                    // Poll the device status until it shows up online
                    new Thread() {
                        @Override
                        public void run() {

                            try {
                                // Waits 5 s, then closes UDP and polls every 5 s. Results come
                                // back as GET_FRIENDS_STATE or local-device broadcasts, and
                                // mReceiver clears isOnlineThreadRun to end this loop.
                                Thread.sleep(5000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            UDPHander.getInstance(mContext).StopListen();
                            UDPHander.getInstance(mContext).kill();

                            while (isOnlineThreadRun) {
                                P2PHandler.getInstance().getFriendStatus(new String[]{mContact.contactId});
                                FList.getInstance().searchLocalDevice();
                                Log.e("TT", "get status....");
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    };
}
