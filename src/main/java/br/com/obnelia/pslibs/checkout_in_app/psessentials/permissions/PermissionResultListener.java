package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

/**
 * Outcome of a {@link PermissionRequest}.
 */
public interface PermissionResultListener {

    void onGranted();

    /**
     * @param permissionsNotAccepted only the permissions that were denied.
     */
    void onRejected(String[] permissionsNotAccepted);
}
