/*
 * Wraps the Android WifiManager and ConnectivityManager, both fetched once from the application
 * context, for network status, scanning and joining networks. connectSpecificAP derives a cipher
 * type from a scan result's capabilities and hands off to connect, which builds a
 * WifiConfiguration, adds it and enables it. The hotspot and mobile-data toggles only log.
 */
package ilnk.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class IlnkNetUtils {
    private static final String TAG = "IlnkNetUtils";
    private WifiManager mWifiManager;
    private ConnectivityManager mConnManager;

    public enum WifiCipherType {
        NOPASS, WEP, WPA, INVALID
    }

    public IlnkNetUtils(Context context) {
        Context app = context.getApplicationContext();
        mWifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        mConnManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public int getNetStatus() {
        NetworkInfo info = mConnManager.getActiveNetworkInfo();
        // Returns the active network's type constant, such as ConnectivityManager.TYPE_WIFI, only
        // when it is connected; with no active network, or one not yet connected, the result is
        // -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    public int getWifiState() {
        return mWifiManager.getWifiState();
    }

    // the hotspot has no public API
    public void ToggleWifiAp(boolean state, String ssid, String pwd) {
        // Logs the requested state and SSID without touching the hotspot; pwd is not written to
        // the log.
        Log.d(TAG, "ToggleWifiAp not supported: " + state + " " + ssid);
    }

    public void ToggleWifiExt(boolean state) {
        mWifiManager.setWifiEnabled(state);
    }

    public void ToggleMobileData(boolean state) {
        Log.d(TAG, "ToggleMobileData not supported: " + state);
    }

    public void connect(String ssid, String pwd, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                break;
            case WPA:
                config.preSharedKey = "\"" + pwd + "\"";
                break;
            default:
                // INVALID lands here and returns before any network is added.
                return;
        }
        // addNetwork returns -1 when the configuration is rejected; then nothing is enabled, and
        // because the method is void the caller gets no signal.
        int netId = mWifiManager.addNetwork(config);
        if (netId != -1) {
            mWifiManager.enableNetwork(netId, true);
        }
    }

    public void connectSpecificAP(ScanResult scan, String pwd) {
        String caps = scan.capabilities == null ? "" : scan.capabilities;
        // WEP is tested first, then PSK or WPA; anything else, a null capabilities string
        // included, is treated as open, while [WPA2-PSK-CCMP][ESS] gives WPA.
        WifiCipherType type = caps.contains("WEP") ? WifiCipherType.WEP
                : caps.contains("PSK") || caps.contains("WPA") ? WifiCipherType.WPA : WifiCipherType.NOPASS;
        connect(scan.SSID, pwd, type);
    }
}
