package com.pelvivio.consumer.passport.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token

internal class LoginViewModel : ViewModel() {
  private val codeInput = MutableLiveData<String>()

  /**
   * Stream of [Token] objects by activities and fragments that are displaying or altering the
   * view hierarchy.
   */
  val exchangeTokenResults: LiveData<Token?> =
    codeInput.switchMap { authCode ->
      liveData {
        // Runs in the liveData coroutine; a new code cancels any exchange still running for the
        // previous one.
        val token = Passport.exchangeAuthCode(authCode)
        emit(token)
      }
    }

  private val statusInput = MutableLiveData<Boolean>()

  private val statusResults: LiveData<Boolean> =
    statusInput.switchMap { liveData { emit(it) } }

  /** Updates the [result value][exchangeTokenResults] for the input [String] value. */
  fun submitAuthCode(code: String) {
    // The same code submitted twice is ignored, so an exchange runs once per distinct code.
    if (code != codeInput.value) {
      codeInput.value = code
    }
  }
}
