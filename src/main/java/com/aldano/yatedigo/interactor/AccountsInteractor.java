/*
 * Looks up, creates and updates accounts through a REST API, with each request running on a new
 * thread and its outcome delivered on the Android main thread. Every public method builds an
 * RxJava observable and subscribes an observer that turns the response into a call on the caller's
 * callback. The resulting subscription is then handed to setUp from the base class. Results come
 * back only through those callbacks; nothing is returned or stored here.
 */
package com.aldano.yatedigo.interactor;

import android.content.Context;

import com.aldano.yatedigo.api.AccountsApi;
import com.aldano.yatedigo.api.responses.AccountsResponse;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Account;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountsInteractor extends BaseInteractor {


    /**
     * Both arguments go into fields inherited from BaseInteractor, not into fields declared by
     * this class.
     */
    public AccountsInteractor(Context context, BaseView baseView) {

        this.baseView = baseView;
        this.context = context;
    }

    public void getAccountByEmail(String email, final AccountsCallback callback) {

        // The filter is a field, an operator and a value joined by commas, and the email is
        // appended as given; a value x gives "email,eq,x".
        String filter = "email,eq," + email;

        Subscription subscription = getApi().getAccounts(filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<AccountsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountsResponse accountsResponse) {

                        // An empty list is reported as not-found rather than as an error.
                        // Otherwise only the first account is passed on, and any further matches
                        // are dropped.
                        if (accountsResponse.getAccounts().isEmpty()) {
                            callback.onAccountNotFound();
                        } else {

                            callback.onSuccess(accountsResponse.getAccounts().get(0));

                        }
                    }
                });
        setUp(subscription);

    }


    /**
     * On success the callback receives the integer body of the response. A null body, which
     * Retrofit gives for a non-2xx status, is reported as "Error".
     */
    public void createAccount(final Account account, final BaseApiPOSTCallback callback) {

        Subscription subscription = getApi().createAccount(account)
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
     * Success here depends only on the HTTP status, since the response carries no body to read.
     */
    public void updateAccount(int idAccount, final Account account, final BaseApiCallback callback) {

        Subscription subscription = getApi().updateAccount(idAccount, account)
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

    private AccountsApi getApi() {
        return getApi(AccountsApi.class);
    }


    /**
     * Lets callers of getAccountByEmail tell a lookup with no match apart from a failed request.
     */
    public interface AccountsCallback {
        void onAccountNotFound();

        void onError(String message);

        void onSuccess(Account account);
    }
}
