package com.lannomex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannomex.AppTestRunner;
import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;
import com.lannomex.db.DataManager;
import com.lannomex.db.RequestQueue;
import com.lannomex.global.App;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import server.DeviceServer;

/** The device server requests as the screens send them, against the stand-in server on this machine. */
@RunWith(AppTestRunner.class)
public class DeviceServerRequestTest {
	private static final String USER = "1000001";
	private String previousServer;
	private List<Contact> contacts;
	private List<APDevice> apDevices;

	@Before
	public void startServer() throws Exception {
		previousServer = System.getProperty("device.server");
		System.setProperty("device.server", DeviceServer.start(0));
	}

	@After
	public void stopServer() {
		DeviceServer.stop();
		if (previousServer == null) {
			System.clearProperty("device.server");
		} else {
			System.setProperty("device.server", previousServer);
		}
	}

	@Test
	public void addedDevicesOfBothFamiliesAreListed() throws Exception {
		assertEquals(0, add("1234567", "Door", "", "123", 1));
		assertEquals(0, add("ABCD-123456-EFGH", "Garage", "admin", "456", 2));

		assertEquals(0, getAll());
		assertEquals(1, contacts.size());
		assertEquals("1234567", contacts.get(0).contactId);
		assertEquals("Door", contacts.get(0).contactName);
		assertEquals("123", contacts.get(0).contactPassword);
		assertEquals(1, apDevices.size());
		assertEquals("ABCD-123456-EFGH", apDevices.get(0).deviceId);
		assertEquals("Garage", apDevices.get(0).deviceName);
		assertEquals("admin", apDevices.get(0).deviceUser);
		assertEquals("456", apDevices.get(0).devicePwd);
	}

	@Test
	public void editChangesTheListedDevice() throws Exception {
		add("ABCD-123456-EFGH", "Garage", "admin", "456", 2);

		assertEquals(0, modify("ABCD-123456-EFGH", "Yard", "guest", "789"));

		getAll();
		assertEquals(1, apDevices.size());
		assertEquals("Yard", apDevices.get(0).deviceName);
		assertEquals("guest", apDevices.get(0).deviceUser);
		assertEquals("789", apDevices.get(0).devicePwd);
	}

	@Test
	public void deleteRemovesTheDevice() throws Exception {
		add("1234567", "Door", "", "123", 1);

		assertEquals(0, delete("1234567"));

		getAll();
		assertTrue(contacts.isEmpty());
		assertTrue(apDevices.isEmpty());
	}

	@Test
	public void deleteOfADeviceTheServerDoesNotHoldGives42002() throws Exception {
		assertEquals(42002, delete("7654321"));
	}

	@Test
	public void unreachableServerGivesUnknownErrorAfterAllTries() throws Exception {
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("device.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");

		GetAllDeviceRequest request = new GetAllDeviceRequest();
		assertEquals(BaseNetRequest.UNKNOWN_ERROR, getAll(request));
		assertEquals(BaseNetRequest.MAX_RECONNECT_COUNT, request.reconnectCount);
	}

	@Test
	public void queuedAdditionIsSentByTheWorker() throws Exception {
		RequestQueue queue = new RequestQueue();
		queue.deviceId = "ABCD-123456-EFGH";
		queue.deviceName = "Garage";
		queue.deviceUser = "admin";
		queue.devicePwd = "456";
		queue.deviceType = 2;
		queue.activeUser = USER;
		queue.operate = RequestQueue.REQUEST_QUEUE_OPERATE_ADD;
		RequestQueueManager.getInstance(App.application).insterRequestQueue(queue);

		RequestQueueManager.getInstance(App.application).startWorker();
		long end = System.currentTimeMillis() + 30000;
		while (!DataManager.findRequestQueueAll(App.application).isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertTrue(DataManager.findRequestQueueAll(App.application).isEmpty());
		getAll();
		assertEquals(1, apDevices.size());
		assertEquals("ABCD-123456-EFGH", apDevices.get(0).deviceId);
		assertEquals("Garage", apDevices.get(0).deviceName);
	}

	private int getAll() throws InterruptedException {
		return getAll(new GetAllDeviceRequest());
	}

	private int getAll(GetAllDeviceRequest request) throws InterruptedException {
		final int[] code = {-1};
		final CountDownLatch done = new CountDownLatch(1);
		request.execute(USER, new GetAllDeviceRequest.Callback() {
			@Override
			public void onCallback(List<Contact> datas1, List<APDevice> datas2) {
				contacts = datas1;
				apDevices = datas2;
				code[0] = 0;
				done.countDown();
			}

			@Override
			public void onError(int errorCode) {
				code[0] = errorCode;
				done.countDown();
			}
		});
		await(done);
		return code[0];
	}

	private static int add(String id, String name, String user, String pwd, int type) throws InterruptedException {
		Answer answer = new Answer();
		new AddDeviceRequest().execute(USER, id, name, user, pwd, type, answer);
		return answer.await();
	}

	private static int modify(String id, String name, String user, String pwd) throws InterruptedException {
		Answer answer = new Answer();
		new ModifyDeviceRequest().execute(USER, id, name, user, pwd, answer);
		return answer.await();
	}

	private static int delete(String id) throws InterruptedException {
		Answer answer = new Answer();
		new DeleteDeviceRequest().execute(USER, id, answer);
		return answer.await();
	}

	/** The answer of an add, edit or delete request: 0 on success, else the error code. */
	private static class Answer implements AddDeviceRequest.Callback, ModifyDeviceRequest.Callback,
			DeleteDeviceRequest.Callback {
		final CountDownLatch done = new CountDownLatch(1);
		int code = -1;

		@Override
		public void onSuccess() {
			code = 0;
			done.countDown();
		}

		@Override
		public void onError(int errorCode) {
			code = errorCode;
			done.countDown();
		}

		int await() throws InterruptedException {
			DeviceServerRequestTest.await(done);
			return code;
		}
	}

	/** Callbacks run on the main looper, which is this thread: run it until the answer came. */
	private static void await(CountDownLatch done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (done.getCount() > 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			done.await(20, TimeUnit.MILLISECONDS);
		}
		assertEquals("no answer from the request", 0, done.getCount());
	}
}
