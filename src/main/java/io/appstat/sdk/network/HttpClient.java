package io.appstat.sdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls; callers run them off the main thread.
 */
public class HttpClient {

    /**
     * Posts the JSON body and returns the JSON answer.
     */
    public static JSONObject makeHttpsPostRequest(String url, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] data = new byte[1024 * 4];
                int count;
                while ((count = in.read(data)) != -1) {
                    answer.write(data, 0, count);
                }
                return new JSONObject(answer.toString("UTF-8"));
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fires a tracking GET and returns its status code.
     */
    public int makeGetRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
