package app.sdk

import android.content.Context
import app.logging.FileLogger
import app.logging.LogConfig
import app.logging.LogEvent
import app.logging.Logger
import java.io.File

/**
 * Holds the log config of the process and the rolling file log built from it. Events go to
 * `<cacheDir>/logs/app.log` as JSON lines; the config decides when the file rolls over.
 */
object SdkInitializer {
    const val LOG_DIR = "logs"
    const val LOG_FILE = "app.log"

    @Volatile
    private var logConfig: LogConfig? = null

    @Volatile
    private var logger: Logger? = null

    /** Called once from Application.onCreate; a later call replaces the config and the log. */
    @JvmStatic
    fun init(context: Context, config: LogConfig) {
        val appContext = context.applicationContext ?: context
        logConfig = config
        logger = FileLogger(appContext, logFile(appContext).absolutePath, config)
    }

    @JvmStatic
    fun getLogConfig(): LogConfig? = logConfig

    @JvmStatic
    fun logFile(context: Context): File = File(File(context.cacheDir, LOG_DIR), LOG_FILE)

    /** Queues the event for the file log; before init it is dropped. */
    @JvmStatic
    fun log(event: LogEvent) {
        logger?.log(event)
    }
}
