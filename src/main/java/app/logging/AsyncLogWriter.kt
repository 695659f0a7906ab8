/*
 * Moves log writing off the calling thread: callers put events on an unbounded queue, and one
 * background thread launched by start takes them in order and passes each to the LogHandler with
 * the stored Context.
 */
package app.logging

import android.content.Context
import java.util.concurrent.LinkedBlockingQueue

internal class AsyncLogWriter(private val context: Context, private val logHandler: LogHandler) : Runnable {
    private val logQueue = LinkedBlockingQueue<LogEvent>()
    @Volatile
    private var running = false

    fun enqueue(log: LogEvent) {
        try {
            logQueue.put(log)
        } catch (e: InterruptedException) {
        }
    }

    fun isRunning(): Boolean {
        synchronized(this){ return running}
    }

    fun start() {
        synchronized(this) {
            if (running) return
            Thread(this).start()
            running = true
        }
    }

    override fun run() {
        try {
            while (true) {
                val log = logQueue.take() ?: break
                logHandler.handle(context, log)
            }
        } catch (e: InterruptedException) {
            // Clearing the flag on interrupt lets a later start launch a fresh consumer thread.
            synchronized(this) { running = false }
        }
    }
}
