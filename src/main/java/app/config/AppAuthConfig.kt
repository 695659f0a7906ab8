package app.config

import android.content.Context
import android.content.pm.PackageManager

/** Values of the app's manifest meta-data, such as "appAuthRedirectScheme". */
object AppAuthConfig {

  /** The meta-data value under [key], or null when the manifest has none. */
  @JvmStatic
  fun get(context: Context, key: String): String? = try {
    context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
      .metaData?.getString(key)
  } catch (e: PackageManager.NameNotFoundException) {
    null
  }
}
