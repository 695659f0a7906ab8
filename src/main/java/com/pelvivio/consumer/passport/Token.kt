package com.pelvivio.consumer.passport

import android.content.Context
import androidx.annotation.Keep
import app.json.ProfileTypeAdapter
import app.log.KeyLogger
import app.log.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Data class to hold passport token */
@Keep data class Token(
  val accessToken: String,
  val expires: Int,
  val tokenType: String,
  val refreshToken: String,
  val refreshExpires: Int,
  val userName: String) {

  /** Authorization value: token type followed by the access token. */
  val authorization: String
    get() = "$tokenType $accessToken"

  /**
   * Not a constructor parameter, so it is excluded from equals and hashCode; it is still written
   * and read by Gson with the token.
   */
  internal var user: Profile? = null

  /** Return user profile data depending on the provided class. */
  fun <T> getProfile(profileClass: Class<T>): T? = if (user?.javaClass == profileClass) user as T? else null

  /** Save token in storage. */
  fun save(context: Context) {
    TokenStores.createStore(context).save(TOKEN_KEY, this)
    Logger.debug("Create key token-entity", userName)
  }

  /** Save profile and token in storage. */
  fun saveProfile(context: Context, profile: Profile) {
    // The profile is set before saving so the stored entity includes it.
    this.user = profile
    save(context)
  }

  companion object {

    private const val TOKEN_KEY = "token-entity"

    /** Clear the token from storage. */
    fun clear(context: Context): Unit = TokenStores.createStore(context).remove(TOKEN_KEY)

    /** Load the token from storage, or null if none is stored. */
    fun load(context: Context): Token? {
      // Profile is a declared type whose concrete class varies, so a custom adapter is needed to
      // restore it.
      val token: Token? = TokenStores.createStore(context).load(TOKEN_KEY, Token::class.java, buildGson())
      if (token != null) {
        // Logs the user name of the token already held by Passport, not of the one just loaded;
        // during init that is still null.
        KeyLogger.debug("Use key token-entity", Passport.requireInstance().token?.userName)
      }
      return token
    }

    private fun buildGson(): Gson = GsonBuilder().registerTypeAdapter(Profile::class.java,
      ProfileTypeAdapter()).create()

  }

}
