/*
 * Manages the server records that tie accounts to Firebase push tokens, and sends push
 * notifications through the same API. Each method runs a REST call on a new thread and delivers
 * the result to a callback on the main thread. Two flows chain requests. updateFirebasePush looks
 * up the account's record and then updates it by id inside one observable. removeFirebasePushToken
 * looks up a record by token and then starts a separate deleteFirebasePush request.
 */
package com.aldano.yatedigo.interactor;

import android.content.Context;

import com.aldano.yatedigo.api.FirebasePushApi;
import com.aldano.yatedigo.api.responses.FirebasePushResponse;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.FirebasePush;
import com.aldano.yatedigo.model.notifications.NotificationPush;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FirebasePushInteractor extends BaseInteractor {


    public FirebasePushInteractor(Context context, BaseView baseView) {

        this.baseView = baseView;
        this.context = context;
    }

    /**
     * Looks up the push record of an account. An empty result goes to onFirebasePushNotFound;
     * otherwise only the first record is passed on.
     */
    public void getFirebasePushInfoOfAccount(int idAccount, final FirebasePushCallback callback) {

        String filter = "idAccount,eq," + idAccount;

        Subscription subscription = getApi().getFirebasePush(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<FirebasePushResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(FirebasePushResponse fps) {

                        if (fps.getFirebasePush().isEmpty()) {
                            callback.onFirebasePushNotFound();
                        } else {

                            callback.onSuccess(fps.getFirebasePush().get(0));
                        }

                    }
                });
        setUp(subscription);

    }


    /**
     * On success the callback gets the new record's id from the response body; a null body is
     * reported as "Error".
     */
    public void createFirebasePush(FirebasePush firebasePush, final BaseApiPOSTCallback callback) {

        Subscription subscription = getApi().createFirebasePush(firebasePush)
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
                            callback.onSuccess(responseIntegerResponse.body());
                        }

                    }
                });
        setUp(subscription);

    }

    /**
     * Takes two requests: find the account's record, then update it by the id of the first match,
     * so the caller never needs that id.
     */
    public void updateFirebasePush(int idAccount, FirebasePush firebasePush, final BaseApiCallback callback) {

        Subscription subscription = getApi().getFirebasePush("idAccount,eq," + idAccount)
                .flatMap(new Func1<FirebasePushResponse, Observable<Response<Void>>>() {
                    @Override
                    public Observable<Response<Void>> call(FirebasePushResponse fps) {
                        // Only the first record returned by the lookup is updated.
                        return getApi().updateFirebasePush(fps.getFirebasePush().get(0).getId(), firebasePush);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {

                        callback.onSuccess();

                    }
                });
        setUp(subscription);

    }

    /**
     * Posts the notification through the push API along with a fixed key string.
     * ChannelsInteractor uses this to tell a channel's members about a new member, and the
     * callback receives no data.
     */
    public void sendNotification(NotificationPush notificationPush, final BaseApiCallback callback) {

        Subscription subscription = getApi().sendNotification("key=FCM_SERVER_KEY_PLACEHOLDER", notificationPush)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {

                        callback.onSuccess();

                    }
                });
        setUp(subscription);
    }

    /**
     * Removes the record holding the given token in two steps: a lookup by token, then
     * deleteFirebasePush with the found id.
     */
    public void removeFirebasePushToken(String token, final BaseApiCallback callback) {

        String filter = "token,eq," + token;

        Subscription subscription = getApi().getFirebasePush(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<FirebasePushResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(FirebasePushResponse fps) {

                        // No record for this token: there is nothing to delete.
                        if (fps.getFirebasePush().isEmpty()) {
                            callback.onSuccess();
                            return;
                        }

                        // Only the first match is deleted; any further records with the same token
                        // stay.
                        int idFirebasePush = fps.getFirebasePush().get(0).getId();

                        // The delete runs as its own subscription and reports to the same
                        // callback, so the final success or error comes from deleteFirebasePush,
                        // not from this observer.
                        deleteFirebasePush(idFirebasePush, callback);
                    }
                });
        setUp(subscription);

    }

    /**
     * A non-2xx status is reported as "Error", while a failed request passes on its exception
     * message.
     */
    public void deleteFirebasePush(int idFirebasePush, final BaseApiCallback callback) {

        Subscription subscription = getApi().deleteFirebasePush(idFirebasePush)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {

                        if (!voidResponse.isSuccessful()) {
                            callback.onError("Error");
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
        setUp(subscription);

    }

    private FirebasePushApi getApi() {
        return getApi(FirebasePushApi.class);
    }

    /**
     * onFirebasePushNotFound lets callers tell an account with no record apart from a failed
     * lookup.
     */
    public interface FirebasePushCallback {
        void onError(String message);

        void onSuccess(FirebasePush firebasePush);

        void onFirebasePushNotFound();
    }
}
