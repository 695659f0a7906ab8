/*
 * Reads the running process name from the platform on each access; this needs API 28.
 */
package app.work.util

import android.app.Application

object ProcessNameHolder {
    val processName: String get() = Application.getProcessName()
}
