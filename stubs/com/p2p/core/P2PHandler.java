// Stands in for the camera SDK's P2PHandler: calls reach a simulated family-1 camera (Npc) and are answered on a worker
// thread through ISetting / IP2P: the ACK (9997 done, 9998 net error, 9999 wrong pwd, 9996 visitor), then its state.
package com.p2p.core;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.network.NetManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import sim.Camera;
import sim.Cameras;

public class P2PHandler {
	private static final int DONE = 9997, NET_ERROR = 9998, WRONG_PWD = 9999, NO_PERMISSION = 9996;
	private static final long REPLY_MS = 50, TIMEOUT_MS = 1000, SMART_LINK_MS = 3000, UPDATE_STEP_MS = 200;
	private static final P2PHandler instance = new P2PHandler();

	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "p2p-core");
		t.setDaemon(true);
		return t;
	});
	private final AtomicInteger msgSeq = new AtomicInteger();
	private volatile IP2P p2p;
	private volatile ISetting setting;
	private volatile Context context;
	private volatile int callSeq;
	private volatile int smartLinkSeq;
	volatile Npc current;
	volatile int videoMode = 5;
	volatile boolean recvAVData;

	private interface Ack {
		void send(ISetting s, int code);
	}

	private interface Job {
		void run(ISetting s, Npc d);
	}

	public static P2PHandler getInstance() {
		return instance;
	}

	public void p2pInit(Context context, IP2P p2p, ISetting setting) {
		this.p2p = p2p;
		this.setting = setting;
		this.context = context.getApplicationContext();
	}

	public boolean p2pConnect(String account, int code1, int code2) {
		return NetManager.hasSession(account, code1, code2);
	}

	public void p2pDisconnect() {
		reject();
	}

	private static int code(Npc d, String pwd) {
		if (d == null || !d.cam.online) {
			return NET_ERROR;
		}
		if (d.cam.password.equals(pwd)) {
			return DONE;
		}
		return pwd != null && pwd.equals(d.cam.visitorPassword) ? NO_PERMISSION : WRONG_PWD;
	}

	/** A device command: ack with the code, then (if done) the job on the camera's state. */
	private void req(String id, String pwd, Ack ack, Job job) {
		Npc d = Npc.find(id);
		int code = code(d, pwd);
		worker.schedule(() -> {
			ISetting s = setting;
			if (s == null) {
				return;
			}
			if (ack != null) {
				ack.send(s, code);
			}
			if (code == DONE && job != null) {
				synchronized (d) {
					job.run(s, d);
				}
			}
		}, code == NET_ERROR ? TIMEOUT_MS : REPLY_MS, TimeUnit.MILLISECONDS);
	}

	private int seq() {
		return msgSeq.incrementAndGet();
	}

	private static int check(int v, int min, int max) {
		return v >= min && v <= max ? 0 : 1;
	}

	public void getFriendStatus(String[] contactIds) {
		worker.schedule(() -> {
			int[] status = new int[contactIds.length];
			int[] types = new int[contactIds.length];
			for (int i = 0; i < contactIds.length; i++) {
				Camera c = Cameras.find(1, contactIds[i]);
				status[i] = c != null && c.online ? 1 : 0;
				types[i] = c != null ? c.type : 0;
			}
			if (setting != null) {
				setting.vRetGetFriendStatus(contactIds.length, contactIds, status, types);
			}
		}, REPLY_MS, TimeUnit.MILLISECONDS);
	}

	/**
	 * LAN broadcast search: blocks about a second; contactId -> IP flag of each camera found. An offline camera whose
	 * MEYE_<id> hotspot the phone has joined is in AP mode and found there, at its AP address (-Dstubs.ap.ip).
	 */
	public HashMap<String, Integer> searchLocalDevices() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		WifiManager wifi = context == null ? null : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ssid = wifi != null && wifi.isWifiEnabled() ? String.valueOf(wifi.getConnectionInfo().getSSID()).replace("\"", "") : "";
		String ap = System.getProperty("stubs.ap.ip", "127.0.0.2");
		HashMap<String, Integer> found = new HashMap<>();
		for (Camera c : Cameras.all()) {
			if (c.family == 1 && c.online && c.ipFlag() != -1) {
				found.put(c.id, c.ipFlag());
			} else if (c.family == 1 && !c.online && ssid.equals("MEYE_" + c.id)) {
				found.put(c.id, Integer.parseInt(ap.substring(ap.lastIndexOf('.') + 1)));
			}
		}
		return found;
	}

	/**
	 * Smart link: sends the phone's Wi-Fi network until stopSmartLink. A camera waiting for one
	 * (offline, none stored) hears it after a few seconds, joins it and comes online.
	 */
	public void startSmartLink(String ssid, String pwd, int type) {
		final int mine = ++smartLinkSeq;
		worker.schedule(() -> {
			for (Camera c : Cameras.all()) {
				if (mine != smartLinkSeq || c.family != 1 || c.online) {
					continue;
				}
				Npc d = Npc.of(c);
				synchronized (d) {
					if (d.wifi == null && d.joinWifi(type, ssid, pwd) == 0) {
						c.online = true;
					}
				}
			}
		}, SMART_LINK_MS, TimeUnit.MILLISECONDS);
	}

	public void stopSmartLink() {
		smartLinkSeq++;
	}

	// ---- calls and live view

	public void call(String threeNum, String password, boolean isOutCall, int callType, String callId,
			String ipFlag, String pushMesg, int videoMode, int subType) {
		final int mine = ++callSeq;
		this.videoMode = videoMode;
		Npc d = Npc.find(ipFlag != null && !ipFlag.isEmpty() ? ipFlag : callId);
		worker.execute(() -> {
			if (p2p != null && mine == callSeq) {
				p2p.vCalling(true, callId, d != null ? d.cam.type : 0);
			}
		});
		worker.schedule(() -> {
			if (p2p == null || mine != callSeq) {
				return;
			}
			int code = code(d, password);
			if (d == null) {
				p2p.vReject(2, 0);
			} else if (code == NET_ERROR) {
				p2p.vReject(6, 0);
			} else if (code == WRONG_PWD) {
				p2p.vReject(0, 0);
			} else {
				current = d;
				p2p.vAccept(d.cam.type, 0);
				worker.schedule(() -> {
					if (mine == callSeq) {
						p2p.vConnectReady();
						p2p.vRetPlayNumber(1);
					}
				}, 200, TimeUnit.MILLISECONDS);
			}
		}, 300, TimeUnit.MILLISECONDS);
	}

	public void reject() {
		callSeq++;
		current = null;
		MediaPlayer.getInstance().stop();
	}

	public void openAudioAndStartPlaying(int mode) {
		// the simulated cameras have no audio; the video starts with MediaPlayer.start
	}

	public void setRecvAVDataEnable(boolean enable) {
		recvAVData = enable;
	}

	void deliverAVData(byte[] video, long pts) {
		if (recvAVData && p2p != null) {
			p2p.vRecvAudioVideoData(new byte[0], 0, 0, pts, video, video.length, pts);
		}
	}

	public void setVideoMode(int mode) {
		videoMode = mode;
	}

	/** Control command on the camera of the call: 2 = defence, option 1 disarms, 0 arms. */
	public void sendCtlCmd(int cmd, int option) {
		Npc d = current;
		if (d != null && cmd == 2) {
			synchronized (d) {
				d.defence = option == 1 ? 0 : 1;
			}
		}
	}

	/** Something moved in front of the camera (sim.Cameras.motion): armed (defence and motion detection on), it raises alarm type 2. */
	public void motion(Camera c) {
		Npc d = Npc.of(c);
		worker.schedule(() -> {
			synchronized (d) {
				if (p2p != null && c.online && d.defence == 1 && d.motion == 1) {
					p2p.vAllarming(c.id, 2, false, 0, 0, false);
				}
			}
		}, REPLY_MS, TimeUnit.MILLISECONDS);
	}

	/** Passwords travel in clear between the stand-in servers, so there is nothing to decrypt. */
	public String HTTPDecrypt(String userId, String cipher, int length) {
		return cipher;
	}

	// ---- playback

	/** The names of the recordings on the camera's SD card. */
	public void getRecordFiles(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetRecordFileList(seq(), r),
				(s, d) -> s.vRetGetRecordFiles(d.sdRecords.toArray(new String[0])));
	}

	// ---- device settings

	public void checkPassword(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetCheckDevicePassword(seq(), r), null);
	}

	public void setDevicePassword(String id, String pwd, String newPwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetDevicePassword(seq(), r), (s, d) -> {
			d.cam.password = newPwd;
			s.vRetSetDevicePasswordResult(0);
		});
	}

	public void setVisitorDevicePassword(String id, String pwd, String visitorPwd) {
		req(id, pwd, (s, r) -> s.ACK_VRetSetVisitorDevicePassword(seq(), r), (s, d) -> {
			d.cam.visitorPassword = visitorPwd;
			s.vRetSetVisitorDevicePassword(0);
		});
	}

	public void getNpcSettings(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetNpcSettings(id, seq(), r), (s, d) -> {
			s.vRetDeviceType(id, d.cam.type, d.cam.subtype);
			s.vRetGetNetTypeResult(d.cam.id, d.netType);
			s.vRetGetRemoteDefenceResult(d.cam.id, d.defence);
			s.vRetGetRemoteRecordResult(d.remoteRecord);
			s.vRetGetMotionResult(d.motion);
			s.vRetGetMotionValueResult(d.motionValue);
			s.vRetGetBuzzerResult(d.buzzer);
			s.vRetGetInfraredSwitch(d.pir);
			s.vRetGetWiredAlarmInput(d.alarmIn);
			s.vRetGetWiredAlarmOut(d.alarmOut);
			s.vRetGetVideoFormatResult(d.videoFormat);
			s.vRetGetVideoVolumeResult(d.volume);
			s.vRetGetRecordTypeResult(d.recordType);
			s.vRetGetRecordTimeResult(d.recordTime);
			s.vRetGetRecordPlanTimeResult(d.recordPlan);
			s.vRetGetPreRecord(d.preRecord);
			s.vRetGetTimeZone(d.timeZone);
			s.vRetGetImageReverseResult(d.reverse);
			s.vRetGetAutomaticUpgrade(d.autoUpgrade);
			s.vRetGetAudioDeviceType(d.audioDevice);
			s.vRetGetInfraredLamp(d.infraredLamp);
			s.vRecvGetLAMPStatus(d.lamp);
		});
	}

	public void getDefenceStates(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetDefenceStates(id, seq(), r),
				(s, d) -> s.vRetGetRemoteDefenceResult(d.cam.id, d.defence));
	}

	public void getDeviceVersion(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetDeviceVersion(seq(), r),
				(s, d) -> s.vRetGetDeviceVersion(1, d.version, d.uboot, d.kernel, d.rootfs));
	}

	/** result 1: the update server offers a newer firmware (upg_version), 0: up to date. */
	public void checkDeviceUpdate(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetCheckDeviceUpdate(seq(), r), (s, d) -> s.vRetCheckDeviceUpdate(
				id, d.version.equals(d.upgVersion) ? 0 : 1, d.version, d.upgVersion));
	}

	/** The camera loads the new firmware 10% a step: result 1 with the progress, 0 when it runs it, 2: nothing to load. */
	public void doDeviceUpdate(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetDoDeviceUpdate(seq(), r), (s, d) -> {
			if (d.update != null || d.version.equals(d.upgVersion)) {
				s.vRetDoDeviceUpdate(d.cam.id, 2, 0);
				return;
			}
			int[] progress = {0};
			d.update = worker.scheduleAtFixedRate(() -> {
				synchronized (d) {
					progress[0] += 10;
					if (progress[0] == 100) {
						d.update.cancel(false);
						d.update = null;
						d.version = d.upgVersion;
					}
					s.vRetDoDeviceUpdate(d.cam.id, progress[0] == 100 ? 0 : 1, progress[0]);
				}
			}, UPDATE_STEP_MS, UPDATE_STEP_MS, TimeUnit.MILLISECONDS);
		});
	}

	public void cancelDeviceUpdate(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetCancelDeviceUpdate(seq(), r), (s, d) -> {
			if (d.update != null) {
				d.update.cancel(false);
				d.update = null;
			}
			s.vRetCancelDeviceUpdate(0);
		});
	}

	public void setAutomaticUpgrade(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetAutomaticUpgrade(seq(), r), (s, d) -> {
			d.autoUpgrade = state;
			s.vRetSetAutomaticUpgrade(0);
		});
	}

	public void getBindAlarmId(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetAlarmBindId(seq(), r), (s, d) -> s.vRetBindAlarmIdResult(
				Integer.parseInt(d.cam.id), 1, d.maxBind, d.bindIds.isEmpty() ? new String[] {"0"} : d.bindIds.toArray(new String[0])));
	}

	public void setBindAlarmId(String id, String pwd, int count, String[] accountIds) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetAlarmBindId(seq(), r), (s, d) -> {
			int result = count > d.maxBind ? 2 : 0;
			if (result == 0) {
				d.bindIds.clear();
				for (int i = 0; i < count; i++) {
					if (count > 1 || !accountIds[i].equals("0")) {
						d.bindIds.add(accountIds[i]);
					}
				}
			}
			s.vRetBindAlarmIdResult(Integer.parseInt(d.cam.id), result, d.maxBind, accountIds);
		});
	}

	public void getAlarmEmail(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetAlarmEmail(seq(), r), (s, d) -> {
			if (!d.cam.smtp) {
				s.vRetAlarmEmailResult(1, d.email);
				return;
			}
			// bit0 get, bit1 SMTP supported, bit2 address legal (bit4 clear: address checked)
			int result = 1 | 2 | (d.email.contains("@") ? 4 : 0);
			s.vRetAlarmEmailResultWithSMTP(result, d.email, d.smtpPort, (byte) d.smtpEncrypt,
					new String[] {d.smtpRobot, d.smtpSender, d.smtpPwd, "", "", id}, (byte) 1);
		});
	}

	public void setAlarmEmailWithSMTP(String id, String pwd, String email, int smtpPort, String smtpServer,
			String sender, String senderPwd, int encrypt) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetAlarmEmail(seq(), r), (s, d) -> {
			d.email = email;
			d.smtpPort = smtpPort;
			d.smtpRobot = smtpServer;
			d.smtpSender = sender;
			d.smtpPwd = senderPwd;
			d.smtpEncrypt = encrypt;
			s.vRetAlarmEmailResultWithSMTP(0, email, smtpPort, (byte) encrypt,
					new String[] {smtpServer, sender, senderPwd, "", "", id}, (byte) 1);
		});
	}

	public void setMotion(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsMotion(seq(), r), (s, d) -> {
			d.motion = state;
			s.vRetSetMotionResult(0);
		});
	}

	public void setMotionValue(String id, String pwd, int value) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsMotionValue(seq(), r), (s, d) -> {
			int result = check(value, 0, 6);
			d.motionValue = result == 0 ? value : d.motionValue;
			s.vRetSetMotionValueResult(result);
		});
	}

	public void setBuzzer(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsBuzzer(seq(), r), (s, d) -> {
			int result = check(state, 0, 3);
			d.buzzer = result == 0 ? state : d.buzzer;
			s.vRetSetBuzzerResult(result);
		});
	}

	public void setWiredAlarmInput(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetWiredAlarmInput(seq(), r), (s, d) -> {
			d.alarmIn = state;
			s.vRetSetWiredAlarmInput(0);
		});
	}

	public void setWiredAlarmOut(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetWiredAlarmOut(seq(), r), (s, d) -> {
			d.alarmOut = state;
			s.vRetSetWiredAlarmOut(0);
		});
	}

	public void setInfraredSwitch(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetInfraredSwitch(seq(), r), (s, d) -> {
			d.pir = state;
			s.vRetSetInfraredSwitch(0);
		});
	}

	public void setRemoteDefence(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetRemoteDefence(id, seq(), r), (s, d) -> {
			d.defence = state;
			s.vRetSetRemoteDefenceResult(0);
		});
	}

	public void getDefenceArea(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetDefenceArea(seq(), r),
				(s, d) -> s.vRetDefenceAreaResult(1, Npc.copy(d.areas), 0, 0));
	}

	/** type 0 learns the sensor of the group's item (it is switched on), 1 clears it; 2 = no such item. */
	public void setDefenceAreaState(String id, String pwd, int group, int item, int type) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetDefenceArea(seq(), r), (s, d) -> {
			int result = check(group, 0, d.areas.length - 1) + check(item, 0, d.areas[0].length - 1) == 0 ? 0 : 2;
			if (result == 0) {
				d.areas[group][item] = d.sensors[group][item] = type == 0 ? 1 : 0;
			}
			s.vRetDefenceAreaResult(result, new ArrayList<>(), group, item);
		});
	}

	/** Clears every item of the group. */
	public void clearDefenceAreaState(String id, String pwd, int group) {
		req(id, pwd, (s, r) -> s.ACK_vRetClearDefenceAreaState(seq(), r), (s, d) -> {
			int result = check(group, 0, d.areas.length - 1);
			if (result == 0) {
				Arrays.fill(d.areas[group], 0);
				Arrays.fill(d.sensors[group], 0);
			}
			s.vRetClearDefenceAreaState(result);
		});
	}

	public void getSensorSwitchs(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetSensorSwitchs(seq(), r),
				(s, d) -> s.vRetGetSensorSwitchs(1, Npc.copy(d.sensors)));
	}

	/** The whole table as getSensorSwitchs gives it; only learned items keep a switch that is on. */
	public void setSensorSwitchs(String id, String pwd, ArrayList<int[]> data) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetSensorSwitchs(seq(), r), (s, d) -> {
			int result = data.size() == d.sensors.length ? 0 : 1;
			for (int g = 0; result == 0 && g < d.sensors.length; g++) {
				for (int i = 0; i < d.sensors[g].length; i++) {
					d.sensors[g][i] = data.get(g)[i] & d.areas[g][i];
				}
			}
			s.vRetSetSensorSwitchs(result);
		});
	}

	public void setLampStatus(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.vACK_RecvSetLAMPStatus(r, state), (s, d) -> {
			d.lamp = state;
			s.vRecvSetLAMPStatus(d.lamp);
		});
	}

	public void getDeviceTime(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetDeviceTime(seq(), r), (s, d) -> s.vRetGetDeviceTimeResult(
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + d.timeOffset))));
	}

	public void setDeviceTime(String id, String pwd, String time) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetDeviceTime(seq(), r), (s, d) -> {
			int result = 0;
			try {
				d.timeOffset = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() - System.currentTimeMillis();
			} catch (ParseException e) {
				result = 1;
			}
			s.vRetSetDeviceTimeResult(result);
		});
	}

	public void setTimeZone(String id, String pwd, int zone) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetTimeZone(seq(), r), (s, d) -> {
			int result = check(zone, 0, 29);
			d.timeZone = result == 0 ? zone : d.timeZone;
			s.vRetSetTimeZone(result);
		});
	}

	public void getIpConfig(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetIpConfig(seq(), r), (s, d) -> {
			byte[] data = new byte[20];
			data[3] = (byte) d.ipType;
			String[] addresses = {d.ip, d.mask, d.gateway, d.dns};
			for (int i = 0; i < 4; i++) {
				String[] octets = addresses[i].split("\\.");
				for (int j = 0; j < 4; j++) {
					data[4 + 4 * i + 3 - j] = (byte) Integer.parseInt(octets[j]);
				}
			}
			s.vRetIpConfig(data);
		});
	}

	/** false (nothing sent) when a static address is not a dotted IPv4 address. */
	public boolean setIpConfig(String id, String pwd, int type, String ip, String mask, String gateway, String dns) {
		if (type == 0 && !Arrays.stream(new String[] {ip, mask, gateway, dns}).allMatch(P2PHandler::isIpv4)) {
			return false;
		}
		req(id, pwd, (s, r) -> s.ACK_vRetSetIpConfig(seq(), r), (s, d) -> {
			d.ipType = type;
			if (type == 0) {
				d.ip = ip;
				d.mask = mask;
				d.gateway = gateway;
				d.dns = dns;
			} else {
				d.dhcp();
			}
			s.vRetSetIpConfig(0);
		});
		return true;
	}

	private static boolean isIpv4(String s) {
		return s != null && s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
	}

	public void getWifiList(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetWifiList(seq(), r), (s, d) -> {
			int n = d.wifiNames.size();
			int[] types = new int[n];
			int[] strength = new int[n];
			for (int i = 0; i < n; i++) {
				types[i] = d.wifiTypes.get(i);
				strength[i] = d.wifiStrength.get(i);
			}
			s.vRetWifiResult(1, d.wifiNames.indexOf(d.wifi), n, types, strength, d.wifiNames.toArray(new String[0]));
		});
	}

	public void setWifi(String id, String pwd, int type, String ssid, String wifiPwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetWifi(seq(), r), (s, d) -> {
			int result = d.joinWifi(type, ssid, wifiPwd);
			s.vRetWifiResult(result, d.wifiNames.indexOf(d.wifi), 0, new int[0], new int[0], new String[0]);
		});
	}

	public void setNetType(String id, String pwd, int type) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsNetType(seq(), r), (s, d) -> {
			int result = check(type, 0, 1);
			d.netType = result == 0 ? type : d.netType;
			s.vRetSetNetTypeResult(result);
		});
	}

	public void getFocusZoom(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetFocusZoom(id, r), (s, d) -> s.vRetGetFocusZoom(d.cam.id, 1, d.zoom));
	}

	public void setFocusZoom(String id, String pwd, int value) {
		req(id, pwd, null, (s, d) -> {
			int result = check(value, 0, 10);
			d.zoom = result == 0 ? value : d.zoom;
			s.vRetSetFocusZoom(d.cam.id, result, d.zoom);
		});
	}

	public void setImageReverse(String id, String pwd, int type) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetImageReverse(seq(), r), (s, d) -> {
			d.reverse = type;
			s.vRetSetImageReverse(0);
		});
	}

	/** 0 PAL, 1 NTSC. */
	public void setVideoFormat(String id, String pwd, int type) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsVideoFormat(seq(), r), (s, d) -> {
			int result = check(type, 0, 1);
			d.videoFormat = result == 0 ? type : d.videoFormat;
			s.vRetSetVideoFormatResult(result);
		});
	}

	public void setVideoVolume(String id, String pwd, int value) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsVideoVolume(seq(), r), (s, d) -> {
			int result = check(value, 0, 9);
			d.volume = result == 0 ? value : d.volume;
			s.vRetSetVolumeResult(result);
		});
	}

	/** Answered with vRetVideoQuality: data[1] the result (1 = get), the quality at 2..5. */
	public void getVideoQuality(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetVideoQuality(seq(), r), (s, d) -> s.vRetVideoQuality(d.cam.id, qualityData(1, d.videoQuality)));
	}

	/** 0 low, 1 medium, 2 high. */
	public void setVideoQuality(String id, String pwd, int quality) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetVideoQuality(seq(), r), (s, d) -> {
			int result = check(quality, 0, 2) == 0 ? 0 : 2; // 1 would read as a get
			d.videoQuality = result == 0 ? quality : d.videoQuality;
			s.vRetVideoQuality(d.cam.id, qualityData(result, d.videoQuality));
		});
	}

	private static byte[] qualityData(int result, int quality) {
		return new byte[] {0, (byte) result, (byte) quality, (byte) (quality >> 8), (byte) (quality >> 16), (byte) (quality >> 24)};
	}

	/** 0 manual, 1 on alarm, 2 by the plan. */
	public void setRecordType(String id, String pwd, int type) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsRecordType(seq(), r), (s, d) -> {
			int result = check(type, 0, 2);
			d.recordType = result == 0 ? type : d.recordType;
			s.vRetSetRecordTypeResult(result);
		});
	}

	/** Minutes an alarm recording lasts, 1..3. */
	public void setRecordTime(String id, String pwd, int time) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsRecordTime(seq(), r), (s, d) -> {
			int result = check(time, 1, 3);
			d.recordTime = result == 0 ? time : d.recordTime;
			s.vRetSetRecordTimeResult(result);
		});
	}

	/** "HH:mm-HH:mm". */
	public void setRecordPlanTime(String id, String pwd, String time) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetNpcSettingsRecordPlanTime(seq(), r), (s, d) -> {
			int result = time.matches("([01]\\d|2[0-3]):[0-5]\\d-([01]\\d|2[0-3]):[0-5]\\d") ? 0 : 1;
			d.recordPlan = result == 0 ? time : d.recordPlan;
			s.vRetSetRecordPlanTimeResult(result);
		});
	}

	public void setRemoteRecord(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetRemoteRecord(seq(), r), (s, d) -> {
			d.remoteRecord = state;
			s.vRetSetRemoteRecordResult(0);
		});
	}

	public void setPreRecord(String id, String pwd, int state) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetPreRecord(seq(), r), (s, d) -> {
			d.preRecord = state;
			s.vRetSetPreRecord(0);
		});
	}

	/** Sizes in MB; state 1 = a card is in. */
	public void getSdCardCapacity(String id, String pwd) {
		req(id, pwd, (s, r) -> s.ACK_vRetGetSDCard(id, seq(), r),
				(s, d) -> s.vRetGetSdCard(d.cam.id, d.sdTotal, d.sdRemain, d.sdId, 1));
	}

	/** Formats the card with that id (from getSdCardCapacity), recordings and all; 0 = done. */
	public void setSdFormat(String id, String pwd, int sdId) {
		req(id, pwd, (s, r) -> s.ACK_vRetSdFormat(seq(), r), (s, d) -> {
			int result = sdId == d.sdId ? 0 : 1;
			if (result == 0) {
				d.sdRemain = d.sdTotal;
				d.sdRecords.clear();
			}
			s.vRetSdFormat(result);
		});
	}

	/** op 1 stores the current pan/tilt as preset 0..5, op 0 turns the camera to it. */
	public void setAlarmPreset(String id, String pwd, int op, int preset) {
		req(id, pwd, (s, r) -> s.ACK_vRetSetAlarmPreset(seq(), r), (s, d) -> {
			if (op == 1) {
				d.presets[preset] = new int[] {d.pan, d.tilt};
			} else if (d.presets[preset] != null) {
				d.pan = d.presets[preset][0];
				d.tilt = d.presets[preset][1];
			}
		});
	}

	/**
	 * "IPC2<command>\n": zoomda / zoomxi zoom in / out, focusadd / focusred a focus step, set1..3 / cancel1..3
	 * an output on / off, reset goes back to zoom 0, focus 0 and home.
	 */
	public void sendCustomCmd(String id, String pwd, String cmd) {
		req(id, pwd, (s, r) -> s.ACK_vRetCustomCmd(seq(), r), (s, d) -> {
			String c = cmd.trim();
			if (c.equals("IPC2zoomda")) {
				d.zoom = Math.min(10, d.zoom + 1);
			} else if (c.equals("IPC2zoomxi")) {
				d.zoom = Math.max(0, d.zoom - 1);
			} else if (c.equals("IPC2focusadd") || c.equals("IPC2focusred")) {
				d.focus = Math.max(-10, Math.min(10, d.focus + (c.endsWith("add") ? 1 : -1)));
			} else if (c.matches("IPC2(set|cancel)[123]")) {
				d.outputs[c.charAt(c.length() - 1) - '1'] = c.startsWith("IPC2set");
			} else if (c.equals("IPC2reset")) {
				d.zoom = d.focus = d.pan = d.tilt = 0;
			}
		});
	}
}
