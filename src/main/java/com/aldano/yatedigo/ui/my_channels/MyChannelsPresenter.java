/*
 * Loads the account's channel subscriptions through ChannelsInteractor and keeps them in one list
 * that it changes in place and hands to the view. Leaving a channel removes the matching entry
 * only after the interactor reports success, then redraws. Tapping a row opens the channel's info
 * screen with its subscription attached.
 */
package com.aldano.yatedigo.ui.my_channels;

import android.content.Context;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.ChannelsInteractor;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.ui.channel_info.ChannelInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyChannelsPresenter extends BasePresenter {

    /**
     * Cleared and refilled rather than replaced, so the adapter holding this same list sees every
     * update.
     */
    public List<ChannelSubscription> channelsSubscriptions = new ArrayList<>();
    private final ChannelsInteractor channelsInteractor;
    private final MyChannelsView view;

    private MyChannelsPresenter(MyChannelsView view, Context context) {
        super(context, view);
        this.view = view;
        this.channelsInteractor = new ChannelsInteractor(context, view);
    }

    public static MyChannelsPresenter newInstance(MyChannelsView view, Context context) {
        return new MyChannelsPresenter(view, context);
    }

    public void onCreate() {

    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {
        // Read on each refresh, so a change of account is picked up.
        int accountId = App.getAccountId(context);
        view.showProgressDialog(context.getString(R.string.loading));
        channelsInteractor.getChannelsOfAccount(accountId, new BaseInteractor.BaseApiGETCallback<ChannelSubscription>() {
            @Override
            public void onSuccess(List<ChannelSubscription> data) {
                // Replaces the contents in place; a failed load leaves the previous contents on
                // screen.
                channelsSubscriptions.clear();
                channelsSubscriptions.addAll(data);
                view.showMyChannels(channelsSubscriptions);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public void onRemoveSubscription(int channelSubscriptionId, int position) {
        view.showProgressDialog(context.getString(R.string.loading));
        // The position picks the entry, and its first channel's id is the channel being left.
        final ChannelSubscription channelSubscription = channelsSubscriptions.get(position);
        channelsInteractor.leaveChannel(channelSubscription, channelSubscription.getChannels().get(0).getId(), new ChannelsInteractor.ChannelSubscriptionCallback() {
            @Override
            public void onSuccess(ChannelSubscription data) {
                // Removed by id rather than by position, so the right entry goes even if a refresh
                // reordered the list before the reply.
                removeSubscriptionFromList(channelsSubscriptions, channelSubscription.getId());
                view.showMyChannels(channelsSubscriptions);
            }

            @Override
            public void onError(String msg) {
                view.toast(msg);
            }
        });

    }

    private void removeSubscriptionFromList(List<ChannelSubscription> channelsSubscriptions, int id) {
        for (ChannelSubscription channelsSubscription : channelsSubscriptions) {
            if (channelsSubscription.getId() == id) {
                // Breaking right after remove is required, because continuing the for-each over
                // the changed ArrayList could throw ConcurrentModificationException.
                channelsSubscriptions.remove(channelsSubscription);
                break;
            }
        }
    }

    public void onChannelClick(int position) {
        ChannelSubscription channelsSubscription = channelsSubscriptions.get(position);
        Channel channel = channelsSubscription.getChannels().get(0);
        // Every entry here is an existing subscription, so the channel is handed on with that
        // subscription attached and marked as subscribed.
        channel.addChannelsSubscription(channelsSubscription);
        channel.setSubscribed(true);
        context.startActivity(ChannelInfoPresenter.newChannelInfoActivity(context, channel));
    }
}
