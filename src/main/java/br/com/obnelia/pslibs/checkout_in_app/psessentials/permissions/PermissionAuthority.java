/*
 * Answers permission questions for the wrapped activity through the ActivityCompat helpers:
 * whether a permission is granted, whether a rationale should be shown, and firing the system
 * request.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;

/**
 * Responsible to answer questions about permissions.
 */
class PermissionAuthority {

    private final ActivityWrapper mActivity;

    public PermissionAuthority(final ActivityWrapper mActivity) {
        this.mActivity = mActivity;
    }

    public boolean isGranted(final String permission) {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mActivity.get(), permission);
    }

    public boolean shouldDescribe(final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity.get(), permission);
    }

    public void requestPermission(final PermissionRequest request) {
        // The request code is echoed back to onRequestPermissionsResult, where PermissionManager
        // uses it to find the stored request.
        ActivityCompat.requestPermissions(mActivity.get(), request.getPermissions(), request.getCode());
    }
}
