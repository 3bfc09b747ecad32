/*
 * Asks ConnectivityManager whether the active network is connected.
 */
package com.selvanor.audio.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when the active network is connected; false without a context or a network.
     */
    fun isConnected(context: Context?): Boolean {
        // A null context makes the whole chain null, which ends in false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
