// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (the XXPermissions library is not
// served here). It asks the platform: WRITE_SETTINGS -> Settings.System.canWrite,
// MANAGE_EXTERNAL_STORAGE -> Environment.isExternalStorageManager(primary storage) (API 30+, else READ and WRITE
// external storage), others -> ContextCompat.checkSelfPermission. Already granted -> onGranted at
// once; otherwise PermissionFragment asks and reports the answer.
package com.hjq.permissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> list = new ArrayList<>(permissions);
        if (isGranted(context, list.toArray(new String[0]))) {
            callback.onGranted(list, true);
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null) {
            // Nothing to ask from: report the present answer.
            PermissionFragment.report(context, list, callback, false);
            return;
        }
        PermissionFragment.start(activity, list, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) return false;
        }
        return true;
    }

    static boolean isSpecial(String permission) {
        return Permission.WRITE_SETTINGS.equals(permission)
                || (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30);
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.WRITE_SETTINGS.equals(permission)) {
            return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
        }
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            // The primary external storage, as Environment.isExternalStorageManager() checks; named
            // here because Robolectric knows no external dirs for the no-argument form.
            if (Build.VERSION.SDK_INT >= 30) {
                return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            }
            return isGranted(context, Permission.READ_EXTERNAL_STORAGE)
                    && isGranted(context, Permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
