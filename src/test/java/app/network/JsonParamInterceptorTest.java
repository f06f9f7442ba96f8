/*
 * Checks what the app's OkHttp client does to a JSON request body and to the answer it gets back.
 * sentBody appends a last interceptor that takes a copy of the body as it would leave and answers
 * with a canned response, so nothing reaches the network. The tests use it to expect common fields
 * and the stored session merged into the body, with or without a stored token and uid. A second
 * interceptor of the same kind expects odd answers to be passed through after a single attempt.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.host.AppTest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParamInterceptorTest extends AppTest {

    /** Sends a JSON body through the app's client; the request that would leave is kept, not sent. */
    private JSONObject sentBody(String json) throws Exception {
        // A one-element array lets the lambda store the body, since a lambda can capture only
        // effectively final locals.
        String[] sent = new String[1];
        // newBuilder keeps the app client's interceptors and appends this one after them, so it
        // sees the body as they rewrote it.
        OkHttpClient client = RetrofitManager.getInstance().okHttpClient.newBuilder()
                .addInterceptor(chain -> {
                    Buffer buffer = new Buffer();
                    chain.request().body().writeTo(buffer);
                    sent[0] = buffer.readUtf8();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{\"error\":{\"code\":0}}"))
                            .build();
                })
                .build();
        // execute is synchronous, so sent[0] is already set when it returns; close releases the
        // canned body.
        client.newCall(new Request.Builder().url("http://127.0.0.1/live/channel/livelistchannel")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
        // If the rewritten body were not JSON, this throws and the test fails.
        return new JSONObject(sent[0]);
    }

    @Test
    public void mergesCommonFieldsAndStoredUserIntoBody() throws Exception {
        // Stored before the call so the interceptor finds a session in the prefs.
        PrefsUtils.putString(PrefsUtils.KEY_TOKEN, "tk-1");
        PrefsUtils.putString(PrefsUtils.KEY_UID, "1001");

        // The caller says type IOS; the asserts expect the client's ANDROID to win, while cursor,
        // which the client does not set, is kept as sent.
        JSONObject body = sentBody("{\"cursor\":\"20\",\"type\":\"IOS\"}");

        assertEquals("20", body.getString("cursor"));
        assertEquals("ANDROID", body.getString("type"));
        assertEquals("3", body.getString("appid"));
        assertEquals("1", body.getString("outputFormat"));
        assertEquals("tk-1", body.getString("token"));
        assertEquals("1001", body.getString("uid"));
    }

    @Test
    public void anAnswerWithoutAnErrorObjectOrNotJsonIsPassedOnAndTheRequestLeavesOnce() throws Exception {
        // "{}" is JSON with no error object and "OK" is not JSON at all; both must reach the
        // caller unchanged.
        for (String answer : new String[] {"{}", "OK"}) {
            // Counts how often the request reaches this innermost interceptor; any count above 1
            // means it was sent again.
            int[] calls = new int[1];
            OkHttpClient client = RetrofitManager.getInstance().okHttpClient.newBuilder()
                    .addInterceptor(chain -> {
                        calls[0]++;
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK")
                                .body(ResponseBody.create(MediaType.parse("text/plain"), answer))
                                .build();
                    })
                    .build();
            Response response = client.newCall(new Request.Builder().url("http://127.0.0.1/live/channel/closechannel")
                    .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute();
            assertEquals(answer, response.body().string());
            // The answer is the failure message, so a failure shows which of the two cases broke.
            assertEquals(answer, 1, calls[0]);
        }
    }

    @Test
    public void leavesOutTokenAndUidWhenNoneIsStored() throws Exception {
        // Nothing is stored in this test, so the client has no token or uid to add, and the keys
        // must be absent rather than empty.
        JSONObject body = sentBody("{}");

        assertEquals("ANDROID", body.getString("type"));
        assertFalse(body.has("token"));
        assertFalse(body.has("uid"));
    }
}
