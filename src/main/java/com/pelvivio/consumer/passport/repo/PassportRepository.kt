package com.pelvivio.consumer.passport.repo

import com.pelvivio.consumer.passport.Token

/**
 * The fetch method is a Kotlin suspend function; the other two block.
 */
interface PassportRepository {
    fun logout(clientId: String, token: Token?)
    fun syncRefreshToken(clientId: String, token: Token?): Boolean
    suspend fun fetchPassportToken(clientId: String, code: String): Token?

    companion object {
        val factory = Factory()
    }

    class Factory internal constructor() {
        /**
         * Each call returns a new repository. The Factory itself is a single shared instance.
         */
        fun get(): PassportRepository = DefaultPassportRepo()
    }
}
