/*
 * Runs a sign-in round trip from a dialog. On its first start, the dialog launches the
 * authorization screen after a short delay. A successful result's "code" extra goes to the
 * activity-scoped LoginViewModel for token exchange. Exchange results, observed from onCreate,
 * dismiss the dialog and post success or failure to the shared LoginStatusViewModel.
 */
package com.pelvivio.consumer.passport.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.R
import com.pelvivio.consumer.passport.Token

internal class LoginFragmentDialog : DialogFragment() {

  private val loginViewModel: LoginViewModel
    by activityViewModels()

  private val loginStatusViewModel: LoginStatusViewModel
    by activityViewModels()

  private val handler = Handler(Looper.getMainLooper())

  private var hasAttemptedActivityLaunch = false

  /**
   * Registration happens during field initialization, before the fragment is created, as the
   * Activity Result API requires.
   */
  private val loginLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    val data = if (result?.resultCode == Activity.RESULT_OK) result.data else null
    val authCode = data?.getStringExtra("code")
    Log.i(
      "LoginFragmentDialog",
      "Authorization Complete: ${if (authCode == null) "no code" else "code received"}."
    )

    handleAuthCode(authCode)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Close the dialog once the token exchange has produced a result
    loginViewModel.exchangeTokenResults.observe(this) { token ->
      dismissWithResult(token)
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    return dialog
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The empty listener makes the root consume taps so they do nothing.
    val dialogView = inflater.inflate(R.layout.fragment_login_dialog, container, false)

    dialogView.setOnClickListener {
      // No-Op
    }
    return dialogView
  }

  override fun onStart() {
    super.onStart()

    // The authorization screen is launched only once per dialog instance
    if (!hasAttemptedActivityLaunch) {
      scheduleLaunch()
      hasAttemptedActivityLaunch = true
    }
  }

  private fun scheduleLaunch() {
    // The launch is posted to the main looper and runs 140 ms later, not directly inside onStart.
    handler.postDelayed(
      { loginLauncher.launch(Passport.getAuthIntent(requireContext())) },
      START_DELAY_MILLIS
    )
  }

  private fun handleAuthCode(authCode: String?) {
    // Null and "" both end in failure. A non-empty code is ignored by the view model if it equals
    // the last code submitted.
    if (authCode.isNullOrEmpty()) {
      dismissWithFailure()
    } else {
      loginViewModel.submitAuthCode(authCode)
    }
  }

  private fun dismissWithFailure() {
    dismiss()
    loginStatusViewModel.postStatus(false)
  }

  private fun dismissWithResult(result: Token?) {
    dismiss()
    // A null token from the exchange posts false, and any token posts true.
    loginStatusViewModel.postStatus(result != null)
  }

  companion object {
    private const val START_DELAY_MILLIS = 140L
  }
}
