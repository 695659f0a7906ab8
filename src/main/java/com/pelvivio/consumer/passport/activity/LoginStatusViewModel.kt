package com.pelvivio.consumer.passport.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

/**
 * Simple [ViewModel] to handle emitting events between [Activity] and [Fragment]
 * instances needing to synchronize view state.
 */

class LoginStatusViewModel : ViewModel() {
  /**
   * Must be set on the main thread, since postStatus assigns value directly.
   */
  private val statusInput = MutableLiveData<Boolean>()

  /**
   * Stream of [Boolean] that indicates when a view instance must react to a specific change in
   * the underlying data. If [Boolean] is `true`, emit observers that signals success.
   */
  val statusResults: LiveData<Boolean> =
    statusInput.switchMap { liveData { emit(it) } }

  /** Updates the [result value][statusResults] for the input [Boolean]. */
  fun postStatus(status: Boolean) {
    statusInput.value = status
  }
}
