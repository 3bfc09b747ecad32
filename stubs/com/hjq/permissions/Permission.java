// Stand-in for XXPermissions' com.hjq.permissions.Permission (the XXPermissions library is not
// served here): the permission names the app requests.
package com.hjq.permissions;

public final class Permission {
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
