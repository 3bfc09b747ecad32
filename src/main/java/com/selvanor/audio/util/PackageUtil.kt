/*
 * Reads values from the app's manifest meta-data.
 */
package com.selvanor.audio.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtil {

    /**
     * The value of the application's meta-data entry key as text, or null when it is missing.
     */
    fun getAppMetaData(context: Context, key: String): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Any stored type is turned into text, so an integer entry 5 comes back as "5". An app
            // without meta-data has a null bundle and gives null.
            info.metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }
}
