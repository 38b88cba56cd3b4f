// Stands in for the camera SDK's UpdateManager and the update server, a folder (stubs/update, -Dstubs.update=<path>):
// release.txt (version name on the first line, then the notes) and package.apk, the file downloadApk copies.
package com.p2p.core.update;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class UpdateManager {
	private static final UpdateManager instance = new UpdateManager();
	private String description = "";
	private volatile boolean cancelled;

	public static UpdateManager getInstance() {
		return instance;
	}

	private static File server() {
		return new File(System.getProperty("stubs.update", "stubs/update"));
	}

	/** Whether the server offers a newer version; UncheckedIOException when it can't be read. */
	public boolean checkUpdate(String currentVersionName) {
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(server(), "release.txt").toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		description = String.join("\n", lines.subList(1, lines.size())).trim();
		return compare(lines.get(0).trim(), currentVersionName) > 0;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	public String getUpdateDescription() {
		return description;
	}

	/** Copies the package to <external storage>/<dir>/<file>: what 17 progress (arg1 %), 18 done, 19 failed. */
	public void downloadApk(Handler handler, String dir, String file) {
		cancelled = false;
		File source = new File(server(), "package.apk");
		File target = new File(new File(Environment.getExternalStorageDirectory(), dir), file);
		target.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			long total = source.length(), done = 0;
			byte[] buf = new byte[16 * 1024];
			int n, last = -1;
			while ((n = in.read(buf)) > 0) {
				if (cancelled) {
					break;
				}
				out.write(buf, 0, n);
				done += n;
				int percent = (int) (done * 100 / Math.max(1, total));
				if (percent != last) {
					last = percent;
					handler.sendMessage(Message.obtain(handler, 17, percent, 0));
				}
			}
		} catch (IOException e) {
			target.delete();
			handler.sendEmptyMessage(19);
			return;
		}
		if (cancelled) {
			target.delete();
		} else {
			handler.sendEmptyMessage(18);
		}
	}

	public void cancelDown() {
		cancelled = true;
	}
}
