/*
 * Receives call, alarm and playback callbacks from the P2P core through IP2P and passes them on to
 * the app. Call-state events (outgoing calling, reject, accept, ready and alarm) go straight to
 * static P2PConnect methods. Video-mask, playback-position, playback-state and viewer-count events
 * become app-wide broadcasts, which activities pick up by action name. The remaining callbacks are
 * empty or only log.
 */
package com.lannomex.p2p;

import android.content.Intent;
import android.util.Log;

import com.p2p.core.P2PInterface.IP2P;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

public class P2PListener implements IP2P {

	@Override
	public void vCalling(boolean isOutCall, String threeNumber, int type) {
		// Only outgoing calls are forwarded, so an incoming call notification is dropped here.
		if(isOutCall){
			P2PConnect.vCalling(true,type);
		}
	}

	@Override
	public void vReject(int reason_code, int arg1) {
		
		// Starts empty, so a code outside 0 to 14 still reaches P2PConnect with an empty reason
		// and the raw code.
		String reason = "";
		
		// Each known code picks one localized message from the app resources, and the code itself
		// is passed on unchanged so receivers can still branch on the number.
		switch(reason_code)
		{
		case 0:
			reason = App.application.getResources().getString(R.string.pw_incrrect);
			break;
		case 1:
			reason = App.application.getResources().getString(R.string.busy);
			break;
		case 2:
			reason = App.application.getResources().getString(R.string.none);
			break;
		case 3:
			reason = App.application.getResources().getString(R.string.id_disabled);
			break;
		case 4:
			reason = App.application.getResources().getString(R.string.id_overdate);
			break;
		case 5:
			reason = App.application.getResources().getString(R.string.id_inactived);
			break;
		case 6:
			reason = App.application.getResources().getString(R.string.other_offline);
			break;
		case 7:
			reason = App.application.getResources().getString(R.string.powerdown);
			break;
		case 8:
			reason = App.application.getResources().getString(R.string.nohelper);
			break;
		case 9:
			reason = App.application.getResources().getString(R.string.hungup);
			break;
		case 10:
			reason = App.application.getResources().getString(R.string.timeout);
			break;
		case 11:
			reason = App.application.getResources().getString(R.string.no_body);
			break;
		case 12:
			reason = App.application.getResources().getString(R.string.internal_error);
			break;
		case 13:
			reason = App.application.getResources().getString(R.string.conn_fail);
			break;
		case 14:
			reason = App.application.getResources().getString(R.string.not_support);
			break;
		}
		
		P2PConnect.vReject(reason, reason_code);
	}

	@Override
	public void vAccept(int type,int state) {
		P2PConnect.vAccept();
	}

	@Override
	public void vConnectReady() {
		P2PConnect.vConnectReady();
	}

	@Override
	public void vAllarming(String srcId, int type,
			boolean isSupportExternAlarm, int iGroup,int iItem,boolean isSurpportDelete) {
		// srcId must hold a decimal integer, because Integer.parseInt throws NumberFormatException
		// otherwise; isSurpportDelete is not passed on.
		P2PConnect.vAllarming(Integer.parseInt(srcId), type, isSupportExternAlarm, iGroup, iItem);
	}

	@Override
	public void vChangeVideoMask(int state) {
		// Receivers listen for this action and read the new mask state from the state extra.
		Intent i = new Intent("com.SUNLUXY.P2P_CHANGE_IMAGE_TRANSFER");
		i.putExtra("state", state);
		App.application.sendBroadcast(i);
	}

	@Override
	public void vRetPlayBackPos(int length, int currentPos) {
		Intent i = new Intent();
		i.setAction("com.SUNLUXY.PLAYBACK_CHANGE_SEEK");
		// max carries the total length and current carries the position, both as the core gives
		// them, so a seek bar can be set to current out of max.
		i.putExtra("max", length);
		i.putExtra("current", currentPos);
		App.application.sendBroadcast(i);
	}

	@Override
	public void vRetPlayBackStatus(int state) {
		Intent i = new Intent();
		i.setAction("com.SUNLUXY.PLAYBACK_CHANGE_STATE");
		i.putExtra("state", state);
		App.application.sendBroadcast(i);
	}

	@Override
	public void vRecvAudioVideoData(byte[] AudioBuffer, int AudioLen,
			int AudioFrames, long AudioPTS, byte[] VideoBuffer, int VideoLen,
			long VideoPTS) {
	}

	@Override
	public void vGXNotifyFlag(int flag) {
	}

	@Override
	public void vRetPlaySize(int iWidth, int iHeight) {
		Log.e("P2PListener", "vRetPlaySize:"+iWidth+"-"+iHeight);
	}

	@Override
	public void vRetPlayNumber(int iNumber) {
		Log.e("P2PListener", "vRetPlayNumber:"+iNumber);
		Intent i = new Intent();
		// Carries the count from the core in the number extra.
		i.setAction("com.SUNLUXY.P2P_MONITOR_NUMBER_CHANGE");
		i.putExtra("number", iNumber);
		App.application.sendBroadcast(i);
	}

	@Override
	public void vAllarmingWitghTime(String srcId, int type,
			boolean isSupportExternAlarm, int iGroup, int iItem,
			int imagecounts, String imagePath, String alarmCapDir,
			String VideoPath) {
		Log.e("P2PListener", alarmCapDir);
	}
	
	@Override
	public void vRetRTSPNotify(String msg) {
	}

}
