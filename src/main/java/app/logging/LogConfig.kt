/*
 * Carries the application identity for log events and defines when and how a log file rotates.
 */
package app.logging

import java.io.File

abstract class LogConfig(
    val appName: String,
    val appVersion:String,
    val appType:String
) {

    companion object Factory

    abstract fun shouldRotate(file: File): Boolean

    abstract fun rotate(logFile: File)

}
