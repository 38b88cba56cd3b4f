/*
 * Plays back a recorded file from a device, shown as a video with a seek bar and a pause button.
 * The file name passed in the intent carries the start timestamp and the total length, which set
 * up the seek bar before playback starts. Frames and time stamps arrive through onVideoData, which
 * posts messages to mHandler so that drawing and progress updates run on the handler's thread.
 * Pausing, seeking and closing send stop, start or seek commands for the same file, with the
 * offset kept in nowTime and mFileParam.
 */
package com.ap;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;

import ilnk.lib.IlnkApi;
import ilnk.lib.MyRender;
import ilnk.lib.bean.FileTransferBean;
import ilnk.lib.define.CmdDefine;

public class APPlaybackActivity extends BaseActivity implements APListener.OnVideoDataCallbakListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private MyRender mRender = null;
    private GLSurfaceView mGLSurfaceView = null;
    /**
     * True until the first drawn frame, which hides the loading progress bar once.
     */
    boolean isOneShow = true;
    int mCurrentVolume;
    int mMaxVolume;
    AudioManager mAudioManager = null;
    private boolean isControlShow = true;

    RelativeLayout control_bottom;
    ImageView pause;

    APDevice mDevice;
    FileTransferBean mFileParam;
    boolean isFinish = false;
    boolean isPause = false;
    private SeekBar seekbar;
    TextView textNowTime, textTotalTime;
    /**
     * Set while the user drags the seek bar, so incoming time updates do not move the thumb or
     * overwrite nowTime.
     */
    boolean isScroll = false;

    long startTimestamp = 0;

    int totalTime = 0;
    int nowTime = 0;

    String currentFileName = "";


    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        mDevice = (APDevice) getIntent().getSerializableExtra("device");

        currentFileName = getIntent().getStringExtra("filename");


        // The name is split on underscores: for "a_1000_125", startTimestamp is 1000 and totalTime
        // is 125. A name with fewer than three parts throws here.
        startTimestamp = Long.parseLong(currentFileName.split("_")[1]);

        // totalTime is parsed before the layout is set and super.onCreate runs, and initView uses
        // it as the seek bar's maximum and total-time label.
        totalTime = Integer.parseInt(currentFileName.split("_")[2]);

        setContentView(R.layout.ap_activity_playback);
        super.onCreate(savedInstanceState);

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        APListener.setOnVideoDataCallbakListener(this);
        // Playback starts at offset 0, and the same mFileParam is later reused by seeking.
        mFileParam = new FileTransferBean(currentFileName, 0);
        // 12306: start file transfer from the given offset
        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_VIDEO_STARTPLAYBACK, mFileParam);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                if (isPause) {
                    pause.setImageResource(R.drawable.call_hang_up);
                    isPause = false;


                    // Playback resumes at nowTime, the last position reported through the handler
                    // or chosen with the seek bar.
                    mFileParam = new FileTransferBean(currentFileName, nowTime);
                    IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_VIDEO_STARTPLAYBACK, mFileParam);

                } else {
                    pause.setImageResource(R.drawable.playing_start);
                    isPause = true;
                    // 12307: stop file transfer
                    IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_VIDEO_STOPPLAYBACK, null);

                }
                break;
            // A tap on the video toggles the bottom control bar.
            case R.id.glSurfaceView:
                changeControl();
                break;
        }
    }


    @Override
    protected void initView() {


        mGLSurfaceView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The renderer is kept so that frames can be written to it and its shaders freed on
        // destroy.
        mRender = new MyRender(mGLSurfaceView);
        mGLSurfaceView.setRenderer(mRender);
        mGLSurfaceView.setOnClickListener(this);

        control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);


        pause = (ImageView) findViewById(R.id.pause);

        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        textNowTime = (TextView) findViewById(R.id.nowTime);
        textTotalTime = (TextView) findViewById(R.id.totalTime);

        seekbar.setMax(totalTime);

        textTotalTime.setText(convertTime(totalTime));

        // onTouch returns false, so touches on the bar are not consumed here.
        control_bottom.setOnTouchListener(this);

        pause.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(this);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinish stops onVideoData from handing more frames to the handler, and clearing the
        // listener stops further callbacks to this activity.
        isFinish = true;
        APListener.setOnVideoDataCallbakListener(null);

        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_VIDEO_STOPPLAYBACK, null);

        // Shader teardown runs off the main thread, after playback has been told to stop.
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


            }
        }.execute();

    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType) {

                // Draws the last frame stored by onVideoData, then reopens the gate so that the
                // next frame can be accepted.
                case 1: {

                    if (isOneShow) {
                        isOneShow = false;
                        progressBar.setVisibility(View.GONE);
                    }

                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    int height = getWindowManager().getDefaultDisplay().getHeight();

                    mRender.writeSample(videodata, nVideoWidth, nVideoHeight);
                    bDisplayFinished = true;

                }

                break;

                // Time update: arg1 becomes the current position unless the user is dragging the
                // seek bar.
                case 2: {
                    if (!isScroll) {
                        nowTime = msg.arg1;
                        seekbar.setProgress(msg.arg1);
                        textNowTime.setText(convertTime(msg.arg1));
                    }
                }
                break;

            }
        }
    };

    /**
     * Formats seconds as h:mm:ss, with hours not padded: 3725 gives hour 1, minute 62 - 60 = 2,
     * second 3725 - 3600 - 120 = 5, so "1:02:05".
     */
    public String convertTime(int time) {
        int hour = time / 3600;

        int minute = time / 60 - hour * 60;

        int second = time - (hour * 60 * 60) - (minute * 60);

        String hour_str = hour + "";

        String minute_str = minute + "";

        String second_str = second + "";
        if (minute < 10) {
            minute_str = "0" + minute;
        }

        if (second < 10) {
            second_str = "0" + second;
        }

        return hour_str + ":" + minute_str + ":" + second_str;
    }


    /**
     * Gate between the callback and the handler: false while a frame waits to be drawn, so frames
     * arriving meanwhile are dropped.
     */
    boolean bDisplayFinished = true;
    private byte[] videodata = null;
    private int nVideoWidth = 0;
    private int nVideoHeight = 0;

    @Override
    public void onVideoData(String did, int gwChannel, byte[] yuv, int type, int YUVSize, int w, int h, int time) {

        Log.e("my", "time:" + time + " timestamp:" + startTimestamp + " timeval:" + (time - startTimestamp));

        // The time message is sent for every callback, even when the frame itself is dropped.
        Message timeMsg = new Message();
        timeMsg.what = 2;
        timeMsg.arg1 = time;
        mHandler.sendMessage(timeMsg);

        if (!isFinish && bDisplayFinished) {
            bDisplayFinished = false;
            videodata = yuv;
            Message msg = new Message();
            // Only type 1 frames are drawn, and they update width and height. A frame of another
            // type is dropped and leaves the gate open.
            if (type == 1) {
                nVideoWidth = w;
                nVideoHeight = h;
                msg.what = 1;
            } else {
                bDisplayFinished = true;
                return;
            }
            mHandler.sendMessage(msg);
        }


    }

    /**
     * Slides the bottom control bar out or in over 300 ms, and isControlShow records which state
     * it is in.
     */
    public void changeControl() {
        if (isControlShow) {
            isControlShow = false;
            Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            anim2.setDuration(300);
            control_bottom.startAnimation(anim2);
            control_bottom.setVisibility(View.GONE);
        } else {
            isControlShow = true;
            control_bottom.setVisibility(View.VISIBLE);
            Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            anim2.setDuration(300);
            control_bottom.startAnimation(anim2);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the label in step with the thumb, both during a drag and when handler updates set
        // the progress.
        textNowTime.setText(convertTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isScroll = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The shared mFileParam is reused with the new offset, and nowTime keeps it for a later
        // resume.
        mFileParam.setOffset(seekBar.getProgress());
        // Seeking while paused does not restart playback, but the next resume starts from this
        // offset.
        nowTime = seekBar.getProgress();
        // 12308: seek within the transferred file
        IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_DEV_RECORD_PLAYBACK_SEEK, mFileParam);
        isScroll = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


}
