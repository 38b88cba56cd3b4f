/*
 * Shows a live feed from one device over IlnkApi and sends that device's control commands.
 * onCreate registers this activity as the video-data listener and starts video and audio.
 * onVideoData passes accepted frames to mHandler, which draws them on the GL surface through
 * MyRender, and the buttons send mute, talk, record, image and quality commands. Screenshots, and
 * the last frame on exit, are converted from I420 to ARGB on a worker thread and saved as JPEG.
 * hungup releases the renderer, stops the streams and finishes the activity.
 */
package com.ap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.device.settings.APDeviceSettingActivity;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.SPManager;
import com.lannomex.global.App;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.widget.FlickeringView;
import com.lannomex.widget.ImageUtils;

import ilnk.lib.IlnkApi;
import ilnk.lib.MyRender;
import ilnk.lib.bean.FileTransferBean;
import ilnk.lib.bean.ImageParamCtrlBean;
import ilnk.lib.define.CmdDefine;

import java.io.File;

/**
 * @desc 视频监控页面
 * 
 */
public class APVideoActivity extends BaseActivity implements
		APListener.OnVideoDataCallbakListener {
	/**
	 * The frame hand-off flags (bDisplayFinished, isTakepic, isSavePic) are touched by both the
	 * callback and the UI thread.
	 */
	FlickeringView flickeringView;
	ImageButton button_say;
	ImageButton close_voice;
	ImageButton screenshot;
	ImageButton change_image;
	ImageButton button_setting;
	TextView hungup;
	LinearLayout layout_bottom;
	/**
	 * Toggled by the record layout; hungup reads it to stop a recording that is still running.
	 */
	boolean isRecording;
	RelativeLayout layout_record;
	RelativeLayout mode1, mode2, mode3;
	TextView text_mode;
	LinearLayout layout_view_mode;
	/**
	 * Music-stream volume read in onCreate; unmuting and onDestroy set the stream back to it.
	 */
	int mCurrentVolume;
	int mMaxVolume;
	APDevice mDevice;
	ProgressBar progressBar;
	private MyRender mRender = null;
	private GLSurfaceView mGLSurfaceView = null;
	/**
	 * Stays true until the first drawn frame, so the bottom bar stays hidden and taps on the
	 * surface do nothing while the spinner shows.
	 */
	boolean isOneShow = true;
	AudioManager mAudioManager = null;
	boolean isImageOn = true;
	boolean isCloseVoice = false;
	/**
	 * Set in onDestroy so that frame callbacks arriving after teardown return at once.
	 */
	boolean isFinish = false;

	/**
	 * Runs on the UI thread. Only what == 1 is drawn. Frames posted with what == 2 are never drawn
	 * and only reopen the gate.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			switch (msgType) {
			case 1:
				// The first frame drawn swaps the progress spinner for the control bar, once per
				// screen.
				if (isOneShow) {
					isOneShow = false;
					layout_bottom.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				int nScreenW = getWindowManager().getDefaultDisplay().getWidth();
				int nScreenH = getWindowManager().getDefaultDisplay().getHeight();
				// 将当前帧交给渲染器绘制
				mRender.writeSample(videodata, nVideoWidth, nVideoHeight);
				// Setting this lets onVideoData hand over the next frame. Frames that arrive
				// before that are dropped, not queued.
				bDisplayFinished = true;
				break;
			case 2:
				bDisplayFinished = true;
				break;
			}
		};
	};

	/**
	 * The gate: true means no frame is waiting for the handler, so onVideoData may post another.
	 */
	boolean bDisplayFinished = true;
	int isH264Data = -1;
	boolean isH264 = false;

	/** 全局变量 视频数据 */
	private byte[] videodata = null;

	/**
	 * Size of the last type 1 frame; the handler draws with it and hungup saves the exit snapshot
	 * with it.
	 */
	private int nVideoWidth = 0;
	private int nVideoHeight = 0;

	/**
	 * Set by the screenshot button and cleared by the next frame callback that takes the picture.
	 */
	boolean isTakepic = false;
	/**
	 * True while a save thread runs, so a second screenshot waits until saveBitmapToSD finishes.
	 */
	boolean isSavePic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry a "device" extra; without it mDevice is null and the first
		// deviceId read throws.
		this.mDevice = (APDevice) getIntent().getSerializableExtra("device");
		setContentView(R.layout.ap_activity_video);
		super.onCreate(savedInstanceState);
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Registered before the play commands are sent, so the stream's frames reach onVideoData.
		APListener.setOnVideoDataCallbakListener(this);
		// 建立监控连接
		IlnkApi.CmdExcute(mDevice.deviceId, 255,
				CmdDefine.CMD_VIDEO_PLAY, null);
		IlnkApi.CmdExcute(mDevice.deviceId, 255,
				CmdDefine.CMD_AUDIO_PLAY, null);
	}

	/**
	 * Maps the stored mode codes 5, 6 and 7 to labels; any other value, such as a device with no
	 * stored mode, leaves the text unchanged.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭声音
		case R.id.close_voice:
			// Unmuting shows the talk button again; a saved volume of 0 is raised to 1 so sound is
			// audible after unmuting.
			if (isCloseVoice) {
				button_say.setVisibility(View.VISIBLE);
				isCloseVoice = false;
				close_voice.setImageResource(R.drawable.ptz_microphone_on);
				if (mCurrentVolume == 0) {
					mCurrentVolume = 1;
				}
				if (mAudioManager != null) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							mCurrentVolume, 0);
				}
			} else {
				// Muting hides push-to-talk and sets the music stream to 0 without changing
				// mCurrentVolume, so the old level can come back.
				button_say.setVisibility(View.GONE);
				isCloseVoice = true;
				close_voice.setImageResource(R.drawable.ptz_microphone_off1);
				if (mAudioManager != null) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
							0);
				}
			}

			break;
		// 截屏
		case R.id.screenshot:
			// Only raises the flag; the picture is taken from the next frame onVideoData receives.
			isTakepic = true;
			break;
		// 反转
		case R.id.change_image:
			// Each press flips isImageOn, swaps the icon and sends the camera parameter value that
			// matches the new state.
			if (isImageOn) {
				isImageOn = !isImageOn;
				change_image.setImageResource(R.drawable.ic_image_off);
				ImageParamCtrlBean camCtrl = new ImageParamCtrlBean(
						8, 3);
				IlnkApi.CmdExcute(mDevice.deviceId, 255,
						CmdDefine.CMD_CAMPARAM_SET, camCtrl);
			} else {
				isImageOn = !isImageOn;
				change_image.setImageResource(R.drawable.ic_image_on);
				ImageParamCtrlBean camCtrl = new ImageParamCtrlBean(
						8, 0);
				IlnkApi.CmdExcute(mDevice.deviceId, 255,
						CmdDefine.CMD_CAMPARAM_SET, camCtrl);
			}
			break;
		// 设置
		case R.id.button_setting:
			Intent deviceSettings = new Intent(mContext,
					APDeviceSettingActivity.class);
			deviceSettings.putExtra("device", mDevice);
			mContext.startActivity(deviceSettings);
			// Leaving for settings also closes this screen and stops the device streams.
			hungup();
			break;
		// 挂机
		case R.id.hungup:
			hungup();
			break;
		// 流畅
		case R.id.mode_1:
			// Each quality choice sets the P2PHandler mode, updates the label, sends the camera
			// parameter and stores the code per device. The pairs (6 with 1, 5 with 0, 7 with 3)
			// must match those in initView, which resends the stored mode on the next visit.
			P2PHandler.getInstance().setVideoMode(6);
			updateModeText(6);
			ImageParamCtrlBean cmdParamCamera = new ImageParamCtrlBean(
					1, 1);
			IlnkApi.CmdExcute(mDevice.deviceId, 255,
					CmdDefine.CMD_CAMPARAM_SET, cmdParamCamera);
			SPManager.getInstance().putMonitorMode(App.application,
					mDevice.deviceId, 6);
			break;
		// 标清
		case R.id.mode_2:
			P2PHandler.getInstance().setVideoMode(5);
			updateModeText(5);
			ImageParamCtrlBean cmdParamCamera1 = new ImageParamCtrlBean(
					1, 0);
			IlnkApi.CmdExcute(mDevice.deviceId, 255,
					CmdDefine.CMD_CAMPARAM_SET, cmdParamCamera1);
			SPManager.getInstance().putMonitorMode(App.application,
					mDevice.deviceId, 5);
			break;
		// 高清
		case R.id.mode_3:
			P2PHandler.getInstance().setVideoMode(7);
			updateModeText(7);
			ImageParamCtrlBean cmdParamCamera2 = new ImageParamCtrlBean(
					1, 3);
			IlnkApi.CmdExcute(mDevice.deviceId, 255,
					CmdDefine.CMD_CAMPARAM_SET, cmdParamCamera2);
			SPManager.getInstance().putMonitorMode(App.application,
					mDevice.deviceId, 7);
			break;
		// 分辨率
		case R.id.text_mode:
			if (layout_view_mode.getVisibility() == View.VISIBLE) {
				layout_view_mode.setVisibility(View.GONE);
			} else {
				layout_view_mode.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.glSurfaceView:
			// Taps on the video show or hide the controls only after the first frame is drawn;
			// hiding also closes the quality picker.
			if (!isOneShow) {
				if (layout_bottom.getVisibility() == View.VISIBLE) {
					button_say.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.GONE);
					layout_view_mode.setVisibility(View.GONE);
				} else {
					button_say.setVisibility(View.VISIBLE);
					layout_bottom.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through hungup, so the streams stop and the snapshot is saved before the
		// activity finishes.
		hungup();
	}

	@Override
	protected void initView() {
		mGLSurfaceView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The renderer wraps this surface and must exist before setRenderer.
		mRender = new MyRender(mGLSurfaceView);

		mGLSurfaceView.setRenderer(mRender);
		mGLSurfaceView.setOnClickListener(this);

		layout_record = (RelativeLayout) findViewById(R.id.layout_record);
		flickeringView = (FlickeringView) findViewById(R.id.flickeringView);
		layout_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					isRecording = false;
					flickeringView.stopAnimating();
					// 停止本地录像
					IlnkApi.CmdExcute(mDevice.deviceId,
							255,
							CmdDefine.CMD_LOCAL_AVREC_STOP, null);
					T.showShort(mContext, R.string.local_record_stop);
				} else {
					isRecording = true;
					flickeringView.startAnimating();
					// 开启本地录像
					File catchFodler = new File(Environment
							.getExternalStorageDirectory()
							+ "/Visinet/record");
					if (!catchFodler.exists()) {
						catchFodler.mkdirs();
					}
					String name = Environment.getExternalStorageDirectory()
							+ "/Visinet/record/" + mDevice.deviceId + "_"
							+ System.currentTimeMillis() + ".mp4";
					FileTransferBean fileTransParam = new FileTransferBean(name,
							0);
					IlnkApi.CmdExcute(mDevice.deviceId,
							255,
							CmdDefine.CMD_LOCAL_AVREC_START, fileTransParam);
					T.showShort(mContext, R.string.local_record_start);
				}
			}
		});

		// Resends the stored quality for this device with the same code-to-value pairs as onClick;
		// any other stored value sends nothing.
		int mode = SPManager.getInstance().getMonitorMode(App.application,
				mDevice.deviceId);
		if (mode == 6) {
			ImageParamCtrlBean cmdParamCamera = new ImageParamCtrlBean(
					1, 1);
			IlnkApi.CmdExcute(mDevice.deviceId, 255,
					CmdDefine.CMD_CAMPARAM_SET, cmdParamCamera);
		} else if (mode == 5) {
			ImageParamCtrlBean cmdParamCamera1 = new ImageParamCtrlBean(
					1, 0);
			IlnkApi.CmdExcute(mDevice.deviceId, 255,
					CmdDefine.CMD_CAMPARAM_SET, cmdParamCamera1);
		} else if (mode == 7) {
			ImageParamCtrlBean cmdParamCamera2 = new ImageParamCtrlBean(
					1, 3);
			IlnkApi.CmdExcute(mDevice.deviceId, 255,
					CmdDefine.CMD_CAMPARAM_SET, cmdParamCamera2);
		}

		hungup = (TextView) findViewById(R.id.hungup);
		hungup.setOnClickListener(this);

		close_voice = (ImageButton) findViewById(R.id.close_voice);
		screenshot = (ImageButton) findViewById(R.id.screenshot);
		change_image = (ImageButton) findViewById(R.id.change_image);
		button_setting = (ImageButton) findViewById(R.id.button_setting);
		close_voice.setOnClickListener(this);
		screenshot.setOnClickListener(this);
		change_image.setOnClickListener(this);
		button_setting.setOnClickListener(this);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layout_bottom.setOnClickListener(this);
		// Stays hidden until the handler draws the first frame.
		layout_bottom.setVisibility(View.GONE);
		button_say = (ImageButton) findViewById(R.id.button_say);
		// Push-to-talk: pressing starts talk, and lifting or a cancelled gesture stops it.
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener.
		button_say.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean ret = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button_say.setPressed(true);
					// 开启对讲
					IlnkApi.CmdExcute(mDevice.deviceId,
							255,
							CmdDefine.CMD_AUDIO_STARTTALK, null);
					ret = true;
					break;
				case MotionEvent.ACTION_UP:
					button_say.setPressed(false);
					// 关闭对讲
					IlnkApi.CmdExcute(mDevice.deviceId,
							255,
							CmdDefine.CMD_AUDIO_STOPTALK, null);
					ret = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					button_say.setPressed(false);
					// 关闭对讲
					IlnkApi.CmdExcute(mDevice.deviceId,
							255,
							CmdDefine.CMD_AUDIO_STOPTALK, null);
					ret = false;
					break;
				default:
					ret = false;
					break;
				}
				return ret;
			}
		});
		mode1 = (RelativeLayout) findViewById(R.id.mode_1);
		mode2 = (RelativeLayout) findViewById(R.id.mode_2);
		mode3 = (RelativeLayout) findViewById(R.id.mode_3);
		text_mode = (TextView) findViewById(R.id.text_mode);
		layout_view_mode = (LinearLayout) findViewById(R.id.layout_view_mode);
		text_mode.setOnClickListener(this);
		mode1.setOnClickListener(this);
		mode2.setOnClickListener(this);
		mode3.setOnClickListener(this);
		// The quality picker starts closed; tapping the mode label opens it.
		layout_view_mode.setVisibility(View.GONE);
		updateModeText(mode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isFinish is set after super.onDestroy; callbacks that arrive later return early.
		isFinish = true;
		// A mute ends with the screen, and the volume saved in onCreate comes back.
		if (isCloseVoice) {
			// Only a muted screen changes the volume here; if sound was on, the stream is left as
			// it is.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
		}
	}

	@Override
	public void onVideoData(String did, int gwChannel, byte[] yuv, int type,
			int YUVSize, int w, int h, int time) {
		if (isFinish) {
			return;
		}
		if (!isFinish) {
			// One screenshot at a time: isSavePic stays set until the save thread clears it, so
			// taps made during a save are held until the next frame.
			if (isTakepic && !isSavePic) {// 截图
				isTakepic = false;
				isSavePic = true;
				String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot";
				String name = mDevice.deviceId + "_" + System.currentTimeMillis() + ".jpg";
				saveBitmapToSD(yuv, w, h, path, name, true);
			}
			// A frame is taken only when the gate is open and YUVSize is at most 512 * 512 =
			// 262144; for example, 300000 is skipped. Frames skipped here are lost, not queued.
			if (bDisplayFinished && YUVSize <= (512 * 512)) {
				isH264Data = type;
				bDisplayFinished = false;
				// The buffer is kept by reference; the handler reads it later on the UI thread.
				this.videodata = yuv;
				Message msg = new Message();
				// Only type 1 frames update the size and are drawn. Other types are still stored
				// in videodata but post what 2, which only reopens the gate.
				if (type == 1) {
					this.nVideoWidth = w;
					this.nVideoHeight = h;
					isH264 = true;
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Converts and saves on a new thread, then clears isSavePic. A capture shows a toast on the UI
	 * thread; the exit snapshot instead sends the refresh broadcast.
	 */
	private void saveBitmapToSD(final byte[] yuv, final int w, final int h, final String path, final String name, final boolean isCapture) {
		new Thread() {
			public void run() {
				// yuv must hold at least w * h * 3 / 2 bytes of I420 data for the given size.
				int[] out = I420toARGB(yuv, w, h);
				Bitmap bitmap = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
				ImageUtils.saveImg(bitmap, path , name);
				isSavePic = false;
				if (isCapture) {
					runOnUiThread(new Runnable() {
						public void run() {
							T.showShort(mContext, R.string.g_capture_success);
						}
					});
				} else {
					Intent friends = new Intent();
					friends.setAction("com.SUNLUXY.refresh.contants");
					App.application.sendBroadcast(friends);
				}
			}
		}.start();
	}

	/**
	 * The shaders are released on a background thread. onPostExecute then runs on the UI thread:
	 * it saves the snapshot, stops any recording, stops video and audio, and calls finish last.
	 */
	private void hungup() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (mRender != null) {
					mRender.destroyShaders();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// videodata stays null if no frame was ever accepted, so there is no snapshot to
				// save.
				if (videodata != null) {
					isSavePic = true;
					// The snapshot is stored as <deviceId>.jpg in a folder per
					// AccountPersist.threeNum, so each exit overwrites that device's previous
					// image.
					String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + AccountPersist.threeNum;
					String name = mDevice.deviceId + ".jpg";
					saveBitmapToSD(videodata, nVideoWidth, nVideoHeight, path, name, false);
				}
				// A local recording still running is stopped, so its file is closed.
				if (isRecording) {
					IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_LOCAL_AVREC_STOP, null);
				}
				// 断开监控连接
				IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_VIDEO_STOP, null);
				IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_AUDIO_STOP, null);
				finish();
			}
		}.execute();
	}

	/**
	 * Reads planar I420: a Y plane of width * height bytes, then a U plane and a V plane of a
	 * quarter of that size each. Each 2x2 block of pixels shares one U and one V. For width 4 and
	 * height 2 (total 8), pixel i = 3 is at row 0, col 3, so uvOff = 1, U = yuv[9] and V = yuv[8 /
	 * 4 + 8 + 1] = yuv[11].
	 */
	public static int[] I420toARGB(byte[] yuv, int width, int height) {
		boolean flipX = false;
		boolean flipY = false;
		// A negative size means mirrored output; for example, height -2 becomes 2 with flipY set.
		if (height < 0) {
			height = -height;
			flipY = true;
		}
		if (width < 0) {
			width = -width;
			flipX = true;
		}
		int total = width * height;
		int[] rgb = new int[total];
		for (int i = 0; i < total; i++) {
			int row = i / width;
			int col = i % width;
			int colDiv2 = col / 2;
			int rowDiv2 = row / 2;
			int widthDiv2 = width / 2;
			int nearestMCURow = rowDiv2 * widthDiv2;
			int uvOff = nearestMCURow + colDiv2;
			int yval = yuv[i] & 0xFF;
			int u = yuv[total + uvOff] & 0xFF;
			int v = yuv[total / 4 + total + uvOff] & 0xFF;
			// Chroma is centred on 128 and each channel is clamped to 0..255. For example, y =
			// 100, u = 128, v = 200 gives r = 100 + 1.5748 * 72 = 213, g = 100 - 0.4681 * 72 = 66
			// and b = 100.
			int b = (int) (yval + 1.8556 * (u - 128));
			int g = (int) (yval - (0.4681 * (v - 128) + 0.1872 * (u - 128)));
			int r = (int) (yval + 1.5748 * (v - 128));
			if (b > 255) {
				b = 255;
			} else if (b < 0) {
				b = 0;
			}
			if (g > 255) {
				g = 255;
			} else if (g < 0) {
				g = 0;
			}
			if (r > 255) {
				r = 255;
			} else if (r < 0) {
				r = 0;
			}
			int outIdx = i;
			// Flips only move the output index: flipY reverses the row, flipX reverses the column,
			// and the source index i is unchanged.
			if (flipY) {
				row = height - 1 - row;
				outIdx = row * width + col;
			}
			if (flipX) {
				col = width - 1 - col;
				outIdx = row * width + col;
			}
			// Packs an opaque ARGB pixel with alpha 0xff, the layout Bitmap.createBitmap expects
			// for ARGB_8888.
			rgb[outIdx] = (0xff << 24) | ((r << 16) & 0x00ff0000) | ((g << 8) & 0x0000ff00) | (b & 0x000000ff);
		}
		return rgb;
	}
}
