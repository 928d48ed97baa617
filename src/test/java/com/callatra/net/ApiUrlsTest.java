/*
 * Starts the shared stub server once for the class and checks that ApiUrls.startUrl reaches it.
 * The answer must have HTTP status 200 and a JSON body with code "200" and data.answer_count equal
 * to 5.
 */
package com.callatra.net;

import static org.junit.Assert.assertEquals;

import com.dralania.stub.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startShared();
    }

    @Test
    public void startUrlReachesTheServerStandIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.startUrl).openConnection();
        assertEquals(200, c.getResponseCode());
        // Try-with-resources closes the response stream once the body has been read as UTF-8.
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("200", answer.getString("code"));
            assertEquals(5, answer.getJSONObject("data").getInt("answer_count"));
        }
    }
}
