/*
 * Holds recording settings for video (width, height, rate, maximum bitrate) and audio (sample
 * rate, bit width, maximum bitrate, track count). Defaults are applied on creation, and the
 * setters override them one at a time. Unlike several other beans in this package, it implements
 * no interface.
 */
package ilnk.lib.bean;

public class SdRecCfgBean{
	 	/**
	 	 * Has no initializer, so it stays 0 until setRcVideoWidth is called, while height defaults
	 	 * to 720 and rate to 25.
	 	 */
	 	private int rcVideoWidth;
	    /**
	     * Field initializers run before the constructor body, so this 1280 is replaced by 16000 in
	     * the constructor and every new instance reports 16000.
	     */
	    private int rcAudioBitWidth=1280;
	    private int rcVideoHeight=720;
	    private int rcVideoRate=25;
	    private int rcVideoMaxBitrate=2097152;
	    
	    private int rcAudioSamplerate=8000;
	    private int rcAudioMaxBitrate;
	    private int rcAudioTrack;


	    /**
	     * After construction the audio defaults are sample rate 8000, bit width 16000, maximum
	     * bitrate 16000 and 1 track; the video defaults are width 0, height 720, rate 25 and
	     * maximum bitrate 2097152.
	     */
	    public SdRecCfgBean() {
	        rcAudioBitWidth=16000;
	        rcAudioMaxBitrate=16000;
	        rcAudioTrack=1;
	    }

	    /**
	     * Each setter stores any int unchanged; nothing keeps width, height, rates or the track
	     * count positive.
	     */
	    public void setRcVideoWidth(int rcVideoWidth) {
			this.rcVideoWidth = rcVideoWidth;
		}

		public void setRcVideoHeight(int rcVideoHeight) {
			this.rcVideoHeight = rcVideoHeight;
		}

		public void setRcVideoRate(int rcVideoRate) {
			this.rcVideoRate = rcVideoRate;
		}

		public void setRcVideoMaxBitrate(int rcVideoMaxBitrate) {
			this.rcVideoMaxBitrate = rcVideoMaxBitrate;
		}


	
		public void setRcAudioSamplerate(int rcAudioSamplerate) {
			this.rcAudioSamplerate = rcAudioSamplerate;
		}

		public void setRcAudioBitWidth(int rcAudioBitWidth) {
			this.rcAudioBitWidth = rcAudioBitWidth;
		}

		public void setRcAudioMaxBitrate(int rcAudioMaxBitrate) {
			this.rcAudioMaxBitrate = rcAudioMaxBitrate;
		}

		public void setRcAudioTrack(int rcAudioTrack) {
			this.rcAudioTrack = rcAudioTrack;
		}

		
		public int getRcVideoWidth() {
			return rcVideoWidth;
		}

		public int getRcVideoHeight() {
			return rcVideoHeight;
		}

		public int getRcVideoRate() {
			return rcVideoRate;
		}

		public int getRcVideoMaxBitrate() {
			return rcVideoMaxBitrate;
		}

		

		public int getRcAudioSamplerate() {
			return rcAudioSamplerate;
		}

		public int getRcAudioBitWidth() {
			return rcAudioBitWidth;
		}

		public int getRcAudioMaxBitrate() {
			return rcAudioMaxBitrate;
		}

		public int getRcAudioTrack() {
			return rcAudioTrack;
		}

		@Override
		public String toString() {
			return "SdRecCfgBean{" +
					"rcVideoWidth=" + rcVideoWidth +
					", rcVideoHeight=" + rcVideoHeight +
					", rcVideoRate=" + rcVideoRate +
					", rcVideoMaxBitrate=" + rcVideoMaxBitrate +
					", rcAudioSamplerate=" + rcAudioSamplerate +
					", rcAudioBitWidth=" + rcAudioBitWidth +
					", rcAudioMaxBitrate=" + rcAudioMaxBitrate +
					", rcAudioTrack=" + rcAudioTrack +
					'}';
		}
	}
