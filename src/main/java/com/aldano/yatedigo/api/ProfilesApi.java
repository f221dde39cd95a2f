/*
 * Retrofit calls for profiles, plus a subscriptions query typed as ProfilesSubscribedResponse, so
 * the people following a channel come back with their profiles in one request.
 */
package com.aldano.yatedigo.api;

import com.aldano.yatedigo.api.responses.ProfilesResponse;
import com.aldano.yatedigo.api.responses.ProfilesSubscribedResponse;
import com.aldano.yatedigo.model.Profile;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ProfilesApi {

    @GET("Profiles")
    Observable<ProfilesResponse> getProfiles(@Query("filter") String filter);

    /**
     * The subscriptions to a channel, each with its account and that account's profiles.
     */
    @GET("ChannelsSubscriptions")
    Observable<ProfilesSubscribedResponse> getProfilesSubscribedToChannel(@Query("filter") String filter);

    /**
     * Unlike the creates in the other Api interfaces, this one returns no body, so no new id
     * reaches the caller.
     */
    @POST("Profiles")
    Observable<Response<Void>> createProfile(@Body Profile profile);

    @PUT("Profiles/{id}")
    Observable<Response<Void>> updateProfile(@Path("id") int idProfile, @Body Profile profile);
}
