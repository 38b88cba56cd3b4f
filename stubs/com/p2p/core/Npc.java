// Stand-in internals: the in-memory state of one simulated family-1 camera (what the SDK's calls
// read and write), and the camera's Wi-Fi set-up service while it is in AP mode.
package com.p2p.core;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import sim.Camera;
import sim.Cameras;

public class Npc {
	final Camera cam;
	int netType = 1, defence, motion = 1, motionValue = 3, buzzer = 1, pir, alarmIn, alarmOut;
	int autoUpgrade = 1, reverse, videoFormat, volume = 5, recordType, recordTime = 1, remoteRecord;
	int preRecord, audioDevice, infraredLamp, lamp, zoom, focus, pan, tilt, timeZone = 11;
	/** talk: the camera receives the phone's voice; outputs: its three switched outputs */
	boolean talk;
	final boolean[] outputs = new boolean[3];
	String recordPlan = "00:00-23:59";
	int videoQuality = 1, sdTotal = 30528, sdRemain = 18240;
	final int sdId = 1;
	/** Defence areas, 8 groups of 8 items: 1 = a sensor is learned there; its switch 1 = on. */
	final int[][] areas = new int[8][8], sensors = new int[8][8];
	long timeOffset;
	final List<String> wifiNames = new ArrayList<>(List.of("HomeNet", "Office-5G", "Guest"));
	final List<Integer> wifiTypes = new ArrayList<>(List.of(2, 2, 0));
	final List<Integer> wifiStrength = new ArrayList<>(List.of(4, 3, 1));
	String wifi, wifiPwd;
	int ipType = 1;
	String ip, mask = "255.255.255.0", gateway, dns;
	final List<String> bindIds = new ArrayList<>();
	final int maxBind = 5;
	String email = "0", smtpRobot = "", smtpSender = "", smtpPwd = "";
	int smtpPort = 25, smtpEncrypt;
	final int[][] presets = new int[6][];
	String version = "13.0.1.5";
	/** the firmware the update server offers; update: the loading in progress, else null */
	final String upgVersion = "13.0.1.6";
	ScheduledFuture<?> update;
	final int uboot = 1, kernel = 3, rootfs = 5;
	/** the recordings on the camera's SD card: three, started at the last full hours */
	final List<String> sdRecords = new ArrayList<>();

	Npc(Camera cam) {
		this.cam = cam;
		wifi = cam.online ? wifiNames.get(0) : null;
		areas[1][0] = sensors[1][0] = 1;
		dhcp();
		long hour = System.currentTimeMillis() / 3600000 * 3600000;
		for (int i = 3; i >= 1; i--) {
			sdRecords.add("disc1/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(hour - i * 3600000L)) + ".av");
		}
	}

	void dhcp() {
		ip = cam.lanIp != null ? cam.lanIp : "192.168.0." + (100 + Math.abs(cam.id.hashCode() % 100));
		gateway = ip.substring(0, ip.lastIndexOf('.')) + ".1";
		dns = gateway;
	}

	static Npc of(Camera c) {
		return c.state(Npc::new);
	}

	/** The family-1 camera named by its contactId, or by its IP flag when it is on the LAN. */
	static Npc find(String id) {
		for (Camera c : Cameras.all()) {
			if (c.family == 1 && (c.id.equals(id)
					|| id != null && id.length() <= 3 && c.ipFlag() != -1 && String.valueOf(c.ipFlag()).equals(id))) {
				return of(c);
			}
		}
		return null;
	}

	static ArrayList<int[]> copy(int[][] rows) {
		ArrayList<int[]> list = new ArrayList<>();
		for (int[] row : rows) {
			list.add(row.clone());
		}
		return list;
	}

	int joinWifi(int type, String ssid, String pwd) {
		if (ssid == null || ssid.isEmpty()) {
			return 2;
		}
		if (type != 0 && (pwd == null || pwd.length() < (type == 1 ? 5 : 8))) {
			return 20;
		}
		if (!wifiNames.contains(ssid)) {
			wifiNames.add(ssid);
			wifiTypes.add(type);
			wifiStrength.add(3);
		}
		wifi = ssid;
		wifiPwd = pwd;
		netType = 1;
		return 0;
	}

	private static final Map<Integer, DatagramSocket> apSockets = new HashMap<>();

	/**
	 * The camera whose AP the phone has joined (the packet's id) listens for the Wi-Fi credentials
	 * at its AP address (-Dstubs.ap.ip, default 127.0.0.2): "id=..\nssid=..\npwd=..\nauth=..\n".
	 * It joins that network, comes online and answers "id=..\nresult=0\n" to the sender.
	 */
	public static synchronized void startApMode(int port) {
		if (apSockets.containsKey(port)) {
			return;
		}
		try {
			DatagramSocket s = new DatagramSocket(null);
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("stubs.ap.ip", "127.0.0.2")), port));
			apSockets.put(port, s);
			Thread t = new Thread(() -> serveAp(s), "sim-ap-" + port);
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void serveAp(DatagramSocket s) {
		byte[] buf = new byte[1024];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				Map<String, String> kv = new HashMap<>();
				for (String line : new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n")) {
					int eq = line.indexOf('=');
					if (eq > 0) {
						kv.put(line.substring(0, eq), line.substring(eq + 1));
					}
				}
				Camera c = Cameras.find(1, kv.get("id"));
				if (c == null) {
					continue;
				}
				Npc d = of(c);
				int result;
				synchronized (d) {
					result = d.joinWifi(kv.containsKey("auth") && !kv.get("auth").equals("0") ? 2 : 0, kv.get("ssid"), kv.get("pwd"));
				}
				if (result == 0) {
					c.online = true;
				}
				byte[] reply = ("id=" + c.id + "\nresult=" + result + "\n").getBytes(StandardCharsets.UTF_8);
				s.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			} catch (Exception e) {
				return;
			}
		}
	}
}
