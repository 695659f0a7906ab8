package api

import com.google.gson.Gson
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token
import com.pelvivio.consumer.passport.service.CreateTokenReq
import com.pelvivio.consumer.passport.service.RefreshTokenReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

/**
 * The token API of the sign-in server, under the passport environment's base URL:
 * - `POST /v5/token` {clientId, authCode} -> [Token] (create from an auth code),
 * - `PUT /v5/token` {clientId, refreshToken} -> [Token] (refresh),
 * - `DELETE /v5/token` {clientId, refreshToken} -> any 2xx (delete on logout).
 */
internal class PassportApi private constructor(private val baseUrl: String, private val client: OkHttpClient) {

  /** A request not yet sent; [execute] sends it on the calling thread. */
  class Call<T>(private val call: okhttp3.Call, private val type: Class<T>) {
    fun execute(): Reply<T> = call.execute().use { response ->
      val text = response.body?.string()
      Reply(response.code, if (response.isSuccessful && !text.isNullOrEmpty()) GSON.fromJson(text, type) else null)
    }
  }

  /** An HTTP answer: its status and, for a 2xx, the body read as [T]. */
  class Reply<T>(val code: Int, private val body: T?) {
    val isSuccessful: Boolean
      get() = code in 200..299

    fun body(): T? = body
  }

  fun refreshTokenCall(req: RefreshTokenReq): Call<Token> = Call(client.newCall(request("PUT", req)), Token::class.java)

  suspend fun createToken(req: CreateTokenReq): Token? = send(Call(client.newCall(request("POST", req)), Token::class.java))

  suspend fun refreshToken(req: RefreshTokenReq): Token? = send(refreshTokenCall(req))

  suspend fun deleteToken(req: RefreshTokenReq): Reply<Unit> = withContext(Dispatchers.IO) {
    client.newCall(request("DELETE", req)).execute().use { Reply(it.code, null) }
  }

  /** Sends the call off the main thread; a status other than 2xx is thrown as an [IOException]. */
  private suspend fun <T> send(call: Call<T>): T? = withContext(Dispatchers.IO) {
    val reply = call.execute()
    if (!reply.isSuccessful) throw IOException("HTTP ${reply.code}")
    reply.body()
  }

  private fun request(method: String, body: Any): Request = Request.Builder()
    .url("$baseUrl$TOKEN_PATH")
    .method(method, GSON.toJson(body).toRequestBody(JSON))
    .build()

  companion object {
    private const val TOKEN_PATH = "/v5/token"
    internal val JSON = "application/json; charset=utf-8".toMediaType()
    internal val GSON = Gson()
    internal val HTTP: OkHttpClient by lazy { OkHttpClient() }

    /** The API at the current passport environment; a sandbox client logs its requests. */
    fun create(isSandbox: Boolean): PassportApi {
      val client = if (isSandbox) {
        HTTP.newBuilder().addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build()
      } else HTTP
      return PassportApi(Passport.requireInstance().env.getBaseUrl(), client)
    }
  }
}
