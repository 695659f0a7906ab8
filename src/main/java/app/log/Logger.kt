package app.log

import android.util.Log

/** Debug log of events on keys and stored secrets, with the user they concern. */
object Logger {
  private const val TAG = "Logger"

  @JvmStatic
  fun debug(message: String, userName: String?) {
    Log.d(TAG, "$message (user: ${userName ?: "-"})")
  }
}
