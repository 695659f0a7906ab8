package auth

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** An [AuthConfig] made ready on this device: the browser that will show the authorize page. */
class AuthSetup(val authPath: String, val browserPackage: String?) {
  companion object {
    /** Looks up the default browser (a package-manager query: call it off the main thread). */
    fun create(context: Context, config: AuthConfig): AuthSetup {
      val probe = Intent(Intent.ACTION_VIEW, Uri.parse("https://")).addCategory(Intent.CATEGORY_BROWSABLE)
      val browser = context.packageManager.resolveActivity(probe, PackageManager.MATCH_DEFAULT_ONLY)
        ?.activityInfo?.packageName?.takeUnless { it == "android" }
      return AuthSetup(config.authPath, browser)
    }
  }
}
