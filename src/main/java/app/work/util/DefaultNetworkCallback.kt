package app.work.util

import android.net.ConnectivityManager

/**
 * Registers a callback to track the default network.
 */
internal fun ConnectivityManager.registerDefaultCallback(networkCallback: ConnectivityManager.NetworkCallback) {
    // Forwards to the platform default network registration unchanged.
    registerDefaultNetworkCallback(networkCallback)
}
