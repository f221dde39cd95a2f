/*
 * Wraps the profile REST endpoints so that callers get results through small callback interfaces
 * instead of handling streams themselves. Each public method builds a filter string and calls
 * ProfilesApi, which it gets from the inherited getApi. The request runs on a new thread and its
 * result is delivered on the Android main thread. Each call also runs the inherited
 * actionTerminate when the stream ends and hands its subscription to setUp. Transport failures
 * always reach the callback's onError as the exception message. The constructor stores the context
 * and view in fields inherited from BaseInteractor.
 */
package com.aldano.yatedigo.interactor;

import android.content.Context;

import com.aldano.yatedigo.api.ProfilesApi;
import com.aldano.yatedigo.api.responses.ProfilesResponse;
import com.aldano.yatedigo.api.responses.ProfilesSubscribedResponse;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Profile;

import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilesInteractor extends BaseInteractor {

    public ProfilesInteractor(Context context, BaseView baseVew) {
        this.baseView = baseVew;
        this.context = context;
    }

    /**
     * Looks up the single profile of one account. The callback gets one of three outcomes: a
     * profile, no profile yet, or an error.
     */
    public void getProfile(int idAccount, ProfilesCallback callback) {

        // For idAccount 7 the filter is "idAccount,eq,7", meaning field, operator and value
        // separated by commas.
        String filter = "idAccount,eq," + idAccount;

        setUp(getApi().getProfiles(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ProfilesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ProfilesResponse profilesResponse) {
                        // An empty result means the account has no profile yet. When several
                        // profiles come back, only the first is passed on and the rest are
                        // ignored.
                        if (profilesResponse.getProfiles().isEmpty()) {
                            callback.onNoProfileCreatedYet();
                        } else {
                            callback.onSuccess(profilesResponse.getProfiles().get(0));
                        }
                    }
                }));
    }

    /**
     * Joins the account ids into one "in" filter. For [3, 8, 15] it builds "3,8,15" and sends
     * "idAccount,in,3,8,15". An empty list gives "idAccount,in,".
     */
    public void getProfilesFromAccounts(List<Integer> idsAccounts, ProfilesListCallback callback) {
        String idsString = "";

        for (int i = 0; i < idsAccounts.size(); i++) {
            idsString += String.valueOf(idsAccounts.get(i));
            // A comma follows every id except the last, so the list has no trailing separator.
            idsString += i < idsAccounts.size() - 1 ? "," : "";
        }

        String filter = "idAccount,in," + idsString;

        getProfilesWithFilter(filter, callback);
    }

    /**
     * Sends a caller-built filter as it is. The whole list, even an empty one, goes to onSuccess
     * without checks.
     */
    public void getProfilesWithFilter(String filter, ProfilesListCallback callback) {

        setUp(getApi().getProfiles(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ProfilesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ProfilesResponse profilesResponse) {
                        callback.onSuccess(profilesResponse.getProfiles());
                    }
                }));
    }

    /**
     * Uses a separate endpoint and response type; for channel 12 the filter is
     * "idChannelSubscribed,eq,12".
     */
    public void getProfilesSubscribedToChannel(int idChannel, ProfilesListCallback profileCallback) {

        String filter = "idChannelSubscribed,eq," + idChannel;

        setUp(getApi().getProfilesSubscribedToChannel(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<ProfilesSubscribedResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        profileCallback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ProfilesSubscribedResponse channelsSubscribedResponse) {
                        profileCallback.onSuccess(channelsSubscribedResponse.getProfiles());
                    }
                }));
    }

    /**
     * Only a successful HTTP status counts as success; the body is Void and is never checked.
     */
    public void createProfile(Profile profile, BaseApiCallback callback) {

        // A response with a non-success status reaches onError with the fixed text "Error". A
        // transport failure reaches onError with the exception's own message.
        setUp(getApi().createProfile(profile)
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
                }));
    }


    /**
     * Sends the profile for the given idProfile and handles the HTTP status the same way as
     * createProfile.
     */
    public void updateProfile(int idProfile, Profile profile, BaseApiCallback callback) {

        setUp(getApi().updateProfile(idProfile, profile)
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
                }));
    }

    /**
     * Delegates to the base class's generic getApi, passing the ProfilesApi interface type.
     */
    private ProfilesApi getApi() {
        return getApi(ProfilesApi.class);
    }

    /**
     * Result of getProfile. onNoProfileCreatedYet is kept apart from onError so that an empty
     * lookup is not treated as a failure.
     */
    public interface ProfilesCallback {
        void onSuccess(Profile profile);
        void onNoProfileCreatedYet();
        void onError(String message);
    }

    /**
     * Result of the list lookups; an empty list arrives through onSuccess.
     */
    public interface ProfilesListCallback {
        void onSuccess(List<Profile> profiles);
        void onError(String message);
    }
}
