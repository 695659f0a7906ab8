/*
 * Passes page progress, an auth code and web view errors from callers to observers: each post
 * method sets a private MutableLiveData, and switchMap re-emits that value through the matching
 * public LiveData.
 */
package com.pelvivio.passport2.webview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

internal class WebAuthViewModel : ViewModel() {

    private val progressInput = MutableLiveData<Int>()

    val webProgress = progressInput.switchMap {
        liveData { emit(it) }
    }

    private val authCodeInput = MutableLiveData<String?>()
    val authCodeResults = authCodeInput.switchMap {
        liveData { emit(it) }
    }

    private val webViewErrorInput = MutableLiveData<WebViewError>()
    val webViewErrorResults = webViewErrorInput.switchMap {
        liveData { emit(it) }
    }

    /**
     * Setting value off the main thread throws, so the post methods must be called on the main
     * thread.
     */
    fun postAuthCode(authCode: String?) {
        authCodeInput.value = authCode
    }

    fun postProgress(value: Int) {
        progressInput.value = value
    }

    fun postWebViewError(failingUrl: String, errCode: Int, errMsg: String) {
        webViewErrorInput.value = WebViewError(failingUrl, errCode, errMsg)
    }
}
