/*
 * Holds the list of channels from an API response; the getter returns the stored list reference
 * itself.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.Channel;

import java.util.List;

public class ChannelsResponse {

    private List<Channel> Channels;

    public List<Channel> getChannels() {
        return Channels;
    }
}
