/*
 * Validates sign-in and registration input from an EnterView and drives the account, profile and
 * push-token calls that follow. Every server call is asynchronous, and each step starts the next
 * from its success callback. Registration runs as email lookup, then account creation, then
 * profile creation and push-token upload; sign-in runs as email lookup, then a password check. On
 * success the account id is written to preferences under shared_account_id before the view is told
 * to show the profile, and interactor errors are shown as toasts.
 */
package com.aldano.yatedigo.ui.enter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.AccountsInteractor;
import com.aldano.yatedigo.interactor.FirebasePushInteractor;
import com.aldano.yatedigo.interactor.ProfilesInteractor;
import com.aldano.yatedigo.model.Account;
import com.aldano.yatedigo.model.FirebasePush;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.util.Util;

public class EnterPresenter extends BasePresenter {
    private final EnterView view;
    private final AccountsInteractor accountsInteractor;
    private final FirebasePushInteractor firebasePushInteractor;

    /**
     * Static factory; the constructor is private, so this is the only way to build one.
     */
    public static EnterPresenter newInstance(EnterView view, Context context) {
        return new EnterPresenter(view, context);
    }

    private EnterPresenter(EnterView view, Context context) {
        super(context, view);
        this.view = view;
        // Both interactors get the view as well as the context, and they live as long as the
        // presenter.
        accountsInteractor = new AccountsInteractor(context, view);
        firebasePushInteractor = new FirebasePushInteractor(context, view);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Rejects a malformed email before any network call; an accepted email opens a progress dialog
     * and looks up the account.
     */
    public void onEnterButtonClick(final String email, final String password) {
        if (!Util.isValidEmailAddress(email)) {
            view.showEmailError(context.getString(R.string.invalid_email));
            return;
        }

        view.showProgressDialog(context.getString(R.string.entering));
        accountsInteractor.getAccountByEmail(email, new AccountsInteractor.AccountsCallback() {
            @Override
            public void onSuccess(Account account) {

                // The stored password is compared with Util.toMD5 of the typed one; only on
                // equality is the id saved, the profile shown and the push token sent.
                if (account.getPassword().equals(Util.toMD5(password))) {
                    getPrefs().edit().putInt("shared_account_id", account.getId()).commit();
                    view.showProfileView();
                    registerTokenFirebasePush(account.getId());

                } else {
                    view.alert(context.getString(R.string.email_or_pass_invalid));
                }
            }

            @Override
            public void onAccountNotFound() {
                view.alert(context.getString(R.string.email_not_registered));
                // An unknown email sends the user to the register tab, where the email and
                // password already typed are still filled in.
                view.showRegisterMode();
            }

            @Override
            public void onError(String errorMsg) {
                view.toast(errorMsg);
            }
        });
    }

    /**
     * Checks run in the order email, phone number, password match, and the first failure returns
     * after marking that one field. The email is then looked up, so an existing account stops
     * registration with an alert instead of creating a second one.
     */
    public void onRegisterButtonClick(final String email, final String password, String repeatPassword,
                                      final String name, final String phoneNumber) {
        if (!Util.isValidEmailAddress(email)) {
            view.showEmailError(context.getString(R.string.invalid_email));
            return;
        }

        if (!Util.isValidPhoneNumber(phoneNumber)) {
            view.showPhoneNumberError(context.getString(R.string.invalid_phone_number));
            return;
        }

        // Exact, case-sensitive comparison of the two trimmed strings.
        if (!password.equals(repeatPassword)) {
            view.showPasswordDontMatchError();
            return;
        }

        view.showProgressDialog(context.getString(R.string.entering));
        accountsInteractor.getAccountByEmail(email, new AccountsInteractor.AccountsCallback() {
            @Override
            public void onSuccess(Account account) {
                view.alert(context.getString(R.string.email_already_registered));
            }

            @Override
            public void onAccountNotFound() {
                // Only a not-found result continues to account creation.
                registerAccount(email, password, name, phoneNumber);
            }

            @Override
            public void onError(String errorMsg) {
                view.toast(errorMsg);
            }
        });
    }


    /**
     * Posts the new account. The server-assigned id from onSuccess is saved and then used both to
     * create the profile and to register the push token; these two calls start together, and
     * neither waits for the other.
     */
    private void registerAccount(String email, String password, final String name, final String phoneNumber) {

        Account account = new Account(email, password);
        view.showProgressDialog(context.getString(R.string.creating_account));
        accountsInteractor.createAccount(account, new BaseInteractor.BaseApiPOSTCallback() {
            @Override
            public void onSuccess(Integer id) {
                getPrefs().edit().putInt("shared_account_id", id).commit();
                createProfile(id, name, phoneNumber);
                registerTokenFirebasePush(id);
            }

            @Override
            public void onError(String errorMsg) {
                view.toast(errorMsg);
            }
        });
    }

    private void createProfile(Integer accountId, final String name, final String phoneNumber) {
        // The profile starts with the given name and phone, an empty string argument and the
        // shared default talk times.
        final Profile profile = new Profile(accountId, name, phoneNumber, "", TalkDateTime.defaultTalkDateTimes);

        // A fresh interactor is built for each profile creation rather than kept as a field.
        ProfilesInteractor profilesInteractor = new ProfilesInteractor(context, view);

        profilesInteractor.createProfile(profile, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {
                view.alert(context.getString(R.string.congratulations),
                        context.getString(R.string.account_created_complete_profile));

                // Here the profile view opens only after the profile exists; sign-in opens it as
                // soon as the password matches.
                view.showProfileView();
            }

            @Override
            public void onError(String errorMsg) {
                view.toast(errorMsg);
            }
        });

    }

    /**
     * Skips registration when FirebaseInstanceId has no token yet and getToken returns null; the
     * outcome is only logged, so a failure never reaches the user.
     */
    private void registerTokenFirebasePush(int accountId) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            FirebasePush firebasePush = new FirebasePush(accountId, token);
            firebasePushInteractor.createFirebasePush(firebasePush, new BaseInteractor.BaseApiPOSTCallback() {
                @Override
                public void onSuccess(Integer id) {
                    Log.i(TAG, "onSuccess: Register Token Firebase OK");
                }

                @Override
                public void onError(String errorMsg) {
                    Log.e(TAG, "onError: Register Token Firebase failed. Message: " + errorMsg);
                }
            });
        }
    }
}
