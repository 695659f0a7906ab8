package com.pelvivio.consumer.passport

import android.app.Application
import app.config.Environment
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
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

/** The code exchange's error path that the sign-in stand-in never gives: a granted token without a profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInTest {

  private lateinit var app: Application
  private lateinit var server: HttpServer
  private val requests = Collections.synchronizedList(mutableListOf<String>())

  @Before
  fun setUp() {
    app = RuntimeEnvironment.getApplication()
    // A sign-in server on this machine that grants the token and has no profile (404) for it.
    server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
      val key = "${exchange.requestMethod} ${exchange.requestURI.path}"
      requests.add("$key ${exchange.requestBody.readBytes().decodeToString()}")
      val (status, body) = if (key == "POST /v5/token") 200 to TOKEN else 404 to ""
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

  private companion object {
    const val TOKEN = """{"accessToken":"acc","expires":3600,"tokenType":"Bearer","refreshToken":"ref","refreshExpires":7200,"userName":"jane"}"""
  }

  @Test
  fun exchangedCodeWithoutAProfileSignsNothingIn() {
    // The token is granted but the profile is not: the exchange counts as failed and nothing is kept.
    assertNull(runBlocking { Passport.exchangeAuthCode("code-1") })
    assertTrue(requests.contains("""POST /v5/token {"clientId":"app-key","authCode":"code-1"}"""))
    assertTrue(requests.any { it.startsWith("POST /fitness/getLoggedInUser ") })
    assertNull(Token.load(app))
    assertFalse(Passport.isLoggedIn)
  }
}
