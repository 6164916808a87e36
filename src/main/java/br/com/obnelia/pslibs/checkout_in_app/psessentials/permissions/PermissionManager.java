package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import android.content.pm.PackageManager;

import androidx.collection.SparseArrayCompat;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller of permissions request tasks.
 */
public class PermissionManager {

    /**
     * Status values returned by PermissionRequirer.checkPermissionStatus.
     */
    public static final int ALL_GRANTED = 1;
    public static final int ASK_DIRECTLY = 2;
    public static final int ASK_DESCRIBING = 3;

    /**
     * Pending requests, keyed by request code.
     */
    private final SparseArrayCompat<PermissionRequest> mRequestStorage = new SparseArrayCompat<PermissionRequest>();

    private PermissionRequirer mRequirer;

    public PermissionManager(final ActivityWrapper activity) {
        initialize(new PermissionRequirer(new DialogPresenter(activity), new PermissionAuthority(activity)));
    }

    /**
     * Package-private so a different requirer can be supplied in place of the Android-backed one.
     */
    PermissionManager(PermissionRequirer requirer) {
        initialize(requirer);
    }

    private void initialize(PermissionRequirer requirer) {
        mRequirer = requirer;
    }

    /**
     * Parses the result from REQUEST onActivityResult of interested Activity.
     *
     * @param requestCode  REQUEST code passed onRequestPermissionsResult of interested Activity. *
     * @param permissions  You get it from onRequestPermissionsResult of interested Activity.
     * @param grantResults You get it from onRequestPermissionsResult of interested Activity.
     *                     <br/><b>Warning</b>: Delays to call this method can make it be ineffective;
     *                     if during some of that period some request be fired.
     */
    public void parseResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // A code with no stored request is ignored silently. A grantResults shorter than
        // permissions also lands in this catch, because ArrayIndexOutOfBoundsException is an
        // IndexOutOfBoundsException.
        try {
            PermissionRequest mRequest = findRequest(requestCode);
            String[] rejectedPermissions = getRejectedPermissions(permissions, grantResults);
            // Any denial reports only the denied names. Empty arrays mean the interaction was
            // interrupted, so nothing is reported. The stored entry is kept, so a later result with the same code
            // reaches it again.
            if (permissions.length == 0 || grantResults.length == 0) return;
            if (rejectedPermissions.length > 0) mRequest.rejectPermissions(rejectedPermissions);
            else mRequest.assertPermissions();
        } catch (IndexOutOfBoundsException e) {
            // Request not found.
        }
    }

    private PermissionRequest findRequest(final int requestCode) {
        PermissionRequest mRequest = mRequestStorage.get(requestCode);
        if (mRequest == null) throw new IndexOutOfBoundsException();
        return mRequest;
    }

    private String[] getRejectedPermissions(final String[] permissions, final int[] grantResults) {
        List<String> mOutput = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) mOutput.add(permissions[i]);
        }
        return mOutput.toArray(new String[mOutput.size()]);
    }

    /**
     * Requests some permissions.
     *
     * @param request Request to be fired.
     */
    public void request(PermissionRequest request) {
        // When everything is already granted, the listener is told synchronously and nothing is
        // stored.
        int mResult = mRequirer.checkPermissionStatus(request);
        if ( areAllPermissionsAlreadyGranted(mResult)) {
            request.assertPermissions();
            return;
        }
        if ( mResult == PermissionManager.ASK_DESCRIBING) mRequirer.requireWithDescription(request);
        else mRequirer.requireDirectly(request);
        // Stored after asking. This works because the system result, and with a rationale the
        // dialog dismissal too, arrive later.
        storeRequest(request);
    }

    private void storeRequest(PermissionRequest request) {
        // append replaces an existing entry with the same code, so the newest request for a code
        // wins.
        mRequestStorage.append(request.getCode(), request);
    }

    private boolean areAllPermissionsAlreadyGranted(final int it) {
        return it == PermissionManager.ALL_GRANTED;
    }
}
