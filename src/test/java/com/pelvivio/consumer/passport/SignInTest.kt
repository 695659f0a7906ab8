package com.pelvivio.consumer.passport

import android.app.Application
import android.content.Context
import app.auth.AuthManager
import app.config.Environment
import com.pelvivio.consumer.passport.service.MobileUser
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.Collections

/** The sign-in rules: the token store, the refresh decision and the code exchange. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInTest {

  private lateinit var app: Application
  private lateinit var server: HttpServer
  private val requests = Collections.synchronizedList(mutableListOf<String>())
  private val replies = mutableMapOf<String, Pair<Int, String>>()

  private val user = MobileUser("Jane D", "Jane", 0, "Doe", null, true, 42L, 0, "runner")

  @Before
  fun setUp() {
    app = RuntimeEnvironment.getApplication()
    // A sign-in server on this machine, answering each "METHOD /path" from [replies].
    server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
      val key = "${exchange.requestMethod} ${exchange.requestURI.path}"
      requests.add("$key ${exchange.requestBody.readBytes().decodeToString()}")
      val (status, body) = replies[key] ?: (404 to "")
      val bytes = body.toByteArray()
      exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
      if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
      exchange.close()
    }
    server.start()
    System.setProperty(Environment.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    Passport.init(app, "app-key", "client-1", "com.pelvivio.fnd.mobile:/callback", false, null)
  }

  @After
  fun tearDown() {
    server.stop(0)
    System.clearProperty(Environment.BASE_URL_PROPERTY)
  }

  private fun tokenJson(access: String, refresh: String) =
    """{"accessToken":"$access","expires":3600,"tokenType":"Bearer","refreshToken":"$refresh","refreshExpires":7200,"userName":"jane"}"""

  @Test
  fun tokenIsStoredEncryptedAndComesBackWithItsProfile() {
    val token = Token("access-secret-1", 3600, "Bearer", "refresh-secret-1", 7200, "jane")
    token.saveProfile(app, user)

    val stored = app.getSharedPreferences("passport.token", Context.MODE_PRIVATE).all
    assertEquals(1, stored.size)
    val raw = stored.toString()
    for (plain in listOf("access-secret-1", "refresh-secret-1", "token-entity", "Jane", "jane")) {
      assertFalse("'$plain' is readable in the store", raw.contains(plain))
    }

    val loaded = Token.load(app)
    assertEquals(token, loaded)
    assertEquals("Bearer access-secret-1", loaded!!.authorization)
    assertEquals(user, loaded.getProfile(MobileUser::class.java))

    Token.clear(app)
    assertNull(Token.load(app))
  }

  @Test
  fun refreshKeepsTheSessionOnlyWhenTheServerRenewsTheToken() {
    // No token: not signed in, and the server is not asked.
    assertFalse(Passport.isLoggedIn)
    assertTrue(requests.isEmpty())

    Passport.requireInstance().setToken(Token("old", 3600, "Bearer", "refresh-1", 7200, "jane").apply { user = this@SignInTest.user })
    replies["PUT /v5/token"] = 200 to tokenJson("new", "refresh-2")
    assertTrue(Passport.isLoggedIn)
    assertEquals("""PUT /v5/token {"clientId":"app-key","refreshToken":"refresh-1"}""", requests.single())
    // The renewed token replaces the old one, in memory and in the store, and keeps the profile.
    assertEquals("Bearer new", Passport.token!!.authorization)
    assertEquals(user, Passport.token!!.getProfile(MobileUser::class.java))
    assertEquals("refresh-2", Token.load(app)!!.refreshToken)

    replies["PUT /v5/token"] = 401 to ""
    assertFalse(Passport.isLoggedIn)
    assertEquals("Bearer new", Passport.token!!.authorization)
  }

  @Test
  fun exchangedCodeSignsInOnlyWithAProfile() {
    replies["POST /v5/token"] = 200 to tokenJson("acc", "ref")
    // Without the profile the exchange counts as failed and nothing is kept.
    assertNull(runBlocking { Passport.exchangeAuthCode("code-1") })
    assertNull(Token.load(app))

    replies["POST /fitness/getLoggedInUser"] = 200 to
      """{"errorString":"","success":true,"results":{"mobileUser":{"displayName":"Jane D","firstName":"Jane","lastName":"Doe","public":true,"userId":42,"friendSharing":0,"userSharing":0,"userType":"runner"}}}"""
    val token = runBlocking { Passport.exchangeAuthCode("code-2") }
    assertNotNull(token)
    assertTrue(requests.contains("""POST /v5/token {"clientId":"app-key","authCode":"code-2"}"""))
    assertTrue(requests.any { it.startsWith("POST /fitness/getLoggedInUser ") })
    assertEquals(user, Token.load(app)!!.getProfile(MobileUser::class.java))

    AuthManager.refresh()
    assertTrue(AuthManager.getSession().isLoggedIn)
    assertEquals("Jane D", AuthManager.getDisplayName())
  }
}
