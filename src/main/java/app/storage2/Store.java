package app.storage2;

import android.content.Context;

import com.google.gson.Gson;

import security.DataCipher;

/**
 * A key-value store whose values are kept as JSON. {@link #save} and {@link #load} are the names
 * the token code uses for {@link #put} and {@link #get}.
 */
public interface Store {

    void put(String key, Object data);

    /** Returns null when nothing is stored under the key or it can't be read back. */
    Object get(String key, Class clazz, Gson gson);

    void remove(String key);

    default void save(String key, Object data) {
        put(key, data);
    }

    @SuppressWarnings("unchecked")
    default <T> T load(String key, Class<T> clazz, Gson gson) {
        return (T) get(key, clazz, gson);
    }

    /**
     * A store over the private preferences file {@code fileName}, its values encrypted with the
     * key named {@code keyAlias}.
     */
    static Store ofEncryptedSharedPreferences(String fileName, Context context, String keyAlias) {
        return new EncryptedPrefs(context, context.getSharedPreferences(fileName, Context.MODE_PRIVATE),
                new DataCipher(keyAlias));
    }
}
