/*
 * Shows a device's SD card size, free space and recording state, lets the user format or repair
 * the card, and edits a weekly recording schedule with one checkbox per day. Requests go out
 * through IlnkApi.CmdExcute, and their results come back through the APListener callbacks
 * registered in onCreate. onSDInfo fills the size fields. onSdRecSchedule sets the checkboxes and
 * replaces the edited bean. onAck closes the wait dialog and, after a success, asks again for the
 * data that changed. The checkbox listeners write only into mSdRecScheduleBean, which the apply
 * row sends whole to the device.
 */
package com.ap.device.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.SdInfoBean;
import ilnk.lib.bean.SdRecScheduleBean;
import ilnk.lib.bean.SdStoragePolicyBean;
import ilnk.lib.define.CmdDefine;

/**
 * Implements both listener interfaces so one object receives SD replies and command acks; every
 * callback below touches views only inside a runnable posted to the UI thread.
 */
public class APRecordSetActivity extends BaseActivity implements APListener.OnSdCallbakListener, APListener.OnAckCallbakListener {

    /**
     * Read from the "device" intent extra; its deviceId addresses every command this screen sends.
     */
    APDevice mDevice;
    TextView text_total;
    TextView text_free;
    ProgressBar progressBar1;
    ProgressBar progressBar2;
    ProgressBar progressBar3;
    TextView text_status;
    RelativeLayout sd_format;
    RelativeLayout sd_repair;
    LinearLayout layout_sd;
    LinearLayout layout_no_sd;
    LinearLayout layout_sche;
    ProgressBar progressBar_sche;
    RelativeLayout setting_sche;
    ProgressBar progressBar_sche_apply;
    TextView text_sche_apply;
    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;
    CheckBox checkBox4;
    CheckBox checkBox5;
    CheckBox checkBox6;
    CheckBox checkBox7;

    MaterialDialog mFormatDialog;
    /**
     * Wait dialog shown while a format or repair runs; onAck dismisses it and sets the field back
     * to null, so a later ack of any type finds nothing to dismiss.
     */
    MaterialDialog mDialog;
    /**
     * Bound to the main looper, so runnables posted here, including the one-second delayed
     * refreshes in onAck, run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Schedule edited by the checkboxes and sent by the apply row. It starts as a fresh bean and
     * is replaced by each schedule report, so box changes made before the first report land in a
     * bean that is then dropped.
     */
    SdRecScheduleBean mSdRecScheduleBean = new SdRecScheduleBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, mDevice is null and reading deviceId below throws a
        // NullPointerException.
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_record_set);

        // Both listeners are registered before the two requests go out, so a quick reply already
        // finds this activity.
        APListener.setOnSdCallbakListener(this);
        APListener.setOnAckCallbakListener(this);
        // request the SD card info and the recording schedule
        IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_INFO_GET, null);
        IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_RECORDSCH_GET, null);
    }

    @Override
    public void onClick(View v) {
        // Format and repair ask for confirmation first, while the apply row sends at once.
        switch (v.getId()) {
            case R.id.sd_format:
                // Nothing is sent unless the user confirms; the neutral and negative callbacks do
                // nothing.
                new MaterialDialog.Builder(this)
                        .limitIconToDefaultSize()
                        .title(R.string.sd_formatting)
                        .content(R.string.delete_sd_remind)
                        .positiveText(R.string.sure)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The wait dialog is stored in mDialog before the command goes
                                // out. The ack handler runs later on the UI thread and finds it
                                // there to dismiss.
                                mDialog = new MaterialDialog.Builder(mContext).progressIndeterminateStyle(false)
                                        .title(R.string.loading).content(R.string.wait).progress(true, 0).show();
                                // Touching outside does not close it. The cancel listener is
                                // empty, so cancelling only hides the dialog and does not withdraw
                                // the command already sent.
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                });
                                // The outcome comes back through onAck with CmdType equal to
                                // CMD_SD_FORMAT.
                                IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_FORMAT, null);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        }).show();
                break;
            case R.id.sd_repair:
                // Same confirmation and wait dialog flow as format, but sends CMD_SD_RETRIVEL.
                new MaterialDialog.Builder(this)
                        .limitIconToDefaultSize()
                        .title(R.string.sd_repairing)
                        .content("")
                        .positiveText(R.string.sure)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                mDialog = new MaterialDialog.Builder(mContext).progressIndeterminateStyle(false)
                                        .title(R.string.loading).content(R.string.wait).progress(true, 0).show();
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                });
                                // The outcome comes back through onAck with CmdType equal to
                                // CMD_SD_RETRIVEL.
                                IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_RETRIVEL, null);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        }).show();
                break;
            case R.id.setting_sche:
                // Swaps the row's label for a spinner and disables the row so the schedule cannot
                // be sent twice. onSdRecSchedule reverses all three changes when the next schedule
                // report arrives.
                text_sche_apply.setVisibility(View.GONE);
                progressBar_sche_apply.setVisibility(View.VISIBLE);
                setting_sche.setEnabled(false);
                // Sends the whole bean. Days whose box was never toggled keep the slot values from
                // the last report, including partial patterns.
                IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_RECORDSCH_SET, mSdRecScheduleBean);
                break;
        }
    }

    @Override
    protected void initView() {
        text_total = (TextView) findViewById(R.id.text_total);
        text_free = (TextView) findViewById(R.id.text_free);
        sd_format = (RelativeLayout) findViewById(R.id.sd_format);
        sd_repair = (RelativeLayout) findViewById(R.id.sd_repair);
        sd_format.setOnClickListener(this);
        sd_repair.setOnClickListener(this);

        text_status = (TextView) findViewById(R.id.text_status);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        layout_sd = (LinearLayout) findViewById(R.id.layout_sd);
        layout_no_sd = (LinearLayout) findViewById(R.id.layout_no_sd);
        layout_sche = (LinearLayout) findViewById(R.id.layout_sche);
        progressBar_sche = (ProgressBar) findViewById(R.id.progressBar_sche);
        setting_sche = (RelativeLayout) findViewById(R.id.setting_sche);
        progressBar_sche_apply = (ProgressBar) findViewById(R.id.progressBar_sche_apply);
        text_sche_apply = (TextView) findViewById(R.id.text_sche_apply);

        setting_sche.setOnClickListener(this);

        checkBox1 = (CheckBox) findViewById(R.id.pcheck1);
        checkBox2 = (CheckBox) findViewById(R.id.pcheck2);
        checkBox3 = (CheckBox) findViewById(R.id.pcheck3);
        checkBox4 = (CheckBox) findViewById(R.id.pcheck4);
        checkBox5 = (CheckBox) findViewById(R.id.pcheck5);
        checkBox6 = (CheckBox) findViewById(R.id.pcheck6);
        checkBox7 = (CheckBox) findViewById(R.id.pcheck7);

        // Each box owns the three slots of one day and writes all of them together. For example,
        // checking the box sets mon slots 0, 1 and 2 to 1, and unchecking sets them to 0, so a
        // reported pattern of 1,0,1 becomes 0,0,0 once the box is cleared.
        checkBox1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_mon_0(1);
                    mSdRecScheduleBean.setRecord_schedule_mon_1(1);
                    mSdRecScheduleBean.setRecord_schedule_mon_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_mon_0(0);
                    mSdRecScheduleBean.setRecord_schedule_mon_1(0);
                    mSdRecScheduleBean.setRecord_schedule_mon_2(0);
                }
            }
        });

        checkBox2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_tue_0(1);
                    mSdRecScheduleBean.setRecord_schedule_tue_1(1);
                    mSdRecScheduleBean.setRecord_schedule_tue_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_tue_0(0);
                    mSdRecScheduleBean.setRecord_schedule_tue_1(0);
                    mSdRecScheduleBean.setRecord_schedule_tue_2(0);
                }
            }
        });

        checkBox3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_wed_0(1);
                    mSdRecScheduleBean.setRecord_schedule_wed_1(1);
                    mSdRecScheduleBean.setRecord_schedule_wed_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_wed_0(0);
                    mSdRecScheduleBean.setRecord_schedule_wed_1(0);
                    mSdRecScheduleBean.setRecord_schedule_wed_2(0);
                }
            }
        });

        checkBox4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_thu_0(1);
                    mSdRecScheduleBean.setRecord_schedule_thu_1(1);
                    mSdRecScheduleBean.setRecord_schedule_thu_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_thu_0(0);
                    mSdRecScheduleBean.setRecord_schedule_thu_1(0);
                    mSdRecScheduleBean.setRecord_schedule_thu_2(0);
                }
            }
        });

        checkBox5.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_fri_0(1);
                    mSdRecScheduleBean.setRecord_schedule_fri_1(1);
                    mSdRecScheduleBean.setRecord_schedule_fri_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_fri_0(0);
                    mSdRecScheduleBean.setRecord_schedule_fri_1(0);
                    mSdRecScheduleBean.setRecord_schedule_fri_2(0);
                }
            }
        });

        checkBox6.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_sat_0(1);
                    mSdRecScheduleBean.setRecord_schedule_sat_1(1);
                    mSdRecScheduleBean.setRecord_schedule_sat_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_sat_0(0);
                    mSdRecScheduleBean.setRecord_schedule_sat_1(0);
                    mSdRecScheduleBean.setRecord_schedule_sat_2(0);
                }
            }
        });

        // The seven boxes map in order to mon through sun, so checkBox7 writes only the sun slots.
        checkBox7.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSdRecScheduleBean.setRecord_schedule_sun_0(1);
                    mSdRecScheduleBean.setRecord_schedule_sun_1(1);
                    mSdRecScheduleBean.setRecord_schedule_sun_2(1);
                }
                else {
                    mSdRecScheduleBean.setRecord_schedule_sun_0(0);
                    mSdRecScheduleBean.setRecord_schedule_sun_1(0);
                    mSdRecScheduleBean.setRecord_schedule_sun_2(0);
                }
            }
        });
    }

    @Override
    public void onSdRecSchedule(String did, int gwChannel, final SdRecScheduleBean sdRecScheduleBean) {
        Log.e("my", "onSdRecSchedule");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The boxes are set from the report while their listeners still write into the
                // previous bean; the report becomes the edited bean afterwards.
                SdRecScheduleBean mSdRecScheduleBean = sdRecScheduleBean;
                // Reveals the schedule block, hides its loading spinner and restores the apply row
                // that onClick disabled.
                layout_sche.setVisibility(View.VISIBLE);
                progressBar_sche.setVisibility(View.GONE);
                text_sche_apply.setVisibility(View.VISIBLE);
                setting_sche.setEnabled(true);
                progressBar_sche_apply.setVisibility(View.GONE);

                // A day shows checked only when all three slots are 1. For example, mon 1,0,1
                // shows unchecked and keeps its slots.
                if (mSdRecScheduleBean.getRecord_schedule_mon_0() == 1 && mSdRecScheduleBean.getRecord_schedule_mon_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_mon_2() == 1) {
                    checkBox1.setChecked(true);
                }
                else {
                    checkBox1.setChecked(false);
                }

                if (mSdRecScheduleBean.getRecord_schedule_tue_0() == 1 && mSdRecScheduleBean.getRecord_schedule_tue_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_tue_2() == 1) {
                    checkBox2.setChecked(true);
                }
                else {
                    checkBox2.setChecked(false);
                }

                if (mSdRecScheduleBean.getRecord_schedule_wed_0() == 1 && mSdRecScheduleBean.getRecord_schedule_wed_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_wed_2() == 1) {
                    checkBox3.setChecked(true);
                }
                else {
                    checkBox3.setChecked(false);
                }

                if (mSdRecScheduleBean.getRecord_schedule_thu_0() == 1 && mSdRecScheduleBean.getRecord_schedule_thu_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_thu_2() == 1) {
                    checkBox4.setChecked(true);
                }
                else {
                    checkBox4.setChecked(false);
                }

                if (mSdRecScheduleBean.getRecord_schedule_fri_0() == 1 && mSdRecScheduleBean.getRecord_schedule_fri_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_fri_2() == 1) {
                    checkBox5.setChecked(true);
                }
                else {
                    checkBox5.setChecked(false);
                }

                if (mSdRecScheduleBean.getRecord_schedule_sat_0() == 1 && mSdRecScheduleBean.getRecord_schedule_sat_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_sat_2() == 1) {
                    checkBox6.setChecked(true);
                }
                else {
                    checkBox6.setChecked(false);
                }

                if (mSdRecScheduleBean.getRecord_schedule_sun_0() == 1 && mSdRecScheduleBean.getRecord_schedule_sun_1() == 1 &&
                        mSdRecScheduleBean.getRecord_schedule_sun_2() == 1) {
                    checkBox7.setChecked(true);
                }
                else {
                    checkBox7.setChecked(false);
                }
                // Assigned last, after every setChecked, so the listener writes above land in the
                // old bean. The edited bean then starts as the report object itself, partial days
                // included.
                APRecordSetActivity.this.mSdRecScheduleBean = sdRecScheduleBean;
            }
        });
    }

    @Override
    public void onSDInfo(String did, int gwChannel, final int cmdRet, final SdInfoBean sdInfoBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cmdRet == 0) {
                    progressBar1.setVisibility(View.GONE);
                    progressBar2.setVisibility(View.GONE);
                    progressBar3.setVisibility(View.GONE);
                    text_total.setVisibility(View.VISIBLE);
                    text_free.setVisibility(View.VISIBLE);
                    text_status.setVisibility(View.VISIBLE);
                    // Only status 7 shows the recording_now string; every other status clears the
                    // text.
                    if (sdInfoBean.getStatus() != 7) {
                        text_status.setText("");
                    } else {
                        text_status.setText(R.string.recording_now);
                    }
                    // Total size is shown as the raw number with "MB" appended.
                    text_total.setText(sdInfoBean.getTotalSize() + "MB");
                    // Free space is derived rather than reported: total 30000 and used 12000 show
                    // "18000MB".
                    text_free.setText((sdInfoBean.getTotalSize() - sdInfoBean.getUsedSize()) + "MB");
                } else {
                    T.showShort(mContext, R.string.get_sd_info_failed);
                }
            }
        });

    }

    @Override
    public void onSdStoragePolicy(String did, int gwChannel, int cmdRet, SdStoragePolicyBean sdStoragePolicyBean) {
        // Only logs; storage policy replies change nothing on screen.
        Log.e("my", "onSdStoragePolicy");
    }

    @Override
    public void onSDFmtProgress(String did, int gwChannel, int sdFmt) {
        // Only logs; the format progress value is not shown.
        Log.e("my", "onSDFmtProgress");
    }

    /**
     * Repair progress reports are ignored.
     */
    @Override
    public void onSDRtlProgress(String did, int gwChannel, int sdRtl) {

    }

    @Override
    public void onAck(String did, int gwChannel, final int CmdType, final int cmdRet) {
        Log.e("my", "onAck:" + CmdType + " " + cmdRet);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed for every ack type before branching, so a failed format
                // or repair also ends the wait.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                // repair (8200), format (8192) and schedule change (8199) acks; refresh the state on success
                if (CmdType == CmdDefine.CMD_SD_RETRIVEL) {
                    if (cmdRet == 0) {
                        // The SD info request is posted to mHandler one second later rather than
                        // sent at once. Its reply refreshes the size fields through onSDInfo.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_INFO_GET, null);
                            }
                        }, 1000);
                        T.showShort(mContext, R.string.sd_repair_success);
                    }
                    else {
                        T.showShort(mContext, R.string.sd_repair_fail);
                    }
                }
                else if (CmdType == CmdDefine.CMD_SD_FORMAT) {
                    if (cmdRet == 0) {
                        // Same delayed SD info refresh as after a repair, so the sizes reflect the
                        // formatted card.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_INFO_GET, null);
                            }
                        }, 1000);
                        T.showShort(mContext, R.string.sd_format_success);
                    } else {
                        T.showShort(mContext, R.string.sd_format_fail);
                    }
                }
                else if (CmdType == CmdDefine.CMD_SD_RECORDSCH_SET) {
                    // This code already runs on the UI thread, so runOnUiThread executes the
                    // runnable immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cmdRet == 0) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-reading the schedule triggers onSdRecSchedule, which
                                        // re-enables the apply row and shows the schedule the
                                        // device now holds.
                                        IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_RECORDSCH_GET, null);
                                        // SD info is read again too, which refreshes the recording
                                        // status text.
                                        IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_INFO_GET, null);
                                    }
                                }, 1000);
                            } else {
                                // On failure the schedule is read again at once: its reply
                                // re-enables the apply row and shows what the device kept.
                                T.showShort(mContext, R.string.operator_error);
                                IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_RECORDSCH_GET, null);
                            }
                        }
                    });
                }
            }
        });

    }
}
