package app.logging

import android.content.Context

/**
 * Does the work for one event on the writer thread of AsyncLogWriter.
 */
internal interface LogHandler {
    fun handle(context: Context, log: LogEvent)
}
