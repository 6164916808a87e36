/*
 * Decides how a PermissionRequest should be asked and then carries it out. checkPermissionStatus
 * keeps only the permissions not yet granted. If none remain it returns ALL_GRANTED; if any
 * remaining one needs a rationale it returns ASK_DESCRIBING; otherwise it returns ASK_DIRECTLY.
 * requireWithDescription shows the request's description and fires the system request after the
 * dialog closes, while requireDirectly fires it at once.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Transforms the Requests in some request operation.
 */
class PermissionRequirer {

    private final PermissionAuthority mAuthority;
    private final DialogPresenter mPresenter;

    public PermissionRequirer(DialogPresenter presenter, PermissionAuthority authority) {
        mPresenter = presenter;
        mAuthority = authority;
    }

    public int checkPermissionStatus(PermissionRequest request) {
        String[] mPermissions = filterPendingPermissions(request);
        if (mPermissions.length == 0) return PermissionManager.ALL_GRANTED;
        // Example: a request for CAMERA and LOCATION where CAMERA is already granted and LOCATION
        // needs a rationale filters to [LOCATION], so the result is ASK_DESCRIBING.
        if (isDescriptionNeeded(mPermissions)) return PermissionManager.ASK_DESCRIBING;
        else return PermissionManager.ASK_DIRECTLY;
    }

    private boolean isDescriptionNeeded(String[] filteredPermissions) {
        for (String permission : filteredPermissions) {
            // One pending permission needing a rationale is enough for the whole request to be
            // described, so the loop stops at the first match.
            if (mAuthority.shouldDescribe(permission)) return true;
        }
        return false;
    }

    private String[] filterPendingPermissions(final PermissionRequest request) {
        List<String> mOutput = new ArrayList<String>();
        for (String permission : request.getPermissions()) {
            if (!mAuthority.isGranted(permission)) mOutput.add(permission);
        }
        return mOutput.toArray(new String[mOutput.size()]);
    }

    /**
     * Start a operation of describing why need all permissions required.
     */
    public void requireWithDescription(final PermissionRequest request) {
        mPresenter.show(request.getDescription(), new Runnable() {
            @Override
            public void run() {
                // The system prompt is fired only after the explanation dialog is dismissed, so
                // the two never appear together.
                requireDirectly(request);
            }
        });
    }

    /**
     * Start a operation of permissions request. The dialog is not presented.
     */
    public void requireDirectly(final PermissionRequest request) {
        mAuthority.requestPermission(request);
    }
}
