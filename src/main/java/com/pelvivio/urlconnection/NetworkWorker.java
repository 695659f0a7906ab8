/*
 * Runs one HTTPS request as a WorkManager background job. doWork() rebuilds a RequestEntity from
 * the "request_json" input string, appends its query map to the URL, opens an instrumented
 * connection with timeouts and redirects off, sets the headers, writes any body, then reads the
 * response and discards it. An IOException anywhere in that sequence gives a failure result;
 * otherwise the work succeeds whatever the status code, and produces no output data.
 */
package com.pelvivio.urlconnection;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.Absents;
import app.util.Preconditions;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkWorker<T> extends Worker {
    private static final String TAG = "NetworkWorker";
    /**
     * Timeouts are converted from seconds to milliseconds and cast to int, the type
     * HttpURLConnection's setters take: 15000 ms to connect and 10000 ms per read.
     */
    private static final int connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(15);
    private static final int readTimeoutMs = (int) TimeUnit.SECONDS.toMillis(10);

    public NetworkWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        Absents.check();
        // The request arrives as a JSON string in the work input and is decoded by Gson back into
        // its field values.
        RequestEntity requestEntity = RequestEntity.fromJson(getInputData().getString("request_json"));
        String url = requestEntity.getUrl();

        try {
            Uri requestUri = buildUrl(url, requestEntity);
            connection = openConnection(requestUri);

            // The method and headers must be set before getOutputStream() or getResponseCode()
            // connects, because HttpURLConnection rejects these changes once connected.
            connection.setRequestMethod(requestEntity.getMethod());
            Map<String, String> headers = requestEntity.getHeaders();
            if (headers != null) {
                for (String name : headers.keySet()) {
                    String value = headers.get(name);
                    // Entries with a null name are skipped; a null value is still passed through.
                    if (name != null) {
                        connection.setRequestProperty(name, value);
                    }
                }
            }

            //Add Content-Length header
            if (requestEntity.getBody() != null) {
                // The length counts bytes from getBytes() in the default charset, the same charset
                // the OutputStreamWriter below uses, so multibyte text counts more than its char
                // length: "é" is 1 char but 2 bytes in UTF-8.
                connection.setRequestProperty("Content-Length",
                        String.valueOf(requestEntity.getBody().getBytes().length));
            }

            //Write body
            if (requestEntity.getBody() != null) {
                // The body is written before getResponseCode(), so it goes out as part of the
                // request.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection
                        .getOutputStream());
                outputStreamWriter.write(requestEntity.getBody());
                outputStreamWriter.flush();
            }

            //Content process
            int responseCode = connection.getResponseCode();
            Log.i(TAG, responseCode + " <--- " + connection.getURL());

            // getInputStream() throws for non-2xx codes, so those responses are read from
            // getErrorStream(). That stream can be null when there is no body, and readStream then
            // throws IOException, which makes the work fail.
            if (responseCode >= 200 && responseCode < 300) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            // The response text is read in full, then dropped.
            HttpUtils.readStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            return ListenableWorker.Result.failure();
        } finally {
            // Runs on both the success and the IOException path.
            HttpUtils.closeQuietly(inputStream);
        }

        // The work ends without producing output data
        return ListenableWorker.Result.success();
    }

    private Uri buildUrl(String url, RequestEntity requestEntity) {
        StringBuilder stringBuilder = new StringBuilder(url);
        Map<String, String> query = requestEntity.getQueries();
        String queryStr = "";
        if (query != null) {
            queryStr = HttpUtils.buildQuery(query);
        }
        if (url.contains("?")) {
            stringBuilder.append("&");
            stringBuilder.append(queryStr);
        } else {
            stringBuilder.append("?");
            stringBuilder.append(queryStr);
        }
        return Uri.parse(stringBuilder.toString());
    }

    /**
     * Protected, so a subclass can override it to supply a different connection.
     */
    protected HttpURLConnection openConnection(Uri url) throws IOException {
        Preconditions.requireNonNull(url, "url must not be null");
        // The URI's scheme must be exactly "https" before any connection is created.
        Preconditions.checkArgument("https".equals(url.getScheme()), "only https " +
                "connections are permitted");
        // Wraps the connection so Firebase Performance Monitoring records its network timing.
        // openConnection() only creates the connection; it does not connect.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument
                (new URL(url.toString()).openConnection());
        connection.setConnectTimeout(connectTimeoutMs);
        connection.setReadTimeout(readTimeoutMs);
        // With redirects off, a 3xx reaches doWork() as a non-2xx code and is read from the error
        // stream.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
