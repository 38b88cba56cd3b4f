/*
 * Shows the device id and, when "next" is tapped, scans for the device's AP-mode Wi-Fi network
 * under a progress dialog. When the network is found, it enables that network, inserts the device
 * into APList and, after two seconds, closes the dialog and finishes. Cancelling the dialog or
 * destroying the activity stops the scan.
 */
package com.ap;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.APModeWifiManager;
import com.lannomex.sunluxy.R;

public class APSetWifiActivity extends BaseActivity {
    TextView text_button_next;
    EditText edit_id;
    APDevice mDevice;
    MaterialDialog mDialog;
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_set_wifi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_button_next:
                mDialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.loading)
                        .content(R.string.wait)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .show();
                mDialog.setCanceledOnTouchOutside(false);
                // Cancelling the wait dialog by back press stops the AP-mode scan.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        APModeWifiManager.getInstance(mContext).stopScanAPMode();
                    }
                });

                APModeWifiManager.getInstance(mContext).startScanAPMode(mDevice.deviceId, new APModeWifiManager.APModeScanListener() {
                    @Override
                    public void onScaned(String ssid, int networkId) {
                        Log.e("my", "onScaned:" + ssid);
                        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                        // With true as the second argument, Android tries to connect to this
                        // network and disables the other configured ones.
                        wm.enableNetwork(networkId, true);

                        APList.getInstance().insert(mDevice);

                        // Waits 2000 ms before closing; onDestroy removes this pending callback,
                        // so it does not run after the activity is gone.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                finish();
                            }
                        }, 2000);
                    }
                });
                break;
        }
    }

    @Override
    protected void initView() {
        edit_id = (EditText) findViewById(R.id.edit_id);
        text_button_next = (TextView) findViewById(R.id.text_button_next);
        edit_id.setText(mDevice.deviceId);
        // Routes the button to this activity's onClick, where its id selects the scan branch.
        text_button_next.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and drops any pending delayed finish before dismissing a dialog that is
        // still showing.
        APModeWifiManager.getInstance(mContext).stopScanAPMode();
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
