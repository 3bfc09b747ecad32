// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (the XXPermissions library
// is not served here). onDenied is a default method because the app calls super.onDenied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** @param all true when every requested permission is granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never true when a runtime permission was denied without "ask again" */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
