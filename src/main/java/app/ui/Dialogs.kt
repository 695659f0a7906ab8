package app.ui

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pelvivio.consumer.passport.activity.LoginFragmentDialog

/**
 * The shared login dialog ([LoginFragmentDialog]): full screen it fills the container view,
 * otherwise it floats as a dialog. The dialog opens the authorize page that [url] and [id] name
 * through the initialised Passport itself. One at a time.
 */
object Dialogs {
  private const val TAG = "Dialogs.login"

  @JvmStatic
  fun show(fragmentManager: FragmentManager, @IdRes containerViewId: Int, url: String, cancelable: Boolean,
           id: String, fullScreen: Boolean) {
    if (fragmentManager.findFragmentByTag(TAG) != null) return
    val dialog = LoginFragmentDialog().apply { isCancelable = cancelable }
    if (fullScreen) {
      // Added to a container, a DialogFragment shows its view in place instead of in a window.
      fragmentManager.beginTransaction().add(containerViewId, dialog, TAG).commit()
    } else {
      dialog.show(fragmentManager, TAG)
    }
  }

  @JvmStatic
  fun dismiss(fragmentManager: FragmentManager) {
    (fragmentManager.findFragmentByTag(TAG) as? DialogFragment)?.dismiss()
  }
}
