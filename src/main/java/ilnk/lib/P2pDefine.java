/*
 * Groups the integer and string constants for the peer-to-peer layer: default connection
 * parameters, node types, session modes, connection statuses and notification type codes. Several
 * groups reuse the same small integers 0, 1 and 2, so a value only has meaning together with the
 * field or callback argument it arrives in.
 */
package ilnk.lib;

public class P2pDefine {

	public static final String P2P_PARAM_DEFAULT_DEVICE_ID = "XXX-000000-XXXXX";

	public static final String P2P_PARAM_DEFAULT_SERVER="EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$";

	public static final String P2P_PARAM_DEFAULT_DEVICE_NAME = "Node161205";
	public static final String P2P_PARAM_DEFAULT_USR = "admin";
	public static final String P2P_PARAM_DEFAULT_PWD = "admin";

	public static final int P2P_PARAM_DEFAULT_SESSION_NMB = 64;
	/*
	 * Node type
	 */
	public static final int P2P_NODE_TYPE_GW = 0x00;
	/**
	 * Node type codes run 0 to 3; the gateway code 0 is declared just above.
	 */
	public static final int P2P_NODE_TYPE_IPC = 0x01;
	public static final int P2P_NODE_TYPE_BELL = 0x02;
	public static final int P2P_NODE_TYPE_APP = 0x03;
	/*
	 * Session mode
	 */
	public static final int SESSION_MODE_P2P = 0x00;
	public static final int SESSION_MODE_RELAY = 0x01;
	public static final int SESSION_MODE_UNKNOWN = 0x02;
	/*
	 *File & Save Path
	 */
	public static final String P2P_PARAM_FILE_SAVE_PATH = "recvfile";
	/**
	 * Both path constants are bare folder names with no separator, so they have to be joined to a
	 * base directory before use.
	 */
	public static final String SDCARD_PATH = "ilnkSee";
	/*
	 * PPPP request message type
	 */
	public static final int PPPP_MSG_TYPE_PPPP_STATUS	= 0;
	/**
	 * These request codes share their values with the MSG_NOTIFY_TYPE constants below; -1 is
	 * reserved for an invalid message.
	 */
	public static final int PPPP_MSG_TYPE_PPPP_MODE	= 1;
	public static final int PPPP_MSG_TYPE_STREAM	= 2;
	public static final int PPPP_MSG_TYPE_INVALID_MSG = -1;
	/*
	 * PPPP STATUS
	 */
	public static final int  PPPP_STATUS_DISCONNECT = 0;
	/**
	 * Connection statuses are contiguous from 0 to 12, with 9 to 11 covering the login check and
	 * 12 as the catch-all error value.
	 */
	public static final int  PPPP_STATUS_CONNECTING = 1;
	public static final int  PPPP_STATUS_ONLINE = 2;
	public static final int  PPPP_STATUS_INVALID_ID  = 3;
	public static final int  PPPP_STATUS_NOT_ONLINE = 4;
	public static final int  PPPP_STATUS_SESSION_EXCEED = 5;
	public static final int  PPPP_STATUS_DEVSIDE_SESSION_EXCEED = 6;
	public static final int  PPPP_STATUS_TIMEOUT = 7;
	public static final int  PPPP_STATUS_OUT_OF_DATE = 8;
	public static final int  PPPP_STATUS_USER_CHECKING = 9;  	//login checking
	public static final int  PPPP_STATUS_USER_AUTHED_SUCCESS = 10;	//login auth ok
	public static final int  PPPP_STATUS_USER_AUTH_FAILED = 11;	//login auth error
	public static final int  PPPP_STATUS_UNKNOWN = 12;	//error
	/*
	 * IMSG Type
	 */
	public static final int EXT_MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	/**
	 * The extended set keeps 0 to 2 from the plain set and adds 3; values 4 to 8 are undefined,
	 * and 9 is used for a server change.
	 */
	public static final int EXT_MSG_NOTIFY_TYPE_PPPP_MODE = 1;
	public static final int EXT_MSG_NOTIFY_TYPE_STREAM_TYPE = 2;
	public static final int EXT_MSG_NOTIFY_TYPE_SESSIONINF = 3;
	public static final int EXT_MSG_NOTIFY_TYPE_SERVER_CHANGED = 9;
	/**
	 * A switch that names only these three plain codes gets no match for the extended values 3 and
	 * 9.
	 */
	public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	public static final int MSG_NOTIFY_TYPE_PPPP_MODE	= 1;
	public static final int MSG_NOTIFY_TYPE_STREAM_TYPE = 2;

	/*
	 * 其他
	 */
	public static final int P2P_PARAM_DEFAULT_SESSION_CHANNEL_NMB = 4;
	/**
	 * Per-session channel defaults: 4 channels and a buffer size of 128, with no unit stated.
	 */
	public static final int P2P_PARAM_DEFAULT_SESSION_CHANNEL_BUFFER_SIZE = 128;
}
