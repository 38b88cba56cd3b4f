// Stands in for the camera SDK's MediaPlayer: draws a generated frame of the called camera's scene (pan/tilt, zoom,
// flip, clock) on the P2PView; screenshots are JPEG, recordings motion JPEG (the frames one after another).
package com.p2p.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Frames come from a daemon thread started by start and tied to a generation counter, so stop or a
 * later start makes the old loop exit. Each frame is painted into a back bitmap and then swapped
 * with the front one under lock; draw and the JPEG encoder read only the front one. A frame is
 * JPEG-encoded only while recording, while a screenshot is pending, or while the handler asks for
 * AV data. A screenshot requested with no thread running reports 0 at once.
 */
public class MediaPlayer {
	public interface ICapture {
		void vCaptureResult(int result);
	}

	public interface IVideoPTS {
		void vVideoPTS(long pts);
	}

	private static final MediaPlayer instance = new MediaPlayer();
	private final Object lock = new Object();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ICapture capture;
	private IVideoPTS ptsListener;
	private volatile P2PView view;
	private volatile boolean running, panorama, capturePending;
	private volatile int cruise, shape, gen;
	private int slide;
	private String avPath;
	private OutputStream recorder;
	private Bitmap front, back;

	public static MediaPlayer getInstance() {
		return instance;
	}

	public static void nativeInit(MediaPlayer player) {
		player.slide = 0;
	}

	public void setDisplay(P2PView v) throws IOException {
		view = v;
	}

	public void start(int fps) {
		if (running) {
			return;
		}
		running = true;
		int g = ++gen;
		Thread t = new Thread(() -> play(Math.max(1, fps), g), "p2p-video");
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		running = false;
		gen++;
		stopRecoder();
		view = null;
	}

	private void play(int fps, int g) {
		Npc d;
		while (g == gen && (d = P2PHandler.getInstance().current) != null) {
			long pts = System.currentTimeMillis() + d.timeOffset;
			render(d);
			P2PView v = view;
			if (v != null) {
				v.postInvalidate();
			}
			byte[] jpeg = null;
			synchronized (this) {
				if (recorder != null || capturePending || P2PHandler.getInstance().recvAVData) {
					jpeg = jpeg();
				}
				if (recorder != null) {
					try {
						recorder.write(jpeg);
					} catch (IOException e) {
						stopRecoder();
					}
				}
				if (capturePending) {
					saveCapture(d.cam.id, jpeg);
				}
			}
			if (jpeg != null) {
				P2PHandler.getInstance().deliverAVData(jpeg, pts);
			}
			if (ptsListener != null) {
				ptsListener.vVideoPTS(pts);
			}
			try {
				Thread.sleep(1000 / fps);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (g == gen) {
			running = false;
		}
	}

	private void render(Npc d) {
		int mode = P2PHandler.getInstance().videoMode;
		int w = mode == 7 ? 1280 : mode == 6 ? 320 : 640, h = w * 9 / 16;
		if (back == null || back.getWidth() != w) {
			back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		int pan, tilt, zoom, reverse;
		long time;
		synchronized (d) {
			pan = d.pan;
			tilt = d.tilt;
			zoom = d.zoom;
			reverse = d.reverse;
			time = System.currentTimeMillis() + d.timeOffset;
		}
		slide += cruise;
		Canvas c = new Canvas(back);
		c.save();
		if (reverse == 1) {
			c.rotate(180, w / 2f, h / 2f);
		}
		c.drawColor(Color.HSVToColor(new float[] {(d.cam.id.hashCode() & 0xff) * 360f / 256, 0.5f, 0.6f}));
		// the room: a grid that moves with pan/tilt (and auto-slide) and grows with the zoom
		float step = w / 8f * (1 + zoom / 5f);
		paint.setColor(0x80FFFFFF);
		paint.setStrokeWidth(w / 160f);
		for (float x = ((-pan * step / 2 - slide) % step + step) % step; x < w; x += step) {
			c.drawLine(x, 0, x, h, paint);
		}
		for (float y = ((tilt * step / 2) % step + step) % step; y < h; y += step) {
			c.drawLine(0, y, w, y, paint);
		}
		paint.setColor(Color.YELLOW);
		c.drawCircle(w / 2f - pan * step / 2, h / 2f + tilt * step / 2, step / 3, paint);
		c.restore();
		if (panorama && shape > 0) {
			paint.setColor(Color.BLACK);
			c.drawLine(0, h / 2f, w, h / 2f, paint);
			if (shape == 4) {
				c.drawLine(w / 2f, 0, w / 2f, h, paint);
			}
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(h / 12f);
		c.drawText(d.cam.id + (mode == 7 ? "  HD" : mode == 6 ? "  LD" : "  SD"), h / 20f, h / 10f, paint);
		c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), h / 20f, h - h / 20f, paint);
		synchronized (lock) {
			Bitmap b = front;
			front = back;
			back = b;
		}
	}

	void draw(P2PView v, Canvas c, boolean fill) {
		synchronized (lock) {
			if (v != view || front == null) {
				c.drawColor(Color.BLACK);
				return;
			}
			int w = v.getWidth(), h = v.getHeight();
			if (!fill) {
				h = Math.min(h, w * front.getHeight() / front.getWidth());
			}
			c.drawBitmap(front, null, new Rect(0, 0, w, h), null);
		}
	}

	private byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		synchronized (lock) {
			front.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return out.toByteArray();
	}

	private void saveCapture(String id, byte[] jpeg) {
		capturePending = false;
		int result = 0;
		if (jpeg != null) {
			File f = new File(Environment.getExternalStorageDirectory(), "screenshot/" + id + "_" + System.currentTimeMillis() + ".jpg");
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(jpeg);
				result = 1;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (capture != null) {
			capture.vCaptureResult(result);
		}
	}

	/** Screenshot of the frame on screen: <external storage>/screenshot/<id>_<ms>.jpg, then ICapture. */
	public void _CaptureScreen() throws IOException {
		synchronized (this) {
			capturePending = true;
			if (!running) {
				saveCapture(null, null);
			}
		}
	}

	public void setAVFilePath(String path) {
		avPath = path;
	}

	/** 1 when recording has started into the file of setAVFilePath, 0 otherwise. */
	public synchronized int startRecoder() {
		if (!running || avPath == null) {
			return 0;
		}
		try {
			new File(avPath).getAbsoluteFile().getParentFile().mkdirs();
			recorder = new FileOutputStream(avPath);
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	public synchronized void stopRecoder() {
		if (recorder != null) {
			try {
				recorder.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recorder = null;
		}
	}

	/** Unmuted, the camera of the call receives the phone's voice (the simulated cameras send no sound). */
	public void _SetMute(boolean mute) throws IOException {
		Npc d = P2PHandler.getInstance().current;
		if (d != null) {
			synchronized (d) {
				d.talk = !mute;
			}
		}
	}

	/** Turns the camera of the call: 0 right, 1 left, 2 up, 3 down. */
	public void native_p2p_control(int direction) {
		Npc d = P2PHandler.getInstance().current;
		if (d == null) {
			return;
		}
		synchronized (d) {
			if (direction == 0 || direction == 1) {
				d.pan = Math.max(-20, Math.min(20, d.pan + (direction == 0 ? 1 : -1)));
			} else if (direction == 2 || direction == 3) {
				d.tilt = Math.max(-10, Math.min(10, d.tilt + (direction == 2 ? 1 : -1)));
			}
		}
	}

	public void _setPanorama(boolean isPanorama) throws IOException {
		panorama = isPanorama;
	}

	/** Auto-slide of the panoramic view: (1, speed) on, (0, -1) off. */
	public void setAutoCruise(int on, int speed) {
		cruise = on == 1 ? speed : 0;
	}

	public void selectPanormaMode(int subType, int reserved, int shapeType) {
		shape = shapeType;
	}

	/** Fisheye gestures: type 2 starts the auto-slide, type 0 stops it. */
	public void _OnGesture(int type, int fingers, int x, int y) throws IOException {
		cruise = type == 2 ? 2 : 0;
	}

	public void setCaptureListener(ICapture listener) {
		capture = listener;
	}

	public void setVideoPTSListener(IVideoPTS listener) {
		ptsListener = listener;
	}
}
