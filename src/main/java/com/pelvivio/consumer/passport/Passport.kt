package com.pelvivio.consumer.passport

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import app.config.AppAuthConfig
import app.config.Environment
import app.config.PassportEntity
import com.pelvivio.appauth.AuthIntentBuilder
import com.pelvivio.consumer.passport.repo.PassportRepository
import java.net.URLEncoder

/**
 * Passport class to manage authentication and authorization
 */
class Passport private constructor() {
  lateinit var env: Environment
  lateinit var passportEntity: PassportEntity
    private set

  @Volatile
  var token: Token? = null
    private set

  companion object {
    @Volatile
    private var instance: Passport? = null

    /**
     * Initialize the passport
     * @param app Application context
     * @param authenticationKey Authentication key
     * @param clientId Passport client ID
     * @param redirectUri Redirect URI
     * @param isDebug Debug flag
     * @param queryParameters Query parameters appended to the auth URL after the standard ones
     */
    fun init(
      app: Application, authenticationKey: String?, clientId: String, redirectUri: String,
      isDebug: Boolean, queryParameters: HashMap<String, String>?
    ) = requireInstance().init(app, authenticationKey, clientId, redirectUri, isDebug, queryParameters)

    /**
     * Logout
     */
    fun logout(): Unit = requireInstance().logout()

    /**
     * Configure platform
     */
    fun configure(context: Context, envId: String, deviceId: String?, sessionId: String?) =
      requireInstance().configure(context, envId, deviceId, sessionId)

    /**
     * JvmStatic exposes isLoggedIn as a static getter to Java callers.
     */
    @JvmStatic
    val isLoggedIn: Boolean
      get() = requireInstance().isTokenValid

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second check inside the lock stops two threads each creating one.
     */
    fun requireInstance(): Passport = instance ?: synchronized(this) {
      instance ?: Passport().also { instance = it }
    }

    /**
     * Requires init to have run; reading env or passportEntity earlier throws because both are
     * lateinit.
     */
    val authBaseUrl: String
      get() = with(requireInstance()) { env.getBaseUrl() + passportEntity.authPath }

    val passportId: String
      get() = requireInstance().passportEntity.passportId

    val token: Token?
      get() = requireInstance().token

    fun getAuthIntent(context: Context): Intent? = AuthIntentBuilder(context, authBaseUrl).build()

    /** Fetching Passport token, logging in using the provided [authCode] **/
    suspend fun fetchToken(authCode: String): Token? = requireInstance().fetchToken(authCode)

    /** Exchange the auth [code] of a finished sign-in for a token; null when that failed. **/
    suspend fun exchangeAuthCode(code: String): Token? = requireInstance().fetchToken(code)
  }

  /** Initialize the passport and load the stored token. **/
  fun init(app: Application, authenticationKey: String?, clientId: String, redirectUri: String,
           isDebug: Boolean, queryParameters: HashMap<String, String>?) {
    // Order matters: passportEntity must exist before loadToken, because Token.load reads the
    // singleton's token while logging.
    env = Environment(app)
    val authPath = buildAuthUrl(app, clientId, redirectUri, queryParameters)
    passportEntity = PassportEntity(app, authenticationKey, redirectUri, clientId, authPath, isDebug)
    token = loadToken(app)
  }

  private fun buildAuthUrl(context: Context, passportId: String, redirectUri: String?,
                           queryParameters: HashMap<String, String>?): String {
    // An empty or null redirect falls back to the configured scheme, giving a URI such as
    // "scheme:/callback".
    val uri = if (redirectUri.isNullOrEmpty()) "${AppAuthConfig.get(context, "appAuthRedirectScheme")}:/callback" else redirectUri
    val queryParams = if (queryParameters != null && queryParameters.isNotEmpty()) {
      val stringBuilder = StringBuilder()
      for (key in queryParameters.keys) {
        val value = queryParameters[key]
        // Each extra pair starts with "&" because the fixed parameters already opened the query;
        // only values are URL-encoded, keys are appended as given.
        stringBuilder.append("&")
        stringBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"))
      }
      stringBuilder.toString()
    } else ""
    // The client_id and redirect_uri values are inserted without encoding.
    val authPath = "/v5/auth/realms/active/protocol/openid-connect/auth" +
        "?client_id=$passportId" +
        "&redirect_uri=$uri" +
        "&response_mode=fragment" +
        "&response_type=code" +
        "&scope=openid" +
        "&needReCOPPA=true" +
        "&needAccountCountry=true" +
        queryParams
    return authPath
  }

  /** Load token from the storage if it exists. **/
  private fun loadToken(context: Context): Token? {
    return Token.load(context)
  }

  /** Save token in the property and store. **/
  fun setToken(newToken: Token?) {
    // The in-memory token changes first, then storage follows: null clears the stored entity,
    // otherwise it is overwritten.
    token = newToken
    if (newToken == null) {
      Token.clear(passportEntity.context)
    } else {
      newToken.save(passportEntity.context)
    }
  }

  /** Logout: notify the repository and clear the stored token. **/
  fun logout() {
    // The repository is given the current token before it is cleared, so it still sees the old
    // value.
    PassportRepository.factory.get().logout(passportEntity.authenticationKey, token)
    setToken(null)
  }

  /** Configure platform **/
  fun configure(context: Context, envId: String, deviceId: String?, sessionId: String?) {
    this.env.configure(context, envId)
    Log.i("ActivePassport", "AppAuthUrl($envId): $authBaseUrl")
    // Device and session are only updated together; if either is null, both keep their previous
    // values.
    if (deviceId != null && sessionId != null) {
      passportEntity.deviceId = deviceId
      passportEntity.sessionId = sessionId
    }
  }

  /** Return True if there is Token and still valid **/
  val isTokenValid: Boolean
    get() = PassportRepository.factory.get().syncRefreshToken(passportEntity.authenticationKey, token)

  /** Fetching Passport token, logging in using the provided [authCode] **/
  suspend fun fetchToken(authCode: String): Token? {
    return PassportRepository.factory.get().fetchPassportToken(passportEntity.authenticationKey, authCode)
  }
}
