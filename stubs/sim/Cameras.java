// Stand-in internals: loads the simulated cameras of both families from stubs/cameras.txt
// (-Dstubs.cameras=<path> names another file); motion() stands for something moving in front of one.
package sim;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Cameras {
	private static List<Camera> cameras;

	private Cameras() {
	}

	public static synchronized List<Camera> all() {
		if (cameras == null) {
			cameras = load(System.getProperty("stubs.cameras", "stubs/cameras.txt"));
		}
		return cameras;
	}

	public static Camera find(int family, String id) {
		for (Camera c : all()) {
			if (c.family == family && c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Something moves in front of the camera: an armed one raises its motion alarm through its family's SDK. */
	public static void motion(String id) {
		for (Camera c : all()) {
			if (!c.id.equals(id)) {
				continue;
			}
			if (c.family == 1) {
				com.p2p.core.P2PHandler.getInstance().motion(c);
			} else {
				IlnkDevices.motion(c);
			}
		}
	}

	/** Forgets every camera's state: the file is read again on next use. */
	public static synchronized void reload() {
		cameras = null;
	}

	private static List<Camera> load(String path) {
		List<Camera> list = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (line.trim().isEmpty() || f[0].startsWith("#")) {
					continue;
				}
				list.add(new Camera(Integer.parseInt(f[0]), f[1], str(f[2]), str(f[3]), str(f[4]),
						num(f[5]), num(f[6]), f[7].equals("1"), str(f[8])));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}

	private static String str(String s) {
		return s.equals("-") ? null : s;
	}

	private static int num(String s) {
		return s.equals("-") ? -1 : Integer.parseInt(s);
	}
}
