/*
 * Decodes reply payloads from a device into caller-supplied bean objects, or into arrays of beans.
 * Every method is static and shares no state beyond the log tag, so calls can come in any order.
 * Most methods follow one pattern. A reply whose length is exactly 4 carries only a little-endian
 * status int, and that int is returned. A longer reply is walked with a running offset `_pos`,
 * usually starting at 4. Each field is copied into a small scratch array: 4-byte fields are
 * decoded as little-endian ints, and fixed-width text fields are turned into trimmed strings.
 * ParseRecPolicy is the one method that calls others here, handing slices of its buffer to
 * ParsRecCfg and ParseSdStoragePolicy.
 */
package ilnk.lib.define;

import android.util.Log;

import ilnk.lib.bean.AdcSettingBean;
import ilnk.lib.bean.AdcValueBean;
import ilnk.lib.bean.AlarmAdcBean;
import ilnk.lib.bean.AlarmInputBean;
import ilnk.lib.bean.AlarmMotionBean;
import ilnk.lib.bean.DateBean;
import ilnk.lib.bean.DevAudioGetBean;
import ilnk.lib.bean.DevStatusBean;
import ilnk.lib.bean.DevUsersBean;
import ilnk.lib.bean.EmailParamBean;
import ilnk.lib.bean.FileBean;
import ilnk.lib.bean.FtpParamBean;
import ilnk.lib.bean.GpioActionBean;
import ilnk.lib.bean.GpioCfgBean;
import ilnk.lib.bean.GpioCtrlBean;
import ilnk.lib.bean.GpioValueBean;
import ilnk.lib.bean.GwNodeBean;
import ilnk.lib.bean.ImageParamRetBean;
import ilnk.lib.bean.LogBean;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.NetWiredBean;
import ilnk.lib.bean.P2pSessionInfBean;
import ilnk.lib.bean.SdInfoBean;
import ilnk.lib.bean.SdRecCfgBean;
import ilnk.lib.bean.SdRecScheduleBean;
import ilnk.lib.bean.SdStoragePolicyBean;
import ilnk.lib.bean.SerialDataBean;
import ilnk.lib.bean.SerialSettingBean;
import ilnk.lib.bean.SysInfBean;
import ilnk.lib.bean.SysOprBean;
import ilnk.lib.bean.WifiScanBean;
import ilnk.lib.utils.IlnkUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds only static methods and one static tag, so it is used without creating an instance. Each
 * method writes its results into objects the caller allocated beforehand.
 */
public class CmdParser {
    /**
     * Log tag used by about half of the methods; the others log under their own literal tags.
     */
    private static String TAG = "CmdParer";
    /**
     * Returns the status word of an acknowledgement reply. With len 4, bytes 01 00 00 00 give 1
     * and FF FF FF FF give -1. Any other len returns 0 without decoding anything.
     */
    public static int ParseCmdAck(byte[] bContent,int len)
    {
        int ret=0;
        IlnkUtils.printHexString(bContent);
        if(len==4)
        {
            // wrap().getInt() reads bytes 0..3 of the array whatever its length, so bContent must
            // hold at least 4 bytes or a BufferUnderflowException is thrown.
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
            Log.d("xqParse", "ack="+ret);
        }
        return ret;
    }
    
    /**
     * Fills sdInf from an SD-card reply and returns 0, returns the status word for a 4-byte reply,
     * or returns -1 for any other length below 20.
     */
    public static int ParseCmdSDInf(byte[] bContent,int len,SdInfoBean sdInf)
    {
        int ret=0;
        // One 4-byte scratch array is reused for every field. ByteBuffer.wrap views this array
        // directly, so each getInt sees the bytes copied in just before it.
        byte[] bInt = new byte[4];
        IlnkUtils.printHexString(bContent);
        if(len==4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>=20)
        {
        	int _pos;
        	int _len;
        	// The first 4 bytes are skipped. Status sits at offset 4, total size at 8, used size
        	// at 12 and bad size at 16, which is why 20 bytes are needed.
        	_pos = 4;
        	_len = 4;
        	System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			sdInf.setStatus( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			sdInf.setTotalSize( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			sdInf.setUsedSize(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			sdInf.setBadSize( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			Log.d("parse", sdInf.toString());
        }
        else
        	ret=-1;
        return ret;
    }
    /**
     * Fills audioGet with seven ints and returns 0. Unlike most parsers here it has no status-word
     * branch: ret starts at -1, so any len under 32, including 4, returns -1 and leaves the bean
     * untouched.
     */
    public static int ParseAudioParam(byte[] bContent,int len,DevAudioGetBean audioGet)
    {
    	int ret=-1;
    	int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
    	if(len>= 32)
    	{
    		// Profile is at offset 4, then source, mute, codec, bit width and input gain, with
    		// output gain at 28. The seven fields end exactly at byte 32, the length the guard
    		// demands.
    		_pos=4;
    		_len=4;
    		System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setProfile(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setSource(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setMute(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setCodec(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setBitWidth(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setInputGain(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			audioGet.setOutputGain(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			ret=0;
    	}
    	return ret;
    }
    /**
     * Reads eight consecutive ints from offset 0, with no leading status word, and covers bytes
     * 0..31. The order is video width, height, rate, max bitrate, then audio sample rate, bit
     * width, max bitrate and track. It returns 0 in every path, so a short buffer silently leaves
     * the bean unchanged.
     */
    public static int ParsRecCfg(byte[] bContent,int len, SdRecCfgBean SdRecCfg)
    {
    	int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
    	if(len >= 24)
    	{
    		// The offset starts at 0 because callers such as ParseRecPolicy pass a slice that has
    		// already had its leading word removed.
    		_pos = 0;
    		_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcVideoWidth(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcVideoHeight(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcVideoRate(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcVideoMaxBitrate(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcAudioSamplerate(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcAudioBitWidth(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcAudioMaxBitrate(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecCfg.setRcAudioTrack(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    	}
    	return 0;
    }
    /**
     * Decodes a storage policy and returns 0, returns the status word when len is 4, or returns -1
     * for lengths 5..15 and below 4. The policy fields start at offset 0, so this method expects a
     * headerless slice like the one ParseRecPolicy builds.
     */
    public static int ParseSdStoragePolicy(byte[] bContent,int len,SdStoragePolicyBean storagePolicy)
    {
    	int ret = 0;
    	int _pos;
    	int _len ;
     	byte[] bInt = new byte[4];
        IlnkUtils.printHexString(bContent);
        if(len == 4) 
        {
            ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        } else if(len >= 16)
        {
        	// Max hour is at offset 0, full threshold at 4, recycle at 8 and clean-data at 12.
        	// ParseRecSch reads the same four fields in a different order, so the two layouts must
        	// not be mixed up.
        	_pos = 0;
        	_len = 4;
    		System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			storagePolicy.setSpMaxHour(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			storagePolicy.setSpFullThreshold(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			storagePolicy.setSpRecycle(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			storagePolicy.setSpCleanData(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			Log.d("xqParse", storagePolicy.toString());
        }else
        {
        	ret =-1;
        }
        return ret;
    }
	/**
	 * Splits a combined reply into a recording configuration and a storage policy by copying each
	 * region into its own array and parsing it there. It returns 0 whatever happens, and the
	 * return values of both nested calls are ignored.
	 */
	public static int ParseRecPolicy(byte[] bContent,int len,SdStoragePolicyBean storagePolicy, SdRecCfgBean SdRecCfg)
	{
		int _pos;
    	int _len;
    	if(len >= 44)
    	{
    		// The region starting at offset 4 is the recording configuration, and it must be
    		// copied before the policy because `_pos` only moves forward. After this copy `_pos`
    		// is 36.
    		_pos = 4;
    		_len = 32;
    		byte []recCfgBytes = new byte[32];
			System.arraycopy(bContent, _pos, recCfgBytes, 0, _len);
			_pos += _len;
			// The slice is passed with length 32 so ParsRecCfg's length guard passes and it reads
			// all eight ints from the copy's offset 0.
			ParsRecCfg(recCfgBytes,32,SdRecCfg);
			
			byte[] stPolicyBytes = new byte[32];
			// Only 16 bytes, from offset 36 to 51, go into the 32-byte array. The remaining bytes
			// of that array stay zero and are never read.
			_len =16;
			System.arraycopy(bContent, _pos, stPolicyBytes, 0, _len);
			_pos += _len;
			// Passing length 16 instead of 4 makes ParseSdStoragePolicy take its field branch
			// instead of treating the first word as a status code.
			ParseSdStoragePolicy(stPolicyBytes,16,storagePolicy);
			Log.d(TAG, SdRecCfg.toString()+"\n");
			Log.d(TAG, storagePolicy.toString()+"\n");
    	}
    	return 0;
	}
    /**
     * Fills three beans from one reply: storage policy, a weekly schedule, and SD card totals. Its
     * branches are len 4, which returns the status, and len above 4, which parses. Lengths 0..3
     * return 0 without touching any bean.
     */
    public static int ParseRecSch(byte[] bContent,int len,SdRecScheduleBean SdRecSch, 
    		SdStoragePolicyBean recPolicy,SdInfoBean sdInf)
    {
    	int ret = 0;
    	int _pos;
    	int _len ;
     	byte[] bInt = new byte[4];
     	Log.d(TAG, "SdRecSch"+len);
        if(len==4) 
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 4) 
        {
        	// Policy words come first, in this order: recycle at offset 4, max hour at 8, full
        	// threshold at 12 and clean-data at 16.
        	_pos=4;_len=4;
        	System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			recPolicy.setSpRecycle(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			recPolicy.setSpMaxHour(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			recPolicy.setSpFullThreshold(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			recPolicy.setSpCleanData(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			//解析录像计划
        	_pos=_pos+_len;_len=4;
        	// The unnumbered step just above advanced `_pos` by another 4, from 20 to 24. The word
        	// at 20..23 is therefore skipped, and the first schedule word comes from offset 24.
        	System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			// Three ints per weekday, Sunday through Saturday, so 21 words fill bytes 24..107 in
			// the order sun_0, sun_1, sun_2, mon_0 and onward.
			SdRecSch.setRecord_schedule_sun_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_sun_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_sun_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_mon_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_mon_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_mon_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_tue_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_tue_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_tue_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_wed_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_wed_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_wed_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_thu_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_thu_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_thu_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_fri_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_fri_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_fri_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_sat_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_sat_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			SdRecSch.setRecord_schedule_sat_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			//解析SD卡信息
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			sdInf.setStatus( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			sdInf.setTotalSize( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			// The third SD word holds free space, not used space. Used space is derived as total
			// minus free: total 1000 and free 250 store 750 as used.
			int freeSize=ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt();
			sdInf.setUsedSize(sdInf.getTotalSize()-freeSize);
			// This reply carries no bad-size figure, so the field is reset to 0 rather than left
			// holding a value from an earlier call.
			sdInf.setBadSize( 0);
			Log.d(TAG, "sdInfo:"+sdInf.toString()+
        			"\npolic:"+recPolicy.toString()+
        			"schedule:"+SdRecSch.toString());
			Log.d(TAG, sdInf.toString());
        }
        return ret;
    }
    /**
     * Reads one GPIO pin reading: pin position at offset 4 and value at 8. Returns the status for
     * a 4-byte reply, 0 after filling the bean, or -1 when len is below 12 and not 4.
     */
    public static int ParseCmdGpioGet(byte[] bContent,int len,GpioCtrlBean gpioCtrl)
    {
    	int ret = 0;
    	int _pos;
    	int _len ;
     	byte[] bInt = new byte[4];
        IlnkUtils.printHexString(bContent);
        if(len==4) 
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 12) 
        {
        	_pos=4;_len=4;
        	System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gpioCtrl.setGpioPos(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gpioCtrl.setGpioValue(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
        } else
        	ret=-1;
        return ret;
    }
    /**
     * Reads three GPIO bitmask-style words: select at offset 4, direction at 8 and value at 12.
     * Needs at least 16 bytes, otherwise it returns -1, unless len is exactly 4, in which case the
     * status word is returned.
     */
    public static int ParseCmdGpioAllGet(byte[]bContent,int len,GpioValueBean gpioParam)
    {
    	int ret = 0;
    	int _pos;
    	int _len ;
     	byte[] bInt = new byte[4];
     	Log.d(TAG, "gpiovalue len="+len);
        IlnkUtils.printHexString(bContent);
        if(len==4) 
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 16) 
        {
        	_pos=4;_len=4;
        	System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gpioParam.setSelect( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gpioParam.setDerection( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gpioParam.setValue( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			Log.d(TAG,gpioParam.toString());
        } else
        	ret=-1;
        return ret;
    }
    /**
     * Reads a pin position at offset 4 followed by a two-word action configuration at 8 and 12.
     * Returns 0 on success, the status word for len 4, and -1 for other lengths below 16.
     */
    public static int ParseGpioAction(byte[] bContent,int len,GpioActionBean gpioAction)
    {
    	int ret=0;
		int _pos;
		int _len;
		byte[] bInt = new byte[4];
		IlnkUtils.printHexString(bContent);
		if (len == 4)
		{
			ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
		} 
		else if (len >= 16)
		{
			_pos = 4;
			_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gpioAction.setGpioPos(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			// A new GpioCfgBean is built on every call and attached at the end, so a configuration
			// object the caller got from an earlier parse is replaced, not modified.
			GpioCfgBean gCfg = new GpioCfgBean();
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gCfg.setAction(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			gCfg.setValue(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			gpioAction.setGpioCfg(gCfg);
			Log.d(TAG,gpioAction.toString());
		}else
			ret = -1;
        return ret;
    }
    /**
     * Decodes the device clock settings and returns 0, returns the status for a 4-byte reply, or
     * returns -1 below 84 bytes. The layout is now at 4, time zone at 8, NTP flag at 12, daylight
     * flag at 16 and a 64-byte server name at 20..83.
     */
    public static int ParseCmdTimeGet(byte[] bContent,int len,DateBean datetime)
    {
    	int ret=0;
		int _pos;
		int _len;
		byte[] bInt = new byte[4];
		Log.d("xqParse", "ParseCmdTimeGet len="+len);
		IlnkUtils.printHexString(bContent);
		if (len == 4)
		{
			ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
		} 
		else if (len >= 84)
		{
			_pos = 4;
			_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			datetime.setNow(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			datetime.setTz(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			datetime.setNtp_enable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			datetime.setDaylight(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			//解析ntp服务器
			_len = 64;
			byte bStr[] = new byte[_len];
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos+=_len;
			String ntp_ser = new String(bStr);
			datetime.setNtp_ser(ntp_ser.trim());
			Log.d("xqParse", datetime.toString());
		}else
			ret = -1;
        return ret;
    }
    /**
     * Fills fileBeanArray with one FileBean per 76-byte record and returns the count, or -1 if len
     * is under 80. The one exception is a 4-byte reply, whose status word is returned as it
     * stands.
     */
    public static int ParseFileList(byte[] bContent,int len,FileBean[] fileBeanArray)
    {
        int ret=0;
        int _pos, _len;
    	byte[] bInt = new byte[4];
        if(len==4)
        {
            ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else{
        	Log.d("xqFile", "AAAAAAAAAAAAAAAAAAAAAAA---"+bContent.length+",len="+len);
        	if(len>=80)
        	{
        	// Records start at offset 4. Each holds type, size and time as ints, then a 64-byte
        	// name, so 4 + 76 = 80 is the smallest reply with one entry.
        	_pos = 4;
        	// The loop stops on the array length, not on len. A 156-byte array gives records at 4
        	// and 80, ends with `_pos` 156, and returns 2. The array length must be 4 plus a whole
        	// number of records, and fileBeanArray must have a slot for each one.
        	do{
            	byte bStr[]; String fileName;
        		FileBean fileBean = new FileBean();
        		_len =4;
        		System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			fileBean.setType( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			fileBean.setSize(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			fileBean.setTime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			_len = 64;
    			bStr = new byte[_len];
    			System.arraycopy(bContent, _pos, bStr, 0, _len);
    			_pos+=_len;
    			fileName = new String(bStr);
    			Log.d("xqFile", ""+fileName.trim()+",type="+fileBean.getType()+",size="+fileBean.getSize());
    			fileBean.setFilename(fileName.trim());
    			Log.d("xqFile", ""+fileName.trim()+",type="+fileBean.getType()+",size="+fileBean.getSize()+",getNmae="+fileBean.getFilename());
            	// ret doubles as the next free index and the running count, so after the loop it
            	// is the number of entries written.
            	fileBeanArray[ret]=fileBean;
            	Log.d("xqFile", fileBean.toString());
            	ret++;
        	}while(_pos<bContent.length);
        	}
        	else
        		ret=-1;
        }
        return ret;
    }
    /**
     * Fills wifiScanBeanArray with one entry per 92-byte scan record and returns the count. A
     * 4-byte reply returns its status word, and lengths 0..3 return 0 without parsing.
     */
    public static int ParseWifiList(byte[] bContent,int len,WifiScanBean[] wifiScanBeanArray)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
    	byte[] bStr;
        if(len==4)
        {
            ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else{
        	Log.d("xqWifScan", "AAAAAAAAAAAAAAAAAAAAAAA---"+bContent.length+",len="+len);
        	IlnkUtils.printHexString(bContent);
        	if(len>=4)
        	{
    		// Each record is a 64-byte SSID, 8 MAC bytes, then security, two signal words, mode
    		// and channel as ints: 64 + 8 + 20 = 92. A 188-byte array yields entries at 4 and 96
    		// and returns 2.
    		_pos = 4;
        	// A do-while body runs at least once, so the first record is read before any end
        	// check, and the array must hold at least one full record past offset 4.
        	do{
            	
        		WifiScanBean wifiBean = new WifiScanBean();
        		_len =64;
        		bStr=new byte[64];
    			System.arraycopy(bContent, _pos, bStr, 0, _len);
    			_pos+=_len;
    			String ssid = new String(bStr);
    			wifiBean.setSsid(ssid.trim());
    			
    			_len =8;
    			bStr=new byte[8];
    			System.arraycopy(bContent, _pos, bStr, 0, _len);
    			_pos += _len;
    			// The 8 MAC bytes are turned into a String directly and are not trimmed, unlike
    			// the SSID.
    			String mac = new String(bStr);
    			wifiBean.setMac(mac);
    			
    			_len =4;
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			wifiBean.setSecurity(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			_len =4;
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			wifiBean.setDbm0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			_len =4;
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			wifiBean.setDbm1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			_len =4;
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			wifiBean.setMode(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			_len =4;
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			wifiBean.setChannel(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			wifiScanBeanArray[ret]=wifiBean;
    			Log.d("xqWifScan", wifiBean.toString());
            	ret++;
        	}while(_pos<bContent.length);
        	}
        }
        return ret;
    }
    /**
     * Decodes twelve image and video settings into imageParam. Returns the status word for len 4,
     * 0 after parsing, or -1 for other lengths under 36.
     */
    public static int ParseImgParam(byte[] bContent,int len,ImageParamRetBean imageParam)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
        if(len==4)
        {
            ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else{
        	Log.d("xqParse", "AAAAAAAAAAAAAAAAAAAAAAA---"+bContent.length+",len="+len);
        	if(len>=36)
        	{
        		// Fields run from offset 4 in this order: resolution, brightness, contrast,
        		// saturation, sharpness, frame rate, bit rate, rotate, IR-cut, OSD, motion detect
        		// and mode. The last one sits at 48..51.
        		_pos = 4;
            	_len = 4;
            	IlnkUtils.printHexString(bContent);
            	System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setResolution( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setBrightness( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setContrast( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setSaturation( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setSharpness( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setFrameRate( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setBitRate( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setRotate( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setIrcut( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setOsd( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setMoveDetect( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			imageParam.setMode( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            	Log.d("xqParse", imageParam.toString());
            }
        	else
                ret=-1;
        }
       
        return ret;
    }
    /**
     * Fills wifiParams with six int settings and seven text fields and returns 0, or returns the
     * status word when len is 4. Replies of 5..263 bytes also return 0, with the bean unchanged.
     */
    public static int ParseWifiParam(byte[] bContent,int len,NetWifiBean wifiParams)
    {
        int ret = 0;
        int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
        if(len == 4)
        {
            ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 264)
        {
            // Enable is at offset 4, then status, mode, channel, auth type and DHCP, ending at 28,
            // where the 32-byte SSID begins.
            _pos=4;
            _len=4;
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            wifiParams.setEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos += _len;
            wifiParams.setWifiStatus(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos += _len;
            wifiParams.setMode(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos += _len;
            wifiParams.setChannel(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos += _len;
            wifiParams.setAuthtype(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos += _len;
            wifiParams.setDhcp(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            _len=32;
            // One 128-byte buffer is reused for every text field. For the SSID, bytes 32..127 are
            // still zero from allocation, so the whole-buffer String trims down to the 32 copied
            // bytes.
            byte []bStr= new byte[128];;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            String Str = new String(bStr);
            wifiParams.setSsid(Str.trim());
            
            // The 128-byte key at 60..187 overwrites the entire buffer, so building the String
            // from the whole buffer again holds only this field.
            _len=128;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+= _len;
            Str = new String(bStr);
            wifiParams.setPsk(Str.trim());
            
            // From here each field fills only the first 16 bytes while the rest of the buffer
            // still holds key bytes. The String is therefore built from just bytes 0..15. The IP
            // is at 188, mask at 204, gateway at 220, DNS1 at 236 and DNS2 at 252.
            _len=16;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            Str = new String(bStr, 0, _len);
            wifiParams.setIp(Str.trim());
            
            _len=16;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            Str = new String(bStr, 0, _len);
            wifiParams.setMask(Str.trim());
            
            _len=16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr, 0, _len);
			wifiParams.setGw(Str.trim());
            
            _len=16;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            Str = new String(bStr, 0, _len);
            wifiParams.setDns1(Str.trim());
            
            _len=16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr, 0, _len);
			wifiParams.setDns2(Str.trim());
        }
        return ret;
    }
    /**
     * Decodes wired network settings. Returns the status word for len 4 and 0 otherwise, both
     * after parsing and when the reply is too short to parse.
     */
    public static int ParseWiredParamRet(byte[] bContent,int len,NetWiredBean wiredBean)
    {
        int result=0;
        int _pos;
    	int _len;
    	int ret=0;
    	byte[] bInt = new byte[4];
    	byte[] bStr = new byte[16];
        if(len==4)
        {
            ret = ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
            result=ret;
        }
        else if(len>=100)
        {
        	// Status is at offset 4, enable at 8 and DHCP at 12. The 8-byte MAC follows at 16,
        	// then five 16-byte address strings starting at 24.
        	_pos = 4;
        	_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			wiredBean.setStatus(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			wiredBean.setEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			wiredBean.setDhcpEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			_len = 8;
			// Only 8 bytes land in the 16-byte buffer here. On this first use bytes 8..15 are
			// still zero, so the whole-buffer String trims to the MAC bytes.
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			String Str = new String(bStr);
			wiredBean.setMac(Str.trim());

			// Each 16-byte field below replaces the whole buffer, so whole-buffer Strings hold
			// just that field. The IP is at 24, mask at 40, gateway at 56, DNS1 at 72 and DNS2 at
			// 88.
			_len = 16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr);
			wiredBean.setIp(Str.trim());

			_len = 16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr);
			wiredBean.setMask(Str.trim());

			_len = 16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr);
			wiredBean.setGw(Str.trim());

			_len = 16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr);
			wiredBean.setDns1(Str.trim());

			_len = 16;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr);
			wiredBean.setDns2(Str.trim());
            Log.i(TAG,wiredBean.toString());
        }
        else
        	result=ret;
        return result;
    }

    /**
     * Decodes a device status block of ints, packed one-byte flags, text and addresses. Returns
     * the status word for len 4 and 0 in every other case, including replies under 120 bytes,
     * which leave the bean as it was.
     */
    public static int ParseDevStatus(byte[] bContent,int len,DevStatusBean statusParams)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
        if(len==4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len >= 120)
        {
        	_pos = 4;
        	_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			// The log only formats the four raw bytes. setSwVer below stores the whole
			// little-endian int.
			Log.d("xqParse", ""+(bInt[0] + 1900) + "." + bInt[1] + "." + bInt[2] + "." + bInt[3]);
			statusParams.setSwVer(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setHwVer(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setTimeZone(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setLastShutdownTime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setSysUptime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setNetUptime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			// Software version, hardware version, time zone, last shutdown, system uptime and
			// network uptime fill offsets 4..27. The 64-byte device name follows at 28..91.
			_len = 64;
			byte bStr[] = new byte[64];
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			String Str = new String(bStr);
			statusParams.setDevName(Str.trim());
			_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			// Single bytes are stored without decoding. Offsets 92..95 carry the SD, P2P,
			// Wi-Fi-on-start and record-on-start flags, and offsets 96..99 carry picture, alarm,
			// OSD and IR-cut.
			statusParams.setSdStatus( bInt[0]);
			statusParams.setP2pStatus(bInt[1]);
			statusParams.setWifiEnableOnStart(bInt[2]);
			statusParams.setRecEnableOnStart(bInt[3]);
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setPicEnableOnStart(bInt[0]);
			statusParams.setAlarmEnable(bInt[1]);
			statusParams.setOsdEnable(bInt[2]);
			statusParams.setIrCut(bInt[3]);
			// Mode is at offset 100 and DHCP at 101. The `_pos` advance is written on the same
			// line because these are single bytes with no copy step.
			statusParams.setMode(bContent[_pos]);_pos+=1;
			statusParams.setDhcp(bContent[_pos]);_pos+=1;
			
			_len = 6;
			System.arraycopy(bContent, _pos, bStr, 0, _len);
			_pos += _len;
			Str = new String(bStr);
			statusParams.setMac(Str.trim());
			
			// The IP address is at offset 108 and the netmask at 112, each turned into text by
			// IlnkUtils.inet_btoa from its 4 raw bytes. The last record time follows at 116.
			_len = 4;
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			Str = IlnkUtils.inet_btoa(bInt);
			statusParams.setIpAddr(Str);
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			Str = IlnkUtils.inet_btoa(bInt);
			statusParams.setNetmask(Str);
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setLastRecTime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			// Total and used sizes at 120 and 124 are divided by 1048576 (1024*1024) before
			// storing, so a raw value of 3145728 is stored as 3.
			statusParams.setTotalSize(IlnkUtils.ToUint4(bInt)/(1024*1024));
			
			System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			statusParams.setUsedSize(IlnkUtils.ToUint4(bInt)/(1024*1024));
			Log.d("xqParse", statusParams.toString());
        }
        return ret;
    }
    /**
     * Decodes operating settings mixing ints, single bytes and 2-byte values. Returns the status
     * for len 4 and 0 otherwise; under 36 bytes nothing is parsed.
     */
    public static int ParseSysOprs(byte[] bContent,int len,SysOprBean oprParams)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bInt = new byte[4];
    	byte[] bShort= new byte[2];
    	Log.d("xqParse", "ParseSysOpr len="+len);
    	IlnkUtils.printHexString(bContent);
        if(len==4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 36)
        {
            // The ADC check interval is at offset 4, the GPIO check interval at 8 and the run time
            // at 12. From offset 16 the fields are single bytes and shorts.
            _pos= 4;
            _len=4;
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            oprParams.setAdcChkInterval(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            
            _len=4;
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            oprParams.setGpioChkInterval(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            _len=4;
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            oprParams.setSysRunTime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            // Picture-record enable is at 16 and size at 17, then a short interval at 18..19
            // decoded by IlnkUtils.bytearrToShort. The A/V-record enable, size and short time
            // follow at 20..23.
            byte bChar=bContent[_pos];_pos++;
            oprParams.setRcdPicEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setRcdPicSize(bChar);
            _len=2;
            
            System.arraycopy(bContent, _pos, bShort, 0, _len);
            _pos+=_len;
            oprParams.setRcdPicInterval(IlnkUtils.bytearrToShort(bShort, 0));
            bChar=bContent[_pos];_pos++;
            oprParams.setRcdAvEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setRcdAvSize(bChar);
            _len=2;
            System.arraycopy(bContent, _pos, bShort, 0, _len);
            _pos+=_len;
            oprParams.setRcdAvTime(IlnkUtils.bytearrToShort(bShort, 0));
            // Six one-byte flags follow at 24..29: push, alarm, Wi-Fi, OSD, power management
            // enable and power management countdown.
            bChar=bContent[_pos];_pos++;
            oprParams.setPushEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setAlarmEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setWifiEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setOsdEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setPowerMgrEnable(bChar);
            bChar=bContent[_pos];_pos++;
            oprParams.setPowerMgrCountDown(bChar);
            // Bytes 30 and 31 are skipped so the power schedule word is read from 32..35. That
            // ends exactly at 36, the length the guard requires.
            _pos+=2;
            _len=4;
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            oprParams.setPowerMgrSchedule(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            Log.d("xqParse", oprParams.toString());
        }
        return ret;
    }
    /**
     * Decodes ADC alarm settings: four flag bytes at 4..7, a top trigger short at 8..9 and a
     * bottom trigger short at 10..11. Returns the status for len 4 and 0 otherwise.
     */
    public static int ParseAdcSetting(byte[]bContent,int len,AdcSettingBean adcParams)
    {
        int ret=0;
        int _pos;
        if(len==4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 12)
        {
           _pos=4;
           byte bChar=bContent[_pos];_pos++;
           adcParams.setbEnable(bChar);
           bChar=bContent[_pos];_pos++;
           adcParams.setbNotify(bChar);
           bChar=bContent[_pos];_pos++;
           adcParams.setbPicCap(bChar);
           bChar=bContent[_pos];_pos++;
           adcParams.setbAvRec(bChar);
           // The 2-byte scratch array is reused for both trigger values, since each copy fills it
           // completely.
           int _len=2;
           byte[] bShort = new byte[2];
           System.arraycopy(bContent, _pos, bShort, 0, _len);
           _pos+=_len;
           adcParams.setiTopTrigValue(IlnkUtils.bytearrToShort(bShort, 0));
           _len=2;
           System.arraycopy(bContent, _pos, bShort, 0, _len);
           _pos+=_len;
           adcParams.setiBottomTrigValue(IlnkUtils.bytearrToShort(bShort, 0));
        }
        return ret;
    }
    /**
     * Decodes three name and password pairs into userSetting. Returns the status for len 4 and 0
     * otherwise. Parsing reads up to byte 483, so the array must hold at least 484 bytes.
     */
    public static int ParseUserSetting(byte[] bContent,int len,DevUsersBean userSetting)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte bStr[]=new byte[128];
    	Log.d("xqParse", "ParseUserSetting len=="+len);
        if(len==4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 12)
        {
            _pos=4;
            // The admin name is 32 bytes at 4..35. The buffer is new and zero-filled, so trimming
            // the whole 128-byte buffer keeps only those bytes.
            _len=32;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos += _len;
            String str = new String(bStr);
            userSetting.setAdminName(str.trim());
            _len=128;
            // Each 128-byte password overwrites the entire buffer, so the whole-buffer String
            // holds just that field. They sit at 36, 196 and 356.
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            str = new String(bStr);
            userSetting.setAdminPwd(str.trim());
            _len=32;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            // Names after the first copy only 32 bytes while the rest of the buffer still holds
            // the previous password. The String is therefore built from bytes 0..31 only. The
            // operator name is at 164 and the visitor name at 324.
            str = new String(bStr, 0, _len);
            userSetting.setOperatorName(str.trim());
            _len=128;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+= _len;
            str = new String(bStr);
            userSetting.setOperatorPwd(str.trim());
            _len=32;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            str = new String(bStr, 0, _len);
            userSetting.setVisitorName(str.trim());
            _len=128;
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            str = new String(bStr);
            userSetting.setVisitorPwd(str.trim());
            Log.d("xqParse", userSetting.toString());
        }
        return ret;
    }
    
    /**
     * Decodes Wi-Fi settings using the same offsets as ParseWifiParam: six ints at 4..27, SSID at
     * 28, key at 60, then five 16-byte address strings from 188. It returns 0, or the status word
     * for a 4-byte reply.
     */
    public static int ParseWifiSetting(byte[] bContent,int len,NetWifiBean wifiSetting)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bStr =new byte[128];
    	byte[] bInt =new byte[4];
    	Log.d("xqParse", "ParseWifiSetting len=="+len);
        if(len == 4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 12)
        {
           _pos=4;
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           wifiSetting.setEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           wifiSetting.setWifiStatus(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           wifiSetting.setMode(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           wifiSetting.setChannel(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           wifiSetting.setAuthtype(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           wifiSetting.setDhcp(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           _len=32;
           // The SSID fills only bytes 0..31 of a fresh buffer, so the trailing zeros are trimmed
           // away. The 128-byte key then overwrites the whole buffer.
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           String str = new String(bStr);
           wifiSetting.setSsid(str.trim());
           _len=128;
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           str = new String(bStr);
           wifiSetting.setPsk(str.trim());
           _len=16;
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           // Address fields use the bounded String because bytes 16..127 still hold key bytes. The
           // IP is at 188, mask at 204, gateway at 220, DNS1 at 236 and DNS2 at 252.
           str = new String(bStr, 0, _len);
           wifiSetting.setIp(str.trim());
           _len=16;
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           str = new String(bStr, 0, _len);
           wifiSetting.setMask(str.trim());
           _len=16;
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           str = new String(bStr, 0, _len);
           wifiSetting.setGw(str.trim());
           _len=16;
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           str = new String(bStr, 0, _len);
           wifiSetting.setDns1(str.trim());
           _len=16;
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           str = new String(bStr, 0, _len);
           wifiSetting.setDns2(str.trim());
           Log.d("xqParse", wifiSetting.toString());
        }
        return ret;
    }
    /**
     * Decodes serial port settings. Returns the status word for len 4 and 0 otherwise; under 24
     * bytes the bean is left unchanged.
     */
    public static int ParseSerialSetting(byte[] bContent,int len,SerialSettingBean serialSetting)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bInt =new byte[4];
    	Log.d("xqParse", "ParseWifiSetting len=="+len);
    	IlnkUtils.printHexString(bContent);
        if(len == 4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 24)
        {
        	// Parsing starts at offset 8, so bytes 4..7 are skipped. Baud rate is at 8, data bits
        	// at 12, stop bits at 16, parity at 20 and flow control at 24..27.
        	_pos=8;_len=4;
           
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           serialSetting.setDwBaudRate(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           serialSetting.setDataBit(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());

           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           serialSetting.setStopBit(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());

           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           serialSetting.setParity(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());

           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           serialSetting.setFlowCtrl(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());

           Log.d("xqParseSerial", serialSetting.toString());
        }
        return ret;
    }
    /**
     * Extracts a length-prefixed block of serial data. Returns the status for len 4, -1 when the
     * length word does not fit, and 0 otherwise. A rejected reply leaves serialData unchanged.
     */
    public static int ParseSerialData(byte[] bContent,int len, SerialDataBean serialData)
    {
        int ret=0;
        int _pos;
    	int _len;
    	byte[] bInt =new byte[4];
    	Log.d("xqParse", "ParseSerialData len=="+len);
        if(len == 4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else if(len>= 8)
        {
           // The length word sits at offset 8..11 and the data follows from 12, so bytes 4..7 are
           // skipped as in ParseSerialSetting.
           _pos=8;
           
           _len=4;
           System.arraycopy(bContent, _pos, bInt, 0, _len);
           _pos+=_len;
           int getLen = ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt();
           // The declared length must be non-negative and fit inside both len and the real array,
           // counted from offset 12. With len 20 and a 20-byte array the limit is 8, so a declared
           // 8 copies bytes 12..19 and a declared 9 returns -1.
           if(getLen < 0 || getLen > Math.min(len, bContent.length) - _pos)
           {
               return -1;
           }
           serialData.setLen(getLen);

           _len=getLen;
           // A new array of exactly the declared size is handed to the bean, so the bean never
           // shares a buffer with bContent.
           byte[] bStr=new byte[_len];
           System.arraycopy(bContent, _pos, bStr, 0, _len);
           _pos+=_len;
           serialData.setData(bStr);
           Log.d("xqParseSerial", serialData.toString());
        }
        return ret;
    }
    /**
     * Does no parsing: it returns 0 and leaves adcParams untouched.
     */
    public static int ParseAdcValue(byte[] cmdContent,int cmdLen,AdcValueBean adcParams)
    {
    	return 0;
    }
    /**
     * Copies an image payload into the caller's bImage. Returns the status for a 4-byte reply,
     * otherwise 0.
     */
    public static int ParseCmdPicCap(byte[] cmdContent,int cmdLen,byte[] bImage)
    {
        int ret=0;
        int _pos=4;
        Log.d("xqParse", "ParseCmdPicCap len=="+cmdLen);
        if(cmdLen==4)
        {
            ret=ByteBuffer.wrap(cmdContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else
        {
        	// Everything after the 4-byte header is image data: cmdLen 1004 copies 1000 bytes.
        	// cmdLen must be at least 4 and bImage must hold cmdLen - 4 bytes, or System.arraycopy
        	// throws IndexOutOfBoundsException.
        	int _len=cmdLen-_pos;
        	System.arraycopy(cmdContent, _pos, bImage, 0, _len);//获取图片数据
        	Log.d("xqParse", "get pic, len="+_len);
        }
        return ret;
    }
    
    /**
     * Fills logBeanArray with 128-byte log records and returns the count. A 4-byte reply returns
     * its status, and any other length under 80 returns -1.
     */
    public static int ParseLogList(byte[] bContent,int len,LogBean[] logBeanArray)
    {
        int	ret=0;
        int _pos=0;
        int _len;
        int nmb;
        byte bInt[] = new byte[4];
        if(len==4)
        {
            ret=ByteBuffer.wrap(bContent).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        else{
        	Log.d("xqLog", "---"+bContent.length+",len="+len);
        	byte bStr1[]=new byte[32];
        	// The first 32 bytes are copied and hex-printed before the length check, so the array
        	// must hold at least 32 bytes on this path.
        	System.arraycopy(bContent, _pos, bStr1, 0, 32);
        	IlnkUtils.printHexString(bStr1);
        	if(len>=80)
        	{
        	_pos=4;
        	_len=4;
        	System.arraycopy(bContent, _pos, bInt, 0, _len);
			_pos += _len;
			// The count word at offset 4 is only logged. The loop below stops on the array length,
			// not on this count.
			nmb=ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt();
			Log.d("xqLog", "---get nmb="+nmb);
			// Records start at offset 8: main type byte, sub type byte, a 2-byte length, a 4-byte
			// timestamp and a 120-byte content area, 128 bytes in all. A 264-byte array holds two
			// records and returns 2.
			do{
            	
            	LogBean logBean = new LogBean();
            	byte bChar;
            	_len=1;
            	bChar=bContent[_pos];_pos+=_len;
            	logBean.setMainType(bChar);
            	Log.d("xqLog", "---maintype="+logBean.getMainType());
            	bChar=bContent[_pos];_pos+=_len;
            	logBean.setSubType(bChar);
            	Log.d("xqLog", ret+"---getSubType="+logBean.getSubType());
            	_len=2;
            	// A fresh zeroed array is made because only 2 bytes are copied. Bytes 2..3 stay
            	// zero, so the little-endian decode gives 0..65535 and no bytes carry over from an
            	// earlier timestamp.
            	bInt = new byte[4];
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			logBean.setLength(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            	Log.d("xqLog", ret+"---getLength="+logBean.getLength());
            	_len=4;
            	bInt = new byte[4];
    			System.arraycopy(bContent, _pos, bInt, 0, _len);
    			_pos += _len;
    			logBean.setTimeStamp( ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
        		Log.d("xqLog", ret+"---getTimeStamp="+logBean.getTimeStamp());
        		_len=120;
            	byte bStr[] = new byte[120];
            	// Only length + 1 bytes are copied into a zeroed 120-byte buffer, so a length of 5
            	// copies 6 bytes and the remaining zeros are trimmed. `_pos` still advances by the
            	// full 120, and the stored length must not exceed 119.
            	System.arraycopy(bContent, _pos, bStr, 0, logBean.getLength()+1);
            	_pos+=_len;
            	String content = new String(bStr);
            	logBean.setContent(content.trim());
            	Log.d("xqLog", ret+"---getContent="+logBean.getContent());
            	logBeanArray[ret] = logBean;
            	Log.d("xqLog", "_pos"+_pos+"---"+logBean.toString());
            	ret++;
        	}while(_pos<bContent.length);
        	}
        	else
        		ret=-1;
        }
        return ret;
    }
    /**
     * Decodes P2P session details into sessionInf. On success it returns len itself rather than 0;
     * under 84 bytes it returns -1.
     */
    public static int ParseSessionInf(byte[] bContent,int len,P2pSessionInfBean sessionInf)
    {
    	int _pos = 0;
        int _len = 0;
    	byte[] cSckAddr =new byte[16];
    	int port = 0;
    	if(len >= 84)
    	{
    		// Three 16-byte socket address blocks start at offsets 4, 20 and 36, and each is
    		// turned into an address string by IlnkUtils.parseCSktAddr.
    		_pos = 4;
			_len = 16;
			System.arraycopy(bContent, _pos, cSckAddr, 0, _len);
			_pos += _len;
			String peerIP = IlnkUtils.parseCSktAddr(cSckAddr, port);
			// A null result from parseCSktAddr leaves the matching bean field as it was.
			if (peerIP != null)
				sessionInf.setsPeerIP(peerIP);

			System.arraycopy(bContent, _pos, cSckAddr, 0, _len);
			_pos += _len;
			peerIP = IlnkUtils.parseCSktAddr(cSckAddr, port);
			if (peerIP != null)
				sessionInf.setsMyWanIP(peerIP);

			System.arraycopy(bContent, _pos, cSckAddr, 0, _len);
			_pos += _len;
			peerIP = IlnkUtils.parseCSktAddr(cSckAddr, port);
			if (peerIP != null)
				sessionInf.setsMyWanIP(peerIP);

			// The connection time is at offset 52..55, and a fresh 4-byte array is used for it.
			_len = 4;
			cSckAddr = new byte[4];
			System.arraycopy(bContent, _pos, cSckAddr, 0, _len);
			_pos += _len;
			sessionInf.setlConnTime(ByteBuffer.wrap(cSckAddr).order(ByteOrder.LITTLE_ENDIAN).getInt());

			// The 24-byte ID at 56..79 is only logged and is not stored in the bean.
			_len = 24;
			cSckAddr = new byte[_len];
			System.arraycopy(bContent, _pos, cSckAddr, 0, _len);
			_pos += _len;
			String did = new String(cSckAddr);
			Log.d("xqParse", did.trim() + "");

			_len = 2; 
			cSckAddr = new byte[_len];
			System.arraycopy(bContent, _pos, cSckAddr, 0, _len);
			_pos += _len;
			// Of the two bytes at 80..81, the second becomes the mode and the first the type.
			sessionInf.setiMode(cSckAddr[1]);
			sessionInf.setiType(cSckAddr[0]);
    	}
    	else 
    		len=-1;
    	return len;
    }
    
    /**
     * Fills nodes with one GwNodeBean per 36-byte record and returns how many were read. A reply
     * under 36 bytes, including a 4-byte status reply, returns 0.
     */
    public static int ParseGwDevList(byte[] bContent,int cmdLen,GwNodeBean[] nodes)
    {
    	int count=0,index=0,_pos,_len;
    	if(cmdLen>=36)
    	{	 _pos=4;
    	do{
    		GwNodeBean node=new GwNodeBean();
    		 _len=4;
            byte[] bInt=new byte[4];
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            node.setIfOnline(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            node.setConnTime(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            System.arraycopy(bContent, _pos, bInt, 0, _len);
            _pos+=_len;
            node.setiType(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            _len=24;
            byte bStr[] = new byte[_len];
            System.arraycopy(bContent, _pos, bStr, 0, _len);
            _pos+=_len;
            String did = new String(bStr);
            node.setsID(did.trim());
            nodes[index]=node;
            index++;
            Log.d("parseGwNode", index+",   "+node.toString());
    	}while(_pos<bContent.length);
    	    count=index;
    	}
    	return count;
    }
    /**
     * Reads an input alarm configuration. Returns 0 in every path, so a reply under 108 bytes is
     * not reported and leaves the bean untouched.
     */
    public static int ParseAlarmInput(byte[] cmdContent,int cmdLen,AlarmInputBean alarmInput)
	{
    	int ret = 0;
    	int _pos = 4;
    	int _len = 4;
    	byte[] bInt = new byte[4];
    	if(cmdLen>= 108)
    	{
    		// Index is at offset 4, then enable, level and duration, with the action bitmap at 20.
    		// Twenty-one schedule words follow at 24..107, three per day from Sunday.
    		System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
    		alarmInput.setIndex(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
    		System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setbEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setLevel(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setDuration(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setActionBmp(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_sun_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_sun_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_sun_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_mon_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_mon_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_mon_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);	
			_pos += _len;
			alarmInput.setSchedule_tue_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_tue_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_tue_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_wed_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_wed_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_wed_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_thu_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_thu_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_thu_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_fri_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_fri_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_fri_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_sat_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_sat_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmInput.setSchedule_sat_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			Log.i(TAG, ""+alarmInput.toString());
    	}
		return ret;
		
	}
    /**
     * Reads a motion alarm configuration, needing 100 bytes. Returns 0 whether or not it parsed.
     */
    public static int ParseAlarmMotion(byte[] cmdContent,int cmdLen,AlarmMotionBean alarmMotion)
	{
    	int ret = 0;
    	int _pos = 4;
    	int _len = 4;
    	byte[] bInt = new byte[4];
    	if(cmdLen>= 100)
    	{
    		// Enable is at offset 4, sensitivity at 8 and the action bitmap at 12. The 21 schedule
    		// words fill 16..99, ending exactly at the 100-byte minimum.
    		System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setbEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSensitivity(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setActionBmp(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_sun_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_sun_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_sun_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_mon_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_mon_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;		
			alarmMotion.setSchedule_mon_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;		
			alarmMotion.setSchedule_tue_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_tue_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_tue_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_wed_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_wed_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_wed_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_thu_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_thu_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_thu_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_fri_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_fri_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_fri_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_sat_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_sat_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmMotion.setSchedule_sat_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
		Log.i(TAG, ""+alarmMotion.toString());
    	}
		return ret;
		
	}
    /**
     * Reads an ADC alarm configuration, needing 112 bytes. Returns 0 in every path.
     */
    public static int ParseAlarmAdc(byte[] cmdContent,int cmdLen,AlarmAdcBean alarmAdc)
	{
	   	int ret = 0;
	   	int _pos = 4;
	    int _len = 4;
	  	byte[] bInt = new byte[4];
	  	if(cmdLen>= 112)
	  	{
			// Index is at offset 4, then enable, top trigger, bottom trigger, top action bitmap
			// and bottom action bitmap up to 27. The 21 schedule words fill 28..111.
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setIndex(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setbEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setTopTrigValue(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setBottomTrigValue(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setTopActionBmp(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setBottomActionBmp(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_sun_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_sun_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_sun_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_mon_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_mon_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_mon_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_tue_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_tue_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_tue_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_wed_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_wed_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_wed_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_thu_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_thu_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_thu_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_fri_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_fri_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_fri_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_sat_0(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_sat_1(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			alarmAdc.setSchedule_sat_2(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			Log.i(TAG, ""+alarmAdc.toString());
    	}
		return ret;
		
	}
    /**
     * Decodes mail settings: three ints and seven text fields ending exactly at byte 816. Returns
     * 0 whether or not the reply was long enough.
     */
    public static int ParseSmtpParam(byte[] cmdContent,int cmdLen, EmailParamBean EmailParam)
	{
 
		int ret = 0;
		int _pos = 4;
		int _len = 4;
		byte[] bInt = new byte[4];
		byte[] bStr = new byte[128];
		
		if(cmdLen>= 816)
		{
			// Enable is at offset 4, TLS flag at 8 and port at 12. The 128-byte server name starts
			// at 16 and the sender address at 144.
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
            EmailParam.setEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
            
            System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			EmailParam.setUsetls(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			EmailParam.setSmtpPort(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String SmtpServer = new String(bStr);
			EmailParam.setSmtpServer(SmtpServer.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String FromAddr = new String(bStr);
			EmailParam.setFromAddr(FromAddr.trim());
			
			_len = 32;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			// The 32-byte user name at 272 covers only part of a buffer still holding
			// sender-address bytes, so the String is built from bytes 0..31 only.
			String UserName = new String(bStr, 0, _len);
			EmailParam.setUserName(UserName.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			// The password at 304 and the three recipient addresses at 432, 560 and 688 each fill
			// all 128 bytes, so whole-buffer Strings are correct for them.
			String PassWord = new String(bStr);
			EmailParam.setPassWord(PassWord.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String ToAddr0 = new String(bStr);
			EmailParam.setToAddr0(ToAddr0.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String ToAddr1 = new String(bStr);
			EmailParam.setToAddr1(ToAddr1.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String ToAddr2 = new String(bStr);
			EmailParam.setToAddr2(ToAddr2.trim());

			Log.i(TAG, ""+EmailParam.toString());
		}
		return ret;
		
	}
    /**
     * Decodes FTP settings ending exactly at byte 428. Returns 0 in every path.
     */
    public static int ParseFtpParam(byte[] cmdContent,int cmdLen,FtpParamBean FtpParam)
	{
 
		int ret = 0;
		int _pos = 4;
		int _len = 4;
		byte[] bInt = new byte[4];
		byte[] bStr = new byte[128];
		
		if(cmdLen>= 428)
		{
			// Enable is at offset 4 and port at 8. The 128-byte server name follows at 12..139.
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			FtpParam.setEnable(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			FtpParam.setFtpPort(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String FtpServer = new String(bStr);
			FtpParam.setFtpServer(FtpServer.trim());
			
			_len = 32;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			// The 32-byte user name at 140 uses the bounded String because the buffer tail still
			// holds server-name bytes. The password at 172 and the path at 300 fill all 128 bytes.
			String UserName = new String(bStr, 0, _len);
			FtpParam.setUserName(UserName.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String PassWord = new String(bStr);
			FtpParam.setPassWord(PassWord.trim());
			
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String Path = new String(bStr);
			FtpParam.setPath(Path.trim());
		}
		return ret;
		
	}
    //获取系统信息
    public static int ParseSysInf(byte[] cmdContent,int cmdLen,SysInfBean sysInf)
	{
 
		// Decodes system information plus a variable-length tail. Returns 0 after parsing, or -1
		// unless cmdLen is strictly greater than 492.
		int result = 0;
		int _pos = 4;
		int _len = 4;
		byte[] bInt = new byte[4];
		byte bStr[] = new byte[512];
		Log.i(TAG, "ParseSysInf,len="+cmdLen);
		if (cmdLen > 492)
		{
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			sysInf.setVersion(ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
			
			// The version is at offset 4 and the company name at 8..135. The 256-byte URL at
			// 136..391 fills the first half of the 512-byte buffer, whose second half is still
			// zero.
			_len = 128;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			String getStr = new String(bStr);
			sysInf.setCompanyName(getStr.trim());
			
			_len = 256;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			getStr = new String(bStr);
			sysInf.setUrl(getStr.trim());
			
			// Model at 392 and brand at 456 use bounded Strings because the buffer still holds URL
			// bytes past their width.
			_len = 64;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			getStr= new String(bStr, 0, _len);
			sysInf.setPorductModel(getStr.trim());
			
			_len = 32;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			getStr= new String(bStr, 0, _len);
			sysInf.setBrand(getStr.trim());
			
			_len = 4;
			System.arraycopy(cmdContent, _pos, bInt, 0, _len);
			_pos += _len;
			// The length word at 488..491 is stored on the bean but does not decide how much
			// content is copied.
			int llen = ByteBuffer.wrap(bInt).order(ByteOrder.LITTLE_ENDIAN).getInt();
			sysInf.setLength(llen);
			
			Log.i(TAG, "get Extend Len="+llen+",contentLen="+(cmdLen-492));
			// The content size is taken from cmdLen, as everything after byte 492: cmdLen 500
			// copies bytes 492..499. With the 512-byte buffer, cmdLen can be at most 1004.
			_len = cmdLen-492;
			System.arraycopy(cmdContent, _pos, bStr, 0, _len);
			_pos += _len;
			getStr= new String(bStr, 0, _len);
			sysInf.setContent(getStr.trim());
			Log.i(TAG, getStr.trim());
			Log.i(TAG, "get SysInf:"+sysInf.toString());
		}
		else
		{
			result = -1;
		}
		return result;
	}
}
