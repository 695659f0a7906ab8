/*
 * Guards each file write: the event is skipped when the cache volume is nearly full, an oversized
 * log is rotated through LogConfig, and then the file is opened and one event is appended.
 */
package app.logging

import android.content.Context
import android.util.Log
import java.io.File

internal class FileLogHandler(logFileName: String, private val config: LogConfig) : LogHandler {

    private val writer = LogItemWriter(logFileName)

    override fun handle(context: Context, log: LogEvent) {
        // Check if there is enough space to wring logs
        val dir = context.cacheDir
        val freeSpace = dir.freeSpace
        val totalSpace = dir.totalSpace
        // Integer percentage: 5 GB free of 64 GB gives 500 / 64 = 7, which is at most 10, so the
        // event is dropped.
        val freeSpacePercentage = freeSpace * 100 / totalSpace
        val minFreeSpacePercentage = 10
        if (freeSpacePercentage <= minFreeSpacePercentage) {
            Log.e("FileLogHandler", "No enough space to logger [" + dir.freeSpace + " / "+dir.totalSpace+"]")
            return
        }

        val file = File(writer.logFileName)
        // Once rotate renames the file away, the writer's existence check fails, so open creates a
        // new file and a new writer.
        if (file.exists() && config.shouldRotate(file)) {
            config.rotate(file)
        }
        if (writer.open(file)) writer.write(log)
    }

}
