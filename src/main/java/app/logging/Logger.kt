package app.logging

/**
 * Takes events for one log; FileLogger writes them to a rolling file.
 */
internal interface Logger {
    val config: LogConfig

    fun log(log: LogEvent)
}
