/*
 * Holds one process-wide sign-in session: the companion object configures the Passport client, and
 * the single AuthManager instance caches the token and MobileUser profile read from it. init must
 * run first. It stores the logout listener, app name and environment, initialises Passport with a
 * login-prompt option, sets the realm through login, and then loads credentials. refresh rereads
 * both values from Passport. logout signs out, clears both cached values and then notifies the
 * listener. Callers read state through getSession, getDisplayName and isLoggedIn.
 */
package app.auth

import android.app.Application
import android.content.Context
import com.pelvivio.consumer.data.config.ServiceEnvironment
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token
import com.pelvivio.consumer.passport.service.MobileUser

class AuthManager {
    companion object SessionFacade {
        private var logoutListener: LogoutListener? = null

        private val instance = AuthManager()

        @JvmStatic
        fun getSession(): AuthManager = instance

        @JvmStatic
        fun getDisplayName(): String = instance.user?.displayName ?: "Guest"

        @JvmStatic
        fun init(
            app: Application,
            env: ServiceEnvironment,
            appName: String,
            passportClientId: String,
            redirectUri: String,
            logoutListener: LogoutListener
        ) {
            this.logoutListener = logoutListener
            instance.appName = appName
            instance.environment = env

            val options = hashMapOf<String, String>().apply {
                put("prompt_login", "true")
            }

            Passport.init(
                app,
                appName,
                passportClientId,
                redirectUri,
                false,
                options
            )

            // The realm is configured before credentials are read; the null clientId and
            // redirectUrl go straight to Passport.configure.
            login(app, env.name, null, null)
            instance.refreshCredentials()
        }

        @JvmStatic
        fun logout() {
            Passport.logout()
            instance.clearCredentials()
            logoutListener?.onLogout()
        }

        @JvmStatic
        fun refresh() = instance.refreshCredentials()

        @JvmStatic
        fun login(
            context: Context,
            envName: String,
            clientId: String?,
            redirectUrl: String?
        ) {

            // Any environment name starting with "prod" maps to the "production" realm
            val connectRealm = when {
                // For example, "PROD_EU" maps to "production", while "Staging" maps to "staging".
                envName.lowercase().startsWith("prod") -> "production"
                else -> envName.lowercase()
            }

            Passport.configure(context, connectRealm, clientId, redirectUrl)
        }
    }

    var user: MobileUser? = null
        private set
    var token: Token? = null
        private set
    private var appName = ""
    var environment: ServiceEnvironment = ServiceEnvironment.PROD

    /**
     * This is true only when both values are cached, so a token whose profile lookup gave null
     * still counts as logged out.
     */
    val isLoggedIn: Boolean
        get() = token != null && user != null

    private fun refreshCredentials() {
        token = resolveToken()
        user = resolveUser()
    }

    private fun clearCredentials() {
        user = null
        token = null
    }

    /**
     * Reads the profile from the cached token; if that gives null, it asks Passport for its
     * current token again.
     */
    private fun resolveUser() = token?.getProfile(MobileUser::class.java) ?: resolveToken()?.getProfile(MobileUser::class.java)

    private fun resolveToken() = Passport.token
}
