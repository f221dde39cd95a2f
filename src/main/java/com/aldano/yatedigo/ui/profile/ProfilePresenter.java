/*
 * Drives a profile screen: it picks whose profile to show from the launch extras, loads that
 * profile and its channel subscriptions through interactors, and pushes the results into
 * ProfileView. When the shown account is not the stored one, it looks up a contact record in both
 * directions and sets the contact buttons from that record's status. Accepting or rejecting writes
 * a new status back, and requesting creates a PENDING record and pushes a notification. The fields
 * profile, contact and channelsSubscriptions are filled by async callbacks, so the click handlers
 * that read them depend on those loads having finished first.
 */
package com.aldano.yatedigo.ui.profile;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.interactor.ChannelsInteractor;
import com.aldano.yatedigo.interactor.ContactsInteractor;
import com.aldano.yatedigo.interactor.FirebasePushInteractor;
import com.aldano.yatedigo.interactor.ProfilesInteractor;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.Contact;
import com.aldano.yatedigo.model.FirebasePush;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.model.notifications.NotificationPush;
import com.aldano.yatedigo.ui.channel_info.ChannelInfoPresenter;
import com.aldano.yatedigo.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Built only through newInstance. The private constructor gives every interactor the same context
 * and view, so their errors and progress reach this screen.
 */
public class ProfilePresenter extends BasePresenter {

    private final ProfileView view;

    /**
     * Set from extras in onCreate or replaced by refreshData. The edit and talk-time handlers then
     * change it in place, and onUpdateProfile sends it.
     */
    public Profile profile;
    private final ProfilesInteractor profileInteractor;
    private final FirebasePushInteractor firebasePushInteractor;
    private final ContactsInteractor contactsInteractor;
    private final ChannelsInteractor channelsInteractor;
    /**
     * Read once at construction. It is the owner written on save, and refreshData compares against
     * it to decide whether the loaded profile belongs to someone else.
     */
    private final int idMyAccount;
    /**
     * Filled only by checkMyRequest or checkOtherRequest when a row exists. updateStatus and
     * setupStatusContact read it, so accept and reject need that lookup to have found a record.
     */
    private Contact contact;
    /**
     * Comes from EXTRA_CHANNEL_ID, which Bundle.getInt reads as 0 when absent. It is stored in the
     * Contact created by onRequestContactButtonClick.
     */
    private int idChannel;
    /**
     * One list instance handed to the view and refilled in place, so the positions in
     * onChannelSubscribedClick match what is displayed.
     */
    private List<ChannelSubscription> channelsSubscriptions = new ArrayList<>();

    /**
     * Keys read by onCreate. If both EXTRA_PROFILE and EXTRA_ACCOUNT_ID are present, EXTRA_PROFILE
     * wins.
     */
    public static final String EXTRA_PROFILE = "extra_profile";
    public static final String EXTRA_ACCOUNT_ID = "extra_account_id";
    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";

    private ProfilePresenter(ProfileView view, Context context) {
        super(context, view);
        this.view = view;
        profileInteractor = new ProfilesInteractor(context, view);
        firebasePushInteractor = new FirebasePushInteractor(context, view);
        contactsInteractor = new ContactsInteractor(context, view);
        channelsInteractor = new ChannelsInteractor(context, view);
        idMyAccount = App.getAccountId(context);
    }

    /**
     * Stores the bundle as fragment arguments. Its keys are the ones onCreate checks.
     */
    public static ProfileFragment newProfileFragment(Bundle bundle) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ProfilePresenter newInstance(ProfileView view, Context context) {
        return new ProfilePresenter(view, context);
    }

    /**
     * Three launch modes: a full Profile object, a bare account id, or neither (the stored
     * account's own profile). Edit mode is always switched off at the end, but refreshData can
     * turn it back on later when no profile exists yet.
     */
    public void onCreate(Bundle extras) {
        if (extras != null && extras.containsKey(EXTRA_PROFILE)) {
            this.profile = (Profile) extras.getSerializable(EXTRA_PROFILE);
            idChannel = extras.getInt(EXTRA_CHANNEL_ID);

            // A value of -1 hides the contact buttons and the phone number. Any other value that
            // differs from the profile owner starts the contact lookup and hides the phone. The
            // owner's own profile keeps both.
            int idMyAccount = App.getAccountId(context);
            if(idMyAccount == -1) {
                view.hideButtons();
                view.hidePhoneNumber();
            } else if (profile.getIdAccount() != idMyAccount) {
                checkPendingRequests();
                view.hidePhoneNumber();
            }

            view.showUserInfo(profile);
            refreshChannelsSubscribed(profile.getIdAccount());

        } else if (extras != null && extras.containsKey(EXTRA_ACCOUNT_ID)) {
            // Profile and channels load in parallel. Buttons and phone are hidden at once, but
            // refreshData may still redraw the request button if the loaded profile belongs to
            // another account.
            refreshData(extras.getInt(EXTRA_ACCOUNT_ID));
            refreshChannelsSubscribed(extras.getInt(EXTRA_ACCOUNT_ID));
            view.hideButtons();
            view.hidePhoneNumber();

        } else {
            // Own profile. Channel subscriptions are not loaded in this mode.
            refreshData(idMyAccount);
        }

        view.showEditMode(false);
    }

    /**
     * The channels section is shown before the request returns. On error the previous list stays
     * and only a toast appears.
     */
    private void refreshChannelsSubscribed(int idAccount) {
        view.showChannelsSubscribedView();

        channelsInteractor.getChannelsOfAccount(idAccount, new BaseInteractor.BaseApiGETCallback<ChannelSubscription>() {
            @Override
            public void onSuccess(List<ChannelSubscription> list) {
                // Cleared and refilled rather than reassigned, so the list the view already holds
                // sees the new items.
                channelsSubscriptions.clear();
                channelsSubscriptions.addAll(list);
                view.showChannelsSubscribed(channelsSubscriptions);
            }

            @Override
            public void onError(String error) {
                view.toast(error);
            }
        });
    }

    /**
     * Puts the request button into a busy, non-tappable state while the two-step lookup runs.
     */
    private void checkPendingRequests() {
        view.updateStatusRequestContactButton(true, false, context.getString(R.string.request_contact));

        int idMyAccount = App.getAccountId(context);
        checkMyRequest(idMyAccount, profile.getIdAccount());
    }

    /**
     * First step looks for a record sent from me to the other account. If none exists it moves on
     * to the reverse direction. On error nothing is called, so the button stays busy.
     */
    private void checkMyRequest(final int idMyAccount, final int idOtherAccount) {
        contactsInteractor.checkContactStatus(idMyAccount, idOtherAccount,
                new ContactsInteractor.ContactsCallback() {
                    @Override
                    public void onSuccess(List<Contact> contacts) {
                        if (contacts.isEmpty()) {
                            checkOtherRequest(idMyAccount, idOtherAccount);
                        } else {
                            contact = contacts.get(0);
                            setupStatusContact();
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * Same query with the accounts swapped. An empty result here means no relation in either
     * direction, so the request button becomes tappable with progress hidden.
     */
    private void checkOtherRequest(final int idMyAccount, final int idOtherAccount) {
        contactsInteractor.checkContactStatus(idOtherAccount, idMyAccount,
                new ContactsInteractor.ContactsCallback() {
                    @Override
                    public void onSuccess(List<Contact> contacts) {
                        if (contacts.isEmpty()) {
                            view.updateStatusRequestContactButton(false, true, context.getString(R.string.request_contact));
                        } else {
                            contact = contacts.get(0);
                            setupStatusContact();
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * Maps the record's status to buttons. For PENDING, the sender sees a disabled pending label
     * and the receiver gets accept and reject. ACCEPTED swaps in the call button and REJECTED
     * hides all of them. Any other status string, matched case-sensitively, changes nothing.
     */
    private void setupStatusContact() {
        int myIdAccount = App.getAccountId(context);

        switch (contact.getStatus()) {
            case "PENDING":
                if (contact.getIdAccountFrom() == myIdAccount) {
                    view.updateStatusRequestContactButton(false, false, context.getString(R.string.request_contact_pending));
                } else {
                    view.showAcceptRejectContactRequestButtons();
                }
                break;
            case "ACCEPTED":
                view.hideButtons();
                view.showCallButton();
                break;
            case "REJECTED":
                view.hideButtons();
                break;
        }
    }

    /**
     * On success the loaded profile replaces the field. If no profile exists yet, an empty Profile
     * is stored so onUpdateProfile has an object to fill, and edit mode opens. The contact lookup
     * runs only for an account other than the stored one.
     */
    public void refreshData(final int idAccount) {
        view.showProgressDialog(context.getString(R.string.updating));

        profileInteractor.getProfile(idAccount, new ProfilesInteractor.ProfilesCallback() {
            @Override
            public void onSuccess(Profile profile) {
                // Qualified because the callback parameter has the same name as the field.
                ProfilePresenter.this.profile = profile;
                view.showUserInfo(ProfilePresenter.this.profile);
                view.showEditMode(false);

                if(idAccount != idMyAccount) {
                    checkPendingRequests();
                }
            }

            @Override
            public void onNoProfileCreatedYet() {
                ProfilePresenter.this.profile = new Profile();
                view.showEditMode(true);
            }

            @Override
            public void onError(String error) {
                view.toast(error);
            }
        });
    }

    /**
     * First tries the per-app notification settings screen, passing the package both as the
     * app_package and app_uid extras and as Settings.EXTRA_APP_PACKAGE. If no activity handles
     * that action, it falls back to the app details settings screen.
     */
    public void onConfigureNotificationsClick() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * Copies the form values into the current profile and sets its owner to the stored account. Id
     * 0 means the profile has not been saved yet, so it is created and then reloaded. Otherwise it
     * is updated and edit mode closes. profile must already be set by onCreate or refreshData.
     */
    public void onUpdateProfile(String name, String phoneNumber, String description, String profession, String place, String gender, String birthday) {
        view.showProgressDialog(context.getString(R.string.updating));

        profile.setIdAccount(idMyAccount);
        profile.setName(name);
        profile.setPhoneNumber(phoneNumber);
        profile.setAboutMe(description);
        profile.setComplementaryData(profession, place, gender, birthday);

        if (profile.getId() == 0) {
            // Create profile
            profileInteractor.createProfile(profile, new BaseInteractor.BaseApiCallback() {
                @Override
                public void onSuccess() {
                    view.toast(R.string.profile_created_success);
                    // Reloading replaces the local copy with the stored profile, so later saves go
                    // through the update branch by its id.
                    refreshData(idMyAccount);
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        } else {
            // update profile
            profileInteractor.updateProfile(profile.getId(), profile, new BaseInteractor.BaseApiCallback() {
                @Override
                public void onSuccess() {
                    view.toast(R.string.profile_updated_success);
                    view.showEditMode(false);
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        }
    }

    /**
     * Sends a new PENDING request from the stored account to the profile owner, tagged with
     * idChannel. The button shows busy with the pending label at once, then becomes a disabled
     * pending label on success, after the owner is notified; on failure it can be tapped again.
     */
    public void onRequestContactButtonClick() {
        view.showProgressDialog(context.getString(R.string.requesting_contact));

        int accountId = App.getAccountId(context);
        int idAccount = profile.getIdAccount();
        view.updateStatusRequestContactButton(true, false, context.getString(R.string.request_contact_pending));

        // This local variable has the same name as the field, so the field is not set here and
        // accept or reject does not see this record.
        Contact contact = new Contact(accountId, idAccount, idChannel, "PENDING");
        contactsInteractor.createContact(contact, new BaseInteractor.BaseApiPOSTCallback() {
            @Override
            public void onSuccess(Integer integer) {
                processPushNotification();
                view.updateStatusRequestContactButton(false, false, context.getString(R.string.request_contact_pending));
            }

            @Override
            public void onError(String errorMessage) {
                view.updateStatusRequestContactButton(false, true, context.getString(R.string.request_contact));
                view.toast(errorMessage);
            }
        });
    }

    /**
     * Fetches the profile owner's push record and sends only when it allows notifications. A
     * missing record or an error sends nothing.
     */
    private void processPushNotification() {
        firebasePushInteractor.getFirebasePushInfoOfAccount(profile.getIdAccount(), new FirebasePushInteractor.FirebasePushCallback() {
            @Override
            public void onSuccess(FirebasePush firebasePush) {
                if (firebasePush.allowsNotifications()) {
                    String title = context.getString(R.string.new_contact_request);
                    String body = context.getString(R.string.new_contact_request_notif_body);
                    NotificationPush notification = NotificationPush.createNotification(firebasePush.getToken(), title, body, "31");
                    sendNotification(notification);
                }
            }

            @Override
            public void onFirebasePushNotFound() {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Fire-and-forget: both outcomes are ignored.
     */
    private void sendNotification(NotificationPush notification) {
        firebasePushInteractor.sendNotification(notification, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
     */
    public void onCallClick() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", profile.getPhoneNumber(), null));
        context.startActivity(intent);
    }

    /**
     * Clears the stored account first, then asks the backend to drop this device's push token. The
     * result of that request is ignored.
     */
    public void onLogoutClick() {
        App.removeAccountId(context);

        String token = FirebaseInstanceId.getInstance().getToken();
        firebasePushInteractor.removeFirebasePushToken(token, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * A day that already has both times asks whether to change or remove them. Otherwise it goes
     * straight to picking the start time.
     */
    public void onTalkDateTimeClick(final int position) {
        final TalkDateTime talkDateTime = profile.getTalkDateTimeList().get(position);

        if (talkDateTime.getStartTalkTime() != null && talkDateTime.getEndTalkTime() != null) {
            showPreviousTimePickerDialog(talkDateTime, position);
        } else {
            showTimePickerDialog(talkDateTime, true, position);
        }
    }

    /**
     * Change restarts the start-then-end picker chain, Remove clears both times and redraws, and
     * Back only dismisses. Edits stay in the local profile until onUpdateProfile sends it.
     */
    private void showPreviousTimePickerDialog(final TalkDateTime talkDateTime, final int position) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.change_talk_times)
                .setMessage(String.format(context.getString(R.string.change_talk_time_message),
                        context.getString(talkDateTime.getDayOfWeekNameResId()), talkDateTime.getTimeInfo(context)))
                .setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showTimePickerDialog(talkDateTime, true, position);
                    }
                })
                .setNegativeButton(R.string.remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        talkDateTime.setStartTalkTime(null);
                        talkDateTime.setEndTalkTime(null);

                        profile.modifyTalkDateTime(position, talkDateTime);
                        view.showUserInfo(profile);
                    }
                })
                .setNeutralButton(R.string.back, null)
                .show();
    }

    /**
     * Prefills the picker from an "HH:mm" string and defaults to 12:00. For example, "09:30"
     * splits into hour 9 and minute 30. Picking a start time opens the end picker right away, and
     * only the end step redraws the view.
     */
    private void showTimePickerDialog(final TalkDateTime talkDateTime, final boolean startTime, final int position) {
        String time = startTime ? talkDateTime.getStartTalkTime() : talkDateTime.getEndTalkTime();

        int hour = 12;
        int minute = 0;

        if (time != null && !time.isEmpty()) {
            String[] h = time.split(":");
            hour = Integer.parseInt(h[0]);
            minute = Integer.parseInt(h[1]);
        }
        // The trailing true selects a 24-hour picker, which matches the two-digit hour format.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padded so the split above can read the value back. For example, hour 7 and
                // minute 5 become "07:05".
                String time = String.format("%02d:%02d", hourOfDay, minute);

                if (startTime) {
                    talkDateTime.setStartTalkTime(time);
                    profile.modifyTalkDateTime(position, talkDateTime);
                    showTimePickerDialog(talkDateTime, false, position);
                } else {
                    talkDateTime.setEndTalkTime(time);
                    profile.modifyTalkDateTime(position, talkDateTime);
                    ProfilePresenter.this.view.showUserInfo(profile);
                }
            }
        }, hour, minute, true);
        timePickerDialog.setTitle(startTime ? R.string.start_talk_time : R.string.end_talk_time);
        timePickerDialog.show();
    }

    /**
     * Changes the day's availability only in the local profile and redraws it. Nothing is sent
     * until onUpdateProfile.
     */
    public void onTalkDateTimeActiveClick(int position, boolean checked) {
        TalkDateTime talkDateTime = profile.getTalkDateTimeList().get(position);
        talkDateTime.setActive(checked);
        profile.modifyTalkDateTime(position, talkDateTime);
        view.showUserInfo(profile);
    }

    public void onAcceptRequest() {
        updateStatus("ACCEPTED");
    }

    public void onRejectRequest() {
        updateStatus("REJECTED");
    }

    /**
     * Sets the new status and timestamp on the shared contact before sending. On success the
     * buttons are recomputed from that same object. Needs contact to have been found earlier. Only
     * acceptance notifies the original sender.
     */
    private void updateStatus(final String newStatus) {
        view.showProgressDialog(context.getString(R.string.loading));

        contact.setStatus(newStatus);
        contact.setUpdated(Util.getCurrentDateTime());

        contactsInteractor.updateContact(contact.getId(), contact, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {
                setupStatusContact();

                if (newStatus.equals("ACCEPTED")) {
                    processPushNotificationAcceptContactRequest(contact);
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Notifies the sender of the request and passes the receiving account's id, getIdAccountTo, as
     * extra data.
     */
    private void processPushNotificationAcceptContactRequest(final Contact contact) {
        firebasePushInteractor.getFirebasePushInfoOfAccount(contact.getIdAccountFrom(), new FirebasePushInteractor.FirebasePushCallback() {
            @Override
            public void onSuccess(FirebasePush firebasePush) {
                if (firebasePush.allowsNotifications()) {
                    String title = context.getString(R.string.contact_request_accepted);
                    String body = context.getString(R.string.contact_request_accepted_notif_body);
                    NotificationPush notification = NotificationPush.createNotification(firebasePush.getToken(), title, body, "4", String.valueOf(contact.getIdAccountTo()));
                    sendNotification(notification);
                }
            }

            @Override
            public void onFirebasePushNotFound() {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Opens info for the first channel of the subscription at that position. Each subscription
     * must carry at least one channel.
     */
    public void onChannelSubscribedClick(int position) {
        Channel channel = channelsSubscriptions.get(position).getChannels().get(0);
        context.startActivity(ChannelInfoPresenter.newChannelInfoActivity(context, channel));
    }

    public void onResume() {
    }
}
