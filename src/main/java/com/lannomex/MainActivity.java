/*
 * Home screen that lists two kinds of devices, Contact and APDevice, in a two-column grid and
 * routes taps to monitoring, playback, settings and account actions. onCreate sends the user to
 * login when no stored account exists; otherwise it starts MainService and the P2P layer,
 * registers mReceiver, and loads and polls both device lists. Broadcasts then redraw the grid,
 * stop the refresh spinner, log out on a session error, or act on a device password check. The
 * fields mDialog, isCancelDialog and isActive are shared by the update check, deletes and password
 * checks, and decide whether a late async reply is still shown. pWindow allows only one long-press
 * popup at a time.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ap.APAddDeviceActivity;
import com.ap.APPlaybackListActivity;
import com.ap.APVideoActivity;
import com.ap.device.settings.APDeviceSettingActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.NetManager;
import com.p2p.core.update.UpdateManager;
import com.lannomex.adapter.DeviceAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.device.settings.DeviceSettingActivity;
import com.lannomex.entity.Account;
import com.lannomex.network.DeleteDeviceRequest;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.p2p.P2PConnect;
import com.lannomex.p2p.P2PListener;
import com.lannomex.p2p.SettingListener;
import com.lannomex.playback.PlaybackListActivity;
import com.lannomex.service.MainService;
import com.lannomex.service.UpdateCheckVersionThread;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

import ilnk.lib.define.IlnkConstant;
import ilnk.lib.service.BridgeService;

import java.io.File;

/**
 * Also acts as the click listener for the menu views and as the adapter's callback for taps, long
 * presses and the add tile.
 */
public class MainActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, DeviceAdapter.DeviceItemInterface {
	DeviceAdapter mAdapter;
	RecyclerView recyclerView;
	GridLayoutManager mGridLayoutManager;
	/**
	 * The spinner is stopped by the GET_FRIENDS_STATE and LOCAL_DEVICE_SEARCH_END broadcasts, or
	 * at once by onRefresh when it has nothing to poll.
	 */
	SwipeRefreshLayout swipeRefreshLayout;

	LinearLayout layout_menu;
	RelativeLayout layout_menu_mask;
	ImageView image_button_menu;
	/**
	 * True from showMenu until hideMenu begins; both methods check it, so a repeated tap does not
	 * restart an animation.
	 */
	boolean isShowMenu;

	Animation anim_scale_in;
	Animation anim_scale_out;

	TextView text_menu1;
	TextView text_menu2;
	TextView text_menu3;
	TextView text_menu4;
	TextView text_menu5;
	TextView text_menu6;
	TextView text_menu7;

	/**
	 * The one progress dialog for the update check, device delete and password check; every
	 * completion path dismisses it and sets it to null.
	 */
	MaterialDialog mDialog;
	MaterialDialog mAddChooseDialog;
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	/**
	 * Non-null while a device popup is showing; both long-press handlers return early in that
	 * case, and the dismiss listener sets it back to null.
	 */
	PopupWindow pWindow;
	/**
	 * True between onResume and onPause. A password-check reply that arrives while false is
	 * dropped, though its dialog is still closed.
	 */
	boolean isActive;
	/**
	 * Contact whose settings were requested, kept so the asynchronous password reply can open its
	 * settings screen.
	 */
	Contact pressContact;
	/**
	 * Set when the user cancels the progress dialog and reset before each new request, so a reply
	 * that arrives after a cancel shows nothing.
	 */
	boolean isCancelDialog;
	/**
	 * Stays false when onCreate redirects to login, so onDestroy does not unregister a receiver
	 * that was never registered.
	 */
	boolean isRegFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an account the activity finishes before any layout, service or receiver is set
		// up.
		if (!verifyLogin()) {
			startActivity(LoginActivity.class);
			finish();
		} else {

			setContentView(R.layout.activity_main);

			// The receiver is registered before the lists are loaded and polled, so refresh
			// broadcasts that follow these calls can reach it.
			Intent service = new Intent(this, MainService.class);
			startService(service);

			P2PHandler.getInstance().p2pInit(this, new P2PListener(),
					new SettingListener());

			regFilter();

			FList.updateAllListData();
			APList.updateAllListData();

			// AccountPersist.threeNum was set by verifyLogin just above.
			Log.e("my", AccountPersist.threeNum);
			FList.getInstance().updateOnlineState();
			APList.getInstance().updateOnlineState();
		}
	}

	@Override
	protected void initView() {
		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
		layout_menu_mask = (RelativeLayout) findViewById(R.id.layout_menu_mask);

		image_button_menu = (ImageView) findViewById(R.id.image_button_menu);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mGridLayoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(mGridLayoutManager);
		mAdapter = new DeviceAdapter(mContext);
		mAdapter.setDeviceItemInterface(this);
		recyclerView.setAdapter(mAdapter);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);

		text_menu1 = (TextView) findViewById(R.id.text_menu1);
		text_menu2 = (TextView) findViewById(R.id.text_menu2);
		text_menu3 = (TextView) findViewById(R.id.text_menu3);
		text_menu4 = (TextView) findViewById(R.id.text_menu4);
		text_menu5 = (TextView) findViewById(R.id.text_menu5);
		text_menu6 = (TextView) findViewById(R.id.text_menu6);
		text_menu7 = (TextView) findViewById(R.id.text_menu7);

		image_button_menu.setOnClickListener(this);
		layout_menu_mask.setOnClickListener(this);

		layout_menu.setOnClickListener(this);

		text_menu1.setOnClickListener(this);
		text_menu2.setOnClickListener(this);
		text_menu3.setOnClickListener(this);
		text_menu4.setOnClickListener(this);
		text_menu5.setOnClickListener(this);
		text_menu6.setOnClickListener(this);
		text_menu7.setOnClickListener(this);

		anim_scale_in = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_scale_in);

		anim_scale_out = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_scale_out);
	}

	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.SUNLUXY.refresh.apcontants");
		intentFilter.addAction("com.SUNLUXY.refresh.contants");
		intentFilter.addAction("com.SUNLUXY.GET_FRIENDS_STATE");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.SUNLUXY.ACK_RET_CHECK_PASSWORD");
		intentFilter.addAction("com.SUNLUXY.SESSION_ID_ERROR");
		intentFilter.addAction("com.SUNLUXY.LOCAL_DEVICE_SEARCH_END");

		// Android 13 and later take an export flag; not exported means only this app and the
		// system can deliver to the receiver, and system broadcasts such as CONNECTIVITY_ACTION
		// still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, intentFilter);
		}

		isRegFilter = true;
	}

	/**
	 * Runs on the main thread, so it can touch the adapter and dialogs directly. Each branch
	 * matches one action from regFilter.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both refresh actions only redraw, because the adapter reads from the shared FList
			// and APList data.
			if (intent.getAction().equals("com.SUNLUXY.refresh.contants")) {
				mAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(
					"com.SUNLUXY.refresh.apcontants")) {
				mAdapter.notifyDataSetChanged();
			} else if (intent.getAction()
					.equals("com.SUNLUXY.GET_FRIENDS_STATE")) {
				// Both the online-state reply and the end of a local search finish a
				// pull-to-refresh started in onRefresh or onResume.
				swipeRefreshLayout.setRefreshing(false);
				mAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(
					"com.SUNLUXY.LOCAL_DEVICE_SEARCH_END")) {
				swipeRefreshLayout.setRefreshing(false);
				mAdapter.notifyDataSetChanged();
			} else if (intent
					.getAction()
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				mConnectivityManager.getActiveNetworkInfo();

			} else if (intent.getAction().equals(
					"com.SUNLUXY.SESSION_ID_ERROR")) {
				// Same teardown as logout, except the request worker is not stopped and a
				// session-error toast is shown. The account must be read before it is replaced by
				// an empty Account, because ExitTask needs the old number and session id.
				final Account login_info = AccountPersist.getInstance()
						.getActiveAccountInfo(MainActivity.this.mContext);
				new ExitTask(login_info.three_number, login_info.sessionId)
						.execute();
				AccountPersist.getInstance().setActiveAccount(mContext,
						new Account());
				AccountPersist.threeNum = "";
				Intent service = new Intent(MainActivity.this.mContext,
						MainService.class);
				stopService(service);
				Intent bridgeService = new Intent(
						MainActivity.this.mContext, BridgeService.class);
				stopService(bridgeService);
				startActivity(LoginActivity.class);
				T.showShort(mContext, R.string.session_id_error);
				finish();
			} else if (intent.getAction().equals(
					"com.SUNLUXY.ACK_RET_CHECK_PASSWORD")) {
				// The dialog is closed before the isActive check, so a reply that arrives while
				// paused still clears the spinner.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				if (!isActive) {
					return;
				}
				// A missing extra gives -1, which matches no branch, so nothing is shown. With
				// result 9997 the settings screen for pressContact opens; 9999, 9998 and 9996 each
				// show their own error toast.
				int result = intent.getIntExtra("result", -1);

				if (!isCancelDialog) {
					if (result == 9997) {
						Intent go_settings = new Intent(mContext,
								DeviceSettingActivity.class);
						go_settings.putExtra("contact", pressContact);
						mContext.startActivity(go_settings);
					} else if (result == 9999) {
						T.showShort(mContext, R.string.error_device_pwd);
					} else if (result == 9998) {
						T.showShort(mContext, R.string.error_net_invalid);
					} else if (result == 9996) {
						T.showShort(mContext, R.string.no_permission);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each menu item runs its action only in onEnd, after the scale-out animation, so the next
		// screen or dialog opens once the menu is gone. If isShowMenu is already false, hideMenu
		// skips everything and the action never runs.
		switch (v.getId()) {
		case R.id.image_button_menu: {
			showMenu();
		}
			break;
		case R.id.layout_menu_mask: {
			hideMenu(null);
		}
			break;
		case R.id.text_menu1: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					startActivity(PermissionSettingActivity.class);
				}
			});
		}
			break;
		case R.id.text_menu2: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					startActivity(MultiMediaActivity.class);
				}
			});
		}
			break;
		case R.id.text_menu3: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					startActivity(SystemSettingActivity.class);
				}
			});
		}
			break;
		case R.id.text_menu4: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					startActivity(AboutActivity.class);
				}
			});
		}
			break;
		case R.id.text_menu5: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					checkUpdate();
				}
			});
		}
			break;
		case R.id.text_menu6: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					logout();
				}
			});
		}
			break;
		case R.id.text_menu7: {
			hideMenu(new MainActivity.OnHideMenuEndListener() {

				@Override
				public void onEnd() {
					quit();
				}
			});
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by hideMenu when the scale-out animation ends.
	 */
	private interface OnHideMenuEndListener {
		void onEnd();
	}

	/**
	 * Returns true whenever a stored account object exists, and caches its number in the static
	 * AccountPersist.threeNum, which deletes and logout use later.
	 */
	private boolean verifyLogin() {
		boolean result = false;
		Account mAccout = AccountPersist.getInstance().getActiveAccountInfo(
				this.mContext);
		if (mAccout != null) {
			AccountPersist.threeNum = mAccout.three_number;
			result = true;
		}
		return result;
	}

	/**
	 * Called from the menu's animation callback on the main thread. The progress dialog can be
	 * cancelled, but not by an outside touch.
	 */
	private void checkUpdate() {
		isCancelDialog = false;
		mDialog = new MaterialDialog.Builder(mContext)
				.title(R.string.loading).content(R.string.wait).progress(true, 0)
				.progressIndeterminateStyle(false).show();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelDialog = true;
			}
		});
		// A Handler built without a Looper binds to the calling thread, here the main thread, so
		// the version thread's reply can update dialogs.
		new UpdateCheckVersionThread(new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);

				// The dialog is always closed; when the user had cancelled, the result is then
				// dropped.
				if(mDialog!=null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				if(isCancelDialog)
				{
					return;
				}
				switch(msg.what)
				{
					// a newer version is available
					case 18:
					{
						// The dialog is built rather than shown, so its custom view's text can be
						// filled with the HTML in msg.obj before show.
						MaterialDialog dialog = new MaterialDialog.Builder(mContext)
								.title(R.string.update_online)
								.customView(R.layout.dialog_update_content, true)
								.positiveText(R.string.g_update_now)
								.negativeText(R.string.g_next_time)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {

										// This local mDialog hides the field, so the download
										// dialog is kept apart from the shared progress dialog.
										// Cancelling it calls cancelDown.
										final MaterialDialog mDialog = new MaterialDialog.Builder(mContext)
												.title(R.string.downloading)
												.content(R.string.wait)
												.contentGravity(GravityEnum.CENTER)
												.progress(false, 100, true)
												.cancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
														UpdateManager.getInstance().cancelDown();
													}
												}).showListener(new DialogInterface.OnShowListener() {
													@Override
													public void onShow(DialogInterface dialogInterface) {

														// The download starts only after the dialog is
														// visible, so progress updates always target a shown
														// dialog.
														final MaterialDialog dialog = (MaterialDialog) dialogInterface;

														// downloadApk runs on its own thread. Its Handler
														// uses the main Looper, so the progress and result
														// callbacks can change the dialog.
														new Thread() {
															@Override
															public void run() {
																UpdateManager.getInstance().downloadApk(new Handler(Looper.getMainLooper()) {
																	// Starts at 0, so the first progress message always
																	// updates the bar. After that the bar updates at
																	// most once per second: at t, t+300 ms and t+1100
																	// ms, only t and t+1100 redraw.
																	long last_time;
																	@Override
																	public void handleMessage(Message msg) {
																		super.handleMessage(msg);

																		// arg1 goes to setProgress, measured against the
																		// maximum of 100 set when the dialog was built.
																		int value = msg.arg1;

																		switch (msg.what) {
																			// download progress
																			case 17:

																				if(System.currentTimeMillis() - last_time > 1000) {
																					dialog.setProgress(value);
																					last_time = System.currentTimeMillis();
																				}
																				break;

																			// download finished
																			case 18:
																				dialog.dismiss();
																				// Installs through a VIEW intent with the
																				// package-archive MIME type. The path matches the
																				// directory and file name passed to downloadApk
																				// below; if the file is absent, nothing further
																				// happens.
																				Intent intent = new Intent("android.intent.action.VIEW");
																				File file = new File(Environment.getExternalStorageDirectory() + "/Visinet/apk/Visinet.apk");
																				if (file.exists()) {
																					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
																					mContext.startActivity(intent);
																				}
																				break;

																			// download failed
																			case 19:
																				// The dialog stays open showing the failure; the
																				// user closes it by cancelling, which also calls
																				// cancelDown.
																				dialog.setContent(R.string.download_failed);
																				break;
																		}
																	}
																}, "Visinet/apk", "Visinet.apk");
															}
														}.start();

													}
												})
												.show();
										mDialog.setCanceledOnTouchOutside(false);
									}

									@Override
									public void onNegative(MaterialDialog dialog) {

									}
								}).build();

						TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.textView);
						textView.setText(Html.fromHtml((String) msg.obj));
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
					break;
					// already the latest version
					case 17:
					{
						// Appends the running version in parentheses to the up-to-date message.
						T.showShort(mContext,
								mContext.getResources().getString(
										R.string.update_latest_version)
										+ "("
										+ Utils.getVersion()
										+ ")");
					}
					break;
				}
			}
		}).start();
	}

	/**
	 * Confirming stops both services, finishes, and then ends the process with System.exit(0);
	 * cancelling does nothing.
	 */
	private void quit() {
		new MaterialDialog.Builder(this).iconRes(R.drawable.ic_launcher)
				.limitIconToDefaultSize().title("")
				.content(R.string.sure_to_quit)
				.positiveText(R.string.sure)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						Intent service = new Intent(
								MainActivity.this.mContext, MainService.class);
						stopService(service);
						Intent bridgeService = new Intent(
								MainActivity.this.mContext, BridgeService.class);
						stopService(bridgeService);
						MainActivity.this.finish();
						System.exit(0);
					}

					@Override
					public void onNeutral(MaterialDialog dialog) {

					}

					@Override
					public void onNegative(MaterialDialog dialog) {

					}
				}).show();
	}

	/**
	 * Order matters: the account is read before it is cleared, so ExitTask can notify the server
	 * with the old number and session. Then the stored account is emptied, the request worker and
	 * both services are stopped, and login opens.
	 */
	private void logout() {
		final Account login_info = AccountPersist.getInstance()
				.getActiveAccountInfo(MainActivity.this.mContext);
		new ExitTask(login_info.three_number, login_info.sessionId).execute();
		AccountPersist.getInstance().setActiveAccount(mContext, new Account());
		AccountPersist.threeNum = "";

		RequestQueueManager.getInstance(mContext).stopWorker();

		Intent service = new Intent(MainActivity.this.mContext,
                MainService.class);
		stopService(service);
		Intent bridgeService = new Intent(MainActivity.this.mContext,
                BridgeService.class);
		stopService(bridgeService);
		startActivity(LoginActivity.class);
		finish();
	}

	/**
	 * The mask becomes visible with the menu; tapping it calls hideMenu(null).
	 */
	private void showMenu() {
		if (!isShowMenu) {
			isShowMenu = !isShowMenu;
			layout_menu_mask.setVisibility(View.VISIBLE);
			layout_menu.startAnimation(anim_scale_in);
		}
	}

	/**
	 * The flag is cleared at once so taps during the animation do nothing. The listener is set
	 * again on each call because anim_scale_out is shared, and the mask is hidden only when the
	 * animation ends.
	 */
	private void hideMenu(final OnHideMenuEndListener listener) {
		if (isShowMenu) {
			isShowMenu = !isShowMenu;
			anim_scale_out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					layout_menu_mask.setVisibility(View.GONE);
					if (listener != null) {
						listener.onEnd();
					}
				}
			});
			layout_menu.startAnimation(anim_scale_out);
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms send the user to the home screen without finishing the
		// activity. Example: a press at 10,000 ms shows the hint; one at 12,500 ms (2,500 ms
		// later) goes home; one at 14,000 ms (4,000 ms later) would show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 3000) {
			T.showShort(mContext, R.string.press_again_exit);
			exitTime = System.currentTimeMillis();
		} else {
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(mHomeIntent);
		}
	}

	/**
	 * Sends the exit request for one account off the main thread. A result of 998 starts a new
	 * task with the same credentials; any other result is ignored.
	 */
	private class ExitTask extends AsyncTask {
		String threeNum;
		String sessionID;

		public ExitTask(String threeNum, String sessionID) {
			this.threeNum = threeNum;
			this.sessionID = sessionID;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return NetManager.getInstance(
					MainActivity.this.mContext).exit_application(this.threeNum,
					this.sessionID);
		}

		@Override
		protected void onPostExecute(Object result) {
			// doInBackground returns the value from exit_application, which is cast back here to
			// pick the branch.
			Integer rsp = (Integer) result;
			switch (rsp) {
			// retry the exit request
			case 998: {
				new ExitTask(this.threeNum, this.sessionID).execute();
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * With both lists empty, the spinner stops at once. With Contacts present, their poll runs and
	 * the GET_FRIENDS_STATE broadcast stops the spinner. With only AP devices, the spinner stops
	 * at once and the AP poll still runs.
	 */
	@Override
	public void onRefresh() {
		FList flist = FList.getInstance();
		APList aplist = APList.getInstance();
		if (flist.size() == 0 && aplist.size() == 0) {
			swipeRefreshLayout.setRefreshing(false);
			return;
		}

		if (flist.size() > 0) {
			flist.updateOnlineState();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}

		if (aplist.size() > 0) {
			aplist.updateOnlineState();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local search runs on every resume; its end broadcast also stops the spinner.
		FList.getInstance().searchLocalDevice();
		isActive = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, hence the flag check.
			mContext.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onAddPress(View view) {
		startActivity(AddDeviceFirstActivity.class);
	}

	@Override
	public void onNormalPress(View view, boolean isOnline, final Contact contact) {
		// A device counts as reachable when it is on the local network or its onLineState is 1.
		// The P2P state is set to 1 before the monitor opens.
		if ((contact.isLocalArea() || ((contact.onLineState == 1) ? true
				: false))) {
			P2PConnect.setState(1);
			Intent go_monitor = new Intent(mContext, XMonitorActivity.class);
			go_monitor.putExtra("contact", contact);
			mContext.startActivity(go_monitor);
		} else {
			T.showShort(mContext, R.string.device_offline);
		}
	}

	@Override
	public void onAPNormalPress(View view, int deviceState, APDevice device) {
		// 10: connected, 11: wrong password
		if (deviceState == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS) {
			Intent go_monitor = new Intent(mContext, APVideoActivity.class);
			go_monitor.putExtra("device", device);
			mContext.startActivity(go_monitor);
		} else if (deviceState == IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED) {
			T.showShort(mContext, R.string.error_device_pwd);
		} else {
			T.showShort(mContext, R.string.device_offline);
		}
	}

	@Override
	public void onNormalLongPress(View view, boolean isOnline,
			final Contact contact, final int position) {
		// Only one popup at a time; a long press while one is showing is ignored.
		if (pWindow != null) {
			return;
		}
		boolean isAtBottom = false;
		// The popup goes above the tile when the tile's bottom plus 58dp passes the grid's height.
		// Example: top 600 px, height 300 px, and 58dp as 174 px gives 1074 px, more than a 1000
		// px grid, so the down arrow is shown.
		isAtBottom = (view.getTop() + view.getHeight() + Utils.dp2px(mContext,
				58)) > recyclerView.getHeight() ? true : false;

		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window_device, null);
		LinearLayout layout_arrow_up = (LinearLayout) popView
				.findViewById(R.id.layout_arrow_up);
		LinearLayout layout_arrow_down = (LinearLayout) popView
				.findViewById(R.id.layout_arrow_down);

		if (isAtBottom) {
			layout_arrow_up.setVisibility(View.GONE);
			layout_arrow_down.setVisibility(View.VISIBLE);
		} else {
			layout_arrow_up.setVisibility(View.VISIBLE);
			layout_arrow_down.setVisibility(View.GONE);
		}

		TextView text_delete = (TextView) popView.findViewById(R.id.text_delete);
		TextView text_modify = (TextView) popView.findViewById(R.id.text_modify);
		TextView text_setting = (TextView) popView
				.findViewById(R.id.text_setting);
		TextView text_media = (TextView) popView.findViewById(R.id.text_media);

		text_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every popup action dismisses first, and the dismiss listener resets pWindow.
				pWindow.dismiss();
				new MaterialDialog.Builder(mContext)
						.limitIconToDefaultSize()
						.title(R.string.delete_device)
						.content(
								mContext.getResources().getString(
										R.string.sure_to_delete)
										+ " "
										+ contact.contactId + "?")
						.positiveText(R.string.sure)
						.negativeText(R.string.cancel)
						.callback(new MaterialDialog.ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {

								// Deleting uses the shared progress dialog. On success, the
								// Contact is removed from FList at its adapter position, its local
								// folder under the account number is deleted, and the grid
								// redraws.
								mDialog = new MaterialDialog.Builder(mContext)
										.title(R.string.loading)
										.content(R.string.wait)
										.progress(true, 0)
										.progressIndeterminateStyle(false)
										.show();
								mDialog.setCanceledOnTouchOutside(false);

								new DeleteDeviceRequest().execute(
										AccountPersist.threeNum,
										contact.contactId,
										new DeleteDeviceRequest.Callback() {

											@Override
											public void onSuccess() {
												if (mDialog != null) {
													mDialog.dismiss();
													mDialog = null;
												}
												FList.getInstance().delete(
														contact, position);
												File file = new File(
														"/sdcard/Visinet/"
																+ AccountPersist.threeNum
																+ "/"
																+ contact.contactId);
												Utils.deleteFile(file);
												mAdapter.notifyDataSetChanged();
												Log.e("my",
														"delete device from server success.");
											}

											@Override
											public void onError(int msg) {
												if (mDialog != null) {
													mDialog.dismiss();
													mDialog = null;
												}

												// 42002: the device no longer exists on the server
												if (msg != 42002) {
													T.showShort(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.operator_error)
																	+ ":" + msg);
												} else {
													FList.getInstance().delete(
															contact, position);
													File file = new File(
															"/sdcard/Visinet/"
																	+ AccountPersist.threeNum
																	+ "/"
																	+ contact.contactId);
													Utils.deleteFile(file);
													mAdapter.notifyDataSetChanged();
													Log.e("my",
															"delete device from server success.");
												}
											}
										});
							}

							@Override
							public void onNeutral(MaterialDialog dialog) {

							}

							@Override
							public void onNegative(MaterialDialog dialog) {

							}
						}).show();
			}
		});

		text_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				Intent modifyDevice = new Intent(mContext,
						AddDeviceActivity.class);
				modifyDevice.putExtra("contact", contact);
				mContext.startActivity(modifyDevice);
			}
		});

		text_media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				// A Contact with onLineState 0 still counts as reachable when getIpFlag returns
				// anything but -1.
				boolean isOffline = (contact.onLineState == 0)
						&& FList.getInstance().getIpFlag(contact.contactId) == -1;
				if (isOffline) {
					T.showShort(mContext, R.string.device_offline);
				} else {

					Intent playbackList = new Intent();
					playbackList.setClass(mContext,
							PlaybackListActivity.class);
					playbackList.putExtra("contact", contact);
					mContext.startActivity(playbackList);
				}
			}
		});

		text_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				// Needs a non-empty stored password. The reply comes back as
				// ACK_RET_CHECK_PASSWORD, handled in mReceiver, which uses pressContact and
				// isCancelDialog set here.
				if (contact.contactPassword == null
						|| contact.contactPassword.equals("")) {
					T.showShort(mContext, R.string.error_invalid_device_pwd);
				} else {
					boolean isOffline = (contact.onLineState == 0)
							&& FList.getInstance().getIpFlag(contact.contactId) == -1;
					if (isOffline) {
						T.showShort(mContext, R.string.device_offline);
					} else {
						pressContact = contact;
						isCancelDialog = false;
						mDialog = new MaterialDialog.Builder(
								mContext)
								.title(R.string.loading).content(R.string.wait)
								.progress(true, 0)
								.progressIndeterminateStyle(false)
								.show();
						mDialog.setCanceledOnTouchOutside(false);

						mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isCancelDialog = true;
							}
						});
						P2PHandler.getInstance().checkPassword(
								contact.getVisitorID(), contact.contactPassword);
					}
				}
			}
		});

		// A background drawable is set along with outside touch, so tapping outside dismisses the
		// popup.
		pWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		pWindow.setBackgroundDrawable(getDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);

		if (isAtBottom) {
			// showAsDropDown anchors below the tile. Shifting up by the tile's height plus 30dp
			// puts the popup above it; otherwise a 20dp shift lets it overlap the tile's lower
			// edge.
			pWindow.showAsDropDown(view, 0, - view.getHeight() - Utils.dp2px(mContext, 30));
		} else {
			pWindow.showAsDropDown(view, 0, - Utils.dp2px(mContext, 20));
		}
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pWindow = null;
			}
		});

		pWindow.update();

	}

	/**
	 * A transparent oval, used only so the popup has a background that draws nothing.
	 */
	private Drawable getDrawable() {
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(
				mContext.getResources()
						.getColor(android.R.color.transparent));
		return bgdrawable;
	}

	/**
	 * Same layout and placement as the Contact popup. Each action uses the deviceState captured at
	 * the long press, without checking it again.
	 */
	@Override
	public void onAPNormalLongPress(View view, int deviceState,
			final APDevice device) {
		if (pWindow != null) {
			return;
		}
		boolean isAtBottom = false;
		isAtBottom = (view.getTop() + view.getHeight() + Utils.dp2px(mContext,
				58)) > recyclerView.getHeight() ? true : false;
		
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window_device, null);
		LinearLayout layout_arrow_up = (LinearLayout) popView
				.findViewById(R.id.layout_arrow_up);
		LinearLayout layout_arrow_down = (LinearLayout) popView
				.findViewById(R.id.layout_arrow_down);

		if (isAtBottom) {
			layout_arrow_up.setVisibility(View.GONE);
			layout_arrow_down.setVisibility(View.VISIBLE);
		} else {
			layout_arrow_up.setVisibility(View.VISIBLE);
			layout_arrow_down.setVisibility(View.GONE);
		}

		TextView text_delete = (TextView) popView.findViewById(R.id.text_delete);
		TextView text_modify = (TextView) popView.findViewById(R.id.text_modify);
		TextView text_setting = (TextView) popView
				.findViewById(R.id.text_setting);
		TextView text_media = (TextView) popView.findViewById(R.id.text_media);

		text_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				new MaterialDialog.Builder(mContext)
						.limitIconToDefaultSize()
						.title(R.string.delete_device)
						.content(
								mContext.getResources().getString(
										R.string.sure_to_delete)
										+ " "
										+ device.deviceName + "?")
						.positiveText(R.string.sure)
						.negativeText(R.string.cancel)
						.callback(new MaterialDialog.ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {

								mDialog = new MaterialDialog.Builder(mContext)
										.title(R.string.loading)
										.content(R.string.wait)
										.progress(true, 0)
										.progressIndeterminateStyle(false)
										.show();
								mDialog.setCanceledOnTouchOutside(false);

								// The delete request uses deviceId, while the confirmation text
								// shows deviceName.
								new DeleteDeviceRequest().execute(
										AccountPersist.threeNum,
										device.deviceId,
										new DeleteDeviceRequest.Callback() {

											@Override
											public void onSuccess() {
												if (mDialog != null) {
													mDialog.dismiss();
													mDialog = null;
												}
												// AP devices are removed by object, not by position,
												// and no local folder is deleted.
												APList.getInstance().delete(
														device);
												mAdapter.notifyDataSetChanged();
												Log.e("my",
														"delete device from server success.");
											}

											@Override
											public void onError(int msg) {
												if (mDialog != null) {
													mDialog.dismiss();
													mDialog = null;
												}

												// 42002: the device no longer exists on the server
												if (msg != 42002) {
													T.showShort(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.operator_error)
																	+ ":" + msg);
												} else {
													APList.getInstance().delete(
															device);
													mAdapter.notifyDataSetChanged();
													Log.e("my",
															"delete device from server success.");
												}
											}
										});
							}

							@Override
							public void onNeutral(MaterialDialog dialog) {

							}

							@Override
							public void onNegative(MaterialDialog dialog) {

							}
						}).show();
			}
		});

		text_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				Intent modifyDevice = new Intent(mContext,
						APAddDeviceActivity.class);
				modifyDevice.putExtra("device", device);
				mContext.startActivity(modifyDevice);
			}
		});

		text_media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				// Playback opens only for state PPPP_STATUS_USER_AUTHED_SUCCESS; an auth failure
				// shows the password error, and any other state shows offline.
				if (deviceState == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS) {
					Intent playbackList = new Intent();
					playbackList.setClass(mContext,
							APPlaybackListActivity.class);
					playbackList.putExtra("device", device);
					mContext.startActivity(playbackList);
				} else if (deviceState == IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED) {
					T.showShort(mContext, R.string.error_device_pwd);
				} else {
					T.showShort(mContext, R.string.device_offline);
				}
			}
		});

		text_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				// Settings open only for an authenticated device, with no password round trip,
				// unlike the Contact path.
				if (deviceState == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS) {
					Intent go_settings = new Intent(mContext, APDeviceSettingActivity.class);
					go_settings.putExtra("device", device);
					mContext.startActivity(go_settings);
				} else if (deviceState == IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED) {
					T.showShort(mContext, R.string.error_device_pwd);
				} else {
					T.showShort(mContext, R.string.device_offline);
				}
			}
		});

		pWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		pWindow.setBackgroundDrawable(getDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);

		if (isAtBottom) {
			pWindow.showAsDropDown(view, 0, - view.getHeight() - Utils.dp2px(mContext, 30));
		} else {
			pWindow.showAsDropDown(view, 0, - Utils.dp2px(mContext, 20));
		}
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pWindow = null;
			}
		});
		
		pWindow.update();
	}
}
