/*
 * Loads and edits the contacts of one status section. refreshData clears the list and fetches
 * contacts where the user is the receiver, then those where the user is the sender, appending both
 * into one list. It next fetches profiles for the senders of the received requests and writes each
 * profile into its contact before the view shows the list. Accepting or rejecting updates a
 * contact on the server, removes it from the list and sets the static mustRefresh flag. On accept,
 * it also sends a push notification to the requester when their push settings allow it. The error
 * callbacks do nothing.
 */
package com.aldano.yatedigo.ui.my_contacts.section;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.ContactsInteractor;
import com.aldano.yatedigo.interactor.FirebasePushInteractor;
import com.aldano.yatedigo.interactor.ProfilesInteractor;
import com.aldano.yatedigo.model.Contact;
import com.aldano.yatedigo.model.FirebasePush;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.model.notifications.NotificationPush;
import com.aldano.yatedigo.ui.profile.ProfileActivity;
import com.aldano.yatedigo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyContactsPresenter extends BasePresenter {

    private static final String ARG_STATUS = "arg_status";
    /**
     * Set after a successful accept or reject; ContactsPagerAdapter reads and clears it when page
     * 0 is selected, to reload that page.
     */
    public static boolean mustRefresh = false;

    /**
     * This is the same list object handed to the view, so adapter positions index it directly and
     * removals here match the adapter's rows.
     */
    private List<Contact> contacts;
    private ContactsInteractor contactsInteractor;
    private ProfilesInteractor profilesInteractor;
    private FirebasePushInteractor firebasePushInteractor;
    private final MyContactsView view;
    private String status;

    private MyContactsPresenter(MyContactsView view, Context context) {
        super(context, view);
        this.contacts = new ArrayList<>();
        this.view = view;
        this.contactsInteractor = new ContactsInteractor(context, view);
        this.profilesInteractor = new ProfilesInteractor(context, view);
        this.firebasePushInteractor = new FirebasePushInteractor(context, view);
    }

    /**
     * The fragment factory lives here so the arguments key stays private to the class that reads
     * it.
     */
    public static MyContactsFragment newFragment(String status) {
        MyContactsFragment fragment = new MyContactsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_STATUS, status);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static MyContactsPresenter newInstance(MyContactsView view, Context context) {
        return new MyContactsPresenter(view, context);
    }

    public void onCreate(Bundle arguments) {
        // The arguments must be the ones built by newFragment; a null status would make the string
        // switch throw.
        status = arguments.getString(ARG_STATUS);
        String emptyListMessage = "";

        switch (status) {
            case "ACCEPTED":
                emptyListMessage = context.getString(R.string.no_contacts_yet_message);
                break;

            case "PENDING":
                emptyListMessage = context.getString(R.string.no_pending_contacts_yet_message);
                break;
        }

        view.setEmptyViewMessage(emptyListMessage);
    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {
        view.showProgressDialog(context.getString(R.string.loading));
        // Both fetch phases append to this list, so without clearing it a reload would show every
        // contact twice.
        contacts.clear();
        getContacts(false);
    }

    /**
     * sentContacts == false -> get contacts in which I'm idAccountTo.
     * Otherwise == true -> get contacts in which I'm idAccountFrom
     */
    private void getContacts(final boolean sentContacts) {
        // Phases run one after another, not in parallel: false first, then true from inside the
        // success callback, then profiles. The combined list therefore holds received contacts
        // before sent ones.
        contactsInteractor.getContacts(status, sentContacts, new ContactsInteractor.ContactsCallback() {
            @Override
            public void onSuccess(List<Contact> contacts) {
                MyContactsPresenter.this.contacts.addAll(contacts);

                if (sentContacts) {
                    retrieveProfilesOfContacts();
                }
                else {
                    getContacts(true);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void retrieveProfilesOfContacts() {
        // Collects the distinct sender account ids of received requests only. For example,
        // received contacts from accounts 5, 5 and 9 give [5, 9], and outgoing requests add
        // nothing.
        List<Integer> idAccountToList = new ArrayList<>();

        for (Contact contact : contacts) {
            // no comprobar si el contacto fue enviado por mi --> isMyRequestToOther
            if (contact.isMyRequestToOther(context)) {
                continue;
            }

            int idAccountFrom = contact.getIdAccountFrom();
            if (!idAccountToList.contains(idAccountFrom)) {
                idAccountToList.add(idAccountFrom);
            }
        }

        profilesInteractor.getProfilesFromAccounts(idAccountToList, new ProfilesInteractor.ProfilesListCallback() {

            @Override
            public void onSuccess(List<Profile> profiles) {
                fillContactsWithProfiles(profiles);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void fillContactsWithProfiles(List<Profile> profiles) {
        for (Contact contact : contacts) {
            if (contact.isMyRequestToOther(context)) {
                continue;
            }

            Profile profile = findProfile(profiles, contact.getIdAccountFrom());
            // Overwrites the first profile of the contact's first account with the sender's
            // profile. Outgoing requests are skipped and keep the profile data they came with.
            contact.getAccounts().get(0).getProfiles().set(0, profile);
        }

        view.showContacts(contacts);
    }

    /**
     * A linear search by account id. If the server returned no profile for some sender, it throws,
     * so the fill stops and showContacts is never reached.
     */
    private Profile findProfile(List<Profile> profiles, int idAccount) {
        for (Profile profile : profiles) {
            if (profile.getIdAccount() == idAccount) {
                return profile;
            }
        }

        throw new IllegalStateException("No profile found for idAccount: " + idAccount);
    }

    public void onCallNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed until the
        // user confirms.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        context.startActivity(intent);
    }

    public void onAcceptRequest(int position) {
        updateStatus(position, "ACCEPTED");
    }

    public void onRejectRequest(int position) {
        updateStatus(position, "REJECTED");
    }

    private void updateStatus(int position, final String newStatus) {
        view.showProgressDialog(context.getString(R.string.loading));

        // The position comes from the adapter and indexes this same list. Status and update time
        // are changed on the object before the request, so they stay changed locally even if the
        // update fails.
        final Contact contact = contacts.get(position);
        contact.setStatus(newStatus);
        contact.setUpdated(Util.getCurrentDateTime());
        contactsInteractor.updateContact(contact.getId(), contact, new BaseInteractor.BaseApiCallback() {

            @Override
            public void onSuccess() {
                // Removed because its new status no longer belongs in this section; the view
                // redraws from the same list object.
                contacts.remove(contact);
                view.showContacts(contacts);
                mustRefresh = true;

                // Only acceptance notifies the other side; a rejection sends nothing.
                if (newStatus.equals("ACCEPTED")) {
                    processPushNotification(contact);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void onContactClick(int position) {
        // call to show profile

        int idAccount = contacts.get(position).getProfile().getIdAccount();
        // Opens the profile screen for the account of the clicked contact's profile.
        context.startActivity(ProfileActivity.newProfileActivity(context, idAccount));
    }

    private void processPushNotification(Contact contact) {
        // The notification goes to the account that sent the request, which is the account the
        // current user just accepted.
        firebasePushInteractor.getFirebasePushInfoOfAccount(contact.getIdAccountFrom(), new FirebasePushInteractor.FirebasePushCallback() {
            @Override
            public void onSuccess(FirebasePush firebasePush) {
                if (firebasePush.allowsNotifications()) {
                    sendNotification(firebasePush.getToken());
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onFirebasePushNotFound() {

            }
        });
    }

    private void sendNotification(String token) {
        String title = context.getString(R.string.contact_request_accepted);
        String message = context.getString(R.string.contact_request_accepted_notif_body);
        final NotificationPush notificationPush = NotificationPush.createNotification(token, title, message, "30");

        firebasePushInteractor.sendNotification(notificationPush, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
