/*
 * Keeps an in-memory map from device id to APDevice for the active user, loaded from the database,
 * and keeps that map, the database rows and the P2P connections in step. The map is static, so
 * every instance shares it, and building an APList reloads it and makes that instance the one
 * getInstance returns. insert saves a device, queues an ADD request that RequestQueueManager later
 * sends to the server, and opens a new P2P connection. updateOnlineState reopens connections for
 * devices that are not authenticated. synchinoizedDevice replaces the stored devices with a given
 * list without queuing server requests.
 */
package com.lannomex.p2p;

import android.content.Intent;

import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.DataManager;
import com.lannomex.db.RequestQueue;
import com.lannomex.entity.Account;
import com.lannomex.global.App;
import com.lannomex.network.RequestQueueManager;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.IlnkConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class APList {
	private static APList manager = null;
	/**
	 * Shared by all instances and returned as-is by map(), so changes made through map() are seen
	 * by every caller.
	 */
	private static HashMap<String, APDevice> maps = new HashMap<String, APDevice>();

	/**
	 * Assigns the static instance before loading, so any constructed APList becomes what
	 * getInstance returns.
	 */
	public APList() {
		manager = this;
		List<APDevice> lists = DataManager.findAPDeviceByActiveUser(App.application, AccountPersist.threeNum);
		manager.sort();
		maps.clear();
		for (APDevice device : lists) {
			maps.put(device.deviceId, device);
		}
	}

	public static void updateAllListData() {
		manager = new APList();
		List<APDevice> lists = DataManager.findAPDeviceByActiveUser(App.application, AccountPersist.threeNum);
		manager.sort();
		maps.clear();
		for (APDevice device : lists) {
			maps.put(device.deviceId, device);
		}
	}

	/**
	 * Returns null while there is no active account, so callers must check the result.
	 */
	public static synchronized APList getInstance() {
		if (manager == null) {
			synchronized (APList.class) {
				Account account = AccountPersist.getInstance().getActiveAccountInfo(App.application);
				if (account != null) {
					manager = new APList();
				}
			}
		}
		return manager;
	}

	/**
	 * Builds a new list sorted by APDevice's natural order on each call; get(position) builds it
	 * twice, and positions follow that sorted order.
	 */
	public List<APDevice> list() {
		List<APDevice> lists = new ArrayList<APDevice>();
		for (String key : maps.keySet()) {
			APDevice device = maps.get(key);
			lists.add(device);
		}
		Collections.sort(lists);
		return lists;
	}

	public HashMap<String, APDevice> map() {
		return maps;
	}

	public APDevice get(int position) {
		if (position >= list().size()) {
			return null;
		} else {
			return list().get(position);
		}
	}

	/**
	 * Unknown ids give 0 for both type and state.
	 */
	public int getType(String threeNum) {
		APDevice device = maps.get(threeNum);
		return device == null ? 0 : device.deviceType;
	}

	public void setType(String threeNum, int type) {
		APDevice device = maps.get(threeNum);
		if (device != null) {
			device.deviceType = type;
			DataManager.updateAPDevice(App.application, device);
		}
	}

	public int getState(String threeNum) {
		APDevice device = maps.get(threeNum);
		return device == null ? 0 : device.deviceState;
	}

	/**
	 * Only changes the map copy; unlike setType, it does not write to the database.
	 */
	public void setState(String threeNum, int state) {
		APDevice device = maps.get(threeNum);
		if (device != null) {
			device.deviceState = state;
		}
	}

	public int size() {
		return list().size();
	}

	public void sort() {
		Collections.sort(list());
	}

	/**
	 * Removes the device from the map, closes its P2P connection and deletes its row for the
	 * active user.
	 */
	public void delete(APDevice device) {
		maps.remove(device.deviceId);
		IlnkApi.ConnDestory(device.deviceId);
		DataManager.deleteAPDeviceByActiveUserAndDeviceId(App.application, AccountPersist.threeNum, device.deviceId);
	}

	/**
	 * Stores the device locally only: no server request is queued and no connection is opened.
	 */
	public void insertWithoutNoSynchronized(APDevice device) {
		DataManager.insertAPDevice(App.application, device);
		maps.put(device.deviceId, device);
	}

	public void updateWithoutNoSynchronized(APDevice device) {
		maps.put(device.deviceId, device);
		DataManager.updateAPDevice(App.application, device);
	}

	public void insert(APDevice device) {
		insertWithoutNoSynchronized(device);
		RequestQueue queue = new RequestQueue();
		queue.deviceId = device.deviceId;
		queue.deviceName = device.deviceName;
		queue.deviceUser = device.deviceUser;
		queue.devicePwd = device.devicePwd;
		// The type queued for the server is always 2, whatever device.deviceType holds.
		queue.deviceType = 2;
		queue.activeUser = AccountPersist.threeNum;
		queue.operate = RequestQueue.REQUEST_QUEUE_OPERATE_ADD;
		RequestQueueManager.getInstance(App.application).insterRequestQueue(queue);

		// Closes any existing connection first, so each device id has only the one created below.
		IlnkApi.ConnDestory(device.deviceId);
		P2pNodeExt selfInf = new P2pNodeExt();
		selfInf.setsID(device.deviceId);
		selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
		selfInf.setsUsr(device.deviceUser);
		selfInf.setsPwd(device.devicePwd);
		IlnkApi.ConnCreate(selfInf, null);
	}

	public void update(APDevice device) {
		maps.put(device.deviceId, device);
		DataManager.updateAPDevice(App.application, device);
	}

	public APDevice isExist(String deviceId) {
		return maps.get(deviceId);
	}

	/**
	 * With no devices, it sends a broadcast; otherwise it reconnects each device whose state is
	 * not PPPP_STATUS_USER_AUTHED_SUCCESS.
	 */
	public synchronized void updateOnlineState() {
		APList aplist = APList.getInstance();
		if (aplist.size() <= 0) {
			Intent friends = new Intent();
			friends.setAction("com.SUNLUXY.GET_FRIENDS_STATE");
			App.application.sendBroadcast(friends);
		} else {
			List<APDevice> lists = aplist.list();
			for (APDevice device : lists) {
				if (device.deviceState != IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS) {
					IlnkApi.ConnDestory(device.deviceId);
					P2pNodeExt selfInf = new P2pNodeExt();
					selfInf.setsID(device.deviceId);
					selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
					selfInf.setsUsr(device.deviceUser);
					selfInf.setsPwd(device.devicePwd);
					IlnkApi.ConnCreate(selfInf, null);
				}
			}
		}
	}

	/**
	 * Deletes every stored device of the active user, including its connection, then adds the
	 * given devices; if the list repeats an id, only the first device with that id is kept.
	 */
	public void synchinoizedDevice(List<APDevice> devices) {
		List<APDevice> datas = DataManager.findAPDeviceByActiveUser(App.application, AccountPersist.threeNum);
		for (APDevice device : datas) {
			delete(device);
		}

		for (APDevice device : devices) {
			// Tags each device with the current user before the insert, so the later
			// findAPDeviceByActiveUser calls return it.
			device.activeUser = AccountPersist.threeNum;
			if (isExist(device.deviceId) == null) {
				insertWithoutNoSynchronized(device);
			}
		}
	}
}
