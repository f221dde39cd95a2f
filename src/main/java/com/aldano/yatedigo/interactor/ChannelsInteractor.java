/*
 * Queries and changes channels and per-account channel subscriptions over a REST API, and keeps
 * the device's Firebase Cloud Messaging topics in step with channel membership. Requests run on a
 * new thread, and their results reach the caller's callback on the main thread. Joining posts a
 * subscription record, sends a new-member push to the channel's topic and then subscribes the
 * device to that topic. Leaving deletes the record and unsubscribes from the topic. The current
 * account id is read from App each time it is needed, and methods that require a logged-in user
 * stop early when checkUserLoggedIn fails.
 */
package com.aldano.yatedigo.interactor;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.api.ChannelsApi;
import com.aldano.yatedigo.api.responses.ChannelsResponse;
import com.aldano.yatedigo.api.responses.ChannelsSubscriptionsResponse;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.notifications.NotificationPush;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelsInteractor extends BaseInteractor {

    public ChannelsInteractor(Context context, BaseView baseView) {

        this.baseView = baseView;
        this.context = context;
    }

    /**
     * Lists channels whose idTopic equals the given id; for topic 7 the filter is "idTopic,eq,7".
     * The list is passed on as returned, with no check for an empty result.
     */
    public void getChannelsByTopic(int idTopic, final ChannelsCallback callback) {

        String filter = "idTopic,eq," + idTopic;

        Subscription subscription = getApi().getChannels(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ChannelsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ChannelsResponse channelsResponse) {

                        callback.onSuccess(channelsResponse.getChannels());

                    }
                });
        setUp(subscription);

    }

    /**
     * Same query and handling as getChannelsByTopic, but filtered on highlight equal to 1.
     */
    public void getHighlightedChannels(final ChannelsCallback callback) {

        String filter = "highlight,eq,1";

        Subscription subscription = getApi().getChannels(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ChannelsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ChannelsResponse channelsResponse) {

                        callback.onSuccess(channelsResponse.getChannels());

                    }
                });
        setUp(subscription);

    }

    /**
     * The callback receives the subscription records for the account, not the channels themselves.
     */
    public void getChannelsOfAccount(int idAccount, final BaseApiGETCallback<ChannelSubscription> callback) {

        String filter = "idAccount,eq," + idAccount;

        Subscription subscription = getApi().getChannelsSubscribed(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ChannelsSubscriptionsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ChannelsSubscriptionsResponse channelsSubscriptionsResponse) {

                        callback.onSuccess(channelsSubscriptionsResponse.getChannelsSubscriptions());

                    }
                });
        setUp(subscription);

    }

    /**
     * Joins the logged-in account to a channel. If checkUserLoggedIn fails, no request is made and
     * the callback is never called.
     */
    public void subscribeToChannel(final int idChannel, final String channelName, final ChannelSubscriptionCallback callback) {

        if (!checkUserLoggedIn()) {
            return;
        }

        // The account id is read from App rather than taken as a parameter, so the account that
        // joins is always the logged-in one.
        int idAccount = App.getAccountId(context);

        // Built before the request and captured by the observer, so the server-assigned id can
        // later be set on this same object.
        final ChannelSubscription channelSubscription = new ChannelSubscription(idAccount, idChannel);

        Subscription subscription = getApi().subscribeToChannel(channelSubscription)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Integer>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Integer> responseIntegerResponse) {

                        if (responseIntegerResponse.body() == null) {
                            callback.onError("Error");
                        } else {


                            // The body is the new record's id. Setting it on the local object lets
                            // the caller later pass that object to leaveChannel, which deletes by
                            // this id.
                            int id = responseIntegerResponse.body();
                            channelSubscription.setId(id);
                            callback.onSuccess(channelSubscription);

                            // Runs after the callback, so the caller has already been told of
                            // success even if sending the notice fails.
                            notifyOtherMembers(idChannel, channelName);
                        }
                    }
                });
        setUp(subscription);

    }

    /**
     * Sends a push to the channel's topic built from the channel name, a localized new-member
     * message, the value "4" and the current account id, then joins the topic.
     */
    private void notifyOtherMembers(int idChannel, String channelName) {

        int idAccount = App.getAccountId(context);

        // The target "/topics/" plus the id is the topic form of the plain id that
        // subscribeToFirebase joins. For example, channel 12 is sent to "/topics/12" and joined as
        // "12".
        NotificationPush notificationPush = NotificationPush.createNotification(
                "/topics/" + idChannel,
                channelName,
                context.getString(R.string.notif_new_member_channel),
                "4",
                String.valueOf(idAccount));

        // Both outcomes lead to the topic subscription, so a failed notice does not keep this
        // device out of the channel's pushes. A new FirebasePushInteractor is created for each
        // call, sharing this interactor's context and view.
        new FirebasePushInteractor(context, baseView).sendNotification(notificationPush, new BaseApiCallback() {
            @Override
            public void onSuccess() {
                subscribeToFirebase(idChannel);
            }

            @Override
            public void onError(String message) {
                subscribeToFirebase(idChannel);
            }
        });
    }

    private void subscribeToFirebase(int idChannel) {
        // The topic name is the channel id as text, matching the "/topics/" target used in
        // notifyOtherMembers.
        FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(idChannel));

    }

    /**
     * Deletes the subscription record by its id, then reports the same object back and leaves the
     * channel's topic. The topic is left only after the server delete has returned.
     */
    public void leaveChannel(final ChannelSubscription channelSubscription, final int idChannel, final ChannelSubscriptionCallback callback) {

        // channelSubscription must carry the server id, either set by subscribeToChannel or
        // returned by getChannelsOfAccount.
        Subscription subscription = getApi().deleteChannelSubscription(channelSubscription.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {

                        callback.onSuccess(channelSubscription);

                        unSubscribeToFirebase(idChannel);
                    }
                });
        setUp(subscription);

    }

    private void unSubscribeToFirebase(int idChannel) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(String.valueOf(idChannel));
    }

    /**
     * Picks the logged-in account's entry from the channel's subscription list and delegates to
     * the other overload with the channel's id.
     */
    public void leaveChannel(Channel channel, final ChannelSubscriptionCallback callback) {

        leaveChannel(findSubscription(channel.getChannelsSubscriptions()), channel.getId(), callback);
    }

    /**
     * Returns the first entry whose idAccount matches the logged-in account, or null when the id
     * is -1 or no entry matches. For account 5 and entries for accounts 3 and 5, it returns the
     * second entry.
     */
    private ChannelSubscription findSubscription(List<ChannelSubscription> channelsSubscriptions) {

        int idAccount = App.getAccountId(context);

        if (idAccount == -1)
            return null;

        for (ChannelSubscription channelSubscription : channelsSubscriptions) {
            if (channelSubscription.getIdAccount() == idAccount) {
                return channelSubscription;
            }
        }
        return null;
    }

    /**
     * On success the callback gets the new channel's id from the response body; a null body is
     * reported as "Error".
     */
    public void createChannel(Channel channel, final BaseApiPOSTCallback callback) {

        Subscription subscription = getApi().createChannel(channel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Integer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Integer> responseIntegerResponse) {

                        if (responseIntegerResponse.body() == null) {
                            callback.onError("Error");
                        } else {

                            callback.onSuccess(responseIntegerResponse.body());

                        }
                    }
                });
        setUp(subscription);

    }

    /**
     * The channel's own id is used as the id of the record to update, so the channel must already
     * have one. Success is judged by a non-null integer body, which Retrofit only gives for a
     * successful status.
     */
    public void updateChannel(Channel channel, final BaseApiCallback callback) {

        Subscription subscription = getApi().updateChannel(channel.getId(), channel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Integer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Integer> responseIntegerResponse) {

                        if (responseIntegerResponse.body() == null) {
                            callback.onError("Error");
                        } else {

                            callback.onSuccess();

                        }
                    }
                });
        setUp(subscription);

    }

    /**
     * Unlike in subscribeToChannel, the account id is a parameter here, yet the call still returns
     * silently when no user is logged in.
     */
    public void isUserSubscribedToChannel(int idAccount, int idChannel, final BaseBooleanCallback callback) {

        if (!checkUserLoggedIn()) {
            return;
        }

        // Two filters, one on the account and one on the channel. For example, account 5 and
        // channel 12 give "idAccount,eq,5" and "idChannelSubscribed,eq,12".
        List<String> filterList = new ArrayList<>();
        filterList.add("idAccount,eq," + idAccount);
        filterList.add("idChannelSubscribed,eq," + idChannel);

        Subscription subscription = getApi().isUserSubscribedToChannel(filterList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ChannelsSubscriptionsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ChannelsSubscriptionsResponse channelsSubscriptionsResponse) {

                        // Membership means exactly one matching record: zero records give false,
                        // and so would two or more.
                        boolean isMember = channelsSubscriptionsResponse.getChannelsSubscriptions().size() == 1;
                        callback.onSuccess(isMember);

                    }
                });
        setUp(subscription);

    }

    private ChannelsApi getApi() {
        return getApi(ChannelsApi.class);
    }

    /**
     * Receives the channel lists from getChannelsByTopic and getHighlightedChannels.
     */
    public interface ChannelsCallback {
        void onError(String message);

        void onSuccess(List<Channel> channels);
    }

    /**
     * On join, the subscription passed back carries its new server id; on leave, it is the object
     * whose record was deleted.
     */
    public interface ChannelSubscriptionCallback {
        void onError(String message);

        void onSuccess(ChannelSubscription channelsSubscription);
    }
}
