/*
 * Collects the Wi-Fi network and password for a device's access-point setup and passes them on to
 * WifiApmodeSetActivity2, along with any device and contact extras it received. While the screen
 * is in the foreground, a loop on the LooperExecutor reads the current SSID once a second and
 * posts it to the main thread for display. onPause ends the loop and onDestroy stops the executor.
 * The network name comes only from this polling, not from user input, so the Next button uses the
 * last SSID that was read.
 */
package com.lannomex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.LooperExecutor;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

public class WifiApmodeSetActivity extends BaseActivity {

    EditText edit_pwd;
    ImageView image_show_pwd;
    Contact mContact;
    APDevice mDevice;
    TextView text_ssid, text_button_next;
    /**
     * Started in onCreate and stopped in onDestroy; each onResume gives it one polling task.
     */
    LooperExecutor looperExecutor = new LooperExecutor();
    /**
     * Bound to the main looper so the polling thread can hand text_ssid updates to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_wifi_apmode_set);
        mContext = this;
        looperExecutor.requestStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_button_next:
                String ssid = wifiSSID;
                String pwd = edit_pwd.getText().toString();
                // A null or empty SSID, or the "<unknown ssid>" value, blocks moving on and shows
                // the same prompt to choose a network.
                if (ssid == null || ssid.equals("")) {
                    T.showShort(mContext, R.string.please_choose_wireless);
                } else {
                    if (ssid.equals("<unknown ssid>")) {
                        T.showShort(mContext, R.string.please_choose_wireless);
                    } else {
                        Intent intent = new Intent(mContext, WifiApmodeSetActivity2.class);
                        intent.putExtra("wifiSSID", ssid);
                        intent.putExtra("wifiPwd", pwd);
                        // wifiType is 0 for an empty password and 2 otherwise; for example, the
                        // password "abc" gives 2.
                        intent.putExtra("wifiType", pwd.equals("") ? 0 : 2);
                        if (mDevice != null) {
                            intent.putExtra("device", mDevice);
                        }
                        if (mContact != null) {
                            intent.putExtra("contact", mContact);
                        }
                        mContext.startActivity(intent);
                        // finish() removes this screen, so pressing Back on the next screen does
                        // not return here.
                        finish();
                    }
                }
                break;
            case R.id.image_show_pwd://显示与不显示密码
                if (isShowPwd) {
                    isShowPwd = false;
                    image_show_pwd.setImageResource(R.drawable.ic_unshow_pwd);
                    edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isShowPwd = true;
                    image_show_pwd.setImageResource(R.drawable.ic_show_pwd);
                    edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    @Override
    protected void initView() {
        text_ssid = (TextView) findViewById(R.id.text_ssid);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        text_button_next = (TextView) findViewById(R.id.text_button_next);
        text_button_next.setOnClickListener(this);
        image_show_pwd = (ImageView) findViewById(R.id.image_show_pwd);
        image_show_pwd.setOnClickListener(this);
    }

    /**
     * This flag is volatile so that the polling thread sees the false written by onPause on the
     * main thread and leaves its loop.
     */
    volatile boolean isGettingSSID = false;
    /**
     * Written by the polling thread and read on the main thread, both by the posted display update
     * and by the Next click.
     */
    String wifiSSID = "";
    boolean isShowPwd = false;

    @Override
    protected void onResume() {
        super.onResume();
        isGettingSSID = true;
        // Poll the current Wi-Fi SSID once a second while the screen is visible
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (isGettingSSID) {
                    wifiSSID = Utils.getCurrentWifiSSID(mContext);
                    // A null result leaves the shown name unchanged, but wifiSSID still becomes
                    // null, and onClick treats that like an empty name.
                    if (wifiSSID != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                text_ssid.setText(wifiSSID);
                            }
                        });
                    }
                    try {
                        // The flag is checked only between sleeps, so the loop can keep running
                        // for up to about a second after onPause.
                        Thread.sleep(1000);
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
        isGettingSSID = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        looperExecutor.requestStop();
    }
}
