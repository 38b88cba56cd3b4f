/*
 * Runs a live-monitor screen for one P2P camera contact: it takes the contact from the launching
 * intent, hands it to mPInterface, builds and wires the view hierarchy, registers a broadcast
 * receiver for device replies, and places a call using the video mode stored for that contact.
 * Device replies arrive as broadcasts that update the defence, image-reverse, visitor and zoom
 * state. onP2PStateChange either redials on selected reject codes while the reconnect budget lasts
 * or, once connected, reveals the controls and requests settings. Button presses become P2P
 * commands such as direction moves, text commands, zoom positions, presets and video modes.
 * mPInterface must hold the contact before initView or any click handler runs, because they all
 * read the contact through it.
 */
package com.lannomex;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.lannomex.db.Contact;
import com.lannomex.db.SPManager;
import com.lannomex.db.SubTypeHelper;
import com.lannomex.device.settings.DeviceSettingActivity;
import com.lannomex.global.App;
import com.lannomex.p2p.PInterface;
import com.lannomex.p2p.SuperMonitorActivity;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.widget.FlickeringView;
import com.lannomex.widget.MoniterTimeTextview;

import java.io.IOException;

/**
 * Every click is routed through one onClick switch keyed on view id, and the preset long-presses
 * go through onLongClick. Connection and playback events arrive through the superclass callbacks
 * overridden below.
 */
public class XMonitorActivity extends SuperMonitorActivity implements PInterface.OnP2PViewListener, View.OnLongClickListener, View.OnClickListener {
    P2PView pView;
    TextView text_number;
    ImageButton imgup;
    ImageButton imgleft;
    ImageButton imgright;
    ImageButton imgdown;
    TextView hungup;
    RelativeLayout permission_zoom;
    RelativeLayout permission_on_off;
    RelativeLayout permission_preset;
    RelativeLayout mode1;
    RelativeLayout mode2;
    RelativeLayout mode3;
    TextView text_mode;
    LinearLayout layout_zoom;
    LinearLayout layout_on_off;
    LinearLayout layout_preset;
    LinearLayout layout_view_mode;
    LinearLayout layout_shape_type;
    TextView text_zoom;
    TextView text_on_off;
    TextView text_preset;
    RelativeLayout preset1;
    RelativeLayout preset2;
    RelativeLayout preset3;
    RelativeLayout preset4;
    RelativeLayout preset5;
    RelativeLayout tv_reset;
    RelativeLayout tv_focus_add;
    RelativeLayout tv_focus_reduce;
    RelativeLayout tv_big;
    RelativeLayout tv_small;
    RelativeLayout tv_on1;
    RelativeLayout tv_off1;
    RelativeLayout tv_on2;
    RelativeLayout tv_off2;
    RelativeLayout tv_on3;
    RelativeLayout tv_off3;
    RelativeLayout shape_1;
    RelativeLayout shape_2;
    RelativeLayout shape_3;
    TextView text_visitor_mode;
    LinearLayout layout_shape;
    ImageButton screenshot;
    ImageButton close_voice;
    ImageButton change_image;
    ImageButton change_defence_state;
    ImageButton button_setting;
    LinearLayout layout_autoSlide;
    LinearLayout layout_defence;
    LinearLayout layout_setting;
    LinearLayout layout_change_image;
    LinearLayout layout_bottom;
    ImageButton button_say;
    ImageButton changeShape;
    ImageButton autoSlide;
    FlickeringView flickeringView;
    MoniterTimeTextview timeView;
    ProgressBar progressBar;

    /**
     * Fetched lazily in onCreate. The close_voice toggle uses it to silence and restore the music
     * stream.
     */
    AudioManager mAudioManager = null;
    /**
     * Snapshot of the music-stream volume taken once in onCreate. It is written back when voice is
     * re-enabled, so volume changes made elsewhere during the session are overwritten.
     */
    int mCurrentVolume;
    int mMaxVolume;

    RelativeLayout layout_text_mode;
    RelativeLayout layout_record;

    /**
     * Set only after regFilter registers mReceiver, so onDestroy unregisters at most once and
     * never unregisters a receiver that was not registered.
     */
    boolean isRegFilter = false;
    /**
     * Mirrors the device image-reverse state. true pairs with the device value 0 and false with 1,
     * both in the receiver and in the change_image handler.
     */
    boolean isImageOn = true;
    boolean isDefenceOn = false;
    boolean isCloseVoice = false;
    boolean isAutoSlide = false;
    boolean isRecording;

    /**
     * Filled in onCreate after initView has already run, which is why initView reads its own local
     * copy.
     */
    int subType = 0;

    /**
     * Becomes true on the first focus-zoom position reply. After that, tv_big and tv_small send
     * absolute positions instead of the legacy text commands.
     */
    boolean isSupportNewZoom = false;
    /**
     * -1 until the device reports a value from 0 to 10. The zoom buttons clamp it into 0..10
     * before sending, so starting from -1 a zoom-out sends 0.
     */
    int currentZoomPosition = -1;
    /**
     * Bound to the main looper so the delayed finish-and-toast runnables touch the UI on the main
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Redial budget for rejections with codes 1, 10 or 13. Each redial uses one; at zero, such a
     * rejection finishes the screen instead.
     */
    int reconnect = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_x_monitor);
        super.onCreate(savedInstanceState);
        // The mode shown and called below is the per-contact value saved by the mode_1..mode_3
        // buttons, so a reopened monitor starts in the last chosen quality.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The contact must be set on mPInterface before initView, because initView looks up the
        // subtype through mPInterface.getContact().contactId.
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        mPInterface.setContact(contact);
        initView();
        mPInterface.setOnP2PViewListener(this);
        regFilter();
        int mode = SPManager.getInstance().getMonitorMode(App.application, mPInterface.getContact().contactId);
        updateModeText(mode);
        subType = SubTypeHelper.getInstance().getSubType(mContext, contact.contactId);
        mPInterface.setSubType(subType);
        // Pan-tilt is enabled only when permission flag 2 is granted and the subtype is not
        // panoramic; in every other case it is explicitly closed.
        if (SPManager.getInstance().getPermission2(mContext) && !mPInterface.isPanorama(subType)) {
            mPInterface.openYunTai();
        } else {
            mPInterface.closeYunTai();
        }
        // The call starts last, after the receiver is registered, so replies triggered by the
        // connection are not missed.
        mPInterface.call(mode, subType);
        Log.e("my", "mPInterface call:" + contact.contactId + " subType:" + subType);
    }

    /**
     * Maps a stored mode to its label: 5 gives SD, 6 gives LD, 7 gives HD. Any other value leaves
     * the current label unchanged.
     */
    private void updateModeText(int mode) {
        switch (mode) {
            case 5:
                text_mode.setText("SD");
                break;
            case 6:
                text_mode.setText("LD");
                break;
            case 7:
                text_mode.setText("HD");
                break;
        }
    }

    /**
     * Subscribes mReceiver to the eight reply actions it handles. On Android 13 and later it
     * registers with RECEIVER_NOT_EXPORTED, so only broadcasts from inside the app are delivered.
     * The flag it sets lets onDestroy undo the registration.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.SUNLUXY.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.SUNLUXY.ACK_RET_SET_ALARM_PRESET");
        filter.addAction("com.SUNLUXY.RET_GET_IMAGE_REVERSE");
        filter.addAction("com.SUNLUXY.P2P_MONITOR_NUMBER_CHANGE");
        filter.addAction("com.SUNLUXY.ACK_RET_GET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.SUNLUXY.RET_GET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.SUNLUXY.RET_SET_FOCUS_ZOOM_POSITION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    protected void initView() {
        // Reads the subtype itself because the subType field is still 0 when onCreate calls this
        // method.
        int subType = SubTypeHelper.getInstance().getSubType(mContext, mPInterface.getContact().contactId);
        layout_text_mode = (RelativeLayout) findViewById(R.id.layout_text_mode);
        layout_autoSlide = (LinearLayout) findViewById(R.id.layout_autoSlide);
        layout_shape = (LinearLayout) findViewById(R.id.layout_shape);
        layout_shape_type = (LinearLayout) findViewById(R.id.layout_shape_type);
        layout_shape_type.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        pView = (P2PView) findViewById(R.id.pView);

        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // The scale view is sized to the full display and told whether the stream is panoramic.
        // myHandler then receives its zoom messages, with the step carried in msg.what.
        pView.setLayoutType(1);
        pView.initsScaleView(display.getWidth(), display.getHeight(), mPInterface.isPanorama(subType));
        pView.setHandler(myHandler);
        mPInterface.setP2PView(pView);

        imgup = (ImageButton) findViewById(R.id.imgup);
        imgleft = (ImageButton) findViewById(R.id.imgleft);
        imgright = (ImageButton) findViewById(R.id.imgright);
        imgdown = (ImageButton) findViewById(R.id.imgdown);
        text_number = (TextView) findViewById(R.id.text_number);
        // Shows viewer number 1 until a number-change broadcast reports the real count.
        text_number.setText(getResources().getString(R.string.g_monitor_number) + "1");
        hungup = (TextView) findViewById(R.id.hungup);
        hungup.setOnClickListener(this);

        mode1 = (RelativeLayout) findViewById(R.id.mode_1);
        mode2 = (RelativeLayout) findViewById(R.id.mode_2);
        mode3 = (RelativeLayout) findViewById(R.id.mode_3);

        shape_1 = (RelativeLayout) findViewById(R.id.shape_1);
        shape_2 = (RelativeLayout) findViewById(R.id.shape_2);
        shape_3 = (RelativeLayout) findViewById(R.id.shape_3);
        changeShape = (ImageButton) findViewById(R.id.changeShape);
        autoSlide = (ImageButton) findViewById(R.id.autoSlide);
        autoSlide.setOnClickListener(this);
        changeShape.setOnClickListener(this);

        text_mode = (TextView) findViewById(R.id.text_mode);
        layout_view_mode = (LinearLayout) findViewById(R.id.layout_view_mode);
        text_mode.setOnClickListener(this);
        mode1.setOnClickListener(this);
        mode2.setOnClickListener(this);
        mode3.setOnClickListener(this);

        shape_1.setOnClickListener(this);
        shape_2.setOnClickListener(this);
        shape_3.setOnClickListener(this);
        layout_view_mode.setVisibility(View.GONE);
        timeView = (MoniterTimeTextview) findViewById(R.id.timeView);
        // The shape selector is offered only for subtypes 0x21 and 0x23, the same two values that
        // switch shapes and auto-slide to gesture calls in onClick.
        if (subType == 0x21 || subType == 0x23) {
            layout_shape.setVisibility(View.VISIBLE);
        } else {
            layout_shape.setVisibility(View.GONE);
        }
        // Panoramic streams show the playback-time view and auto-slide toggle and hide the
        // video-mode selector; other streams get the reverse.
        if (!mPInterface.isPanorama(subType)) {
            timeView.setVisibility(View.GONE);
            layout_text_mode.setVisibility(View.VISIBLE);
            layout_autoSlide.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            layout_text_mode.setVisibility(View.GONE);
            layout_autoSlide.setVisibility(View.VISIBLE);
        }

        layout_record = (RelativeLayout) findViewById(R.id.layout_record);
        flickeringView = (FlickeringView) findViewById(R.id.flickeringView);
        // Toggles local recording. isRecording turns true only when startRecord reports success,
        // so a failed start leaves the button ready to try again and the flicker animation off.
        layout_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    isRecording = false;
                    mPInterface.stopRecord();
                    flickeringView.stopAnimating();
                    T.showShort(mContext, R.string.local_record_stop);
                } else {
                    boolean result = mPInterface.startRecord(Environment.getExternalStorageDirectory() + "/Visinet/record");
                    if (result) {
                        isRecording = true;
                        flickeringView.startAnimating();
                        T.showShort(mContext, R.string.local_record_start);
                    } else {
                        isRecording = false;
                        T.showShort(mContext, R.string.local_record_failed);
                    }
                }
            }
        });

        permission_zoom = (RelativeLayout) findViewById(R.id.permission_zoom);
        permission_on_off = (RelativeLayout) findViewById(R.id.permission_on_off);
        permission_preset = (RelativeLayout) findViewById(R.id.permission_preset);

        imgup.setOnClickListener(this);
        imgleft.setOnClickListener(this);
        imgright.setOnClickListener(this);
        imgdown.setOnClickListener(this);

        // The direction arrows start hidden. onSingleTap shows them only when the bottom bar is
        // dismissed and pan-tilt is permitted.
        imgup.setVisibility(View.GONE);
        imgleft.setVisibility(View.GONE);
        imgright.setVisibility(View.GONE);
        imgdown.setVisibility(View.GONE);

        // The preset, zoom and on/off panels each need their own permission flag (4, 3 and 6) and
        // a non-panoramic subtype.
        if (SPManager.getInstance().getPermission4(mContext) && !mPInterface.isPanorama(subType)) {
            permission_preset.setVisibility(View.VISIBLE);
        } else {
            permission_preset.setVisibility(View.GONE);
        }
        if (SPManager.getInstance().getPermission3(mContext) && !mPInterface.isPanorama(subType)) {
            permission_zoom.setVisibility(View.VISIBLE);
        } else {
            permission_zoom.setVisibility(View.GONE);
        }
        if (SPManager.getInstance().getPermission6(mContext) && !mPInterface.isPanorama(subType)) {
            permission_on_off.setVisibility(View.VISIBLE);
        } else {
            permission_on_off.setVisibility(View.GONE);
        }
        text_zoom = (TextView) findViewById(R.id.text_zoom);
        text_on_off = (TextView) findViewById(R.id.text_on_off);
        text_preset = (TextView) findViewById(R.id.text_preset);

        layout_zoom = (LinearLayout) findViewById(R.id.layout_zoom);
        layout_on_off = (LinearLayout) findViewById(R.id.layout_on_off);
        layout_preset = (LinearLayout) findViewById(R.id.layout_preset);

        // The sub-panels start collapsed. The text_* buttons toggle them one at a time in onClick.
        layout_preset.setVisibility(View.GONE);
        layout_zoom.setVisibility(View.GONE);
        layout_on_off.setVisibility(View.GONE);

        text_preset.setOnClickListener(this);
        text_zoom.setOnClickListener(this);
        text_on_off.setOnClickListener(this);

        preset1 = (RelativeLayout) findViewById(R.id.preset1);
        preset2 = (RelativeLayout) findViewById(R.id.preset2);
        preset3 = (RelativeLayout) findViewById(R.id.preset3);
        preset4 = (RelativeLayout) findViewById(R.id.preset4);
        preset5 = (RelativeLayout) findViewById(R.id.preset5);

        preset1.setOnClickListener(this);
        preset2.setOnClickListener(this);
        preset3.setOnClickListener(this);
        preset4.setOnClickListener(this);
        preset5.setOnClickListener(this);

        // A short tap recalls a preset (setAlarmPreset with first argument 0), while a long press
        // stores one (first argument 1) and shows the set-success toast.
        preset1.setOnLongClickListener(this);
        preset2.setOnLongClickListener(this);
        preset3.setOnLongClickListener(this);
        preset4.setOnLongClickListener(this);
        preset5.setOnLongClickListener(this);

        tv_reset = (RelativeLayout) findViewById(R.id.tv_reset);
        tv_focus_add = (RelativeLayout) findViewById(R.id.tv_focus_add);
        tv_focus_reduce = (RelativeLayout) findViewById(R.id.tv_focus_reduce);
        tv_big = (RelativeLayout) findViewById(R.id.tv_big);
        tv_small = (RelativeLayout) findViewById(R.id.tv_small);
        tv_on1 = (RelativeLayout) findViewById(R.id.tv_on1);
        tv_off1 = (RelativeLayout) findViewById(R.id.tv_off1);
        tv_on2 = (RelativeLayout) findViewById(R.id.tv_on2);
        tv_off2 = (RelativeLayout) findViewById(R.id.tv_off2);
        tv_on3 = (RelativeLayout) findViewById(R.id.tv_on3);
        tv_off3 = (RelativeLayout) findViewById(R.id.tv_off3);

        tv_reset.setOnClickListener(this);
        tv_focus_add.setOnClickListener(this);
        tv_focus_reduce.setOnClickListener(this);
        tv_on1.setOnClickListener(this);
        tv_on2.setOnClickListener(this);
        tv_on3.setOnClickListener(this);
        tv_off1.setOnClickListener(this);
        tv_off2.setOnClickListener(this);
        tv_off3.setOnClickListener(this);
        tv_big.setOnClickListener(this);
        tv_small.setOnClickListener(this);

        text_visitor_mode = (TextView) findViewById(R.id.text_visitor_mode);

        close_voice = (ImageButton) findViewById(R.id.close_voice);
        screenshot = (ImageButton) findViewById(R.id.screenshot);
        change_image = (ImageButton) findViewById(R.id.change_image);
        change_defence_state = (ImageButton) findViewById(R.id.change_defence_state);
        button_setting = (ImageButton) findViewById(R.id.button_setting);
        close_voice.setOnClickListener(this);
        screenshot.setOnClickListener(this);
        change_image.setOnClickListener(this);
        change_defence_state.setOnClickListener(this);
        button_setting.setOnClickListener(this);

        layout_defence = (LinearLayout) findViewById(R.id.layout_defence);
        layout_setting = (LinearLayout) findViewById(R.id.layout_setting);
        layout_change_image = (LinearLayout) findViewById(R.id.layout_change_image);

        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        button_say = (ImageButton) findViewById(R.id.button_say);
        layout_bottom.setOnClickListener(this);
        // The talk button and bottom bar stay hidden until onP2PStateChange reports the connected
        // state.
        button_say.setVisibility(View.GONE);
        layout_bottom.setVisibility(View.GONE);

        // Push-to-talk: pressing unmutes and releasing mutes. A cancelled gesture also mutes, so
        // the microphone does not stay open when the touch is taken away, even though that event
        // is reported as not consumed.
        button_say.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        consumed = true;
                        button_say.setPressed(true);
                        mPInterface.setMute(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        consumed = true;
                        button_say.setPressed(false);
                        mPInterface.setMute(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        consumed = false;
                        button_say.setPressed(false);
                        mPInterface.setMute(true);
                        break;
                }
                return consumed;
            }
        });
    }

    /**
     * Dispatches device replies by action string. Each branch updates UI state or asks the device
     * again, and the result codes are compared against the fixed values shown.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.RET_GET_REMOTE_DEFENCE")) {
                // A missing extra defaults to -1 and, like any value other than 1, shows defence
                // as off.
                int state = intent.getIntExtra("state", -1);
                if (state == 1) {
                    isDefenceOn = true;
                    change_defence_state.setImageResource(R.drawable.ic_defence_on);
                } else {
                    isDefenceOn = false;
                    change_defence_state.setImageResource(R.drawable.ic_defence_off);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.P2P_MONITOR_NUMBER_CHANGE")) {
                int number = intent.getIntExtra("number", -1);
                // -1 marks an absent count; the label keeps its previous number in that case.
                if (number != -1) {
                    text_number.setText(mContext.getResources().getString(R.string.g_monitor_number) + number);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
                int result = intent.getIntExtra("result", -1);
                // 9996 slides in the visitor-mode banner, 9998 repeats the settings request, and
                // 9997 reveals the settings and defence controls. Other results change nothing.
                if (result == 9996) {
                    Log.e("my", "*******************************************************");
                    text_visitor_mode.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(text_visitor_mode, "translationY", -1, 0).setDuration(300).start();
                } else if (result == 9998) {
                    P2PHandler.getInstance().getNpcSettings(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword);
                } else if (result == 9997) {
                    layout_setting.setVisibility(View.VISIBLE);
                    layout_defence.setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_ALARM_PRESET")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9996) {
                    T.showShort(mContext, R.string.g_insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_IMAGE_REVERSE")) {
                // Any image-reverse reply makes the toggle visible. Only types 0 and 1 change the
                // icon and isImageOn.
                int type = intent.getIntExtra("type", -1);
                layout_change_image.setVisibility(View.VISIBLE);
                if (type == 0) {
                    isImageOn = true;
                    change_image.setImageResource(R.drawable.ic_image_on);
                } else if (type == 1) {
                    isImageOn = false;
                    change_image.setImageResource(R.drawable.ic_image_off);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_FOCUS_ZOOM_POSITION")) {
                int result = intent.getIntExtra("result", -1);
                // On 9998 the current zoom value is requested; its answer comes back as the
                // RET_GET action handled next.
                if (result == 9998) {//需要发送获取当前值得命令
                    P2PHandler.getInstance().getFocusZoom(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_FOCUS_ZOOM_POSITION")) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                // Any position reply switches the zoom buttons to absolute positions, even one
                // whose value is out of range. Only values 0 to 10 replace currentZoomPosition.
                // For example, a reply of 7 stores 7, and a reply of 12 keeps the old value.
                isSupportNewZoom = true;
                if (value >= 0 && value <= 10) {
                    currentZoomPosition = value;
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_FOCUS_ZOOM_POSITION")) {
            }
        }
    };

    /**
     * Time of the last rejection that was acted on, used to drop repeats.
     */
    long lastRejectTime = 0;

    @Override
    protected void onP2PStateChange(int action, final String rejectReason, int code) {
        switch (action) {
            case 0:
                long nowTime = System.currentTimeMillis();
                // Rejections less than 1000 ms apart are ignored. With one handled at t=0, a
                // second at t=600 is dropped, and one at t=1200 is handled and becomes the new
                // reference time.
                if (nowTime - lastRejectTime < 1000) {//1s内重复的拒绝不处理
                    return;
                }
                lastRejectTime = nowTime;
                // With the default budget of 3, the first three rejections with these codes redial
                // and the fourth shows the reason and finishes after 1 s. Other codes finish after
                // 1.5 s with no redial.
                if (code == 1 || code == 10 || code == 13) {//这几种拒绝原因在重连次数用完前重新呼叫
                    if (reconnect > 0) {
                        --reconnect;
                        // Mode and subtype are read again from storage so the redial uses the
                        // current saved values.
                        final int mode = SPManager.getInstance().getMonitorMode(App.application, mPInterface.getContact().contactId);
                        final int subType = SubTypeHelper.getInstance().getSubType(mContext, mPInterface.getContact().contactId);
                        mPInterface.setSubType(subType);
                        // The call runs on a new worker thread instead of the thread delivering
                        // this callback.
                        new Thread() {
                            @Override
                            public void run() {
                                mPInterface.call(mode, subType);
                            }
                        }.start();
                        Log.e("my", "reconnect " + mPInterface.getContact().contactId);
                        return;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(mContext, rejectReason);
                            finish();
                        }
                    }, 1000);//1s后finish
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(mContext, rejectReason);
                            finish();
                        }
                    }, 1500);//1.5s后finish
                }
                break;
            case 1:
                text_number.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                manager.getDefaultDisplay();
                // After showing the stream, the activity asks for NPC settings and the focus-zoom
                // position. Their answers arrive through mReceiver and decide which controls
                // appear.
                pView.sendStartBrod();
                P2PHandler.getInstance().getNpcSettings(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword);
                P2PHandler.getInstance().getFocusZoom(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword);
                if (SPManager.getInstance().getPermission1(mContext)) {
                    button_say.setVisibility(View.VISIBLE);
                }
                layout_bottom.setVisibility(View.VISIBLE);
                // For subtypes 0x21 and 0x23, shape type 0 is applied 800 ms after connecting,
                // matching the default icon the shape_1 button sets.
                if (subType == 0x21 || subType == 0x23) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPInterface.setShapeType(subType, 0);
                        }
                    }, 800);
                }
                break;
        }
    }

    @Override
    public void onSingleTap() {
        // Switches between two overlays. Hiding the bottom bar also collapses every sub-panel and,
        // when pan-tilt is allowed for a non-panoramic subtype, shows the direction arrows.
        // Showing the bar hides the arrows again.
        if (layout_bottom.getVisibility() == View.VISIBLE) {//变成不可见
            button_say.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            layout_zoom.setVisibility(View.GONE);
            layout_on_off.setVisibility(View.GONE);
            layout_view_mode.setVisibility(View.GONE);
            layout_preset.setVisibility(View.GONE);
            layout_shape_type.setVisibility(View.GONE);
            int subType = SubTypeHelper.getInstance().getSubType(mContext, mPInterface.getContact().contactId);
            if (SPManager.getInstance().getPermission2(mContext) && !mPInterface.isPanorama(subType)) {
                imgup.setVisibility(View.VISIBLE);
                imgleft.setVisibility(View.VISIBLE);
                imgright.setVisibility(View.VISIBLE);
                imgdown.setVisibility(View.VISIBLE);
            }
        } else {
            if (SPManager.getInstance().getPermission1(mContext)) {
                button_say.setVisibility(View.VISIBLE);
            }
            imgup.setVisibility(View.GONE);
            imgleft.setVisibility(View.GONE);
            imgright.setVisibility(View.GONE);
            imgdown.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgup:
                // Direction codes passed to the native control are up 2, left 1, right 0 and down
                // 3.
                MediaPlayer.getInstance().native_p2p_control(2);
                break;
            case R.id.imgleft:
                MediaPlayer.getInstance().native_p2p_control(1);
                break;
            case R.id.imgright:
                MediaPlayer.getInstance().native_p2p_control(0);
                break;
            case R.id.imgdown:
                MediaPlayer.getInstance().native_p2p_control(3);
                break;
            case R.id.tv_reset:
                // The camera-side buttons send newline-terminated text commands with the contact's
                // visitor ID and password.
                String cmd_reset = "IPC2reset\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_reset);
                break;
            case R.id.tv_focus_add:
                String cmd_focus_add = "IPC2focusadd\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_focus_add);
                break;
            case R.id.tv_focus_reduce:
                String cmd_focus_reduce = "IPC2focusred\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_focus_reduce);
                break;
            case R.id.tv_big:
                // Devices that reported a zoom position get an absolute value clamped to 0..10;
                // others get the legacy zoom-in text command. From 10, a press computes 11 and
                // sends 10 again.
                if (isSupportNewZoom) {
                    currentZoomPosition++;
                    if (currentZoomPosition > 10) {
                        currentZoomPosition = 10;
                    }
                    P2PHandler.getInstance().setFocusZoom(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, currentZoomPosition);
                } else {
                    String cmd_big = "IPC2zoomda\n";
                    P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_big);
                }
                break;
            case R.id.tv_small:
                // Mirror of the zoom-in case. From 0, a press computes -1 and sends 0; a device
                // that has not reported a position never reaches this branch.
                if (isSupportNewZoom) {
                    currentZoomPosition--;
                    if (currentZoomPosition < 0) {
                        currentZoomPosition = 0;
                    }
                    P2PHandler.getInstance().setFocusZoom(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, currentZoomPosition);
                } else {
                    String cmd_small = "IPC2zoomxi\n";
                    P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_small);
                }
                break;
            case R.id.tv_on1:
                String cmd_on1 = "IPC2set1\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_on1);
                break;
            case R.id.tv_off1:
                String cmd_off1 = "IPC2cancel1\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_off1);
                break;
            case R.id.tv_on2:
                String cmd_on2 = "IPC2set2\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_on2);
                break;
            case R.id.tv_off2:
                String cmd_off2 = "IPC2cancel2\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_off2);
                break;

            case R.id.tv_on3:
                String cmd_on3 = "IPC2set3\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_on3);
                break;
            case R.id.tv_off3:
                String cmd_off3 = "IPC2cancel3\n";
                P2PHandler.getInstance().sendCustomCmd(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, cmd_off3);
                break;
            case R.id.close_voice:
                // Muting sets the music stream to 0 and hides the talk button. Unmuting restores
                // the onCreate volume, lifted to 1 if it was 0, so re-enabling always makes sound
                // audible.
                if (isCloseVoice) {
                    if (SPManager.getInstance().getPermission1(mContext)) {
                        button_say.setVisibility(View.VISIBLE);
                    }
                    isCloseVoice = false;
                    close_voice.setImageResource(R.drawable.ptz_microphone_on);
                    if (mCurrentVolume == 0) {
                        mCurrentVolume = 1;
                    }
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                    }
                } else {
                    button_say.setVisibility(View.GONE);
                    isCloseVoice = true;
                    close_voice.setImageResource(R.drawable.ptz_microphone_off1);
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
                break;
            case R.id.screenshot:
                mPInterface.captureScreen();
                break;
            case R.id.change_image:
                // The icon and flag flip at once. Turning the image off sends 1 and turning it on
                // sends 0, the same mapping the receiver applies to incoming type values.
                if (isImageOn) {
                    isImageOn = !isImageOn;
                    change_image.setImageResource(R.drawable.ic_image_off);
                    P2PHandler.getInstance().setImageReverse(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1);
                } else {
                    isImageOn = !isImageOn;
                    change_image.setImageResource(R.drawable.ic_image_on);
                    P2PHandler.getInstance().setImageReverse(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0);
                }
                break;
            case R.id.change_defence_state:
                // The UI flips before any device reply: switching defence off sends control (2, 1)
                // and switching it on sends (2, 0). A later remote-defence broadcast overwrites
                // isDefenceOn and the icon with the device's state.
                if (isDefenceOn) {
                    isDefenceOn = !isDefenceOn;
                    P2PHandler.getInstance().sendCtlCmd(2, 1);
                    change_defence_state.setImageResource(R.drawable.ic_defence_off);
                } else {
                    isDefenceOn = !isDefenceOn;
                    P2PHandler.getInstance().sendCtlCmd(2, 0);
                    change_defence_state.setImageResource(R.drawable.ic_defence_on);
                }
                break;
            case R.id.button_setting:
                // Opens device settings for the same contact and closes the monitor, which ends
                // the stream and, through onDestroy, the receiver registration.
                Intent deviceSettings = new Intent(mContext, DeviceSettingActivity.class);
                deviceSettings.putExtra("contact", mPInterface.getContact());
                mContext.startActivity(deviceSettings);
                finish();
                break;
            // Opening this panel hides the other three sub-panels, so at most one of them is
            // visible after any of these toggles.
            case R.id.text_preset:
                if (layout_preset.getVisibility() == View.VISIBLE) {
                    layout_preset.setVisibility(View.GONE);
                } else {
                    layout_on_off.setVisibility(View.GONE);
                    layout_view_mode.setVisibility(View.GONE);
                    layout_zoom.setVisibility(View.GONE);
                    layout_preset.setVisibility(View.VISIBLE);
                }
                break;
            // Buttons preset1..preset6 send indices 0..5, one below their displayed number, which
            // the long-press toasts show as 1..6.
            case R.id.preset1:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0, 0);
                break;
            case R.id.preset2:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0, 1);
                break;
            case R.id.preset3:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0, 2);
                break;
            case R.id.preset4:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0, 3);
                break;
            case R.id.preset5:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0, 4);
                break;
            case R.id.preset6:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 0, 5);
                break;
            case R.id.hungup:
                finish();
                break;
            // Each mode button applies its mode (mode_1 → 6, mode_2 → 5, mode_3 → 7), relabels via
            // updateModeText and saves it per contact, so onCreate and redials reuse it.
            case R.id.mode_1:
                P2PHandler.getInstance().setVideoMode(6);
                updateModeText(6);
                SPManager.getInstance().putMonitorMode(App.application, mPInterface.getContact().contactId, 6);
                break;
            case R.id.mode_2:
                P2PHandler.getInstance().setVideoMode(5);
                updateModeText(5);
                SPManager.getInstance().putMonitorMode(App.application, mPInterface.getContact().contactId, 5);
                break;
            case R.id.mode_3:
                P2PHandler.getInstance().setVideoMode(7);
                updateModeText(7);
                SPManager.getInstance().putMonitorMode(App.application, mPInterface.getContact().contactId, 7);
                break;
            // The three shape buttons send shape types 0, 2 and 4, close the selector and set a
            // matching icon on changeShape.
            case R.id.shape_1:
                mPInterface.setShapeType(subType, 0);
                layout_shape_type.setVisibility(View.GONE);
                changeShape.setImageResource(R.drawable.fish_monitor_pan_up);
                break;
            case R.id.shape_2:
                mPInterface.setShapeType(subType, 2);
                layout_shape_type.setVisibility(View.GONE);
                changeShape.setImageResource(R.drawable.fish_monitor_column_up);
                break;
            case R.id.shape_3:
                mPInterface.setShapeType(subType, 4);
                layout_shape_type.setVisibility(View.GONE);
                changeShape.setImageResource(R.drawable.fish_monitor_fourscreen_up);
                break;
            case R.id.autoSlide:
                // For subtypes 0x21 and 0x23, auto-slide is driven by native gesture calls, with
                // (0, 1, 0, 0) to stop and (2, 1, 50, 50) to start. Other subtypes use
                // mPInterface.setAutoSlide. Gesture failures are only logged, so the icon may
                // change even when the gesture call throws.
                if (isAutoSlide) {//转变成非高亮的
                    isAutoSlide = false;
                    autoSlide.setImageResource(R.drawable.monitor_loop);
                    if (subType == 0x21 || subType == 0x23) {
                        try {
                            MediaPlayer.getInstance()._OnGesture(0, 1, 0, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mPInterface.setAutoSlide(false);
                    }
                } else {//转变成高亮的
                    isAutoSlide = true;
                    autoSlide.setImageResource(R.drawable.monitor_loop_hightlight);
                    if (subType == 0x21 || subType == 0x23) {
                        try {
                            MediaPlayer.getInstance()._OnGesture(2, 1, 50, 50);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mPInterface.setAutoSlide(true);
                    }
                }
                break;
            case R.id.text_zoom:
                if (layout_zoom.getVisibility() == View.VISIBLE) {
                    layout_zoom.setVisibility(View.GONE);
                } else {
                    layout_on_off.setVisibility(View.GONE);
                    layout_view_mode.setVisibility(View.GONE);
                    layout_preset.setVisibility(View.GONE);
                    layout_zoom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_on_off:
                if (layout_on_off.getVisibility() == View.VISIBLE) {
                    layout_on_off.setVisibility(View.GONE);
                } else {
                    layout_zoom.setVisibility(View.GONE);
                    layout_view_mode.setVisibility(View.GONE);
                    layout_preset.setVisibility(View.GONE);
                    layout_on_off.setVisibility(View.VISIBLE);
                }
                break;
            // Same toggle pattern as text_preset, but here the mode list is shown before the other
            // panels are hidden.
            case R.id.text_mode:
                if (layout_view_mode.getVisibility() == View.VISIBLE) {
                    layout_view_mode.setVisibility(View.GONE);
                } else {
                    layout_view_mode.setVisibility(View.VISIBLE);
                    layout_on_off.setVisibility(View.GONE);
                    layout_zoom.setVisibility(View.GONE);
                    layout_preset.setVisibility(View.GONE);
                }
                break;
            case R.id.changeShape:
                if (layout_shape_type.getVisibility() == View.VISIBLE) {
                    layout_shape_type.setVisibility(View.GONE);
                } else {
                    layout_shape_type.setVisibility(View.VISIBLE);
                    layout_on_off.setVisibility(View.GONE);
                    layout_zoom.setVisibility(View.GONE);
                    layout_preset.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Zoom level driven by myHandler, tracked apart from currentZoomPosition; the buttons and the
     * view's messages each send their own value.
     */
    int currentPosition = 0;
    long last_time = 0;

    /**
     * Applies zoom steps posted by the P2PView: msg.what is added to currentPosition, clamped to
     * 0..10 and sent. At most one message per 4000 ms is acted on. For example, at 9 with what=3
     * it sends 10, and a second message 2 s later is dropped.
     */
    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int multiple = msg.what;
            long current_time = System.currentTimeMillis();
            if (current_time - last_time > 4000) {
                last_time = current_time;
                currentPosition = currentPosition + multiple;
                if (currentPosition > 10) {
                    currentPosition = 10;
                }
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                P2PHandler.getInstance().setFocusZoom(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, currentPosition);
            }
            return false;
        }
    });

    @Override
    public boolean onLongClick(View v) {
        // Only the preset buttons consume the long press by returning true; any other view returns
        // false.
        boolean result = true;
        switch (v.getId()) {
            case R.id.preset1:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1, 0);
                T.showShort(mContext, getResources().getString(R.string.g_set_preset_success) + ":1");
                break;
            case R.id.preset2:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1, 1);
                T.showShort(mContext, getResources().getString(R.string.g_set_preset_success) + ":2");
                break;
            case R.id.preset3:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1, 2);
                T.showShort(mContext, getResources().getString(R.string.g_set_preset_success) + ":3");
                break;
            case R.id.preset4:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1, 3);
                T.showShort(mContext, getResources().getString(R.string.g_set_preset_success) + ":4");
                break;
            case R.id.preset5:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1, 4);
                T.showShort(mContext, getResources().getString(R.string.g_set_preset_success) + ":5");
                break;
            case R.id.preset6:
                P2PHandler.getInstance().setAlarmPreset(mPInterface.getContact().getVisitorID(), mPInterface.getContact().contactPassword, 1, 5);
                T.showShort(mContext, getResources().getString(R.string.g_set_preset_success) + ":6");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zeroing the budget makes any rejection that arrives after pausing take the finish path
        // instead of redialing.
        reconnect = 0;
    }

    @Override
    public void onDestroy() {
        // Unregisters only if regFilter ran, and clears the flag so repeated calls do nothing.
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onCaptureResult(boolean isSuccess) {
        if (isSuccess) {
            T.showShort(mContext, R.string.g_capture_success);
        } else {
            T.showShort(mContext, R.string.g_capture_failed);
        }
    }

    @Override
    protected void onVideoPTS(final long videoPTS) {
        if (mPInterface.isPanorama(subType)) {
            ((XMonitorActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeView.setTime(videoPTS);
                }
            });
        }
    }
}
