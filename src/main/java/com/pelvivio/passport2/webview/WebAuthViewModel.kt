package com.pelvivio.passport2.webview

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.c0_2
import androidx.lifecycle.liveData

internal class WebAuthViewModel : ViewModel() {

    private val progressInput = c0_2<Int>()

    /**
     * Each posted value is mapped to a fresh liveData that emits it once, so observers see the
     * latest posted value.
     */
    val webProgress = Transformations.a(progressInput) {
        liveData { emit(it) }
    }

    /**
     * A null auth code is a value that can be posted and reaches observers like any other.
     */
    private val authCodeInput = c0_2<String?>()
    val authCodeResults = Transformations.a(authCodeInput) {
        liveData { emit(it) }
    }

    private val webViewErrorInput = c0_2<WebViewError>()
    private val webViewErrorResults = Transformations.a(webViewErrorInput) {
        liveData { emit(it) }
    }

    fun postAuthCode(authCode: String?) {
        authCodeInput.n(authCode)
    }

    fun postProgress(value: Int) {
        progressInput.n(value)
    }

    /**
     * The three values are packed into one WebViewError so observers get them together.
     */
    fun postWebViewError(failingUrl: String, errCode: Int, errMsg: String) {
        webViewErrorInput.n(WebViewError(failingUrl, errCode, errMsg))
    }
}
