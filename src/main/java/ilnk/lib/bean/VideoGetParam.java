/*
 * Pairs a command value with a video channel number as two public, mutable ints.
 */
package ilnk.lib.bean;

public class VideoGetParam {
	
	public int cmdValue;
	public int videoChannel;
	
	public VideoGetParam(int cmd,int chnl){
		this.cmdValue = cmd;
		this.videoChannel = chnl;
	}
}
