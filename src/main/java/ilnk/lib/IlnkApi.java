/*
 * Declares static native entry points implemented in the iLnkJni library. The static initializer
 * loads that library on first use of the class, so if it is missing, class initialization fails
 * with UnsatisfiedLinkError.
 */
package ilnk.lib;

import android.content.Context;

import ilnk.lib.bean.P2pNodeBase;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.bean.P2pParamNew;

public class IlnkApi {
    static{System.loadLibrary("iLnkJni");}

    public native static int CmdExcute(String sNodeID, int iMode, int iOpcode,Object obj);

    public native static int CbCtxSet(Context adr);
    public native static int Init(P2pParamNew param,String sParam);
    public native static void DeInit();
    public native static int NodeSearch(P2pNodeBase[] pBufNode,int iBufList,int iTimeOutSec);
    public native static int ConnCreate(P2pNodeExt node,String sParam);
    public native static int ConnDestory(String sNodeID);
}
