/*
 * Retrofit calls for the backend's Accounts collection: a lookup by filter, a create whose
 * response body carries the new id, and an update by id, each as an RxJava 1 Observable that sends
 * its request when subscribed.
 */
package com.aldano.yatedigo.api;

import com.aldano.yatedigo.api.responses.AccountsResponse;
import com.aldano.yatedigo.model.Account;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface AccountsApi {

    @GET("Accounts")
    Observable<AccountsResponse> getAccounts(@Query("filter") String filter);

    @POST("Accounts")
    Observable<Response<Integer>> createAccount(@Body Account account);

    @PUT("Accounts/{id}")
    Observable<Response<Void>> updateAccount(@Path("id") int idAccount, @Body Account account);
}
