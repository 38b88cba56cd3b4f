/*
 * Runs the add, edit and list device requests for one fixed account against a local device server,
 * which is started before each test and stopped after it. The tests check the listed device fields
 * and the retry count against a dead address. The requests answer through callbacks, so each
 * helper records a code that starts at -1 and polls until a callback replaces it.
 */
package com.lannomex.network;

import static org.junit.Assert.assertEquals;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The device server requests with a family-2 device's account, and the retries, against the stand-in server on this machine. */
@RunWith(AppTestRunner.class)
public class DeviceServerRequestTest {
	private static final String USER = "1000001";
	/**
	 * Set by the list callback in getAll and read by the test after getAll returns.
	 */
	private List<APDevice> apDevices;

	@Before
	public void startServer() throws Exception {
		TestSupport.startDeviceServer();
	}

	@After
	public void stopServer() {
		TestSupport.stopDeviceServer();
	}

	@Test
	public void addedDeviceIsListedWithItsAccount() {
		assertEquals(0, add("ABCD-123456-EFGH", "Garage", "admin", "456"));

		assertEquals(0, getAll(new GetAllDeviceRequest()));
		assertEquals(1, apDevices.size());
		assertEquals("ABCD-123456-EFGH", apDevices.get(0).deviceId);
		assertEquals("Garage", apDevices.get(0).deviceName);
		assertEquals("admin", apDevices.get(0).deviceUser);
		assertEquals("456", apDevices.get(0).devicePwd);
	}

	@Test
	public void editChangesTheListedDevice() {
		add("ABCD-123456-EFGH", "Garage", "admin", "456");

		Answer answer = new Answer();
		new ModifyDeviceRequest().execute(USER, "ABCD-123456-EFGH", "Yard", "guest", "789", answer);
		assertEquals(0, answer.await());

		getAll(new GetAllDeviceRequest());
		assertEquals(1, apDevices.size());
		assertEquals("Yard", apDevices.get(0).deviceName);
		assertEquals("guest", apDevices.get(0).deviceUser);
		assertEquals("789", apDevices.get(0).devicePwd);
	}

	@Test
	public void unreachableServerGivesUnknownErrorAfterAllTries() throws Exception {
		// Binding to port 0 picks a free port. Closing it at once leaves a port with no listener,
		// so every connection attempt is refused.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		closed.close();
		// Points the requests at that port through a system property.
		System.setProperty("device.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");

		GetAllDeviceRequest request = new GetAllDeviceRequest();
		assertEquals(BaseNetRequest.UNKNOWN_ERROR, getAll(request));
		// The request must have retried the full allowed number of times before it gave up.
		assertEquals(BaseNetRequest.MAX_RECONNECT_COUNT, request.reconnectCount);
	}

	private int getAll(GetAllDeviceRequest request) {
		// A one-element array, so the anonymous callback can write the result. -1 means no answer
		// yet, 0 means success, and any other value is the error code.
		int[] code = {-1};
		request.execute(USER, new GetAllDeviceRequest.Callback() {
			@Override
			public void onCallback(List<Contact> contacts, List<APDevice> devices) {
				apDevices = devices;
				// Set after apDevices, so by the time the wait ends the list is already assigned.
				code[0] = 0;
			}

			@Override
			public void onError(int errorCode) {
				code[0] = errorCode;
			}
		});
		TestSupport.waitUntil(() -> code[0] != -1);
		return code[0];
	}

	private static int add(String id, String name, String user, String pwd) {
		Answer answer = new Answer();
		new AddDeviceRequest().execute(USER, id, name, user, pwd, 2, answer);
		return answer.await();
	}

	/** The answer of an add or edit request: 0 on success, else the error code. */
	private static class Answer implements AddDeviceRequest.Callback, ModifyDeviceRequest.Callback {
		/**
		 * Stays -1 until either callback runs; await polls until it changes.
		 */
		int code = -1;

		@Override
		public void onSuccess() {
			code = 0;
		}

		@Override
		public void onError(int errorCode) {
			code = errorCode;
		}

		int await() {
			TestSupport.waitUntil(() -> code != -1);
			return code;
		}
	}
}
