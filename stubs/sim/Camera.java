// Stand-in internals: one simulated camera of either family, as listed in stubs/cameras.txt.
package sim;

import java.util.function.Function;

public class Camera {
	public final int family;
	public final String id;
	public final String user;
	public String password;
	public String visitorPassword;
	public final int type;
	public final int subtype;
	public volatile boolean online;
	/** false for a camera that answers the alarm email request without its SMTP settings */
	public volatile boolean smtp = true;
	public final String lanIp;
	private Object state;

	public Camera(int family, String id, String user, String password, String visitorPassword,
			int type, int subtype, boolean online, String lanIp) {
		this.family = family;
		this.id = id;
		this.user = user;
		this.password = password;
		this.visitorPassword = visitorPassword;
		this.type = type;
		this.subtype = subtype;
		this.online = online;
		this.lanIp = lanIp;
	}

	/** The family stand-in's in-memory device state, made on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T state(Function<Camera, T> make) {
		if (state == null) {
			state = make.apply(this);
		}
		return (T) state;
	}

	/** Last octet of the LAN address, -1 when the camera is not on the phone's LAN. */
	public int ipFlag() {
		return lanIp == null ? -1 : Integer.parseInt(lanIp.substring(lanIp.lastIndexOf('.') + 1));
	}
}
