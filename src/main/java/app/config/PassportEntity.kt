package app.config

import android.app.Application
import android.content.Context
import com.pelvivio.consumer.passport.Passport

/**
 * What the sign-in was set up with: the app's key (sent as the client id of token requests), the
 * passport client id, the redirect URI and the authorize path with its query.
 */
class PassportEntity(
  app: Application,
  authenticationKey: String?,
  val redirectUri: String,
  val passportId: String,
  val authPath: String,
  isDebug: Boolean
) {
  val context: Context = app
  val authenticationKey: String = authenticationKey.orEmpty()

  /** Debug set-ups talk to the servers as a sandbox client (requests are logged). */
  val isSandbox: Boolean = isDebug

  var deviceId: String = ""
  var sessionId: String = ""

  /** The environment the passport is configured for; the profile services are reached there. */
  val env: Environment
    get() = Passport.requireInstance().env
}
