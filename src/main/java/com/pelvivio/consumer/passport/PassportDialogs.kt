/*
 * Opens and closes the passport sign-in dialog through Dialogs, passing the auth URL and passport
 * ID read from the Passport singleton.
 */
package com.pelvivio.consumer.passport

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.ui.Dialogs

object PassportDialogs {
  /**
   * Passport.init must run first, or reading authBaseUrl or passportId throws on their
   * uninitialized lateinit fields.
   */
  @JvmStatic
  fun show(
    fragmentManager: FragmentManager,
    @IdRes containerViewId: Int,
    cancelable: Boolean,
    fullScreen: Boolean
  ) = Dialogs.show(
    fragmentManager, containerViewId, Passport.authBaseUrl, cancelable, Passport.passportId, fullScreen
  )

  @JvmStatic
  fun dismiss(fragmentManager: FragmentManager) = Dialogs.dismiss(fragmentManager)
}
