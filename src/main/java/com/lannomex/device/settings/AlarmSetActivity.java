/*
 * Shows and changes a remote device's alarm-related settings over P2PHandler requests:
 * push-account binding, alarm email, motion detection and its sensitivity, buzzer, lamp, infrared,
 * wired alarm input and output, and remote defence. A click marks its row busy (progress bar
 * shown, control disabled or image hidden) and sends a set request. Replies arrive as broadcasts
 * to mReceiver, which updates the shared state fields and restores the row. In most handled ACK_
 * actions, code 9999 is re-broadcast as a password-error action and 9998 resends the pending
 * request from the saved state fields. The receiver is registered in onCreate before the first
 * requests go out and unregistered in onDestroy.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.lib.addbar.AddBar;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.widget.NBView;

public class AlarmSetActivity extends BaseActivity {


    TextView alarmId_text;

    AddBar addBar;
    ImageView icon_add_alarm_id;
    ImageView motion_img;

    ProgressBar progressBar_alarmId;
    ProgressBar progressBar_motion;
    /**
     * Set by regFilter and cleared in onDestroy after unregistering, so onDestroy only unregisters
     * a receiver that was actually registered.
     */
    private boolean isRegFilter = false;
    /**
     * Latest bind list from RET_GET_BIND_ALARM_ID; a single "0" entry stands for an empty list. It
     * stays null until that reply arrives, which is why the rows that read it start unclickable.
     */
    String[] last_bind_data;
    private Contact mContact;
    /**
     * Capacity reported alongside the bind list; adding this account is refused once
     * last_bind_data.length reaches it, e.g. 5 entries with a capacity of 5 shows the limit toast.
     */
    int max_alarm_count;
    RelativeLayout add_alarm_item;
    private RelativeLayout LampControl;
    RelativeLayout change_motion;
    /**
     * md_sensitivity
     */
    RelativeLayout md_sensitivity_top;
    RelativeLayout md_sensitivity_bottom;
    ProgressBar md_sensitivity_progress;
    NBView md_sensitivity_nbview;
    /**
     * 1 when motion detection is on, 0 otherwise; onClick reads it to decide which state to
     * request next.
     */
    int motion_switch;
    /**
     * Value last sent with setMotion, applied to the UI when RET_SET_MOTION reports 0 and resent
     * on ACK code 9998.
     */
    int cur_modify_motion_state;
    /**
     * True when AccountPersist.threeNum is absent from the bind list (checkbox off), so the next
     * click on the switch adds it; false when it is present, so the click removes it.
     */
    boolean isReceiveAlarm = true;
    RelativeLayout change_buzzer;
    RelativeLayout change_pir;
    ImageView img_receive_alarm;
    ImageView buzzer_img;
    LinearLayout buzzer_time;
    ProgressBar progressBar;
    /**
     * Lamp state last reported by the device; any nonzero value shows the checkbox on.
     */
    int lamp_switch;

    RadioButton radio_one;
    RadioButton radio_two;
    RadioButton radio_three;
    /**
     * 0 when the buzzer is off, otherwise 1 to 3, matching the radio button that updateBuzzer
     * checks.
     */
    int buzzer_switch;
    /**
     * Buzzer value last requested, either 0/1 from the toggle row or 1 to 3 from a radio; applied
     * on a successful RET_SET_BUZZER and resent on ACK code 9998.
     */
    int cur_modify_buzzer_state;
    int cur_modify_lamp_state;
    private int connectType = 0;
    ProgressBar progressBarLamp;
    /**
     * Sensitivity last confirmed by the device, kept within 0 to 6; the wheel is rolled back to it
     * when a set fails.
     */
    int lastMotionValue = 0;

    ImageView pir_img;
    /**
     * Inverted flag: false while infrared is on (checkbox on) and true while it is off, so a click
     * sends 1 when this is true.
     */
    boolean current_infrared_state;
    ProgressBar progressBar_pir;
    int infrared_switch;
    /**
     * Infrared value sent by the last click.
     */
    int modify_infrared_state;
    RelativeLayout change_email;
    TextView email_text;
    ProgressBar progressBar_email;

    // manual smtp
    String sendEmail = "";
    /**
     * Robot account, password and sender address below are filled from the SmptMessage array of
     * RET_GET_ALARM_EMAIL_WITHSMTP and only forwarded to ModifyBoundEmailActivity.
     */
    String emailRobot = "";
    String emailPwd = "";
    /**
     * Set from bit 1 of the SMTP function word in getSMTPMessage.
     */
    boolean isSurportSMTP = false;
    boolean isEmailLegal = true;
    /**
     * Set from bit 4 of the SMTP function word; isEmailLegal above is only updated while this is
     * true.
     */
    boolean isEmailChecked = false;
    String senderEmail;
    int encrypt;
    int smtpport;
    /**
     * True only when the WITHSMTP broadcast carries isSupport == 1.
     */
    boolean isSupportManual = false;


    /**
     * wired alarm input and output
     */
    ImageView img_alarm_input, img_alarm_out;
    RelativeLayout alarm_input_switch, alarm_out_switch;
    /**
     * Inverted like current_infrared_state: false while the wired input or output is on, true
     * while it is off, so a click sends 1 when true.
     */
    boolean isOpenWriedAlarmInput;
    boolean isOpenWriedAlarmOut;
    ProgressBar progressBar_alarm_input, progressBar_alarm_out;
    RelativeLayout layout_alarm_switch;
    ProgressBar progressBar_receive_alarm;

    /* remote defence */
    RelativeLayout layout_defence;
    ImageView image_defence;
    ProgressBar progress_defence;
    /**
     * True while remote defence is on; the click sends the opposite value.
     */
    boolean isOpenDefence;
    /**
     * Bind list last sent with setBindAlarmId, kept so ACK code 9998 can resend exactly the same
     * list.
     */
    String[] new_data;

    /**
     * True between onResume and onPause; the bind-failure toast is only shown while the screen is
     * in front.
     */
    boolean isRun;

    MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The contact extra is required: every request below reads its visitor ID and password.
        mContact = (Contact) getIntent().getSerializableExtra("contact");

        setContentView(R.layout.activity_alarm_set);
        // The receiver is registered before any request is sent so replies that come back quickly
        // are not lost.
        regFilter();
        // Buzzer, motion, lamp and email rows start busy and stay so until their matching replies
        // reach mReceiver; these calls touch views that initView looks up.
        showProgress();
        showProgress_motion();
        showProgress_lamp();
        showProgress_email();
        // Both requests use the same contact credentials; their replies and ACK codes are handled
        // in mReceiver.
        P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
        P2PHandler.getInstance().getBindAlarmId(mContact.getVisitorID(), mContact.contactPassword);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the bind-failure toast show again now that the screen is in front.
        isRun = true;
        // Email is re-requested on each resume so the row shows the device's current address when
        // the screen comes back, e.g. after ModifyBoundEmailActivity.
        showProgress_email();
        P2PHandler.getInstance().getAlarmEmail(mContact.getVisitorID(), mContact.contactPassword);
        P2PHandler.getInstance().getAlarmEmail(mContact.getVisitorID(), mContact.contactPassword);

    }

    @Override
    protected void initView() {
        md_sensitivity_top = (RelativeLayout) findViewById(R.id.md_sensitivity_top);
        md_sensitivity_bottom = (RelativeLayout) findViewById(R.id.md_sensitivity_bottom);
        md_sensitivity_progress = (ProgressBar) findViewById(R.id.md_sensitivity_progress);
        md_sensitivity_nbview = (NBView) findViewById(R.id.md_sensitivity_nbview);
        // Sensitivity buttons move the wheel at once, send the new value and lock both buttons
        // until RET_SET_MOTION_VALUE unlocks them, so only one set request is pending at a time.
        md_sensitivity_nbview.setOnButtonClickListener(new NBView.OnButtonClickListener() {
            @Override
            public void onPlusClick() {
                // Upper bound 6: from 6 a plus click returns without sending anything.
                if (md_sensitivity_nbview.getWheelValue() + 1 > 6) {
                    //max
                    return;
                } else {
                    md_sensitivity_nbview.setWheelValue(md_sensitivity_nbview.getWheelValue() + 1);
                    md_sensitivity_progress.setVisibility(View.VISIBLE);
                    // The sent value is lastMotionValue + 1, e.g. confirmed value 3 shows 4 on the
                    // wheel and sends 4; the receiver then keeps 4 on success or rolls the wheel
                    // back to 3 on failure.
                    P2PHandler.getInstance().setMotionValue(mContact.getVisitorID(), mContact.contactPassword, lastMotionValue + 1);
                    // Both buttons are locked here; RET_SET_MOTION_VALUE re-enables them and
                    // re-applies the edge limits at 0 and 6.
                    md_sensitivity_nbview.setPlusEnabled(false);
                    md_sensitivity_nbview.setDecreaseEnable(false);

                }
            }

            @Override
            public void onDecreaseClick() {
                // Lower bound 0: from 0 a decrease click returns without sending anything.
                if (md_sensitivity_nbview.getWheelValue() - 1 < 0) {
                    //min
                    return;
                } else {
                    md_sensitivity_nbview.setWheelValue(md_sensitivity_nbview.getWheelValue() - 1);
                    md_sensitivity_progress.setVisibility(View.VISIBLE);
                    // Mirrors onPlusClick: confirmed value 2 sends 1 and shows 1 until the reply
                    // confirms or rolls back.
                    P2PHandler.getInstance().setMotionValue(mContact.getVisitorID(), mContact.contactPassword, lastMotionValue - 1);
                    md_sensitivity_nbview.setPlusEnabled(false);
                    md_sensitivity_nbview.setDecreaseEnable(false);

                }
            }

            @Override
            public void onWheelValueChanged(int value) {

            }
        });
        LampControl = (RelativeLayout) findViewById(R.id.change_lamp);
        Lamp_img = (ImageView) findViewById(R.id.lamp_img);
        progressBarLamp = (ProgressBar) findViewById(R.id.progressBar_lamp);
        change_buzzer = (RelativeLayout) findViewById(R.id.change_buzzer);
        buzzer_img = (ImageView) findViewById(R.id.buzzer_img);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        buzzer_time = (LinearLayout) findViewById(R.id.buzzer_time);
        change_motion = (RelativeLayout) findViewById(R.id.change_motion);
        motion_img = (ImageView) findViewById(R.id.motion_img);
        progressBar_motion = (ProgressBar) findViewById(R.id.progressBar_motion);
        radio_one = (RadioButton) findViewById(R.id.radio_one);
        radio_two = (RadioButton) findViewById(R.id.radio_two);
        radio_three = (RadioButton) findViewById(R.id.radio_three);

        change_email = (RelativeLayout) findViewById(R.id.change_email);
        email_text = (TextView) findViewById(R.id.email_text);
        progressBar_email = (ProgressBar) findViewById(R.id.progressBar_email);

        add_alarm_item = (RelativeLayout) findViewById(R.id.add_alarm_item);
        change_pir = (RelativeLayout) findViewById(R.id.change_pir);
        pir_img = (ImageView) findViewById(R.id.pir_img);
        progressBar_pir = (ProgressBar) findViewById(R.id.progressBar_pir);

        alarm_input_switch = (RelativeLayout) findViewById(R.id.alarm_input_switch);
        img_alarm_input = (ImageView) findViewById(R.id.img_alarm_input);
        progressBar_alarm_input = (ProgressBar) findViewById(R.id.progressBar_alarm_input);

        alarm_out_switch = (RelativeLayout) findViewById(R.id.alarm_out_switch);
        img_alarm_out = (ImageView) findViewById(R.id.img_alarm_out);
        progressBar_alarm_out = (ProgressBar) findViewById(R.id.progressBar_alarm_out);

        img_receive_alarm = (ImageView) findViewById(R.id.img_receive_alarm);
        layout_alarm_switch = (RelativeLayout) findViewById(R.id.layout_alarm_switch);
        progressBar_receive_alarm = (ProgressBar) findViewById(R.id.progressBar_receive_alarm);

        // Listeners are set before the setClickable(false) calls below, because setOnClickListener
        // makes a view clickable again.
        add_alarm_item.setOnClickListener(this);
        change_email.setOnClickListener(this);
        change_motion.setOnClickListener(this);
        LampControl.setOnClickListener(this);
        change_buzzer.setOnClickListener(this);
        radio_one.setOnClickListener(this);
        radio_two.setOnClickListener(this);
        radio_three.setOnClickListener(this);
        change_pir.setOnClickListener(this);
        alarm_input_switch.setOnClickListener(this);
        alarm_out_switch.setOnClickListener(this);
        layout_alarm_switch.setOnClickListener(this);
        // The receive-alarm switch and the push-account row stay unclickable until
        // RET_GET_BIND_ALARM_ID fills last_bind_data, which their click code reads.
        layout_alarm_switch.setClickable(false);
        add_alarm_item.setClickable(false);

        // When the stored account number equals this fixed value, the receive-alarm row is hidden
        // entirely.
        if (AccountPersist.threeNum.equals("517400")) {
            layout_alarm_switch.setVisibility(View.GONE);
        }

        layout_defence = (RelativeLayout) findViewById(R.id.layout_defence);
        image_defence = (ImageView) findViewById(R.id.image_defence);
        progress_defence = (ProgressBar) findViewById(R.id.progress_defence);
        layout_defence.setOnClickListener(this);
        // Remote defence stays unclickable until RET_GET_REMOTE_DEFENCE reports a state.
        layout_defence.setClickable(false);


    }

    /**
     * Collects every reply action this screen handles into one filter; an action missing here
     * never reaches mReceiver even if onReceive has a branch for it.
     */
    public void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_SET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_GET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.SUNLUXY.RET_SET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_MOTION_VALUE");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_SET_MOTION_VALUE");
        myIntentFilter.addAction("com.SUNLUXY.RET_SET_MOTION_VALUE");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_GET_ALARM_EMAIL");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_ALARM_EMAIL");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_ALARM_EMAIL_WITHSMTP");

        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_SET_MOTION");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_MOTION");
        myIntentFilter.addAction("com.SUNLUXY.RET_SET_MOTION");

        myIntentFilter.addAction("com.SUNLUXY.ACK_SET_LAMP_STATUS");
        myIntentFilter.addAction("com.SUNLUXY.GET_LAMP_STATUS");
        myIntentFilter.addAction("com.SUNLUXY.SET_LAMP_STATUS");

        myIntentFilter.addAction("com.SUNLUXY.RET_SET_BUZZER");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_SET_BUZZER");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_BUZZER");

        myIntentFilter.addAction("com.SUNLUXY.RET_GET_INFRARED_SWITCH");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_SET_INFRARED_SWITCH");

        myIntentFilter.addAction("com.SUNLUXY.RET_GET_WIRED_ALARM_INPUT");
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_WIRED_ALARM_OUT");

        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_GET_WIRED_ALARM_INPUT");
        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_GET_WIRED_ALARM_OUT");

        /* remote defence */
        myIntentFilter.addAction("com.SUNLUXY.RET_GET_REMOTE_DEFENCE");

        myIntentFilter.addAction("com.SUNLUXY.ACK_RET_SET_REMOTE_DEFENCE");


        // On Android 13 (TIRAMISU) and later the receiver is registered with
        // RECEIVER_NOT_EXPORTED, so it does not receive broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, myIntentFilter);
        }
        // Marks the receiver as registered for the check in onDestroy.
        isRegFilter = true;
    }

    /**
     * Decodes the SMTP function word into the three email flags; each test shifts the word right
     * and masks one bit. Example: 6 (binary 110) has bit 1 set, bit 4 clear and bit 2 set, giving
     * supported, checked and legal.
     */
    private void getSMTPMessage(int smtpFunction) {
        Log.i("dxsalarm", "result" + "------>" + smtpFunction);
        // Bit 1 clear means no SMTP support; the method returns early and leaves isEmailChecked
        // and isEmailLegal as they were.
        if ((byte) ((smtpFunction >> 1) & 1) == 0) {
            isSurportSMTP = false;
            return;
        } else {
            isSurportSMTP = true;
        }
        // Bit 4 clear sets isEmailChecked; bit 4 set clears it and leaves isEmailLegal untouched,
        // e.g. 18 (binary 10010) gives supported but not checked.
        if ((byte) ((smtpFunction >> 4) & 1) == 0) {
            isEmailChecked = true;
            // Bit 2 decides isEmailLegal, only read while bit 4 is clear.
            if ((byte) ((smtpFunction >> 2) & 1) == 0) {
                isEmailLegal = false;
            } else {
                isEmailLegal = true;
            }
        } else {
            isEmailChecked = false;
        }


    }

    /**
     * Single dispatcher for all device replies, matched by action string in one if/else chain;
     * each branch updates the state fields and restores the busy UI of its row.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A bind-list reply also unlocks the two bind-dependent rows and decides the checkbox
            // from whether this account appears in the list.
            if (intent.getAction().equals("com.SUNLUXY.RET_GET_BIND_ALARM_ID")) {
                showImg_receive_alarm();
                String[] data = intent.getStringArrayExtra("data");
                int max_count = intent.getIntExtra("max_count", 0);
                // The list and capacity are stored before anything else so onClick works from the
                // device's latest data.
                last_bind_data = data;
                max_alarm_count = max_count;
                showAlarmIdState();
                layout_alarm_switch.setClickable(true);
                add_alarm_item.setClickable(true);
                // Scans for AccountPersist.threeNum; the first match turns the checkbox on, marks
                // the next click as a removal and returns, so the off state below runs only when
                // no entry matches.
                for (int i = 0; i < data.length; i++) {
                    if (data[i].equals(AccountPersist.threeNum)) {
                        img_receive_alarm.setBackgroundResource(R.drawable.ic_checkbox_on);
                        isReceiveAlarm = false;
                        return;
                    }
                }
                img_receive_alarm.setBackgroundResource(R.drawable.ic_checkbox_off);
                isReceiveAlarm = true;
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_BIND_ALARM_ID")) {
                // A result of 0 counts as success; -1 is used when the extra is missing.
                int result = intent.getIntExtra("result", -1);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // On success the bind list is fetched again, and that reply sets the checkbox, so
                // the image is not changed here.
                if (result == 0) {
                    P2PHandler.getInstance().getBindAlarmId(mContact.getVisitorID(), mContact.contactPassword);
                    T.showShort(mContext, R.string.modify_success);

                } else {
                    // On failure only the busy indicator is removed, leaving the checkbox as it
                    // was before the click.
                    showImg_receive_alarm();
                    if (isRun)
                        T.showShort(mContext, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_ALARM_EMAIL")) {//get smtp email without smtp
                // An empty address or "0" is shown as unbound; the result extra is decoded as the
                // SMTP function word.
                String email = intent.getStringExtra("email");
                int smtpFunction = intent.getIntExtra("result", 0);
                getSMTPMessage(smtpFunction);
                if (!email.equals("") && !email.equals("0")) {

                    email_text.setText(email);
                } else {

                    email_text.setText(R.string.unbound);
                }
                showEmailState();
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_ALARM_EMAIL_WITHSMTP")) {//get smtp email with smtp
                // The contact ID is compared with this screen's contact so a reply meant for
                // another device is ignored.
                String callID = intent.getStringExtra("contectid");
                Log.i("dxsemail", "contectid" + "-->" + callID);
                //to verify you callID
                if (callID != null && callID.equals(mContact.getVisitorID())) {
                    String email = intent.getStringExtra("email");
                    encrypt = intent.getIntExtra("encrypt", -1);
                    String[] smptMessage = intent.getStringArrayExtra("SmptMessage");
                    int smtpFunction = intent.getIntExtra("result", 0);
                    int isSupport = intent.getIntExtra("isSupport", -1);
                    // Only 1 counts as supported; any other value, including the -1 default, means
                    // not supported.
                    if (isSupport == 1) {
                        isSupportManual = true;//1
                    } else {
                        isSupportManual = false;// 0
                    }
                    getSMTPMessage(smtpFunction);
                    sendEmail = email;
                    // Fixed slot order in SmptMessage: 0 is the robot account, 1 the sender
                    // address, 2 the password.
                    emailRobot = smptMessage[0];
                    emailPwd = smptMessage[2];
                    senderEmail = smptMessage[1];
                    smtpport = intent.getIntExtra("smtpport", -1);
                    if (!email.equals("") && !email.equals("0")) {

                        email_text.setText(email);
                    } else {

                        email_text.setText(R.string.unbound);
                    }
                    showEmailState();
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_ALARM_EMAIL")) {
                Log.i("dxsSMTP", "RET_SET_ALARM_EMAIL");
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_MOTION_VALUE")) {
                // Current sensitivity from the device; at 0 the decrease button and at 6 the plus
                // button are disabled so the wheel cannot leave 0 to 6.
                lastMotionValue = intent.getIntExtra("motionValue", 0);
                if (lastMotionValue == 0) {
                    md_sensitivity_nbview.setDecreaseEnable(false);
                } else if (lastMotionValue == 6) {
                    md_sensitivity_nbview.setPlusEnabled(false);
                }
                md_sensitivity_nbview.setCurrentItem(lastMotionValue);
                // The sensitivity rows are made visible only once a value has arrived.
                md_sensitivity_top.setVisibility(View.VISIBLE);
                md_sensitivity_bottom.setVisibility(View.VISIBLE);
                md_sensitivity_top.setBackgroundResource(R.drawable.tiao_bg_up);
                md_sensitivity_progress.setVisibility(View.GONE);
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_MOTION_VALUE")) {
                // Clears the busy bar before acting on the result.
                int result = intent.getIntExtra("result", -1);
                md_sensitivity_progress.setVisibility(View.GONE);
                // Success keeps the wheel value as the new confirmed value; failure below rolls
                // the wheel back to lastMotionValue.
                if (result == 0) {
                    lastMotionValue = md_sensitivity_nbview.getWheelValue();
                    T.showShort(mContext, R.string.modify_success);
                } else {
                    md_sensitivity_nbview.setWheelValue(lastMotionValue);
                    T.showShort(mContext, R.string.operator_error);
                }
                // Both buttons are first unlocked after the set, then the edge checks lock one
                // again if the value sits at 0 or 6.
                md_sensitivity_nbview.setPlusEnabled(true);
                md_sensitivity_nbview.setDecreaseEnable(true);
                if (lastMotionValue == 0) {
                    md_sensitivity_nbview.setDecreaseEnable(false);
                } else if (lastMotionValue == 6) {
                    md_sensitivity_nbview.setPlusEnabled(false);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_MOTION")) {
                // Only 1 counts as on; any other value, including the -1 default, shows motion
                // detection as off.
                int result = intent.getIntExtra("motionState", -1);
                if (result == 1)//open
                {
                    motion_switch = 1;// open
                    motion_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else {
                    motion_switch = 0;
                    motion_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                showMotionState();
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_MOTION")) {
                // On success the requested state from cur_modify_motion_state becomes the shown
                // state; failure just restores the row with an error toast.
                int result = intent.getIntExtra("result", -1);

                if (result == 0) {
                    if (cur_modify_motion_state == 1) {
                        motion_switch = 1;
                        motion_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                    } else {
                        motion_switch = 0;
                        motion_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                    }

                    showMotionState();
                    T.showShort(mContext, R.string.modify_success);

                } else {
                    showMotionState();
                    T.showShort(mContext, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.GET_LAMP_STATUS")
                    || intent.getAction().equals("com.SUNLUXY.SET_LAMP_STATUS")) {
                // Get and set replies share one branch: the result extra is taken as the lamp
                // state itself, and any nonzero value shows as on.
                lamp_switch = intent.getIntExtra("result", 0);
                Lamp_img.setBackgroundResource(lamp_switch != 0 ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
                showLampState();
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_BUZZER")) {
                // The reported state goes through updateBuzzer, which maps 1 to 3 to a radio
                // button and anything else to off.
                int result = intent.getIntExtra("buzzerState", -1);

                updateBuzzer(result);
                showBuzzerTime();
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_BUZZER")) {
                // Only a 0 result applies the requested value; failure restores the controls
                // without a toast.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    updateBuzzer(cur_modify_buzzer_state);
                    showBuzzerTime();
                    T.showShort(mContext, R.string.modify_success);
                } else {
                    showBuzzerTime();
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
                // Code 9999 is turned into the CONTROL_SETTING_PWD_ERROR broadcast for other
                // components; 9998 logs and repeats the request.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get npc settings");
                    P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(),
                            mContact.contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_BIND_ALARM_ID")) {
                // Besides the 9999 and 9998 handling shared by the other ACK branches, the dialog
                // is dismissed on 9999.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    // Resends new_data, the list built by the last switch click, so the retry
                    // carries the same list.
                    Log.e("my", "net error resend:set alarm bind id");
                    P2PHandler.getInstance().setBindAlarmId(mContact.getVisitorID(),
                            mContact.contactPassword, new_data.length,
                            new_data);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_BIND_ALARM_ID")) {

                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get alarm bind id");
                    P2PHandler.getInstance().getBindAlarmId(mContact.getVisitorID(),
                            mContact.contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_ALARM_EMAIL")) {
                // Same 9999/9998 handling, here repeating the email query.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get alarm email");
                    P2PHandler.getInstance().getAlarmEmail(mContact.getVisitorID(),
                            mContact.contactPassword);

                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_MOTION")) {
                // A 9998 retry resends cur_modify_motion_state, the value of the click that
                // started the request.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:set npc settings motion");
                    P2PHandler.getInstance().setMotion(
                            mContact.getVisitorID(),
                            mContact.contactPassword,
                            cur_modify_motion_state);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_MOTION_VALUE")) {
                // A 9998 retry reads the current wheel value, which still holds the pending value
                // because the buttons are locked until the set reply.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:set npc settings motion value");
                    P2PHandler.getInstance().setMotionValue(
                            mContact.getVisitorID(),
                            mContact.contactPassword,
                            md_sensitivity_nbview.getWheelValue());
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_BUZZER")) {
                // A 9998 retry resends cur_modify_buzzer_state.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent netIntent = new Intent();
                    netIntent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(netIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:set npc settings buzzer");
                    P2PHandler.getInstance().setBuzzer(mContact.getVisitorID(),
                            mContact.contactPassword, cur_modify_buzzer_state);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_INFRARED_SWITCH")) {
                // States 1 and 0 make the infrared row visible and set the inverted flag; any
                // other value leaves visibility and flag as they were.
                int result = intent.getIntExtra("state", -1);

                if (result == 1)//open
                {
                    change_pir.setVisibility(View.VISIBLE);

                    current_infrared_state = false;// open
                    pir_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else if (result == 0) {
                    change_pir.setVisibility(View.VISIBLE);

                    current_infrared_state = true;
                    pir_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                showImg_infrared_switch();

            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_WIRED_ALARM_INPUT")) {

                // For the wired input, 9998 repeats the set from the unchanged flag, and 9997
                // flips the flag and checkbox as if the toggle had taken effect.
                int result = intent.getIntExtra("state", -1);
                if (result == 9998) {
                    if (isOpenWriedAlarmInput) {
                        P2PHandler.getInstance().setWiredAlarmInput(mContact.getVisitorID(),
                                mContact.contactPassword, 1);
                    } else {
                        P2PHandler.getInstance().setWiredAlarmInput(mContact.getVisitorID(),
                                mContact.contactPassword, 0);
                    }
                } else if (result == 9997) {
                    // Flag true meant off, so flipping it to false shows the checkbox on, matching
                    // the inverted rule of isOpenWriedAlarmInput.
                    if (isOpenWriedAlarmInput) {
                        isOpenWriedAlarmInput = false;
                        img_alarm_input.setBackgroundResource(R.drawable.ic_checkbox_on);
                    } else {
                        isOpenWriedAlarmInput = true;
                        img_alarm_input.setBackgroundResource(R.drawable.ic_checkbox_off);
                    }
                    showImg_wired_alarm_input();
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_WIRED_ALARM_OUT")) {

                // Same handling as the wired input branch, applied to the wired output flag and
                // checkbox.
                int result = intent.getIntExtra("state", -1);
                if (result == 9998) {
                    if (isOpenWriedAlarmOut) {
                        P2PHandler.getInstance().setWiredAlarmOut(mContact.getVisitorID(),
                                mContact.contactPassword, 1);
                    } else {
                        P2PHandler.getInstance().setWiredAlarmOut(mContact.getVisitorID(),
                                mContact.contactPassword, 0);
                    }
                } else if (result == 9997) {
                    if (isOpenWriedAlarmOut) {
                        isOpenWriedAlarmOut = false;
                        img_alarm_out.setBackgroundResource(R.drawable.ic_checkbox_on);
                    } else {
                        isOpenWriedAlarmOut = true;
                        img_alarm_out.setBackgroundResource(R.drawable.ic_checkbox_off);
                    }
                    showImg_wired_alarm_out();
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_INFRARED_SWITCH")) {

                // For infrared, 9998 resends from the unchanged flag and 9997 flips the inverted
                // flag and checkbox.
                int result = intent.getIntExtra("result", -1);
                if (result == 9998) {
                    if (current_infrared_state) {
                        P2PHandler.getInstance().setInfraredSwitch(mContact.getVisitorID(),
                                mContact.contactPassword, 1);
                    } else {
                        P2PHandler.getInstance().setInfraredSwitch(mContact.getVisitorID(),
                                mContact.contactPassword, 0);
                    }
                } else if (result == 9997) {
                    if (current_infrared_state) {
                        current_infrared_state = false;
                        pir_img.setBackgroundResource(R.drawable.ic_checkbox_on);
                    } else {
                        current_infrared_state = true;
                        pir_img.setBackgroundResource(R.drawable.ic_checkbox_off);
                    }
                    showImg_infrared_switch();
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_WIRED_ALARM_INPUT")) {
                // States 1 and 0 make the wired input row visible and set its inverted flag; other
                // values only clear the busy indicator.
                int result = intent.getIntExtra("state", -1);
                if (result == 1)//open
                {
                    alarm_input_switch.setVisibility(View.VISIBLE);
                    isOpenWriedAlarmInput = false;// open
                    img_alarm_input.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else if (result == 0) {
                    alarm_input_switch.setVisibility(View.VISIBLE);
                    isOpenWriedAlarmInput = true;
                    img_alarm_input.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                showImg_wired_alarm_input();

            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_WIRED_ALARM_OUT")) {
                // Same as the wired input branch, for the wired output row.
                int result = intent.getIntExtra("state", -1);
                if (result == 1)//open
                {
                    alarm_out_switch.setVisibility(View.VISIBLE);
                    isOpenWriedAlarmOut = false;// open
                    img_alarm_out.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else if (result == 0) {
                    alarm_out_switch.setVisibility(View.VISIBLE);
                    isOpenWriedAlarmOut = true;
                    img_alarm_out.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                showImg_wired_alarm_out();
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_REMOTE_DEFENCE")) {
                // The busy indicator is cleared and the row unlocked for any reported state, but
                // only 1 and 0 change isOpenDefence and the checkbox.
                int state = intent.getIntExtra("state", -1);

                image_defence.setVisibility(View.VISIBLE);
                progress_defence.setVisibility(View.GONE);
                if (state == 1) {
                    isOpenDefence = true;
                    image_defence.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else if (state == 0) {
                    isOpenDefence = false;
                    image_defence.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                layout_defence.setClickable(true);
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_REMOTE_DEFENCE")) {
                // 9998 resends the same request as the click, since isOpenDefence has not changed
                // yet; 9997 asks for the NPC settings again instead of changing local state.
                int state = intent.getIntExtra("result", -1);

                if (state == 9998) {
                    if (isOpenDefence) {
                        P2PHandler.getInstance().setRemoteDefence(mContact.getVisitorID(),
                                mContact.contactPassword, 0);
                    } else {
                        P2PHandler.getInstance().setRemoteDefence(mContact.getVisitorID(),
                                mContact.contactPassword, 1);
                    }
                } else if (state == 9997) {
                    P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(),
                            mContact.contactPassword);

                }
            }
        }

    };

    /**
     * Each row click shows that row's busy state and sends one request; the matching reply in
     * mReceiver restores it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_alarm_item:// alarm push accounts
                // Opens the push-account list only when the bind list has a real entry; an empty
                // list or the single "0" placeholder gives a toast instead.
                if (last_bind_data.length > 0) {
                    if (last_bind_data[0].equals("0") && last_bind_data.length == 1) {
                        T.showShort(mContext, R.string.no_alarm_account);
                    } else {
                        Intent it = new Intent(mContext, AlarmPushAccountActivity.class);
                        it.putExtra("contact", mContact);
                        it.putExtra("contactPassword", mContact.contactPassword);
                        startActivity(it);
                    }

                } else {
                    T.showShort(mContext, R.string.no_alarm_account);
                }

                break;
            case R.id.layout_alarm_switch://alarm switch
                showProgress_receive_alarm();
                // Toggles this account's membership in the bind list and sends the whole new list
                // to the device.
                if (isReceiveAlarm) {
                    // A lone "0" stands for an empty bind list and is not kept as an entry.
                    if (last_bind_data.length == 1 && last_bind_data[0].equals("0")) {
                        last_bind_data = new String[0];
                    }
                    // Adding works on a copy one longer than the current list. Example: {"0"} with
                    // capacity 5 is first emptied, then becomes {threeNum} with length 1.
                    if (last_bind_data.length < max_alarm_count) {
                        new_data = new String[last_bind_data.length + 1];
                        for (int i = 0; i < last_bind_data.length; i++) {
                            new_data[i] = last_bind_data[i];
                        }
                        // The account always goes in the last slot, after the existing entries in
                        // their order.
                        new_data[new_data.length - 1] = AccountPersist.threeNum;
                        P2PHandler.getInstance().setBindAlarmId(mContact.getVisitorID(), mContact.contactPassword, new_data.length, new_data);

                    } else {
                        T.showShort(mContext, R.string.alarm_push_limit);
                        showImg_receive_alarm();
                    }
                } else {

                    // Removal copies every entry except threeNum into a list one shorter, e.g.
                    // {"A", "B", threeNum} becomes {"A", "B"}.
                    new_data = new String[last_bind_data.length - 1];
                    int m = 0;
                    for (int i = 0; i < last_bind_data.length; i++) {
                        //反复比较
                        if (!last_bind_data[i].equals(AccountPersist.threeNum)) {//如果不等于账号
                            //把不等于的账号添加到新数组中
                            new_data[m] = last_bind_data[i];
                            m++;
                        }
                    }
                    // An emptied list is sent as the single placeholder "0", the same form the
                    // device uses for no bindings.
                    if (new_data.length == 0) {
                        new_data = new String[1];
                        new_data[0] = "0";
                    }
                    P2PHandler.getInstance().setBindAlarmId(mContact.getVisitorID(), mContact.contactPassword, new_data.length,
                            new_data);
                }
                break;
            // Passes the current email row text and all SMTP fields to the editor; the email is
            // fetched again in onResume when this screen returns.
            case R.id.change_email:
                Intent modify_email = new Intent(mContext, ModifyBoundEmailActivity.class);
                modify_email.putExtra("contact", mContact);
                modify_email.putExtra("email", email_text.getText().toString());
                modify_email.putExtra("sendEmail", sendEmail);
                modify_email.putExtra("emailRoot", emailRobot);
                modify_email.putExtra("emailPwd", emailPwd);
                modify_email.putExtra("isEmailLegal", isEmailLegal);
                modify_email.putExtra("isSurportSMTP", isSurportSMTP);// smtp switch
                modify_email.putExtra("isEmailChecked", isEmailChecked);
                modify_email.putExtra("senderEmail", senderEmail);
                modify_email.putExtra("encrypt", encrypt);
                modify_email.putExtra("smtpport", smtpport);
                modify_email.putExtra("isSupportManual", isSupportManual);
                mContext.startActivity(modify_email);
                break;
            case R.id.change_motion:
                showProgress_motion();
                // Nonzero means on, so the click requests 0; otherwise it requests 1. The value is
                // kept for the reply and for a 9998 resend.
                if (motion_switch != 0)//it 's  open  close it
                {

                    cur_modify_motion_state = 0;
                    P2PHandler.getInstance().setMotion(mContact.getVisitorID(), mContact.contactPassword, cur_modify_motion_state);
                } else {
                    cur_modify_motion_state = 1;
                    P2PHandler.getInstance().setMotion(mContact.getVisitorID(), mContact.contactPassword, cur_modify_motion_state);

                }
                break;
            case R.id.change_buzzer:
                showProgress();
                // The toggle row only switches between 0 and 1; a radio button then picks 1, 2 or
                // 3.
                if (buzzer_switch != 0)//it 's  open  close it
                {

                    cur_modify_buzzer_state = 0;
                } else {
                    cur_modify_buzzer_state = 1;
                }
                P2PHandler.getInstance().setBuzzer(mContact.getVisitorID(), mContact.contactPassword, cur_modify_buzzer_state);

                break;
            // Each radio sends its own buzzer value (1, 2 or 3) and locks the buzzer controls
            // until the reply.
            case R.id.radio_one:
                showProgress();
                cur_modify_buzzer_state = 1;
                P2PHandler.getInstance().setBuzzer(mContact.getVisitorID(), mContact.contactPassword, cur_modify_buzzer_state);
                break;
            case R.id.radio_two:
                showProgress();
                cur_modify_buzzer_state = 2;
                P2PHandler.getInstance().setBuzzer(mContact.getVisitorID(), mContact.contactPassword, cur_modify_buzzer_state);
                break;
            case R.id.radio_three:
                showProgress();
                cur_modify_buzzer_state = 3;
                P2PHandler.getInstance().setBuzzer(mContact.getVisitorID(), mContact.contactPassword, cur_modify_buzzer_state);
                break;
            case R.id.layout_defence:

                // The defence row is locked here and unlocked only by RET_GET_REMOTE_DEFENCE.
                image_defence.setVisibility(View.GONE);
                progress_defence.setVisibility(View.VISIBLE);
                layout_defence.setClickable(false);
                if (isOpenDefence) {
                    P2PHandler.getInstance().setRemoteDefence(mContact.getVisitorID(), mContact.contactPassword, 0);
                } else {
                    P2PHandler.getInstance().setRemoteDefence(mContact.getVisitorID(), mContact.contactPassword, 1);
                }
                break;
            case R.id.change_lamp:
                showProgress_lamp();
                // Nonzero means on, so the click requests 0; otherwise 1. The reply carries the
                // new state itself, so cur_modify_lamp_state is not read there.
                if (lamp_switch != 0)//it 's  open  close it
                {

                    cur_modify_lamp_state = 0;
                    P2PHandler.getInstance().setLampStatus(mContact.getVisitorID(), mContact.contactPassword, cur_modify_lamp_state);
                    Log.i("dxslamp", "cur_modify_lamp_state" + cur_modify_lamp_state);

                } else {
                    cur_modify_lamp_state = 1;
                    P2PHandler.getInstance().setLampStatus(mContact.getVisitorID(), mContact.contactPassword, cur_modify_lamp_state);
                    Log.i("dxslamp", "cur_modify_lamp_state" + cur_modify_lamp_state);
                }
                break;
            case R.id.change_pir:
                showProgress_infrares_switch();
                // Because the flag is inverted, true (currently off) sends 1 and false (currently
                // on) sends 0.
                if (current_infrared_state) {
                    modify_infrared_state = 1;// open
                    P2PHandler.getInstance().setInfraredSwitch(mContact.getVisitorID(), mContact.contactPassword, modify_infrared_state);
                } else {
                    modify_infrared_state = 0;//it 's  open  close it
                    P2PHandler.getInstance().setInfraredSwitch(mContact.getVisitorID(), mContact.contactPassword, modify_infrared_state);
                }
                break;
            case R.id.alarm_input_switch:// wired alarm input
                showProgress_wired_alarm_input();
                // Inverted flag again: true (currently off) sends 1, false sends 0; the flag
                // changes only when a reply arrives.
                if (isOpenWriedAlarmInput) {
                    P2PHandler.getInstance().setWiredAlarmInput(mContact.getVisitorID(),
                            mContact.contactPassword, 1);
                } else {
                    P2PHandler.getInstance().setWiredAlarmInput(mContact.getVisitorID(),
                            mContact.contactPassword, 0);
                }
                break;
            case R.id.alarm_out_switch:// wired alarm output
                showProgress_wired_alarm_out();
                // Same rule as the wired input, for the wired output.
                if (isOpenWriedAlarmOut) {
                    P2PHandler.getInstance().setWiredAlarmOut(mContact.getVisitorID(),
                            mContact.contactPassword, 1);
                } else {
                    P2PHandler.getInstance().setWiredAlarmOut(mContact.getVisitorID(),
                            mContact.contactPassword, 0);
                }
                break;
        }
    }

    /**
     * Maps a buzzer value to UI: 1, 2 or 3 shows the buzzer on with the time options and checks
     * the matching radio; every other value, including -1, shows it off.
     */
    public void updateBuzzer(int result) {
        if (result == 1)//open
        {

            buzzer_switch = 1;
            buzzer_img.setBackgroundResource(R.drawable.ic_checkbox_on);
            change_buzzer.setBackgroundResource(R.drawable.tiao_bg_up);
            buzzer_time.setVisibility(View.VISIBLE);
            radio_one.setChecked(true);

        } else if (result == 2) {
            buzzer_switch = 2;
            buzzer_img.setBackgroundResource(R.drawable.ic_checkbox_on);
            change_buzzer.setBackgroundResource(R.drawable.tiao_bg_up);
            buzzer_time.setVisibility(View.VISIBLE);
            radio_two.setChecked(true);

        } else if (result == 3) {
            buzzer_switch = 3;
            buzzer_img.setBackgroundResource(R.drawable.ic_checkbox_on);
            change_buzzer.setBackgroundResource(R.drawable.tiao_bg_up);
            buzzer_time.setVisibility(View.VISIBLE);
            radio_three.setChecked(true);
        } else {
            // Off hides the time options and switches the row to its single-row background.
            buzzer_switch = 0;

            buzzer_img.setBackgroundResource(R.drawable.ic_checkbox_off);
            change_buzzer.setBackgroundResource(R.drawable.tiao_bg_single);
            buzzer_time.setVisibility(View.GONE);
        }
    }

    /**
     * Busy state for the buzzer: the toggle row and all three radios are disabled so no second
     * request can start before the reply.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        buzzer_img.setVisibility(View.GONE);
        change_buzzer.setEnabled(false);
        radio_one.setEnabled(false);
        radio_two.setEnabled(false);
        radio_three.setEnabled(false);
    }

    /**
     * Undoes showProgress; called after every buzzer reply, success or not.
     */
    public void showBuzzerTime() {
        progressBar.setVisibility(View.GONE);
        buzzer_img.setVisibility(View.VISIBLE);
        change_buzzer.setEnabled(true);
        radio_one.setEnabled(true);
        radio_two.setEnabled(true);
        radio_three.setEnabled(true);
    }

    /**
     * Ends the motion busy state and re-enables the row for the next toggle.
     */
    public void showMotionState() {
        progressBar_motion.setVisibility(View.GONE);
        motion_img.setVisibility(View.VISIBLE);
        change_motion.setEnabled(true);
    }

    public void showProgress_motion() {
        progressBar_motion.setVisibility(View.VISIBLE);
        motion_img.setVisibility(View.GONE);
        change_motion.setEnabled(false);
    }

    /**
     * lamp
     */
    ImageView Lamp_img;

    /**
     * Ends the lamp busy state; called from the shared get/set lamp branch.
     */
    public void showLampState() {
        progressBarLamp.setVisibility(View.GONE);
        Lamp_img.setVisibility(View.VISIBLE);
        LampControl.setEnabled(true);
    }

    public void showProgress_lamp() {
        progressBarLamp.setVisibility(View.VISIBLE);
        Lamp_img.setVisibility(View.GONE);
        LampControl.setEnabled(false);
    }

    /**
     * Shows the email text and unlocks the row once either email reply has arrived.
     */
    public void showEmailState() {
        progressBar_email.setVisibility(View.GONE);
        email_text.setVisibility(View.VISIBLE);
        change_email.setEnabled(true);
    }

    /**
     * Hides the email text and locks the row while a query is pending.
     */
    public void showProgress_email() {
        progressBar_email.setVisibility(View.VISIBLE);
        email_text.setVisibility(View.GONE);
        change_email.setEnabled(false);
    }

    public void showAlarmIdState() {
    }

    public void showProgress_alarmId() {
    }

    /**
     * Infrared busy state only swaps the image for the bar; the row itself is not disabled.
     */
    public void showProgress_infrares_switch() {
        progressBar_pir.setVisibility(View.VISIBLE);
        pir_img.setVisibility(View.GONE);
    }

    public void showImg_infrared_switch() {
        progressBar_pir.setVisibility(View.GONE);
        pir_img.setVisibility(View.VISIBLE);
    }

    /**
     * Wired input busy state; the row is not disabled while the request is pending.
     */
    public void showProgress_wired_alarm_input() {
        progressBar_alarm_input.setVisibility(View.VISIBLE);
        img_alarm_input.setVisibility(View.GONE);
    }

    public void showImg_wired_alarm_input() {
        progressBar_alarm_input.setVisibility(View.GONE);
        img_alarm_input.setVisibility(View.VISIBLE);
    }

    public void showProgress_wired_alarm_out() {
        progressBar_alarm_out.setVisibility(View.VISIBLE);
        img_alarm_out.setVisibility(View.GONE);
    }

    public void showImg_wired_alarm_out() {
        progressBar_alarm_out.setVisibility(View.GONE);
        img_alarm_out.setVisibility(View.VISIBLE);
    }

    /**
     * Busy state for the receive-alarm switch; cleared by the bind-list reply or by a failed bind
     * set.
     */
    public void showProgress_receive_alarm() {
        progressBar_receive_alarm.setVisibility(View.VISIBLE);
        img_receive_alarm.setVisibility(View.GONE);
    }

    public void showImg_receive_alarm() {
        progressBar_receive_alarm.setVisibility(View.GONE);
        img_receive_alarm.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the bind-failure toast while the screen is not in front.
        isRun = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by isRegFilter so unregisterReceiver is called only after a matching
        // registration, and only once.
        if (isRegFilter)
        {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }
}
