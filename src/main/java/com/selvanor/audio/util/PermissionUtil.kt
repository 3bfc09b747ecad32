/*
 * Sends the user to the system's details page for this app.
 */
package com.selvanor.audio.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {

    /**
     * Opens this app's page in the system settings, where the user can grant its permissions.
     */
    fun gotoPermission(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI built from the app's own package name selects which app's page opens.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
