package security;

/**
 * Turns a storage key into the name it is stored under, so the key itself is not readable there.
 */
public interface KeyHasher {
    String hash(String key);
}
