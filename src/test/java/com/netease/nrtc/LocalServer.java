/*
 * A test HTTP server on a random loopback port. It records each request's method, URI, headers and
 * body, then answers with the current status, reply and optional ETag. Tests set these public
 * fields, point clients at url(path), and call await to wait until a given number of requests have
 * arrived.
 */
package com.netease.nrtc;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local http server standing in for NetEase's servers in tests: records the requests, answers with the set status
 */
public class LocalServer {

    public static class Request {
        public String method;
        public String uri;
        public Headers headers;
        public byte[] body;

        /**
         * ISO-8859-1 maps every byte to one char, so any body converts without loss.
         */
        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * These are written by the server thread and read by the test thread, hence a thread-safe list
     * and volatile fields.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public volatile String reply = "{}";
    public volatile String etag;
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.uri = exchange.getRequestURI().toString();
            r.headers = exchange.getRequestHeaders();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            r.body = bytes.toByteArray();
            if (etag != null) {
                // Added before sendResponseHeaders, because headers can no longer change after
                // that call.
                exchange.getResponseHeaders().add("ETag", etag);
            }
            byte[] out = reply.getBytes("UTF-8");
            // For 304, length -1 means no body and nothing is written; other statuses send the
            // reply with its exact byte length.
            exchange.sendResponseHeaders(status, status == 304 ? -1 : out.length);
            if (status != 304) {
                exchange.getResponseBody().write(out);
            }
            exchange.close();
            // The request is recorded only after the exchange is closed, so once await sees it,
            // the response has been sent.
            requests.add(r);
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public Request await(int count) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about 10 seconds. It then returns the count-th
        // request, counting from 1, or null if fewer arrived.
        for (int i = 0; i < 200 && requests.size() < count; i++) {
            Thread.sleep(50);
        }
        return requests.size() >= count ? requests.get(count - 1) : null;
    }

    public void stop() {
        // The zero delay stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
