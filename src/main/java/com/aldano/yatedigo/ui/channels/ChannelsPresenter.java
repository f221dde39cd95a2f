/*
 * Loads and changes the channel list of one topic for a ChannelsView, keeping its own list that
 * the view and its adapter then read. Each load goes through ChannelsInteractor. It marks a
 * channel subscribed when one of its subscriptions belongs to the current account, refills the
 * list and pushes it to the view. Creating, joining and leaving call the interactor and, on
 * success, update the channel at the tapped position before recomputing subscriptions and showing
 * the list again. onCreate must store the topic id before onResume starts the first refreshData.
 */
package com.aldano.yatedigo.ui.channels;

import android.content.Context;
import android.content.Intent;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.ChannelsInteractor;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.Topic;
import com.aldano.yatedigo.ui.channel_info.ChannelInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelsPresenter extends BasePresenter {

    private final ChannelsInteractor channelsInteractor;

    private final ChannelsView view;
    private int idTopic;
    /**
     * This instance is never replaced, only cleared and refilled, so an adapter holding the same
     * reference sees every change after showChannels.
     */
    private List<Channel> channels = new ArrayList<>();

    private ChannelsPresenter(ChannelsView view, Context context) {
        super(context, view);
        this.view = view;
        channelsInteractor = new ChannelsInteractor(context, view);
    }

    public static Intent newChannelsActivity(Context context) {
        return new Intent(context, ChannelsActivity.class);
    }

    public static ChannelsPresenter newInstance(ChannelsView view, Context context) {
        return new ChannelsPresenter(view, context);
    }

    public void onCreate(int idTopic) {
        this.idTopic = idTopic;
    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {
        // The progress dialog appears only when there is nothing on screen yet. Later refreshes
        // show only the refreshing state.
        if (channels.isEmpty()) {
            view.showProgressDialog("Cargando canales...");
        }
        view.setRefresing(true);

        // The highlight topic shows the highlighted channels instead of a topic's channels
        if (idTopic != Topic.ID_ESCUCHA_HIGHLIGHT) {
            channelsInteractor.getChannelsByTopic(idTopic, new ChannelsInteractor.ChannelsCallback() {
                @Override
                public void onSuccess(List<Channel> channels) {
                    configureChannels(channels);
                }

                @Override
                public void onError(String error) {
                    view.toast("Error al cargar canales");
                }
            });
        } else {
            channelsInteractor.getHighlightedChannels(new ChannelsInteractor.ChannelsCallback() {
                @Override
                public void onSuccess(List<Channel> channels) {
                    configureChannels(channels);
                }

                @Override
                public void onError(String error) {
                    view.toast("Error al cargar canales");
                }
            });
        }

    }

    private void configureChannels(List<Channel> channels) {
        setupJoinedChannels(channels);

        this.channels.clear();
        this.channels.addAll(channels);
        view.showChannels(this.channels);
    }

    private void setupJoinedChannels(List<Channel> channels) {
        int account_id = App.getAccountId(context);
        // An account id of -1 leaves every channel's subscribed flag as it arrived.
        if (account_id == -1) {
            return;
        }

        channels:
        for (Channel channel : channels) {

            // The first match sets subscribed, and continue moves on to the next channel. The
            // setSubscribed(false) below is reached only when no subscription belongs to this
            // account.
            for (ChannelSubscription channelSubscription : channel.getChannelsSubscriptions()) {
                if (channelSubscription.getIdAccount() == account_id) {
                    channel.setSubscribed(true);
                    continue channels;
                }
            }

            channel.setSubscribed(false);
        }

    }

    public void onNewChannelCreated(String name, String description) {
        int accountId = App.getAccountId(context);
        // The channel is built locally from the topic, the account and the typed text. It has no
        // id until the server's response supplies one.
        final Channel channel = new Channel(idTopic, accountId, name, description);

        view.showProgressDialog("Creando canal " + name + "...");
        channelsInteractor.createChannel(channel, new BaseInteractor.BaseApiPOSTCallback() {
            @Override
            public void onSuccess(Integer id) {
                channel.setId(id);
                // The new channel is appended, so its index is size-1. onJoinChannel then
                // subscribes the creator at that index without opening a second progress dialog.
                channels.add(channel);
                view.showChannels(channels);
                view.toast("Canal creado: " + name);
                onJoinChannel(id, channels.size() -1, false);
            }

            @Override
            public void onError(String error) {

                view.hideProgressDialog();
                // Every failure to create a channel is shown as the already-exists message,
                // whatever the error text.
                view.toast(R.string.channel_already_exists);
            }
        });

    }

    public void onChannelClick(int idChannel, int position) {
        // The channel is taken from the presenter's list by row position and passed whole to
        // ChannelInfoPresenter's intent builder.
        Channel channel = channels.get(position);
        context.startActivity(ChannelInfoPresenter.newChannelInfoActivity(context, channel));
    }

    public void onJoinChannel(int idChannel, int position, boolean showProgressDialog) {

        // When the user is not logged in, this returns before anything is shown or requested.
        if (!checkUserLoggedIn()) return;

        if (showProgressDialog) {
            view.showProgressDialog(context.getString(R.string.loading));
        }

        Channel channel = channels.get(position);

        channelsInteractor.subscribeToChannel(idChannel , channel.getName() , new ChannelsInteractor.ChannelSubscriptionCallback() {
            @Override
            public void onSuccess(ChannelSubscription channelSubscription) {
                // On success the server's subscription is added to the channel at the tapped
                // position. setupJoinedChannels then recomputes the flags, so the row's button
                // turns to leave.
                channels.get(position).addChannelsSubscriptions(channelSubscription);
                setupJoinedChannels(channels);
                view.showChannels(channels);
            }

            @Override
            public void onError(String error) {
                view.toast("subscripcion mal");
            }
        });
    }

    public void onLeaveChannel(int idChannel, int position) {

        Channel channel = channels.get(position);

        view.showProgressDialog(context.getString(R.string.loading));

        channelsInteractor.leaveChannel(channel, new ChannelsInteractor.ChannelSubscriptionCallback() {
            @Override
            public void onSuccess(ChannelSubscription channelSubscription) {
                // The subscription is removed by the id the server returns, then the flags are
                // recomputed so the button turns back to join.
                channels.get(position).removeChannelSubscription(channelSubscription.getId());
                setupJoinedChannels(channels);
                view.showChannels(channels);
            }

            @Override
            public void onError(String error) {
                view.toast("salida mal");
            }
        });
    }

    /**
     * This uses the same highlight topic id that switches loading to highlighted channels; the
     * activity uses the result to hide the new-channel menu item.
     */
    public boolean canCreateChannels() {
        return idTopic != Topic.ID_ESCUCHA_HIGHLIGHT;
    }
}
