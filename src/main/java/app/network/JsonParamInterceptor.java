/*
 * Rewrites each outgoing JSON body to add platform, app id and output format, plus token and uid
 * when they are stored, then sends it as a POST. It then reads the response body without consuming
 * it. When the response reports error code 10024, it ends the session: every activity in
 * ActivityStack is finished, the login page opens, stored user data is cleared, the RTM client
 * logs out and AppConfig's channel state resets. Bodies that are not JSON objects fall back to the
 * unchanged request, or to the response as received.
 */
package app.network;

import android.text.TextUtils;

import app.config.AppConfig;
import app.rtc.RtmClientUtil;
import app.util.ActivityStack;
import app.util.PrefsUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import com.alibaba.android.arouter.launcher.ARouter;

public class JsonParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.header("Content-type", "application/json; charset=UTF-8");
        // Keeps the original method and body, so the catch branch can send this builder when the
        // body is not a JSON object.
        requestBuilder.method(original.method(), original.body());

        // Get the original request body
        Buffer buffer = new Buffer();
        original.body().writeTo(buffer);
        String oldParams = buffer.readString(StandardCharsets.UTF_8);

        Response response = null;
        try {
            // Add common parameters to the JSON body
            JSONObject jsonBody = new JSONObject(oldParams);
            // put replaces any key of the same name that the caller sent, so these values always
            // win.
            jsonBody.put("type", AppConfig.PLATFORM);
            jsonBody.put("appid", AppConfig.APP_ID);
            jsonBody.put("outputFormat", AppConfig.OUTPUT_FORMAT);
            if (!TextUtils.isEmpty(PrefsUtils.getToken())) {
                jsonBody.put("token", PrefsUtils.getToken());
            }
            if (!TextUtils.isEmpty(PrefsUtils.getUid())) {
                jsonBody.put("uid", PrefsUtils.getUid());
            }
            // post sets the method to POST, whatever the original method was.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody.toString()));

            // Execute the request
            response = chain.proceed(requestBuilder.build());
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffers the whole body. Reading a clone below leaves that buffer full, so Retrofit's
            // converter can still read the body afterwards.
            source.request(Long.MAX_VALUE);
            Buffer responseBuffer = source.buffer();
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                // Falls back to UTF-8 when the content type names no charset.
                charset = contentType.charset(charset);
            }
            String bodyString = responseBuffer.clone().readString(charset);
            JSONObject jsonObject = new JSONObject(bodyString);
            // A response without an "error" object leaves the error code at 0.
            JSONObject errorObject = jsonObject.optJSONObject("error");
            int errorCode = errorObject != null ? errorObject.optInt("code") : 0;
            // Error code 10024: clear the session and open the login page
            if (errorCode == 10024) {
                ActivityStack.getInstance().finishAll();
                ARouter.getInstance().build("/login/AuthCodeActivity").navigation();
                PrefsUtils.clearUserData();
                RtmClientUtil.getInstance().logout();
                AppConfig.setCurrentChannelId("");
                AppConfig.setInChannel(false);
            }

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            // A request body parse failure ends here and the built request is executed through the
            // chain; a response that is not JSON is returned as received.
            if (response != null) {
                return response;
            }
            return chain.proceed(requestBuilder.build());
        }
    }
}
