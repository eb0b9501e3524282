/*
 * Fetches remote media over HttpURLConnection: videos are streamed to a file in the app's files
 * directory, and images are decoded straight into Bitmaps. Both methods are static and block until
 * the transfer ends.
 */
package io.appstat.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.appstat.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadClient {

    /**
     * Returns the file path on HTTP 200 and "" for any other status; for example, a 404 yields ""
     * and writes nothing. Every call writes the same file name "video", so a new download replaces
     * the previous one.
     */
    public static String downloadVideo(Context context, String path) throws IOException {
        String filePath;
        URL url = new URL(path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Asks the server to close the connection after this response instead of keeping it alive.
        connection.setRequestProperty("connection", "close");

        int responseCode = connection.getResponseCode();
        Logger.log(DownloadClient.class.getSimpleName(), String.valueOf(responseCode) + " " + path);
        if (responseCode == HttpURLConnection.HTTP_OK) {

            InputStream in = connection.getInputStream();
            filePath = context.getFilesDir() + File.separator + "video";
            Logger.log(DownloadClient.class.getSimpleName(), "path = " + filePath);
            FileOutputStream out = new FileOutputStream(filePath);

            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] data = new byte[1024 * 4];

            int count;
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }

            out.close();
            in.close();
        } else {
            filePath = "";
        }

        connection.disconnect();
        Logger.log(DownloadClient.class.getSimpleName(), filePath);
        return filePath;
    }

    /**
     * Any failure, including a malformed URL, is rethrown as IOException with the original
     * message. BitmapFactory.decodeStream returns null when the bytes are not a decodable image,
     * so callers can receive null.
     */
    public static Bitmap downloadImage(String path) throws IOException {
        Bitmap bmp;

        try {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        return bmp;
    }
}
