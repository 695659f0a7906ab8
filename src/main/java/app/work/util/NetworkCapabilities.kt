/*
 * Thin wrappers over ConnectivityManager and NetworkCapabilities; inside each body the member
 * function takes precedence over the extension, so the calls reach the platform.
 */
package app.work.util

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

internal fun ConnectivityManager.getNetworkCapabilities(network: Network?): NetworkCapabilities?   {
    return getNetworkCapabilities(network)
}
internal fun NetworkCapabilities.hasCapability(capability: Int): Boolean {
    return hasCapability(capability)
}
/**
 * Removes a callback.
 */
internal fun ConnectivityManager.unregisterCallback(networkCallback: ConnectivityManager.NetworkCallback) {
    unregisterNetworkCallback(networkCallback)
}
