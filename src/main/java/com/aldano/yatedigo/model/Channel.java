/*
 * Serializable model of a channel, holding its topic and founder ids, a list of subscriptions held
 * in memory, a highlight value and a subscription flag that may be unset. The id stays 0 until
 * setId is called, because the constructor does not take it.
 */
package com.aldano.yatedigo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable {

    private int id;

    private int idTopic;

    private String name;

    private String description;

    private int idFounder;

    /**
     * Starts as an empty list, but setChannelsSubscriptions can replace it with null. Only
     * addChannelsSubscription guards against that.
     */
    private List<ChannelSubscription> ChannelsSubscriptions = new ArrayList<>();

    /**
     * A Boolean so it can stay null for unknown; isSubscribedSecure reads null as false.
     */
    private Boolean subscribed;

    private int highlight;

    public Channel(int idTopic, int idFounder, String name, String description) {
        this.idTopic = idTopic;
        this.name = name;
        this.description = description;
        this.idFounder = idFounder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdTopic() {
        return idTopic;
    }

    public void setIdTopic(int idTopic) {
        this.idTopic = idTopic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isSubscribed() {
        return subscribed;
    }

    public boolean isSubscribedSecure() {
        return subscribed == null ? false : subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ChannelSubscription> getChannelsSubscriptions() {
        return ChannelsSubscriptions;
    }

    public void setChannelsSubscriptions(List<ChannelSubscription> channelsSubscriptions) {
        ChannelsSubscriptions = channelsSubscriptions;
    }

    /**
     * Unlike addChannelsSubscription, this method has no null check and throws if the list was set
     * to null.
     */
    public void addChannelsSubscriptions(ChannelSubscription channelSubscription) {
        ChannelsSubscriptions.add(channelSubscription);
    }

    /**
     * Removes only the first subscription with a matching id; when no id matches, the list is
     * unchanged. The break right after remove is required, because continuing a for-each loop over
     * a list it just changed throws ConcurrentModificationException.
     */
    public void removeChannelSubscription(int idChannelSubscription) {
        for (ChannelSubscription channelSubscription : ChannelsSubscriptions) {
            if (channelSubscription.getId() == idChannelSubscription) {
                ChannelsSubscriptions.remove(channelSubscription);
                break;
            }
        }
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    /**
     * Recreates the list when a setter has made it null, then appends the subscription.
     */
    public void addChannelsSubscription(ChannelSubscription channelsSubscription) {
        if (ChannelsSubscriptions == null) {
            ChannelsSubscriptions = new ArrayList<>();
        }
        ChannelsSubscriptions.add(channelsSubscription);
    }

    public int getIdFounder() {
        return idFounder;
    }

    public void setIdFounder(int idFounder) {
        this.idFounder = idFounder;
    }
}
