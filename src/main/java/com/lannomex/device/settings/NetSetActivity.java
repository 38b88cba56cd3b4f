/*
 * Shows and edits a device's network settings (network type, Wi-Fi network and IP configuration)
 * by sending requests through P2PHandler and reacting to the broadcasts that carry the replies.
 * onCreate registers the receiver before asking for the device settings and IP configuration, so
 * the first replies can be handled. RET_* actions carry data or a final result and update the
 * views, while ACK_* actions carry a status code: 9999 forwards a password-error broadcast, 9998
 * resends the same request, and 9997 puts sections back into loading and asks again. The last_*
 * fields hold the confirmed and the pending choices, so that failures can be reverted and resends
 * can repeat the request. mDialog is the shared progress dialog that several flows open and that
 * resend checks look at.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.adapter.WifiAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.widget.MyListView;

/**
 * Views are looked up in initView and then driven both by user clicks and by mReceiver, which runs
 * on the main thread and toggles the same loading and content sections.
 */
public class NetSetActivity extends BaseActivity {

    /**
     * The device being configured, taken from the "contact" intent extra; every request uses its
     * visitor ID and contactPassword, so the extra must be present.
     */
    private Contact contact;

    // net type
    LinearLayout net_type_radio;
    RelativeLayout net_type_bar;
    ProgressBar progressBar_net_type;
    RadioButton radio_one, radio_two;

    // WiFi List
    LinearLayout list_wifi_content;
    RelativeLayout list_wifi_bar;
    ProgressBar progressBar_list_wifi;
    MyListView list;
    WifiAdapter mAdapter;

    // IP config
    RelativeLayout layout_progress_get_bar;
    LinearLayout layout_get;
    RadioButton get_radio_one, get_radio_two;
    EditText get_edit1, get_edit2, get_edit3, get_edit4;
    TextView get_text_apply;

    /**
     * Set by regFilter and cleared by onDestroy, so the receiver is unregistered at most once and
     * only if it was registered.
     */
    private boolean isRegFilter = false;
    /**
     * Progress dialog of the current set operation; the 9998 resend branches repeat a request only
     * while it is showing, and the 9997 branches dismiss it.
     */
    MaterialDialog mDialog;
    MaterialDialog mInputDialog;

    /**
     * Network type last confirmed by the device (0 or 1); the radio buttons fall back to it when a
     * change fails or is cancelled.
     */
    int last_net_type;

    /**
     * Type sent by the pending setNetType call; RET_SET_NET_TYPE copies it into last_net_type on
     * success, and the 9998 resend reuses it.
     */
    int last_modify_net_type;

    /**
     * The type, name and password of the pending setWifi call, kept so the ACK_RET_SET_WIFI 9998
     * branch can send the identical request again.
     */
    String last_modify_wifi_name, last_modify_wifi_password;
    int last_modify_wifi_type;

    /**
     * Latest IP settings reported by the device; the two mode radio listeners refill the four edit
     * fields from these values whenever the mode changes.
     */
    int ipType;
    String ipAddress;
    String subnetMask;
    String gateWay;
    String dns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and the requests below, since both P2PHandler calls need its
        // ID and password.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        setContentView(R.layout.activity_net_set);
        // Registration comes before the two requests so that replies arriving quickly are not
        // lost.
        regFilter();
        showProgress_net_type();
        // The net-type section shows only a progress bar until RET_GET_NET_TYPE calls showNetType.
        P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
        P2PHandler.getInstance().getIpConfig(contact.getVisitorID(), contact.contactPassword);
    }

    /**
     * The receiver's handlers use the views looked up here, so these fields have to be set before
     * any reply arrives.
     */
    @Override
    protected void initView() {

        layout_progress_get_bar = (RelativeLayout) findViewById(R.id.layout_progress_get_bar);
        layout_get = (LinearLayout) findViewById(R.id.layout_get);
        get_radio_one = (RadioButton) findViewById(R.id.get_radio_one);
        get_radio_two = (RadioButton) findViewById(R.id.get_radio_two);
        get_edit1 = (EditText) findViewById(R.id.get_edit1);
        get_edit2 = (EditText) findViewById(R.id.get_edit2);
        get_edit3 = (EditText) findViewById(R.id.get_edit3);
        get_edit4 = (EditText) findViewById(R.id.get_edit4);
        get_text_apply = (TextView) findViewById(R.id.get_text_apply);

        net_type_bar = (RelativeLayout) findViewById(R.id.net_type_bar);

        list_wifi_bar = (RelativeLayout) findViewById(R.id.list_wifi_bar);
        list_wifi_bar.setOnClickListener(this);

        net_type_radio = (LinearLayout) findViewById(R.id.net_type_radio);
        list_wifi_content = (LinearLayout) findViewById(R.id.list_wifi_content);

        progressBar_net_type = (ProgressBar) findViewById(R.id.progressBar_net_type);
        progressBar_list_wifi = (ProgressBar) findViewById(R.id.progressBar_list_wifi);

        list = (MyListView) findViewById(R.id.list_wifi);
        mAdapter = new WifiAdapter(mContext);
        list.setAdapter(mAdapter);

        radio_one = (RadioButton) findViewById(R.id.radio_one);
        radio_two = (RadioButton) findViewById(R.id.radio_two);
        radio_one.setOnClickListener(this);
        radio_two.setOnClickListener(this);

        get_text_apply.setOnClickListener(this);

        // Mode shown by get_radio_one: the four fields are locked and show the stored device
        // values, which matches apply sending type 1 for this radio.
        get_radio_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    get_edit1.setEnabled(false);
                    get_edit2.setEnabled(false);
                    get_edit3.setEnabled(false);
                    get_edit4.setEnabled(false);
                    get_edit1.setText(ipAddress);
                    get_edit2.setText(subnetMask);
                    get_edit3.setText(gateWay);
                    get_edit4.setText(dns);
                }
            }
        });
        // Mode shown by get_radio_two: the fields become editable, starting from the stored device
        // values, and apply sends type 0.
        get_radio_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    get_edit1.setEnabled(true);
                    get_edit2.setEnabled(true);
                    get_edit3.setEnabled(true);
                    get_edit4.setEnabled(true);

                    get_edit1.setText(ipAddress);
                    get_edit2.setText(subnetMask);
                    get_edit3.setText(gateWay);
                    get_edit4.setText(dns);
                }
            }
        });

    }

    /**
     * Subscribes mReceiver to the get/set replies for network type, Wi-Fi list, Wi-Fi change,
     * device settings and IP configuration, in both their RET_ and ACK_ forms.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.SUNLUXY.ACK_RET_SET_NET_TYPE");
        filter.addAction("com.SUNLUXY.RET_SET_NET_TYPE");
        filter.addAction("com.SUNLUXY.RET_GET_NET_TYPE");
        filter.addAction("com.SUNLUXY.ACK_RET_SET_WIFI");
        filter.addAction("com.SUNLUXY.ACK_GET_SET_WIFI");
        filter.addAction("com.SUNLUXY.RET_SET_WIFI");
        filter.addAction("com.SUNLUXY.RET_GET_WIFI");
        filter.addAction("com.SUNLUXY.RET_GET_IPCONFIG");
        filter.addAction("com.SUNLUXY.ACK_RET_GET_IPCONFIG");
        filter.addAction("com.SUNLUXY.RET_SET_IPCONFIG");
        filter.addAction("com.SUNLUXY.ACK_RET_SET_IPCONFIG");

        // From API 33 a receiver can be registered as not exported, which keeps broadcasts from
        // other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    /**
     * Dispatches on the action string; each branch reads its own extras, and a missing int extra
     * falls back to the default given, usually -1.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.RET_GET_NET_TYPE")) {
                int type = intent.getIntExtra("type", -1);
                // Type 0 and type 1 both check their radio and ask for the Wi-Fi list; any other
                // value, including the -1 default, just reveals the radio group with no new
                // selection.
                if (type == 0) {
                    last_net_type = 0;
                    radio_one.setChecked(true);
                    Log.e("my", "*******************" + contact.contactType);
                    showProgressWiFiList();
                    P2PHandler.getInstance().getWifiList(contact.getVisitorID(), contact.contactPassword);

                } else if (type == 1) {
                    last_net_type = 1;
                    radio_two.setChecked(true);
                    showProgressWiFiList();
                    P2PHandler.getInstance().getWifiList(contact.getVisitorID(), contact.contactPassword);
                }
                // Reached for every type value, so the progress bar is always replaced by the
                // radios and they are unlocked after changeNetType disabled them.
                showNetType();
                setRadioEnable(true);

            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_NET_TYPE")) {
                // Result 0 commits the pending type; any other value restores the radios and Wi-Fi
                // section to the last confirmed type, e.g. a failed switch from 1 to 0 re-checks
                // radio_two and reloads the list.
                int re = intent.getIntExtra("result", -1);
                if (re == 0) {
                    last_net_type = last_modify_net_type;
                    if (last_modify_net_type == 1) {
                        showProgressWiFiList();
                        P2PHandler.getInstance().getWifiList(contact.getVisitorID(), contact.contactPassword);
                        radio_two.setChecked(true);
                    } else {
                        hideWiFiList();
                        radio_one.setChecked(true);
                    }
                    T.showShort(mContext, R.string.modify_success);
                } else {

                    if (last_net_type == 1) {
                        showProgressWiFiList();
                        P2PHandler.getInstance().getWifiList(contact.getVisitorID(), contact.contactPassword);
                        radio_two.setChecked(true);
                    } else {
                        hideWiFiList();
                        radio_one.setChecked(true);
                    }

                    T.showShort(mContext, R.string.operator_error);
                }

                showNetType();
                setRadioEnable(true);
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_WIFI")) {
                // iCount and the arrays are handed to the adapter as received; iCurrentId marks
                // the connected entry and is also the list position scrolled to.
                int iCurrentId = intent.getIntExtra("iCurrentId", -1);
                int iCount = intent.getIntExtra("iCount", 0);
                int[] iType = intent.getIntArrayExtra("iType");
                int[] iStrength = intent.getIntArrayExtra("iStrength");
                String[] names = intent.getStringArrayExtra("names");

                mAdapter.updateData(iCurrentId, iCount, iType, iStrength, names);
                showWiFiList();
                list.setSelection(iCurrentId);

            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_WIFI")) {
                int re = intent.getIntExtra("result", -1);
                if (re != 0) {
                    // Result 20 gets the password-format message and every other non-zero result
                    // the general error; result 0 shows no toast here.
                    if (re == 20) {
                        T.showShort(mContext, R.string.wifi_pwd_format_error);
                    } else {
                        T.showShort(mContext, R.string.operator_error);
                    }

                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {

                int re = intent.getIntExtra("result", -1);
                // 9999 is forwarded as CONTROL_SETTING_PWD_ERROR for other receivers to handle,
                // and 9998 repeats the same settings request with no retry limit.
                if (re == 9999) {
                    Intent auth_intent = new Intent();
                    auth_intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(auth_intent);
                } else if (re == 9998) {
                    Log.e("my", "net error resend:get npc settings");
                    P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_NET_TYPE")) {
                int re = intent.getIntExtra("result", -1);
                if (re == 9999) {
                    Intent auth_intent = new Intent();
                    auth_intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(auth_intent);
                } else if (re == 9998) {
                    Log.e("my", "net error resend:set npc settings net type");
                    // The set request is repeated only while the progress dialog is still up, so a
                    // dismissed operation is not sent again.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            P2PHandler.getInstance().setNetType(contact.getVisitorID(), contact.contactPassword, last_modify_net_type);
                        }
                    }
                } else if (re == 9997) {
                    // Dismisses the progress dialog, reloads the whole settings view from the
                    // device and unlocks the radios.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    hideWiFiList();
                    showProgress_net_type();
                    P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
                    setRadioEnable(true);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_GET_SET_WIFI")) {
                int re = intent.getIntExtra("result", -1);
                if (re == 9999) {
                    Intent auth_intent = new Intent();
                    auth_intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(auth_intent);
                } else if (re == 9998) {
                    Log.e("my", "net error resend:get wifi list");
                    P2PHandler.getInstance().getWifiList(contact.getVisitorID(), contact.contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_WIFI")) {
                int re = intent.getIntExtra("result", -1);
                if (re == 9999) {
                    Intent auth_intent = new Intent();
                    auth_intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(auth_intent);
                } else if (re == 9998) {
                    Log.e("my", "net error resend:set wifi");
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            P2PHandler.getInstance().setWifi(contact.getVisitorID(), contact.contactPassword, last_modify_wifi_type, last_modify_wifi_name, last_modify_wifi_password);
                        }
                    }
                } else if (re == 9997) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    hideWiFiList();
                    showProgress_net_type();
                    P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_IPCONFIG")) {
                // Values are stored in fields first because the radio listeners read them when the
                // user switches mode later.
                ipType = intent.getIntExtra("ipType", -1);
                ipAddress = intent.getStringExtra("ipAddress");
                subnetMask = intent.getStringExtra("subnetMask");
                gateWay = intent.getStringExtra("gateWay");
                dns = intent.getStringExtra("dns");

                layout_progress_get_bar.setVisibility(View.GONE);
                layout_get.setVisibility(View.VISIBLE);

                get_edit1.setText(ipAddress);
                get_edit2.setText(subnetMask);
                get_edit3.setText(gateWay);
                get_edit4.setText(dns);

                // ipType 0 selects the editable mode; every other value, including the -1 default,
                // selects the locked mode. The edit states are set here too because setChecked
                // does not call the listener when the radio is already checked.
                if (ipType == 0) {
                    get_radio_two.setChecked(true);
                    get_edit1.setEnabled(true);
                    get_edit2.setEnabled(true);
                    get_edit3.setEnabled(true);
                    get_edit4.setEnabled(true);
                } else {
                    get_radio_one.setChecked(true);
                    get_edit1.setEnabled(false);
                    get_edit2.setEnabled(false);
                    get_edit3.setEnabled(false);
                    get_edit4.setEnabled(false);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_IPCONFIG")) {

                // Same status handling as the other ACK_ branches: 9999 forwards the password
                // error and 9998 asks for the IP configuration again.
                int re = intent.getIntExtra("result", -1);
                if (re == 9999) {
                    Intent auth_intent = new Intent();
                    auth_intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(auth_intent);
                } else if (re == 9998) {
                    P2PHandler.getInstance().getIpConfig(contact.getVisitorID(), contact.contactPassword);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_IPCONFIG")) {
                int re = intent.getIntExtra("result", -1);
                if (re == 9999) {
                    Intent auth_intent = new Intent();
                    auth_intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(auth_intent);
                } else if (re == 9998) {

                    // Only resent while the progress dialog is open.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            // The mode and the fields are read again at resend time, so edits made
                            // while the dialog is showing would be included.
                            P2PHandler.getInstance().setIpConfig(contact.getVisitorID(), contact.contactPassword, get_radio_one.isChecked() ? 1 : 0, get_edit1.getText().toString(), get_edit2.getText().toString(), get_edit3.getText().toString(), get_edit4.getText().toString());
                        }
                    }
                } else if (re == 9997) {
                    // Every section goes back to its loading state while the device applies the
                    // new configuration.
                    showProgress_net_type();
                    hideWiFiList();
                    layout_progress_get_bar.setVisibility(View.VISIBLE);
                    layout_get.setVisibility(View.GONE);
                    // Checking this radio runs its listener, which locks the fields and fills them
                    // with the stored values; the lines below then clear and unlock them, so their
                    // order matters.
                    get_radio_one.setChecked(true);
                    get_edit1.setText("");
                    get_edit1.setEnabled(true);
                    get_edit2.setText("");
                    get_edit2.setEnabled(true);
                    get_edit3.setText("");
                    get_edit3.setEnabled(true);
                    get_edit4.setText("");
                    get_edit4.setEnabled(true);

                    // reload the settings once the device has had time to apply the new config
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mDialog != null) {
                                mDialog.dismiss();
                            }

                            P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
                            P2PHandler.getInstance().getIpConfig(contact.getVisitorID(), contact.contactPassword);

                        }
                    }, 10 * 1000L);
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_SET_IPCONFIG")) {

                // Only a non-zero result produces a toast; success gives no message in this
                // branch.
                int re = intent.getIntExtra("result", -1);
                if (re != 0) {
                    T.showShort(mContext, R.string.operator_error);
                }
            }
        }
    };

    /**
     * Bound to the main looper, so the delayed reload runs on the UI thread, where the dialog and
     * views may be touched.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_one:
                changeNetType(0);
                break;
            case R.id.radio_two:
                changeNetType(1);
                break;
            // Asks for confirmation, then sends the IP mode and the four fields as shown; the
            // reply comes back through the SET_IPCONFIG actions.
            case R.id.get_text_apply:


                new MaterialDialog.Builder(mContext)
                        .limitIconToDefaultSize()
                        .title(R.string.warning).content(R.string.modify_net_warning).positiveText(R.string.change).negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {

                                mDialog = new MaterialDialog.Builder(mContext)
                                        .title(R.string.loading).content(R.string.wait).progress(true, 0)
                                        .progressIndeterminateStyle(false)
                                        .show();
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Log.e("my", "onDismiss");
                                    }
                                });

                                // get_radio_one maps to 1 and get_radio_two to 0, the same mapping
                                // RET_GET_IPCONFIG uses when it picks a radio from ipType.
                                int type;
                                if (get_radio_one.isChecked()) {
                                    type = 1;
                                } else {
                                    type = 0;
                                }
                                boolean re = P2PHandler.getInstance().setIpConfig(contact.getVisitorID(), contact.contactPassword, type, get_edit1.getText().toString(), get_edit2.getText().toString(), get_edit3.getText().toString(), get_edit4.getText().toString());
                                // A false return from setIpConfig is treated as bad field content:
                                // the progress dialog closes at once and the user sees the format
                                // hint.
                                if (!re) {
                                    mDialog.dismiss();
                                    T.showShort(mContext, R.string.check_content_format);
                                }
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        }).show();


                break;
            // Tapping the Wi-Fi bar reloads the list; the bar turns back into a progress row until
            // RET_GET_WIFI arrives.
            case R.id.list_wifi_bar:
                showProgressWiFiList();
                P2PHandler.getInstance().getWifiList(contact.getVisitorID(), contact.contactPassword);
                break;
        }
    }

    /**
     * Confirms and then requests a network type change; type 0 comes from radio_one and 1 from
     * radio_two. The clicked radio is already checked when this runs, so the cancel path has to
     * undo it.
     */
    public void changeNetType(final int type) {
        new MaterialDialog.Builder(mContext)
                .limitIconToDefaultSize()
                .title(R.string.warning).content(R.string.modify_net_warning).positiveText(R.string.change).negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        mDialog = new MaterialDialog.Builder(mContext)
                                .title(R.string.loading).content(R.string.wait).progress(true, 0)
                                .progressIndeterminateStyle(false)
                                .show();
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Log.e("my", "onDismiss");
                            }
                        });

                        // Stored before sending so RET_SET_NET_TYPE and the 9998 resend both see
                        // the requested type.
                        last_modify_net_type = type;
                        P2PHandler.getInstance().setNetType(contact.getVisitorID(), contact.contactPassword, type);
                        // Locks the radios until a reply re-enables them, which stops a second
                        // change while one is pending.
                        setRadioEnable(false);

                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Re-checks the radio of the confirmed type; a last_net_type other than 0
                        // or 1 leaves the current check as it is.
                        switch (last_net_type) {
                            case 0:
                                radio_one.setChecked(true);
                                break;
                            case 1:
                                radio_two.setChecked(true);
                                break;
                        }
                    }
                }).show();

    }

    public void setRadioEnable(boolean bool) {
        if (bool) {
            radio_one.setEnabled(true);
            radio_two.setEnabled(true);
        } else {
            radio_one.setEnabled(false);
            radio_two.setEnabled(false);
        }
    }

    /**
     * Hides the radio group behind a progress bar and uses the tiao_bg_single background while no
     * content is shown under the bar.
     */
    public void showProgress_net_type() {

        net_type_bar.setBackgroundResource(R.drawable.tiao_bg_single);
        progressBar_net_type.setVisibility(View.VISIBLE);
        net_type_radio.setVisibility(View.GONE);

    }

    /**
     * Reverse of showProgress_net_type: radios visible, progress hidden and the tiao_bg_up
     * background.
     */
    public void showNetType() {
        net_type_bar.setBackgroundResource(R.drawable.tiao_bg_up);
        progressBar_net_type.setVisibility(View.GONE);
        net_type_radio.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the bar and the list; the progress bar's own visibility is left unchanged, and
     * showProgressWiFiList sets it again.
     */
    public void hideWiFiList() {
        list_wifi_bar.setVisibility(View.GONE);
        list_wifi_content.setVisibility(View.GONE);
    }

    /**
     * Bar is shown with its spinner and the list content stays hidden until showWiFiList.
     */
    public void showProgressWiFiList() {
        list_wifi_bar.setBackgroundResource(R.drawable.tiao_bg_single);
        list_wifi_bar.setVisibility(View.VISIBLE);
        progressBar_list_wifi.setVisibility(View.VISIBLE);
        list_wifi_content.setVisibility(View.GONE);
    }

    public void showWiFiList() {
        list_wifi_bar.setBackgroundResource(R.drawable.tiao_bg_up);
        list_wifi_bar.setVisibility(View.VISIBLE);
        progressBar_list_wifi.setVisibility(View.GONE);
        list_wifi_content.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for a password for the named network and sends setWifi; type is the network's Wi-Fi
     * type, and the values are stored for the 9998 resend.
     */
    public void showModfyWifi(final int type, final String name) {
        mInputDialog = new MaterialDialog.Builder(mContext)
                .title(mContext.getResources().getString(R.string.change_wifi))
                .content("(" + name + ")")
                .inputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .positiveText(R.string.sure).negativeText(R.string.cancel)
                .alwaysCallInputCallback()
                .input(R.string.input_wifi_pwd, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Runs on every keystroke because of alwaysCallInputCallback, so OK stays
                        // disabled while the input is shorter than 8 characters, e.g. 7 characters
                        // keep it off and 8 turn it on.
                        if (input.toString().length() < 8) {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                        }
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mDialog = new MaterialDialog.Builder(mContext)
                                .title(R.string.loading).content(R.string.wait).progress(true, 0)
                                .progressIndeterminateStyle(false)
                                .show();
                        mDialog.setCanceledOnTouchOutside(false);

                        // The typed password is saved even for type 0, so a resend repeats it
                        // rather than the "0" sent below.
                        last_modify_wifi_type = type;
                        last_modify_wifi_name = name;
                        last_modify_wifi_password = mInputDialog.getInputEditText().getText().toString();

                        Log.e("KK", "wifi type:" + type);
                        // Type 0 sends the literal "0" instead of the typed text.
                        if (type == 0) {
                            P2PHandler.getInstance().setWifi(contact.getVisitorID(), contact.contactPassword, type, name, "0");
                        } else {
                            P2PHandler.getInstance().setWifi(contact.getVisitorID(), contact.contactPassword, type, name, last_modify_wifi_password);
                        }


                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).show();

        // Applied after show(), because the input field is available only once the dialog is
        // built.
        mInputDialog.getInputEditText().setTextColor(Color.BLACK);
        mInputDialog.getInputEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegFilter check avoids an unregister call for a receiver that was never
        // registered.
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }
}
