package com.talvatec.live.network;

import static org.junit.Assert.assertEquals;

import com.talvatec.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
