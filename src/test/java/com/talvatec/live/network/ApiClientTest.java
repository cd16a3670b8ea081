/*
 * Calls ApiClient's Retrofit service directly against the test server and runs each call
 * synchronously with execute(). One test shows a request reaches the server with the market header
 * by the URL it gets back. The other captures OkHttpClient's java.util.logging output during a
 * token refresh and checks that none of it holds the token.
 */
package com.talvatec.live.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvatec.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void requestsReachTheConfiguredServerWithTheMarketHeader() throws Exception {
        TestServer.start();
        // App/JDUrl answers per market: only a request that carries X-Market gets the URL
        Response<apiJModel> response = ApiClient.getApiService().getJDUrl("Bearer ").execute();

        assertEquals(0, response.body().getCode());
        assertEquals("https://m.jd.com/", response.body().getData());
    }

    @Test
    public void aTokenRefreshWritesNoTokenToTheLog() throws Exception {
        String token = TestServer.signIn(1);
        List<String> logged = new ArrayList<>();
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger okHttp = Logger.getLogger(OkHttpClient.class.getName());
        okHttp.addHandler(log);
        try {
            String answer = ApiClient.getApiService().refreshToken(new RefreshTokenRequest(token, "13900000001"), "Bearer " + token).execute().body().string();
            assertTrue(answer.contains("accessToken"));
        } finally {
            // The handler is removed in finally so it collects nothing from later tests.
            okHttp.removeHandler(log);
        }
        // A non-empty log shows output reached the handler, so the next check cannot pass for lack
        // of lines.
        assertFalse(logged.isEmpty());
        assertTrue(logged.stream().noneMatch(line -> line.contains(token) || line.contains("accessToken")));
    }
}
