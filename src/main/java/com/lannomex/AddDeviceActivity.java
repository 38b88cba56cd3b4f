/*
 * Checks the typed name, id and password, then edits or adds a camera. In edit mode it calls
 * ModifyDeviceRequest and, on success, updates FList and broadcasts a refresh. In add mode it
 * builds nextContact and runs a chain of replies through mReceiver: friend status, then a settings
 * request that checks the password, then the net type, after which the camera is saved. A shown
 * mDialog gates that chain, and each branch that ends it dismisses and clears the dialog. The
 * receiver is registered in onCreate and dropped in onDestroy.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.lannomex.network.ModifyDeviceRequest;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

/**
 * Adds a family-1 camera by id, name and password, or edits the one passed in the "contact" extra.
 * A new camera in AP mode or offline goes on to AddDeviceActivity2 as it is; one online or on the
 * LAN has its password checked and is saved first.
 */
public class AddDeviceActivity extends BaseActivity {

	EditText edit_name, edit_id, edit_pwd;
	TextView text_button_next, text_title;
	String deviceId;
	/**
	 * Non-null switches the screen to edit mode.
	 */
	Contact modifyContact;
	/**
	 * Set only in add mode, so in edit mode the receiver ignores every broadcast.
	 */
	Contact nextContact;
	/**
	 * Guards against unregistering twice.
	 */
	boolean isRegFilter;
	/**
	 * The progress dialog; while it is null or hidden, replies are dropped.
	 */
	MaterialDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "contactId" and "contactName" come back from AddDeviceActivity2 after a wrong password.
		deviceId = getIntent().getStringExtra("deviceId");
		if (deviceId == null) {
			deviceId = getIntent().getStringExtra("contactId");
		}
		modifyContact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_add_device);
		// Registered before any request can be sent, so no reply is missed.
		regFilter();
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.GET_FRIENDS_STATE");
		filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.SUNLUXY.RET_GET_NET_TYPE");
		// From API 33 a receiver must declare whether other apps may reach it; NOT_EXPORTED keeps
		// out outside broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	@Override
	protected void initView() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		text_title = (TextView) findViewById(R.id.text_title);
		text_button_next = (TextView) findViewById(R.id.text_button_next);
		text_button_next.setOnClickListener(this);
		if (modifyContact != null) {
			text_button_next.setText(R.string.save);
			text_title.setText(R.string.modify_device);
			edit_name.setText(modifyContact.contactName);
			edit_id.setText(modifyContact.contactId);
			edit_pwd.setText(modifyContact.contactPassword);
		} else {
			text_button_next.setText(R.string.next);
			text_title.setText(R.string.add_device);
			edit_id.setText(deviceId);
			edit_name.setText(getIntent().getStringExtra("contactName"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_button_next:
			addDevice();
			break;
		default:
			break;
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the replies about the camera being added, while its progress dialog is up.
			if (nextContact == null || mDialog == null || !mDialog.isShowing()) {
				return;
			}
			if (intent.getAction().equals("com.SUNLUXY.GET_FRIENDS_STATE")) {
				// Parallel arrays: status[i] belongs to ids[i].
				String ids[] = intent.getStringArrayExtra("contacts");
				int status[] = intent.getIntArrayExtra("status");
				if (ids == null) {
					return;
				}
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equals(nextContact.contactId)) {
						// Online or on the LAN, the password is checked next; offline, the camera
						// goes on unsaved with isOnline false.
						if (status[i] == 1 || nextContact.isLocalArea()) {
							P2PHandler.getInstance().getNpcSettings(nextContact.getVisitorID(), nextContact.contactPassword);
						} else {
							mDialog.dismiss();
							mDialog = null;
							startAddDevice2(false, false, -1);
						}
						break;
					}
				}
			} else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
				// The settings reply is keyed by visitor id, the net-type reply by contactId.
				if (!nextContact.getVisitorID().equals(intent.getStringExtra("contactId"))) {
					return;
				}
				int result = intent.getIntExtra("result", -1);
				// 9999 shows error_device_pwd and closes the dialog, leaving the user here to
				// retype; 9998 asks again; 9996 offers to save anyway; other values change nothing
				// and the dialog stays up.
				if (result == 9999) {
					mDialog.dismiss();
					mDialog = null;
					T.showShort(mContext, R.string.error_device_pwd);
				} else if (result == 9998) {
					P2PHandler.getInstance().getNpcSettings(nextContact.getVisitorID(), nextContact.contactPassword);
				} else if (result == 9996) {
					mDialog.dismiss();
					mDialog = null;
					new MaterialDialog.Builder(mContext).limitIconToDefaultSize()
							.title(R.string.prompt)
							.content(R.string.add_device_visitor_prompt)
							.positiveText(R.string.sure)
							.negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									// On confirm the camera is saved and the screen closes without
									// AddDeviceActivity2.
									saveDevice();
									finish();
								}
							}).show();
				}
			} else if (intent.getAction().equals("com.SUNLUXY.RET_GET_NET_TYPE")) {
				if (!nextContact.contactId.equals(intent.getStringExtra("contactId"))) {
					return;
				}
				mDialog.dismiss();
				mDialog = null;
				// Saved before moving on; the type extra defaults to -1.
				saveDevice();
				startAddDevice2(true, false, intent.getIntExtra("type", -1));
			}
		}
	};

	private void saveDevice() {
		// Stored first, then the refresh broadcast carries the new contact to other screens.
		FList.getInstance().insert(nextContact);
		Intent refreshContans = new Intent();
		refreshContans.setAction("com.SUNLUXY.refresh.contants");
		refreshContans.putExtra("contact", nextContact);
		mContext.sendBroadcast(refreshContans);
	}

	private void startAddDevice2(boolean isOnline, boolean isApmode, int type) {
		Intent addDevice2 = new Intent(mContext, AddDeviceActivity2.class);
		addDevice2.putExtra("contact", nextContact);
		addDevice2.putExtra("isOnline", isOnline);
		addDevice2.putExtra("isApmode", isApmode);
		addDevice2.putExtra("type", type);
		mContext.startActivity(addDevice2);
		// Finishing means Back from the next screen does not return here.
		finish();
	}

	/**
	 * Checks name, id and password in that order and reports only the first empty one.
	 */
	private boolean addDevice() {
		// Blank checks use trim, but the stored values keep any spaces: " 123" passes and is saved
		// as " 123".
		final String input_id = edit_id.getText().toString();
		final String input_name = edit_name.getText().toString();
		final String input_pwd = edit_pwd.getText().toString();
		if (input_name.trim().equals("")) {
			T.showShort(mContext, R.string.error_empty_device_name);
			return false;
		} else if (input_id.trim().equals("")) {
			T.showShort(mContext, R.string.error_empty_device_id);
			return false;
		} else if (input_pwd.trim().equals("")) {
			T.showShort(mContext, R.string.error_empty_device_pwd);
			return false;
		}
		if (modifyContact != null) {
			// Nothing changed: the screen closes with no server call.
			if (input_name.equals(modifyContact.contactName) && input_pwd.equals(modifyContact.contactPassword)) {
				finish();
				return true;
			}
			mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0)
					.progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);
			// Sends the account, the camera id, the new name, an empty string and the new
			// password.
			new ModifyDeviceRequest().execute(AccountPersist.threeNum, modifyContact.contactId, input_name, "", input_pwd,
					new ModifyDeviceRequest.Callback() {
						@Override
						public void onSuccess() {
							// The local contact changes only after the server reports success.
							mDialog.dismiss();
							modifyContact.contactName = input_name;
							modifyContact.contactPassword = input_pwd;
							FList.getInstance().update(modifyContact);
							Intent refreshContans = new Intent();
							refreshContans.setAction("com.SUNLUXY.refresh.contants");
							refreshContans.putExtra("contact", modifyContact);
							mContext.sendBroadcast(refreshContans);
							finish();
						}

						@Override
						public void onError(int errCode) {
							mDialog.dismiss();
							// The error code is appended to the generic error text.
							T.showLong(App.application, App.application.getResources().getString(R.string.operator_error) + errCode);
						}
					});
		} else {
			// An id already in FList is refused.
			if (FList.getInstance().isContact(input_id) != null) {
				T.showShort(mContext, R.string.error_device_already_exist);
				return false;
			}
			nextContact = new Contact();
			nextContact.contactId = input_id;
			nextContact.contactName = input_name;
			nextContact.contactPassword = input_pwd;
			nextContact.activeUser = AccountPersist.threeNum;
			nextContact.ipFlag = FList.getInstance().getIpFlag(input_id);
			// The phone on the camera's own hotspot: the camera is in AP mode.
			if (("MEYE_" + input_id).equals(Utils.getCurrentWifiSSID(mContext))) {
				// AP-mode cameras go on as online, unsaved and with no type.
				startAddDevice2(true, true, -1);
				return true;
			}
			mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0)
					.progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);
			// Starts the chain; the reply comes to mReceiver as GET_FRIENDS_STATE.
			P2PHandler.getInstance().getFriendStatus(new String[]{input_id});
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters once, only if regFilter ran.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
