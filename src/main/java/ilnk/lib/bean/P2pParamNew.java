/*
 * Holds the same session, channel and buffer parameters as P2pParamBase, plus an iIpv6Pri int.
 * Nothing is initialized, so every int starts at 0 and the server string starts as null.
 */
package ilnk.lib.bean;

public class P2pParamNew {
	private int iIpv6Pri;		
	private int iSessionNmb;			//session number
	private int iChannelNmb;			//channel number
	private int iChannelBufSize;		//channel buffer size
	private String sServer;

	/**
	 * The accessor is named getiPv6Pri, while the field it reads is iIpv6Pri.
	 */
	public int getiPv6Pri() {
		return iIpv6Pri;
	}
	public void setiPv6Pri(int iPv6Pri) {
		this.iIpv6Pri = iPv6Pri;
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
	/**
	 * Keeps the cSvrStr accessor names from P2pParamBase while reading and writing sServer, and
	 * toString labels that field cSvrStr too.
	 */
	public String getcSvrStr() {
		return sServer;
	}
	public void setcSvrStr(String cSvrStr) {
		this.sServer = cSvrStr;
	}

	@Override
	public String toString() {
		return "P2pParamNew [" +
				"iPv6Pri=" + iIpv6Pri +
				", iSessionNmb=" + iSessionNmb +
				", iChannelNmb=" + iChannelNmb +
				", iChannelBufSize=" + iChannelBufSize +
				", cSvrStr=" + sServer +
				"]";
	}
}
