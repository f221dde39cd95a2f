/*
 * Retrofit calls for channels and for the subscriptions that link accounts to channels.
 * Subscriptions are read by filter, created, and deleted by their own id, not by channel or
 * account.
 */
package com.aldano.yatedigo.api;

import com.aldano.yatedigo.api.responses.ChannelsResponse;
import com.aldano.yatedigo.api.responses.ChannelsSubscriptionsResponse;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.ChannelSubscription;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ChannelsApi {

    @GET("Channels")
    Observable<ChannelsResponse> getChannels(@Query("filter") String filter);

    @POST("Channels")
    Observable<Response<Integer>> createChannel(@Body Channel channel);

    @PUT("Channels/{id}")
    Observable<Response<Integer>> updateChannel(@Path("id") int idChannel, @Body Channel channel);

    @GET("ChannelsSubscriptions")
    Observable<ChannelsSubscriptionsResponse> getChannelsSubscribed(@Query("filter") String filter);

    /**
     * Retrofit sends a List query as one repeated parameter per element, for example
     * filter=a&filter=b, so all the conditions travel in a single request.
     */
    @GET("ChannelsSubscriptions")
    Observable<ChannelsSubscriptionsResponse> isUserSubscribedToChannel(@Query("filter") List<String> filters);

    @POST("ChannelsSubscriptions")
    Observable<Response<Integer>> subscribeToChannel(@Body ChannelSubscription channelSubscription);

    /**
     * This returns no Response wrapper, so an error HTTP status arrives through onError, not as a
     * value.
     */
    @DELETE("ChannelsSubscriptions/{id}")
    Observable<Void> deleteChannelSubscription(@Path("id") int idChannelSubscription);
}
