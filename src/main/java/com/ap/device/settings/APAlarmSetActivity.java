/*
 * Shows and edits one device's alarm switch, alarm-push switch, motion-detection switch and motion
 * sensitivity. onCreate registers this screen for ack, policy and motion replies, then asks the
 * device for both settings. onSysOprPolicy and onAlarmMotion store the returned beans and redraw
 * the views on the main thread. A tap changes one field in a stored bean, swaps the check image
 * for a spinner and sends the whole bean back. onAck then reads the settings again, one second
 * later when the write succeeded and at once when it failed, so the switches are redrawn from the
 * device's reply rather than from the tap.
 */
package com.ap.device.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannomex.adapter.DateNumericAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.lib.wheel.WheelView;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.AlarmMotionBean;
import ilnk.lib.bean.SysOprBean;
import ilnk.lib.define.CmdDefine;

public class APAlarmSetActivity extends BaseActivity implements APListener.OnSysOprPolicyCallbackListener,
        APListener.OnAlarmMotionCallbackListener, APListener.OnAckCallbakListener {

    APDevice mDevice;
    int mAlarmState = 0;
    RelativeLayout change_alarm,change_alarm_push,change_motion,sensitivity_apply;
    ProgressBar progressBar_alarm,progressBar_alarm_push,progressBar_motion,md_sensitivity_progress;
    ImageView alarm_img,alarm_push_img,motion_img;
    LinearLayout md_sensitivity_bottom;
    RelativeLayout md_sensitivity_top;
    WheelView wheel_sensitivity;
    /**
     * Null until the first motion reply arrives, and the motion switch ignores taps until then.
     * This same object is edited and sent back on each change.
     */
    AlarmMotionBean mAlarmMotionBean;
    /**
     * Holds both the alarm flag and the push flag. One write sends both, so a tap on either switch
     * also sends the other switch's current value.
     */
    SysOprBean mSysOprBean = null;
    /**
     * Bound to the main looper so posted work can touch views. It also runs the one-second delayed
     * re-reads in onAck.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every command on this screen is addressed by this device's deviceId.
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_alarm_set);
        // The listeners are set before the two requests below go out, so their replies reach this
        // screen.
        APListener.setOnAckCallbakListener(this);
        APListener.setOnSysOprPolicyCallbackListener(this);
        APListener.setOnAlarmMotionCallbackListener(this);
        // 获取报警策略和移动侦测设置
        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_GET, null);

        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_ALARM_MOTION_GET, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_motion://移动侦测:0:关，1:开
                // Before the first motion reply arrives, the tap is ignored.
                if(mAlarmMotionBean!=null){
                    // Only 0 counts as off, and any other value is switched to 0. The spinner
                    // stays until onAlarmMotion hides it.
                    if(mAlarmMotionBean.getbEnable()==0){
						progressBar_motion.setVisibility(View.VISIBLE);
						motion_img.setVisibility(View.GONE);
                        mAlarmMotionBean.setbEnable(1);
                        int bmp = mAlarmMotionBean.getActionBmp()|0x00000200;
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_ALARM_MOTION_SET, mAlarmMotionBean);
                    }else{
						progressBar_motion.setVisibility(View.VISIBLE);
						motion_img.setVisibility(View.GONE);
                        mAlarmMotionBean.setbEnable(0);
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_ALARM_MOTION_SET, mAlarmMotionBean);
                    }
                }
				break;
            case R.id.change_alarm://报警:0:关，1:开
                if(mSysOprBean!=null){
                    // The local bean is changed before the device answers. If the write is
                    // refused, onAck reads the policy again and the reply overwrites this change.
                    if(mSysOprBean.getAlarmEnable()==0){
						progressBar_alarm.setVisibility(View.VISIBLE);
						alarm_img.setVisibility(View.GONE);
                        mSysOprBean.setAlarmEnable(1);
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_SET, mSysOprBean);
                    }else{
						progressBar_alarm.setVisibility(View.VISIBLE);
						alarm_img.setVisibility(View.GONE);
                        mSysOprBean.setAlarmEnable(0);
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_SET, mSysOprBean);
                    }
                }
                break;
            case R.id.change_alarm_push://报警推送:0:关，1:开
                if(mSysOprBean!=null){
                    // Same toggle as the alarm switch, applied to the push flag and sent through
                    // the same policy write.
                    if(mSysOprBean.getPushEnable()==0){
						progressBar_alarm_push.setVisibility(View.VISIBLE);
						alarm_push_img.setVisibility(View.GONE);
                        mSysOprBean.setPushEnable(1);
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_SET, mSysOprBean);
                    }else{
						progressBar_alarm_push.setVisibility(View.VISIBLE);
						alarm_push_img.setVisibility(View.GONE);
                        mSysOprBean.setPushEnable(0);
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_SET, mSysOprBean);
                    }
                }
                break;
            case R.id.sensitivity_apply:
                // The button stays disabled until onAlarmMotion re-enables it, so a second apply
                // cannot be sent while one is pending.
                sensitivity_apply.setEnabled(false);
                md_sensitivity_progress.setVisibility(View.VISIBLE);
                // Wheel index 0..99 maps to sensitivity 1..100. For example, item 49 sends 50.
                mAlarmMotionBean.setSensitivity(wheel_sensitivity.getCurrentItem()+1);
                // 设置
                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_ALARM_MOTION_SET, mAlarmMotionBean);
                break;
        }
    }

    @Override
    protected void initView() {
        change_alarm = (RelativeLayout) findViewById(R.id.change_alarm);
        change_alarm.setOnClickListener(this);
        progressBar_alarm = (ProgressBar) findViewById(R.id.progressBar_alarm);
        alarm_img = (ImageView) findViewById(R.id.alarm_img);

        change_alarm_push = (RelativeLayout) findViewById(R.id.change_alarm_push);
        change_alarm_push.setOnClickListener(this);
        progressBar_alarm_push = (ProgressBar) findViewById(R.id.progressBar_alarm_push);
        alarm_push_img = (ImageView) findViewById(R.id.alarm_push_img);

        change_motion = (RelativeLayout) findViewById(R.id.change_motion);
        change_motion.setOnClickListener(this);
        progressBar_motion = (ProgressBar) findViewById(R.id.progressBar_motion);
        motion_img = (ImageView) findViewById(R.id.motion_img);

        md_sensitivity_top = (RelativeLayout) findViewById(R.id.md_sensitivity_top);
        md_sensitivity_bottom = (LinearLayout) findViewById(R.id.md_sensitivity_bottom);
        md_sensitivity_progress = (ProgressBar) findViewById(R.id.md_sensitivity_progress);
        wheel_sensitivity = (WheelView) findViewById(R.id.wheel_sensitivity);
        sensitivity_apply = (RelativeLayout) findViewById(R.id.sensitivity_apply);

        // Labels run from 1 to 100, so wheel index i shows the value i + 1 that sensitivity_apply
        // sends.
        wheel_sensitivity.setViewAdapter(new DateNumericAdapter(mContext, 1, 100));
        // Cyclic lets the wheel wrap from 100 back to 1.
        wheel_sensitivity.setCyclic(true);
        sensitivity_apply.setOnClickListener(this);
    }

    @Override
    public void onAck(String did, int gwChannel, final int CmdType, final int cmdRet) {
        // A failed policy read is sent again one second after each failed ack. Until one
        // succeeds, mSysOprBean stays null and both switches ignore taps.
        if(CmdType==CmdDefine.CMD_SYSTEM_OPRPOLICY_GET){
            if(cmdRet!=0){
                Log.e("my", "CMD_SYSTEM_OPRPOLICY_GET Failed:" + cmdRet);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_GET, null);
                    }
                },1000);
            }
        }else if(CmdType==CmdDefine.CMD_SYSTEM_OPRPOLICY_SET){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After a good write the policy is read back one second later. That reply
                    // redraws both switches and removes the spinners.
                    if (cmdRet == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_GET, null);
                            }
                        },1000);
                    }else{
                        T.showShort(mContext, R.string.operator_error);
                        // The refused write is undone by reading the device's policy again.
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_OPRPOLICY_GET, null);
                    }
                }
            });
        }else if(CmdType==CmdDefine.CMD_ALARM_MOTION_SET){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A refused motion write is undone at once by reading the motion settings
                    // back. The reply also hides the spinners and re-enables apply.
                    if(cmdRet!=0){
                        T.showShort(mContext, R.string.operator_error);
                        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_ALARM_MOTION_GET, null);
                    }else{
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_ALARM_MOTION_GET, null);
                            }
                        },1000);
                    }
                }
            });
        }
    }

    @Override
    public void onSysOprPolicy(String did, final SysOprBean sysOpr) {
        // The bean is stored inside the posted task, so onClick on the main thread sees it
        // together with the redrawn views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSysOprBean = sysOpr;
                progressBar_alarm.setVisibility(View.GONE);
                alarm_img.setVisibility(View.VISIBLE);
                progressBar_alarm_push.setVisibility(View.GONE);
                alarm_push_img.setVisibility(View.VISIBLE);
                // Only 1 draws the box as checked, and any other value draws it unchecked.
                if(mSysOprBean.getAlarmEnable()==1){
                    alarm_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                }else{
                    alarm_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                if(mSysOprBean.getPushEnable()==1){
                    alarm_push_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                }else{
                    alarm_push_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
            }
        });
    }

    @Override
    public void onAlarmMotion(final AlarmMotionBean alarmMotion) {
        // Unlike the policy bean, this one is stored on the calling thread before the redraw is
        // posted.
        mAlarmMotionBean = alarmMotion;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar_motion.setVisibility(View.GONE);
                motion_img.setVisibility(View.VISIBLE);
                if(mAlarmMotionBean.getbEnable()==1){
                    motion_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                }else{
                    motion_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                Log.e("my",""+alarmMotion.getActionBmp());
                // Bit 9 of the action bitmap is only logged here. For example, 0x200 (512) shifted
                // right by 9 gives 1 and logs "open push", while 0x100 gives 0.
                if((alarmMotion.getActionBmp()>>9&0x01)>0){
                    Log.e("my","open push");
                }else{
                    Log.e("my","close push");
                }
                // Sensitivity 1..100 becomes wheel index 0..99. For example, 50 selects item 49.
                wheel_sensitivity.setCurrentItem(alarmMotion.getSensitivity()-1);
                // Re-enables apply and shows the sensitivity panel once the current value is on
                // the wheel.
                sensitivity_apply.setEnabled(true);
                md_sensitivity_progress.setVisibility(View.GONE);
                md_sensitivity_top.setVisibility(View.VISIBLE);
                md_sensitivity_bottom.setVisibility(View.VISIBLE);
                md_sensitivity_top.setBackgroundResource(R.drawable.tiao_bg_up);
            }
        });
    }
}
