package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a request for some permissions to be granted.
 * <br/><br/>
 * Instances of it must be created by {@link PermissionRequest.Builder}
 */
public class PermissionRequest {

    private final int mRequestCode;
    private final String[] mPermissions;
    private final String mDescription;
    private final PermissionResultListener mListener;

    /**
     * The array is kept as given and getPermissions returns that same array. Builder always passes
     * a fresh copy.
     */
    private PermissionRequest(final int code,
                              final String[] permissions,
                              final String description,
                              final PermissionResultListener pListener) {
        mRequestCode = code;
        mPermissions = permissions;
        mDescription = description;
        mListener = pListener;
    }

    /**
     * The listener is optional. Without one, both outcomes are dropped.
     */
    public void assertPermissions() {
        if (mListener != null) mListener.onGranted();
    }

    /**
     * Receives only the denied subset, not every permission in the request.
     */
    public void rejectPermissions(final String[] permissionsNotAccepted) {
        if (mListener != null) mListener.onRejected(permissionsNotAccepted);
    }

    /**
     * Every request using PermissionManager has an unique code. *
     *
     * @return code of request.
     */
    public int getCode() {
        // Used as the key of pending requests in PermissionManager. Reusing a code while a request
        // is pending replaces it.
        return mRequestCode;
    }

    public String getDescription() {
        // Null when never set. A rationale dialog would then show no message.
        return mDescription;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    /**
     * Use it to create request instances.
     */
    public static class Builder {

        private final int mRequestCode;
        private List<String> mPermissions = new ArrayList<String>();
        private String mDescription;
        private PermissionResultListener mListener;

        /**
         * The code is not validated here.
         */
        public Builder(final int requestCode) {
            mRequestCode = requestCode;
        }

        /**
         * Creates if at least one permission given.
         *
         * @return armed PermissionRequest instance.
         */
        public PermissionRequest build() {
            // Only an empty permission list is refused. Description and listener may stay null.
            if (mPermissions.isEmpty()) throw new IllegalStateException();
            return new PermissionRequest(mRequestCode,
                                         mPermissions.toArray(new String[mPermissions.size()]),
                                         mDescription,
                                         mListener);
        }

        /**
         * Adds a permission in intention to be granted.
         *
         * @param permission permission to be requested.
         * @return itself.
         */
        public Builder addPermission(final String permission) {
            // Order is kept. Duplicates and nulls are not filtered.
            mPermissions.add(permission);
            return this;
        }

        /**
         * Describes in few sentences why you need the permissions you are going to ask.
         * Describing it is mandatory if permissions be evaluated as PermissionManager.ASK_DESCRIBING.
         *
         * @param explanation Explanation per request.
         * @return itself.
         * @see #addPermission(String)
         */
        public Builder setDescription(final String explanation) {
            mDescription = explanation;
            return this;
        }

        /**
         * Request's result.
         *
         * @param listener The answer of permissions request.
         * @return itself.
         */
        public Builder setListener(final PermissionResultListener listener) {
            mListener = listener;
            return this;
        }
    }
}
