/*
 * Builds one shared Retrofit client aimed at the user base URL, for services that do not get the
 * common JSON parameters. The constructor sets 10-second timeouts, TLS from SslHelper's default
 * configuration and full-body logging through HttpLogger. It then binds Retrofit with Gson
 * conversion and RxJava2 call adapters. getInstance creates the client lazily, and createService
 * builds API proxies from it.
 */
package app.network;

import app.config.AppConfig;
import app.util.SslHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AltRetrofitManager {
    public static AltRetrofitManager instance;

    public OkHttpClient okHttpClient;
    public final Retrofit retrofit;

    public AltRetrofitManager() {

        SslHelper.SslConfig sslConfig = SslHelper.createDefaultSslConfig();
        // Initialize OkHttpClient
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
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
