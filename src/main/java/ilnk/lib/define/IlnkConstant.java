/*
 * Gathers the library's shared numeric and string codes in one place: connection status and mode
 * values, message and notification types, node types, camera, PTZ, audio, GPIO, SD card and
 * built-in action codes, and default connection parameters. Groups reuse the same small integers,
 * so 0 means PPPP_STATUS_DISCONNECTED, P2P_NODE_TYPE_UNKNOW, GPIO_LEVEL_LOW and more. A value has
 * meaning only together with the group it was read for. The class holds no state and no logic.
 */
package ilnk.lib.define;

/**
 * Every field is public static final and is a primitive or String set from a constant, so javac
 * inlines the values into callers. Changing one means recompiling every class that uses it.
 */
public class IlnkConstant {

    /******************************************************************************
     * Common Macro
     ******************************************************************************/
    //properties protocol
    public static final String SERVICE_STATUS = "service_status";
    /**
     * The literal reads service_network and does not match the constant's name, so code that
     * compares against this key must use the constant rather than a spelled-out guess.
     */
    public static final String SERVICE_STATUS_NETWORK = "service_network";
    public static final String GwChannelName = "GwChannel";

    /**
     * ilnkSee has no path separator, so it is a single name segment, not a full path.
     */
    public static final String SDCARD_PATH = "ilnkSee";

    /**
     * -1 sits outside the 0 and 1 used by P2P and relay, so an unset mode never collides with a
     * real one.
     */
    public static final int SESSION_MODE_UNKNOWN = -1;
    public static final int SESSION_MODE_P2P = 0;
    public static final int SESSION_MODE_RELAY = 1;

    /****************************PPPP status***************************************/
    public static final int PPPP_STATUS_DISCONNECTED = 0;
    /**
     * The status codes cover each integer from 0 to 15 exactly once, but they are not declared in
     * numeric order. A switch that must handle all of them needs sixteen cases.
     */
    public static final int PPPP_STATUS_CONNECTING = 1;
    public static final int PPPP_STATUS_CONNECTED = 2;
    /**
     * Declared right after CONNECTED yet valued 14, between NOT_INITIALIZED (13) and
     * USER_INAUTHENTICATED (15).
     */
    public static final int PPPP_STATUS_DISCONNECTING = 14;
    public static final int PPPP_STATUS_INVALID_ID = 3;
    public static final int PPPP_STATUS_TIMEOUT = 7;
    public static final int PPPP_STATUS_DEVSIDE_SESSION_EXCEED = 6;
    public static final int PPPP_STATUS_SESSION_EXCEED = 5;
    public static final int PPPP_STATUS_NOT_ONLINE = 4;    //Device not on line
    public static final int PPPP_STATUS_OUT_OF_DATE = 8 ;
    public static final int PPPP_STATUS_USER_CHECKING = 9;
    public static final int PPPP_STATUS_USER_AUTHED_SUCCESS = 10;
    public static final int PPPP_STATUS_USER_AUTH_FAILED = 11;
    public static final int PPPP_STATUS_UNKNOWN = 12;
    public static final int PPPP_STATUS_NOT_INITIALIZED = 13;
    public static final int PPPP_STATUS_USER_INAUTHENTICATED = 15;


    /****************************PPPP message type**********************************/
    public static final int PPPP_MSG_TYPE_PPPP_STATUS = 0;
    /**
     * Message types run from 0 to 2, with -1 reserved for a message that matches none of them.
     */
    public static final int PPPP_MSG_TYPE_PPPP_MODE = 1;
    public static final int PPPP_MSG_TYPE_STREAM = 2;
    public static final int PPPP_MSG_TYPE_INVALID_MSG = -1;


    /****************************message notification**********************************/
    public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
    public static final int MSG_NOTIFY_TYPE_PPPP_MODE = 1;
    public static final int MSG_NOTIFY_TYPE_STREAM_TYPE = 2;

    /**
     * The extended notification set repeats the three basic values 0 to 2 and adds 3 for session
     * information, so 3 is valid only where the extended set applies.
     */
    public static final int EXT_MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
    public static final int EXT_MSG_NOTIFY_TYPE_PPPP_MODE = 1;
    public static final int EXT_MSG_NOTIFY_TYPE_STREAM_TYPE = 2;
    public static final int EXT_MSG_NOTIFY_TYPE_SESSIONINF = 3;

    /******************************************************************************
     * Parameter Macro
     ******************************************************************************/
    //p2p type
    public static final int P2P_NODE_TYPE_UNKNOW = 0;
    /**
     * Node types run from 0 to 4, with 0 meaning the type is not known.
     */
    public static final int P2P_NODE_TYPE_GW = 1;
    public static final int P2P_NODE_TYPE_IPC = 2;
    public static final int P2P_NODE_TYPE_BELL = 3;
    public static final int P2P_NODE_TYPE_APP = 4;

    //param type
    public static final int PARAM_TYPE_CAMERA_DEFAULT       = 0x0000;
    /**
     * Camera parameter types run from 0x0000 to 0x000C, that is 0 to 12, with no gap across the
     * blank line after FRAMERATE.
     */
    public static final int PARAM_TYPE_CAMERA_ROVELUTION    = 0x0001;
    public static final int PARAM_TYPE_CAMERA_BRIGHTNESS    = 0x0002;
    public static final int PARAM_TYPE_CAMERA_CONTRAST      = 0x0003;
    public static final int PARAM_TYPE_CAMERA_SATURATION    = 0x0004;
    public static final int PARAM_TYPE_CAMERA_SHARPNESS     = 0x0005;
    public static final int PARAM_TYPE_CAMERA_FRAMERATE     = 0x0006;

    public static final int PARAM_TYPE_CAMERA_BITSRATE      = 0x0007;
    public static final int PARAM_TYPE_CAMERA_ROTATE        = 0x0008;
    public static final int PARAM_TYPE_CAMERA_IRCUT         = 0x0009;
    public static final int PARAM_TYPE_CAMERA_OSD           = 0x000A;
    public static final int PARAM_TYPE_CAMERA_MOVEDETECT    = 0x000B;
    public static final int PARAM_TYPE_CAMERA_MODE          = 0x000C;


    //param value
    public static final int PARAM_VALUE_CAMERA_ROVELUTION_VGA   = 0x0000;
    /**
     * Resolution values skip 0x0002: VGA is 0, QVGA is 1 and HD is 3, so a received 2 matches none
     * of these constants.
     */
    public static final int PARAM_VALUE_CAMERA_ROVELUTION_QVGA  = 0x0001;
    public static final int PARAM_VALUE_CAMERA_ROVELUTION_HD    = 0x0003;
    //ptz
    public static final int PARAM_TYPE_PTZ_DIRECTION = 0x0000;
    /**
     * PTZ parameter types reuse 0 and 1, the same numbers as the camera default and resolution
     * types, so which set applies depends on the command that carries the value.
     */
    public static final int PARAM_TYPE_PTZ_PREFAB = 0x0001;

    /**
     * Directions run from 0x0000 to 0x000c, that is 0 to 12, ending with CENTER (10), ORIGINAL
     * (11) and STOP (12).
     */
    public static final int PTZ_PARAM_VALUE_DIRECTION_UP = 0x0000;
    public static final int PTZ_PARAM_VALUE_DIRECTION_DOWN = 0x0001;
    public static final int PTZ_PARAM_VALUE_DIRECTION_LEFT = 0x0002;
    public static final int PTZ_PARAM_VALUE_DIRECTION_RIGHT = 0x0003;
    public static final int PTZ_PARAM_VALUE_DIRECTION_UP_DOWN = 0x0004;
    public static final int PTZ_PARAM_VALUE_DIRECTION_LEFT_RIGHT = 0x0005;
    public static final int PTZ_PARAM_VALUE_DIRECTION_LEFT_UP = 0x0006;
    public static final int PTZ_PARAM_VALUE_DIRECTION_LEFT_DOWN = 0x0007;
    public static final int PTZ_PARAM_VALUE_DIRECTION_RIGHT_UP = 0x0008;
    public static final int PTZ_PARAM_VALUE_DIRECTION_RIGHT_DOWN = 0x0009;
    public static final int PTZ_PARAM_VALUE_DIRECTION_CENTER = 0x000a;
    public static final int PTZ_PARAM_VALUE_DIRECTION_ORIGINAL = 0x000b;
    public static final int PTZ_PARAM_VALUE_DIRECTION_STOP = 0x000c;

    //p2p parameter
    public static final String P2P_PARAM_DEFAULT_SERVER="SVTDEHAYLOSQTBHYPAARPCPFLKLQSTPNPDTAEIHUPLASEEPIPKAOSUPESXLXPHLUSQLVLSPALNLTLRLKLOLMLP-$$";
    public static final String P2P_PARAM_DEFAULT_DEVICE_NAME="Node161205";
    public static final String P2P_PARAM_DEFAULT_DEVICE_ID="XXX-000000-XXXXX";
    /**
     * IlnkGlobalVar.user and pwd start from the same admin text but as separate literals, so
     * editing these defaults does not change them.
     */
    public static final String P2P_PARAM_DEFAULT_USR="admin";
    public static final String P2P_PARAM_DEFAULT_PWD="admin";
    public static final String P2P_PARAM_FILE_SAVE_PATH="recvfile";
    /**
     * With 64 sessions of 4 channels each, these defaults describe 64 × 4 = 256 session channels
     * in all.
     */
    public static final int P2P_PARAM_DEFAULT_SESSION_NMB  = 64;
    public static final int P2P_PARAM_DEFAULT_SESSION_CHANNEL_NMB = 4;
    public static final int P2P_PARAM_DEFAULT_SESSION_CHANNEL_BUFFER_SIZE = 128;

    //gpio type
    public static final int GPIO_DIRECTION_IN = 0;
    /**
     * Direction and level both use 0 and 1, so a GPIO value reads correctly only when it is known
     * which of the two it came from.
     */
    public static final int GPIO_DIRECTION_OUT = 1;
    public static final int GPIO_LEVEL_LOW = 0;
    public static final int GPIO_LEVEL_HIGH = 1;
    public static final int GPIO_MAX_NMB = 16;

    //sd status
    public static final int SD_STATUS_UNEXIST           = 0;
    /**
     * SD states run from 0 to 16 without gaps and mix card conditions (unexist, unformat, OK) with
     * recording and operation outcomes (recording, rec failed, formatting).
     */
    public static final int SD_STATUS_UNFORMAT          = 1;
    public static final int SD_STATUS_BADFORMAt         = 2;
    public static final int SD_STATUS_DIRTY             = 3;
    public static final int SD_STATUS_OK                = 4;
    public static final int SD_STATUS_INITIALIZE_FAILED = 5;
    public static final int SD_STATUS_NOT_INITIALIZED   = 6;
    public static final int SD_STATUS_RECORDING         = 7;
    public static final int SD_STATUS_RECSTOP           = 8;
    public static final int SD_STATUS_RECFAILED         = 9;
    public static final int SD_STATUS_RW_FAILED         = 10;
    public static final int SD_STATUS_TIME_PROBLEM      = 11;
    public static final int SD_STATUS_SPACE_INSUFFIENT  = 12;
    public static final int SD_STATUS_OPR_NORESULT      = 13;
    public static final int SD_STATUS_OPR_COLLISION     = 14;
    public static final int SD_STATUS_FORMATTING        = 15;
    public static final int SD_STATUS_RETRIALLING       = 16;

    //system operation type
    public static final int BUILDIN_ACTION_NONE         = 0;
    /**
     * Built-in actions run from 0 to 13, with 0 meaning no action.
     */
    public static final int BUILDIN_ACTION_DEFAULT_RECOVERY   = 1;
    public static final int BUILDIN_ACTION_DEFAULT_CREATE     = 2;
    public static final int BUILDIN_ACTION_WIFI_RECOVERY = 3;
    public static final int BUILDIN_ACTION_WIFI_ONOFF   = 4;
    public static final int BUILDIN_ACTION_ISP_ONOFF    = 5;
    public static final int BUILDIN_ACTION_REC          = 6;
    public static final int BUILDIN_ACTION_LIGHT        = 7;
    public static final int BUILDIN_ACTION_MSGP2P 		= 8;
    public static final int BUILDIN_ACTION_MSGPUSH			= 9;
    public static final int BUILDIN_ACTION_EMAIL        = 10;
    public static final int BUILDIN_ACTION_FTP      	= 11;
    public static final int BUILDIN_ACTION_DIGITAL_OUT      	= 12;
    public static final int BUILDIN_ACTION_ALARM_BELL      	= 13;

    public static final int AUDIO_PARAM_TYPE_PROFILE    = 0;
    /**
     * Audio parameter types run from 0 to 6 with no gaps.
     */
    public static final int AUDIO_PARAM_TYPE_SOURCE     = 1;
    public static final int AUDIO_PARAM_TYPE_MUTE       = 2;
    public static final int AUDIO_PARAM_TYPE_CODEC      = 3;
    public static final int AUDIO_PARAM_TYPE_BITWIDTH   = 4;
    public static final int AUDIO_PARAM_TYPE_INPUTGAIN  = 5;
    public static final int AUDIO_PARAM_TYPE_OUTPUTGAIN = 6;
    //audio  sample rate
    public static final int AC_SR_8K        =   8000;
    /**
     * Sample rates are in hertz. AC_SR_441K is 44100, so its name drops the decimal point of 44.1
     * kHz.
     */
    public static final int AC_SR_16K       =   16000;
    public static final int AC_SR_32K       =   32000;
    public static final int AC_SR_441K      =   44100;
    public static final int AC_SR_48K       =   48000;
    //audio bit width
    public static final int AC_BW_8         =    8;
    /**
     * Bit widths give the sample size in bits: 8, 16 or 24.
     */
    public static final int AC_BW_16        =    16;
    public static final int AC_BW_24        =    24;

}
