/*
 * Performs blocking HTTP requests over HttpURLConnection: request issues a GET, and post sends a
 * body written by the caller and then appends the closing multipart boundary. Both go through
 * open, which sets 10-second connect and read timeouts, and through read, which collects the
 * status and body. Both return null on any exception and always disconnect in finally.
 */
package com.netease.nrtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的简单 http 客户端，出错时返回 null
 */
public class HttpClient {

    /**
     * Writes the multipart parts and receives both the text writer and the raw stream under it, so
     * binary data can go straight to out. Text stays buffered in the writer until it is flushed,
     * because autoflush acts only on println, printf and format. Flush the writer before writing
     * raw bytes.
     */
    public interface BodyWriter {
        void write(PrintWriter writer, OutputStream out) throws IOException;
    }

    public static class HttpResponse {
        public int statusCode;
        public String content;
    }

    /**
     * boundary is used here only for the closing "--boundary--" line written after body. A null
     * body throws inside the try, so the call returns null.
     */
    public static HttpResponse post(String url, String boundary, String lineFeed,
                                    Map<String, String> headers, BodyWriter body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
            body.write(writer, out);
            writer.append("--").append(boundary).append("--").append(lineFeed);
            // Closing the writer flushes the buffered text and closes the request stream before
            // the response is read.
            writer.close();
            return read(connection);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static HttpResponse request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            return read(connection);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static HttpResponse read(HttpURLConnection connection) throws IOException {
        HttpResponse response = new HttpResponse();
        response.statusCode = connection.getResponseCode();
        // A status of 400 or above reads the error stream, which can be null; in that case content
        // is an empty string.
        InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            in.close();
        }
        response.content = bytes.toString("UTF-8");
        return response;
    }
}
