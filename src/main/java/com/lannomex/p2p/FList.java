package com.lannomex.p2p;

import android.content.Intent;

import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.db.DataManager;
import com.lannomex.db.RequestQueue;
import com.lannomex.global.App;
import com.lannomex.network.RequestQueueManager;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The family-1 devices (contacts) of the account threeNum, ordered by id. Called from the UI,
 * receivers, P2P callback threads and workers, so its state is read and changed under the
 * instance lock.
 */
public class FList {
	private static final FList manager = new FList();
	private static final TreeMap<String, Contact> maps = new TreeMap<String, Contact>();
	/** contactId -> IP flag of each device the LAN search found */
	private static final HashMap<String, Integer> ipFlags = new HashMap<String, Integer>();
	private static boolean loaded = false;

	private FList() {
	}

	public static void updateAllListData() {
		manager.load();
	}

	public static FList getInstance() {
		synchronized (manager) {
			if (!loaded) {
				manager.load();
			}
		}
		return manager;
	}

	private synchronized void load() {
		List<Contact> lists = DataManager.findContactByActiveUser(App.application, AccountPersist.threeNum);
		maps.clear();
		for (Contact contact : lists) {
			contact.ipFlag = getIpFlag(contact.contactId);
			maps.put(contact.contactId, contact);
		}
		loaded = true;
	}

	public synchronized List<Contact> list() {
		return new ArrayList<Contact>(maps.values());
	}

	public synchronized Contact get(int position) {
		List<Contact> lists = list();
		return position < lists.size() ? lists.get(position) : null;
	}

	public synchronized int size() {
		return maps.size();
	}

	public synchronized Contact isContact(String contactId) {
		return maps.get(contactId);
	}

	public synchronized void setState(String contactId, int state) {
		Contact contact = maps.get(contactId);
		if (contact != null) {
			contact.onLineState = state;
		}
	}

	public synchronized void setType(String contactId, int type) {
		Contact contact = maps.get(contactId);
		if (contact != null) {
			contact.contactType = type;
			DataManager.updateContact(App.application, contact);
		}
	}

	private void insertWithoutNoSynchronized(Contact contact) {
		contact.activeUser = AccountPersist.threeNum;
		contact.ipFlag = getIpFlag(contact.contactId);
		DataManager.insertContact(App.application, contact);
		maps.put(contact.contactId, contact);
	}

	/**
	 * Stores the contact and queues it for the device server. A contact already in the list is
	 * updated instead.
	 */
	public synchronized void insert(Contact contact) {
		if (maps.containsKey(contact.contactId)) {
			update(contact);
			return;
		}
		insertWithoutNoSynchronized(contact);
		RequestQueue queue = new RequestQueue();
		queue.deviceId = contact.contactId;
		queue.deviceName = contact.contactName;
		queue.deviceUser = "";
		queue.devicePwd = contact.contactPassword;
		queue.deviceType = 1;
		queue.activeUser = AccountPersist.threeNum;
		queue.operate = RequestQueue.REQUEST_QUEUE_OPERATE_ADD;
		RequestQueueManager.getInstance(App.application).insterRequestQueue(queue);
	}

	public synchronized void update(Contact contact) {
		contact.activeUser = AccountPersist.threeNum;
		contact.ipFlag = getIpFlag(contact.contactId);
		maps.put(contact.contactId, contact);
		DataManager.updateContact(App.application, contact);
	}

	public synchronized void delete(Contact contact, int position) {
		maps.remove(contact.contactId);
		DataManager.deleteContactByActiveUserAndContactId(App.application, AccountPersist.threeNum, contact.contactId);
	}

	/**
	 * Replaces the stored contacts with the server's list.
	 */
	public synchronized void synchinoizedDevice(List<Contact> contacts) {
		List<Contact> datas = DataManager.findContactByActiveUser(App.application, AccountPersist.threeNum);
		for (Contact contact : datas) {
			delete(contact, -1);
		}
		for (Contact contact : contacts) {
			if (isContact(contact.contactId) == null) {
				insertWithoutNoSynchronized(contact);
			}
		}
	}

	/**
	 * Asks for the online state of every contact; the answer comes back through
	 * SettingListener.vRetGetFriendStatus as GET_FRIENDS_STATE.
	 */
	public void updateOnlineState() {
		String[] contactIds;
		synchronized (this) {
			contactIds = maps.keySet().toArray(new String[0]);
		}
		if (contactIds.length <= 0) {
			Intent friends = new Intent();
			friends.setAction("com.SUNLUXY.GET_FRIENDS_STATE");
			App.application.sendBroadcast(friends);
		} else {
			P2PHandler.getInstance().getFriendStatus(contactIds);
		}
	}

	/**
	 * Searches the LAN on a worker thread: the devices found replace the IP flags, each gets an
	 * ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE broadcast, then LOCAL_DEVICE_SEARCH_END is sent.
	 */
	public void searchLocalDevice() {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Integer> found = P2PHandler.getInstance().searchLocalDevices();
				synchronized (FList.this) {
					ipFlags.clear();
					ipFlags.putAll(found);
					for (Contact contact : maps.values()) {
						contact.ipFlag = getIpFlag(contact.contactId);
					}
				}
				for (String contactId : found.keySet()) {
					Intent intent = new Intent();
					intent.setAction("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE");
					intent.putExtra("contactId", contactId);
					App.application.sendBroadcast(intent);
				}
				Intent end = new Intent();
				end.setAction("com.SUNLUXY.LOCAL_DEVICE_SEARCH_END");
				App.application.sendBroadcast(end);
			}
		}.start();
	}

	public synchronized void clearDeviceIpFlag() {
		ipFlags.clear();
		for (Contact contact : maps.values()) {
			contact.ipFlag = -1;
		}
	}

	/**
	 * @return the IP flag of a device on the LAN, -1 when it is not there
	 */
	public synchronized int getIpFlag(String contactId) {
		Integer flag = ipFlags.get(contactId);
		return flag == null ? -1 : flag;
	}

	public synchronized String getContactID(int ipFlag) {
		for (Map.Entry<String, Integer> device : ipFlags.entrySet()) {
			if (device.getValue() == ipFlag) {
				return device.getKey();
			}
		}
		return null;
	}

	/**
	 * Alarm records are kept until deleted, so each of the account's records counts as unread.
	 */
	public int getUnreadAlarmCount() {
		return DataManager.findAlarmRecordByActiveUser(App.application, AccountPersist.threeNum).size();
	}
}
