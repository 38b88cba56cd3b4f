/*
 * Holds default parameters: a server string, 64 sessions, 4 channels and a channel buffer size of
 * 128. Each value can be replaced through a setter with no validation.
 */
package ilnk.lib.bean;

public class P2pParamBase {

	/**
	 * Same default text as P2pNodeExt.sServer, but the two are separate fields, so changing one
	 * leaves the other as it was.
	 */
	private String cSvrStr = "EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$";
	private int iSessionNmb = 64;			//session number
	private int iChannelNmb = 4;			//channel number
	private int iChannelBufSize = 128;		//channel buffer size

	public String getcSvrStr() {
		return cSvrStr;
	}
	public void setcSvrStr(String cSvrStr) {
		this.cSvrStr = cSvrStr;
	}
	public int getiSessionNmb() {
		return iSessionNmb;
	}
	public void setiSessionNmb(int iSessionNmb) {
		this.iSessionNmb = iSessionNmb;
	}
	public int getiChannelNmb() {
		return iChannelNmb;
	}
	public void setiChannelNmb(int iChannelNmb) {
		this.iChannelNmb = iChannelNmb;
	}
	public int getiChannelBufSize() {
		return iChannelBufSize;
	}
	public void setiChannelBufSize(int iChannelBufSize) {
		this.iChannelBufSize = iChannelBufSize;
	}

}
