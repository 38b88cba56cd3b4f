/*
 * Declares the callbacks through which results and events reach an implementer. Two network events
 * take no arguments; every other call is keyed by a did string and a channel. Most query callbacks
 * pair an int result code with a bean. Media callbacks pass a byte array with a separate length,
 * and list and scan callbacks carry a bEnd flag. Progress and notification callbacks carry plain
 * ints and no result code.
 */
package ilnk.lib.service;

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

public interface BridgeInterface {
    /**
     * Neither network event carries a did or a channel, so they apply to no single device.
     */
    void networkChange();
    void noNetwork();
    void CB_SessionInf(String did, int channel, P2pSessionInfBean sessionInfBean);
    /**
     * Acknowledges a command identified by cmdType with only a result code and no bean.
     */
    void CB_CmdAck(String did, int channel, int cmdType, int resultCode);
    /**
     * Image bytes come with a separate len count, as do the frames in the live and playback
     * callbacks below.
     */
    void CB_PicCap(String did, int sessionChannel, byte[] imgData, int len);
    /**
     * Live and playback frames share an identical signature, with type, width, height and
     * timestamp per frame; only which callback fires tells them apart.
     */
    void CB_PlayLive(String did, int sessionChannel, byte[] frame, int type, int len, int width, int height, int timestamp);
    void CB_PlayBack(String did, int sessionChannel, byte[] frame, int type, int len, int width, int height, int timestamp);
    void CB_Snapshot(String did, int sessionChannel, byte[] imgData, int len);
    void CB_MsgNotify(String did, int channel, int notifyType, int notifyValue);
    void CB_NetWiredGet(String did ,int channel, int resultCode, NetWiredBean wiredBean);
    void CB_EmailGet(String did ,int channel, int resultCode, EmailParamBean emailParam);
    void CB_FtpGet(String did ,int channel, int resultCode, FtpParamBean ftpParam);
    void CB_DevStatus(String did ,int channel, int resultCode, DevStatusBean devStatus);
    void CB_AudioParam(String did, int channel, int resultCode, DevAudioGetBean audioParam);
    void CB_ImgParam(String did, int channel, int resultCode, ImageParamRetBean imgParam);
    void CB_SDInfo(String did, int channel, int resultCode, SdInfoBean infoBean);
    /**
     * The three SD progress callbacks carry a bare progress int and no result code.
     */
    void CB_SDFmtProgress(String did, int channel, int progress);
    void CB_SDRecProgress(String did, int channel, int progress);
    void CB_SDRtlProgress(String did, int channel, int progress);
    void CB_SdStoragePolicy(String did, int channel, int resultCode, SdStoragePolicyBean policy);
    void CB_SdRecCfg(String did, int channel, int resultCode, SdRecCfgBean cfg);
    /**
     * Unlike the other SD callbacks, the schedule arrives without a result code. Its settings are
     * flattened into ints beside the bean, together with the SD status, total and free values.
     */
    void CB_SdRecSchedule(String did, int channel, int recycle, int maxHour,int fullThreshold,int cleanData,SdRecScheduleBean schedule,int sdStatus,int sdTotal,int sdFree);
    void CB_SysOprPolicy(String did, int channel, int resultCode, SysOprBean opr);
    void CB_GpioCtrl(String did, int channel, int resultCode, GpioCtrlBean ctrl);
    void CB_GpioAction(String did, int channel, int resultCode, GpioActionBean gpioAction);
    void CB_GpioValue(String did, int channel, int resultCode, GpioValueBean gpioValue);
    void CB_Datetime(String did, int channel, int resultCode, DateBean dateBean);
    void CB_AdcValueGet(String did, int channel, int resultCode, AdcValueBean adcValue);
    void CB_UserGet(String did, int channel, int resultCode, DevUsersBean usersBean);
    //alarm
    void CB_AlarmAdcGet(String did, int channel, int resultCode, AlarmAdcBean adcBean);
    void CB_AlarmInputGet(String did, int channel, int resultCode, AlarmInputBean inputBean);
    void CB_AlarmMotionGet(String did, int channel, int resultCode, AlarmMotionBean motionBean);
    void CB_AdcSettingGet(String did, int channel, int resultCode, AdcSettingBean adcBean);
    void CB_WifiSettingGet(String did, int channel, int resultCode, NetWifiBean wifiBean);
    void CB_SerialDataGet(String did, int channel, int resultCode, SerialDataBean dataBean);
    void CB_SerialSettingGet(String did, int channel, int resultCode, SerialSettingBean settingBean);
    void CB_SystemInfGet(String did, int channel, int resultCode, SysInfBean sysInfBean);
    /**
     * LogGet and GwDevListGet carry no result code: they come once per item, bEnd 1 on the last.
     */
    void CB_LogGet(String did, int channel, LogBean logBean, int bEnd);
    void CB_GwDevListGet(String did, int channel, GwNodeBean gwNodeBean, int bEnd);
    //list
    void CB_SdExplore(String did, int channel, String fileName, int fileType, int fileSize, int bEnd);
    void CB_SdRecFileList(String did, int channel, String fileName, int recordCount, int pageCount, int bEnd);
    //wifi event
    void CB_WifiScanResult(String did, int channel, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int wifiChannel, int bEnd);

}
