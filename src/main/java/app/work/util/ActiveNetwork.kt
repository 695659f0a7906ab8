/*
 * Exposes the platform's current default network as a nullable property.
 */
package app.work.util

import android.net.ConnectivityManager
import android.net.Network

internal val ConnectivityManager.activeNetwork: Network?
    get() = getActiveNetwork()
