package app.network;

import app.config.AppConfig;
import app.util.SslHelper;

import h.f0;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily created Retrofit for the user base URL. It has no JsonParamInterceptor, so bodies go out
 * without the common fields.
 */
public class AltRetrofitManager {
    public static AltRetrofitManager instance;

    public f0 okHttpClient;
    public final Retrofit retrofit;

    public AltRetrofitManager() {

        SslHelper.SslConfig sslConfig = SslHelper.createDefaultSslConfig();
        // Initialize OkHttpClient
        okHttpClient = new f0.b_2()
                .b(10, TimeUnit.SECONDS)
                .d(10, TimeUnit.SECONDS)
                .e(10, TimeUnit.SECONDS)
                .a(sslConfig.socketFactory, sslConfig.trustManager)
                .a(new h.r0.a_2(new HttpLogger()).a(h.r0.a_2.a_3.BODY))
                .a();
        // Initialize Retrofit with the custom OkHttpClient and baseUrl
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.getUserBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    // Method to get the single instance of AltRetrofitManager
    public static AltRetrofitManager getInstance() {
        // Double-checked creation; every later call returns the same instance.
        if (instance == null) {
            synchronized (AltRetrofitManager.class) {
                if (instance == null) {
                    instance = new AltRetrofitManager();
                }
            }
        }
        return instance;
    }

    // Method to create an instance of the API service
    public <T> T createService(Class<T> cls) {
        return retrofit.create(cls);
    }
}
