/*
 * Reads the device's clock, zone and time-server switch into mDateBean and shows them, then writes
 * them back. onCreate registers for date replies and sends the first read. onDate fills the text,
 * the zone wheel and the NTP checkbox, and enables both rows. A tap on either row disables them
 * and sends mDateBean stamped with the phone's current time and the wheel's zone. onAck reports
 * the result and reads again, so the screen always shows what the device holds. mDateBean is null
 * until the first reply, which is why both rows start disabled.
 */
package com.ap.device.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannomex.adapter.DataTimeZoneAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.lib.wheel.WheelView;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.DateBean;
import ilnk.lib.define.CmdDefine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Device date, time zone and time-server sync. The device's clock (now, seconds since 1970) and
 * zone (tz, seconds east of GMT) come with 4161 and are written back whole with 4160.
 */
public class APTimeSetActivity extends BaseActivity implements APListener.OnDateCallbakListener {

    APDevice mDevice;
    DateBean mDateBean;
    RelativeLayout setting_time, setting_urban_title, change_ntp;
    TextView text_time, time_text, text_ntp_server;
    ProgressBar progressBar, progressBar_ntp;
    ImageView ntp_img;
    WheelView w_urban;
    DataTimeZoneAdapter mZoneAdapter;
    /**
     * Main-looper handler, so onDate's view updates run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "device" extra is required: its deviceId addresses every command on this screen.
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_time_set);
        APListener.setOnDateCallbakListener(this);
        // First read; its reply arrives in onDate.
        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_DATETIME_GET, null);
    }

    @Override
    protected void initView() {
        setting_time = (RelativeLayout) findViewById(R.id.setting_time);
        time_text = (TextView) findViewById(R.id.time_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Enabled by the first date reply, which also fills mDateBean.
        setting_time.setEnabled(false);
        setting_time.setOnClickListener(this);

        change_ntp = (RelativeLayout) findViewById(R.id.change_ntp);
        ntp_img = (ImageView) findViewById(R.id.ntp_img);
        progressBar_ntp = (ProgressBar) findViewById(R.id.progressBar_ntp);
        text_ntp_server = (TextView) findViewById(R.id.text_ntp_server);
        // Same guard for the NTP row, whose click toggles a flag on mDateBean.
        change_ntp.setEnabled(false);
        change_ntp.setOnClickListener(this);

        w_urban = (WheelView) findViewById(R.id.w_urban);
        // getZone(i) * 60 is compared with tz in seconds, so the adapter's zones are in minutes:
        // an item of 480 matches a tz of 28800.
        mZoneAdapter = new DataTimeZoneAdapter(mContext, -11, 12);
        w_urban.setViewAdapter(mZoneAdapter);
        // The wheel wraps from its last item to its first.
        w_urban.setCyclic(true);

        setting_urban_title = (RelativeLayout) findViewById(R.id.setting_urban_title);
        text_time = (TextView) findViewById(R.id.text_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_time:
                // The spinner replaces the time text until the next onDate hides it again.
                progressBar.setVisibility(View.VISIBLE);
                time_text.setVisibility(View.GONE);
                setDate();
                break;
            case R.id.change_ntp:
                progressBar_ntp.setVisibility(View.VISIBLE);
                ntp_img.setVisibility(View.GONE);
                // 1 becomes 0 and any other value becomes 1, then the whole bean is sent.
                mDateBean.setNtp_enable(mDateBean.getNtp_enable() == 1 ? 0 : 1);
                setDate();
                break;
        }
    }

    /**
     * Every set also takes the phone's time and the zone on the wheel; the rows stay disabled
     * until the re-read after the ack.
     */
    private void setDate() {
        setting_time.setEnabled(false);
        change_ntp.setEnabled(false);
        // Milliseconds to seconds since 1970, kept in an int.
        mDateBean.setNow((int) (System.currentTimeMillis() / 1000));
        // A wheel zone of 480 minutes is sent as tz 28800.
        mDateBean.setTz(mZoneAdapter.getZone(w_urban.getCurrentItem()) * 60);
        // The bean from the last read is sent, so fields not set here, such as the server name, go
        // back as read.
        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_DATETIME_SET, mDateBean);
    }

    @Override
    public void onAck(String did, int nGwChannel, int cmdType, final int cmdRst) {
        // Acks for other commands are ignored.
        if (cmdType == CmdDefine.CMD_SYSTEM_DATETIME_SET) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result of 0 means success; the read after it runs either way.
                    T.showShort(mContext, cmdRst == 0 ? R.string.operator_success : R.string.operator_error);
                    IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_DATETIME_GET, null);
                }
            });
        }
    }

    @Override
    public void onDate(String did, int nGwChannel, int cmdRst, final DateBean date) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Later sets start from this bean.
                mDateBean = date;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // SimpleTimeZone takes milliseconds: tz 28800 gives an offset of 28800000, so the
                // text shows the device's local time, not the phone's.
                formatter.setTimeZone(new SimpleTimeZone(date.getTz() * 1000, ""));
                // 1000L makes the product a long; 1700000000 * 1000 would not fit in an int.
                time_text.setText(formatter.format(new Date(date.getNow() * 1000L)));
                progressBar.setVisibility(View.GONE);
                time_text.setVisibility(View.VISIBLE);
                setting_time.setEnabled(true);
                text_time.setVisibility(View.VISIBLE);

                setting_urban_title.setVisibility(View.VISIBLE);
                // A zone not on the wheel leaves it where it is.
                for (int i = 0; i < mZoneAdapter.getItemsCount(); i++) {
                    // Only an exact match in seconds moves the wheel.
                    if (mZoneAdapter.getZone(i) * 60 == date.getTz()) {
                        w_urban.setCurrentItem(i);
                        break;
                    }
                }

                progressBar_ntp.setVisibility(View.GONE);
                ntp_img.setVisibility(View.VISIBLE);
                // The box shows as on only when ntp_enable is 1.
                ntp_img.setBackgroundResource(date.getNtp_enable() == 1 ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
                // Server name as the device reports it; this screen does not change it.
                text_ntp_server.setText(date.getNtp_ser());
                change_ntp.setEnabled(true);
            }
        });
    }
}
