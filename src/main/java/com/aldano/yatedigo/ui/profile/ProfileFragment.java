/*
 * Shows a user profile and lets the presenter drive it. The fragment finds its views, wires their
 * clicks, and forwards every user action to ProfilePresenter. The presenter calls back through the
 * ProfileView methods to fill fields, switch edit mode, and show or hide the call,
 * contact-request, accept/reject and channel sections. The Save button doubles as an edit toggle:
 * the first tap enables the fields, and the next one collects their trimmed text and sends it on.
 * Both lists use two-column grids whose adapters are created on the first data and then refreshed
 * in place, and the logout menu appears only when MainActivity is the host.
 */
package com.aldano.yatedigo.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseFragment;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.aldano.yatedigo.util.WindowUtils;
import com.aldano.yatedigo.views.InstantAutoComplete;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProfileFragment extends BaseFragment implements ProfileView, View.OnClickListener, TalkDateTimesAdapter.OnItemClickListener {

    /**
     * Created in onCreateView, so it is null until the view has been built.
     */
    private ProfilePresenter presenter;
    private EditText editName;
    private EditText editPhoneNumber;
    private AppCompatButton btnSave;
    private AppCompatButton btnRequestContact;
    private ImageView imgProfileAvatar;
    private View progressRequestContact;
    private Button btnCall;
    private TextView tvCallTimeInfo;
    private TextView tvPendingRequestInfo;
    private RecyclerView recyclerTalkDateTimes;
    private LinearLayout viewAcceptRejectRequest;
    /**
     * Talk-time adapter; it stays null until the first showTalkDateTimes call, which is why
     * showEditMode checks it.
     */
    private TalkDateTimesAdapter adapter;
    private EditText editAboutMe;
    private Button btnConfigureNotifications;
    private LinearLayout viewChannelsSubscriptions;
    private RecyclerView recyclerChannels;
    /**
     * Null until showChannelsSubscribed first runs; later calls reuse it.
     */
    private ChannelsSubscribedAdapter adapterChannelsSubscriptions;
    private AppCompatButton btnAcceptRequest;
    private AppCompatButton btnRejectRequest;
    private EditText editProfession;
    private EditText editPlace;
    private InstantAutoComplete autocompleteGender;
    private TextView tvBirhday;
    private ProgressBar progressChannelsSubscriptions;

    /**
     * Must run before anything touches the view fields. Every clickable view found here routes to
     * onClick below, which branches on the view id.
     */
    private void findViews(View view) {
        editName = view.findViewById(R.id.edit_name);
        editPhoneNumber = view.findViewById(R.id.edit_phoneNumber);
        editProfession = view.findViewById(R.id.edit_profession);
        editPlace = view.findViewById(R.id.edit_place);
        autocompleteGender = view.findViewById(R.id.autocomplete_gender);
        tvBirhday = view.findViewById(R.id.tv_birthday);
        editAboutMe = view.findViewById(R.id.edit_aboutMe);
        btnSave = view.findViewById(R.id.btn_save);
        btnRequestContact = view.findViewById(R.id.btn_request_contact);
        imgProfileAvatar = view.findViewById(R.id.img_profile_avatar);
        btnCall = view.findViewById(R.id.btn_call);
        tvCallTimeInfo = view.findViewById(R.id.tv_call_time_info);
        tvPendingRequestInfo = view.findViewById(R.id.tv_pending_request_info);
        recyclerTalkDateTimes = view.findViewById(R.id.recycler_talk_date_times);
        progressRequestContact = view.findViewById(R.id.progress_request_contact);
        btnConfigureNotifications = view.findViewById(R.id.btn_configure_notifications);
        viewChannelsSubscriptions = view.findViewById(R.id.view_channels_subscriptions);
        recyclerChannels = view.findViewById(R.id.recycler_channels);
        progressChannelsSubscriptions = view.findViewById(R.id.progress_channels_subscriptions);
        viewAcceptRejectRequest = view.findViewById(R.id.view_accept_reject_request);
        btnAcceptRequest = view.findViewById(R.id.btn_accept_request);
        btnRejectRequest = view.findViewById(R.id.btn_reject_request);

        // Puts the reject button in its selected state, which a state-list background or text
        // colour can draw differently from the accept button.
        btnRejectRequest.setSelected(true);

        btnSave.setOnClickListener(this);
        btnRequestContact.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnConfigureNotifications.setOnClickListener(this);
        btnAcceptRequest.setOnClickListener(this);
        btnRejectRequest.setOnClickListener(this);
        tvBirhday.setOnClickListener(this);

    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created before the layout, so it already exists when presenter.onCreate
        // runs at the end of this method.
        presenter = ProfilePresenter.newInstance(this, getActivity());

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        findViews(view);


        // Two vertical columns; the talk-time and channel grids each get their own manager,
        // because a layout manager serves only one RecyclerView.
        StaggeredGridLayoutManager layoutManagerTalkDateTime = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerTalkDateTimes.setLayoutManager(layoutManagerTalkDateTime);

        StaggeredGridLayoutManager layoutManagerChannels = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerChannels.setLayoutManager(layoutManagerChannels);

        String[] genders = getResources().getStringArray(R.array.genders);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, genders);
        autocompleteGender.setAdapter(adapter);

        // The logout menu exists only under MainActivity, which the logout handler relies on when
        // it casts the host.
        setHasOptionsMenu(getActivity() instanceof MainActivity);

        // Runs last, after every view field and layout manager is set, because the ProfileView
        // callbacks it may trigger, such as showUserInfo, dereference those fields.
        presenter.onCreate(getArguments());

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Other items fall through to the superclass. The logout item also returns the superclass
        // result once the dialog is open.
        if (itemId == R.id.menu_logout) {
            showConfirmLogoutDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showConfirmLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirm_message)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs out through the presenter first, then asks MainActivity to refresh
                        // the profile fragment. The cast holds because this dialog is reachable
                        // only from the menu, which is enabled only when the host is MainActivity.
                        presenter.onLogoutClick();
                        ((MainActivity) getActivity()).updateProfileFragment();

                    }
                })
                .setNeutralButton(R.string.remain, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        // All clicks wired in findViews arrive here; an id not listed is ignored.
        switch (v.getId()) {
            case R.id.btn_accept_request:
                presenter.onAcceptRequest();
                break;
            case R.id.btn_call:
                presenter.onCallClick();
                break;
            case R.id.btn_configure_notifications:
                presenter.onConfigureNotificationsClick();
                break;
            case R.id.btn_reject_request:
                presenter.onRejectRequest();
                break;
            case R.id.btn_request_contact:
                presenter.onRequestContactButtonClick();
                break;
            case R.id.btn_save:
                // Enabled fields mean edit mode is on, so this tap saves; otherwise it only
                // switches edit mode on. The birthday is sent as its displayed text, in whatever
                // form the picker or showUserInfo left it.
                if (editName.isEnabled()) {
                    String name = editName.getText().toString().trim();
                    String phoneNumber = editPhoneNumber.getText().toString().trim();
                    String aboutMe = editAboutMe.getText().toString().trim();
                    String profession = editProfession.getText().toString().trim();
                    String place = editPlace.getText().toString().trim();
                    String gender = autocompleteGender.getText().toString().trim();
                    String birthday = tvBirhday.getText().toString().trim();
                    presenter.onUpdateProfile(name, phoneNumber, aboutMe, profession, place, gender, birthday);
                } else {
                    showEditMode(true);
                }
                break;
            case R.id.tv_birthday:
                showBirthdayDialog();
                break;
        }
    }

    /**
     * A picked date replaces only the birthday text; nothing is sent to the presenter until Save
     * is tapped.
     */
    private void showBirthdayDialog() {

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .spinnerTheme(R.style.NumberPickerStyle)
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from the current time and overwrites only year, month and day;
                        // the format then drops the time. Calendar months count from zero, so year
                        // 1990, monthOfYear 3 and day 7 format as "07 Apr 1990" in an English
                        // locale.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String format = "dd MMM yyyy";
                        // Uses the default locale, so month abbreviations follow the device
                        // language.
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        Date date = new Date(calendar.getTimeInMillis());
                        String dateAsText = sdf.format(date);

                        tvBirhday.setText(dateAsText);
                    }
                });
        DatePickerDialog dialog = builder.build();
        dialog.show();
    }


    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the talk-time adapter and refers to the list it was last given.
        presenter.onTalkDateTimeClick(position);
    }

    @Override
    public void onItemCheckActiveClick(int position, boolean active) {
        presenter.onTalkDateTimeActiveClick(position, active);
    }

    /**
     * Fills every field from the profile but always shows the bundled avatar image rather than one
     * from the profile. It also resets the call button and the availability line.
     */
    @Override
    public void showUserInfo(Profile user) {
        editName.requestFocus();
        editName.setText(user.getName());
        editPhoneNumber.setText(user.getPhoneNumber());
        editAboutMe.setText(user.getAboutMe());
        editProfession.setText(user.getProfession());
        editPlace.setText(user.getPlace());
        autocompleteGender.setText(user.getGender());
        tvBirhday.setText(user.getBirthday());
        showTalkDateTimes(user.getTalkDateTimeList());

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.img_profile_avatar);
        // The cast requires that the resource decode to a BitmapDrawable; any other drawable type
        // would throw ClassCastException.
        Bitmap bitmapAvatar = ((BitmapDrawable) drawable).getBitmap();

        // Set rounded corner
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), bitmapAvatar);
        // setCircular draws a circle of half the shorter side, e.g. 80 for a 192x160 bitmap.
        dr.setCircular(true);
        imgProfileAvatar.setImageDrawable(dr);

        btnCall.setText(String.format(getString(R.string.call)));
        btnCall.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_phone), null, null, null);

        // This one flag decides the colour and text of the info line and whether calling is
        // allowed: true gives green and an enabled button, false gives red and a disabled button.
        boolean nowGoodMomentToTalk = user.isNowGoodMomentToTalk();
        tvCallTimeInfo.setTextColor(ContextCompat.getColor(getActivity(), nowGoodMomentToTalk ? R.color.green : R.color.red));
        tvCallTimeInfo.setText(nowGoodMomentToTalk ? R.string.good_moment_to_talk : R.string.out_of_time_to_talk);
        btnCall.setEnabled(nowGoodMomentToTalk);

        // The profile's name fills the placeholder in the pending-request message.
        tvPendingRequestInfo.setText(String.format(getString(R.string.pending_request_info), user.getName()));
    }

    /**
     * The first call creates the adapter and registers this fragment for item clicks and active
     * toggles. Later calls hand the new list to the existing adapter.
     */
    public void showTalkDateTimes(List<TalkDateTime> talkDateTimeList) {
        if (adapter == null) {
            adapter = new TalkDateTimesAdapter(getActivity(), talkDateTimeList);
            adapter.setOnItemClickListener(this);
            recyclerTalkDateTimes.setAdapter(adapter);
        } else {
            adapter.updateData(talkDateTimeList);
        }
    }

    @Override
    public void showEditMode(boolean edit) {
        editName.setEnabled(edit);
        editPhoneNumber.setEnabled(edit);
        editAboutMe.setEnabled(edit);
        editPlace.setEnabled(edit);
        editProfession.setEnabled(edit);
        autocompleteGender.setEnabled(edit);
        tvBirhday.setEnabled(edit);

        // Closes any open gender suggestions so they do not stay open over a field that may now be
        // disabled.
        autocompleteGender.dismissDropDown();

        if (adapter != null) adapter.setEnabled(edit);

        btnSave.setText(edit ? R.string.save : R.string.edit);

        // Hides the keyboard both when edit mode starts and when it ends.
        WindowUtils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void hideButtons() {
        btnSave.setVisibility(View.GONE);
        btnRequestContact.setVisibility(View.GONE);
        viewAcceptRejectRequest.setVisibility(View.GONE);
        btnCall.setVisibility(View.GONE);
        progressRequestContact.setVisibility(View.GONE);
    }

    @Override
    public void updateStatusRequestContactButton(boolean isProgress, boolean requestEnabled, String textButton) {
        btnSave.setVisibility(View.GONE);
        btnRequestContact.setVisibility(isProgress ? View.GONE : View.VISIBLE);
        progressRequestContact.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        btnRequestContact.setEnabled(requestEnabled);
        btnRequestContact.setText(textButton);
    }

    @Override
    public void showCallButton() {
        tvCallTimeInfo.setVisibility(View.VISIBLE);
        btnCall.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhoneNumber() {
        editPhoneNumber.setVisibility(View.GONE);
        btnConfigureNotifications.setVisibility(View.GONE);
    }

    @Override
    public void showAcceptRejectContactRequestButtons() {
        viewAcceptRejectRequest.setVisibility(View.VISIBLE);
        progressRequestContact.setVisibility(View.GONE);
    }

    @Override
    public void showChannelsSubscribedView() {
        viewChannelsSubscriptions.setVisibility(View.VISIBLE);
    }

    @Override
    public void showChannelsSubscribed(List<ChannelSubscription> channelsSubscribedList) {
        progressChannelsSubscriptions.setVisibility(View.GONE);
        if (adapterChannelsSubscriptions == null) {
            adapterChannelsSubscriptions = new ChannelsSubscribedAdapter(getActivity(), channelsSubscribedList);
            adapterChannelsSubscriptions.setOnItemClickListener(new ChannelsSubscribedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    presenter.onChannelSubscribedClick(position);
                }
            });
            recyclerChannels.setAdapter(adapterChannelsSubscriptions);
        } else {
            adapterChannelsSubscriptions.updateData(channelsSubscribedList);
        }
    }

}
