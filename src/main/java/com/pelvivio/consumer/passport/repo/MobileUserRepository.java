package com.pelvivio.consumer.passport.repo;

import com.pelvivio.consumer.passport.Token;

import kotlin.coroutines.Continuation;

/**
 * Both methods are Kotlin suspend functions seen from Java. They take a Continuation and return
 * Object.
 */
public interface MobileUserRepository {
    Factory FACTORY = Factory.INSTANCE;

    Object fetchMobileUser(Token token, Continuation continuation);

    Object updateMobileUser(String userGuid, Token token, Continuation continuation);

    public static final class Factory {
        static final MobileUserRepository.Factory INSTANCE = new MobileUserRepository.Factory();
        private Factory() {
        }

        /**
         * Each call returns a new repository. Instances are not cached.
         */
        public final MobileUserRepository createMobileUserRepo() {
            return new MobileUserRepo();
        }
    }
}
