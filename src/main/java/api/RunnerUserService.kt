package api

import app.config.Environment
import com.google.gson.reflect.TypeToken
import com.pelvivio.consumer.passport.service.AppReq
import com.pelvivio.consumer.passport.service.MobileResp
import com.pelvivio.consumer.passport.service.MobileUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The app's own user record of the signed-in user: `POST /fitness/getLoggedInUser` with the
 * Authorization header and {appName, apiVersion} -> {errorString, success, results: {mobileUser:
 * {displayName, firstName, lastName, pictureUrl, public, userId, friendSharing, userSharing,
 * userType}}}.
 */
internal class RunnerUserService private constructor(private val baseUrl: String) {

  suspend fun fetch(req: AppReq, token: String): MobileResp<MobileUser>? = withContext(Dispatchers.IO) {
    val request = Request.Builder().url("$baseUrl/fitness/getLoggedInUser")
      .header("Authorization", token)
      .post(PassportApi.GSON.toJson(req).toRequestBody(PassportApi.JSON)).build()
    PassportApi.HTTP.newCall(request).execute().use { response ->
      if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
      PassportApi.GSON.fromJson<MobileResp<MobileUser>>(response.body?.string(), TYPE)
    }
  }

  companion object {
    private val TYPE = object : TypeToken<MobileResp<MobileUser>>() {}.type

    fun create(env: Environment) = RunnerUserService(env.getBaseUrl())
  }
}
