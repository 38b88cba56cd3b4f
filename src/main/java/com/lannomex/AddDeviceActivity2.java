/*
 * Tracks whether a device handed in through the "contact" extra is reachable and steers the user
 * to the next setup screen. When the device starts offline, a background thread polls its status
 * every two seconds. A broadcast receiver reacts to status, network-type and settings replies,
 * updates the red/green indicator and buttons, and may add the contact to FList and broadcast a
 * contacts refresh. The isOnline, isApmode and type fields, set from the Intent and later from
 * broadcasts, decide where the two buttons lead. Once the contact is in FList, every receiver
 * branch returns at once, so later broadcasts change nothing.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.device.settings.ModifyNpcPasswordActivity;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

public class AddDeviceActivity2 extends BaseActivity {
    TextView text1, text2, text3, text_button1, text_button2;
    EditText edit_id;
    ImageView image_state;
    Contact mContact;
    /**
     * Starts from the "isOnline" extra; the receiver changes it, and it picks both the initial
     * layout in initView and what text_button1 does.
     */
    boolean isOnline;
    MaterialDialog mDialog;
    /**
     * Set once a status reply shows the device reachable and a settings request has been sent;
     * after that, further status broadcasts are ignored so the dialog and request are not
     * repeated.
     */
    boolean isComplete;
    boolean isRegFilter;
    private Thread mThread;
    /**
     * Keeps the polling loop in ThreadWorker running; onDestroy clears it.
     */
    boolean isActive;
    boolean isApmode;
    /**
     * Defaults to -1; the net-type broadcast overwrites it, and only the value 0 makes
     * text_button1 open XSetWifiActivity.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        isApmode = getIntent().getBooleanExtra("isApmode", false);
        type = getIntent().getIntExtra("type", -1);
        setContentView(R.layout.activity_add_device2);
        regFilter();
        // Polling runs only when the device started offline; an online device needs no status
        // checks.
        if (!isOnline) {
            isActive = true;
            mThread = new Thread(new ThreadWorker());
            mThread.start();
        }
    }

    // Polls the device's online state every two seconds while the activity is active
    private class ThreadWorker implements Runnable {

        @Override
        public void run() {
            // A do-while, so one request is sent even if isActive is already false; the loop reads
            // edit_id, which initView must have assigned first.
            do {
                String deviceID = edit_id.getText().toString();
                // An empty ID field sends nothing, but the loop keeps sleeping and retrying until
                // isActive is cleared.
                if (!deviceID.equals("")) {
                    P2PHandler.getInstance().getFriendStatus(new String[]{deviceID});
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop goes on and ends only when isActive is
                    // false.
                    e.printStackTrace();
                }
            } while (isActive);
        }

    }

    /**
     * Handles three actions; each branch first returns if FList already holds the contact, so once
     * the device has been added, no broadcast changes this screen.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.GET_FRIENDS_STATE")) {
                if (FList.getInstance().isContact(mContact.contactId) != null) {
                    return;
                }
                if (isComplete) {
                    return;
                }
                // ids and status are parallel arrays, and i tracks the index into status as the
                // loop walks ids; only the entry equal to the ID in edit_id is handled, and the
                // loop stops there.
                String ids[] = intent.getStringArrayExtra("contacts");
                int status[] = intent.getIntArrayExtra("status");
                if (ids == null)
                    return;
                int i = 0;
                for (String id : ids) {
                    if (id.equals(edit_id.getText().toString())) {
                        // A status of 1, or any IP flag other than -1 for the ID, counts as
                        // reachable: a non-cancellable progress dialog is shown and NPC settings
                        // are requested with the contact's visitor ID and password.
                        if (status[i] == 1) {
                            mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0).progressIndeterminateStyle(false).show();
                            mDialog.setCanceledOnTouchOutside(false);
                            P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
                            isComplete = true;
                            break;
                        } else {
                            if (FList.getInstance().getIpFlag(id) != -1) {
                                mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0).progressIndeterminateStyle(false).show();
                                mDialog.setCanceledOnTouchOutside(false);
                                P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
                                isComplete = true;
                                break;
                            }
                        }
                        // Reached only when the matching ID is neither online nor has an IP flag:
                        // the screen switches to the offline layout with a red dot and offers the
                        // smart Wi-Fi setup button.
                        text1.setText(R.string.add_device_prompt1);
                        text2.setVisibility(View.VISIBLE);
                        text3.setVisibility(View.VISIBLE);
                        text_button1.setVisibility(View.VISIBLE);
                        text_button1.setText(R.string.smart_set_wifi);
                        text_button2.setVisibility(View.GONE);
                        image_state.setImageResource(R.drawable.circle_red);
                        isOnline = false;
                        break;
                    }
                    i++;
                }
            } else if (intent.getAction().equals("com.SUNLUXY.RET_GET_NET_TYPE")) {
                if (FList.getInstance().isContact(mContact.contactId) != null) {
                    return;
                }
                String contactId = intent.getStringExtra("contactId");
                // Only a reply for this contact's ID is used; it records the network type for the
                // button logic, shows the online layout, then adds the contact to FList and
                // broadcasts a refresh so other screens pick it up.
                if (contactId.equals(mContact.contactId)) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    type = intent.getIntExtra("type", -1);
                    text_button1.setVisibility(View.VISIBLE);
                    text_button1.setText(R.string.jump);
                    text1.setText(R.string.add_device_prompt8);
                    image_state.setImageResource(R.drawable.circle_green);
                    text_button2.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.GONE);
                    text3.setVisibility(View.GONE);
                    isOnline = true;

                    FList.getInstance().insert(mContact);
                    Intent refreshContans = new Intent();
                    refreshContans.setAction("com.SUNLUXY.refresh.contants");
                    refreshContans.putExtra("contact", mContact);
                    mContext.sendBroadcast(refreshContans);

                }
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
                if (FList.getInstance().isContact(mContact.contactId) != null) {
                    return;
                }
                // Only the result codes 9999, 9998 and 9996 are handled; any other value,
                // including the -1 default, leaves the screen and any open progress dialog as they
                // are.
                int result = intent.getIntExtra("result", -1);
                // For 9999, the indicator turns green and the user is asked whether to go to
                // AddDeviceActivity with the contact's ID and name; either choice finishes this
                // screen.
                if (result == 9999) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    text_button1.setVisibility(View.GONE);
                    text_button2.setVisibility(View.GONE);
                    image_state.setImageResource(R.drawable.circle_green);
                    text1.setVisibility(View.GONE);
                    text2.setVisibility(View.GONE);
                    text3.setVisibility(View.GONE);
                    isOnline = true;

                    new MaterialDialog.Builder(mContext).limitIconToDefaultSize()
                            .title(R.string.prompt)
                            .content(R.string.add_device_offline_pwd_error_prompt)
                            .positiveText(R.string.sure)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    Intent add_device = new Intent(mContext, AddDeviceActivity.class);
                                    add_device.putExtra("contactId", mContact.contactId);
                                    add_device.putExtra("contactName", mContact.contactName);
                                    mContext.startActivity(add_device);
                                    finish();
                                }

                                @Override
                                public void onNeutral(MaterialDialog dialog) {
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    finish();
                                }
                            }).show();
                } else if (result == 9998) {
                    // For 9998, the same settings request is sent again, and it repeats for as
                    // long as replies keep returning 9998.
                    P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
                } else if (result == 9996) {
                    // For 9996, the contact is added to FList and a refresh is broadcast only if
                    // the user confirms; cancelling finishes the screen without adding it.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    text_button1.setVisibility(View.GONE);
                    text_button2.setVisibility(View.GONE);
                    image_state.setImageResource(R.drawable.circle_green);
                    text1.setVisibility(View.GONE);
                    text2.setVisibility(View.GONE);
                    text3.setVisibility(View.GONE);
                    isOnline = true;

                    new MaterialDialog.Builder(mContext).limitIconToDefaultSize()
                            .title(R.string.prompt)
                            .content(R.string.add_device_visitor_prompt)
                            .positiveText(R.string.sure)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    FList.getInstance().insert(mContact);
                                    Intent refreshContans = new Intent();
                                    refreshContans.setAction("com.SUNLUXY.refresh.contants");
                                    refreshContans.putExtra("contact", mContact);
                                    mContext.sendBroadcast(refreshContans);
                                    finish();
                                }

                                @Override
                                public void onNeutral(MaterialDialog dialog) {
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    finish();
                                }
                            }).show();
                }
            }
        }
    };

    /**
     * Called from onCreate before any layout work; isRegFilter records the registration so
     * onDestroy unregisters only once, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void regFilter() {
        IntentFilter infilter = new IntentFilter();
        infilter.addAction("com.SUNLUXY.GET_FRIENDS_STATE");
        infilter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
        infilter.addAction("com.SUNLUXY.RET_GET_NET_TYPE");
        // From API 33 on, the receiver is registered as not exported, so only broadcasts from this
        // app reach it; older releases lack that flag and use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, infilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, infilter);
        }
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_button1:
                // Online: opens XSetWifiActivity only when type is 0, and finishes either way.
                // Offline: opens SetWifiActivity for Wi-Fi setup.
                if (isOnline) {
                    if (type == 0) {
                        Intent netSet = new Intent(mContext, XSetWifiActivity.class);
                        netSet.putExtra("contact", mContact);
                        mContext.startActivity(netSet);
                    }
                    finish();
                } else {
                    Intent setWifi = new Intent(mContext, SetWifiActivity.class);
                    setWifi.putExtra("contact", mContact);
                    startActivity(setWifi);
                    finish();
                }
                break;
            case R.id.text_button2:
                // In AP mode the device gets single Wi-Fi setup; otherwise it goes to the password
                // change screen with isCheckNet set to true.
                if (isApmode) {
                    Intent apmodeSetWifi = new Intent(mContext, WifiApmodeSingleSetActivtiy.class);
                    apmodeSetWifi.putExtra("contact", mContact);
                    mContext.startActivity(apmodeSetWifi);
                    finish();
                } else {
                    Intent modifyPassword = new Intent(mContext, ModifyNpcPasswordActivity.class);
                    modifyPassword.putExtra("isCheckNet", true);
                    modifyPassword.putExtra("contact", mContact);
                    mContext.startActivity(modifyPassword);
                    finish();
                }

                break;
        }
    }

    @Override
    protected void initView() {
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text_button1 = (TextView) findViewById(R.id.text_button1);
        text_button2 = (TextView) findViewById(R.id.text_button2);
        text_button1.setOnClickListener(this);
        text_button2.setOnClickListener(this);
        image_state = (ImageView) findViewById(R.id.image_state);
        edit_id = (EditText) findViewById(R.id.edit_id);
        // The ID field is filled from the contact, and ThreadWorker and the receiver read their ID
        // from this field, not from mContact.
        edit_id.setText(mContact.contactId);

        if (isOnline) {
            text_button1.setVisibility(View.VISIBLE);
            text_button1.setText(R.string.jump);
            image_state.setImageResource(R.drawable.circle_green);
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
            // When the device is online, text_button2 appears in initView only in AP mode; outside
            // AP mode the receiver may show it later.
            if (isApmode) {
                text1.setText(R.string.add_device_apmode_prompt);
                text_button2.setVisibility(View.VISIBLE);
                text_button2.setText(R.string.set_wifi);
            } else
                text1.setText(R.string.add_device_prompt8);

        } else {
            text_button1.setVisibility(View.VISIBLE);
            text_button1.setText(R.string.smart_set_wifi);
            text_button2.setVisibility(View.GONE);
            image_state.setImageResource(R.drawable.circle_red);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        // Clearing isActive ends the polling loop after its current sleep; the thread is not
        // interrupted, and nulling mThread only drops the reference.
        isActive = false;
        mThread = null;
    }

}
