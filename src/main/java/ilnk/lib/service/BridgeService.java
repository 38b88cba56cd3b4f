/*
 * Runs the P2P device library inside an Android service and turns its raw callbacks into typed
 * results for the app. onCreate builds the network helper, starts the library on a background
 * thread with a fixed server string, and registers a connectivity receiver. A connectivity change,
 * or a server-change message, tears the library down and starts it again. Once init succeeds, the
 * service is the library's callback context: iLnk_CmdAck picks a parser by command type, CmdParser
 * fills a bean, and the result goes to the one static BridgeInterface, or is discarded when none
 * is set. Multi-item replies arrive as one callback per item, with an end flag on the last, and
 * the static Wi-Fi helpers need onCreate to have set mNetAdmin first.
 */
package ilnk.lib.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.wellatec.R;

import ilnk.AppContext;
import ilnk.lib.IlnkApi;
import ilnk.lib.IlnkCallBack;
import ilnk.lib.bean.AdcValueBean;
import ilnk.lib.bean.AlarmAdcBean;
import ilnk.lib.bean.AlarmInputBean;
import ilnk.lib.bean.AlarmMotionBean;
import ilnk.lib.bean.DateBean;
import ilnk.lib.bean.DevAudioGetBean;
import ilnk.lib.bean.DevStatusBean;
import ilnk.lib.bean.DevUsersBean;
import ilnk.lib.bean.EmailParamBean;
import ilnk.lib.bean.FileBean;
import ilnk.lib.bean.FtpParamBean;
import ilnk.lib.bean.GpioActionBean;
import ilnk.lib.bean.GpioCtrlBean;
import ilnk.lib.bean.GpioValueBean;
import ilnk.lib.bean.GwNodeBean;
import ilnk.lib.bean.ImageParamRetBean;
import ilnk.lib.bean.LogBean;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.NetWiredBean;
import ilnk.lib.bean.P2pParamNew;
import ilnk.lib.bean.P2pSessionInfBean;
import ilnk.lib.bean.SdInfoBean;
import ilnk.lib.bean.SdRecCfgBean;
import ilnk.lib.bean.SdRecScheduleBean;
import ilnk.lib.bean.SdStoragePolicyBean;
import ilnk.lib.bean.SerialDataBean;
import ilnk.lib.bean.SerialSettingBean;
import ilnk.lib.bean.SysInfBean;
import ilnk.lib.bean.SysOprBean;
import ilnk.lib.bean.WifiScanBean;
import ilnk.lib.define.CmdDefine;
import ilnk.lib.define.CmdParser;
import ilnk.lib.utils.IlnkNetUtils;
import ilnk.lib.utils.IlnkUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the bindable service and as the IlnkCallBack handed to IlnkApi.CbCtxSet, so library
 * events for every device and channel enter through the overrides below, on whatever thread the
 * library calls them from.
 */
public class BridgeService extends Service implements IlnkCallBack {
    private static final String TAG = "ilnkService";
    public static final String ACTION = "ilnk.lib.service.Bridgeservice";
    /**
     * Returned from every onBind call, so all clients share one binder and reach this same
     * instance.
     */
    private final MyBinder binder = new MyBinder();
    /**
     * Static, so the listener applies to the whole process and there is only one at a time; a
     * later set replaces the earlier one. Every forwarding method checks it for null, so replies
     * that arrive while no listener is set are discarded.
     */
    private static BridgeInterface cbinterface = null;
    /**
     * Holds the last notification built by getNotification, which returns it even when no new
     * notification could be built.
     */
    private Notification mNotify2;

    // for wifi
    private static List<ScanResult> wifiList = null;
    /**
     * Set in onCreate; the static Wi-Fi methods below dereference it without a check, so calling
     * them before the service is created throws NullPointerException.
     */
    private static IlnkNetUtils mNetAdmin = null;

    public static BridgeInterface getBridgeInterface(){
        return cbinterface;
    }

    /**
     * Registers the receiver of all parsed results; passing null stops delivery but leaves the
     * library running.
     */
    public static void setBridgeInterface(BridgeInterface callback){
        cbinterface = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "-----onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        android.util.Log.d(TAG, "BridgeService onCreate");
        super.onCreate();
        // The cache is reset each time the service is created, before any scan can fill it.
        wifiList = new ArrayList<ScanResult>();
        mNetAdmin = new IlnkNetUtils(this);
        // Server string for the first init; the same literal is repeated in the connectivity
        // receiver, so both must change together.
        String cSvrStr = "EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$";
        // Init runs on its own thread, so onCreate returns before the library is ready, and
        // callbacks can start only after that init succeeds.
        initP2p(cSvrStr);
        // Registered after the first init has been started, so from here on each connectivity
        // event re-runs the init.
        registerReceiver();
    }


    /**
     * Each call spawns a fresh thread for one init; repeated calls from connectivity or server
     * changes each start their own thread, and nothing here waits for them or orders them.
     */
    private void initP2p(final String cSvrStr) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                P2pParamNew initParam = new P2pParamNew();
                // Library storage directory on external storage, passed to Init together with the
                // parameters.
                String savePath =
                        Environment.getExternalStorageDirectory() + "/ilnkSee/";
                initParam.setcSvrStr(cSvrStr);
                initParam.setiChannelBufSize(384);
                initParam.setiSessionNmb(64);
                initParam.setiPv6Pri(0);
                initParam.setiChannelNmb(4);
                // Only a zero return registers this service as the callback context. Any other
                // value leaves the library without a receiver, so no replies, frames or messages
                // reach the app until a later init succeeds.
                int ret = IlnkApi.Init(initParam, savePath);
                if (ret == 0) {
                    IlnkApi.CbCtxSet(BridgeService.this);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts the library down when the service is destroyed, pairing with the Init started in
        // onCreate or by a later restart.
        IlnkApi.DeInit();
        unregisterReceiver();
    }


    //-----------------------------  网络监听begin -------------------------------------
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络状态变化重新初始化p2p
                IlnkApi.DeInit();
                // Every connectivity change, connect or disconnect alike, rebuilds the library
                // with this default string, so a server string received earlier through message
                // type 9 is replaced by the default.
                String cSvrStr = "EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$";
                initP2p(cSvrStr);
            }
        }

    };

    /**
     * 注册网络监听事件
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Context.registerReceiver with a filter that admits only connectivity changes.
        registerReceiver(mReceiver, filter);
    }

    /**
     * 取消网络监听事件
     */
    private void unregisterReceiver() {
        // Pairs with registerReceiver above; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(mReceiver);
    }


    /**
     * Local binder: clients in the same process cast the IBinder from onBind to this class and
     * call getService to reach the instance directly.
     */
    public class MyBinder extends Binder {

        public BridgeService getService() {
            return BridgeService.this;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "------onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "ServiceDemo onStartCommand");
        // Returns the base class result, so restart behaviour after the process is killed is the
        // platform default.
        return super.onStartCommand(intent, flags, startId);
    }


    //此处代码添加WIFI配置
    public static int getConnectedNet() {
        // Network status as reported by IlnkNetUtils; chkNetwork returns the same value.
        return mNetAdmin.getNetStatus();
    }

    /**
     * Returns the networks the phone sees, strongest first, as maps with keys wifi_name (SSID) and
     * wifi_bssid (BSSID), and refreshes the cache that ConnectToScan uses.
     */
    public static List<Map<String, String>> getWifiListInfo() {
        mNetAdmin.startScan();
        List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
        List<ScanResult> tmpList = mNetAdmin.getWifiList();
        // A null result clears the cache instead of keeping stale entries, so the returned list is
        // then empty.
        if (tmpList == null) wifiList.clear();
        else wifiList = tmpList;
        sortByLevel(wifiList);
        Iterator<ScanResult> mIterator = wifiList.iterator();
        while (mIterator.hasNext()) {
            ScanResult scanResult = mIterator.next();
            Map<String, String> map = new HashMap<String, String>();
            map.put("wifi_name", scanResult.SSID);
            map.put("wifi_bssid", scanResult.BSSID);
            mlist.add(map);
        }
        return mlist;
    }

    // 0: WIFI热点, 1: WIFI, 2: 移动数据
    public static void ToggleNetType(final int type, final boolean state, final String BSSID, final String passwd) {
        new Thread() {
            public void run() {
                switch (type) {
                    case 0:
                        mNetAdmin.ToggleWifiAp(state, BSSID, passwd);
                        break;
                    case 1:

                        mNetAdmin.ToggleWifiExt(state);
                        break;
                    case 2:

                        mNetAdmin.ToggleMobileData(state);
                        break;
                }
            }
        }.start();
    }

    //CHANGE WIFI
    public static void ConnectToAp(String SSID, String Password, IlnkNetUtils.WifiCipherType Type) {
        // Called directly on the caller's thread, unlike ToggleNetType.
        mNetAdmin.connect(SSID, Password, Type);
    }

    /**
     * Searches only the cache from the last getWifiListInfo call, so networks not listed then are
     * never found. The first entry whose SSID and BSSID both match, ignoring case, is used;
     * without a match nothing happens.
     */
    public static void ConnectToScan(String ssid, String bssid, String passKey) {
        if (wifiList != null) {

            Iterator<ScanResult> mIterator = wifiList.iterator();
            while (mIterator.hasNext()) {
                ScanResult scan = mIterator.next();
                if (ssid.equalsIgnoreCase(scan.SSID) && bssid.equalsIgnoreCase(scan.BSSID)) {
                    mNetAdmin.connectSpecificAP(scan, passKey);
                    break;
                }
            }
        }
    }

    /**
     * In-place exchange sort, descending by ScanResult.level (dBm, higher is stronger). Example:
     * levels [-70, -50, -60] become [-50, -70, -60] after i=0, because only the first pair swaps.
     * They become [-50, -60, -70] after i=1.
     */
    private static void sortByLevel(List<ScanResult> resultList) {
        for (int i = 0; i < resultList.size(); i++)
            for (int j = i + 1; j < resultList.size(); j++) {
                if (resultList.get(i).level < resultList.get(j).level) {
                    ScanResult temp = resultList.get(i);
                    resultList.set(i, resultList.get(j));
                    resultList.set(j, temp);
                }
            }
    }

    /**
     * Alias for getConnectedNet.
     */
    public static int chkNetwork() {
        return getConnectedNet();
    }

    public static int chkWifiStatus() { //返回机器的WIFI网络状态
        // Phone Wi-Fi state as reported by IlnkNetUtils.
        return mNetAdmin.getWifiState();
    }
    //此处代码添加WIFI配置  end

    @Override
    public void iLnk_CmdAck(String did, int gwChannel, int cmdType, byte[] cmdContent, int cmdLen) {
        // Entry point for every command reply. A 4-byte body is taken as a bare result code
        // whatever the command type; for example, a CMD_SD_INFO_GET reply with cmdLen 4 goes to
        // GetCmdAck, not GetSdInf. Longer bodies are routed by type below.
        Log.d(TAG, "did=" + did + "cmd=" + cmdType + ",len=" + cmdLen);

        if (cmdLen == 4) {
            GetCmdAck(did, gwChannel, cmdType, cmdContent, cmdLen);
            return;
        }

        // Command types with no case here are dropped without any callback.
        switch (cmdType) {
            case CmdDefine.CMD_GW_DEVLST_GET:
                // 获取网关子设备应答
                GetGwDevList(did, gwChannel, cmdContent, cmdLen);
                break;
            // Set-style commands reply with only a result code, which GetCmdAck parses the same
            // way as the 4-byte shortcut above.
            case CmdDefine.CMD_SYSTEM_DEFAULTSETTING_IMPORT:
            case CmdDefine.CMD_SYSTEM_DEFAULTSETTING_RECOVERY:
            case CmdDefine.CMD_SYSTEM_REBOOT:
            case CmdDefine.CMD_SYSTEM_USER_SET:
            case CmdDefine.CMD_SYSTEM_DATETIME_SET:
            case CmdDefine.CMD_INTERFACE_GPIO_SET:
            case CmdDefine.CMD_INTERFACE_SERIALSETTING_SET:
            case CmdDefine.CMD_INTERFACE_SERIALDATA_SET:
            case CmdDefine.CMD_NET_WIFISETTING_SET:
            case CmdDefine.CMD_SD_FORMAT:
            case CmdDefine.CMD_SD_RECORDSCH_SET:
            case CmdDefine.CMD_FILETRANSFER_SET:
            case CmdDefine.CMD_LOG_SET:
            case CmdDefine.CMD_CAMPARAM_SET:
            case CmdDefine.CMD_PTZ_SET:
                // 命令执行结果应答
                GetCmdAck(did, gwChannel, cmdType, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SYSTEM_STATUS_GET:
                // 获取系统状态
                GetDevStatus(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SYSTEM_DATETIME_GET:
                // 获取系统时间获取
                GetDevDatetime(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SYSTEM_USER_GET:
                // 获取用户权限获取
                GetDevUser(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_CAMPARAM_GET:
                // 获取图像参数获取
                GetDevImgParam(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SD_RECPOLICY_GET:
                // 获取录像策略获取
                GetSdRecPolicy(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SD_INFO_GET:
                // 获取SD状态
                GetSdInf(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SD_RECORDSCH_GET:
                // 获取SD录像设置
                GetSdRecSchedule(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_NET_WIFISETTING_GET:
                // 获取WIFI设置

                GetDevWifiSetting(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_NET_WIFI_SCAN:
                // 扫描WIFI结果回调
                GetDevWifiScanResult(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_NET_WIREDSETTING_GET:
                // 获取有线网络配置
                GetDevWiredSetting(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SYSTEM_INF_GET:
                GetSystemInfo(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_EMAIL_GET:
                //获取EMAIL参数
                SmtpParamGet(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_FTP_GET:
                //获取FTP参数
                FtpParamGet(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_NOTIFICATION:
                //获取回调过来的消息通知
                GetDevNotify(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_INTERFACE_SADC_GET:
                //获取Adc数据返回值
                GetDevAdcValue(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_ALARM_MOTION_GET:
                //获取移动侦测报警信息返回值
                GetDevAlarmMotion(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_ALARM_IO_INPUT_GET:
                //获取GPIO报警信息返回值
                GetDevAlarmInput(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_ALARM_ADC_GET:
                //获取ADC报警信息返回值
                GetDevAlarmAdc(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_INTERFACE_GPIOALL_GET:
                //获取GPIO值返回
                GetDevGpioValue(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_INTERFACE_GPIO_GET:
                //获取GPIO控制状态返回
                GetDevGpioCtrl(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_LOG_GET:
                //获取日志返回
                GetDevLog(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SYSTEM_OPRPOLICY_GET:
                //获取操作策略返回值返回
                GetDevOprPolicy(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_INTERFACE_SERIALSETTING_GET:
                //获取串口设置数据返回值返回
                GetDevSerialSetting(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_INTERFACE_SERIALDATA_GET:
                //获取串口数据包返回值返回
                GetDevSerialData(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SNAPSHOT_GET:
                //获取抓图返回
                GetDevSnapshot(did, gwChannel, cmdContent, cmdLen);
                break;
            case CmdDefine.CMD_SD_RECORDFILE_GET:
                // The only handler called without a length; it reads the whole array as text.
                GetSdRecFileList(did, gwChannel, cmdContent);
                break;
            case CmdDefine.CMD_FILETRANSFER_FILELIST_GET:
                GetSdExploredResult(did, gwChannel, cmdContent, cmdLen);
                break;
            default:
                break;
        }
    }

    /**
     * Pattern shared by most getters below: a fresh bean per reply is filled by the matching
     * CmdParser method and handed to the listener with the parser's return value. The bean is
     * never reused here, so a listener may keep it.
     */
    private void GetSystemInfo(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        SysInfBean bean = new SysInfBean();
        int cmdRet = CmdParser.ParseSysInf(cmdContent, cmdLen, bean);
        if (cbinterface != null) {
            cbinterface.CB_SystemInfGet(did, gwChannel, cmdRet, bean);
        }
    }

    private void GetDevWiredSetting(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        NetWiredBean netWired = new NetWiredBean();
        Log.d(TAG, "parse DevWiredParamRet");
        int cmdRet = CmdParser.ParseWiredParamRet(cmdContent, cmdLen, netWired);
        if (cbinterface != null) {
            cbinterface.CB_NetWiredGet(did, gwChannel, cmdRet, netWired);
        }
    }

    /**
     * Session, raw-data and incoming-command events are accepted and produce no callback; only the
     * overrides with bodies reach the listener.
     */
    @Override
    public void iLnk_SessionGet(String did, int sessionID, String peerIP, int peerPort) {
    }

    @Override
    public void iLnk_PlayLive(String did, int gwChannel, byte[] yuv, int type, int YUVSize, int bufsize, int w, int h,
                              int time) {
        // The frame array goes to the listener as the same object the library passed in, together
        // with type, size, dimensions and timestamp; nothing is copied here.
        if (cbinterface != null) {
            cbinterface.CB_PlayLive(did, gwChannel, yuv, type, YUVSize, w, h, time);
        }
    }

    @Override
    public void iLnk_Playback(String did, int gwChannel, byte[] yuv, int type, int YUVSize, int width, int height,
                              int time) {
        // Playback frames are forwarded the same way as live ones, but through CB_PlayBack.
        if (cbinterface != null) {
            cbinterface.CB_PlayBack(did, gwChannel, yuv, type, YUVSize, width, height, time);
        }
    }

    @Override
    public void iLnk_DataRecv(String did, int sessionID, int sessionChannel, byte[] dataContent, int dataLen) {
    }


    @Override
    public void iLnk_CmdRecv(String did, int sessionID, int cmdType, byte[] cmdContent, int cmdLen) {
    }


    @Override
    public void iLnk_MsgNotify(String p2pID, int msgType, int gwChannel, byte[] msgContent, int msgLen) {
        // msgType selects the payload layout: 0 carries a 4-byte little-endian state, 3 a
        // session-info block, and 9 a new server string. Type 7 and unlisted types are ignored.
        switch (msgType) {
            case 0: //callback for p2p connect state
                if (cbinterface != null) {
                    // Reads only the first four bytes, low byte first; for example, bytes 02 00 00
                    // 00 give param 2.
                    int param = (ByteBuffer.wrap(msgContent).order(ByteOrder.LITTLE_ENDIAN).getInt());
                    cbinterface.CB_MsgNotify(p2pID, gwChannel, msgType, param);
                }
                break;
            case 7:
                break;
            case 3:
                P2pSessionInfBean sessionInf = new P2pSessionInfBean();
                int ret = CmdParser.ParseSessionInf(msgContent, msgLen, sessionInf);
                // Session info is forwarded only when the parser returns zero or more.
                if (ret >= 0) {
                    if (cbinterface != null) {
                        cbinterface.CB_SessionInf(p2pID, gwChannel, sessionInf);
                    }
                }
                break;
            case 9: //svr changd//
                Log.e(TAG, "1----Server changed,iLnk_MsgNotify,now to reboot app!!!!");
                // The whole payload array is decoded as the new server string with the platform
                // default charset.
                String newSvrStr = new String(msgContent);
                // The old instance is shut down on this callback thread, then a fresh init with
                // the received string starts on its own thread; a later connectivity change
                // returns to the default string.
                IlnkApi.DeInit();
                Log.e(TAG, newSvrStr);
                Log.e(TAG, "2----Server changed,iLnk_MsgNotify,now to reboot app!!!!");
                initP2p(newSvrStr);
                break;
        }
    }

    /**
     * Builds and posts a status-bar notification showing the app name, the message and the current
     * time; tapping it opens the activity registered in AppContext. The callers in this class
     * ignore the returned object.
     */
    private Notification getNotification(String content, String did, boolean isAlarm) {
        final String SPACE_STR = " ";
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = f.format(date);
        String titlePrompt = getResources().getString(R.string.app_name) + SPACE_STR + content;
        String title = getResources().getString(R.string.app_name);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Log.d(TAG, "notification---------getNotification");
        Class<?> dstClass = AppContext.getNotifyDestActivity();
        // Nothing is posted when no destination activity is registered; the method then returns
        // whatever mNotify2 held before, possibly null.
        if (dstClass != null) {
            Log.d(TAG, "notification---------getNotification---ok");
            intent.setClass(this, AppContext.getNotifyDestActivity());
            // Posted under id did.hashCode(), so each device has one notification slot and the
            // next message replaces it. FLAG_ONGOING_EVENT keeps the user's clear-all from
            // removing it.
            mNotify2 = new Notification(R.drawable.ic_launcher,
                    titlePrompt, System.currentTimeMillis());
            mNotify2.flags = Notification.FLAG_ONGOING_EVENT;
            // The request code is the icon resource id, the same for every call, so with
            // FLAG_UPDATE_CURRENT all notifications share one PendingIntent, which is updated in
            // place.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, R.drawable.ic_launcher, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Custom layout; the four view ids set below must exist in notification_layout.
            RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
            mNotify2.contentIntent = pendingIntent;
            mNotify2.contentView = views;
            mNotify2.contentView.setTextViewText(R.id.no_title, title);
            mNotify2.contentView.setTextViewText(R.id.no_content, content);
            mNotify2.contentView.setTextViewText(R.id.no_time, strDate);
            mNotify2.contentView.setImageViewResource(R.id.no_img, R.drawable.ic_launcher);
            ((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(did.hashCode(), mNotify2);
        } else {
            Log.d(TAG, "notification---------getNotification---failed");
        }
        return mNotify2;
    }


    /**
     * One reply carries the schedule, the storage policy and the card info together. The free
     * space handed to the listener is computed here as total minus used; for example, total 32000
     * and used 12000 give 20000 in the bean's unit.
     */
    private void GetSdRecSchedule(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        SdRecScheduleBean recSch = new SdRecScheduleBean();
        SdStoragePolicyBean recPolicy = new SdStoragePolicyBean();
        SdInfoBean sdInf = new SdInfoBean();
        Log.d(TAG, "parse schedule");
        CmdParser.ParseRecSch(cmdContent, cmdLen, recSch, recPolicy, sdInf);
        if (cbinterface != null) {
            cbinterface.CB_SdRecSchedule(did, gwChannel, recPolicy.getSpRecycle(), recPolicy.getSpMaxHour(), recPolicy.getSpFullThreshold(), recPolicy.getSpCleanData(), recSch, sdInf.getStatus(), sdInf.getTotalSize(), sdInf.getTotalSize() - sdInf.getUsedSize());
        }
    }

    /**
     * SD card status reply, parsed into a fresh bean and forwarded with the result code.
     */
    private void GetSdInf(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        Log.d("xqSdinf", "getCmdRet8196");
        SdInfoBean sdInf = new SdInfoBean();
        int cmdRet = CmdParser.ParseCmdSDInf(cmdContent, cmdLen, sdInf);
        if (cbinterface != null) {
            cbinterface.CB_SDInfo(did, gwChannel, cmdRet, sdInf);
        }

    }

    /**
     * One reply feeds two listener calls, storage policy then record config, both with the same
     * result code.
     */
    private void GetSdRecPolicy(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        Log.d(TAG, "getCmdRet8194,cmdLen=" + cmdLen);
        // The policy starts from four zeros, so any field the parser leaves unset reaches the
        // listener as 0.
        SdStoragePolicyBean sdStoragePolicy = new SdStoragePolicyBean(0, 0, 0, 0);

        SdRecCfgBean sdRecCfgBean = new SdRecCfgBean();
        int cmdRet = CmdParser.ParseRecPolicy(cmdContent, cmdLen, sdStoragePolicy, sdRecCfgBean);
        if (cbinterface != null) {
            cbinterface.CB_SdStoragePolicy(did, gwChannel, cmdRet, sdStoragePolicy);
            cbinterface.CB_SdRecCfg(did, gwChannel, cmdRet, sdRecCfgBean);
        }
    }

    private void GetSdExploredResult(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        // The leading 4 bytes are read as the file count and only size the array. ParseFileList
        // then returns how many entries it filled, and that count bounds the loop. For example, a
        // count of 3 gives three callbacks, with pend 1 only on the third.
        int cmdRet = CmdParser.ParseCmdAck(cmdContent, 4); // 前4字节为文件数量
        Log.d(TAG, "filelist.size=" + cmdRet);
        FileBean[] fileList = new FileBean[cmdRet];
        cmdRet = CmdParser.ParseFileList(cmdContent, cmdLen, fileList);
        String fileName = "";
        int fileSize = 0;
        int fileType = 0;
        int pend = 0;
        if (cbinterface != null) {
            // An empty listing still produces one callback, with an empty name, zero type and
            // size, and pend 1, so the listener always sees an end marker.
            if (cmdRet == 0) {
                pend = 1;
                cbinterface.CB_SdExplore(did, gwChannel, fileName, fileType, fileSize, pend);
            } else {
                for (int i = 0; i < cmdRet; i++) {
                    fileName = fileList[i].getFilename();
                    fileSize = fileList[i].getSize();
                    fileType = fileList[i].getType();
                    if (i == cmdRet - 1) {
                        pend = 1;
                    }
                    cbinterface.CB_SdExplore(did, gwChannel, fileName, fileType, fileSize, pend);
                }
            }
        }
    }

    private void GetSdRecFileList(String did, int gwChannel, byte[] cmdContent) {
        // The reply is text of key=value pairs, decoded with the default charset; counts and
        // per-record fields are pulled out by key.
        String s = new String(cmdContent);
        Log.d("xqdebugsd", "CallBack_RecordFileSearchResult did: " + did + s);

        // Integer.parseInt throws NumberFormatException when the extracted text is not a decimal
        // integer, and that exception would leave this callback.
        int rCount = Integer.parseInt(IlnkUtils.GetStrFromString(s, "RecordCount="));
        int nPageCount = Integer.parseInt(IlnkUtils.GetStrFromString(s, "PageCount="));
        String filename = "";
        int fileSize = 0;
        int pend = 0;
        if (cbinterface != null) {
            if (rCount > 0) {
                // Record keys are indexed from 0. For example, rCount 2 reads record_name0[0]= and
                // record_name0[1]=, giving two callbacks with pend 0 then 1. Each callback repeats
                // rCount and nPageCount, and each record's size is parsed as well.
                for (int i = 0; i < rCount; i++) {
                    filename = IlnkUtils.GetStrFromString(s, "record_name0[" + i + "]=");
                    fileSize = Integer.parseInt(IlnkUtils.GetStrFromString(s, "record_size0[" + i + "]="));
                    if (i == rCount - 1) {
                        pend = 1;
                    }
                    cbinterface.CB_SdRecFileList(did, gwChannel, filename, rCount, nPageCount, pend);
                }
            } else {
                // No records: a single callback with a null name, zero counts and pend 1 marks the
                // end.
                cbinterface.CB_SdRecFileList(did, gwChannel, null, 0, 0, 1);
            }
        }
    }

    private void GetDevWifiSetting(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        NetWifiBean wifiBean = new NetWifiBean();
        int cmdRet = CmdParser.ParseWifiSetting(cmdContent, cmdLen, wifiBean);
        if (cbinterface != null) {
            cbinterface.CB_WifiSettingGet(did, gwChannel, cmdRet, wifiBean);
        }
    }

    private void GetDevWifiScanResult(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        // Holds up to 128 access points; the parser returns how many it filled, and that count is
        // the loop bound.
        WifiScanBean[] wifiList = new WifiScanBean[128];
        int cmdRet = CmdParser.ParseWifiList(cmdContent, cmdLen, wifiList);
        int bEnd = 0;
        String ssid = "";
        String mac = "";
        int security = 0;
        int dbm0 = 0;
        // These defaults, including dbm1 of 100, are what the listener receives in the single
        // end-only callback for an empty scan.
        int dbm1 = 100;
        int mode = 0;
        int channel = 0;
        if (cbinterface != null) {
            if (cmdRet == 0) {
                bEnd = 1;
                cbinterface.CB_WifiScanResult(did, gwChannel, ssid, mac, security, dbm0, dbm1,
                        mode, channel, bEnd);
            } else {
                // One callback per access point, with bEnd set to 1 only on the last.
                for (int i = 0; i < cmdRet; i++) {
                    ssid = wifiList[i].getSsid();
                    mac = wifiList[i].getMac();
                    security = wifiList[i].getSecurity();
                    channel = wifiList[i].getChannel();
                    dbm0 = wifiList[i].getDbm0();
                    dbm1 = wifiList[i].getDbm1();
                    mode = wifiList[i].getMode();
                    if (i == cmdRet - 1) {
                        bEnd = 1;
                    }
                    cbinterface.CB_WifiScanResult(did, gwChannel, ssid, mac, security, dbm0, dbm1,
                            mode, channel, bEnd);
                }
            }
        }
    }


    private void GetDevStatus(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        DevStatusBean devStatus = new DevStatusBean();
        int cmdRet = CmdParser.ParseDevStatus(cmdContent, cmdLen, devStatus);
        if (cbinterface != null) {
            cbinterface.CB_DevStatus(did, gwChannel, cmdRet, devStatus);
        }

    }

    private void GetDevOprPolicy(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        SysOprBean sysOpr = new SysOprBean();
        int cmdRet = CmdParser.ParseSysOprs(cmdContent, cmdLen, sysOpr);
        if (cbinterface != null) {
            cbinterface.CB_SysOprPolicy(did, gwChannel, cmdRet, sysOpr);
        }
    }

    private void GetDevLog(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        // Room for 3072 entries. As with the other lists, an empty result sends one callback with
        // a null entry and pend 1.
        LogBean[] logList = new LogBean[1024 * 3];
        int cmdRet = CmdParser.ParseLogList(cmdContent, cmdLen, logList);
        Log.d("xqLog", "cmdRet=" + cmdRet);
        int pend = 0;
        if (cbinterface != null) {
            if (cmdRet == 0) {
                pend = 1;
                cbinterface.CB_LogGet(did, gwChannel, null, pend);
            } else {
                for (int i = 0; i < cmdRet; i++) {
                    LogBean logBean = logList[i];
                    if (i == cmdRet - 1)
                        pend = 1;
                    cbinterface.CB_LogGet(did, gwChannel, logBean, pend);
                }
            }
        }
    }

    private void GetDevImgParam(String did, int gwChannel, byte[] cmdContent, int cmdLen) {

        ImageParamRetBean imgParam = new ImageParamRetBean();
        int cmdRet = CmdParser.ParseImgParam(cmdContent, cmdLen, imgParam);
        if (cbinterface != null) {
            cbinterface.CB_ImgParam(did, gwChannel, cmdRet, imgParam);
        }
    }

    /**
     * Audio reply, parsed into a fresh bean and forwarded with the result code.
     */
    private void GetDevAudioParam(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        DevAudioGetBean audioParam = new DevAudioGetBean();
        int cmdRet = CmdParser.ParseAudioParam(cmdContent, cmdLen, audioParam);
        if (cbinterface != null) {
            cbinterface.CB_AudioParam(did, gwChannel, cmdRet, audioParam);
        }
    }


    private void GetDevUser(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        Log.d("xqUser", "getCmdRet4130");
        DevUsersBean userBean = new DevUsersBean();
        int cmdRet = CmdParser.ParseUserSetting(cmdContent, cmdLen, userBean);
        if (cbinterface != null) {
            cbinterface.CB_UserGet(did, gwChannel, cmdRet, userBean);
        }
    }

    private void GetDevDatetime(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        Log.d("xqTime", "getCmdRet4161");
        DateBean datetime = new DateBean();
        int cmdRet = CmdParser.ParseCmdTimeGet(cmdContent, cmdLen, datetime);
        if (cbinterface != null) {
            cbinterface.CB_Datetime(did, gwChannel, cmdRet, datetime);
        }
    }

    /**
     * Snapshot bytes are not parsed here; the listener receives the raw payload and its length.
     */
    private void GetDevSnapshot(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        if (cbinterface != null) {
            cbinterface.CB_Snapshot(did, gwChannel, cmdContent, cmdLen);
        }
    }

    /**
     * Also called from GetDevNotify with the body after the 8-byte header, so one parser serves
     * both a direct reply and a GPIO alarm notification.
     */
    private void GetDevGpioValue(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        GpioValueBean gpioBean = new GpioValueBean();
        int cmdRet = CmdParser.ParseCmdGpioAllGet(cmdContent, cmdLen, gpioBean);
        if (cbinterface != null) {
            cbinterface.CB_GpioValue(did, gwChannel, cmdRet, gpioBean);
        }
    }

    private void GetDevGpioCtrl(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        GpioCtrlBean gpioBean = new GpioCtrlBean();
        int cmdRet = CmdParser.ParseCmdGpioGet(cmdContent, cmdLen, gpioBean);
        if (cbinterface != null) {
            cbinterface.CB_GpioCtrl(did, gwChannel, cmdRet, gpioBean);
        }
    }

    /**
     * GPIO action reply, handled with the same parse-and-forward pattern.
     */
    private void GetDevGpioAction(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        GpioActionBean gpioAction = new GpioActionBean();
        int cmdRet = CmdParser.ParseGpioAction(cmdContent, cmdLen, gpioAction);
        if (cbinterface != null) {
            cbinterface.CB_GpioAction(did, gwChannel, cmdRet, gpioAction);
        }
    }

    private void GetDevAlarmAdc(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        AlarmAdcBean AlarmAdc = new AlarmAdcBean();
        int cmdRet = CmdParser.ParseAlarmAdc(cmdContent, cmdLen, AlarmAdc);
        if (cbinterface != null) {
            cbinterface.CB_AlarmAdcGet(did, gwChannel, cmdRet, AlarmAdc);
        }
    }

    private void GetDevAlarmInput(String did, int gwChannel, byte[] cmdContent, int cmdLen) {

        AlarmInputBean AlarmInput = new AlarmInputBean();
        int cmdRet = CmdParser.ParseAlarmInput(cmdContent, cmdLen, AlarmInput);
        if (cbinterface != null) {
            cbinterface.CB_AlarmInputGet(did, gwChannel, cmdRet, AlarmInput);
        }
    }

    private void GetDevAlarmMotion(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        AlarmMotionBean AlarmMotion = new AlarmMotionBean();
        int cmdRet = CmdParser.ParseAlarmMotion(cmdContent, cmdLen, AlarmMotion);
        if (cbinterface != null) {
            cbinterface.CB_AlarmMotionGet(did, gwChannel, cmdRet, AlarmMotion);
        }

    }

    /**
     * Also reached from ADC alarm notifications, with the header already stripped.
     */
    private void GetDevAdcValue(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        AdcValueBean adcParams = new AdcValueBean();
        int cmdRet = CmdParser.ParseAdcValue(cmdContent, cmdLen, adcParams);
        if (cbinterface != null) {
            cbinterface.CB_AdcValueGet(did, gwChannel, cmdRet, adcParams);
        }

    }

    private void GetDevSerialSetting(String did, int gwChannel, byte[] cmdContent, int cmdLen) {

        SerialSettingBean serialSetting = new SerialSettingBean();
        int cmdRet = CmdParser.ParseSerialSetting(cmdContent, cmdLen, serialSetting);
        if (cbinterface != null) {
            cbinterface.CB_SerialSettingGet(did, gwChannel, cmdRet, serialSetting);
        }

    }

    /**
     * Also reached from serial-data notifications, with the header already stripped.
     */
    private void GetDevSerialData(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        SerialDataBean serialData = new SerialDataBean();
        int cmdRet = CmdParser.ParseSerialData(cmdContent, cmdLen, serialData);
        if (cbinterface != null) {
            cbinterface.CB_SerialDataGet(did, gwChannel, cmdRet, serialData);
        }

    }

    /**
     * Notification layout: a 4-byte little-endian type, a 4-byte little-endian length, then the
     * body. A payload shorter than 8 bytes is dropped.
     */
    private void GetDevNotify(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        //消息通知
        if (cmdContent == null || cmdContent.length < 8) {
            return;
        }
        byte[] bAlarmType = new byte[4];
        byte[] bAlarmLength = new byte[4];
        System.arraycopy(cmdContent, 0, bAlarmType, 0, 4);
        System.arraycopy(cmdContent, 4, bAlarmLength, 0, 4);
        int alarmtype = ByteBuffer.wrap(bAlarmType).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int alarmlength = ByteBuffer.wrap(bAlarmLength).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // The declared length is clamped to the bytes actually present. For example, a 20-byte
        // payload declaring 100 gives 12, and a negative value gives 0, so the copies that use
        // alarmlength stay inside the array.
        alarmlength = Math.max(0, Math.min(alarmlength, cmdContent.length - 8));
        Log.d("xq_test", "alarmlength=" + alarmlength + ", alarmtype=" + alarmtype + "\n");
        switch (alarmtype) {
            case 0: {
                // The system message text is taken from the 24 bytes after the header.
                String msg = IlnkUtils.byteArrayToStr(cmdContent, 8, 24);
                getNotification("系统消息:" + msg, did, true);
            }
            break;
            case 1: {
                String strMotionAlarm = getResources().getString(R.string.alarm_str_movedetection);
                getNotification("移动侦测" + strMotionAlarm, did, true);
            }
            break;
            case 2: {
                String strGpioAlarm = getResources().getString(R.string.alarm_str_gpio);
                getNotification("GPIO信号获取:" + strGpioAlarm, did, true);
                // The body after the header is copied out and parsed as a GPIO reply, so the
                // listener gets both a notification and a CB_GpioValue call.
                byte[] bMsg = new byte[alarmlength];
                System.arraycopy(cmdContent, 8, bMsg, 0, alarmlength);
                GetDevGpioValue(did, gwChannel, bMsg, alarmlength);

            }
            break;
            case 3: {
                getNotification("ADC告警:", did, true);

                // ADC alarms likewise post a notification and then feed the body to the ADC value
                // parser.
                byte[] bMsg = new byte[alarmlength];
                System.arraycopy(cmdContent, 8, bMsg, 0, alarmlength);
                GetDevAdcValue(did, gwChannel, bMsg, alarmlength);

            }
            break;
            case 4: {
                getNotification("串口消息", did, true);
                // Serial messages post a notification and then feed the body to the serial-data
                // parser.
                byte[] bMsg = new byte[alarmlength];
                System.arraycopy(cmdContent, 8, bMsg, 0, alarmlength);
                GetDevSerialData(did, gwChannel, bMsg, alarmlength);

            }
            break;
            case 5: {
                // The card status is the first 4 bytes of the body, little-endian, and appears in
                // the notification as a plain number.
                byte[] bSD = new byte[4];
                System.arraycopy(cmdContent, 8, bSD, 0, 4);
                int sdStatus = ByteBuffer.wrap(bSD).order(ByteOrder.LITTLE_ENDIAN).getInt();
                Log.d("xq_test", "SDstatus:" + sdStatus);
                getNotification("SD卡告警:" + sdStatus, did, true);
            }
            break;
            case 6:
                // Cases 6 to 8 post no notification; each reads a 4-byte little-endian progress
                // value from the body and forwards it to the matching progress callback.
                byte[] bRec = new byte[4];
                System.arraycopy(cmdContent, 8, bRec, 0, 4);
                IlnkUtils.printHexString(bRec);
                int sdRec = ByteBuffer.wrap(bRec).order(ByteOrder.LITTLE_ENDIAN).getInt();
                Log.d("xq_test", "SDrec progress:" + sdRec);
                if (cbinterface != null) {
                    cbinterface.CB_SDRecProgress(did, gwChannel, sdRec);
                }
                break;
            case 7:
                byte[] bRtl = new byte[4];
                System.arraycopy(cmdContent, 8, bRtl, 0, 4);
                IlnkUtils.printHexString(bRtl);
                int sdRtl = ByteBuffer.wrap(bRtl).order(ByteOrder.LITTLE_ENDIAN).getInt();
                Log.d("xq_test", "SDretrieval progress:" + sdRtl);
                if (cbinterface != null) {
                    cbinterface.CB_SDRtlProgress(did, gwChannel, sdRtl);
                }
                break;
            case 8:
                byte[] bFmt = new byte[4];
                System.arraycopy(cmdContent, 8, bFmt, 0, 4);
                int sdFmt = ByteBuffer.wrap(bFmt).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (cbinterface != null) {
                    cbinterface.CB_SDFmtProgress(did, gwChannel, sdFmt);
                }
                break;
        }
    }

    /**
     * Gateway child-device list of up to 64 nodes; parsing happens only when a listener is set.
     */
    private void GetGwDevList(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        Log.d(TAG, "获得网关设备,内容长　" + cmdLen);
        if (cbinterface != null) {
            int bEnd = 0;
            GwNodeBean[] nodes = new GwNodeBean[64];
            int cmdRet = CmdParser.ParseGwDevList(cmdContent, cmdLen, nodes);
            if (cmdRet == 0) {
                bEnd = 1;
                cbinterface.CB_GwDevListGet(did, gwChannel, null, bEnd);
            } else {
                for (int i = 0; i < cmdRet; i++) {
                    if (i == cmdRet - 1) {
                        bEnd = 1;
                    }
                    // Only nodes with an ID are logged, but every node up to the count is
                    // forwarded, including nodes without one.
                    if (nodes[i].getsID() != null) {
                        Log.d(TAG, bEnd + ",数量　" + cmdRet + ",第" + i + "," + nodes[i].toString());
                    }
                    cbinterface.CB_GwDevListGet(did, gwChannel, nodes[i], bEnd);
                }
            }
        }
    }

    /**
     * Turns a bare result code into CB_CmdAck carrying the originating command type, so the
     * listener can tell which request it answers.
     */
    private void GetCmdAck(String did, int gwChannel, int cmdType, byte[] cmdContent, int cmdLen) {
        if (cbinterface != null) {
            int cmdRet = CmdParser.ParseCmdAck(cmdContent, cmdLen);
            if (cbinterface != null) {
                cbinterface.CB_CmdAck(did, gwChannel, cmdType, cmdRet);
            }
        }
    }

    /**
     * Email (SMTP) settings; like the FTP path below, parsing is skipped entirely when no listener
     * is set.
     */
    private void SmtpParamGet(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        if (cbinterface != null) {
            EmailParamBean SmtpParam = new EmailParamBean();
            int cmdRet = CmdParser.ParseSmtpParam(cmdContent, cmdLen, SmtpParam);
            cbinterface.CB_EmailGet(did, gwChannel, cmdRet, SmtpParam);
        }
    }

    /**
     * FTP settings, under the same listener guard as the email path.
     */
    private void FtpParamGet(String did, int gwChannel, byte[] cmdContent, int cmdLen) {
        if (cbinterface != null) {
            FtpParamBean FtpParam = new FtpParamBean();
            int cmdRet = CmdParser.ParseFtpParam(cmdContent, cmdLen, FtpParam);
            cbinterface.CB_FtpGet(did, gwChannel, cmdRet, FtpParam);
        }
    }

}
