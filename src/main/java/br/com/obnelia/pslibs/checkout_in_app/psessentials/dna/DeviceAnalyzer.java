/*
 * Reads device identifiers and network details from Android system services through the supplied
 * Context, for building an identification request. Each getter looks up its system service afresh
 * on every call. Phone-type checks decide whether the telephony device ID is reported as ESN or
 * IMEI, and the IP lookup prefers Wi-Fi over mobile data. The stored identifier comes from
 * DnaStorage.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Access device information.
 */
public class DeviceAnalyzer {

    /**
     * Account type passed to AccountManager, so only accounts of that type are listed.
     */
    public static final String GOOGLE_ACCOUNTS_NAMESPACE = "com.google";

    private Context mContext;

    public DeviceAnalyzer(Context pContext) {
        mContext = pContext;
    }

    public int getPhoneType() {
        TelephonyManager service = getTelephonyManager();
        return service.getPhoneType();
    }

    public String getEsn() {
        // The same telephony device ID is returned here for CDMA phones and by getImei for GSM
        // phones; any other phone type gives null.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            return getDeviceIdOnNetwork();
        }
        return null;
    }

    public String getImei() {
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return getDeviceIdOnNetwork();
        }
        return null;
    }

    public String getDeviceIdOnNetwork() {
        TelephonyManager service = getTelephonyManager();
        return service.getDeviceId();
    }

    public String getIPAddress() {
        // Wifi first, then mobile network
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(android.content.Context
                .CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi wins when connected: its IP comes as an int and is formatted as dotted IPv4.
        // Otherwise an available mobile network falls back to scanning interfaces, and with
        // neither the result is null.
        if (wifi != null && wifi.isConnected()) {
            WifiManager myWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
            int ipAddress = myWifiInfo.getIpAddress();
            return Formatter.formatIpAddress(ipAddress);
        } else if (mobile != null && mobile.isAvailable()) {
            return getLocalIpAddress();
        }
        return null;
    }

    private String
    getLocalIpAddress() {

        // Returns the first non-loopback address across all interfaces in enumeration order, which
        // may be IPv6. With none found, or if enumeration throws SocketException, a fixed message
        // string is returned instead of null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) { return inetAddress.getHostAddress()
                            .toString(); }
                }
            }
        } catch (SocketException ex) {return "ERROR Obtaining IP";}
        return "No IP Available";
    }

    public String getWifiMacAddress() {
        return getWifiManager().getConnectionInfo().getMacAddress();
    }

    public String getBluetoothMacAddress() {
        String address = "";
        // The result stays the empty string when the device has neither Bluetooth feature or no
        // adapter is available.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                || mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            address = getBluetoothAdapter() != null ?
                    getBluetoothAdapter().getAddress() :
                    "";
        }
        return address;
    }

    public String[] getGoogleAccounts() {
        Account[] accounts = getAccountManager().getAccountsByType(GOOGLE_ACCOUNTS_NAMESPACE);
        List<String> accountList = new ArrayList<>();
        // Only account names are kept; with no matching accounts the result is an empty array.
        for (Account account : accounts) {
            accountList.add(account.name);
        }
        return accountList.toArray(new String[accountList.size()]);
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public WifiManager getWifiManager() {
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        // Below API 18 the static default adapter is used; from API 18 on the adapter comes from
        // the BluetoothManager system service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BluetoothAdapter.getDefaultAdapter();
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        }
    }

    public AccountManager getAccountManager() {
        return (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
    }

    /**
     * Reads the identifier stored by DnaStorage, or null when nothing usable is stored; the
     * storage is read twice.
     */
    public String getId() {
        return DnaStorage.get(mContext) != null
                ? DnaStorage.get(mContext).getId()
                : null;
    }
}
