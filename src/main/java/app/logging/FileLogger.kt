/*
 * Logs to a file asynchronously, starting the background writer lazily on the first log call and
 * queuing the event on each call.
 */
package app.logging

import android.content.Context

internal class FileLogger(
    context: Context, logFileName: String, override val config: LogConfig
) : Logger {

    private val logWriter = AsyncLogWriter(context, FileLogHandler(logFileName, config))

    override fun log(log: LogEvent) {
        if (!logWriter.isRunning()) logWriter.start()
        logWriter.enqueue(log)
    }

}
