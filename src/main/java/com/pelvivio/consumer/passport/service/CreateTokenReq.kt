/*
 * Request payload pairing a client id with an auth code, kept by @Keep.
 */
package com.pelvivio.consumer.passport.service

import androidx.annotation.Keep

@Keep
data class CreateTokenReq(val clientId: String, val authCode: String)
