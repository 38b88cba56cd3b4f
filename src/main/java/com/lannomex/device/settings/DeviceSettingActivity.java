/*
 * Shows the settings hub for one device, whose Contact arrives in the intent under "contact", and
 * opens a screen for each setting with that same contact. Tapping the device-info label asks
 * P2PHandler for version data and shows a spinner; mReceiver handles the broadcast replies and
 * then replaces the spinner with a four-row list dialog. A background loop on looperExecutor
 * checks the phone's Wi-Fi SSID every second and sets isApmode, which decides where the network
 * row leads. onCreate must set mContact before initView reads it, and onDestroy ends the loop and
 * unregisters the receiver.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.WifiApmodeSingleSetActivtiy;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.LooperExecutor;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;
import com.lannomex.widget.HeaderView;

public class DeviceSettingActivity extends BaseActivity {
    TextView text_device_info, text_name;

    HeaderView headerView;

    /**
     * Each of these rows is routed by view id in onClick to its own settings screen; bar8 is
     * absent here.
     */
    LinearLayout bar1, bar2, bar3, bar4, bar5, bar6, bar7, bar9;

    Contact mContact;
    /**
     * mDialog is the loading spinner shown while a version request is pending, and mVersionDialog
     * is the result list; each is set back to null once it is dismissed or cancelled.
     */
    MaterialDialog mDialog, mVersionDialog;

    @Override
    protected void initView() {
        text_device_info = (TextView) findViewById(R.id.text_device_info);
        text_name = (TextView) findViewById(R.id.text_name);

        headerView = (HeaderView) findViewById(R.id.headerView);
        bar1 = (LinearLayout) findViewById(R.id.bar1);
        bar2 = (LinearLayout) findViewById(R.id.bar2);
        bar3 = (LinearLayout) findViewById(R.id.bar3);
        bar4 = (LinearLayout) findViewById(R.id.bar4);
        bar5 = (LinearLayout) findViewById(R.id.bar5);
        bar6 = (LinearLayout) findViewById(R.id.bar6);
        bar7 = (LinearLayout) findViewById(R.id.bar7);
        bar9 = (LinearLayout) findViewById(R.id.bar9);

        // This reads mContact, so it depends on onCreate having already filled mContact from the
        // intent.
        headerView.updateImage(mContact.contactId);
        text_name.setText(mContact.contactName);

        // Passing this as the listener sends every tap to onClick, which tells the rows apart by
        // view id.
        text_device_info.setOnClickListener(this);
        bar1.setOnClickListener(this);
        bar2.setOnClickListener(this);
        bar3.setOnClickListener(this);
        bar4.setOnClickListener(this);
        bar5.setOnClickListener(this);
        bar6.setOnClickListener(this);
        bar7.setOnClickListener(this);
        bar9.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fail fast, because every later step, the click handlers included, dereferences mContact
        // without checking it.
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        if (mContact == null) {
            throw new IllegalArgumentException("DeviceSettingActivity:Contact is null.");
        }

        setContentView(R.layout.activity_device_settings);
        // The receiver is registered before any request is sent, so a fast reply is not lost.
        regFilter();
        P2PHandler.getInstance().getDefenceStates(mContact.getVisitorID(), mContact.contactPassword);

        // The flag is set before the task is queued, so the loop's first check already sees true.
        isGettingSSID = true;
        looperExecutor.requestStart();
        looperExecutor.execute(new Runnable() {

            @Override
            public void run() {
                while (isGettingSSID) {
                    String ssid = Utils.getCurrentWifiSSID(mContext);
                    // AP mode means the SSID is exactly "MEYE_" followed by the contact id; for
                    // contact id 1234 the phone must be on "MEYE_1234". A null SSID, as when Wi-Fi
                    // is off, counts as not AP mode.
                    if (ssid == null || !ssid.equals("MEYE_" + mContact.contactId))
                        isApmode = false;
                    else
                        isApmode = true;
                    try {
                        // Checks once per second; after onDestroy clears isGettingSSID, the loop
                        // ends within about one sleep.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after the loop ends, and it stops the executor that ran it.
                looperExecutor.requestStop();
            }

        });

    }

    /**
     * Backs the device-info dialog with one row for each version value, passed in as strings.
     */
    private class DeviceInfoAdapter extends BaseAdapter {

        private String versionName, ubootVersion, kernelVersion,
                rootfsVersion;

        public DeviceInfoAdapter(String versionName, String ubootVersion,
                                 String kernelVersion, String rootfsVersion) {
            this.versionName = versionName;
            this.ubootVersion = ubootVersion;
            this.kernelVersion = kernelVersion;
            this.rootfsVersion = rootfsVersion;
        }

        @Override
        public int getCount() {
            // Fixed at four so that it matches cases 0 to 3 in getView.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one only when
            // convertView is null.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_device_info, null);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.textView);
            switch (i) {
                case 0:
                    // Each row reads as label, colon, value, with the label taken from string
                    // resources and the value passed in as text.
                    textView.setText(mContext
                            .getResources().getString(R.string.current_version) +
                            ":" + versionName);
                    break;
                case 1:
                    textView.setText(mContext
                            .getResources().getString(R.string.uBootVersion) +
                            ":" + ubootVersion);
                    break;
                case 2:
                    textView.setText(mContext
                            .getResources().getString(R.string.kernelVersion) +
                            ":" + kernelVersion);
                    break;
                case 3:
                    textView.setText(mContext
                            .getResources().getString(R.string.rootfsVersion) +
                            ":" + rootfsVersion);
                    break;
                default:
                    break;

            }
            return convertView;
        }

    }

    /**
     * Records whether mReceiver is registered, so onDestroy unregisters it only after regFilter
     * has run.
     */
    boolean isRegFilter;

    public void regFilter() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.SUNLUXY.ACK_RET_GET_DEVICE_INFO");
        intentFilter.addAction("com.SUNLUXY.RET_GET_DEVICE_INFO");

        intentFilter.addAction("com.SUNLUXY.ACK_RET_CHECK_DEVICE_UPDATE");
        intentFilter.addAction("com.SUNLUXY.RET_CHECK_DEVICE_UPDATE");

        intentFilter.addAction("com.SUNLUXY.ACK_RET_DO_DEVICE_UPDATE");
        intentFilter.addAction("com.SUNLUXY.RET_DO_DEVICE_UPDATE");

        intentFilter.addAction("com.SUNLUXY.ACK_RET_CANCEL_DEVICE_UPDATE");
        intentFilter.addAction("com.SUNLUXY.RET_CANCEL_DEVICE_UPDATE");

        intentFilter.addAction("com.SUNLUXY.RET_DEVICE_NOT_SUPPORT");
        // On API 33 and above the receiver is registered as not exported, so other apps cannot
        // deliver these actions to it; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter);
        }
        isRegFilter = true;
    }

    /**
     * true while the phone is connected to the device's own access point
     */
    volatile boolean isApmode = false;
    // keeps the SSID polling loop running
    volatile boolean isGettingSSID = false;
    LooperExecutor looperExecutor = new LooperExecutor();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The acknowledgement carries a result code before the data arrives, and only the two
            // error codes below change anything here.
            if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_DEVICE_INFO")) {
                int result = intent.getIntExtra("result", -1);
                // 9999: wrong device password, 9998: network error
                if (result == 9999) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    T.showShort(mContext, R.string.error_device_pwd);
                } else if (result == 9998) {
                    // A network error sends the same version request again and leaves the spinner
                    // open while it waits.
                    Log.e("my",
                            "net error resend:get device info");
                    P2PHandler.getInstance().getDeviceVersion(
                            mContact.getVisitorID(),
                            mContact.contactPassword);
                }
            } else if (intent.getAction().equals(
                    "com.SUNLUXY.RET_GET_DEVICE_INFO")) {
                // The data has arrived, so the spinner is no longer needed, whatever happens next.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                // Skips the reply if a result dialog is already open, so repeated replies do not
                // stack dialogs.
                if (mVersionDialog != null && mVersionDialog.isShowing())
                    return;
                int result = intent.getIntExtra("result", -1);
                String version = intent.getStringExtra("cur_version");

                // Any version extra that is missing becomes 0 and shows as "0" in the list.
                int uBootVersion = intent.getIntExtra("iUbootVersion", 0);
                int kernelVersion = intent.getIntExtra("iKernelVersion", 0);
                int rootfsVersion = intent.getIntExtra("iRootfsVersion", 0);
                // If the user cancelled the spinner before the reply came, the data is dropped and
                // no dialog appears.
                if (isCancelDialog)
                    return;
                DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter(
                        version, String.valueOf(uBootVersion),
                        String.valueOf(kernelVersion),
                        String.valueOf(rootfsVersion));
                // The cancel listener sets the field back to null, which lets the check above show
                // a dialog for the next reply.
                mVersionDialog = new MaterialDialog.Builder(mContext).title(
                        R.string.device_info).cancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(
                                    DialogInterface dialogInterface) {
                                mVersionDialog = null;
                            }
                        }).adapter(deviceInfoAdapter,
                        new MaterialDialog.ListCallback() {

                            @Override
                            public void onSelection(MaterialDialog materialDialog,
                                                    View view, int i, CharSequence charSequence) {

                            }
                        }).show();
            }

        }

    };

    /**
     * 是否取消操作
     */
    boolean isCancelDialog;

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.text_device_info:
                // Only one loading dialog exists at a time, and each new request clears
                // isCancelDialog so that an earlier cancel does not hide this reply.
                if (mDialog == null || !mDialog.isShowing()) {
                    isCancelDialog = false;
                    mDialog = new MaterialDialog.Builder(mContext)
                            .title(R.string.loading).content(R.string.wait)
                            .progress(true, 0).progressIndeterminateStyle(false)
                            .show();
                    // Tapping outside does not close it, but the back key can still cancel it, and
                    // that sets isCancelDialog.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isCancelDialog = true;
                        }
                    });
                    P2PHandler.getInstance().getDeviceVersion(
                            mContact.getVisitorID(),
                            mContact.contactPassword);
                }
                break;
            case R.id.bar1:
                it = new Intent(mContext, TimeSetActivity.class);
                it.putExtra("contact", mContact);
                mContext.startActivity(it);
                break;
            case R.id.bar2:
                it = new Intent(mContext, VideoSetActivity.class);
                it.putExtra("contact", mContact);
                mContext.startActivity(it);
                break;
            case R.id.bar3:
                it = new Intent(mContext, SecuritySetActivity.class);
                it.putExtra("contact", mContact);
                mContext.startActivity(it);
                break;
            case R.id.bar4:
                // Uses the latest value written by the polling thread. The field is volatile, so
                // this thread sees that write, though it may be up to about a second old. When the
                // phone is on the device's access point this opens AP-mode setup; otherwise it
                // opens the normal network screen.
                if (isApmode) {
                    it = new Intent(mContext, WifiApmodeSingleSetActivtiy.class);
                    it.putExtra("contact", mContact);
                    mContext.startActivity(it);
                } else {
                    it = new Intent(mContext, NetSetActivity.class);
                    it.putExtra("contact", mContact);
                    mContext.startActivity(it);
                }
                break;
            case R.id.bar5:
                it = new Intent(mContext, AlarmSetActivity.class);
                it.putExtra("contact", mContact);
                mContext.startActivity(it);
                break;
            case R.id.bar6:
                it = new Intent(mContext, RecordSetActivity.class);
                it.putExtra("contact", mContact);
                mContext.startActivity(it);
                break;
            case R.id.bar7:
                it = new Intent(mContext, DefenceAreaActivity.class);
                it.putExtra("contact", mContact);
                mContext.startActivity(it);
                break;
            // Opens the firmware update screen with the same contact.
            case R.id.bar9:
                Intent check_update = new Intent(mContext,
                        DeviceUpdateActivity.class);
                check_update.putExtra("contact", mContact);
                mContext.startActivity(check_update);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the SSID loop, which then calls requestStop on the executor.
        isGettingSSID = false;
        if (isRegFilter) {
            // Cleared before unregistering so that a repeated call does not unregister the
            // receiver twice.
            isRegFilter = false;
            unregisterReceiver(mReceiver);
        }
    }

}
