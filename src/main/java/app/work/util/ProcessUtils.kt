/*
 * Decides whether the code is running in the process that WorkManager treats as its default.
 */
package app.work.util

import android.content.Context
import androidx.work.Configuration
import app.work.core.Logger

private val TAG: String = Logger.tagWithPrefix("ProcessUtils")

private fun currentProcessName(context: Context): String {
    return ProcessNameHolder.processName
}

fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
    val processName = currentProcessName(context)
    // A null or empty configured name falls back to the application's manifest process name.
    val defaultProcessName = if (configuration.defaultProcessName.isNullOrEmpty()) {
        context.applicationInfo.processName
    } else {
        configuration.defaultProcessName
    }
    return processName == defaultProcessName
}
