/*
 * Defines the structured log record and builds it. The create function fills in application
 * identity from the SDK's LogConfig, stamps the current time, and converts the enum arguments to
 * their names, so every field is a plain string or null. The SerializedName keys are the JSON
 * property names Gson uses when LogItemWriter writes each event as one line.
 */
package app.logging

import app.sdk.SdkInitializer
import com.pelvivio.securitylog.logger.LogEventCategory
import com.pelvivio.securitylog.logger.LogEventOutcome
import com.pelvivio.securitylog.logger.LogLevel
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class LogEvent(
    @SerializedName("ApplicationName")  val appName: String,
    @SerializedName("ApplicationType")  val appType: String,
    @SerializedName("ApplicationVersion")  val appVersion: String,
    @SerializedName("Severity") val severity: String,
    @SerializedName("EventName") val eventName: String,
    @SerializedName("EventCategory") val eventCategory: String,
    @SerializedName("EventTime")  val eventTime: String,
    @SerializedName("EventOutcome") val eventOutcome: String?,
    @SerializedName("EventMessage") val eventMessage: String,
    @SerializedName("SourceUser") val sourceUser: String?,
    @SerializedName("SessionID") val sessionId: String?,
    @SerializedName("Action") val action: String?,
    @SerializedName("Object") val objectRef: String?
) {
    /**
     * The formatter is shared and SimpleDateFormat is not thread-safe, so each create call formats
     * with its own clone.
     */
    companion object Factory {
        /**
         * Millisecond precision in UTC; the formatted text carries no zone designator, so UTC is
         * implied only by this formatter.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        private fun nowTime() : String {
            return (DATE_FORMAT.clone() as SimpleDateFormat).format(Date())
        }

        /**
         * Only the name, message, action and object are required; severity defaults to TRACE,
         * category to APPAUDIT, and outcome, user and session to null.
         */
        fun create(
            eventName: String,
            eventMessage: String,
            action: String?,
            objectRef: String?,
            severity: LogLevel = LogLevel.TRACE,
            outcome: LogEventOutcome? = null,
            eventCategory: LogEventCategory = LogEventCategory.APPAUDIT,
            sourceUser: String? = null,
            sessionId: String? = null
        ) : LogEvent {
            // Each field falls back on its own when getLogConfig returns null, giving App, ANDROID
            // and 0.0.0.
            val appName = SdkInitializer.getLogConfig()?.appName ?: "App"
            val appType = SdkInitializer.getLogConfig()?.appType ?: "ANDROID"
            val appVersion = SdkInitializer.getLogConfig()?.appVersion ?: "0.0.0"

            // A null outcome stays null in eventOutcome rather than becoming a string.
            return LogEvent(
                appName = appName,
                appType = appType,
                appVersion = appVersion,
                severity = severity.name,
                eventName = eventName,
                eventCategory = eventCategory.name,
                eventTime = nowTime(),
                eventOutcome = outcome?.name,
                eventMessage = eventMessage,
                sourceUser = sourceUser,
                sessionId = sessionId,
                action = action,
                objectRef = objectRef
            )
        }
    }
}
