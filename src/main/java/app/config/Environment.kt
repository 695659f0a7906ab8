package app.config

import android.app.Application
import android.content.Context
import appconfig.Hosts

/**
 * Where the sign-in server is for the chosen environment: the authorize page, the token API and
 * the user profile API all live under [getBaseUrl].
 *
 * The host is the code's sign-in host, reached through [Hosts] like every server of the app; the
 * system property [BASE_URL_PROPERTY] points every environment elsewhere (e.g. a local server).
 */
class Environment(private val app: Application) {

  /** Environment id given to [configure]: "production", or a lower-case name such as "qa". */
  var id: String = PRODUCTION
    private set

  fun configure(context: Context, envId: String) {
    id = envId
  }

  fun getBaseUrl(): String = (System.getProperty(BASE_URL_PROPERTY) ?: Hosts.url(SIGN_IN_HOST)).trimEnd('/')

  companion object {
    const val PRODUCTION = "production"
    const val BASE_URL_PROPERTY = "passport.baseUrl"
    private const val SIGN_IN_HOST = "https://signin.example"
  }
}
