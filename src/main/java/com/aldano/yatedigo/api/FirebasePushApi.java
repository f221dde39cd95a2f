/*
 * Reads and writes the FirebasePush rows that tie an account to a device token, and sends pushes.
 * sendNotification uses the relative FCM_SEND_PATH on the backend's Retrofit. ApiClient's
 * interceptor rewrites any request whose URL equals baseUrl plus that path to fcmSendUrl, so the
 * push goes to FCM, and each caller passes the Authorization header for that call.
 */
package com.aldano.yatedigo.api;

import com.aldano.yatedigo.api.common.ApiClient;
import com.aldano.yatedigo.api.responses.FirebasePushResponse;
import com.aldano.yatedigo.model.FirebasePush;
import com.aldano.yatedigo.model.notifications.NotificationPush;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface FirebasePushApi {

    @GET("FirebasePush")
    Observable<FirebasePushResponse> getFirebasePush(@Query("filter") String filter);

    @POST("FirebasePush")
    Observable<Response<Integer>> createFirebasePush(@Body FirebasePush firebasePush);

    @PUT("FirebasePush/{id}")
    Observable<Response<Void>> updateFirebasePush(@Path("id") int idFirebasePush, @Body FirebasePush firebasePush);

    @DELETE("FirebasePush/{id}")
    Observable<Response<Void>> deleteFirebasePush(@Path("id") int idFirebasePush);

    /**
     * Posted to FCM's send endpoint (ApiClient.fcmSendUrl).
     */
    @POST(ApiClient.FCM_SEND_PATH)
    Observable<Response<Void>> sendNotification(@Header("Authorization") String authorization, @Body NotificationPush notificationPush);
}
