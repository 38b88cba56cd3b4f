/*
 * Application subclass that, at process start, publishes itself in a static field, registers the
 * bridge listener and the notification target activity, and starts the request queue worker. It
 * also posts notifications that reopen the main activity. The network requests read the static
 * application field in their constructors to get locale resources, so it must be set before any of
 * them is created.
 */
package com.lannomex.global;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lannomex.MainActivity;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;

import ilnk.AppContext;
import ilnk.lib.service.BridgeService;

public class App  extends Application{
	public static final String MAIN_SERVICE_START = "com.SUNLUXY.service.MAINSERVICE";
	/**
	 * Assigned at the start of onCreate and null until the framework creates the application.
	 */
	public static App application;
	
	@Override
	public void onCreate(){
		application = this;
		BridgeService.setBridgeInterface(new APListener());
		AppContext.setNotifyDestActivity(MainActivity.class);
		
		// Runs before super.onCreate(). It receives the static instance that was assigned just
		// above.
		RequestQueueManager.getInstance(application).startWorker();
		
		super.onCreate();
		
	}
	
	
	NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Notification id for the next showNotification call. It is incremented after each post, so
	 * successive notifications get distinct ids instead of replacing one another.
	 */
	int notifyIndex = 0;
	
	/**
	 * Looks up the system notification service on first use and caches it in mNotificationManager.
	 */
	private NotificationManager getNotificationManager(){
	       if(mNotificationManager==null) {
	    	   mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	       }
	        
	        return mNotificationManager;
	}
	
	public void showNotification(String ticker, String title, String content) {
		mNotificationManager=getNotificationManager();
		mNotification = new Notification();
	       
	    long when = System.currentTimeMillis();
	        mNotification = new Notification(R.drawable.ic_launcher,ticker, when);
	        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

	        Intent intent = new Intent(this, MainActivity.class);
	        // NEW_TASK is needed because the intent starts from a non-activity context. CLEAR_TOP
	        // brings an existing MainActivity forward and removes the activities above it.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
	        // PendingIntent that opens MainActivity.
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        mNotification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(ticker).setWhen(when)
	        		.setContentTitle(title).setContentText(content).setContentIntent(contentIntent).setAutoCancel(true).build();
	        mNotificationManager.notify(notifyIndex, mNotification);  
	        notifyIndex++;
	}
	
	

}
