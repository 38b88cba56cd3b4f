// Stands in for the camera SDK's UDPHander: real UDP for the AP-mode Wi-Fi set-up. It listens on the port, sends the
// credentials to the camera's AP address, and hands each reply to the Handler as data "result", "deviceId".
package com.p2p.core.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.Npc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * startListener binds the port on a daemon thread, then posts each datagram that has an id= line
 * to the handler; send needs that bound socket. StopListen closes the socket, which ends the
 * thread, and kill also drops the handler and the singleton.
 */
public class UDPHander {
	private static UDPHander instance;
	private volatile DatagramSocket socket;
	private volatile Handler handler;

	public interface OnListenerPortListener {
		void onSuccess();
	}

	public static synchronized UDPHander getInstance(Context context) {
		if (instance == null) {
			instance = new UDPHander();
		}
		return instance;
	}

	public void startListener(int port, OnListenerPortListener listener) {
		Npc.startApMode(port);
		Thread t = new Thread(() -> {
			try {
				DatagramSocket s = new DatagramSocket(null);
				s.setReuseAddress(true);
				s.bind(new InetSocketAddress(port));
				socket = s;
				listener.onSuccess();
				byte[] buf = new byte[1024];
				while (!s.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					s.receive(p);
					Bundle data = new Bundle();
					for (String line : new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n")) {
						if (line.startsWith("id=")) {
							data.putString("deviceId", line.substring(3));
						} else if (line.startsWith("result=")) {
							data.putInt("result", Integer.parseInt(line.substring(7)));
						}
					}
					Handler h = handler;
					if (h != null && data.containsKey("deviceId")) {
						Message msg = h.obtainMessage();
						msg.setData(data);
						h.sendMessage(msg);
					}
				}
			} catch (IOException e) {
				// closed by StopListen
			}
		}, "udp-" + port);
		t.setDaemon(true);
		t.start();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void send(byte[] data, int port, String ip, String deviceId) throws IOException {
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
	}

	public void StopListen() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null) {
			s.close();
		}
	}

	public void kill() {
		StopListen();
		handler = null;
		synchronized (UDPHander.class) {
			instance = null;
		}
	}
}
