/*
 * Declares suspending profile lookups by token, for the primary user or a named app's runner, and
 * the factory that supplies the implementation.
 */
package com.pelvivio.consumer.passport.repo

import com.pelvivio.consumer.passport.Profile
import com.pelvivio.consumer.passport.Token

/**
 * Both methods are Kotlin suspend functions.
 */
interface MobileUserRepository {
    suspend fun fetchPrimaryUser(token: Token): Profile?

    suspend fun fetchRunnerUser(appName: String, token: Token): Profile?

    companion object {
        val factory = Factory()
    }

    class Factory internal constructor() {
        /**
         * Builds a new MobileUserRepo on each call.
         */
        fun create(): MobileUserRepository = MobileUserRepo()
    }
}
