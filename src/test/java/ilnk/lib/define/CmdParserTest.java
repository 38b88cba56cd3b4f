/*
 * Builds device replies as zeroed little-endian byte arrays with ints and strings at fixed
 * offsets. It passes them to the CmdParser methods and checks the returned code and the fields of
 * the filled bean. Most layouts are also tried with a reply too short for them. There the wifi,
 * wired, scan list and motion parsers return 0 without filling values, while the SD card and
 * system info parsers return -1. The last test feeds a text reply through
 * BridgeService.iLnk_CmdAck with a proxy interface that records callbacks; that interface is
 * static state, which tearDown clears after each test.
 */
package ilnk.lib.define;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannomex.AppTestRunner;

import ilnk.lib.bean.AlarmMotionBean;
import ilnk.lib.bean.DevAudioGetBean;
import ilnk.lib.bean.EmailParamBean;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.NetWiredBean;
import ilnk.lib.bean.SdInfoBean;
import ilnk.lib.bean.SysInfBean;
import ilnk.lib.bean.WifiScanBean;
import ilnk.lib.service.BridgeInterface;
import ilnk.lib.service.BridgeService;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Device replies (layouts of gaps/ilnk.md 2.6) read the way BridgeService.iLnk_CmdAck reads them. */
@RunWith(AppTestRunner.class)
public class CmdParserTest {

    /**
     * A newly allocated array is all zero, so every byte not written stays 0 and ends any string
     * shorter than its field. Little-endian order makes putInt write the lowest byte first.
     */
    private static ByteBuffer reply(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Copies the string's bytes, in the default charset, straight into the backing array at an
     * absolute offset. It writes no terminator and leaves the buffer's position alone, so a string
     * longer than its field runs into the next field.
     */
    private static void putStr(ByteBuffer b, int off, String s) {
        byte[] bytes = s.getBytes();
        System.arraycopy(bytes, 0, b.array(), off, bytes.length);
    }

    @After
    public void tearDown() {
        // The bridge interface is static, so a proxy left by recordingFileList would otherwise
        // reach later tests.
        BridgeService.setBridgeInterface(null);
    }

    @Test
    public void wifiSettings() {
        ByteBuffer b = reply(268);
        // The ints at 12, 16, 20 and 24 come back as mode 2, channel 6, auth type 4 and dhcp 0.
        // The ssid field runs from 28 to 60.
        b.putInt(4, 1).putInt(8, 1).putInt(12, 2).putInt(16, 6).putInt(20, 4).putInt(24, 0);
        putStr(b, 28, "MEYE_123456");
        putStr(b, 60, "correct-horse-battery"); // longer than the 16 B address fields read after it
        // The psk field fills 60 to 188. Five 16 B address fields follow at 188, 204, 220, 236 and
        // 252, so the last one ends at 252 + 16 = 268, the reply length.
        putStr(b, 188, "192.168.168.1");
        putStr(b, 204, "255.255.255.0");
        putStr(b, 220, "192.168.168.254");
        putStr(b, 236, "8.8.8.8");
        putStr(b, 252, "8.8.4.4");
        NetWifiBean wifi = new NetWifiBean();
        assertEquals(0, CmdParser.ParseWifiSetting(b.array(), 268, wifi));
        assertEquals(Arrays.asList(1, 2, 6, 4, 0), Arrays.asList(wifi.getEnable(), wifi.getMode(),
                wifi.getChannel(), wifi.getAuthtype(), wifi.getDhcp()));
        assertEquals(Arrays.asList("MEYE_123456", "correct-horse-battery", "192.168.168.1", "255.255.255.0",
                "192.168.168.254", "8.8.8.8", "8.8.4.4"), Arrays.asList(wifi.getSsid(), wifi.getPsk(),
                wifi.getIp(), wifi.getMask(), wifi.getGw(), wifi.getDns1(), wifi.getDns2()));

        // too short to read: the screens still get a bean whose ssid they can compare
        NetWifiBean empty = new NetWifiBean();
        // An 8 B reply holds none of the fields, yet the parser returns 0 and the ssid reads as an
        // empty string.
        assertEquals(0, CmdParser.ParseWifiSetting(new byte[8], 8, empty));
        assertEquals("", empty.getSsid());
    }

    @Test
    public void wifiParameters() {
        ByteBuffer b = reply(268);
        putStr(b, 60, "correct-horse-battery");
        putStr(b, 188, "192.168.1.20");
        putStr(b, 204, "255.255.255.0");
        NetWifiBean wifi = new NetWifiBean();
        // Uses the same layout as the wifi settings, but only psk, ip and mask are written here.
        // The zero gateway field reads as an empty string.
        assertEquals(0, CmdParser.ParseWifiParam(b.array(), 268, wifi));
        assertEquals(Arrays.asList("correct-horse-battery", "192.168.1.20", "255.255.255.0", ""),
                Arrays.asList(wifi.getPsk(), wifi.getIp(), wifi.getMask(), wifi.getGw()));
    }

    @Test
    public void audioParameters() {
        ByteBuffer b = reply(32);
        // The two gains are the ints at 24 and 28 of the 32 B reply.
        b.putInt(24, 60).putInt(28, 80);
        DevAudioGetBean audio = new DevAudioGetBean();
        assertEquals(0, CmdParser.ParseAudioParam(b.array(), 32, audio));
        assertEquals(Arrays.asList(60, 80), Arrays.asList(audio.getInputGain(), audio.getOutputGain()));
    }

    @Test
    public void mailParameters() {
        ByteBuffer b = reply(816);
        putStr(b, 144, "front-door-camera-alarms@mail.example.com");
        putStr(b, 272, "alarms");
        putStr(b, 432, "me@example.com");
        EmailParamBean mail = new EmailParamBean();
        // The user name is read from 272 and the first recipient from 432 of the 816 B reply.
        assertEquals(0, CmdParser.ParseSmtpParam(b.array(), 816, mail));
        assertEquals(Arrays.asList("alarms", "me@example.com"), Arrays.asList(mail.getUserName(), mail.getToAddr0()));

        // the 428 B of an FTP reply are too short for the mail layout
        CmdParser.ParseSmtpParam(new byte[428], 428, new EmailParamBean());
    }

    @Test
    public void wiredSettings() {
        ByteBuffer b = reply(104);
        b.putInt(4, 1).putInt(8, 1).putInt(12, 1);
        putStr(b, 24, "10.0.0.20");
        putStr(b, 40, "255.255.0.0");
        putStr(b, 56, "10.0.0.1");
        putStr(b, 72, "10.0.0.2");
        putStr(b, 88, "10.0.0.3");
        NetWiredBean wired = new NetWiredBean();
        assertEquals(0, CmdParser.ParseWiredParamRet(b.array(), 104, wired));
        // The dhcp flag comes back as 1. The five 16 B address fields start at 24 and end at 88 +
        // 16 = 104, the reply length.
        assertEquals(1, wired.getDhcpEnable());
        assertEquals(Arrays.asList("10.0.0.20", "255.255.0.0", "10.0.0.1", "10.0.0.2", "10.0.0.3"),
                Arrays.asList(wired.getIp(), wired.getMask(), wired.getGw(), wired.getDns1(), wired.getDns2()));

        NetWiredBean empty = new NetWiredBean();
        // A 60 B reply is too short for the layout, so the parser returns 0 with dhcp 0 and an
        // empty ip.
        assertEquals(0, CmdParser.ParseWiredParamRet(new byte[60], 60, empty));
        assertEquals(Arrays.asList(0, ""), Arrays.asList(empty.getDhcpEnable(), empty.getIp()));
    }

    @Test
    public void wifiScanList() {
        // A 4 B head is followed by 92 B records, so the second record starts at 4 + 92 = 96.
        ByteBuffer b = reply(4 + 2 * 92);
        putStr(b, 4, "HomeNet");
        // Inside a record the ssid starts at 0, and the ints at 72, 76 and 88 come back as
        // security, dbm0 and channel.
        b.putInt(4 + 72, 4).putInt(4 + 76, -55).putInt(4 + 80, -57).putInt(4 + 84, 0).putInt(4 + 88, 6);
        putStr(b, 96, "Cafe");
        b.putInt(96 + 72, 0).putInt(96 + 76, -85).putInt(96 + 80, -86).putInt(96 + 84, 0).putInt(96 + 88, 11);
        WifiScanBean[] list = new WifiScanBean[128];
        // The count returned is 2 although the 4 B head was left zero. The parser fills the first
        // two slots of the 128-slot array.
        assertEquals(2, CmdParser.ParseWifiList(b.array(), b.capacity(), list));
        assertEquals(Arrays.asList("HomeNet", 4, -55, 6), Arrays.asList(list[0].getSsid(),
                list[0].getSecurity(), list[0].getDbm0(), list[0].getChannel()));
        assertEquals(Arrays.asList("Cafe", 0, -85, 11), Arrays.asList(list[1].getSsid(),
                list[1].getSecurity(), list[1].getDbm0(), list[1].getChannel()));

        // an empty reply is an empty list, which BridgeService reports as one end callback
        assertEquals(0, CmdParser.ParseWifiList(new byte[0], 0, new WifiScanBean[128]));
    }

    @Test
    public void sdCardInfo() {
        ByteBuffer b = reply(20);
        // Status is at 4, total size at 8 and used size at 12 of a 20 B reply.
        b.putInt(4, IlnkConstant.SD_STATUS_OK).putInt(8, 7600).putInt(12, 1200).putInt(16, 0);
        SdInfoBean sd = new SdInfoBean();
        assertEquals(0, CmdParser.ParseCmdSDInf(b.array(), 20, sd));
        assertEquals(Arrays.asList(IlnkConstant.SD_STATUS_OK, 7600, 1200),
                Arrays.asList(sd.getStatus(), sd.getTotalSize(), sd.getUsedSize()));

        // A 12 B reply ends before the used size, and this parser returns -1 rather than 0.
        assertEquals(-1, CmdParser.ParseCmdSDInf(new byte[12], 12, new SdInfoBean()));
    }

    @Test
    public void systemInfo() {
        String content = "V2.1"; // shorter than the brand read before it
        // The content follows a length int at 488 and starts at 492, so the reply is 492 + 4 = 496
        // bytes for "V2.1".
        ByteBuffer b = reply(492 + content.length());
        b.putInt(4, 3);
        putStr(b, 8, "Camera Works");
        putStr(b, 136, "http://example.com");
        putStr(b, 392, "IPC-100");
        putStr(b, 456, "Camera Brand");
        b.putInt(488, content.length());
        putStr(b, 492, content);
        SysInfBean inf = new SysInfBean();
        assertEquals(0, CmdParser.ParseSysInf(b.array(), b.capacity(), inf));
        assertEquals(content, inf.getContent());

        SysInfBean empty = new SysInfBean();
        // With a zero length and no content bytes, the parser returns -1 and the content reads as
        // empty.
        assertEquals(-1, CmdParser.ParseSysInf(new byte[492], 492, empty));
        assertEquals("", empty.getContent());
    }

    @Test
    public void motionAlarm() {
        ByteBuffer b = reply(100);
        // Enable is at 4, sensitivity at 8 and the action bitmap at 12. Then 21 schedule ints run
        // from 16 up to 16 + 21 * 4 = 100.
        b.putInt(4, 1).putInt(8, 50).putInt(12, 0x200);
        for (int i = 0; i < 21; i++) {
            // Schedule i holds i + 1, so each asserted value gives its position: sun_0 is the
            // first (1), mon_0 the fourth (4) and sat_2 the last (21), three per day.
            b.putInt(16 + 4 * i, i + 1);
        }
        AlarmMotionBean motion = new AlarmMotionBean();
        assertEquals(0, CmdParser.ParseAlarmMotion(b.array(), 100, motion));
        assertEquals(Arrays.asList(1, 50, 0x200, 1, 4, 21), Arrays.asList(motion.getbEnable(),
                motion.getSensitivity(), motion.getActionBmp(), motion.getSchedule_sun_0(),
                motion.getSchedule_mon_0(), motion.getSchedule_sat_2()));

        // a short reply leaves the bean as it was and still reports success
        AlarmMotionBean empty = new AlarmMotionBean();
        assertEquals(0, CmdParser.ParseAlarmMotion(new byte[96], 96, empty));
        assertEquals(Arrays.asList(0, 0), Arrays.asList(empty.getbEnable(), empty.getSensitivity()));
    }

    @Test
    public void recordingFileList() {
        // 8197 is text, read inside BridgeService itself; nothing on this path needs the native library
        final List<Object[]> files = new ArrayList<>();
        // Records only the file list callbacks, keeping arguments 2 to 5 of each, and answers
        // every call with null.
        BridgeService.setBridgeInterface((BridgeInterface) Proxy.newProxyInstance(
                BridgeInterface.class.getClassLoader(), new Class<?>[]{BridgeInterface.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("CB_SdRecFileList")) {
                        files.add(Arrays.copyOfRange(args, 2, 6));
                    }
                    return null;
                }));
        BridgeService service = new BridgeService();
        byte[] text = Arrays.copyOf(("RecordCount=2;PageCount=1;"
                + "record_name0[0]=REC_1700000000_120_01.h264;record_size0[0]=2048;"
                + "record_name0[1]=REC_1700000300_60_02.h264;record_size0[1]=1024;").getBytes(), 300);
        service.iLnk_CmdAck("ABCD123456EFGH", 255, 8197, text, text.length);
        assertEquals(2, files.size());
        // There is one callback per record, in order. After the name come 2 and 1, then 0 for the
        // first record and 1 for the second.
        assertArrayEquals(new Object[]{"REC_1700000000_120_01.h264", 2, 1, 0}, files.get(0));
        assertArrayEquals(new Object[]{"REC_1700000300_60_02.h264", 2, 1, 1}, files.get(1));

        files.clear();
        byte[] none = "RecordCount=0;PageCount=0;".getBytes();
        // A list with no records still gives one callback, with a null name and 1 as its last
        // recorded argument.
        service.iLnk_CmdAck("ABCD123456EFGH", 255, 8197, none, none.length);
        assertEquals(1, files.size());
        assertNull(files.get(0)[0]);
        assertEquals(1, files.get(0)[3]);
    }
}
