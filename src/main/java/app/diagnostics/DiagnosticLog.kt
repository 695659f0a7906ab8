package app.diagnostics

import app.logging.LogEvent
import app.sdk.SdkInitializer

/**
 * Diagnostic messages of the app, written to the rolling file log as events named by their tag.
 */
object DiagnosticLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        SdkInitializer.log(LogEvent.create(eventName = tag, eventMessage = message, action = null, objectRef = null))
    }
}
