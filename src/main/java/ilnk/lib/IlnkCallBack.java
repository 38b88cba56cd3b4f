/*
 * Callback contract for the native peer-to-peer layer; every method is keyed by a node ID string,
 * and binary payloads arrive as byte arrays paired with separate length arguments: session status,
 * notifications, data, commands, command acknowledgements, and live and playback frames.
 */
package ilnk.lib;

public interface IlnkCallBack {
    void iLnk_SessionGet(String sNodeID, int iStatus, String pCookie,int iCookieLen);

    void iLnk_MsgNotify(String sNodeID,int iType ,int iMsg,byte[] pParam,int iParamLen);
    void iLnk_DataRecv(String sNodeID,int iMode,int iIndex,byte[] pData,int iDataLen);

    void iLnk_CmdRecv(String sNodeID, int iOpcode, int iIndex,byte[] pData,int iDataLen);
    void iLnk_CmdAck(String sNodeID,int type, int iOpcode,byte[] pData,int iDataLen);
    void iLnk_PlayLive(String sNodeID,int index, byte[] pData,int iType,int iDataLen,int iBufSize,int iWidth,int iHeight,int iTime);
    void iLnk_Playback(String sNodeID,int index,byte[] pData,int iType,int iDataLen,int iWidth,int iHeight,int iTime);


}
