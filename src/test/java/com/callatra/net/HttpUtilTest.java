/*
 * Runs HttpUtil's request helpers against the shared stub server in two callback shapes.
 * Volley-style listeners receive the response or the error together with the URL. afinal-style
 * AjaxCallBack objects receive onStart, then onSuccess or onFailure. Every completing callback
 * appends its values to calls and ends by adding the thread it ran on. awaitCallback spins the
 * main looper until that thread entry appears, then requires it to be the main thread. An upload
 * handler registered before the class runs echoes a posted file and field back, so the multipart
 * test can check both arrived.
 */
package com.callatra.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.stub.StubServer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpUtil's round trips to the server stand-in, in the Volley shape and the afinal shape. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * A checkVersion URL the stub server answers. Its app_link depends on the posted version:
     * non-empty for "0", empty for "999999".
     */
    private static final String VERSION_URL = "http://central.quizapp.example:8000/app/checkVersion";
    private final Context context = RuntimeEnvironment.getApplication();
    /** What the callbacks received, in order; they run on the main thread. */
    private final List<Object> calls = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // The handler returns the avatar part's bytes as UTF-8, then "/", then the token field.
        // With "PNGDATA" and "tok" that gives "PNGDATA/tok", which the upload test expects under
        // data.
        StubServer.startShared().on("test/upload",
                r -> new String(r.files.get("avatar"), StandardCharsets.UTF_8) + "/" + r.get("token"));
    }

    /**
     * Runs the main looper until the answer's callback has come (the request itself runs on a
     * worker thread); each such callback ends by adding the thread that it ran on.
     */
    private void awaitCallback() throws InterruptedException {
        // Ten seconds is the deadline; if no callback has finished by then the loop stops and the
        // check below fails.
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as the last entry is a Thread, which only a completing callback adds; a
        // lone "start" from onStart does not end the wait.
        while (!(!calls.isEmpty() && calls.get(calls.size() - 1) instanceof Thread) && System.currentTimeMillis() < end) {
            // The request runs on a worker thread but its callback is posted to the main looper,
            // which only runs here when idled; the short sleep gives the worker time.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(getMainLooper().getThread(), calls.get(calls.size() - 1));
    }

    private Response.Listener<String> listener() {
        // Records response, URL and thread in that order, so a Volley test reads the body at index
        // 0 and the URL at index 1.
        return (response, url) -> { calls.add(response); calls.add(url); calls.add(Thread.currentThread()); };
    }

    private Response.ErrorListener errorListener() {
        return (error, url) -> { calls.add(error); calls.add(url); calls.add(Thread.currentThread()); };
    }

    private AjaxCallBack<String> callBack() {
        return new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // onStart runs at once when the request is issued, before any waiting, so "start"
                // is index 0 and the answer or error code is index 1.
                calls.add("start");
            }

            @Override
            public void onSuccess(String t) {
                calls.add(t);
                calls.add(Thread.currentThread());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures record only the error number, which for an HTTP error is its status,
                // such as 404.
                calls.add(errorNo);
                calls.add(Thread.currentThread());
            }
        };
    }

    @Test
    public void volleyShapePostsTheMapAndHandsOnTheAnswerWithTheUrl() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("version", "0");
        // Posts version "0", for which the server's answer carries a non-empty app_link.
        HttpUtil.postWithParams(context, VERSION_URL, map, listener(), errorListener());
        awaitCallback();
        JSONObject answer = new JSONObject((String) calls.get(0));
        assertEquals("200", answer.getString("code"));
        assertTrue(answer.getJSONObject("data").getString("app_link").length() > 0);
        assertEquals(VERSION_URL, calls.get(1));
    }

    @Test
    public void volleyShapeReportsAClosedPortWithNoHttpAnswer() throws Exception {
        // Nothing listens on local port 9, so the error has no HTTP response, and networkResponse
        // is null rather than a status.
        String url = "http://localhost:9/app/checkVersion";
        HttpUtil.sendRequest(context, url, new HashMap<String, String>(), listener(), errorListener());
        awaitCallback();
        assertNull(((VolleyError) calls.get(0)).networkResponse);
        assertEquals(url, calls.get(1));
    }

    @Test
    public void volleyShapeReportsAnHttpErrorWithItsStatus() throws Exception {
        // An unknown path makes the server answer 404, which Volley reports as an error that keeps
        // the response status.
        HttpUtil.request(context, "http://api.example:8026/no/such/endpoint", new HashMap<String, String>(), listener(), errorListener());
        awaitCallback();
        assertEquals(404, ((VolleyError) calls.get(0)).networkResponse.statusCode);
    }

    @Test
    public void afinalShapeGetsTheStartConfiguration() throws Exception {
        HttpUtil.getWithCallback(context, "http://political.quizapp.example:8026/index.php/home/index/start", new AjaxParams(), callBack());
        // Checked before waiting: onStart is called while the request is still in flight.
        assertEquals("start", calls.get(0));
        awaitCallback();
        assertEquals("200", new JSONObject((String) calls.get(1)).getString("code"));
    }

    @Test
    public void afinalShapeSendsItsFieldsAndReportsFailuresWithTheStatus() throws Exception {
        AjaxParams params = new AjaxParams();
        // A version this high makes the server's app_link empty.
        params.put("version", "999999");
        HttpUtil.ajaxRequest(context, VERSION_URL, params, callBack());
        awaitCallback();
        assertEquals("", new JSONObject((String) calls.get(1)).getJSONObject("data").getString("app_link"));

        // Emptied so the second request's entries start again at index 0.
        calls.clear();
        HttpUtil.sendAjaxRequest(context, "http://api.example:8026/no/such/endpoint", params, callBack());
        awaitCallback();
        // Index 0 is "start" and index 1 is the error number from onFailure, here the 404 status.
        assertEquals(404, calls.get(1));
    }

    @Test
    public void uploadSendsTheFileAndFieldsAsMultipart() throws Exception {
        // A temporary file holding "PNGDATA", sent as the avatar part; the server echoes it back.
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        AjaxParams params = new AjaxParams();
        params.put("avatar", avatar);
        params.put("token", "tok");
        HttpUtil.uploadFile(context, "http://api.example:8026/test/upload", params, callBack());
        awaitCallback();
        assertEquals("PNGDATA/tok", new JSONObject((String) calls.get(1)).getString("data"));
    }
}
