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
        HttpURLConnection connection = post(url, body);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] data = new byte[1024 * 4];
            int count;
            while ((count = in.read(data)) != -1) {
                answer.write(data, 0, count);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts JSON to the statistics server's address followed by path, and returns the status
     * code, or -1 when the request fails. The address is a setting, so tests and runs can point
     * it at a stand-in.
     */
    public static int makeHttpPostJsonRequest(String path, JSONObject json) {
        String address = System.getProperty("io.appstat.sdk.stats", "https://stats-gateway.example/");
        try {
            HttpURLConnection connection = post(address + path, json.toString());
            try {
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    private static HttpURLConnection post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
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
