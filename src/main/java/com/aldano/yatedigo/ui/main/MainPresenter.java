/*
 * Decides what MainActivity shows at launch and on each resume. onCreate may start the intro and
 * forwards a notification's openSection and id extras to the view; refreshData asks
 * ContactsInteractor for pending contacts to toggle the warning banner. The
 * checkPendingContactsAtStart flag links the two, so a launch straight into the pending tab
 * suppresses the later banner checks.
 */
package com.aldano.yatedigo.ui.main;

import android.content.Context;
import android.content.Intent;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.ContactsInteractor;
import com.aldano.yatedigo.model.Contact;
import com.aldano.yatedigo.ui.intro.IntroActivity;

import java.util.List;

public class MainPresenter extends BasePresenter {

    private final ContactsInteractor contactsInteractor;
    private final MainView view;
    /**
     * Cleared by onCreate for section 31 and never set back, so no pending check runs for the rest
     * of this presenter's life.
     */
    private boolean checkPendingContactsAtStart = true;

    private MainPresenter(MainView view, Context context) {
        super(context, view);
        this.view = view;
        contactsInteractor = new ContactsInteractor(context, view);
    }

    public static Intent newMainActivity(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static MainPresenter newInstance(MainView view, Context context) {
        return new MainPresenter(view, context);
    }

    public void onCreate(Intent intent) {

        // If user has not seen intro, open it
        if (!getPrefs().getBoolean("shared_intro_seen", false)) {
            Intent i = new Intent(context, IntroActivity.class);
            context.startActivity(i);
        }

        if (intent.hasExtra("openSection")) {

            String openSection = intent.getStringExtra("openSection");
            // The id arrives as a string: "12" becomes 12, and a missing extra becomes -1. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            int id = intent.getStringExtra("id") != null ? Integer.parseInt(intent.getStringExtra("id")) : -1;

            view.goToScreen(openSection, id);

            // If we are going to pending contacts from push notification (by clicking on
            // that notification) there is no need to check pending contacts
            if (openSection.equals("31")) {
                checkPendingContactsAtStart = false;
            }
        }

    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {

        // Without a logged-in user no request is made, and the banner keeps its state.
        if (!App.isUserLoggedIn(context)) {
            return;
        }

        // Get pending contacts to show a warning banner if there is any
        if (checkPendingContactsAtStart) {
            contactsInteractor.getContacts("PENDING", false, new ContactsInteractor.ContactsCallback() {
                @Override
                public void onSuccess(List<Contact> contacts) {
                    // The banner shows when at least one pending contact came back; on error it
                    // keeps its current state.
                    view.showPendingContactsWarning(!contacts.isEmpty());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }
}
