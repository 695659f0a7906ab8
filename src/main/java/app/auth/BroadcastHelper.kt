/*
 * Sends and receives broadcasts that are tied to this app and guarded by a permission. Both send
 * methods pin the intent to the app's own package before sending. The receiver is registered as
 * not exported and accepts only senders holding the fixed permission.
 */
package app.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

object BroadcastHelper {

    private const val PERMISSION_BROADCAST = "com.pelvivio.fnd.mobile.permission.broadcast"

    @JvmStatic
    fun sendPermissionBroadcast(
        context: Context,
        intent: Intent
    ) {
        intent.setPackage(context.getPackageName())
        context.sendBroadcast(intent, PERMISSION_BROADCAST)
    }

    @JvmStatic
    fun registerPermissionReceiver(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter
    ) {
        ContextCompat.registerReceiver(
            context, 
            receiver, 
            filter,
            PERMISSION_BROADCAST, 
            null,
            android.content.Context.RECEIVER_NOT_EXPORTED
        )
    }

    @JvmStatic
    fun sendBroadcastWithPermission(context: Context, intent: Intent, permission: String) {
        // Works like sendPermissionBroadcast, except the caller chooses the required permission.
        intent.setPackage(context.getPackageName())
        context.sendBroadcast(intent, permission)
    }

}
