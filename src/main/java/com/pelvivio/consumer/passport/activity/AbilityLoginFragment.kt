/*
 * Fragment version of the same login flow. Building the auth intent and launching it both run in
 * order on one single-thread executor. The result's "code" extra goes to the LoginViewModel, or is
 * treated as a cancellation. The view model is scoped to the host activity, so the host and its
 * other fragments share the exchange results. Unlike the activity version, startLogin has no
 * launched flag and launches the flow on every call.
 */
package com.pelvivio.consumer.passport.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import auth.AuthConfig
import auth.AuthSetup
import com.pelvivio.appauth.AuthIntentBuilder
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class AbilityLoginFragment : Fragment() {

  /**
   * Scoped to requireActivity(), so it can only be resolved once the fragment is attached.
   */
  private val viewModel: LoginViewModel by lazy {
    ViewModelProvider(requireActivity())[LoginViewModel::class.java]
  }

  private var executor: ExecutorService? = null
  private var appAuth: AuthIntentBuilder? = null

  private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleResult)
  private val config = AuthConfig.config

  private fun handleResult(result: ActivityResult?) {
    // A non-OK result code or a missing "code" extra becomes null, which is handled below as a
    // cancellation.
    onAuthCode(result?.let {
      if (it.resultCode == Activity.RESULT_OK)
        it.data?.getStringExtra("code")
      else null
    })
  }

  private fun onAuthCode(code: String?) {
    if (code.isNullOrEmpty()) onLoginCancelled()
    else viewModel.submitAuthCode(code)
  }

  abstract fun onLoginCancelled()
  abstract fun onTokenReceived(token: Token?)

  // Runs after initAuth on the same single-thread executor; onStop shuts it down, so a fresh one
  // is created when login starts again after a stop.
  protected fun startLogin() {
    executor?.let { if (it.isShutdown) executor = Executors.newSingleThreadExecutor() }
    executor?.submit { resultLauncher.launch(appAuth!!.build()) }
  }

  private fun initAuth() {
    // The previous builder is disposed before a new one is built with the attached context.
    appAuth?.dispose()
    appAuth = AuthIntentBuilder(requireContext(), Passport.requireInstance().env, AuthSetup.create(requireContext(), config))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    executor = Executors.newSingleThreadExecutor()
    // The observer uses the fragment as its lifecycle owner, not its view.
    viewModel.exchangeTokenResults.observe(this, ::onTokenReceived)
    executor?.submit { initAuth() }
  }

  override fun onDestroy() {
    super.onDestroy()
    appAuth?.dispose()
  }

  override fun onStop() {
    super.onStop()
    executor?.shutdownNow()
  }
}
