/*
 * Wraps the singleton MediaPlayer and P2PHandler for one monitor session. It holds the P2PView
 * that shows the video, places the call to the stored Contact, records and captures frames, and
 * turns fling gestures into camera turn commands. A caller sets the contact and the view, then
 * calls call(); when the core signals that the window is ready, readyToStart binds the player to
 * the view on a worker thread. Capture results arrive through CaptureListener and are posted to
 * mHandler, which hands them to the OnP2PViewListener on the thread that created this object.
 * reject() stops recording, hangs up and detaches the view.
 */
package com.lannomex.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.utils.Utils;

import java.io.File;
import java.io.IOException;

public class PInterface implements IPInterface {

    /**
     * These command ids are sent to native_p2p_control, and onFling picks one from the swipe
     * direction.
     */
    private static final int USR_CMD_OPTION_PTZ_TURN_LEFT = 0;// 云台左转
    private static final int USR_CMD_OPTION_PTZ_TURN_RIGHT = 1;// 云台右转
    private static final int USR_CMD_OPTION_PTZ_TURN_UP = 2;// 云台上转
    private static final int USR_CMD_OPTION_PTZ_TURN_DOWN = 3;// 云台下转

    private Context mContext;
    private Contact contact;
    private P2PView p2pView;
    int mSubType;
    /**
     * Frame rate handed to MediaPlayer.start; it is static, so every instance shares it.
     */
    private static int mVideoFrameRate = 15;
    /**
     * Thresholds in dp, converted with Utils.dp2px before they are compared with a fling's pixel
     * distance.
     */
    private final int MINX = 50;// 左右的最小距离
    private final int MINY = 25;// 上下的最小距离
    /**
     * Guards startRecord and stopRecord so the recorder is started or stopped only on a change of
     * state.
     */
    boolean isRecording = false;
    OnP2PViewListener mOnP2PViewListener;
    /**
     * When false, flings still run but no turn command is sent; openYunTai and closeYunTai toggle
     * it.
     */
    boolean isOpenYuntai = true;

    public PInterface(Context context){
        mContext = context;
        // mHandler is set by a field initializer, which runs before the constructor body, so
        // CaptureListener receives a non-null handler.
        MediaPlayer.getInstance().setCaptureListener(new CaptureListener(mHandler));
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    public P2PView getP2PView() {
        return p2pView;
    }

    public void setP2PView(P2PView pView) {
        p2pView = pView;
        // The view needs its callback and a gesture detector wired before use, and resetP2PView
        // repeats the same two steps.
        p2pView.setCallBack();
        p2pView.setGestureDetector(new GestureDetector(mContext,new GestureListener(),null, true));
    }

    @Override
    public P2PView resetP2PView() {  
    	// The old view is detached from its parent first so the caller can add the new one in its
    	// place; the returned view is not attached anywhere.
    	if(p2pView != null){
	    	ViewGroup viewGroup = (ViewGroup) p2pView.getParent();  
			if (viewGroup != null) {  
				viewGroup.removeView(p2pView);
			}
    	}
        
        p2pView = new P2PView(mContext);
		
		p2pView.setCallBack();
        p2pView.setGestureDetector(new GestureDetector(mContext,new GestureListener(),null, true));  
        
        return p2pView;
    }

	@Override
	public void setMute(boolean isMute) {
		try {
			MediaPlayer.getInstance()._SetMute(isMute);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean startRecord(String cacheFilePath) {
		if(!isRecording){
			// Creates the folder tree if needed. The file name is the contactId, an underscore and
			// the current millis, so contact 7001 gives cacheFilePath/7001_<millis>.mp4;
			// setContact must have run first.
			File file = new File(cacheFilePath);
			if(!file.exists()){
				file.mkdirs();
			}
			MediaPlayer.getInstance().setAVFilePath(file.getPath()+"/"+contact.contactId+"_"+System.currentTimeMillis()+".mp4");
			// Only a return of 1 from startRecoder counts as success, and only then is raw A/V
			// data enabled and the flag set; otherwise the method returns false.
			if(MediaPlayer.getInstance().startRecoder()==1){
				P2PHandler.getInstance().setRecvAVDataEnable(true);
				isRecording = true;
			}else{
				isRecording = false;
			}
		}
		return isRecording;
	}

	@Override
	public void stopRecord() {
		if(isRecording){
			// The flag is cleared first, so repeated calls do nothing.
			isRecording = false;
			MediaPlayer.getInstance().stopRecoder();
			P2PHandler.getInstance().setRecvAVDataEnable(false);
		}
	}

	@Override
	public void readyToStart() {
		final MediaPlayer mPlayer = MediaPlayer.getInstance();
		// Native init, display binding and start run off the calling thread. p2pView is read when
		// the thread runs, so it must still be set at that point, and audio starts muted.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MediaPlayer.nativeInit(mPlayer);
				try {
					mPlayer.setDisplay(p2pView);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mPlayer.start(mVideoFrameRate);
				
				setMute(true);
			}
		}).start();
	}

	@Override
	public void initP2PViewSizeOnReady(int iWidth, int iHeight, boolean isPaoramaView) {
		p2pView.initsScaleView(iWidth, iHeight, isPaoramaView);
	}

	@Override
	public void call(int mode, int subType) {
		// Uses the stored account number together with the contact's id, password and visitor id,
		// so contact must not be null.
		P2PHandler.getInstance().call(AccountPersist.threeNum,
				contact.contactPassword, true, 1, contact.contactId,
				contact.getVisitorID(), "", mode, subType);
		Log.e("my", "mode:"+mode);
	}

	@Override
	public void reject() {
		stopRecord();
		P2PHandler.getInstance().reject();
		// p2pView is cleared here, so a later session needs setP2PView or resetP2PView before
		// readyToStart.
		if(p2pView != null){
	    	ViewGroup viewGroup = (ViewGroup) p2pView.getParent();  
			if (viewGroup != null) {  
				viewGroup.removeView(p2pView);
			}
			p2pView = null;
    	}
	}

	@Override
	public void captureScreen() {
		try {
			// The outcome comes later through CaptureListener, not from this call.
			MediaPlayer.getInstance()._CaptureScreen();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only single taps and flings do work here, and scrolls are not consumed.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mOnP2PViewListener != null) {
				mOnP2PViewListener.onSingleTap();
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
        	try {
                float x = e2.getX() - e1.getX(); 
                float y = e2.getY() - e1.getY(); 
                boolean ishorizontal = false; 
                int id = -1; 
                // The larger axis wins. With a drag of x=120 and y=30 pixels the fling is
                // horizontal; if dp2px(MINX) gives 100, then 120 exceeds it and x>0 picks
                // USR_CMD_OPTION_PTZ_TURN_RIGHT. Below the threshold, id stays -1 and nothing is
                // sent.
                if (Math.abs(x) > Math.abs(y)) {
                    ishorizontal = true;
                }
                if (ishorizontal) { 
                	x = e2.getX() - e1.getX(); 
	                if (Math.abs(x) > Utils.dp2px(mContext, MINX)) { 
	                    if (x > 0) { 
	                        // right
	                        id = USR_CMD_OPTION_PTZ_TURN_RIGHT;
	                    } else { 
	                        // left
	                        id = USR_CMD_OPTION_PTZ_TURN_LEFT;
	                    } 
	                } 
                } else { 
                	y = e2.getY() - e1.getY(); 
	                if (Math.abs(y) > Utils.dp2px(mContext, MINY)) { 
	                    if (y > 0) { 
	                        // down
	                        id = USR_CMD_OPTION_PTZ_TURN_UP;
	                    } else { 
	                        // up
	                        id = USR_CMD_OPTION_PTZ_TURN_DOWN;
	                    } 
	                } 
                }
                if (id != -1 && isOpenYuntai)
                	MediaPlayer.getInstance().native_p2p_control(id);
                isPanorama(mSubType);
            } catch (Exception e) {
            }
            // Every fling is reported as consumed, including one that threw an exception that was
            // then ignored.
            return true;
        }
    }
	
	private class CaptureListener implements  MediaPlayer.ICapture{

		Handler mSubHandler;
		
		public CaptureListener(Handler handler){
			mSubHandler = handler;
		}
		
		@Override
		public void vCaptureResult(int resultCode) {
			Message msg = new Message();
			// mHandler matches the what code 800 and reads arg1 as the capture result.
			msg.what = 800;
			msg.arg1 = resultCode;
			mSubHandler.sendMessage(msg);
		}
		
	}
	
	private Handler mHandler = new Handler( new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 800:
				// Only resultCode 1 counts as success, and every other value reports failure.
				if(msg.arg1 == 1){
					if(mOnP2PViewListener != null){
						mOnP2PViewListener.onCaptureResult(true);
					}
				}else{
					if(mOnP2PViewListener != null){
						mOnP2PViewListener.onCaptureResult(false);
					}
				}
				break;

			default:
				break;
			}
			
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	public static interface OnP2PViewListener{
		void onCaptureResult(boolean isSuccess);
		void onSingleTap();
	}
	
	public void setOnP2PViewListener(OnP2PViewListener listener){
		mOnP2PViewListener = listener;
	}

	public void openYunTai(){
		isOpenYuntai  = true;
	}
	
	public void closeYunTai(){
		isOpenYuntai = false;
	}

	@Override
	public void setSubType(int subType) {
		mSubType = subType;
		// Switches the player's panorama mode on for panoramic subtypes and off for all others,
		// and keeps the subtype for onFling.
		if(isPanorama(subType)){
			try {
				MediaPlayer.getInstance()._setPanorama(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				MediaPlayer.getInstance()._setPanorama(false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isPanorama(int  subType) {
		boolean  isPanoramic = false;
		
		// Only subtypes 33 to 36 count as panoramic.
		if(subType==34|| subType==36|| subType==33|| subType==35){
			isPanoramic = true;
		}else{
			isPanoramic = false;
		}
		
		return isPanoramic;
	}

	@Override
	public void setAutoSlide(boolean isAuto) {
		if(isAuto){
			MediaPlayer.getInstance().setAutoCruise(0x01, 2);
		}else{
			MediaPlayer.getInstance().setAutoCruise(0x00, -1);
		}
	}

	@Override
	public void setShapeType(int subType, int shapeType) {
		MediaPlayer.getInstance().selectPanormaMode(subType, 0, shapeType);
	}
}
