/*
 * Loads format, volume and image reverse through getNpcSettings and quality through
 * getVideoQuality, then sends one set request for each user change. Each change saves its
 * requested value in a cur_modify_ field and shows the control's progress bar with
 * SettingReply.pending. One receiver routes ACKs to SettingReply.ack and results to the update
 * methods, which store the confirmed value and restore the control. Image reverse has no result
 * broadcast: an ACK of 9997 commits its new value. The receiver lives from onCreate to onDestroy.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * Video settings of a device: format (0 PAL, 1 NTSC), volume (0..9), quality (0 low, 1 medium,
 * 2 high) and image reverse. Each control shows a progress bar until the device has answered.
 */
public class VideoSetActivity extends BaseActivity {
	/**
	 * Read from the "contact" extra; its visitor ID and password go with every request and resend.
	 */
	private Contact contact;

	RadioGroup layout_video_format, layout_quality;
	RadioButton radio_pal, radio_ntsc, radio_quality_low, radio_quality_medium, radio_quality_high;
	ProgressBar progressBar_video_format, progressBar_volume, progressBar_quality, progressBar_image_reverse;
	TextView text_volume;
	SeekBar seek_volume;
	RelativeLayout change_image_reverse;
	ImageView img_image_reverse;

	/** Values the device last confirmed, and the ones the pending sets ask for (the 9998 resends reuse them). */
	int video_format, volume, quality, reverse;
	int cur_modify_format, cur_modify_volume, cur_modify_quality, cur_modify_reverse;

	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_video_set);
		// Registered before the requests below, so their replies are heard.
		regFilter();
		// format, volume and image reverse come with the device settings; quality has its own request
		P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
		P2PHandler.getInstance().getVideoQuality(contact.getVisitorID(), contact.contactPassword);
	}

	@Override
	protected void initView() {
		layout_video_format = (RadioGroup) findViewById(R.id.layout_video_format);
		radio_pal = (RadioButton) findViewById(R.id.radio_pal);
		radio_ntsc = (RadioButton) findViewById(R.id.radio_ntsc);
		progressBar_video_format = (ProgressBar) findViewById(R.id.progressBar_video_format);

		text_volume = (TextView) findViewById(R.id.text_volume);
		seek_volume = (SeekBar) findViewById(R.id.seek_volume);
		progressBar_volume = (ProgressBar) findViewById(R.id.progressBar_volume);

		layout_quality = (RadioGroup) findViewById(R.id.layout_quality);
		radio_quality_low = (RadioButton) findViewById(R.id.radio_quality_low);
		radio_quality_medium = (RadioButton) findViewById(R.id.radio_quality_medium);
		radio_quality_high = (RadioButton) findViewById(R.id.radio_quality_high);
		progressBar_quality = (ProgressBar) findViewById(R.id.progressBar_quality);

		change_image_reverse = (RelativeLayout) findViewById(R.id.change_image_reverse);
		img_image_reverse = (ImageView) findViewById(R.id.img_image_reverse);
		progressBar_image_reverse = (ProgressBar) findViewById(R.id.progressBar_image_reverse);

		radio_pal.setOnClickListener(this);
		radio_ntsc.setOnClickListener(this);
		radio_quality_low.setOnClickListener(this);
		radio_quality_medium.setOnClickListener(this);
		radio_quality_high.setOnClickListener(this);
		change_image_reverse.setOnClickListener(this);
		// stays disabled until RET_GET_IMAGE_REVERSE gives the state to flip
		change_image_reverse.setEnabled(false);
		seek_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label follows the drag live; the device is only asked when the finger lifts.
				text_volume.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only a changed value is sent. Dragging from 4 to 7 and back to 4 sends nothing,
				// because 4 equals the confirmed volume.
				cur_modify_volume = seekBar.getProgress();
				if (cur_modify_volume != volume) {
					// The seek bar is disabled and its label hidden until updateVolume shows them
					// again.
					SettingReply.pending(progressBar_volume, seek_volume);
					text_volume.setVisibility(View.GONE);
					P2PHandler.getInstance().setVideoVolume(contact.getVisitorID(), contact.contactPassword, cur_modify_volume);
				}
			}
		});
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.SUNLUXY.RET_GET_VIDEO_FORMAT");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_VIDEO_FORMAT");
		filter.addAction("com.SUNLUXY.RET_SET_VIDEO_FORMAT");
		filter.addAction("com.SUNLUXY.RET_GET_VIDEO_VOLUME");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_VIDEO_VOLUME");
		filter.addAction("com.SUNLUXY.RET_SET_VIDEO_VOLUME");
		filter.addAction("com.SUNLUXY.ACK_RET_GET_VIDEO_QUALITY");
		filter.addAction("com.SUNLUXY.RET_GET_VIDEO_QUALITY");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_VIDEO_QUALITY");
		filter.addAction("com.SUNLUXY.RET_SET_VIDEO_QUALITY");
		filter.addAction("com.SUNLUXY.RET_GET_IMAGE_REVERSE");
		filter.addAction("com.SUNLUXY.ACK_VRET_SET_IMAGEREVERSE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_pal:
		case R.id.radio_ntsc:
			// PAL gives 0 and the only other button, NTSC, gives 1, the two values updateFormat
			// accepts.
			cur_modify_format = v.getId() == R.id.radio_pal ? 0 : 1;
			SettingReply.pending(progressBar_video_format, layout_video_format);
			P2PHandler.getInstance().setVideoFormat(contact.getVisitorID(), contact.contactPassword, cur_modify_format);
			break;
		case R.id.radio_quality_low:
		case R.id.radio_quality_medium:
		case R.id.radio_quality_high:
			// The buttons map low to 0, medium to 1 and high to 2.
			cur_modify_quality = v.getId() == R.id.radio_quality_low ? 0 : v.getId() == R.id.radio_quality_medium ? 1 : 2;
			SettingReply.pending(progressBar_quality, layout_quality);
			P2PHandler.getInstance().setVideoQuality(contact.getVisitorID(), contact.contactPassword, cur_modify_quality);
			break;
		case R.id.change_image_reverse:
			// The new value flips the last confirmed state; with reverse 1 the request asks for 0.
			cur_modify_reverse = reverse == 1 ? 0 : 1;
			SettingReply.pending(progressBar_image_reverse, change_image_reverse);
			// The checkbox stays hidden until showSwitch makes it visible with the reply.
			img_image_reverse.setVisibility(View.GONE);
			P2PHandler.getInstance().setImageReverse(contact.getVisitorID(), contact.contactPassword, cur_modify_reverse);
			break;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra reads as -1, which matches no ACK code and is not 0, so done reports
			// it as a failure.
			int result = intent.getIntExtra("result", -1);
			final String id = contact.getVisitorID(), pwd = contact.contactPassword;
			final P2PHandler p2p = P2PHandler.getInstance();
			if (action.equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
				SettingReply.ack(mContext, result, () -> p2p.getNpcSettings(id, pwd));
			} else if (action.equals("com.SUNLUXY.RET_GET_VIDEO_FORMAT")) {
				updateFormat(intent.getIntExtra("type", -1));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_VIDEO_FORMAT")) {
				SettingReply.ack(mContext, result, () -> p2p.setVideoFormat(id, pwd, cur_modify_format));
			} else if (action.equals("com.SUNLUXY.RET_SET_VIDEO_FORMAT")) {
				// on failure the radios go back to the value the device kept
				updateFormat(SettingReply.done(mContext, result) ? cur_modify_format : video_format);
			} else if (action.equals("com.SUNLUXY.RET_GET_VIDEO_VOLUME")) {
				// A missing value gives 0. Unlike format and quality, no range is checked before
				// drawing.
				updateVolume(intent.getIntExtra("value", 0));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_VIDEO_VOLUME")) {
				SettingReply.ack(mContext, result, () -> p2p.setVideoVolume(id, pwd, cur_modify_volume));
			} else if (action.equals("com.SUNLUXY.RET_SET_VIDEO_VOLUME")) {
				// On failure the seek bar and label go back to the confirmed volume.
				updateVolume(SettingReply.done(mContext, result) ? cur_modify_volume : volume);
			} else if (action.equals("com.SUNLUXY.ACK_RET_GET_VIDEO_QUALITY")) {
				SettingReply.ack(mContext, result, () -> p2p.getVideoQuality(id, pwd));
			} else if (action.equals("com.SUNLUXY.RET_GET_VIDEO_QUALITY")) {
				updateQuality(intent.getIntExtra("quality", -1));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_VIDEO_QUALITY")) {
				SettingReply.ack(mContext, result, () -> p2p.setVideoQuality(id, pwd, cur_modify_quality));
			} else if (action.equals("com.SUNLUXY.RET_SET_VIDEO_QUALITY")) {
				// On failure updateQuality re-checks the confirmed radio and clears the progress
				// bar.
				updateQuality(SettingReply.done(mContext, result) ? cur_modify_quality : quality);
			} else if (action.equals("com.SUNLUXY.RET_GET_IMAGE_REVERSE")) {
				updateReverse(intent.getIntExtra("type", -1));
			} else if (action.equals("com.SUNLUXY.ACK_VRET_SET_IMAGEREVERSE")) {
				// the device sends no result for this set: 9997 is the confirmation
				SettingReply.ack(mContext, result, () -> p2p.setImageReverse(id, pwd, cur_modify_reverse));
				// ack has already handled 9998 and 9999. Only 9997 commits cur_modify_reverse and
				// shows the checkbox again, so any other code leaves the row pending.
				if (result == 9997) {
					T.showShort(mContext, R.string.modify_success);
					updateReverse(cur_modify_reverse);
				}
			}
		}
	};

	private void updateFormat(int type) {
		// Values other than 0 or 1, such as -1 from a missing extra, are ignored and the progress
		// bar stays.
		if (type != 0 && type != 1) {
			return;
		}
		video_format = type;
		(type == 0 ? radio_pal : radio_ntsc).setChecked(true);
		SettingReply.shown(progressBar_video_format, layout_video_format);
	}

	private void updateVolume(int value) {
		// Unlike the other update methods, any value is stored and drawn here.
		volume = value;
		seek_volume.setProgress(value);
		text_volume.setText(String.valueOf(value));
		text_volume.setVisibility(View.VISIBLE);
		SettingReply.shown(progressBar_volume, seek_volume);
	}

	private void updateQuality(int value) {
		// Only 0..2 are drawn; anything else leaves the radios and progress bar as they are.
		if (value < 0 || value > 2) {
			return;
		}
		quality = value;
		(value == 0 ? radio_quality_low : value == 1 ? radio_quality_medium : radio_quality_high).setChecked(true);
		SettingReply.shown(progressBar_quality, layout_quality);
	}

	private void updateReverse(int type) {
		// For anything but 0 or 1 the previous state is kept, but the row is enabled all the same.
		reverse = SettingReply.showSwitch(type, reverse, img_image_reverse, progressBar_image_reverse, change_image_reverse);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag stops a second unregister, which would throw.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
