package com.pelvivio.appauth

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.Environment
import auth.AuthSetup

/**
 * Builds the intent that runs an authorization: [AuthorizationManagementActivity] opening the
 * authorize page at [authUrl] in the browser. Its result carries the auth code as extra "code".
 * After [dispose], [build] gives null.
 */
class AuthIntentBuilder(private val context: Context, private val authUrl: String, private val browserPackage: String? = null) {

  @Volatile
  private var disposed = false

  /** The authorize page of [env] with the path of [setup], in the browser [setup] chose. */
  constructor(context: Context, env: Environment, setup: AuthSetup) :
    this(context, env.getBaseUrl() + setup.authPath, setup.browserPackage)

  fun build(): Intent? {
    if (disposed) return null
    val browser = Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)).addCategory(Intent.CATEGORY_BROWSABLE)
    if (browserPackage != null) browser.setPackage(browserPackage)
    return AuthorizationManagementActivity.createStartIntent(context, browser)
  }

  fun dispose() {
    disposed = true
  }
}
