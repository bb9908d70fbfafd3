// The backend stand-in: the app's own server can't be had, so this small in-memory HTTP server answers its API.
// State is seeded from stubs/server/seed.json; reads answer from it, writes change it. Every reply is
// {code, msg, data} with data JSON and never null. The app reaches it through the http proxy system properties.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** A failed answer: {code, msg, data:{}} */
    static class Fail {
        final int code;
        final String msg;

        Fail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;
        public final JSONObject db = Backend.this.db;

        Call(String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        /** the user whose token is in the TOKEN header, or null */
        public JSONObject user() {
            return findUser("token", headers.get("TOKEN"));
        }

        public String param(String key) {
            return params.get(key);
        }

        public Object fail(int code, String msg) {
            return new Fail(code, msg);
        }
    }

    private static Backend sInstance;

    public final JSONObject db;
    public final int port;
    private final Map<String, Handler> mRoutes = new HashMap<>();

    public static synchronized Backend start() {
        if (sInstance == null) {
            try {
                sInstance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port));
        return sInstance;
    }

    private Backend() throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
        InitApi.register(this);
        WalletApi.register(this);
        ProfileApi.register(this);
        HomeApi.register(this);
        DynamicApi.register(this);
        LoginApi.register(this);
    }

    public void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    public Handler handler(String path) {
        return mRoutes.get(path);
    }

    public JSONObject findUser(String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Object o : db.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (value.toString().equals(user.getString(key))) {
                return user;
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toUpperCase(), h.getValue().get(0));
        }
        Map<String, String> params = new HashMap<>();
        String type = headers.getOrDefault("CONTENT-TYPE", "");
        if (type.startsWith("application/x-www-form-urlencoded") && body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        Handler handler = mRoutes.get(path);
        int status = 200;
        String reply;
        if (handler == null) {
            status = 404;
            reply = "{\"code\":404,\"msg\":\"no such path: " + path + "\",\"data\":{}}";
        } else {
            JSONObject envelope = new JSONObject(true);
            synchronized (db) {
                Object data;
                if (findUser("expiredToken", headers.get("TOKEN")) != null && !path.equals("/v1/login/refreshToken")) {
                    data = new Fail(-999, "token expired");
                } else {
                    try {
                        data = handler.handle(new Call(path, params, headers, body));
                    } catch (Exception e) {
                        data = new Fail(-100, "server error: " + e);
                    }
                }
                if (data instanceof Fail) {
                    envelope.put("code", ((Fail) data).code);
                    envelope.put("msg", ((Fail) data).msg);
                    envelope.put("data", new JSONObject());
                    // 签名错误：按存储服务的做法以 HTTP 401 回答
                    status = ((Fail) data).code == 401 ? 401 : status;
                } else {
                    envelope.put("code", 0);
                    envelope.put("msg", "ok");
                    envelope.put("data", data == null ? new JSONObject() : JSON.toJSON(data));
                }
            }
            reply = envelope.toJSONString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
