/*
 * Shows one form for both signing in and registering, with a tab bar choosing the mode.
 * onCreateView builds an EnterPresenter and wires the views. A tab change shows or hides the
 * registration-only fields and renames the button. A button click reads and trims every field and
 * passes them to the presenter method for the selected tab. The presenter calls back through the
 * EnterView methods to mark field errors, switch to the register tab or ask the host MainActivity
 * to refresh its profile screen.
 */
package com.aldano.yatedigo.ui.enter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.tabs.TabLayout;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseFragment;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.aldano.yatedigo.util.WindowUtils;

public class EnterFragment extends BaseFragment implements EnterView, View.OnClickListener,
        TabLayout.OnTabSelectedListener {


    private TabLayout tablayout;
    private EditText editEmail;
    private EditText editName;
    private EditText editPhoneNumber;
    private EditText editPassword;
    private EditText editRepeatPassword;
    private AppCompatButton btnEnter;

    /**
     * Created in onCreateView, so it is null until the view exists; getPresenter returns this same
     * instance.
     */
    private EnterPresenter presenter;
    private View tvPhoneNumberInfo;


    /**
     * Looks up every widget in the inflated layout and makes this fragment the button's click
     * listener; it must run before any handler touches the fields.
     */
    private void findViews(View fragment) {
        tablayout = fragment.findViewById(R.id.tablayout);
        editEmail = fragment.findViewById(R.id.edit_email);
        editName = fragment.findViewById(R.id.edit_name);
        editPhoneNumber = fragment.findViewById(R.id.edit_phoneNumber);
        tvPhoneNumberInfo = fragment.findViewById(R.id.tv_phoneNumber_info);
        editPassword = fragment.findViewById(R.id.edit_password);
        editRepeatPassword = fragment.findViewById(R.id.edit_repeat_password);
        btnEnter = fragment.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(this);
    }


    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The presenter is built before inflation, with the hosting activity as its Context.
        presenter = EnterPresenter.newInstance(this, getActivity());

        View fragment = inflater.inflate(R.layout.fragment_enter, container, false);
        findViews(fragment);
        // The tab listener is added after findViews, so tab callbacks find the fields already
        // assigned.
        tablayout.addOnTabSelectedListener(this);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == btnEnter) {
            WindowUtils.hideSoftKeyboard(getActivity());
            // Only the email and repeat-password errors are cleared before a new attempt; an error
            // set by showPhoneNumberError is not cleared here.
            editEmail.setError(null);
            editRepeatPassword.setError(null);
            String email = editEmail.getText().toString().trim();
            String name = editName.getText().toString().trim();
            String phoneNumber = editPhoneNumber.getText().toString().trim();
            // Passwords are trimmed too, so leading or trailing spaces never reach the presenter.
            String password = editPassword.getText().toString().trim();
            String repeatPassword = editRepeatPassword.getText().toString().trim();
            int selectedIndex = tablayout.getSelectedTabPosition();
            // Position 0 signs in with email and password only, and 1 registers with all five
            // values; any other position, such as -1 with no tab selected, does nothing.
            switch (selectedIndex) {
                case 0:
                    presenter.onEnterButtonClick(email, password);
                    break;
                case 1:
                    presenter.onRegisterButtonClick(email, password, repeatPassword, name, phoneNumber);
                    break;
            }
        }
    }

    /**
     * Keeps the visible fields in step with what onClick sends: signing in needs only email and
     * password, so the other four views are hidden on tab 0.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int selectedIndex = tab.getPosition();
        switch (selectedIndex) {
            case 0:
                editRepeatPassword.setVisibility(View.GONE);
                editName.setVisibility(View.GONE);
                editPhoneNumber.setVisibility(View.GONE);
                tvPhoneNumberInfo.setVisibility(View.GONE);
                btnEnter.setText(R.string.enter);
                break;
            case 1:
                editRepeatPassword.setVisibility(View.VISIBLE);
                editName.setVisibility(View.VISIBLE);
                editPhoneNumber.setVisibility(View.VISIBLE);
                tvPhoneNumberInfo.setVisibility(View.VISIBLE);
                btnEnter.setText(R.string.register);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showEmailError(String error) {
        editEmail.setError(error);
    }

    @Override
    public void showPhoneNumberError(String error) {
        editPhoneNumber.setError(error);
    }

    /**
     * The message comes from a string resource here, while the other two error setters take their
     * text from the presenter.
     */
    @Override
    public void showPasswordDontMatchError() {
        editRepeatPassword.setError(getString(R.string.password_dont_match_error));
    }

    @Override
    public void showRegisterMode() {
        // Selecting tab 1 makes TabLayout call onTabSelected, which reveals the registration
        // fields; getTabAt returns null if the layout has fewer than two tabs.
        tablayout.getTabAt(1).select();
    }

    /**
     * Assumes the host activity is a MainActivity; with any other host the cast throws
     * ClassCastException.
     */
    @Override
    public void showProfileView() {
        ((MainActivity)getActivity()).updateProfileFragment();
    }
}
