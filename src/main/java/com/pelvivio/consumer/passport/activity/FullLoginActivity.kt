/*
 * Concrete login screen that shows a layout and starts login straight away. It finishes with
 * RESULT_OK when a token arrives, and with RESULT_FIRST_USER on cancellation or a null token.
 */
package com.pelvivio.consumer.passport.activity

import android.os.Bundle
import com.pelvivio.consumer.passport.R
import com.pelvivio.consumer.passport.Token

internal class FullLoginActivity : AbilityLoginActivity() {

  companion object {}

  override fun onLoginCancelled() {
    setResult(RESULT_FIRST_USER)
    finish()
  }

  override fun onTokenReceived(token: Token?) {
    setResult(token?.let { RESULT_OK } ?: RESULT_FIRST_USER)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // When the "layout" extra is absent or 0, the default login layout is used.
    val layout = intent.getIntExtra("layout", 0)
    setContentView(if (layout == 0) R.layout.activity_full_login else layout)
    startLogin()
  }

}
