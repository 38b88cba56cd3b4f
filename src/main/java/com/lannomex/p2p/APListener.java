/*
 * Receives every callback the ilnk bridge delivers for connected devices and passes each one to
 * whichever listener is registered for that kind of data. Listeners sit in static single-slot
 * fields filled through the static setters, so registration is process-wide and a new registration
 * replaces the old one. Callbacks whose slot is empty are dropped. Connection-state notices take a
 * separate path: they update the shared APList state, may schedule a delayed online-state refresh,
 * and are broadcast as an Intent carrying the device id and status. Many callbacks only log or do
 * nothing.
 */
package com.lannomex.p2p;

import android.content.Intent;
import android.util.Log;

import com.lannomex.global.App;

import ilnk.lib.bean.AdcSettingBean;
import ilnk.lib.bean.AdcValueBean;
import ilnk.lib.bean.AlarmAdcBean;
import ilnk.lib.bean.AlarmInputBean;
import ilnk.lib.bean.AlarmMotionBean;
import ilnk.lib.bean.DateBean;
import ilnk.lib.bean.DevAudioGetBean;
import ilnk.lib.bean.DevStatusBean;
import ilnk.lib.bean.DevUsersBean;
import ilnk.lib.bean.EmailParamBean;
import ilnk.lib.bean.FtpParamBean;
import ilnk.lib.bean.GpioActionBean;
import ilnk.lib.bean.GpioCtrlBean;
import ilnk.lib.bean.GpioValueBean;
import ilnk.lib.bean.GwNodeBean;
import ilnk.lib.bean.ImageParamRetBean;
import ilnk.lib.bean.LogBean;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.NetWiredBean;
import ilnk.lib.bean.P2pSessionInfBean;
import ilnk.lib.bean.SdInfoBean;
import ilnk.lib.bean.SdRecCfgBean;
import ilnk.lib.bean.SdRecScheduleBean;
import ilnk.lib.bean.SdStoragePolicyBean;
import ilnk.lib.bean.SerialDataBean;
import ilnk.lib.bean.SerialSettingBean;
import ilnk.lib.bean.SysInfBean;
import ilnk.lib.bean.SysOprBean;
import ilnk.lib.define.IlnkConstant;
import ilnk.lib.service.BridgeInterface;

public class APListener implements BridgeInterface
{

	/**
	 * Each static slot holds at most one listener for the whole process. The CB_ methods read the
	 * slot at call time, so clearing it with null through its setter stops delivery without any
	 * other cleanup.
	 */
	private static OnVideoDataCallbakListener mOnVideoDataCallbakListener;
	private static OnPlaybackFileCallbakListener mOnPlaybackFileCallbakListener;
	private static OnDateCallbakListener mOnDateCallbakListener;
	private static OnSdCallbakListener mOnSdCallbakListener;
	private static OnAckCallbakListener mOnAckCallbakListener;
	private static OnWifiCallbakListener mOnWifiCallbakListener;
	private static OnDeviceStatusCallbakListener mOnDeviceStatusCallbakListener;
	private static OnSystemInfCallbackListener mOnSystemInfCallbackListener;
	private static OnSysOprPolicyCallbackListener mOnSysOprPolicyCallbackListener;
	private static OnCameraParamCallbackListener mOnCameraParamCallbackListener;
	private static OnAlarmMotionCallbackListener mOnAlarmMotionCallbackListener;
	private static OnSysUserCallbackListener mOnSysUserCallbackListener;
	
	/**
	 * Each setter overwrites its slot, so two listeners of the same kind cannot both receive
	 * events: the last caller wins, and passing null unregisters.
	 */
	public static void setOnVideoDataCallbakListener(
			OnVideoDataCallbakListener mOnVideoDataCallbakListener) {
		APListener.mOnVideoDataCallbakListener = mOnVideoDataCallbakListener;
	}
	
	public static void setOnPlaybackFileCallbakListener(
			OnPlaybackFileCallbakListener listener) {
		mOnPlaybackFileCallbakListener = listener;
	}
	
	public static void setOnDateCallbakListener(
			OnDateCallbakListener listener) {
		mOnDateCallbakListener = listener;
	}
	
	public static void setOnSdCallbakListener(
			OnSdCallbakListener listener) {
		mOnSdCallbakListener = listener;
	}
	
	public static void setOnAckCallbakListener(
			OnAckCallbakListener listener) {
		mOnAckCallbakListener = listener;
	}
	
	public static void setOnWifiCallbakListener(
			OnWifiCallbakListener listener) {
		mOnWifiCallbakListener = listener;
	}
	
	public static void setOnDeviceStatusCallbakListener(
			OnDeviceStatusCallbakListener listener) {
		mOnDeviceStatusCallbakListener = listener;
	}
	
	public static void setOnSystemInfCallbackListener(OnSystemInfCallbackListener mOnSystemInfCallbackListener) {
		APListener.mOnSystemInfCallbackListener = mOnSystemInfCallbackListener;
	}
	public static void setOnSysOprPolicyCallbackListener(OnSysOprPolicyCallbackListener mOnSysOprPolicyCallbackListener) {
		APListener.mOnSysOprPolicyCallbackListener = mOnSysOprPolicyCallbackListener;
	}
	public static void setOnCameraParamCallbackListener(OnCameraParamCallbackListener mOnCameraParamCallbackListener) {
		APListener.mOnCameraParamCallbackListener = mOnCameraParamCallbackListener;
	}
	public static void setOnAlarmMotionCallbackListener(OnAlarmMotionCallbackListener listener) {
		mOnAlarmMotionCallbackListener = listener;
	}
	
	public static void setOnSysUserCallbackListener(OnSysUserCallbackListener listener) {
		mOnSysUserCallbackListener = listener;
	}
	
	/**
	 * One acknowledgement goes to three independent slots in the order date, ack, wifi. Every
	 * non-null listener receives the same did, channel, command type and state, so filtering by
	 * command type is left to each listener.
	 */
	@Override
	public void CB_CmdAck(String did, int nGwChannel, int nCmdType, int nState) 
	{
		Log.e("my", "CB_CmdAck:"+nCmdType+" "+nState);
		if(mOnDateCallbakListener!=null)
			mOnDateCallbakListener.onAck(did, nGwChannel, nCmdType, nState);
		if(mOnAckCallbakListener!=null)
			mOnAckCallbakListener.onAck(did, nGwChannel, nCmdType,nState);
		if(mOnWifiCallbakListener!=null)
			mOnWifiCallbakListener.onAck(did, nGwChannel, nCmdType,nState);
	}

	@Override
	public void CB_MsgNotify(String did, int nGwChannel, int nMsgType, int nMsgContent) 
	{
		// nMsgContent is treated as the device's new connection status: it is compared with the
		// ilnk status constants here, stored in APList and broadcast.
		if(nMsgContent==IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS)
		{
			// Only the authenticated-success status triggers IlnkPush.setPush for this device id;
			// every other status skips it.
			IlnkPush.setPush(did);
		}
		
		// Leaving state 10 for state 0: refresh the online state of all devices after a delay
		if(APList.getInstance().getState(did)==IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS&&nMsgContent==IlnkConstant.PPPP_STATUS_DISCONNECTED)
		{
			// The refresh runs on a throwaway thread that first sleeps 5000 ms, so this bridge
			// callback returns at once. An interrupt during the sleep is only printed, and the
			// refresh still runs.
			new Thread()
			{
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					APList.getInstance().updateOnlineState();
				}
			}.start();
		}
		// setState must come after the getState check above: once the new status is stored, the
		// previous value that the transition test needs is gone.
		APList.getInstance().setState(did, nMsgContent);
		Log.e("my", did+":"+nMsgContent);
		// Receivers registered for this action get the id under "did" and the raw status under
		// "status". The broadcast is sent for every status, including the ones handled above.
		Intent intent=new Intent();
		intent.setAction("com.SUNLUXY.refresh.apcontants");
		intent.putExtra("did", did);
		intent.putExtra("status", nMsgContent);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void networkChange() 
	{
		Log.e("my", "networkChange");
	}

	@Override
	public void noNetwork() 
	{
		Log.e("my", "noNetwork");
	}

	@Override
	public void CB_SdRecSchedule(String did, int nGwChannel,
			int nCoverFrame, int nRecStartTime, int nRecFileSize,
			int nAllsdCoverEnable, SdRecScheduleBean schedule, int nSdStatus,int sdtotal,int sdfree) 
	{
		// Only the id, channel and schedule bean are forwarded. The cover-frame, start time, file
		// size, cover-all flag, SD status and total/free sizes are dropped here.
		if(mOnSdCallbakListener!=null)
			mOnSdCallbakListener.onSdRecSchedule(did, nGwChannel, schedule);
	}

	@Override
	public void CB_SdRecFileList(String did, int nGwChannel, String strFileName,
			int nFileType, int curPage, int isEndPage) 
	{
		Log.e("my", "CB_SdRecFileList:"+strFileName+" "+nFileType+" "+curPage+" "+isEndPage);
		if(mOnPlaybackFileCallbakListener!=null)
		{
			// isEndPage becomes true only when it equals 1; 0, 2 or any other value gives false.
			// The listener takes the file type before the file name, the reverse of this
			// callback's order.
			mOnPlaybackFileCallbakListener.onPlaybackFile(nFileType,strFileName,curPage,isEndPage==1?true:false);
		}
	}

	@Override
	public void CB_SdExplore(String did, int nGwChannel, String strDirName,
			int nDirFileCount, int nDirLevel, int bEnd) 
	{
		Log.e("my", "CB_SdExplore");
	}

	@Override
	public void CB_Datetime(String did, int nGwChannel, int nCmdType,
			DateBean dataTime) 
	{
		// nCmdType lands in the listener's third parameter, which the interface names cmdRst.
		if(mOnDateCallbakListener!=null)
			mOnDateCallbakListener.onDate(did, nGwChannel, nCmdType, dataTime);
	}

	@Override
	public void CB_PicCap(String did, int nGwChannel,
			byte[] picCapData, int datalen) 
	{
		Log.e("my", "CB_PicCap");
	}

	@Override
	public void CB_SDInfo(String did, int nGwChannel, int nCmdRet,
			SdInfoBean sdInf) 
	{
		if(mOnSdCallbakListener!=null)
			mOnSdCallbakListener.onSDInfo(did, nGwChannel, nCmdRet, sdInf);
	}

	@Override
	public void CB_LogGet(String did, int nGwChannel, LogBean logs,
			int isPageEnd) 
	{
		Log.e("my", "CB_LogGet");
	}

	@Override
	public void CB_GpioAction(String did, int nGwChannel, int nCmdRet,
			GpioActionBean gpioAction) 
	{
		Log.e("my", "CB_GpioAction");
	}

	@Override
	public void CB_GpioValue(String did, int nGwChannel, int nCmdRet,
			GpioValueBean gpioValueBean) 
	{
		Log.e("my", "CB_GpioValue");
	}

	@Override
	public void CB_SysOprPolicy(String did, int nGwChannel, int nCmdRet,
			SysOprBean sysOpr) 
	{
		Log.e("my", "CB_SysOprPolicy");
		// The channel and nCmdRet are not forwarded, so the listener sees only the device id and
		// the policy bean.
		if(mOnSysOprPolicyCallbackListener!=null)
			mOnSysOprPolicyCallbackListener.onSysOprPolicy(did, sysOpr);
	}

	@Override
	public void CB_PlayLive(String strDID, int nGwChannel, byte[] cmdContent,
			int width, int height, int nDataLen, int datatype, int time) 
	{
		
		// The slot is read once into a local, so the null check and the call use the same
		// reference even if another thread clears the listener in between. This path carries every
		// live frame.
		OnVideoDataCallbakListener listener = mOnVideoDataCallbakListener;
		if(listener!=null)
			listener.onVideoData(strDID, nGwChannel, cmdContent, width, height, nDataLen, datatype, time);
	}

	@Override
	public void CB_PlayBack(String strDID, int nGwChannel, byte[] cmdContent,
			int width, int height, int nDataLen, int datatype, int time) 
	{
		// Playback frames go to the same slot and method as live frames, with identical arguments,
		// so the listener cannot tell the two streams apart from the call alone.
		OnVideoDataCallbakListener listener = mOnVideoDataCallbakListener;
		if(listener!=null)
			listener.onVideoData(strDID, nGwChannel, cmdContent, width, height, nDataLen, datatype, time);
		
	}

	@Override
	public void CB_SdRecCfg(String did, int nGwChannel, int nCmdRet,
			SdRecCfgBean recCfgBean) 
	{
	}

	@Override
	public void CB_GpioCtrl(String did, int nGwChannel, int nCmdRet,
			GpioCtrlBean GpioCtrl) {

	}

	@Override
	public void CB_WifiScanResult(String did, int nGwChannel, String ssid,
			String mac, int dbm0, int dbm1, int auth, int enc, int channel,
			int bEnd) {
		// Each call carries one access point. bEnd is passed through unchanged, so the listener
		// decides when the list is complete.
		if(mOnWifiCallbakListener!=null)
		{
			mOnWifiCallbakListener.onWifiScanResult(did, nGwChannel, ssid,mac,dbm0,dbm1,auth,enc,channel,bEnd);
		}
	}

	@Override
	public void CB_WifiSettingGet(String did, int nGwChannel, int nCmdRet,
			NetWifiBean netWifi) {
		if(mOnWifiCallbakListener!=null)
		{
			mOnWifiCallbakListener.onWifiSettingGet(did, nGwChannel, nCmdRet,netWifi);
		}
	}

	@Override
	public void CB_UserGet(String did, int nGwChannel, int nCmdRet, DevUsersBean usersParam) 
	{
		// The channel and nCmdRet are dropped; only the id and users bean are forwarded.
		if(mOnSysUserCallbackListener!=null)
		{
			mOnSysUserCallbackListener.onSysUser(did, usersParam);
		}
	}

	@Override
	public void CB_AdcSettingGet(String did, int nGwChannel, int nCmdRet,
			AdcSettingBean AdcSetting) {
		Log.e("my", "CB_AdcSettingGet");
	}

	@Override
	public void CB_AdcValueGet(String did, int nGwChannel, int nCmdRet,
			AdcValueBean AdcSetting) {

	}

	@Override
	public void CB_SerialSettingGet(String did, int nGwChannel, int nCmdRet,
			SerialSettingBean SerialSetting) {
		Log.e("my", "CB_SerialSettingGet");
	}

	@Override
	public void CB_SerialDataGet(String did, int nGwChannel, int nCmdRet,
			SerialDataBean SerialData) {
		Log.e("my", "CB_SerialDataGet");
	}

	@Override
	public void CB_GwDevListGet(String did, int nGwChannel,
			GwNodeBean gwNodeGet, int bEnd) {

	}

	@Override
	public void CB_SessionInf(String p2pID, int nGwChannel,
			P2pSessionInfBean p2pSessionInfGet) {
		Log.e("my", "CB_SessionInf");
	}

	@Override
	public void CB_DevStatus(String did, int nGwChannel, int nCmdRet,
			DevStatusBean devStatusGet) {
		Log.e("my", "CB_DevStatus");

		if(mOnDeviceStatusCallbakListener!=null)
		{
			mOnDeviceStatusCallbakListener.onDeviceStatus(did, nGwChannel, nCmdRet, devStatusGet);
		}
	}

	@Override
	public void CB_SdStoragePolicy(String did, int nGwChannel, int nCmdRet,
			SdStoragePolicyBean sdStoragePolicyGet)
	{
		if(mOnSdCallbakListener!=null)
			mOnSdCallbakListener.onSdStoragePolicy(did, nGwChannel, nCmdRet, sdStoragePolicyGet);
	}

	@Override
	public void CB_ImgParam(String did, int nGwChannel, int nCmdRet,ImageParamRetBean ImgParamRet) 
	{
		Log.e("my","CB_ImgParam:"+ImgParamRet.getResolution());
		if(mOnCameraParamCallbackListener!=null)
		{
			mOnCameraParamCallbackListener.onCameraParam(did, ImgParamRet);
		}
	}

	@Override
	public void CB_Snapshot(String did, int nGwChannel, byte[] cmdContent,
			int nDataLen) {
		Log.e("my", "CB_Snapshot");
	}

	@Override
	public void CB_SDFmtProgress(String did, int nGwChannel, int SDProgress) 
	{
		if(mOnSdCallbakListener!=null)
			mOnSdCallbakListener.onSDFmtProgress(did, nGwChannel, SDProgress);
	}

	@Override
	public void CB_SDRecProgress(String did, int nGwChannel, int SDProgress) 
	{
	}

	@Override
	public void CB_SDRtlProgress(String did, int nGwChannel, int SDProgress) 
	{
		// Like format progress, this value is forwarded unchanged. CB_SDRecProgress above has the
		// same signature but forwards nothing.
		if(mOnSdCallbakListener!=null)
			mOnSdCallbakListener.onSDRtlProgress(did, nGwChannel, SDProgress);
	}

	@Override
	public void CB_AudioParam(String did, int nGwChannel, int nCmdRet,
			DevAudioGetBean audioGet) 
	{

	}

	@Override
	public void CB_NetWiredGet(String did, int nGwChannel, int nCmdRet,
			NetWiredBean netWiredGet) 
	{
		// Wired settings also go to the wifi slot, so one wifi listener handles scan results, wifi
		// settings, wired settings and the acks from CB_CmdAck.
		if(mOnWifiCallbakListener!=null)
		{
			mOnWifiCallbakListener.onWiredGet(did, nGwChannel, nCmdRet,netWiredGet);
		}
	}

	@Override
	public void CB_AlarmMotionGet(String did, int nGwChannel, int nCmdRet,AlarmMotionBean alarmMotionGet) 
	{
		// Only the bean is forwarded, so the motion listener has no device id or channel to tell
		// which device answered.
		if(mOnAlarmMotionCallbackListener!=null)
		{
			mOnAlarmMotionCallbackListener.onAlarmMotion(alarmMotionGet);
		}
	}

	@Override
	public void CB_AlarmAdcGet(String did, int nGwChannel, int nCmdRet,
			AlarmAdcBean AlarmAdc) 
	{
		
	}

	@Override
	public void CB_AlarmInputGet(String did, int nGwChannel, int nCmdRet,
			AlarmInputBean AlarmInput)
	{
		
	}

	@Override
	public void CB_EmailGet(String did, int nGwChannel, int nCmdRet,
			EmailParamBean EmailParam) 
	{
		
	}

	@Override
	public void CB_FtpGet(String did, int nGwChannel, int nCmdRet,
			FtpParamBean FtpParam) 
	{
		
	}

	@Override
	public void CB_SystemInfGet(String did, int nGwChannel, int nCmdRet,
			SysInfBean infParam) 
	{
		// The channel and nCmdRet are dropped; only the id and info bean are forwarded.
		if(mOnSystemInfCallbackListener!=null)
		{
			mOnSystemInfCallbackListener.onSystemInf(did, infParam);
		}
	}
	
	/**
	 * Receives frames from both CB_PlayLive and CB_PlayBack, with the bridge's arguments
	 * unchanged.
	 */
	public interface OnVideoDataCallbakListener
	{
		void onVideoData(String strDID, int nGwChannel, byte[] cmdContent,
							int width, int height, int nDataLen, int datatype, int time);
	}
	
	public interface OnPlaybackFileCallbakListener
	{
		void onPlaybackFile(int nFileType,String fileName,int curPage,boolean end);
	}
	
	/**
	 * Combines acknowledgements from CB_CmdAck with date results from CB_Datetime, so the date
	 * listener receives every acknowledgement, not only date ones.
	 */
	public interface OnDateCallbakListener
	{
		void onAck(String did,int nGwChannel,int cmdType,int cmdRst);
		void onDate(String did,int nGwChannel,int cmdRst,DateBean date);
	}
	
	public interface OnAckCallbakListener
	{
		void onAck(String did,int nGwChannel,int cmdType,int cmdRst);
	}
	
	/**
	 * All five methods are fed by this class: from the schedule, SD info, storage policy, format
	 * progress and CB_SDRtlProgress callbacks. The cmdType parameters receive each callback's
	 * nCmdRet.
	 */
	public interface OnSdCallbakListener
	{
		void onSdRecSchedule(String did, int nGwChannel, SdRecScheduleBean scheBean);
		void onSDInfo(String did, int nGwChannel,int cmdType, SdInfoBean sdInf);
		void onSdStoragePolicy(String did, int nGwChannel,int cmdType, SdStoragePolicyBean storagePolicy);
		void onSDFmtProgress(String did, int nGwChannel, int fmtProgress);
		void onSDRtlProgress(String did, int nGwChannel,int rtlProgress);
	}
	
	/**
	 * One implementation receives scan results, wifi and wired settings, and every acknowledgement
	 * from CB_CmdAck.
	 */
	public interface OnWifiCallbakListener
	{
		void onWifiScanResult(String did,int nGwChannel,String ssid, String mac, int dbm0,
				int dbm1, int auth, int enc, int channel,int bEnd);
		void onWifiSettingGet(String did,int nGwChannel,int cmdType, NetWifiBean netWifi);
		void onWiredGet(String did,int nGwChannel,int cmdType, NetWiredBean netWired);
		void onAck(String did,int nGwChannel,int cmdType,int cmdRst);
	}
	
	public interface OnDeviceStatusCallbakListener
	{
		void onDeviceStatus(String did,int nGwChannel,int cmdType, DevStatusBean devStatus);
	}
	
	public interface OnSystemInfCallbackListener
	{
		void onSystemInf(String did,SysInfBean infParam);
	}
	public interface OnSysOprPolicyCallbackListener
	{
		void onSysOprPolicy(String did,SysOprBean sysOpr);
	}
	public interface OnCameraParamCallbackListener
	{
		void onCameraParam(String did,ImageParamRetBean imgParam);
	}
	public interface OnAlarmMotionCallbackListener
	{
		void onAlarmMotion(AlarmMotionBean mb);
	}
	
	public interface OnSysUserCallbackListener
	{
		void onSysUser(String did,DevUsersBean mb);
	}
}
