/*
 * Talks to the passport API to exchange an auth code for a token, refresh a token and delete one.
 * Each method builds a PassportApi from the sandbox flag of Passport.requireInstance() and stores
 * new tokens through passport.setToken. syncRefreshToken runs its request synchronously on the
 * calling thread, and fetchPassportToken and refreshToken suspend. logout launches a coroutine and
 * returns without waiting. Refreshed tokens take over the user of the token they replace.
 */
package com.pelvivio.consumer.passport.repo

import android.util.Log
import api.PassportApi
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token
import com.pelvivio.consumer.passport.service.CreateTokenReq
import com.pelvivio.consumer.passport.service.RefreshTokenReq
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Passport repository that exchanges, refreshes and deletes tokens through the passport API.
 */
class DefaultPassportRepo : PassportRepository {

    companion object {
        private const val TAG = "DefaultPassportRepo"
    }

    /**
     * Returns false for a null token, a non-success response or an exception. A successful
     * response with an empty body still returns true, but stores nothing.
     */
    override fun syncRefreshToken(clientId: String, token: Token?) : Boolean {
        if (token == null) {
            Log.e(TAG, "Refresh token failed by null Token.")
            return false
        }
        val passport = Passport.requireInstance()
        val isSandbox = passport.passportEntity.isSandbox
        val passportApi = PassportApi.create(isSandbox)
        try {
            val call = passportApi.refreshTokenCall(RefreshTokenReq(clientId, token.refreshToken))
            val response = call.execute()
            if (response.isSuccessful) {
                val newToken = response.body()
                if (newToken != null) {
                    // Copies the old token's user onto the refreshed one, so the stored token
                    // keeps its profile.
                    newToken.user = token.user
                    passport.setToken(newToken)
                }
            } else {
                Log.e(TAG, "Refresh token failed.")
                return false
            }
            return true
        } catch (e: Exception) {
            Log.e(TAG, "syncRefreshToken", e)
        }
        return false
    }

    /**
     * Returns the token only if both the exchange and the profile lookup succeed, and stores it
     * only in that case. An exception from the exchange is logged and turns into null.
     */
    override suspend fun fetchPassportToken(clientId: String, code: String): Token? {
        val passport = Passport.requireInstance()
        val isSandbox = passport.passportEntity.isSandbox
        val passportApi = PassportApi.create(isSandbox)
        val userToken = try {
            passportApi.createToken(CreateTokenReq(clientId, code))
        } catch (e: Exception) {
            Log.e(TAG, "exchangeToken", e)
            null
        }

        // Load user profile by the user token after token get exchanged
        val userProfile = userToken?.let {
            val passportId = passport.passportEntity.passportId
            // With no passportId the primary user is loaded. Otherwise the runner user for that id
            // is loaded, using the new token.
            if (passportId.isNullOrEmpty()) {
                MobileUserRepository.factory.create().fetchPrimaryUser(it)
            } else {
                MobileUserRepository.factory.create().fetchRunnerUser(passportId, it)
            }
        }
        // The profile is attached before the null check, so a token whose lookup failed is
        // discarded, not stored.
        userToken?.user = userProfile
        if (userProfile == null) {
            Log.e(TAG, "Get profile failed.")
            return null
        }

        userToken?.let { passport.setToken(it) }
        return userToken
    }

    /**
     * The request runs in GlobalScope, not tied to any lifecycle, and its outcome is only logged.
     * The stored token is not touched here.
     */
    override fun logout(clientId: String, token: Token?) {
        if (token == null) {
            Log.e(TAG, "Logout failed by null Token.")
            return
        }
        GlobalScope.launch {
            val isSandbox = Passport.requireInstance().passportEntity.isSandbox
            val api = PassportApi.create(isSandbox)
            try {
                val response = api.deleteToken(RefreshTokenReq(clientId, token.refreshToken))
                if (response.isSuccessful) {
                    Log.i(TAG, "Success to delete token.")
                } else {
                    Log.e(TAG, "Failed to delete token.")
                }
            } catch (e: Exception) {
                Log.e(TAG, "logout", e)
            }
        }
    }

    /**
     * Suspending counterpart of syncRefreshToken that returns the new token instead of a flag. It
     * returns null for a null token, an empty body or a failed request.
     */
    suspend fun refreshToken(clientId: String, token: Token?): Token? {
        if (token == null) {
            Log.e(TAG, "Refresh token failed by null Token.")
            return null
        }
        val isSandbox = Passport.requireInstance().passportEntity.isSandbox
        val api = PassportApi.create(isSandbox)
        var newToken: Token? = null
        try {
            newToken = api.refreshToken(RefreshTokenReq(clientId, token.refreshToken))
            if (newToken != null) {
                newToken.user = token.user
                Passport.requireInstance().setToken(newToken)
            }
            return newToken
        } catch (e: Exception) {
            Log.e(TAG, "refreshToken", e)
        }
        // Reached only after an exception. newToken is non-null here if the request succeeded but
        // setToken threw.
        return newToken
    }
}
