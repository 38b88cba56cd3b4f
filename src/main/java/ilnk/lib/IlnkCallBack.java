package ilnk.lib;

/**
 * Callbacks keyed by node ID. Each byte array arrives paired with a separate length argument.
 */
public interface IlnkCallBack {
    void iLnk_SessionGet(String sNodeID, int iStatus, String pCookie,int iCookieLen);

    void iLnk_MsgNotify(String sNodeID,int iType ,int iMsg,byte[] pParam,int iParamLen);
    void iLnk_DataRecv(String sNodeID,int iMode,int iIndex,byte[] pData,int iDataLen);

    void iLnk_CmdRecv(String sNodeID, int iOpcode, int iIndex,byte[] pData,int iDataLen);
    void iLnk_CmdAck(String sNodeID,int type, int iOpcode,byte[] pData,int iDataLen);
    void iLnk_PlayLive(String sNodeID,int index, byte[] pData,int iDataLen,int IsIFrame,int iWidth,int iHeight,int len1,int len2);
    void iLnk_Playback(String sNodeID,int index,byte[] pData,int iDataLen,int IsIFrame,int iWidth,int iHeight,int decodeHelpTime);


}
