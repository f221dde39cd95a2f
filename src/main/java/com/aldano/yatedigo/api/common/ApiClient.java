package com.aldano.yatedigo.api.common;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit that every Api interface is created from (Gson, RxJava 1 call adapter).
 */
public class ApiClient {

    /**
     * Settings: the backend's base URL and FCM's send URL; both point at the backend stand-in on
     * this machine unless set otherwise before the first call.
     */
    public static String baseUrl = "http://localhost:8080/";
    public static String fcmSendUrl = "http://localhost:8080/fcm/send";

    /**
     * The path that FirebasePushApi posts pushes to; requests to it go to fcmSendUrl.
     */
    public static final String FCM_SEND_PATH = "fcm/send";

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (request.url().toString().equals(baseUrl + FCM_SEND_PATH)) {
                                request = request.newBuilder().url(fcmSendUrl).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
