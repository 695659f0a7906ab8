/*
 * Fetches the signed-in user's passport account from the sign-in server with the caller's
 * Authorization value. The call runs on the IO dispatcher and goes through the shared client of
 * PassportApi.
 */
package api

import app.config.Environment
import com.google.gson.reflect.TypeToken
import com.pelvivio.consumer.passport.service.MobileResp
import com.pelvivio.consumer.passport.service.PrimaryUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException

/**
 * The passport account of the signed-in user: `GET /fitness/getPrimaryUser` with the
 * Authorization header -> {errorString, success, results: {mobileUser: {firstName, lastName,
 * emailAddress, enterprisePersonUuid}}}.
 */
internal class PrimaryUserService private constructor(private val baseUrl: String) {

  suspend fun fetch(authorization: String): MobileResp<PrimaryUser>? = withContext(Dispatchers.IO) {
    val request = Request.Builder().url("$baseUrl/fitness/getPrimaryUser")
      .header("Authorization", authorization).get().build()
    // A status other than 2xx is thrown as IOException. With no body, Gson reads null and fetch
    // returns null.
    PassportApi.HTTP.newCall(request).execute().use { response ->
      if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
      PassportApi.GSON.fromJson<MobileResp<PrimaryUser>>(response.body?.string(), TYPE)
    }
  }

  companion object {
    /**
     * The TypeToken keeps MobileResp's type argument, which a plain class literal would lose to
     * erasure, so Gson can build the PrimaryUser results.
     */
    private val TYPE = object : TypeToken<MobileResp<PrimaryUser>>() {}.type

    /**
     * The base URL is read once, when the service is created, so later changes to the environment
     * do not reach this instance.
     */
    fun create(env: Environment) = PrimaryUserService(env.getBaseUrl())
  }
}
