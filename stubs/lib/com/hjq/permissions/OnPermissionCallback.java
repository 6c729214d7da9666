// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which is not served here.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * Called with the permissions that are granted; all is true when every requested one is.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called with the permissions that are refused; never is true when one of them is refused for
     * good (the system no longer asks).
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
