/*
 * Holds the channel subscriptions from an API response; the getter returns the stored list
 * reference itself, which may be null.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.ChannelSubscription;

import java.util.List;

public class ChannelsSubscriptionsResponse {

    private List<ChannelSubscription> ChannelsSubscriptions;

    public List<ChannelSubscription> getChannelsSubscriptions() {
        return ChannelsSubscriptions;
    }
}
