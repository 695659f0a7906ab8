package app.logging

import java.io.File

/**
 * Files over maxFileSize bytes, 2 MiB by default, are rolled to numbered siblings.
 */
class    RollingLogConfig @JvmOverloads constructor(appName: String, appVersion: String, appType: String = "ANDROID-APP", private val maxFileSize: Long = 2L * 1024 * 1024) :
    LogConfig(appName, appVersion, appType) {

    override fun rotate(logFile: File) {
        // Check if the file exists
        if (!logFile.exists()) {
            return
        }

        // Get the filename and directory of the logFile
        val fileName = logFile.name
        val parentDir = logFile.parentFile

        // Search for existing rolling logs to determine the new index
        var index = 1 // Start from 1 if no existing logs found
        // Index is one plus the count of other names containing the base name, e.g. app.log.1 and
        // app.log.2 give app.log.3.
        parentDir?.list()?.forEach { subFileName ->
            if (subFileName != fileName && subFileName.contains(fileName)) {
                index++
            }
        }
        // Create the rolling log file with the new index
        val rolloverFile = File(parentDir, "$fileName.$index")

        // Remove the rollover file if it already exists
        if (rolloverFile.exists()) {
            // Deleting first lets the rename succeed where an existing target would block it.
            rolloverFile.delete()
        }

        // Rename the current log file to the rolling log file
        logFile.renameTo(rolloverFile)
    }

    override fun shouldRotate(file: File): Boolean {
        return file.length() > maxFileSize
    }
}
