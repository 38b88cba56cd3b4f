/*
 * Defines the integer codes and enums used for device commands: log filter and search selectors,
 * reply codes, command words, configuration item types and alarm types, plus enums whose positions
 * give PTZ, camera, SD-card and reply values. The class has no methods and no state beyond these
 * members. Every field except CMD_DEV_BROADCAST is a static final int, so callers refer to the
 * values by name. Two pairs of command names share a value, so a few codes cannot be told apart by
 * number alone.
 */
package ilnk.lib.define;

/**
 * 命令字定义类
 */

public class CmdDefine {

    /**
     * In each of the three XQLOG_*TYPE groups, 0 means no filter (every entry) and OTHER is the
     * highest value: 3 for the log type and 6 for the alarm and system subtypes. A value above
     * OTHER has no name in this class.
     */
    public static final int XQLOG_TYPE_ALL = 0; //全部
    public static final int XQLOG_TYPE_SYSTEM = 1;//仅系统日志,不要报警日志
    public static final int XQLOG_TYPE_ALARM = 2;//仅报警日志,不要系统日志
    public static final int XQLOG_TYPE_OTHER = 3;

    /**
     * These alarm subtype numbers do not match the XQALARM_TYPE_* values at the end of the class.
     * Serial is 5 here but 4 there, and 0 here means all alarms while 0 there is the system type,
     * so a value from one set does not carry over to the other without mapping.
     */
    public static final int XQLOG_ALARMTYPE_ALL = 0;    //所有的报警
    public static final int XQLOG_ALARMTYPE_MOVEDETECT = 1;//移动侦测报警
    public static final int XQLOG_ALARMTYPE_GPIO = 2;//电平变动报警
    public static final int XQLOG_ALARMTYPE_ADC = 3;//ADC报警
    public static final int XQLOG_ALARMTYPE_WIFI = 4; //WIFI报警
    public static final int XQLOG_ALARMTYPE_SERIAL = 5; //串口报警
    public static final int XQLOG_ALARMTYPE_OTHER = 6;

    public static final int XQLOG_SYSTYPE_ALL = 0;//所有的系统事件
    public static final int XQLOG_SYSTYPE_STARTUP = 1;//开机成功
    public static final int XQLOG_SYSTYPE_SHUTDOWN = 2;//关机
    public static final int XQLOG_SYSTYPE_AVRECORD = 3;//录像开始／结束
    public static final int XQLOG_SYSTYPE_WIFICONNECT = 4;//WIFI连接成功
    public static final int XQLOG_SYSTYPE_TIMER = 5;//时间变更（手动、WNTP自动）
    public static final int XQLOG_SYSTYPE_OTHER = 6;

    //日志搜索方式
    public static final int XQLOG_SEARCHTYPE_HEAD = 0;//搜索头3k
    /**
     * HEAD and REAR read a fixed window at the start or end of the log, sized by XQLOG_MAX_NMB
     * below. TYPE and TIME select entries by category or time rather than by position.
     */
    public static final int XQLOG_SEARCHTYPE_REAR = 1;//搜索尾3k
    public static final int XQLOG_SEARCHTYPE_TYPE = 2;//按照日志类别
    public static final int XQLOG_SEARCHTYPE_TIME = 3;//按照日志时间

    /**
     * 3072 is 3 × 1024, the same size as the 3k window named in the HEAD and REAR search modes
     * above.
     */
    public static final int XQLOG_MAX_NMB = 3072;



    //命令应答码
    public static final int CMD_ACK_OK=0;
    public static final int CMD_ACK_UNAUTH = 1;	   	    //用户未认证
    public static final int CMD_ACK_NO_PRIVILEGE = 2;   //用户无权执行此操作
    public static final int CMD_ACK_INVALID_PARAM = 3;		//无效参数
    public static final int CMD_ACK_CMDEXCUTE_FAILED = 4;	// 命令执行失败
    public static final int CMD_ACK_NONE_RESULT = 5;		// 命令执行无应答
    /**
     * ILLIGAL jumps to 1000 while UNKNOWN takes 6, so the int reply codes are not contiguous.
     * CmdAckEnum below lists ILLIGAL before UNKNOWN, so its ordinals match these ints only from OK
     * (0) to NONE_RESULT (5).
     */
    public static final int CMD_ACK_ILLIGAL = 1000;
    public static final int CMD_ACK_UNKNOWN = 6;		    //未知原因

    public static final int PARAM_VALUE_CAMERA_MODE_50 = 0;	//CMOS 50HZ 模式
    public static final int PARAM_VALUE_CAMERA_MODE_60 = 1;	//CMOS 60HZ 模式
    public static final int PARAM_VALUE_CAMERA_MODE_OUTSIDE = 2;//CMOS 户外模式

        /* 设备配置操作码 */
    public static final int CMD_PARAM_GET = 	0x5002;//PC获取设备配置信息
    /**
     * Set and get pairs have no fixed offset: camera parameters use 0x5012 and 0x5003, push
     * parameters 0x1200 and 0x1201. The motion alarm get (0x5061) is one below its set (0x5062).
     * Look each partner up rather than computing it.
     */
    public static final int CMD_CAMPARAM_SET =   0x5012; //PC发送摄像头配置信息给设备
    public static final int CMD_CAMPARAM_GET =   0x5003; //PC获取摄像头配置信息
    public static final int CMD_SNAPSHOT_GET  =  0x5015;						 //PC获取摄像头实时快照
    public static final int CMD_LOG_GET       =  0x5004;                      //PC获取日志信息
    public static final int CMD_LOG_SET       =  0x500D;                      //PC设置日志查询条件
    public static final int CMD_MISC_GET      =  0x5005;//PC环境信息
    public static final int CMD_PUSHPARAM_SET  = 0x1200;                      //ST设置推送参数
    public static final int CMD_PUSHPARAM_GET  = 0x1201;                      //ST获取推送参数
    public static final int CMD_PUSHPARAM_DEL  = 0x1203;                      //ST删除推送参数
    public static final int CMD_PUSHPARAM_CLEAN  = 0x1204;                      //ST清除推送参数
    /**
     * 0x1101 is also the value of CMD_INTERFACE_SADCSETTING_SET, so a received 0x1101 matches both
     * names, and a switch over int codes can hold only one of them as a case label. The get codes
     * differ: 0x1102 here, 0x1100 for the interface one.
     */
    public static final int CMD_ALARM_ADC_SET = 0x1101;						//ST设置ADC报警参数
    public static final int CMD_ALARM_ADC_GET = 0x1102;						//ST获取ADC报警参数
    public static final int CMD_ALARM_IO_INPUT_SET = 0x1112;				//ST设置IO报警输入
    public static final int CMD_ALARM_IO_INPUT_GET = 0x1113;				//ST获取IO报警输入
    public static final int CMD_EMAIL_SET = 	0x5100;                     //ST设置邮件信息
    public static final int CMD_EMAIL_GET = 	0x5101;                     //ST获取邮件信息
    public static final int CMD_FTP_SET =     0x5102;                         //ST 设置FTP配置参数
    public static final int CMD_FTP_GET =    0x5103;				 //ST 获取FTP配置参数
    public static final int CMD_SESSION_CHECK		      =	     0x55fe;           //会话检查
    /**
     * Same value as CMD_SESSION_CHECK (0x55fe), so the local and plain session checks share one
     * command word, and only one of the two names may label a case in a switch.
     */
    public static final int CMD_LOCAL_SESSION_CHECK	      =	     0x55fe;           //本地会话检查
    public static final int CMD_AUDIO_PARAM_SET        =      0x3004;			//音频参数设置
    public static final int CMD_AUDIO_PARAM_GET        =      0x3005;			//音频参数获取
    /**
     * Seek and speed (0x3014, 0x3015) continue the playback range directly after start and stop
     * playback (0x3012, 0x3013), and audio parameters (0x3004, 0x3005) follow the four voice box
     * codes 0x3000 to 0x3003.
     */
    public static final int CMD_DEV_RECORD_PLAYBACK_SEEK = 0x3014;             //历史录像回放的拖动
    public static final int CMD_DEV_RECORD_PLAYBACK_SPEED = 0x3015;           //历史录像回放的快放慢放
    public static final int CMD_ALARM_MOTION_SET           = 0x5062;            //设置移动侦测报警参数
    public static final int CMD_ALARM_MOTION_GET           = 0x5061;            //获取移动侦测报警参数
    public static final int CMD_ALARM_ACTION_SET           = 0x5050;            //设置告警联动动作
    public static final int CMD_ALARM_ACTION_GET           = 0x5051;            //获取告警联动动作
    public static final int CMD_PTZ_SET                    = 0x5049;           //云台控制
    public static final int CMD_LOCAL_AVREC_START          = 0x5500;           //启动本地录像
    public static final int CMD_LOCAL_AVREC_STOP      =      0x5501;          //停止本地录像
    public static final int CMD_PASSTHROUGH_STRING_PUT	  = 0x55FF;		   //透传命令字号
    public static final int CMD_AUDIO_PLAY         = 0x3000;					//语音盒播放语音
    public static final int CMD_AUDIO_STOP         = 0x3001;					//语音盒停止播放语音
    public static final int CMD_AUDIO_STARTTALK    = 0x3002;					//语音盒开始通话
    public static final int CMD_AUDIO_STOPTALK     = 0x3003;					//语音盒停止通话
    public static final int CMD_VIDEO_STARTPLAYBACK = 0x3012;					//回放历史视频
    public static final int CMD_VIDEO_STOPPLAYBACK = 0x3013;					// 关闭历史视频回放
    public static final int CMD_VIDEO_STOP         = 0x3011;					//停止播放视频
    public static final int CMD_VIDEO_PLAY         = 0x3010;					//播放视频
    public static final int CMD_SYSTEM_USER_CHK     =0x1020;				//用户校验
    public static final int CMD_SYSTEM_USER_SET     =0x1021;				//设置用户信息
    public static final int CMD_SYSTEM_USER_GET     =0x1022;				//获取用户信息
    /**
     * SD codes fill 0x2000 (format) to 0x2008 without gaps, with the list, schedule and policy
     * codes interleaved. Picture capture and picture list sit apart at 0x2101 and 0x2100.
     */
    public static final int CMD_SD_RECORDFILE_GET           =  0x2005;   //获取录像文件列表
    public static final int CMD_SD_INFO_GET   =    0x2004;						//查询sd卡信息
    public static final int CMD_SD_PIC_CAPTURE =    0x2101;					//sd卡抓拍
    public static final int CMD_SD_PICFILE_GET =   0x2100;					//获取抓拍图片
    public static final int CMD_SD_RECPOLICY_SET=   0x2001;				//录像策略
    public static final int CMD_SD_RECPOLICY_GET=   0x2002;				//获取录像策略
    public static final int CMD_SD_RECORDING_NOW=   0x2003;				//当前录像
    public static final int CMD_SD_RECORDSCH_GET= 0x2006;
    public static final int CMD_SD_RECORDSCH_SET= 0x2007;
    /**
     * With the system codes below, 0x1000 to 0x1008 have no gaps: default import, export and
     * recovery at 0x1000 to 0x1002, item recovery 0x1003, current export and import 0x1004 and
     * 0x1005, create 0x1006, firmware 0x1007 and status 0x1008. Shutdown, reboot and info follow
     * at 0x1010 to 0x1012.
     */
    public static final int CMD_SYSTEM_CURRENTSETTING_EXPORT =0x1004;	//导出当前设置
    public static final int CMD_SYSTEM_CURRENTSETTING_IMPORT = 0x1005;
    public static final int CMD_SD_FORMAT = 0x2000;                        //格式化SD卡
    public static final int CMD_SD_RETRIVEL               =    0x2008;
    public static final int CMD_SYSTEM_DATETIME_SET      =0x1040;
    public static final int CMD_SYSTEM_DATETIME_GET       = 0x1041;
    public static final int CMD_SYSTEM_STATUS_GET         = 0x1008;		//设备状态查询
    public static final int CMD_SYSTEM_INF_GET			   =0x1012;		//系统基本信息查询
    public static final int CMD_SYSTEM_SHUTDOWN            =   0x1010;
    public static final int CMD_SYSTEM_REBOOT              =   0x1011;
    public static final int CMD_SYSTEM_FIRMWARE_UPGRAD     =  0x1007;
    public static final int CMD_SYSTEM_P2PPARAM_SET	   =   0x1030;       //p2p参数设置
    public static final int CMD_SYSTEM_OPRPOLICY_SET         =      0x1031; //操作策略保存
    public static final int CMD_SYSTEM_OPRPOLICY_GET         =      0x1032;					//操作策略获取
    public static final int CMD_SYSTEM_DEFAULTSETTING_CREATE       =      0x1006;
    public static final int CMD_SYSTEM_ITEMDEFAULTSETTING_RECOVERY  =       0x1003;		//单项参数默认值恢复
    public static final int CMD_SYSTEM_DEFAULTSETTING_IMPORT        =   0x1000;      //导入默认参数
    public static final int CMD_SYSTEM_DEFAULTSETTING_EXPORT        =   0x1001;      //导出所有默认参数
    public static final int CMD_SYSTEM_DEFAULTSETTING_RECOVERY  =      0x1002;  //恢复出厂参数

    public static final int CMD_NET_WIFISETTING_SET    =     0x1130;        //无线模组WIFI参数设置
    public static final int CMD_NET_WIFISETTING_GET    =    0x1131;        //无线模组WIFI参数查询
    public static final int CMD_NET_WIFI_SCAN    =     0x1132;        //无线模组WIFI热点扫描
    public static final int CMD_NET_WIREDSETTING_SET   =     0x1133;    //有线网络设置
    public static final int CMD_NET_WIREDSETTING_GET   =      0x1134;    //有线网络查询
    /**
     * GPIO codes take 0x1110, 0x1111 and 0x1114, while 0x1112 and 0x1113 are the IO alarm input
     * set and get declared earlier, so the 0x111x block is shared between two groups.
     */
    public static final int CMD_INTERFACE_GPIOALL_GET     = 0x1114; //无线模组端获取所有IO状态
    public static final int CMD_INTERFACE_GPIO_SET      = 0x1110; //无线模组端设置IO状态
    public static final int CMD_INTERFACE_GPIO_GET      = 0x1111; //无线模组端获取IO状态
    public static final int CMD_INTERFACE_SERIALSETTING_SET    = 0x1120; //无线模组串口参数设置
    public static final int CMD_INTERFACE_SERIALSETTING_GET    = 0x1121; //无线模组串口参数获取
    public static final int CMD_INTERFACE_SERIALDATA_SET    =     0x1122;   //无线模组串口数据上报
    public static final int CMD_INTERFACE_SERIALDATA_GET       =   0x1123;   //无线模组串口数据请求
    public static final int CMD_INTERFACE_SADCSETTING_SET      =   0x1101; //无线模组端设置ADC参数
    public static final int CMD_INTERFACE_SADC_GET             =  0x1100; //无线模组端获取ADC状态
    public static final int CMD_NOTIFICATION    =     0x6040;         //服务端通知

    /**
     * Gateway codes count in hex from 0x0100; device list and search use 0x0100 to 0x0103, and
     * stream and schedule codes start at 0x0110.
     */
    public static final int CMD_GW_DEVLST_CLEAN = 0x0100;			//清除设备列表
    public static final int CMD_GW_DEVLST_GET = 0x0101;			//获取设备列表
    public static final int CMD_GW_DEVLST_SET = 0x0102;			//设置设备列表
    public static final int CMD_GW_DEV_SEARCH = 0x0103;			//搜索设备列表
    public static final int CMD_GW_DEV_ALLSTREAM_GET = 0x0110;		//获取全部的实时视频流
    public static final int CMD_GW_DEV_ALLSTREAM_CANCEL = 0x0111;	//取消全部的实时视频流
    public static final int CMD_GW_DEV_STREAM_REC_START = 0x0112;         //录制实时视频
    public static final int CMD_GW_DEV_STREAM_REC_STOP = 0x0113;         //停止录制实时视频
    public static final int CMD_GW_DEV_RECSCHEDULE_ASSOCIATE = 0x0114;    //录像策略与设备关联
    public static final int CMD_GW_DEV_RECSCHEDULE_DISASSOCIATE = 0x0115;    //删除录像策略与设备关联
    public static final int CMD_GW_RECSCHEDULE_ADD = 0x0116;    //增加录像策略
    public static final int CMD_GW_RECSCHEDULE_DEL= 0x0117;    //删除录像策略
    public static final int CMD_GW_RECSCHEDULE_CHG = 0x0118;    //修改录像策略
    public static final int CMD_GW_RECSCHEDULELST_GET = 0x0119;    //获取录像策略列表
    /**
     * The schedule group runs 0x0114 to 0x0119 (276 to 281). This code is 0x0120 (288), not the
     * next hex value 0x011A, so 0x011A to 0x011F stay unassigned here.
     */
    public static final int CMD_GW_RECSCHEDULELST_CLEAN = 0x0120;


    /**
     * Unlike every other code it is not final, so it is not a compile-time constant. It cannot be
     * a switch case label, and its value is read when the field is accessed.
     */
    public static int CMD_DEV_BROADCAST			 = 0x0FFF;

    /**
     * Configuration item types run from 0x00 to 0x11, that is 0 to 17, giving 18 values with no
     * gaps.
     */
    public static final int CONFITEMTYPE_TZ = 0x00000000;//时区
    public static final int CONFITEMTYPE_IO = 0x00000001;//IO
    public static final int CONFITEMTYPE_IMG= 0x00000002;//图像
    public static final int CONFITEMTYPE_CMOS = 0x00000003;//摄像头
    public static final int CONFITEMTYPE_AUDIO = 0x00000004;
    public static final int CONFITEMTYPE_VIDEO = 0x00000005;
    public static final int CONFITEMTYPE_USER = 0x00000006;//用户
    public static final int CONFITEMTYPE_ALARM= 0x00000007;//报警
    public static final int CONFITEMTYPE_UPGRADE= 0x00000008;//升级
    public static final int CONFITEMTYPE_RECPOLICY= 0x00000009;//录像策略
    /**
     * 0x000000A has one hex digit fewer than its neighbours but is still 10, since leading zeros
     * do not change a Java int literal; the same holds through 0x000000F (15).
     */
    public static final int CONFITEMTYPE_PUSH= 0x000000A;//推送
    public static final int CONFITEMTYPE_P2P= 0x000000B;//P2P
    public static final int CONFITEMTYPE_DETECT= 0x000000C;//侦测
    public static final int CONFITEMTYPE_OSD= 0x000000D;//OSD
    public static final int CONFITEMTYPE_WIFI= 0x000000E;//wifi
    public static final int CONFITEMTYPE_OPR= 0x000000F;//操作策略
    public static final int CONFITEMTYPE_GPIO= 0x00000010;// gpio
    public static final int CONFITEMTYPE_SERIAL= 0x00000011;// 透传串口数据

    /**
     * File transfer codes run 0x4001 to 0x4005; 0x4000 is not assigned here.
     */
    public static final int CMD_FILETRANSFER_LOCALPATH = 0x4001;
    public static final int CMD_FILETRANSFER_GET = 0x4002;
    public static final int CMD_FILETRANSFER_PUT = 0x4003;
    public static final int CMD_FILETRANSFER_SET = 0x4004;
    public static final int CMD_FILETRANSFER_FILELIST_GET = 0x4005;

    /**
     * Constants have no explicit values, so each ordinal() is its position: UP 0, UP_STOP 1,
     * through RIGHT_STOP 7, CENTER 8, the patrol pairs 9 to 12 and ORIGINAL 13. Inserting or
     * moving a constant shifts the ordinal of every later one.
     */
    public enum  PtzDirection
    {
        PARAM_VALUE_DECODER_PTZ_UP,              /*命令值 : 云台镜头向上*/
        PARAM_VALUE_DECODER_PTZ_UP_STOP,              /*命令值 : 云台镜头向上停止*/
        PARAM_VALUE_DECODER_PTZ_DOWN,            /*命令值 : 云台镜头向下*/
        PARAM_VALUE_DECODER_PTZ_DOWN_STOP,            /*命令值 : 云台镜头向下停止*/
        PARAM_VALUE_DECODER_PTZ_LEFT,            /*命令值 : 云台镜头向左*/
        PARAM_VALUE_DECODER_PTZ_LEFT_STOP,            /*命令值 : 云台镜头向左停止*/
        PARAM_VALUE_DECODER_PTZ_RIGHT,           /*命令值 : 云台镜头向右*/
        PARAM_VALUE_DECODER_PTZ_RIGHT_STOP,           /*命令值 : 云台镜头向右停止*/
        PARAM_VALUE_DECODER_PTZ_CENTER,                /*命令值 : 云台镜头居中*/
        PARAM_VALUE_DECODER_PTZ_UP_DOWN,         /*命令值 : 云台镜头上下巡视*/
        PARAM_VALUE_DECODER_PTZ_UP_DOWN_STOP,     /*命令值 : 云台镜头停止上下巡视*/
        PARAM_VALUE_DECODER_PTZ_LEFT_RIGHT,      /*命令值 : 云台镜头左右巡视*/
        PARAM_VALUE_DECODER_PTZ_LEFT_RIGHT_STOP,  /*命令值 : 云台停止镜头左右巡视*/
        PARAM_VALUE_DECODER_PTZ_ORIGINAL,         /*命令值 : 镜头原心*/

        /**
         * Presets follow ORIGINAL, so preset n has ordinal 14 + n. For example PRESET0 is 14,
         * PRESETA (n = 10) is 24 and PRESETF (n = 15) is 29.
         */
        PARAM_VALUE_DECODER_PTZ_PRESET0,          /*命令值 : 调用预置点0*/
        PARAM_VALUE_DECODER_PTZ_PRESET1,          /*命令值 : 调用预置点1*/
        PARAM_VALUE_DECODER_PTZ_PRESET2,          /*命令值 : 调用预置点2*/
        PARAM_VALUE_DECODER_PTZ_PRESET3,          /*命令值 : 调用预置点3*/
        PARAM_VALUE_DECODER_PTZ_PRESET4,          /*命令值 : 调用预置点4*/
        PARAM_VALUE_DECODER_PTZ_PRESET5,          /*命令值 : 调用预置点5*/
        PARAM_VALUE_DECODER_PTZ_PRESET6,          /*命令值 : 调用预置点6*/
        PARAM_VALUE_DECODER_PTZ_PRESET7,          /*命令值 : 调用预置点7*/
        PARAM_VALUE_DECODER_PTZ_PRESET8,          /*命令值 : 调用预置点8*/
        PARAM_VALUE_DECODER_PTZ_PRESET9,          /*命令值 : 调用预置点9*/
        PARAM_VALUE_DECODER_PTZ_PRESETA,          /*命令值 : 调用预置点A*/
        PARAM_VALUE_DECODER_PTZ_PRESETB,          /*命令值 : 调用预置点B*/
        PARAM_VALUE_DECODER_PTZ_PRESETC,          /*命令值 : 调用预置点C*/
        PARAM_VALUE_DECODER_PTZ_PRESETD,          /*命令值 : 调用预置点D*/
        PARAM_VALUE_DECODER_PTZ_PRESETE,          /*命令值 : 调用预置点E*/
        PARAM_VALUE_DECODER_PTZ_PRESETF          /*命令值 : 调用预置点F*/
    }

    /**
     * Ordinals are TO 0, PREFAB_SET 1 and PREFAB_GET 2.
     */
    public enum PtzCtrl
    {
        PARAM_TYPE_DECODER_PTZ_TO,                /*命令 : 云台镜头定位*/
        PARAM_TYPE_DECODER_PTZ_PREFAB_SET,              /*命令 : 云台镜头设置预制位*/
        PARAM_TYPE_DECODER_PTZ_PREFAB_GET
    }

    public enum CamIrcut
    {
        PARAM_VALUE_CAMERA_IRCUT_CLOSE,//主动IRCUT 到CLOSE模式
        PARAM_VALUE_CAMERA_IRCUT_OPEN,//主动IRCUT 到OPEN模式
        PARAM_VALUE_CAMERA_IRCUT_AUTO//自动模式
    }

    /**
     * Ordinals are DEFAULT 0, V 1, H 2 and VH 3. VH's ordinal equals V's and H's ordinals ORed (1
     * | 2 = 3).
     */
    public enum CamRotate
    {
        PARAM_VALUE_CAMERA_ROTATE_DEFAULT,//默认
        PARAM_VALUE_CAMERA_ROTATE_V,//垂直转
        PARAM_VALUE_CAMERA_ROTATE_H,//水平转
        PARAM_VALUE_CAMERA_ROTATE_VH//垂直与水平转都转
    }
    /**
     * The fifteen constants have ordinals 0 to 14. For example UNEXIST is 0, OK is 4, RECORDING is
     * 7 and OPR_COLLISION is 14; reordering them changes these numbers.
     */
    public enum SdcardStatus
    {
        SD_STATUS_UNEXIST,                       	//无卡
        SD_STATUS_UNFORMAT,                          //未格式化
        SD_STATUS_BADFORMAt,                         //格式错误
        SD_STATUS_DIRTY,	//毁损的SD卡
        SD_STATUS_OK,	 //SD卡正常
        SD_STATUS_INITIALIZE_FAILED,                     //初始化失败
        SD_STATUS_NOT_INITIALIZED,//未初始化
        SD_STATUS_RECORDING,                         //正在录像
        SD_STATUS_RECSTOP,                          //未录像
        SD_STATUS_RECFAILED,                          //录像失败
        SD_STATUS_RW_FAILED,	    //读写失败
        SD_STATUS_TIME_PROBLEM,      //当前时间无法录像
        SD_STATUS_SPACE_INSUFFIENT,//空间不足
        SD_STATUS_OPR_NORESULT, //查询不到指定的记录
        SD_STATUS_OPR_COLLISION	 //正在查询中
    }
    /**
     * The names repeat the CMD_ACK_* int fields. Inside CmdDefine a bare CMD_ACK_OK means the int,
     * so the enum constant needs the CmdAckEnum prefix, except as a case label in a switch over a
     * CmdAckEnum value. Here ILLIGAL has ordinal 6 and UNKNOWN 7.
     */
    public enum CmdAckEnum
    {
        CMD_ACK_OK,
        CMD_ACK_UNAUTH,   	    //用户未认证
        CMD_ACK_NO_PRIVILEGE,   //用户无权执行此操作
        CMD_ACK_INVALID_PARAM,  //无效参数
        CMD_ACK_CMDEXCUTE_FAILED,// 命令执行失败
        CMD_ACK_NONE_RESULT,		// 命令执行无应答
        CMD_ACK_ILLIGAL,			// 非法请求
        CMD_ACK_UNKNOWN		   //未知原因
    }

    /**
     * Alarm types run 0 to 9 with no "all" value. 0 is the system type, and 6 to 8 report SD
     * recording, retrieval and format progress.
     */
    public static final int XQALARM_TYPE_SYSTEM=0;
    public static final int XQALARM_TYPE_MOVEDETECT=1;
    public static final int XQALARM_TYPE_GPIO=2;
    public static final int XQALARM_TYPE_ADC=3;
    public static final int XQALARM_TYPE_SERIAL=4;
    public static final int XQALARM_TYPE_SD=5;
    public static final int XQALARM_TYPE_SD_REC_PROGRESS=6;
    public static final int XQALARM_TYPE_SD_RETRIEVAL_PROGRESS=7;
    public static final int XQALARM_TYPE_SD_FORMAT_PROGRESS=8;
    public static final int XQALARM_TYPE_OTHER=9;

}
