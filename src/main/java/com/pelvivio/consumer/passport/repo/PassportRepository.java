package com.pelvivio.consumer.passport.repo;

import com.pelvivio.consumer.passport.Token;

import kotlin.coroutines.Continuation;

/**
 * The fetch method takes a Kotlin Continuation and returns Object, which is a suspend function
 * seen from Java.
 */
public interface PassportRepository {
    Factory FACTORY = Factory.INSTANCE;

    void updateToken(String username, Token token);
    boolean saveToken(String username, Token token);
    Object fetchPassportToken(String username, String password, Continuation continuation);

    public static final class Factory {
        static final Factory INSTANCE = new Factory();
        private Factory() {
        }

        /**
         * Each call returns a new repository. The Factory itself is a single shared instance.
         */
        public final PassportRepository createPassportRepo() {
            return new DefaultPassportRepo();
        }
    }
}
