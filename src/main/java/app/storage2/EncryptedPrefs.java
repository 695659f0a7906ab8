/*
 * Stores objects in SharedPreferences as encrypted JSON under keys passed through keyHasher. put
 * serialises with Gson and then encrypts; get decrypts and then parses. Every method transforms
 * the key the same way, so entries are found again.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import crypto.DefaultKeyHasher;
import security.DataCipher;
import security.KeyHasher;

class EncryptedPrefs implements Store {
    private static final String TAG = "b";

    private final Context context;
    private final SharedPreferences prefs;
    private final DataCipher cipher;

    private final KeyHasher keyHasher = new DefaultKeyHasher();
    private final Gson gson = new GsonBuilder().create();

    public EncryptedPrefs(Context context, SharedPreferences prefs, DataCipher cipher) {
        this.context = context;
        this.prefs = prefs;
        this.cipher = cipher;
    }

    @Override
    public void put(String key, Object data) {
        String formattedKey = keyHasher.hash(key);
        String jsonData = gson.toJson(data);
        try {
            String encryptedData = cipher.encrypt(context, jsonData);
            prefs.edit().putString(formattedKey, encryptedData).apply();
        } catch (Exception e) {
            Log.e(TAG, "EncryptDataException", e);
        }
    }

    @Override
    public Object get(String key, Class clazz, Gson gson) {
        String formattedKey = keyHasher.hash(key);
        // A caller-supplied Gson allows custom adapters; null falls back to the default instance.
        Gson jsonParser = gson != null ? gson : this.gson;

        try {
            String jsonEncryptedStr = prefs.getString(formattedKey, null);

            if (null != jsonEncryptedStr) {
                jsonEncryptedStr = cipher.decrypt(context, jsonEncryptedStr);
                return jsonParser.fromJson(jsonEncryptedStr, clazz);
            } else {
                return null;
            }

        } catch (Exception e) {
            // An entry that fails to decrypt or parse is deleted, so later reads return null
            // without retrying it.
            Log.e(getClass().getSimpleName(), "getData|Exception", e);
            remove(key);
            return null;
        }
    }

    @Override
    public void remove(String key) {
        String formattedKey = keyHasher.hash(key);
        prefs.edit().remove(formattedKey).apply();
    }
}
