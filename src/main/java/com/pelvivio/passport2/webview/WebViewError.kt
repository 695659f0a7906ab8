/*
 * Bundles a failing URL with its error code and message.
 */
package com.pelvivio.passport2.webview

internal data class WebViewError(val failingUrl: String, val errCode: Int, val errMsg: String)
