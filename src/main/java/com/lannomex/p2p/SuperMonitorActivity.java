/*
 * Base activity for live monitor screens: it keeps the screen on, shows the screen over the lock
 * screen and creates the PInterface. It turns P2P broadcasts into calls to onP2PStateChange with
 * one of three state constants. Subclasses implement that method and onVideoPTS, which receives
 * each video timestamp the player reports. Leaving through onPause, or a screen-off broadcast,
 * hangs up the call. onDestroy unregisters the receiver and detaches the timestamp listener.
 */
package com.lannomex.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

/**
 * 请继承此类
 */
public abstract class SuperMonitorActivity extends FragmentActivity implements MediaPlayer.IVideoPTS {

	/**
	 * Tracks registration so that unRegP2PFilter unregisters only once, because Android throws
	 * when a receiver that is not registered is unregistered.
	 */
	private boolean isRegP2PFilter = false;  
	   
	protected static final int P2P_STATE_REJECT = 0;
	protected static final int P2P_STATE_READY = 1;
	protected static final int P2P_STATE_ACCEPT = 2;
	   
	protected Context mContext;
	protected PInterface mPInterface;
	
	protected abstract void onVideoPTS(long pts);
	protected abstract void onP2PStateChange(int state, String reason, int code);
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The receiver uses mPInterface, which is set two lines later. Broadcasts are delivered on
        // the main thread after onCreate returns, so the field is in place by then.
        regP2PFilter();
        MediaPlayer.getInstance().setVideoPTSListener(this);
        mPInterface = new PInterface(this);
	}
	
	BroadcastReceiver mP2PReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.P2P_REJECT")) {
            	String  reason = intent.getStringExtra("reason");
            	// code defaults to -1 when the sender left it out.
            	int code = intent.getIntExtra("code", -1);
            	onP2PStateChange(P2P_STATE_REJECT, reason, code);
            } else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            	// Reports code 9, which P2PListener maps to the hung-up text, but with an empty
            	// reason, and then hangs up.
            	onP2PStateChange(P2P_STATE_REJECT, "", 9);
            	mPInterface.reject();
            } else if (intent.getAction().equals("com.SUNLUXY.P2P_ACCEPT")) {
            	// Audio playback is opened before subclasses hear of the accepted call.
            	P2PHandler.getInstance().openAudioAndStartPlaying(1);
        		onP2PStateChange(P2P_STATE_ACCEPT, "", 0);
            } else if (intent.getAction().equals("com.SUNLUXY.P2P_READY")) {
            	onP2PStateChange(P2P_STATE_READY, "", 0);
            }else if(intent.getAction().equals("com.p2p.core.P2P_WINDOW_READY_TO_START")){  
            	mPInterface.readyToStart();
            }
        }  
    };
	
	private void regP2PFilter(){
  		IntentFilter filter = new IntentFilter();
  		filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
  		filter.addAction("com.SUNLUXY.P2P_REJECT"); 
  		filter.addAction(Intent.ACTION_SCREEN_OFF);
  		filter.addAction("com.SUNLUXY.P2P_ACCEPT");
  		filter.addAction("com.SUNLUXY.P2P_READY");
  		filter.addAction("com.SUNLUXY.ACK_RET_CHECK_PASSWORD");
  		// From API 33 a receiver registered at runtime must state whether it is exported.
  		// NOT_EXPORTED keeps out broadcasts from other apps, while system broadcasts such as
  		// screen-off still arrive.
  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
  		    mContext.registerReceiver(mP2PReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
  		} else {
  		    mContext.registerReceiver(mP2PReceiver, filter);
  		}
          isRegP2PFilter = true;
    }
    
    private void unRegP2PFilter(){
  		if(isRegP2PFilter){
  			isRegP2PFilter = false;
  			unregisterReceiver(mP2PReceiver);
  		}
  	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Any backgrounding ends the call, so the call must be placed again when the screen comes
    	// back.
    	mPInterface.reject();
    }
    
	@Override
	public void onDestroy(){
		super.onDestroy();
		unRegP2PFilter();
		// Clears the player's timestamp listener so it stops calling into this destroyed activity.
		MediaPlayer.getInstance().setVideoPTSListener(null);
	}

	@Override
	public void vVideoPTS(long videoPTS) {
		onVideoPTS(videoPTS);
	}
}
