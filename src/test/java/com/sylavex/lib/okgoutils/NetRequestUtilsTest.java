/*
 * Runs NetRequestUtils.netRequest against an in-memory backend that is started once for the class
 * with three test routes. The echo route returns the name, whether a SIGN header came, the VERSION
 * header and the user; another refuses with code -100; the slow one blocks until released. Each
 * test sends as t2 unless it sets its own token. The callback writes into mResult, which the waits
 * poll. The tests cover success, token refresh, refusal, cancellation by URL and an unreachable
 * server.
 */
package com.sylavex.lib.okgoutils;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetRequestUtilsTest {

    private static Backend sBackend;
    /**
     * The slow route counts sArrived down when a request reaches it, then waits up to 5 seconds on
     * sAnswer; both latches have a count of one, so they serve a single cancel test per class run.
     */
    private static final CountDownLatch sArrived = new CountDownLatch(1);
    private static final CountDownLatch sAnswer = new CountDownLatch(1);
    /**
     * Index 0 holds onSuccess data, and 1 and 2 hold onFail's code and message; each test instance
     * starts with all three null.
     */
    private final String[] mResult = new String[3];

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
        sBackend.route("/v1/test/echo", c -> {
            JSONObject data = new JSONObject();
            data.put("name", c.param("name"));
            data.put("signed", c.headers.get("SIGN") != null);
            data.put("version", c.headers.get("VERSION"));
            data.put("user", c.user() == null ? null : c.user().getString("id"));
            return data;
        });
        sBackend.route("/v1/test/refused", c -> c.fail(-100, "余额不足"));
        sBackend.route("/v1/test/slow", c -> {
            sArrived.countDown();
            sAnswer.await(5, TimeUnit.SECONDS);
            return new JSONObject();
        });
    }

    @Before
    public void logIn() {
        UserInfoManager.setUserToken("t2");
    }

    private void request(String path, Map<String, String> params) {
        send(path, params);
        // Returns once either callback has written its slot.
        TestWait.until(() -> mResult[0] != null || mResult[1] != null);
    }

    private void send(String path, Map<String, String> params) {
        Application app = RuntimeEnvironment.getApplication();
        NetRequestUtils.netRequest(app, params, ApiConfig.BaseUrl + path, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                mResult[0] = data;
            }

            @Override
            public void onFail(String code, String msg) {
                mResult[1] = code;
                mResult[2] = msg;
            }
        });
    }

    @Test
    public void successHandsOnTheSignedRequestsData() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "小雨");
        request("/v1/test/echo", params);
        JSONObject data = JSON.parseObject(mResult[0]);
        assertEquals("小雨", data.getString("name"));
        assertEquals(true, data.getBoolean("signed"));
        assertEquals("1.0", data.getString("version"));
        assertEquals("2", data.getString("user"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() {
        // User 2's backend row gets an expired token, and the client is made to send it; the
        // request must still succeed as user 2, with the row's current token stored locally.
        sBackend.findUser("id", 2).put("expiredToken", "old-token");
        UserInfoManager.setUserToken("old-token");
        request("/v1/test/echo", null);
        assertEquals("2", JSON.parseObject(mResult[0]).getString("user"));
        assertNotEquals("old-token", UserInfoManager.getUserToken());
        assertEquals(sBackend.findUser("id", 2).getString("token"), UserInfoManager.getUserToken());
        // The refresh and repeat stay hidden from the caller: onFail is never called.
        assertNull(mResult[1]);
    }

    @Test
    public void refusalToastsAndFails() {
        request("/v1/test/refused", null);
        assertEquals("-100", mResult[1]);
        assertEquals("余额不足", mResult[2]);
        // The failure message is also toasted with the 提示： prefix.
        assertEquals("提示：余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestCancelledByItsUrlHandsOnNoData() throws Exception {
        send("/v1/test/slow", null);
        // Cancelling only after the server holds the request ensures there is an in-flight call to
        // cancel.
        assertTrue(sArrived.await(5, TimeUnit.SECONDS));
        NetRequestUtils.cancelNetRequest(ApiConfig.BaseUrl + "/v1/test/slow");
        // Releasing the route lets the server answer after the cancel; the wait then needs some
        // callback, and with no data it must be onFail.
        sAnswer.countDown();
        TestWait.until(() -> mResult[0] != null || mResult[1] != null);
        assertNull(mResult[0]);
    }

    @Test
    public void unreachableServerToastsAndFails() throws Exception {
        int closedPort;
        // Binding port 0 obtains a free port, which is closed at the end of the block, leaving
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The proxy port is pointed at the closed port; the finally block below puts it back to
        // the backend's port.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        // Pooled connections are dropped so the request must open a new one through the changed
        // setting.
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            request("/v1/init/getInitData", null);
        } finally {
            // Restored even if the wait fails, so later tests reach the backend again.
            System.setProperty("http.proxyPort", String.valueOf(sBackend.port));
        }
        // A failed connection reaches onFail with code 99999 and the fixed network toast.
        assertEquals("99999", mResult[1]);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
