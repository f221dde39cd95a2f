/*
 * Reads, creates and updates contact records between two accounts through a REST API, with each
 * request on a new thread and each result delivered to the caller's callback on the main thread.
 * Reads are built from lists of field filters. getContacts filters on the logged-in account and a
 * status, while checkContactStatus looks up records for a given sender and recipient pair. Both
 * read methods return without a request or a callback when checkUserLoggedIn fails.
 */
package com.aldano.yatedigo.interactor;

import android.content.Context;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.api.ContactsApi;
import com.aldano.yatedigo.api.responses.ContactsResponse;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Contact;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactsInteractor extends BaseInteractor {


    public ContactsInteractor(Context context, BaseView baseView) {

        this.baseView = baseView;
        this.context = context;
    }

    /**
     * The isSender flag picks which side of the contact the logged-in account is on, and null adds
     * filters for both sides.
     */
    public void getContacts(String status, Boolean isSender, final ContactsCallback callback) {

        if (!checkUserLoggedIn()) {
            return;
        }

        List<String> filterList = new ArrayList<>();

        int idAccount = App.getAccountId(context);

        // With null, both idAccountFrom and idAccountTo are set to the same account id; for
        // account 5 the list holds "idAccountFrom,eq,5" and "idAccountTo,eq,5".
        if (isSender == null) {
            filterList.add("idAccountFrom,eq," + idAccount);
            filterList.add("idAccountTo,eq," + idAccount);
        } else {
            // true filters on idAccountFrom and false on idAccountTo; for account 5 and isSender
            // false the filter is "idAccountTo,eq,5".
            filterList.add((isSender ? "idAccountFrom" : "idAccountTo") + ",eq," + idAccount);
        }

        // The status is appended as given, so Java string concatenation turns a null status into
        // the text "null".
        filterList.add("status,eq," + status);

        Subscription subscription = getApi().getContacts(filterList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContactsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ContactsResponse contactsResponse) {

                        callback.onSuccess(contactsResponse.getContacts());
                    }
                });
        setUp(subscription);

    }

    /**
     * Uses the two account ids given rather than the logged-in account, so the order of the
     * arguments decides which direction is looked up. The callback gets the full list, which is
     * empty when no record matches.
     */
    public void checkContactStatus(int accountIdFrom, int accountIdTo, final ContactsCallback callback) {

        if (!checkUserLoggedIn()) {
            return;
        }

        List<String> filterList = new ArrayList<>();

        filterList.add("idAccountFrom,eq," + accountIdFrom);
        filterList.add("idAccountTo,eq," + accountIdTo);

        Subscription subscription = getApi().getContacts(filterList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContactsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ContactsResponse contactsResponse) {

                        callback.onSuccess(contactsResponse.getContacts());
                    }
                });
        setUp(subscription);

    }

    /**
     * On success the callback gets the new contact's id from the response body. A null body, which
     * Retrofit gives for a failed status, is reported as "Error".
     */
    public void createContact(Contact contact, final BaseApiPOSTCallback baseApiPOSTCallback) {
        Subscription subscription = getApi().createContact(contact)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Integer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        baseApiPOSTCallback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Integer> integerResponse) {

                        if (integerResponse.body() == null) {
                            baseApiPOSTCallback.onError("Error");
                        } else {
                            baseApiPOSTCallback.onSuccess(integerResponse.body());
                        }
                    }
                });
        setUp(subscription);

    }

    /**
     * idContact is passed to the API separately from the contact body. Success depends only on the
     * HTTP status.
     */
    public void updateContact(int idContact, Contact contact, final BaseApiCallback baseApiCallback) {
        Subscription subscription = getApi().updateContact(idContact, contact)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(actionTerminate)
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        baseApiCallback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {

                        if (!voidResponse.isSuccessful()) {
                            baseApiCallback.onError("Error");
                        } else {
                            baseApiCallback.onSuccess();
                        }
                    }
                });
        setUp(subscription);
    }

    private ContactsApi getApi() {
        return getApi(ContactsApi.class);
    }

    /**
     * Shared by both read methods; onSuccess receives the list exactly as the response holds it.
     */
    public interface ContactsCallback {
        void onError(String message);

        void onSuccess(List<Contact> contacts);
    }
}
