/*
 * Holds byte arrays for a LAN search result's IP, DID and name, converting each to a String on
 * every call through IlnkUtils.bytes2Str.
 */
package ilnk.lib.bean;

import ilnk.lib.utils.IlnkUtils;

public class st_lanSearchExtRet {
	byte mIP[] = new byte[16];
	byte mDID[] = new byte[24];
	byte mName[] = new byte[32];
	
	/**
	 * Stores the caller's arrays by reference, discarding the preset buffers.
	 */
	public st_lanSearchExtRet(byte []ip,byte []did,byte []name){
		this.mIP = ip;
		this.mDID = did;
		this.mName = name;
	}
	
	public void setIP(byte [] ip){
		this.mIP = ip;
	}
	
	public String getIP(){
		return IlnkUtils.bytes2Str(mIP);
	}
	
	public String getDID(){
		return IlnkUtils.bytes2Str(mDID);
		
	}
	
	public String getName(){
		return IlnkUtils.bytes2Str(mName);
		
	}
}
