/*
 * Shows a device's wired and Wi-Fi network settings, lists the Wi-Fi networks the device scans,
 * and sends changes back, all through IlnkApi commands keyed by the device id. onCreate registers
 * the activity as the Wi-Fi callback listener and asks for the wired and Wi-Fi settings.
 * onWiredGet and onWifiSettingGet store the returned beans, fill the two NetInfoViews and request
 * a scan, and onWifiScanResult then adds one network per call to the adapter. Each change the user
 * confirms builds or edits a NetWifiBean or NetWiredBean, opens a progress dialog held in mDialog,
 * and sends a SET command. onAck closes that dialog and finishes the activity when the command
 * succeeded.
 */
package com.ap.device.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.widget.MyListView;
import com.lannomex.widget.NetInfoView;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.NetWiredBean;
import ilnk.lib.define.CmdDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Device replies arrive through the APListener callbacks below. Each callback posts its view work
 * with runOnUiThread, so views are only touched on the main thread.
 */
public class APNetSetActivity extends BaseActivity implements APListener.OnWifiCallbakListener{
	Context mContext ;
	APDevice mDevice;
	RelativeLayout layout_list_wifi1,layout_set_ap_wifi_pwd,layout_progress_get_bar;
	LinearLayout layout_list_wifi2;
	ProgressBar progressBar2;
	MyListView listView;
	APWifiAdapter mAdapter;
	/**
	 * mDialog is the progress dialog for the SET command in flight, and onAck dismisses and clears
	 * it. mInputDialog is the password prompt, which its own positive callback reads from.
	 */
	MaterialDialog mDialog,mInputDialog;
	TextView text_cur_ssid;
	/**
	 * Stays null until onWifiSettingGet runs. The Wi-Fi apply paths send or edit this object, so
	 * they depend on that reply having arrived first.
	 */
	NetWifiBean mWifiSettingBean;
	/**
	 * Stays null until onWiredGet runs. The wired apply path writes the view's fields into this
	 * object before sending it.
	 */
	NetWiredBean mNetWiredBean;
	NetInfoView netInfoView,netInfoView2;
	RelativeLayout change_station;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The device comes in as the serializable "device" extra, and its deviceId addresses every
		// command sent from this screen.
		mDevice = (APDevice) getIntent().getSerializableExtra("device");
		setContentView(R.layout.ap_activity_net_set);
		// The listener is registered before the two GET requests are sent, so their replies can
		// reach onWiredGet and onWifiSettingGet.
		APListener.setOnWifiCallbakListener(this);
		
		//wired
		IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIREDSETTING_GET, null);
		//wifi
		IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_GET, null);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks once for confirmation, then sends mWifiSettingBean exactly as it was last received
		// from the device, with no edits from the views.
		case R.id.get_text_apply:
			new MaterialDialog.Builder(mContext)
				.limitIconToDefaultSize()
				.title(R.string.warning)
				.content(R.string.modify_net_warning)
				.positiveText(R.string.change)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					
						@Override
						public void onPositive(MaterialDialog dialog) {
							// The progress dialog stays open until onAck dismisses it for the
							// matching SET command.
							mDialog = new MaterialDialog.Builder(mContext)
									.title(R.string.loading)
			                        .content(R.string.wait)
			                        .progress(true, 0).progressIndeterminateStyle(false)
			                        .show();
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						            @Override
						            public void onDismiss(DialogInterface dialog) {
						                Log.e("my", "onDismiss");
						            }
							});
							
							IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, mWifiSettingBean);
								
						}
						@Override
						public void onNeutral(MaterialDialog dialog) {
						}
						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					})
				.show();
			
			break;
		// Opens the password screen and passes the same device extra on to it.
		case R.id.layout_set_ap_wifi_pwd:
			Intent i = new Intent(mContext,APSetWiFiPasswordActivity.class);
			i.putExtra("device", mDevice);
			mContext.startActivity(i);
			break;
		// Shown only when onWifiSettingGet sees enable 1 and mode 2. Two warning dialogs follow
		// one another, and only the positive button of the second one sends anything.
		case R.id.change_station:
			new MaterialDialog.Builder(mContext)
				.limitIconToDefaultSize()
				.title(R.string.warning)
				.content(R.string.modify_net_warning)
				.positiveText(R.string.change)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					
						@Override
						public void onPositive(MaterialDialog dialog) {
							
							new MaterialDialog.Builder(mContext)
							.limitIconToDefaultSize()
							.title(R.string.warning)
							.content(R.string.modify_net_warning)
							.positiveText(R.string.change)
							.negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								
									@Override
									public void onPositive(MaterialDialog dialog) {
										mDialog = new MaterialDialog.Builder(mContext)
												.title(R.string.loading)
						                        .content(R.string.wait)
						                        .progress(true, 0).progressIndeterminateStyle(false)
						                        .show();
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									            @Override
									            public void onDismiss(DialogInterface dialog) {
									                Log.e("my", "onDismiss");
									            }
										});
										
										// The bean sent here keeps enable at 1 but sets mode 0 and
										// DHCP 0, leaves ssid and psk empty, and fills every
										// address with 0.0.0.0. onWifiSettingGet shows
										// change_station only for mode 2.
										NetWifiBean wifiBean =new NetWifiBean();
										wifiBean.setEnable(1);
										wifiBean.setMode(0);
										wifiBean.setSsid("");
										wifiBean.setAuthtype(0);
										wifiBean.setChannel(0);
										wifiBean.setPsk("");
										wifiBean.setDhcp(0);
										wifiBean.setIp("0.0.0.0");
										wifiBean.setMask("0.0.0.0");
										wifiBean.setGw("0.0.0.0");
										wifiBean.setDns1("0.0.0.0");
										wifiBean.setDns2("0.0.0.0");
										IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, wifiBean);
											
									}
									@Override
									public void onNeutral(MaterialDialog dialog) {
									}
									@Override
									public void onNegative(MaterialDialog dialog) {
									}
								})
							.show();
						}
						@Override
						public void onNeutral(MaterialDialog dialog) {
						}
						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					})
				.show();
		
			break;	
		// A manual rescan clears the old rows, collapses the list and shows the spinner, then
		// sends the scan request. onWifiScanResult reverses these view changes when the first
		// result comes in.
		case R.id.layout_list_wifi1:
			mAdapter.clearData();
			layout_list_wifi1.setBackgroundResource(R.drawable.tiao_bg_single);
			layout_list_wifi2.setVisibility(View.GONE);
			progressBar2.setVisibility(View.VISIBLE);
			IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFI_SCAN, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		change_station = (RelativeLayout) findViewById(R.id.change_station);
		change_station.setOnClickListener(this);
		
		layout_progress_get_bar = (RelativeLayout) findViewById(R.id.layout_progress_get_bar);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		text_cur_ssid = (TextView) findViewById(R.id.text_cur_ssid);
		layout_list_wifi1 = (RelativeLayout) findViewById(R.id.layout_list_wifi1);
		layout_list_wifi2 = (LinearLayout) findViewById(R.id.layout_list_wifi2);
		listView = (MyListView) findViewById(R.id.listView);
		// The adapter is created here, and onWifiScanResult and onWifiSettingGet both use it.
		// Those callbacks need it to exist before they run.
		mAdapter = new APWifiAdapter(mContext);
		listView.setAdapter(mAdapter);
		layout_list_wifi1.setOnClickListener(this);
		layout_set_ap_wifi_pwd = (RelativeLayout) findViewById(R.id.layout_set_ap_wifi_pwd);
		layout_set_ap_wifi_pwd.setOnClickListener(this);
	
		netInfoView = (NetInfoView) findViewById(R.id.netInfoView);
		netInfoView.setTitle(R.string.wired_state);
		// The wired apply button asks for confirmation twice. Only the second positive button
		// copies the view's values into mNetWiredBean and sends the wired SET command.
		netInfoView.setApplyOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(mContext)
				.limitIconToDefaultSize()
				.title(R.string.warning)
				.content(R.string.modify_net_warning)
				.positiveText(R.string.change)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					
						@Override
						public void onPositive(MaterialDialog dialog) {
							
							new MaterialDialog.Builder(mContext)
							.limitIconToDefaultSize()
							.title(R.string.warning)
							.content(R.string.modify_net_warning)
							.positiveText(R.string.change)
							.negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								
									@Override
									public void onPositive(MaterialDialog dialog) {
										// The DHCP switch maps to 1 when on and 0 when off, which
										// is the same encoding onWiredGet reads back.
										mNetWiredBean.setDhcpEnable(netInfoView.getDhcp()?1:0);
										mNetWiredBean.setIp(netInfoView.getIp());
										mNetWiredBean.setMask(netInfoView.getMask());
										mNetWiredBean.setGw(netInfoView.getGateway());
										mNetWiredBean.setDns1(netInfoView.getDns());
										mNetWiredBean.setDns2(netInfoView.getDns2());
										
										mDialog = new MaterialDialog.Builder(mContext)
												.title(R.string.loading)
						                        .content(R.string.wait)
						                        .progress(true, 0).progressIndeterminateStyle(false)
						                        .show();
										mDialog.setCanceledOnTouchOutside(false);
										
										// This progress dialog also waits for onAck with
										// CMD_NET_WIREDSETTING_SET before it is closed.
										IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIREDSETTING_SET, mNetWiredBean);
											
									}
									@Override
									public void onNeutral(MaterialDialog dialog) {
									}
									@Override
									public void onNegative(MaterialDialog dialog) {
									}
								})
							.show();
						}
						@Override
						public void onNeutral(MaterialDialog dialog) {
						}
						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					})
				.show();
		
			}
		});
		netInfoView2 = (NetInfoView) findViewById(R.id.netInfoView2);
		netInfoView2.setTitle(R.string.wifi_state);
		// The Wi-Fi apply button uses the same two-step confirmation as the wired one. It edits
		// only the DHCP and address fields, so the SSID, key and mode stay as they were received.
		netInfoView2.setApplyOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(mContext)
				.limitIconToDefaultSize()
				.title(R.string.warning)
				.content(R.string.modify_net_warning)
				.positiveText(R.string.change)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					
						@Override
						public void onPositive(MaterialDialog dialog) {
							
							new MaterialDialog.Builder(mContext)
							.limitIconToDefaultSize()
							.title(R.string.warning)
							.content(R.string.modify_net_warning)
							.positiveText(R.string.change)
							.negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								
									@Override
									public void onPositive(MaterialDialog dialog) {
										
										// The same 1/0 encoding is used here as in
										// onWifiSettingGet.
										mWifiSettingBean.setDhcp(netInfoView2.getDhcp()?1:0);
										mWifiSettingBean.setIp(netInfoView2.getIp());
										mWifiSettingBean.setMask(netInfoView2.getMask());
										mWifiSettingBean.setGw(netInfoView2.getGateway());
										mWifiSettingBean.setDns1(netInfoView2.getDns());
										mWifiSettingBean.setDns2(netInfoView2.getDns2());
										
										mDialog = new MaterialDialog.Builder(mContext)
												.title(R.string.loading)
						                        .content(R.string.wait)
						                        .progress(true, 0).progressIndeterminateStyle(false)
						                        .show();
										mDialog.setCanceledOnTouchOutside(false);
										
										IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, mWifiSettingBean);
											
									}
									@Override
									public void onNeutral(MaterialDialog dialog) {
									}
									@Override
									public void onNegative(MaterialDialog dialog) {
									}
								})
							.show();
						}
						@Override
						public void onNeutral(MaterialDialog dialog) {
						}
						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					})
				.show();
		
			}
		});
	}

	/**
	 * Runs once for each network the device reports. Every call adds at most one row, and the rows
	 * build up until the next clearData.
	 */
	@Override
	public void onWifiScanResult(String did, int gwChannel, String ssid,
			String mac, int security, int dbm0, int dbm1, int mode, int channel,
			int bEnd) {

			Log.e("my", "onWifiScanResult " + dbm0 +" " + dbm1);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The first result switches the section from the spinner to the list, and
					// later results repeat this step with no visible effect.
					layout_list_wifi1.setBackgroundResource(R.drawable.tiao_bg_up);
					progressBar2.setVisibility(View.GONE);
					layout_list_wifi2.setVisibility(View.VISIBLE);
					//signal level as a positive dBm magnitude
					int dbm =0;
					// Turns a negative reading into its size, so -75 becomes 75. A value of zero
					// or above leaves dbm at 0, and that falls into the strongest band.
					if(dbm0 < 0) dbm =-dbm0;
					
					APWifi apWifi = new APWifi();
					apWifi.ssid = ssid;
					apWifi.type = security;
					apWifi.channel = channel;
					apWifi.mode = mode;
					Log.e("my", apWifi.toString());
					int strength = 0;
					// The bands are above 90 for 0, 81 to 90 for 1, 71 to 80 for 2, 61 to 70 for
					// 3, and 0 to 60 for 4. For example, -55 becomes 55, which gives strength 4,
					// and -85 becomes 85, which gives 1.
					if(dbm>90)
						strength= 0;
					else if(dbm>80 && dbm<=90)
						strength= 1;
					else if(dbm>70 && dbm<=80)
						strength= 2;
					else if(dbm>60 && dbm<=70)
						strength= 3;
					else if(dbm>=0 && dbm<=60)
						strength= 4;
					apWifi.strength = strength;
					// addWifi drops a network whose SSID is already listed, so the row that
					// arrived first is kept.
					mAdapter.addWifi(apWifi);
				}
			});
	}


	/**
	 * Stores the device's Wi-Fi settings and fills netInfoView2 from them. Their enable and mode
	 * values then decide whether to offer change_station or to show and scan the network list.
	 */
	@Override
	public void onWifiSettingGet(String did, int gwChannel, int cmdRet,final NetWifiBean wifiSetting) {
		
		// getSsid is called before the UI work is posted, so this callback needs a non-null
		// wifiSetting.
		Log.e("my", wifiSetting.getSsid());
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				layout_progress_get_bar.setVisibility(View.GONE);
				netInfoView2.setVisibility(View.VISIBLE);
				// This becomes the shared bean that the Wi-Fi apply handlers later send.
				mWifiSettingBean = wifiSetting;
				netInfoView2.setDhcp(wifiSetting.getDhcp()==1?true:false);
				netInfoView2.setIp(wifiSetting.getIp());
				netInfoView2.setMask(wifiSetting.getMask());
				netInfoView2.setGateway(wifiSetting.getGw());
				netInfoView2.setDns(wifiSetting.getDns1());
				netInfoView2.setDns2(wifiSetting.getDns2());
				text_cur_ssid.setText(wifiSetting.getSsid());
				// Marks the connected network in the list. notifyDataSetChanged is not called
				// here, so rows already on screen pick up the mark only when getView next binds
				// them.
				mAdapter.selectedSsid = wifiSetting.getSsid();
				
				// With enable 1 and mode 2, only change_station is shown and no scan is sent. Any
				// other combination shows the network list and asks for a scan.
				if(mWifiSettingBean.getEnable()==1 && mWifiSettingBean.getMode()==2){
					change_station.setVisibility(View.VISIBLE);
				}else{
					change_station.setVisibility(View.GONE);
					layout_list_wifi1.setVisibility(View.VISIBLE);
					// onWiredGet also sends a scan, so results can arrive twice. addWifi's SSID
					// check keeps the list free of duplicate names.
					IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFI_SCAN, null);
				}
			}
		});
		
	}


	/**
	 * Stores the wired settings in mNetWiredBean and fills netInfoView with them, using 1 to mean
	 * DHCP is on, then asks for a Wi-Fi scan.
	 */
	@Override
	public void onWiredGet(String did, int gwChannel, int cmdRet,final NetWiredBean netWiredBean) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("my", netWiredBean.toString());
				layout_progress_get_bar.setVisibility(View.GONE);
				netInfoView.setVisibility(View.VISIBLE);
				// Later wired edits change this same object before it is sent back.
				mNetWiredBean = netWiredBean;
				netInfoView.setDhcp(netWiredBean.getDhcpEnable()==1?true:false);
				netInfoView.setIp(netWiredBean.getIp());
				netInfoView.setMask(netWiredBean.getMask());
				netInfoView.setGateway(netWiredBean.getGw());
				netInfoView.setDns(netWiredBean.getDns1());
				netInfoView.setDns2(netWiredBean.getDns2());
				
				//after get wired start wifi scan
				IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFI_SCAN, null);
			}
		});
		
	}
	
	
	
	/**
	 * Holds the scanned networks in the order they arrived. selectedSsid marks the current one
	 * with a check image, and tapping any other row starts the join flow.
	 */
	private class APWifiAdapter extends BaseAdapter{
		List<APWifi> datas = new ArrayList<APWifi>();
		Context mContext;
		public String selectedSsid = "";
		public APWifiAdapter(Context context) {
			mContext = context;
		}
		public void clearData(){
			datas.clear();
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Reuses the recycled row if there is one. Each child view's state is set again on
			// every bind so that old values do not carry over.
			View view=arg1;
			if(view==null){
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_wifi_item, null);
			}
			final APWifi  apWifi = datas.get(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView wifi_strength = (ImageView) view.findViewById(R.id.wifi_strength);
			ImageView choose_img = (ImageView) view.findViewById(R.id.choose_img);
			ImageView wifi_type = (ImageView) view.findViewById(R.id.wifi_type);
			name.setText(apWifi.ssid);
			//加密类型 0 NONE 1 WPA 2 WPA2 3 WPWPA2a 4 WEP
			if(apWifi.type==0){
				// Only type 0, which means no encryption, hides the lock icon.
				wifi_type.setVisibility(View.GONE);
			}
			else {
				wifi_type.setVisibility(View.VISIBLE);
			}
			// selectedSsid starts out empty, so no row is checked until onWifiSettingGet sets it.
			if(apWifi.ssid.equals(selectedSsid)){
				choose_img.setVisibility(View.VISIBLE);
			}else
				choose_img.setVisibility(View.GONE);
			
			// Strength 0 to 4 maps to ic_strength1 to ic_strength5. Any other value leaves
			// whatever image the recycled row already had.
			switch (apWifi.strength) {
			case 0:
				wifi_strength.setImageResource(R.drawable.ic_strength1);
				break;
			case 1:
				wifi_strength.setImageResource(R.drawable.ic_strength2);
				break;
			case 2:
				wifi_strength.setImageResource(R.drawable.ic_strength3);
				break;
			case 3:
				wifi_strength.setImageResource(R.drawable.ic_strength4);
				break;
			case 4:
				wifi_strength.setImageResource(R.drawable.ic_strength5);
				break;

			default:
				break;
			}
			
			// The listener is set again on every bind, so it always captures the network shown at
			// this position.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
						// Tapping the network that is already connected does nothing.
						if(!apWifi.ssid.equals(selectedSsid))
						{
								new MaterialDialog.Builder(mContext)
										.limitIconToDefaultSize()
										.title(R.string.warning)
										.content(R.string.modify_net_warning)
										.positiveText(R.string.change)
										.negativeText(R.string.cancel)
										.callback(new MaterialDialog.ButtonCallback() {
											
												@Override
												public void onPositive(MaterialDialog dialog) {
													
													// alwaysCallInputCallback makes onInput run on every
													// keystroke, which keeps the length check current.
													// The allow-empty flag is true only for open
													// networks (type 0).
													mInputDialog = new MaterialDialog.Builder(mContext)
															.title(mContext.getResources().getString(R.string.change_wifi))
															.content("("+apWifi.ssid+")")
															.inputType(8289)
															.positiveText(R.string.sure)
															.negativeText(R.string.cancel)
															.alwaysCallInputCallback()
															.input((R.string.input_wifi_pwd), 0, apWifi.type==0, new MaterialDialog.InputCallback() {
																
																@Override
																public void onInput(MaterialDialog dialog, CharSequence input) {
																	// Passwords shorter than 8 characters keep the
																	// positive button disabled. For example, 7
																	// characters means it cannot be confirmed. An
																	// open network (type 0) takes any, even none.
																	if(apWifi.type!=0 && input.toString().length()<8){
																		dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
																	}else
																		dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
																}
															})
					                                        .callback(new MaterialDialog.ButtonCallback() {
					                                            @Override
					                                            public void onPositive(MaterialDialog dialog) {
					                                            	// The progress dialog opens before the command is
					                                            	// sent, and onAck closes it.
					                                            	mDialog = new MaterialDialog.Builder(mContext)
																			.title(R.string.loading)
													                        .content(R.string.wait)
													                        .progress(true, 0).progressIndeterminateStyle(false)
													                        .show();
					                                            	mDialog.setCanceledOnTouchOutside(false);
					                                            	
					                                            	// mInputDialog is assigned when show() returns,
					                                            	// which is before the user can press this button, so
					                                            	// reading it here is valid.
					                                            	String wifiPwd = mInputDialog.getInputEditText().getText().toString();  
					                                            	// The join bean takes the scanned SSID, security
					                                            	// type and channel along with the typed key. It sets
					                                            	// mode 0 and DHCP 1, and fills the static address
					                                            	// fields with 0.0.0.0.
					                                            	final NetWifiBean wifiBean =new NetWifiBean();
					                                            	wifiBean.setSsid(apWifi.ssid);
					                                            	wifiBean.setAuthtype(apWifi.type);
					                                            	wifiBean.setEnable(1);
					                                            	wifiBean.setChannel(apWifi.channel);
					                                            	wifiBean.setMode(0);
					                                            	wifiBean.setPsk(wifiPwd);
					                                            	wifiBean.setDhcp(1);
					                                            	wifiBean.setIp("0.0.0.0");
					                                            	wifiBean.setMask("0.0.0.0");
					                                            	wifiBean.setGw("0.0.0.0");
					                                            	wifiBean.setDns1("0.0.0.0");
					                                            	wifiBean.setDns2("0.0.0.0");
					                            					Log.e("my", "setting wifi->"+wifiBean.getSsid());
					                            					IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, wifiBean);
					                                            	
					                                            }
					            								@Override
					            								public void onNeutral(MaterialDialog dialog) {
					            								}
					            								@Override
					            								public void onNegative(MaterialDialog dialog) {
					            								}
					                                        })
					                                        .show();
					                                // The text color and alignment are applied after
					                                // show(), because the edit text is read from the
					                                // dialog that has just been built.
					                                mInputDialog.getInputEditText().setTextColor(0xff000000);// 设置编辑框里的字体颜色
					                                mInputDialog.getInputEditText().setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
												}
												@Override
												public void onNeutral(MaterialDialog dialog) {
												}
												@Override
												public void onNegative(MaterialDialog dialog) {
												}
											})
										.show();

						}
				}
			});
			return view;
		}
		
		/**
		 * contains relies on APWifi.equals, which compares SSIDs only, so a repeat keeps the first
		 * entry and its strength. The list is refreshed even when nothing was added.
		 */
		public void addWifi(APWifi apWifi) {
			if(!datas.contains(apWifi))
				datas.add(apWifi);
			notifyDataSetChanged();
		}
		
	}
	/**
	 * One scanned network as shown in a row. strength holds the 0 to 4 band that onWifiScanResult
	 * derives from the signal reading.
	 */
	private class APWifi{
		public String ssid;
		public int type;// 加密类型 0 NONE 1 WPA 2 WPA2 3 WPWPA2a 4 WEP
		public int mode;// 0 ap 1 adhoc 2 station 3 monitor
		public int channel;// wifi channel
		public int strength;// 0 -- 4
		/**
		 * Two entries with the same SSID count as equal even when their strength, channel or type
		 * differ, and this is what addWifi's duplicate check uses.
		 */
		@Override
		public boolean equals(Object o) {
			APWifi other = (APWifi) o;
			return other.ssid.equals(ssid);
		}
		@Override
		public String toString() {
			return "APWifi [ssid=" + ssid + ", type=" + type + ", mode=" + mode
					+ ", channel=" + channel + ", strength="
					+ strength + "]";
		}
		
		
		
	
	}
	/**
	 * Clears the listener that onCreate set, so the callbacks no longer point at this destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APListener.setOnWifiCallbakListener(null);
	}

	/**
	 * Reacts only to acks for the wired and Wi-Fi SET commands and ignores every other command
	 * type. It closes the progress dialog, then finishes on cmdRet 0 or shows an error and stays
	 * open for any other value.
	 */
	@Override
	public void onAck(String did, int gwChannel, final int CmdType, final int cmdRet) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(CmdType==CmdDefine.CMD_NET_WIFISETTING_SET//设置802.11参数
						|| CmdType==CmdDefine.CMD_NET_WIREDSETTING_SET//设置有线网络参数
						|| CmdType==CmdDefine.CMD_NET_WIFISETTING_SET//设置802.11参数
										){
					// An ack can come in when no progress dialog is open, and clearing the field
					// afterwards stops a second ack from dismissing it again.
					if(mDialog!=null){
						mDialog.dismiss();
						mDialog = null;
					}
					if(cmdRet==0){//成功
						T.showShort(mContext, R.string.operator_success);
						finish();
					}
					else//失败
						T.showShort(mContext, R.string.operator_error);
				}
			}
		});
	}
}
