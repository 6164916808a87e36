package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * Retrieves device information and builds the request sent to the webservice
 */
public class DnaRequester {

    private static final String TAG = DnaRequester.class.getSimpleName();

    /**
     * It creates the request used to identify the device, using the informations provided
     *
     * @return a new dna server request for being used in the server
     */
    public static DnaServerRequest createRequest(DeviceAnalyzer pDeviceAnalyzer) {

        DnaServerRequest dnaServerRequest = new DnaServerRequest();
        // Null on first run, before DnaStorage holds an id.
        dnaServerRequest.setId(pDeviceAnalyzer.getId());
        dnaServerRequest.setEns(pDeviceAnalyzer.getEsn());
        dnaServerRequest.setImei(pDeviceAnalyzer.getImei());
        dnaServerRequest.setAndroidId(pDeviceAnalyzer.getDeviceIdOnNetwork());
        dnaServerRequest.setVersionName(getVersionCodeName(Build.VERSION.SDK_INT));
        dnaServerRequest.setVersionNumber(Build.VERSION.RELEASE);
        dnaServerRequest.setModel(Build.MODEL);
        dnaServerRequest.setProduct(Build.PRODUCT);
        dnaServerRequest.setBoard(Build.BOARD);
        dnaServerRequest.setDevice(Build.DEVICE);
        dnaServerRequest.setHw(Build.HARDWARE);
        dnaServerRequest.setSerial(Build.SERIAL);
        dnaServerRequest.setMacAddrWifi(pDeviceAnalyzer.getWifiMacAddress());
        dnaServerRequest.setMacAddrBlue(pDeviceAnalyzer.getBluetoothMacAddress());
        dnaServerRequest.setIpAddressFlag(pDeviceAnalyzer.getIPAddress());
        dnaServerRequest.setGooglePlayAccounts(pDeviceAnalyzer.getGoogleAccounts());

        return dnaServerRequest;
    }

    private static String getVersionCodeName(int pSdkInt) {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == pSdkInt) {
                    return field.getName();
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // skip fields that cannot be read
            }
        }
        return null;
    }


}
