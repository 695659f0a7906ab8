/*
 * Pairs a client ID with a refresh token, kept whole by @Keep.
 */
package com.pelvivio.consumer.passport.service

import androidx.annotation.Keep

@Keep
internal data class RefreshTokenReq(val clientId: String, val refreshToken: String)
