package config;

/**
 * Implemented by the search results screen; it declares no members.
 */
public interface ServiceBConfig {
}
