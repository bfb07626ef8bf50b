/*
 * Posts a JSON object as a UTF-8 body over HttpURLConnection and returns the whole response
 * decoded as UTF-8, optionally parsed back into a JSONObject.
 */
package com.calnelor.ai.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * POST JSON（UTF-8），返回应答文本
     */
    public static String sendHttpRequest(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For a status of 400 or above, getInputStream throws an IOException, so error answers
            // surface as exceptions rather than as text.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnecting in finally releases the connection whether the write, the read or the
            // status check fails.
            connection.disconnect();
        }
    }

    public static JSONObject sendHttpRequestJSONObj(String url, JSONObject body) throws IOException {
        return new JSONObject(sendHttpRequest(url, body));
    }
}
