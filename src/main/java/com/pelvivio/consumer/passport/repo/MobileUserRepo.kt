/*
 * Fetches the signed-in user's profile from two remote services, each created for the environment
 * of the current Passport instance. Both methods send the token's authorization value and unwrap
 * results.mobileUser from the response, returning null when the call throws or any level is
 * missing.
 */
package com.pelvivio.consumer.passport.repo

import android.util.Log
import api.PrimaryUserService
import api.RunnerUserService
import com.pelvivio.consumer.passport.Passport
import com.pelvivio.consumer.passport.Token
import com.pelvivio.consumer.passport.service.AppReq
import com.pelvivio.consumer.passport.service.MobileUser
import com.pelvivio.consumer.passport.service.PrimaryUser

internal class MobileUserRepo : MobileUserRepository {

    companion object {

        private const val TAG = "MobileUserRepo"
    }

    override suspend fun fetchPrimaryUser(token: Token): PrimaryUser? {
        val service = PrimaryUserService.create(Passport.requireInstance().passportEntity.env)
        val authorization = token.authorization
        // Any exception is logged and turned into null, so callers cannot tell a failed call from
        // a response without results.
        return try {
            service.fetch(authorization)
        } catch (e: Exception) {
            Log.e(TAG, "getPrimaryUser", e)
            null
        }?.results?.mobileUser
    }

    override suspend fun fetchRunnerUser(appName: String, token: Token): MobileUser? {
        val service = RunnerUserService.create(Passport.requireInstance().passportEntity.env)
        val authorization = token.authorization
        return try {
            // The request body carries appName with 3 as its apiVersion, and the authorization
            // goes in the named token argument.
            service.fetch(AppReq(appName, 3), token = authorization)
        } catch (e: Exception) {
            Log.e(TAG, "getRunnerUser", e)
            null
        }?.results?.mobileUser
    }
}
