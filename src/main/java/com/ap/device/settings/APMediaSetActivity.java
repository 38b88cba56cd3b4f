/*
 * Reads and changes a device's bitrate through IlnkApi commands. onCreate registers this activity
 * as the ack and camera-parameter listener, then sends a parameter GET, and onCameraParam shows
 * the reported bitrate in text_bitrate. Tapping change_bitrate opens an input dialog that accepts
 * 500..4000, sends a parameter SET and shows a wait dialog, which onAck or the next onCameraParam
 * closes. mDialog is that shared wait dialog, and lastSetBitrate carries the sent value into
 * onAck.
 */
package com.ap.device.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;
import com.lannomex.widget.LoadingView;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.ImageParamCtrlBean;
import ilnk.lib.bean.ImageParamRetBean;
import ilnk.lib.define.CmdDefine;

public class APMediaSetActivity extends BaseActivity implements
		APListener.OnCameraParamCallbackListener, APListener.OnAckCallbakListener {

	/**
	 * 操作的设备
	 */
	APDevice mDevice;

	MaterialDialog mDialog;

	/**
	 * Kept in a field so onPositive can read the edit text of the dialog it belongs to.
	 */
	MaterialDialog mInputDialog;// 输入对话框

	/**
	 * 码率的相关组件
	 */
	RelativeLayout change_bitrate;
	LoadingView progressBar_bitrate;
	TextView text_bitrate;

	/**
	 * Value sent with the last SET; on a successful ack onAck displays it, because no new
	 * parameter read is made after a set.
	 */
	int lastSetBitrate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDevice = (APDevice) getIntent().getSerializableExtra("device");
		setContentView(R.layout.ap_activity_media_set);

		// Both listeners are registered before the GET is sent, so its reply is routed to this
		// activity.
		APListener.setOnAckCallbakListener(this);
		APListener.setOnCameraParamCallbackListener(this);

		/* 获取参数 */
		IlnkApi.CmdExcute(mDevice.deviceId, 255,
				CmdDefine.CMD_CAMPARAM_GET, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_bitrate:
			mInputDialog = new MaterialDialog.Builder(mContext)
					.title(mContext.getResources()
							.getString(R.string.change_bitrate)).content("")
					.inputType(8290)
					.positiveText(R.string.sure).negativeText(R.string.cancel)
					.alwaysCallInputCallback()
					.input(R.string.input_bitrate, 0, false, new MaterialDialog.InputCallback() {

						@Override
						public void onInput(MaterialDialog dialog, CharSequence input) {
							if (Utils.isNumeric(input.toString())) {
								// Ten or more digits do not fit in an int and are out of range.
								int value = input.length() < 10 ? Integer.parseInt(input.toString()) : 0;
								// Example: "1200" enables OK, while "450" or "5000" disable it;
								// ten or more digits become 0, which also disables it. Text that
								// fails isNumeric leaves the button as it was.
								if (value >= 500 && value <= 4000) {
									dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
								} else {
									dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
								}
							}
						}
					}).callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
					
							mDialog = new MaterialDialog.Builder(mContext)
							.title(R.string.loading)
							.content(R.string.wait)
							.progress(true, 0)
							.progressIndeterminateStyle(false).show();
							mDialog.setCanceledOnTouchOutside(false);
							
							// Reads the dialog's own text; the OK that leads here is enabled by
							// the input callback only for values in 500..4000.
							int value = Integer.parseInt(mInputDialog.getInputEditText().getText().toString());
							lastSetBitrate = value;
							// The fixed 7 and the entered value go into the control bean sent with
							// the SET, on the same channel 255 used for the GET.
							ImageParamCtrlBean imgCtrl = new ImageParamCtrlBean(7, value);
							IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_CAMPARAM_SET, imgCtrl); 	
						}

						@Override
						public void onNeutral(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					}).show();

			mInputDialog.getInputEditText().setTextColor(Color.BLACK);
			mInputDialog.getInputEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		}
	}



	@Override
	protected void initView() {

		change_bitrate = (RelativeLayout) findViewById(R.id.change_bitrate);

		progressBar_bitrate = (LoadingView) findViewById(R.id.progressBar_bitrate);
		text_bitrate = (TextView) findViewById(R.id.text_bitrate);

		change_bitrate.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the parameter listener is released here: the settings screen below takes the ack
		// listener back when it resumes.
		APListener.setOnCameraParamCallbackListener(null);
	}

	@Override
	public void onCameraParam(String did, final ImageParamRetBean imgParam) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This also closes a wait dialog left by a SET, so a parameter report that arrives
				// after a change ends the wait just as onAck does.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}

				// The loading view stays up until the first parameter report, and the text view
				// replaces it from then on.
				progressBar_bitrate.setVisibility(View.GONE);
				text_bitrate.setVisibility(View.VISIBLE);
				text_bitrate.setText(new StringBuilder().append(imgParam.getBitRate()).toString());
			}
		});
	}

	@Override
	public void onAck(String did, int gwChannel, int cmdType, final int cmdRet) {
		// Acks for other commands are ignored.
		if (cmdType == CmdDefine.CMD_CAMPARAM_SET) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// cmdRet 0 counts as success; any other code closes the wait dialog and
					// reports an error, and the previous bitrate text stays on screen.
					if (cmdRet == 0) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						text_bitrate.setText(new StringBuilder().append(lastSetBitrate).toString());
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						T.showShort(mContext, R.string.operator_error);
					}
				}
			});
		}
	}
	

}
