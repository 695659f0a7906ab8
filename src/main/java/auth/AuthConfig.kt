package auth

import com.pelvivio.consumer.passport.Passport

/** What an authorization asks for: the authorize path and query of the initialised [Passport]. */
class AuthConfig(val authPath: String) {
  companion object {
    val config: AuthConfig
      get() = AuthConfig(Passport.requireInstance().passportEntity.authPath)
  }
}
