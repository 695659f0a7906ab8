/*
 * Static helpers for sending HTTP requests: closing a stream without throwing, building a
 * URL-encoded query string from a map, encoding one value as UTF-8, and reading a whole stream
 * into a String. Every member is static, so the class is used without an instance.
 */
package com.pelvivio.urlconnection;

import android.text.TextUtils;

import app.util.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class HttpUtils {

    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                //Ignore the error
            }
        }
    }

    /**
     * Only values are percent-encoded; keys are joined raw, in the map's iteration order. A null
     * map gives "". The raw map's entries are cast to String pairs, so a non-String key or value
     * fails with ClassCastException. Example: {q: "a b"} becomes "q=a+b", since URLEncoder writes
     * a space as '+'.
     */
    public static String buildQuery(Map queries) {
        if (queries == null) {
            return "";
        }
        List<String> queryList = new ArrayList<>();
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) queries.entrySet
                ()) {
            queryList.add(entry.getKey() + "=" + encode(entry.getValue()));
        }
        return TextUtils.join("&", queryList);
    }

    public static String encode(String originStr) {
        Preconditions.requireNonNull(originStr);
        try {
            // UTF-8 is a charset every JVM must support, so the catch branch is not expected to
            // run.
            return URLEncoder.encode(originStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Unable to encode using UTF-8");
        }
    }

    public static String readStream(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("Input stream must not be null");
        }

        // With no charset given, InputStreamReader decodes using the platform default charset.
        Reader reader = new BufferedReader(new InputStreamReader(stream));
        char[] buffer = new char[1024];
        StringBuilder stringBuilder = new StringBuilder();
        // Reads 1024-char chunks until read() returns -1 at end of stream, appending only the
        // count actually read so stale chars from an earlier chunk are never copied.
        while (true) {
            int read = reader.read(buffer);
            if (read == -1) {
                break;
            }
            stringBuilder.append(buffer, 0, read);
        }
        return stringBuilder.toString();
    }
}
