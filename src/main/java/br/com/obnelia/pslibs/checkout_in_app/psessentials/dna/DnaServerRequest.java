/*
 * Builds the device-identification payload as a list of single-entry maps. Element 0 is always the
 * build entry, whose value is a nested list that the build-related setters append to. The other
 * setters append to the top-level list, and the identifier is kept apart in its own field. Setters
 * only append, so calling one twice leaves two entries with the same key.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnaServerRequest {

    public static final String ESN_FLAG = "ens";
    public static final String VERSION_LIB_FLAG = "versionLib";
    public static final String IMEI_FLAG = "imei";
    public static final String ANDROID_ID_FLAG = "androidId";
    public static final String VERSION_NAME_FLAG = "versionName";
    public static final String VERSION_NUMBER_FLAG = "versionNumber";
    public static final String MODEL_FLAG = "model";
    public static final String PRODUCT_FLAG = "product";
    public static final String BOARD_FLAG = "board";
    public static final String DEVICE_FLAG = "device";
    public static final String HARDWARE_FLAG = "hw";
    public static final String SERIAL_FLAG = "serial";
    public static final String WIFI_MAC_FLAG = "macAddrWifi";
    public static final String BT_MAC_FLAG = "macAddrBlue";
    public static final String GOOGLE_ACCOUNTS_FLAG = "googlePlayAccounts";
    public static final String IP_ADDRESS_FLAG = "ipAddress";
    public static final String BUILD_FLAG = "build";

    /**
     * Example: a new request followed by setModel("m") and setImei("i") holds
     * [{build=[{model=m}]}, {imei=i}].
     */
    private List<Map<String, Object>> attributes = null;
    private String _id;

    public DnaServerRequest() {
        attributes = new ArrayList<>();
        // This entry must stay at index 0: the build setters fetch the nested list with
        // attributes.get(0), and anything inserted ahead of it would break their cast.
        attributes.add(getProperty(BUILD_FLAG, new ArrayList<HashMap<String, Object>>()));
    }

    public void setId(String pId) {
        this._id = pId;
    }

    public void setEns(String pEsn) {
        attributes.add(getProperty(ESN_FLAG, pEsn));
    }

    public void setVersionLib(String pVersionLib) {
        attributes.add(getProperty(VERSION_LIB_FLAG, pVersionLib));
    }

    public void setImei(String pImei) {
        attributes.add(getProperty(IMEI_FLAG, pImei));
    }

    public void setAndroidId(String pAnroidId) {
        attributes.add(getProperty(ANDROID_ID_FLAG, pAnroidId));
    }

    /**
     * Casts the build entry's value back to a list; the unchecked cast holds because the
     * constructor stored an ArrayList there.
     */
    public void setVersionName(String pVersionName) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(VERSION_NAME_FLAG, pVersionName));
    }

    public void setVersionNumber(String pVersionNumber) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(VERSION_NUMBER_FLAG, pVersionNumber));
    }

    public void setModel(String pModel) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(MODEL_FLAG, pModel));
    }

    public void setProduct(String pProduct) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(PRODUCT_FLAG, pProduct));
    }

    public void setBoard(String pBuild) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(BOARD_FLAG, pBuild));
    }

    public void setDevice(String pDevice) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(DEVICE_FLAG, pDevice));
    }

    public void setHw(String pHw) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(HARDWARE_FLAG, pHw));
    }

    public void setSerial(String pSerial) {
        ((List<Map<String, Object>>)attributes.get(0).get(BUILD_FLAG)).add(getProperty(SERIAL_FLAG, pSerial));
    }

    public void setMacAddrWifi(String pMacAddrWifi) {
        attributes.add(getProperty(WIFI_MAC_FLAG, pMacAddrWifi));
    }

    public void setMacAddrBlue(String pMacAddrBlue) {
        attributes.add(getProperty(BT_MAC_FLAG, pMacAddrBlue));
    }

    public void setIpAddressFlag(String pIpAddressFlag) {
        attributes.add(getProperty(IP_ADDRESS_FLAG, pIpAddressFlag));
    }

    /**
     * The account names go in as one array value, not as separate entries.
     */
    public void setGooglePlayAccounts(String[] pGooglePlayAccounts) {
        attributes.add(getProperty(GOOGLE_ACCOUNTS_FLAG, pGooglePlayAccounts));
    }
    /**
     * Keyed by the literal "display" and appended to the top-level list, not the build list.
     */
    public void setDisplay(String pDisplay) {
        attributes.add(getProperty("display", pDisplay));
    }

    /**
     * Wraps one name-value pair in a fresh HashMap; a null value is kept as a null entry.
     */
    private Map<String, Object> getProperty(String pName, Object pValue) {
        Map<String, Object> map = new HashMap<>();
        map.put(pName, pValue);
        return map;
    }

    /**
     * Relies on the maps' and lists' own toString, so a string array value prints as its type and
     * hash, not its contents.
     */
    @Override
    public String toString() {
        return "DnaServerRequest{" +
                "attributes=" + attributes +
                ", _id='" + _id + '\'' +
                '}';
    }
}
