// Stand-in internals for iLnkJni: the in-memory state of one family-2 camera, written into the
// reply layouts ilnk.lib.define.CmdParser reads and changed through the getters of the set commands' beans.
package sim;

import ilnk.lib.bean.ImageParamCtrlBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IlnkCamera {
	private static final String[] IMG = {"resolution", "brightness", "contrast", "saturation", "sharpness",
			"frameRate", "bitRate", "rotate", "ircut", "osd", "moveDetect", "mode"};
	private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
	// get opcode -> reply size, then key@offset with b (u8), h (u16), s<n> (string) or nothing (int32 LE);
	// a set bean's getter is get + the key after its dot
	private static final Map<Integer, String> LAYOUTS = new HashMap<>();
	private static final Map<Integer, Integer> SETS = Map.of(4400, 4401, 4403, 4404, 4129, 4130, 4145, 4146,
			20578, 20577, 8199, 8198, 4160, 4161);
	private static final Pattern FIELD = Pattern.compile("(.+)@(\\d+)([bhs]?)(\\d*)");
	private static final String DEFAULTS = "enable=1 wifiStatus=1 channel=6 authtype=4 dhcp=1 ssid=SimNet"
			+ " psk=simnet-pass mask=255.255.255.0 gw=0.0.0.0 dns1=0.0.0.0 dns2=0.0.0.0 wired.dhcpEnable=1"
			+ " wired.ip=0.0.0.0 wired.mask=255.255.255.0 wired.gw=0.0.0.0 wired.dns1=0.0.0.0 wired.dns2=0.0.0.0"
			+ " version=16908288 companyName=Sim porductModel=IPC-S2 brand=Sim visitorName=user rcdAvEnable=1"
			+ " rcdAvTime=600 pushEnable=1 wifiEnable=1 osdEnable=1 sensitivity=50 img.resolution=1"
			+ " img.brightness=50 img.contrast=50 img.saturation=50 img.sharpness=50 img.frameRate=10"
			+ " img.bitRate=1000 img.osd=1 sd.status=4 sd.totalSize=7580 spRecycle=1 spMaxHour=1"
			+ " spFullThreshold=90 tz=0 ntp_enable=1 ntp_ser=pool.ntp.org";

	static {
		LAYOUTS.put(4401, "268 enable@4 wifiStatus@8 mode@12 channel@16 authtype@20 dhcp@24 ssid@28s32 psk@60s128"
				+ " ip@188s16 mask@204s16 gw@220s16 dns1@236s16 dns2@252s16");
		LAYOUTS.put(4404, "104 wired.status@4 wired.enable@8 wired.dhcpEnable@12 wired.ip@24s16 wired.mask@40s16"
				+ " wired.gw@56s16 wired.dns1@72s16 wired.dns2@88s16");
		LAYOUTS.put(4114, "1004 version@4 companyName@8s128 url@136s256 porductModel@392s64 brand@456s32 length@488"
				+ " content@492s512");
		LAYOUTS.put(4130, "484 adminName@4s32 adminPwd@36s128 operatorName@164s32 operatorPwd@196s128"
				+ " visitorName@324s32 visitorPwd@356s128");
		LAYOUTS.put(4146, "36 adcChkInterval@4 gpioChkInterval@8 sysRunTime@12 rcdPicEnable@16b rcdPicSize@17b"
				+ " rcdPicInterval@18h rcdAvEnable@20b rcdAvSize@21b rcdAvTime@22h pushEnable@24b alarmEnable@25b"
				+ " wifiEnable@26b osdEnable@27b powerMgrEnable@28b powerMgrCountDown@29b powerMgrSchedule@32");
		LAYOUTS.put(20577, "100 bEnable@4 sensitivity@8 actionBmp@12" + schedule("schedule_", 16));
		LAYOUTS.put(8196, "20 sd.status@4 sd.totalSize@8 sd.usedSize@12 sd.badSize@16");
		LAYOUTS.put(8198, "120 spRecycle@4 spMaxHour@8 spFullThreshold@12 spCleanData@16"
				+ schedule("record_schedule_", 24) + " sd.status@108 sd.totalSize@112 sd.freeSize@116");
		LAYOUTS.put(4161, "84 now@4 tz@8 ntp_enable@12 daylight@16 ntp_ser@20s64");
		StringBuilder img = new StringBuilder("52");
		for (int i = 0; i < IMG.length; i++) {
			img.append(" img.").append(IMG[i]).append('@').append(4 + 4 * i);
		}
		LAYOUTS.put(20483, img.toString());
	}

	private final Camera camera;
	private final Map<String, String> v = new HashMap<>();
	// seconds the camera's clock runs ahead of this machine's
	private long clock;
	// ssid, security, dBm, channel of the networks the camera's radio sees
	private final String[][] scan = {{"SimNet", "4", "-45", "6"}, {"SimNet-Guest", "0", "-67", "1"},
			{"Neighbour", "4", "-83", "11"}};
	// recordings on the SD card: name (REC_<start s>_<length s>_<n>.h264), size in bytes
	private final List<String[]> files = new ArrayList<>();

	private IlnkCamera(Camera camera) {
		this.camera = camera;
		reset();
		long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
		for (int i = 1; i <= 3; i++) {
			files.add(new String[]{"REC_" + (hour - (4 - i) * 3600) + "_600_0" + i + ".h264", "" + 600 * 65536});
		}
	}

	public static IlnkCamera of(Camera c) {
		return c.state(IlnkCamera::new);
	}

	/** The SSID of the camera's own access point: MEYE_ and the digits after the id's first four characters. */
	static String hotspot(String id) {
		return "MEYE_" + id.replaceAll("^.{4}(\\d*).*", "$1");
	}

	private static String schedule(String prefix, int off) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 21; i++) {
			s.append(' ').append(prefix).append(DAYS[i / 3]).append('_').append(i % 3).append('@').append(off + 4 * i);
		}
		return s.toString();
	}

	private void reset() {
		v.clear();
		clock = 0;
		for (String kv : DEFAULTS.split(" ")) {
			v.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		for (String f : (schedule("schedule_", 0) + schedule("record_schedule_", 0)).trim().split(" ")) {
			v.put(f.substring(0, f.indexOf('@')), "1");
		}
		// a camera with no network is in AP mode: its Wi-Fi is its own hotspot
		if (!camera.online) {
			v.put("ssid", hotspot(camera.id));
		}
		v.put("ip", camera.lanIp == null ? "0.0.0.0" : camera.lanIp);
		v.put("adminName", camera.user);
		v.put("adminPwd", camera.password);
		v.put("visitorPwd", camera.visitorPassword);
	}

	synchronized boolean auth(String user, String pwd) {
		return get("adminName").equals(user) && get("adminPwd").equals(pwd)
				|| get("visitorName").equals(user) && get("visitorPwd").equals(pwd);
	}

	/** Motion detection and alarms on: movement raises a motion alarm. */
	synchronized boolean armed() {
		return num("bEnable") == 1 && num("alarmEnable") == 1;
	}

	/** The reply to a command from the session's user: a get's layout, a set's 4-byte ack, or null when the camera sends none. */
	synchronized byte[] command(int op, Object bean, String user) {
		if (SETS.containsKey(op)) {
			// only the admin changes the settings; the visitor reads them (2: no privilege)
			if (!get("adminName").equals(user)) {
				return ack(2);
			}
			// a Wi-Fi network given to a camera puts it on that network, online
			camera.online |= op == 4400;
			store(SETS.get(op), bean);
			return ack(0);
		}
		switch (op) {
			case 20498:
				ImageParamCtrlBean p = (ImageParamCtrlBean) bean;
				v.put("img." + IMG[p.getParamType() - 1], "" + p.getParamValue());
				return ack(0);
			case 4098:
				reset();
				return ack(0);
			case 8192:
				files.clear();
				return ack(0);
			case 4113:
			case 8200:
				return ack(0);
			case 12290:
			case 12291:
				v.put("talk", op == 12290 ? "1" : "0");
				return null;
			case 4402:
				return scanList();
			case 8197:
				return fileList(bean);
		}
		return LAYOUTS.containsKey(op) ? reply(op) : null;
	}

	/** Length in seconds of a recording on the card, -1 when it is not there. */
	synchronized int length(String name) {
		for (String[] f : files) {
			if (f[0].equals(name)) {
				return Integer.parseInt(name.split("_")[2]);
			}
		}
		return -1;
	}

	/** A value of the camera's state (settings, img.*, sd.*, talk) as the reply layouts write it. */
	public String get(String key) {
		switch (key) {
			case "now":
				return "" + (System.currentTimeMillis() / 1000 + clock);
			case "sd.usedSize":
				return "" + usedMb();
			case "sd.freeSize":
				return "" + (num("sd.totalSize") - usedMb());
			case "content":
				return info();
			case "length":
				return "" + info().length();
		}
		String s = v.get(key);
		return s == null ? "" : s;
	}

	private int num(String key) {
		String s = get(key);
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private long usedMb() {
		long used = 0;
		for (String[] f : files) {
			used += Long.parseLong(f[1]);
		}
		return used >> 20;
	}

	private String info() {
		int ver = num("version");
		return "ID: " + camera.id + "\nModel: " + get("porductModel") + "\nFirmware: " + (ver >> 24) + "."
				+ (ver >> 16 & 255) + "." + (ver >> 8 & 255) + "\nWi-Fi: " + get("ssid") + " " + get("ip")
				+ "\nSD card: " + usedMb() + " / " + get("sd.totalSize") + " MB";
	}

	private byte[] reply(int op) {
		String[] fields = LAYOUTS.get(op).split(" ");
		ByteBuffer b = ByteBuffer.allocate(Integer.parseInt(fields[0])).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 1; i < fields.length; i++) {
			Matcher m = FIELD.matcher(fields[i]);
			m.matches();
			int off = Integer.parseInt(m.group(2));
			switch (m.group(3)) {
				case "b":
					b.put(off, (byte) num(m.group(1)));
					break;
				case "h":
					b.putShort(off, (short) num(m.group(1)));
					break;
				case "s":
					putStr(b, off, Integer.parseInt(m.group(4)), get(m.group(1)));
					break;
				default:
					b.putInt(off, num(m.group(1)));
			}
		}
		return b.array();
	}

	private void store(int getOp, Object bean) {
		String[] fields = LAYOUTS.get(getOp).split(" ");
		for (int i = 1; i < fields.length; i++) {
			String key = fields[i].substring(0, fields[i].indexOf('@'));
			String name = "get" + key.substring(key.indexOf('.') + 1);
			for (Method m : bean.getClass().getMethods()) {
				if (m.getParameterCount() == 0 && m.getName().equalsIgnoreCase(name)) {
					Object val;
					try {
						val = m.invoke(bean);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
					if (key.equals("now")) {
						clock = ((Number) val).longValue() - System.currentTimeMillis() / 1000;
					} else {
						v.put(key, val == null ? "" : val.toString());
					}
				}
			}
		}
	}

	private byte[] scanList() {
		ByteBuffer b = ByteBuffer.allocate(4 + 92 * scan.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < scan.length; i++) {
			int at = 4 + 92 * i;
			putStr(b, at, 64, scan[i][0]);
			b.putInt(at + 72, Integer.parseInt(scan[i][1])).putInt(at + 76, Integer.parseInt(scan[i][2]))
					.putInt(at + 88, Integer.parseInt(scan[i][3]));
		}
		return b.array();
	}

	/** Puts count more recordings on the card, ten minutes each, before the ones there. */
	public synchronized void addRecordings(int count) {
		long start = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3 * 3600;
		for (int i = 1; i <= count; i++) {
			files.add(new String[]{"REC_" + (start - i * 600) + "_600_00.h264", "" + 600 * 65536});
		}
	}

	/** The page of the list the search bean asks for: nmb recordings from the offSet-th; PageCount is the number of such pages. */
	private byte[] fileList(Object bean) {
		int off = field(bean, "offSet"), nmb = field(bean, "nmb");
		int end = Math.min(files.size(), off + nmb);
		StringBuilder s = new StringBuilder("RecordCount=" + Math.max(0, end - off) + ";PageCount=" + (files.size() + nmb - 1) / nmb + ";");
		for (int i = off; i < end; i++) {
			s.append("record_name0[").append(i - off).append("]=").append(files.get(i)[0]).append(';')
					.append("record_size0[").append(i - off).append("]=").append(files.get(i)[1]).append(';');
		}
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static int field(Object bean, String name) {
		try {
			Field f = bean.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void putStr(ByteBuffer b, int off, int max, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, b.array(), off, Math.min(bytes.length, max));
	}

	private static byte[] ack(int result) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(result).array();
	}
}
