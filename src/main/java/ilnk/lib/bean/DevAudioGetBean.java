/*
 * Holds seven int audio settings, each with a getter and a setter, and a toString that prints all
 * of them in declaration order. Every field starts at 0, and no setter validates its argument.
 */
package ilnk.lib.bean;

public class DevAudioGetBean {

    /**
     * The 0-3 range noted on Profile and Source is not enforced; setProfile and setSource store
     * any int.
     */
    private int Profile;                  // 音频质量   0-3
    public int getProfile() {
        return Profile;
    }
    private int Source;                   // 音频来源   0-3
    public int getSource() {
        return Source;
    }
    /**
     * Mute is noted as 0-1, but setMute passes other values through unchanged.
     */
    private int Mute;                     // 是否静音   0 - 1
    public int getMute() {
        return Mute;
    }
    private int Codec;                    // AVI文件使用的音频压缩格式
    public int getCodec() {
        return Codec;
    }
    /**
     * Bit width and both gains carry no unit or range in code; they are stored exactly as given.
     */
    private int BitWidth;                 //音频采样位数
    public int getBitWidth() {
        return BitWidth;
    }
    private int InputGain;                //输入增益
    public int getInputGain() {
        return InputGain;
    }
    private int OutputGain;               //输出增益
    public int getOutputGain() {
        return OutputGain;
    }

    public void setProfile(int profile) {
        Profile = profile;
    }
    public void setSource(int source) {
        Source = source;
    }
    public void setMute(int mute) {
        Mute = mute;
    }
    public void setCodec(int codec) {
        Codec = codec;
    }
    public void setBitWidth(int bitWidth) {
        BitWidth = bitWidth;
    }
    public void setInputGain(int inputGain) {
    	InputGain = inputGain;
    }
    public void setOutputGain(int outputGain) {
    	OutputGain = outputGain;
    }

	/**
	 * Capitalised field names appear verbatim in the output text.
	 */
	@Override
	public String toString() {
		return "DevAudioGetBean{" +
				"Profile=" + Profile +
				", Source=" + Source +
				", Mute=" + Mute +
				", Codec=" + Codec +
				", BitWidth=" + BitWidth +
				", InputGain=" + InputGain +
				", OutputGain=" + OutputGain +
				'}';
	}
}
