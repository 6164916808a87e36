package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

/**
 * Answer to a PermissionRequest.
 */
public interface PermissionResultListener {

    void onGranted();

    /**
     * @param rejectedPermissions only the permissions that were denied.
     */
    void onRejected(String[] rejectedPermissions);
}
