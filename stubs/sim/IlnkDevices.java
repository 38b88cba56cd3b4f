// Stands in for the native library iLnkJni (family-2 cameras), called by stubs/jni/iLnkJni.c: sessions with
// the cameras of stubs/cameras.txt, answered on a worker thread through the IlnkCallBack given to CbCtxSet.
package sim;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import ilnk.lib.IlnkCallBack;
import ilnk.lib.bean.FileTransferBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.bean.P2pParamNew;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class IlnkDevices {
	private static final int W = 320, H = 240;
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "iLnkJni");
		t.setDaemon(true);
		return t;
	});
	private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private static volatile IlnkCallBack cb;
	/** The type of the next frame a stream sends: 1 (I420), or another that a test asks for, once. */
	public static volatile int nextFrameType = 1;

	private static class Session {
		final String id;
		final IlnkCamera camera;
		volatile int status;
		P2pNodeExt node;
		ScheduledFuture<?> stream;
		FileOutputStream rec;

		Session(String id, IlnkCamera camera) {
			this.id = id;
			this.camera = camera;
		}
	}

	public static int Init(P2pParamNew param, String path) {
		return 0;
	}

	public static int CbCtxSet(Context ctx) {
		cb = (IlnkCallBack) ctx;
		worker.execute(() -> {
			for (Session s : sessions.values()) {
				if (s.status != 0) {
					status(s.id, s.status);
				}
			}
		});
		return 0;
	}

	public static void DeInit() {
		cb = null;
	}

	public static int ConnCreate(P2pNodeExt node, String param) {
		Camera c = Cameras.find(2, node.getsID());
		Session s = new Session(node.getsID(), c == null || !c.online && !onHotspot(c.id) ? null : IlnkCamera.of(c));
		s.node = node;
		stop(sessions.put(s.id, s));
		String user = node.getsUsr(), pwd = node.getsPwd();
		worker.execute(() -> {
			int end = s.camera != null ? s.camera.auth(user, pwd) ? 10 : 11 : s.id.matches("[A-Z]{4}\\d+[A-Z]+") ? 4 : 3;
			for (int st : s.camera == null ? new int[]{1, end} : new int[]{1, 2, 9, end}) {
				if (sessions.get(s.id) != s) {
					return;
				}
				s.status = st;
				status(s.id, st);
			}
		});
		return 0;
	}

	public static int ConnDestory(String id) {
		stop(sessions.remove(id));
		return 0;
	}

	public static int CmdExcute(String id, int mode, int op, Object obj) {
		Session s = id == null ? null : sessions.get(id);
		if (s == null || s.status != 10) {
			return -1;
		}
		switch (op) {
			case 12304:
				stream(s, null, 0);
				return 0;
			case 12308:
				// a seek moves a running transfer; one stopped (12307) stays stopped
				if (s.stream == null) {
					return 0;
				}
			case 12306:
				FileTransferBean f = (FileTransferBean) obj;
				stream(s, f.getFileName(), f.getOffset());
				return 0;
			case 12305:
			case 12307:
				stop(s);
				return 0;
			case 21760:
			case 21761:
				record(s, op == 21760 ? ((FileTransferBean) obj).getFileName() : null);
				return 0;
		}
		byte[] reply = s.camera.command(op, obj, s.node.getsUsr());
		if (reply != null) {
			worker.execute(() -> call(c -> c.iLnk_CmdAck(id, mode, op, reply, reply.length)));
		}
		if (op == 4113) {
			worker.execute(() -> restart(id));
		}
		return 0;
	}

	/** The camera restarts: its session drops (status 0) and the library connects it again once the camera is back up. */
	private static void restart(String id) {
		Session s = sessions.get(id);
		if (s != null) {
			stop(s);
			s.status = 0;
			status(id, 0);
			worker.schedule(() -> {
				if (sessions.get(id) == s) {
					ConnCreate(s.node, null);
				}
			}, 2, TimeUnit.SECONDS);
		}
	}

	/** Something moved in front of the camera (Cameras.motion): armed, it sends a motion alarm (24640, type 1). */
	static void motion(Camera c) {
		Session s = sessions.get(c.id);
		if (s != null && s.status == 10 && s.camera.armed()) {
			byte[] alarm = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(0).array();
			worker.execute(() -> call(cb -> cb.iLnk_CmdAck(s.id, 255, 24640, alarm, alarm.length)));
		}
	}

	/** Whether the phone has joined the camera's hotspot (its Wi-Fi connection is the camera's AP). */
	private static boolean onHotspot(String id) {
		WifiInfo w = cb == null ? null : ((WifiManager) ((Context) cb).getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return w != null && w.getSSID().replace("\"", "").equals(IlnkCamera.hotspot(id));
	}

	private static void status(String id, int status) {
		byte[] param = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(status).array();
		call(c -> c.iLnk_MsgNotify(id, 0, 0, param, 4));
	}

	private static void call(Consumer<IlnkCallBack> f) {
		IlnkCallBack c = cb;
		if (c != null) {
			try {
				f.accept(c);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Live video (file null) or a recording from offset seconds: 10 I420 frames a second until stopped. */
	private static void stream(Session s, String file, int offset) {
		int length = file == null ? 0 : s.camera.length(file);
		if (length < 0) {
			return;
		}
		Runnable frames = new Runnable() {
			int n;

			@Override
			public void run() {
				int sec = offset + n / 10;
				if (file != null && sec > length) {
					return;
				}
				byte[] f = frame(n++);
				int type = nextFrameType;
				nextFrameType = 1;
				if (file == null) {
					write(s, f);
					call(c -> c.iLnk_PlayLive(s.id, 0, f, type, f.length, f.length, W, H, (int) (System.currentTimeMillis() / 1000)));
				} else {
					call(c -> c.iLnk_Playback(s.id, 0, f, type, f.length, W, H, sec));
				}
			}
		};
		synchronized (s) {
			stop(s);
			s.stream = worker.scheduleAtFixedRate(frames, 0, 100, TimeUnit.MILLISECONDS);
		}
	}

	/** Local recording: 21760 opens the file the app names, 21761 (file null) closes it. */
	private static void record(Session s, String file) {
		synchronized (s) {
			try {
				if (s.rec != null) {
					s.rec.close();
				}
				s.rec = file == null ? null : new FileOutputStream(file);
			} catch (IOException e) {
				s.rec = null;
			}
		}
	}

	/** While recording, each live frame (I420) is written after the one before. */
	private static void write(Session s, byte[] frame) {
		synchronized (s) {
			try {
				if (s.rec != null) {
					s.rec.write(frame);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void stop(Session s) {
		if (s != null) {
			synchronized (s) {
				if (s.stream != null) {
					s.stream.cancel(false);
					s.stream = null;
				}
			}
		}
	}

	/** A test picture: diagonal stripes with a bright bar moving across, on a hue gradient. */
	private static byte[] frame(int n) {
		byte[] f = new byte[W * H * 3 / 2];
		int bar = n * 8 % W;
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				f[y * W + x] = (byte) (Math.abs(x - bar) < 12 ? 235 : 40 + (x + y) % 64 * 2);
			}
		}
		for (int y = 0; y < H / 2; y++) {
			for (int x = 0; x < W / 2; x++) {
				f[W * H + y * W / 2 + x] = (byte) (x * 255 / (W / 2));
				f[W * H * 5 / 4 + y * W / 2 + x] = (byte) (y * 255 / (H / 2));
			}
		}
		return f;
	}
}
