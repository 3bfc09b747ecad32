// Part of the XXPermissions stand-in (com.hjq.permissions; the library is not served here): a
// headless fragment added to the activity that asks for the missing permissions and reports the
// answer, because the app's activities do not forward onRequestPermissionsResult.
// Runtime permissions go through the activity's permission request (the answer arrives through the
// fragment's result launcher); WRITE_SETTINGS and MANAGE_EXTERNAL_STORAGE (API 30+) open their
// system settings screen, one after the other, and are checked again when the activity resumes.
package com.hjq.permissions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    private List<String> permissions;
    private OnPermissionCallback callback;
    private final List<String> specialsLeft = new ArrayList<>();
    private boolean started;
    private boolean inSettings;
    private boolean leftForSettings;

    private final ActivityResultLauncher<String[]> runtimeLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> nextSpecial());

    static void start(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "XXPermissions" + System.identityHashCode(fragment))
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback == null) {
            // Re-created by the system without a request to answer.
            remove();
            return;
        }
        if (!started) {
            started = true;
            askRuntime();
        } else if (inSettings && leftForSettings) {
            inSettings = false;
            nextSpecial();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inSettings) leftForSettings = true;
    }

    private void askRuntime() {
        List<String> runtime = new ArrayList<>();
        for (String p : permissions) {
            if (XXPermissions.isGranted(requireContext(), p)) continue;
            if (XXPermissions.isSpecial(p)) {
                specialsLeft.add(p);
            } else if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                // Before API 30 all-files access means the two storage permissions.
                runtime.add(Permission.READ_EXTERNAL_STORAGE);
                runtime.add(Permission.WRITE_EXTERNAL_STORAGE);
            } else {
                runtime.add(p);
            }
        }
        if (runtime.isEmpty()) {
            nextSpecial();
        } else {
            runtimeLauncher.launch(runtime.toArray(new String[0]));
        }
    }

    private void nextSpecial() {
        Context context = requireContext();
        while (!specialsLeft.isEmpty()) {
            String p = specialsLeft.remove(0);
            if (XXPermissions.isGranted(context, p)) continue;
            Uri uri = Uri.parse("package:" + context.getPackageName());
            String action = Permission.WRITE_SETTINGS.equals(p)
                    ? Settings.ACTION_MANAGE_WRITE_SETTINGS
                    : Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
            if (startSettings(new Intent(action, uri))
                    || startSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))) {
                inSettings = true;
                leftForSettings = false;
                return;
            }
        }
        FragmentActivity activity = requireActivity();
        remove();
        report(activity, permissions, callback, true);
    }

    private boolean startSettings(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /** Checks every permission again and calls onGranted and/or onDenied with the answer. */
    static void report(Context context, List<String> permissions, OnPermissionCallback callback, boolean asked) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (XXPermissions.isGranted(context, p)) {
                granted.add(p);
                continue;
            }
            denied.add(p);
            if (asked && !XXPermissions.isSpecial(p) && context instanceof FragmentActivity) {
                String runtime = Permission.MANAGE_EXTERNAL_STORAGE.equals(p) ? Permission.WRITE_EXTERNAL_STORAGE : p;
                never |= !ActivityCompat.shouldShowRequestPermissionRationale((FragmentActivity) context, runtime);
            }
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }
}
