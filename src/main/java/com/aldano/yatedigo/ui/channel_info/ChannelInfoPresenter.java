/*
 * Holds the channel shown on the info screen and mediates between ChannelInfoView and the channel
 * and profile interactors. The channel arrives serialized in the launching Intent built by
 * newChannelInfoActivity. After each successful call it is changed in place (subscription flag,
 * subscriptions, name, description), and the view is redrawn from it. refreshData runs on every
 * resume and after join or leave. It redraws the channel, reloads subscribed profiles and, only
 * while the subscription flag is unknown, asks the server for it. onCreate must run before any
 * other instance method, since all of them dereference channel.
 */
package com.aldano.yatedigo.ui.channel_info;

import android.content.Context;
import android.content.Intent;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.ChannelsInteractor;
import com.aldano.yatedigo.interactor.ProfilesInteractor;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.ui.channels.NewChannelDialog;
import com.aldano.yatedigo.ui.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoPresenter extends BasePresenter
{
    /**
     * Key shared by newChannelInfoActivity, which writes the channel, and onCreate, which reads it
     * back.
     */
    private static final String EXTRA_CHANNEL = "extra_channel";
    private Channel channel;
    private final ChannelInfoView view;
    /**
     * A single list instance, cleared and refilled on each load. The view, the adapter and
     * onProfileClicked therefore all see the same contents.
     */
    private List<Profile> profiles = new ArrayList<>();
    private final ChannelsInteractor channelsInteractor;
    private final ProfilesInteractor profilesInteractor;

    private ChannelInfoPresenter(ChannelInfoView view, Context context)
    {
        super(context, view);
        this.view = view;
        channelsInteractor = new ChannelsInteractor(context, view);
        profilesInteractor = new ProfilesInteractor(context, view);
    }

    public static Intent newChannelInfoActivity(Context context, Channel channel)
    {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra(EXTRA_CHANNEL, channel);

        return intent;
    }

    public static ChannelInfoPresenter newInstance(ChannelInfoView view, Context context) {
        return new ChannelInfoPresenter(view, context);
    }

    public void onCreate(Intent intent) {
        // Channel must be Serializable to travel in the Intent. If the extra is absent, channel is
        // null and the next line throws.
        channel = (Channel) intent.getSerializableExtra(EXTRA_CHANNEL);
        view.setTitle(channel.getName());
    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {

        view.showChannelData(channel);
        refreshProfilesSubscribed();

        // Once a lookup, join or leave succeeds, the flag is non-null, so later refreshes skip
        // this network call.
        if(channel.isSubscribed() == null) refreshChannelSubscribed();
    }

    private void refreshChannelSubscribed() {
        view.setSubscribeButtonEnable(false);

        // Asks whether the account currently stored in App is subscribed to this channel's id.
        channelsInteractor.isUserSubscribedToChannel(App.getAccountId(context), channel.getId(),
                new BaseInteractor.BaseBooleanCallback() {
                    @Override
                    public void onSuccess(Boolean isSubscribed) {
                        channel.setSubscribed(isSubscribed);
                        view.showChannelData(channel);
                        view.setSubscribeButtonEnable(true);
                    }

                    @Override
                    public void onError(String message) {
                        view.toast(message);
                    }
                });
    }

    private void refreshProfilesSubscribed() {
        profilesInteractor.getProfilesSubscribedToChannel(channel.getId(), new ProfilesInteractor.ProfilesListCallback() {
            @Override
            public void onSuccess(List<Profile> profilesSubscribed) {
                // The list is refilled instead of reassigned, so the reference already held by the
                // adapter sees the new profiles.
                profiles.clear();
                profiles.addAll(profilesSubscribed);
                view.showProfilesSubscribed(profiles);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void onJoinLeaveChannelClick()
    {
        view.showProgressDialog(context.getString(R.string.loading));

        // The check on channel chooses the branch: not subscribed leads to subscribe, otherwise
        // the user leaves.
        if(!channel.isSubscribedSecure()) subscribeChannel();
        else leaveChannel();
    }

    private void subscribeChannel() {
        channelsInteractor.subscribeToChannel(channel.getId(), channel.getName(), new ChannelsInteractor.ChannelSubscriptionCallback() {
            @Override
            public void onSuccess(ChannelSubscription channelSubscription) {
                // Records the new subscription and sets the flag before refreshData. The button
                // then redraws as "leave" and the participant list reloads.
                channel.addChannelsSubscriptions(channelSubscription);
                channel.setSubscribed(true);
                refreshData();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void leaveChannel() {
        channelsInteractor.leaveChannel(channel, new ChannelsInteractor.ChannelSubscriptionCallback() {
            @Override
            public void onSuccess(ChannelSubscription channelSubscription) {
                // The subscription is removed by the id of the one the server returns, then the
                // flag is cleared and everything is redrawn.
                channel.removeChannelSubscription(channelSubscription.getId());
                channel.setSubscribed(false);
                refreshData();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void onProfileClicked(int adapterPosition) {
        // The position comes from the adapter showing this same list, so it indexes the profile
        // that was tapped.
        Profile profile = profiles.get(adapterPosition);
        Intent profileIntent = ProfileActivity.newProfileActivity(context, profile, channel.getId());
        context.startActivity(profileIntent);
    }

    public boolean mustShowEditChannelIcon() {
        int accountId = App.getAccountId(context);
        // For example, account id 7 with founder id 7 shows the icon; any other account id hides
        // it.
        return (channel.getIdFounder() == accountId);
    }

    public void onEditChannelClick() {
        // The dialog receives the current channel, and its success listener gets back the edited
        // name and description.
        NewChannelDialog dialog = new NewChannelDialog(context, channel);
        dialog.setOnSuccessListener(new NewChannelDialog.OnSuccessListener() {
            @Override
            public void onSuccess(String name, String description) {
                updateChannel(name, description);
            }
        });
        dialog.show();
    }

    private void updateChannel(String name, String description) {
        view.showProgressDialog(context.getString(R.string.updating));
        // The local channel is changed before the server call, so the new values go out with it.
        // On success only the channel data is redrawn; on failure the old values come back.
        final String oldName = channel.getName();
        final String oldDescription = channel.getDescription();
        channel.setName(name);
        channel.setDescription(description);

        channelsInteractor.updateChannel(channel, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {
                view.showChannelData(channel);
            }

            @Override
            public void onError(String message) {
                channel.setName(oldName);
                channel.setDescription(oldDescription);
                view.toast(message);
            }
        });
    }
}
