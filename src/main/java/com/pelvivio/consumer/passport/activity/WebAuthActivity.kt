/*
 * Runs a web login and returns whether it produced a token. The activity reads the login URL, the
 * redirect URI and two flags from its launch intent, then clears cookies and shows a
 * PassportWebView login fragment. WebAuthViewModel reports page progress, which shows or hides the
 * page view, and delivers an auth code. A non-empty code goes to LoginViewModel, and its
 * exchangeTokenResults emission ends the activity. The cancel button yields RESULT_CANCELED, while
 * finishWithResult reports the outcome in a boolean extra.
 */
package com.pelvivio.consumer.passport.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvivio.consumer.passport.R
import com.pelvivio.passport2.PassportWebView
import com.pelvivio.passport2.webview.WebAuthViewModel

/**
 * Activity that authenticates the app user in a web view and returns the result.
 */
class WebAuthActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "WebAuthActivity"
    }

    private lateinit var loginViewModel: LoginViewModel
    private var webAuthViewModel: WebAuthViewModel? = null

    private var progressView: View? = null
    private var pageView: View? = null
    private var messageView: TextView? = null
    /**
     * Latches to true the first time web progress reaches 100, after which progress updates leave
     * pageView as it is.
     */
    private var finished: Boolean = false

    private fun cancelAuth() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun loadAuthPage(
        loginPageUrl: String,
        enablePost: Boolean,
        redirectUri: String,
        handleSslError: Boolean
    ) {
        PassportWebView.clearCookies(this)
        PassportWebView.showLoginFragment(
            this,
            R.id.progress,
            loginPageUrl,
            enablePost,
            redirectUri,
            handleSslError
        )
    }

    /**
     * Removes the login fragment, then returns RESULT_OK even when isOk is false, so callers must
     * read the AUTH_SUCCESS extra rather than the result code.
     */
    private fun finishWithResult(isOk: Boolean) {
        PassportWebView.removeLoginFragment(this)
        val returnIntent = Intent()
            .putExtra("com.activenetwork.result.contract.extra.AUTH_SUCCESS", isOk)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Switches the screen to the message page before the outcome is known, so the error text is
     * already set if the exchange fails. A null or empty code finishes at once with false.
     * Otherwise the code is handed to LoginViewModel, and the activity stays open until
     * exchangeTokenResults emits.
     */
    private fun handleAuthCode(authCode: String?) {
        progressView?.visibility = View.GONE
        findViewById<View>(R.id.cancel)?.visibility = View.GONE
        messageView?.setText(R.string.auth_error_message)
        pageView?.visibility = View.VISIBLE
        if (!authCode.isNullOrEmpty()) {
            PassportWebView.clearCookies(this)
            loginViewModel.submitAuthCode(authCode)
        }
        else {
            finishWithResult(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_auth)

        // Get the ViewModel
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        webAuthViewModel = ViewModelProvider(this)[WebAuthViewModel::class.java]
        webAuthViewModel?.apply {
            webProgress.observe(this@WebAuthActivity, Observer {
                if (!finished) {
                    // For example, progress 40 keeps pageView visible, and progress 100 hides it
                    // and sets finished.
                    pageView?.visibility = when (it) {
                        100 -> {
                            finished = true
                            View.GONE
                        }
                        else -> View.VISIBLE
                    }
                }
            })

            authCodeResults.observe(this@WebAuthActivity, Observer { authCode ->
                Handler(Looper.getMainLooper()).post {
                    handleAuthCode(authCode)
                }
            })
        }

        findViewById<View>(R.id.cancel)?.setOnClickListener { cancelAuth() }
        progressView = findViewById(R.id.progress)
        pageView = findViewById(R.id.page)
        messageView = findViewById(R.id.message)

        val authUrl = intent.getStringExtra("com.activenetwork.result.contract.extra.authUrl")
        val redirectUri = intent.getStringExtra("com.activenetwork.result.contract.extra.redirectUri")
        val enablePost = intent.getBooleanExtra("com.activenetwork.result.contract.extra.enablePost", false)
        val handleSslError = intent.getBooleanExtra("com.activenetwork.result.contract.extra.handleSslError", false)
        // Missing either extra ends the activity with success false. The return skips the token
        // observer and the page load.
        if (authUrl.isNullOrEmpty() || redirectUri.isNullOrEmpty()) {
            Log.e(TAG, "Null arguments to process passport in WebView.")
            finishWithResult(false)
            return
        }
        // A non-null token finishes with success true, and a null one with false.
        loginViewModel.exchangeTokenResults.observe(this, Observer { token ->
            finishWithResult(token != null)
        })

        // Posted so the login fragment is added on a later main-thread message, after onCreate has
        // returned.
        Handler(Looper.getMainLooper()).post {
            loadAuthPage(authUrl, enablePost, redirectUri, handleSslError)
        }
    }
}
