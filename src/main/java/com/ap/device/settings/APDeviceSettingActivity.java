/*
 * Acts as the hub screen for one device. It shows the device's name and image, opens the time,
 * network, recording, alarm, security and media screens with the device in the "device" extra, and
 * sends reboot, factory-reset and info commands. A loop started in onCreate checks the phone's
 * Wi-Fi name every second and sets isApmode when it equals the device's access-point name; this
 * picks which network screen bar2 opens. Commands that wait for a reply put up a progress dialog
 * held in mDialog, and onAck or onSystemInf closes it on the UI thread and reports the result.
 * onResume takes the ack listener back from sub-screens, and onDestroy ends the loop and clears
 * both listeners.
 */
package com.ap.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.WifiApmodeSingleSetActivtiy;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.LooperExecutor;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;
import com.lannomex.widget.HeaderView;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.SysInfBean;
import ilnk.lib.define.CmdDefine;

public class APDeviceSettingActivity extends BaseActivity implements APListener.OnAckCallbakListener,
        APListener.OnSystemInfCallbackListener {

    HeaderView headerView;
    TextView text_name, text_device_info;
    LinearLayout bar1, bar2, bar3, bar4, bar5, bar6, bar7, bar8;
    MaterialDialog mDialog, mVersionDialog;
    APDevice mDevice;

    /**
     * True only between regFilter and onDestroy, so the receiver is unregistered only if it was
     * registered.
     */
    boolean isRegFilter;

    /**
     * Cleared when the info dialog opens and set when the user cancels that dialog with back.
     */
    boolean isCancelDialog;

    /**
     * Loop condition for the SSID poll. onDestroy clears it, and the loop then ends within about a
     * second.
     */
    boolean isGettingSSID = false;
    /**
     * Written by the polling thread and read by onClick. It stays false until a check finds a
     * match.
     */
    boolean isApmode = false;
    /**
     * Runs the SSID loop away from the main thread, where a one-second sleep would freeze the
     * screen.
     */
    LooperExecutor looperExecutor = new LooperExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        APListener.setOnAckCallbakListener(this);
        APListener.setOnSystemInfCallbackListener(this);
        setContentView(R.layout.ap_activity_device_settings);
        // Must be set before the task is queued, or the loop would exit on its first check.
        isGettingSSID = true;
        looperExecutor.requestStart();
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (isGettingSSID) {
                    String SSID = Utils.getCurrentWifiSSID(mContext);
                    // For id "ABCD123456XYZ" the phone must be joined to "MEYE_123456". A null
                    // SSID, as when no Wi-Fi is joined, leaves isApmode false.
                    if (SSID != null && SSID.equals("MEYE_" + getAPDeviceNumberID(mDevice.deviceId))) {
                        isApmode = true;
                    } else {
                        isApmode = false;
                    }
                    try {
                        // One check runs per second. An interrupt is only printed, and the loop
                        // keeps going.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after onDestroy clears isGettingSSID; it then stops the executor
                // that ran this loop.
                looperExecutor.requestStop();
            }
        });
    }

    /**
     * Returns the run of digits that starts at index 4 of deviceID. For example, "ABCD123456XYZ"
     * gives "123456". The scan stops at the first non-digit or at the end, so the id must be at
     * least 4 characters long.
     */
    public String getAPDeviceNumberID(String deviceID) {
        int first = 4;
        for (int i = 0; i < deviceID.length(); i++) {
            // i counts from index 4, and the first index that is past the end or holds a non-digit
            // becomes the end of the result. For "ABCD12", i = 2 reaches index 6, which equals the
            // length, so first = 6 and the result is "12". A non-digit at index 4 gives "".
            if (first + i >= deviceID.length() || deviceID.charAt(first + i) < '0' || deviceID.charAt(first + i) > '9') {
                first = first + i;
                break;
            }
        }
        return deviceID.substring(4, first);
    }

    @Override
    protected void initView() {
        text_name = (TextView) findViewById(R.id.text_name);
        text_device_info = (TextView) findViewById(R.id.text_device_info);
        // Tapping the info text asks the device for its system information.
        text_device_info.setOnClickListener(this);
        headerView = (HeaderView) findViewById(R.id.headerView);
        bar1 = (LinearLayout) findViewById(R.id.bar1);
        bar2 = (LinearLayout) findViewById(R.id.bar2);
        bar3 = (LinearLayout) findViewById(R.id.bar3);
        bar4 = (LinearLayout) findViewById(R.id.bar4);
        bar5 = (LinearLayout) findViewById(R.id.bar5);
        bar6 = (LinearLayout) findViewById(R.id.bar6);
        bar7 = (LinearLayout) findViewById(R.id.bar7);
        bar8 = (LinearLayout) findViewById(R.id.bar8);
        // The header image and name come from the device passed in the intent.
        headerView.updateImage(mDevice.deviceId);
        text_name.setText(mDevice.deviceName);
        bar1.setOnClickListener(this);
        bar2.setOnClickListener(this);
        bar3.setOnClickListener(this);
        bar4.setOnClickListener(this);
        bar5.setOnClickListener(this);
        bar6.setOnClickListener(this);
        bar7.setOnClickListener(this);
        bar8.setOnClickListener(this);
    }

    /**
     * Receiver with an empty onReceive, registered only through regFilter.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Registers mReceiver and sets isRegFilter so onDestroy knows to unregister it.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        mContext.registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_device_info:
                // While a progress dialog is open, further taps on the info text are ignored.
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                }
                isCancelDialog  = false;
                mDialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.loading)
                        .content(R.string.wait)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .show();
                // Back can cancel the dialog, but a touch outside it cannot.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isCancelDialog = true;
                    }
                });
                // The reply arrives in onSystemInf, which closes this dialog.
                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_INF_GET, null);
                break;
            case R.id.bar1:
                Intent timeSet = new Intent(mContext, APTimeSetActivity.class);
                timeSet.putExtra("device", mDevice);
                mContext.startActivity(timeSet);
                break;
            case R.id.bar2:
                // isApmode comes from the polling loop and can be up to a second old. In
                // access-point mode the direct Wi-Fi setup screen opens; otherwise the normal
                // network screen opens.
                if (isApmode) {
                    Intent apmodeSetWifi = new Intent(mContext, WifiApmodeSingleSetActivtiy.class);
                    apmodeSetWifi.putExtra("device", mDevice);
                    mContext.startActivity(apmodeSetWifi);
                } else {
                    Intent wifiSet = new Intent(mContext, APNetSetActivity.class);
                    wifiSet.putExtra("device", mDevice);
                    mContext.startActivity(wifiSet);
                }
                break;
            case R.id.bar3:
                Intent sdSet = new Intent(mContext, APRecordSetActivity.class);
                sdSet.putExtra("device", mDevice);
                mContext.startActivity(sdSet);
                break;
            case R.id.bar4:
                new MaterialDialog.Builder(this)
                        .limitIconToDefaultSize()
                        .title(R.string.restart_device)
                        .content(R.string.sure_to_restart)
                        .positiveText(R.string.sure)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The progress dialog replaces mDialog so onAck can close it when
                                // the reboot ack arrives.
                                mDialog = new MaterialDialog.Builder(mContext)
                                        .title(R.string.loading)
                                        .content(R.string.wait)
                                        .progress(true, 0)
                                        .progressIndeterminateStyle(false)
                                        .show();
                                mDialog.setCanceledOnTouchOutside(false);
                                // Cancelling only closes the dialog. A later ack is still reported
                                // and can still finish the screen.
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                });
                                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_REBOOT, null);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        })
                        .show();
                break;
            case R.id.bar5:
                new MaterialDialog.Builder(this)
                        .limitIconToDefaultSize()
                        .title(R.string.restore_factory_setting)
                        .content(R.string.sure_to_restore_device)
                        .positiveText(R.string.sure)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // As with reboot, this dialog waits for the reset ack, which onAck
                                // handles.
                                mDialog = new MaterialDialog.Builder(mContext)
                                        .title(R.string.loading)
                                        .content(R.string.wait)
                                        .progress(true, 0)
                                        .progressIndeterminateStyle(false)
                                        .show();
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                });
                                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_DEFAULTSETTING_RECOVERY, null);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        })
                        .show();
                break;
            case R.id.bar6:
                Intent alarmSet = new Intent(mContext, APAlarmSetActivity.class);
                alarmSet.putExtra("device", mDevice);
                mContext.startActivity(alarmSet);
                break;
            case R.id.bar7:
                Intent securitySet = new Intent(mContext, APSecuritySetActivity.class);
                securitySet.putExtra("device", mDevice);
                mContext.startActivity(securitySet);
                break;
            case R.id.bar8:
                Intent mediaSet = new Intent(mContext, APMediaSetActivity.class);
                mediaSet.putExtra("device", mDevice);
                mContext.startActivity(mediaSet);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the sub-screens set their own ack listener; restart and reset answers come back here
        APListener.setOnAckCallbakListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the SSID polling loop
        isGettingSSID = false;
        // later replies must not reach the closed screen
        APListener.setOnAckCallbakListener(null);
        APListener.setOnSystemInfCallbackListener(null);
        // Guarded because unregistering a receiver that was never registered throws.
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onAck(String did, int gwChannel, final int CmdType, final int cmdRet) {
        // The dialog and toast are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only reboot, factory-reset and status acks are handled here, and every other ack
                // is ignored.
                if (CmdType == CmdDefine.CMD_SYSTEM_DEFAULTSETTING_RECOVERY || CmdType == CmdDefine.CMD_SYSTEM_REBOOT || CmdType == CmdDefine.CMD_SYSTEM_STATUS_GET) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        // Cleared after dismissing so a later reply does not dismiss it again and
                        // the guard on the info tap sees no open dialog.
                        mDialog = null;
                    }
                    if (cmdRet == 0) {
                        T.showShort(mContext, R.string.operator_success);
                        // A successful command closes this settings screen, while a failure leaves
                        // it open.
                        finish();
                    } else {
                        T.showShort(mContext, R.string.operator_error);
                    }
                }
            }
        });
    }

    @Override
    public void onSystemInf(String did, final SysInfBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog from the info tap is replaced by a prompt showing the
                // device's information text.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // Every button callback on this prompt is empty, so any button only closes it.
                new MaterialDialog.Builder(mContext)
                        .limitIconToDefaultSize()
                        .title(R.string.prompt)
                        .content(bean.getContent())
                        .positiveText(R.string.sure)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        })
                        .show();
            }
        });
    }
}
