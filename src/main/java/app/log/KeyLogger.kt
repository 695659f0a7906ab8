package app.log

import android.util.Log

/** Debug log of the uses of a stored key, with the user they concern. */
object KeyLogger {
  private const val TAG = "KeyLogger"

  @JvmStatic
  fun debug(message: String, userName: String?) {
    Log.d(TAG, "$message (user: ${userName ?: "-"})")
  }
}
