package app.network;

import android.text.TextUtils;

import app.config.AppConfig;
import app.util.ActivityStack;
import app.util.PrefsUtils;

import h.c0;
import h.d0;
import h.i0;
import h.j0;
import h.k0;
import h.l0;

import i.e_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges common fields into every JSON request body and checks each response for error code 10024.
 */
public class JsonParamInterceptor implements c0 {

    @Override
    public k0 a(c0.a_2 chain) throws IOException {
        i0 original = chain.request();
        i0.a_2 requestBuilder = original.f();
        requestBuilder.a("Content-type", "application/json; charset=UTF-8");
        requestBuilder.a(original.e(), original.a());

        // Get the original request body
        i.c_2 buffer = new i.c_2();
        original.a().writeTo(buffer);
        // The body is read as UTF-8 text; a body that is not a JSON object goes straight to the
        // catch below.
        String oldParams = buffer.a(StandardCharsets.UTF_8);

        try {
            // Add common parameters to the JSON body
            JSONObject jsonBody = new JSONObject(oldParams);
            // Common fields overwrite same-named keys already in the body; token and uid are added
            // only when stored non-empty.
            jsonBody.put("type", AppConfig.PLATFORM);
            jsonBody.put("appid", AppConfig.APP_ID);
            jsonBody.put("outputFormat", AppConfig.OUTPUT_FORMAT);
            if (!TextUtils.isEmpty(PrefsUtils.getToken())) {
                jsonBody.put("token", PrefsUtils.getToken());
            }
            if (!TextUtils.isEmpty(PrefsUtils.getUid())) {
                jsonBody.put("uid", PrefsUtils.getUid());
            }
            requestBuilder.c(j0.create(d0.b("application/json; charset=UTF-8"), jsonBody.toString()));

            // Execute the request
            k0 response = chain.a(requestBuilder.a());
            l0 responseBody = response.a();
            e_2 source = responseBody.source();
            // Buffers the whole response; reading a clone leaves the buffer unconsumed for the
            // caller.
            source.request(Long.MAX_VALUE);
            i.c_2 responseBuffer = source.h();
            Charset charset = StandardCharsets.UTF_8;
            d0 contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.a(charset);
            }
            String bodyString = responseBuffer.clone().a(charset);
            JSONObject jsonObject = new JSONObject(bodyString);
            // A response without an "error" object throws NullPointerException here, which the
            // JSONException catch does not handle.
            int errorCode = Objects.requireNonNull(jsonObject.optJSONObject("error")).optInt("code");
            // Error code 10024: clear the session and open the login page
            if (errorCode == 10024) {
                ActivityStack.getInstance().finishAll();
                d.a.a.a.f.a_2.f().a("/login/AuthCodeActivity").x();
                PrefsUtils.clearUserData();
                AppConfig.setToken("");
                AppConfig.setLoggedIn(false);
            }

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON parse failure, of request or response, ends here and the built request is
            // executed through the chain.
            return chain.a(requestBuilder.a());
        }
    }
}
