/*
 * Request body naming an app and an API version, kept by @Keep.
 */
package com.pelvivio.consumer.passport.service

import androidx.annotation.Keep

@Keep
data class AppReq(val appName: String, val apiVersion: Int)
