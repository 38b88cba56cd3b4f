/*
 * Lets the user set a password for the Wi-Fi access point of a device passed in through the
 * intent, sends the full Wi-Fi configuration as one command, and waits for the device's reply.
 * Registering as the acknowledgement listener in onCreate and clearing it in onDestroy ties
 * replies to this screen's lifetime. A click builds the settings and shows a progress dialog.
 * onAck, run on the UI thread, closes that dialog and finishes on success or stays open on
 * failure.
 */
package com.ap.device.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.define.CmdDefine;

/**
 * 设置AP设备WiFi密码
 */
public class APSetWiFiPasswordActivity extends BaseActivity implements APListener.OnAckCallbakListener {

    TextView text_button_next;
    EditText edit_pwd;
    TextView text_ssid;

    /**
     * Read from the intent extra "device" in onCreate; its deviceId addresses the command and
     * yields the SSID digits.
     */
    APDevice mDevice;
    /**
     * Set while a Wi-Fi command is pending; onAck dismisses it and nulls it so a second reply does
     * not dismiss it again.
     */
    MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_set_ap_wifi_password);

        // Registered before any click can send a command, so the acknowledgement for that command
        // reaches onAck.
        APListener.setOnAckCallbakListener(this);
    }

    @Override
    protected void initView() {
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        text_ssid = (TextView) findViewById(R.id.text_ssid);
        // Same value that onClick writes as the SSID, so the label shows the network name the
        // device will be given.
        text_ssid.setText("MEYE_"+getAPDeviceNumberID(mDevice.deviceId));

        text_button_next = (TextView) findViewById(R.id.text_button_next);
        text_button_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_button_next:
                String psk = edit_pwd.getText().toString();

                //显示进度条
                mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait)
                        .progress(true, 0).progressIndeterminateStyle(false).show();

                // Outside touches do not close the dialog; it is meant to stay until onAck handles
                // the reply.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("my", "onDismiss");
                    }
                });

                NetWifiBean wifiBean = new NetWifiBean();
                // An empty field leaves psk unset and, below, selects auth type 0 instead of 4.
                if (!psk.equals("")) {
                    wifiBean.setPsk(psk);
                }
                wifiBean.setEnable(1);
                wifiBean.setWifiStatus(1);
                wifiBean.setChannel(0);
                wifiBean.setDhcp(0);
                wifiBean.setSsid("MEYE_"+getAPDeviceNumberID(mDevice.deviceId));
                wifiBean.setIp("192.168.168.1");
                wifiBean.setMask("255.255.255.0");
                wifiBean.setGw("192.168.168.1");
                if (psk.equals("")) {
                    wifiBean.setAuthtype(0);
                } else {
                    wifiBean.setAuthtype(4);
                }
                wifiBean.setMode(2);
                wifiBean.setDns1("192.168.168.1");
                wifiBean.setDns2("192.168.168.1");

                // Returns without a result; the outcome arrives later through onAck, which matches
                // on this same command type.
                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, wifiBean);

                break;
            default:
                break;
        }
    }

    /**
     * 获取WIFI数字ID
     * @param deviceID 完整ID
     * @return 第4位起的连续数字部分
     */
    public String getAPDeviceNumberID(String deviceID) {
        // Scans from index 4 until the first non-digit or the end of the ID. For "ABCD123456XYZ"
        // it stops at i=6, so Index=10 and the result is "123456". For "ABCD1234" it reaches the
        // end at i=4, giving "1234". An ID shorter than four characters makes substring throw.
        int Index = 4;
        for (int i=0;i<deviceID.length();i++){
            if (Index+i<deviceID.length() && deviceID.charAt(Index+i)>=48 && deviceID.charAt(Index+i)<=57){
                continue;
            }else {
                Index += i;
                break;
            }
        }
        return deviceID.substring(4, Index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // later replies must not reach the closed screen
        APListener.setOnAckCallbakListener(null);
    }

    @Override
    public void onAck(final String did, final int gwChannel, final int CmdType, final int cmdRet) {

        //在UI线程中处理应答
        runOnUiThread(new Runnable() {
            public void run() {
                // Replies for other command types are ignored and leave the dialog showing.
                if (CmdType == CmdDefine.CMD_NET_WIFISETTING_SET) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Zero closes the screen; any other value shows an error and keeps the screen
                    // so the user can send again.
                    if (cmdRet == 0) {
                        T.showShort(mContext, R.string.operator_success);
                        finish();
                    } else {
                        T.showShort(mContext, R.string.operator_error);
                    }
                }
            }
        });
    }
}
