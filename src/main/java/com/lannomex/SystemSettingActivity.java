/*
 * Shows three alarm switches, for vibration, sound and push notification, and stores each as a
 * boolean preference through SPManager. initView loads the stored values into the switches and
 * makes this activity their click listener. Each click then flips the stored value and the switch
 * together.
 */
package com.lannomex;

import android.os.Bundle;
import android.view.View;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.SPManager;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.SwitchView;

public class SystemSettingActivity extends BaseActivity {

    /**
     * These are assigned in initView and used in onClick, so clicks rely on initView having run
     * first.
     */
    SwitchView switchView1, switchView2, switchView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
    }

    @Override
    public void onClick(View v) {
        // Each case reads the stored flag, shows its negation on the switch and stores that
        // negation, so the preference stays the source of truth. For example, with vibration
        // stored as true, a click turns switchView1 off and stores false.
        switch (v.getId()) {
            case R.id.switchView1://开关震动
                if (SPManager.getInstance().getIsAlarmVibrate(mContext)) {
                    switchView1.toggle(false);
                    SPManager.getInstance().putIsAlarmVibrate(mContext, false);
                } else {
                    switchView1.toggle(true);
                    SPManager.getInstance().putIsAlarmVibrate(mContext, true);
                }
                break;
            case R.id.switchView2://开关声音
                if (SPManager.getInstance().getIsAlarmSound(mContext)) {
                    switchView2.toggle(false);
                    SPManager.getInstance().putIsAlarmSound(mContext, false);
                } else {
                    switchView2.toggle(true);
                    SPManager.getInstance().putIsAlarmSound(mContext, true);
                }
                break;
            case R.id.switchView3://开关推送
                if (SPManager.getInstance().getIsAlarmPushNotification(mContext)) {
                    switchView3.toggle(false);
                    SPManager.getInstance().putIsAlarmPushNotification(mContext, false);
                } else {
                    switchView3.toggle(true);
                    SPManager.getInstance().putIsAlarmPushNotification(mContext, true);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        switchView1 = (SwitchView) findViewById(R.id.switchView1);
        switchView2 = (SwitchView) findViewById(R.id.switchView2);
        switchView3 = (SwitchView) findViewById(R.id.switchView3);
        // The switches are set from the stored preferences before their listeners are attached, so
        // the first click starts from the saved state.
        switchView1.toggle(SPManager.getInstance().getIsAlarmVibrate(mContext));
        switchView2.toggle(SPManager.getInstance().getIsAlarmSound(mContext));
        switchView3.toggle(SPManager.getInstance().getIsAlarmPushNotification(mContext));
        switchView1.setOnClickListener(this);
        switchView2.setOnClickListener(this);
        switchView3.setOnClickListener(this);
    }
}
