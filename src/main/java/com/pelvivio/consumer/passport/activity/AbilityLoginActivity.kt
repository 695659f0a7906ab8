/*
 * Base activity for the login flow. onCreate builds an AuthIntentBuilder on a single-thread
 * executor, and startLogin queues the launch of its intent on that same executor, so the builder
 * exists before the launch uses it. The returned "code" extra goes to the shared LoginViewModel
 * for token exchange, or is treated as a cancellation. Subclasses implement onLoginCancelled and
 * onTokenReceived, and the second one is fed by the view model's exchangeTokenResults.
 */
package com.pelvivio.consumer.passport.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import auth.AuthConfig
import auth.AuthSetup
import com.pelvivio.appauth.AuthIntentBuilder
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class AbilityLoginActivity : AppCompatActivity() {

  companion object {
    private const val TAG = "AbilityLoginActivity"
  }

  private val viewModel: LoginViewModel by viewModels()

  private var executor: ExecutorService? = null

  private var launched = false
  private var authBuilder: AuthIntentBuilder? = null

  private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleResult)
  private val config = AuthConfig.config

  private fun handleResult(result: ActivityResult?) {
    // A non-OK result code or a missing extra gives null here, and onAuthCode treats that null as
    // a cancelled login.
    onAuthCode(result?.let {
      if (it.resultCode == Activity.RESULT_OK)
        it.data?.getStringExtra("code")
      else null
    })
  }

  private fun onAuthCode(code: String?) {
    if (code.isNullOrEmpty()) {
      Log.i(TAG, "onPassportAuthCodeFailed")
      onLoginCancelled()
    } else viewModel.submitAuthCode(code)
  }

  abstract fun onLoginCancelled()
  abstract fun onTokenReceived(token: Token?)

  private fun launchAuthIntent() {
    resultLauncher.launch(authBuilder!!.build())
  }

  private fun initAuth() {
    // Any earlier builder is disposed before it is replaced.
    authBuilder?.dispose()
    authBuilder = AuthIntentBuilder(this, Passport.requireInstance().env, AuthSetup.create(this, config))
  }

  // The auth flow is launched only once; a later call closes the screen.
  protected fun startLogin() {
    // onStop leaves the executor shut down, so a new one is made here. It does not rerun initAuth,
    // so the launch reuses the builder that was built earlier.
    executor?.let { if (it.isShutdown) executor = Executors.newSingleThreadExecutor() }
    if (!launched) {
      executor?.submit { launchAuthIntent() }
      launched = true
    } else finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    executor = Executors.newSingleThreadExecutor()
    viewModel.exchangeTokenResults.observe(this, ::onTokenReceived)
    executor?.submit { initAuth() }
  }

  override fun onDestroy() {
    super.onDestroy()
    authBuilder?.dispose()
  }

  override fun onStop() {
    super.onStop()
    executor?.shutdownNow()
  }

}
