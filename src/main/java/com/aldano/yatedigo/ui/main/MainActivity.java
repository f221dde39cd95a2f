/*
 * Hosts the app's main screen: a bottom navigation bar swaps fragments into the content frame, and
 * a dismissible banner warns about pending contact requests. MainPresenter is created first in
 * onCreate. Once the layout and navigation are wired, the activity shows either the profile/enter
 * screen or the topics list, then hands the launch intent to the presenter, which may redirect to
 * another section through goToScreen. The channels and contacts items are visible only while App
 * reports a logged-in user, and this is re-checked whenever the profile tab is built.
 */
package com.aldano.yatedigo.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseActivity;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.ui.enter.EnterFragment;
import com.aldano.yatedigo.ui.my_channels.MyChannelsFragment;
import com.aldano.yatedigo.ui.my_contacts.ContactsPagerFragment;
import com.aldano.yatedigo.ui.profile.ProfileActivity;
import com.aldano.yatedigo.ui.profile.ProfileFragment;
import com.aldano.yatedigo.ui.topics.TopicsFragment;

public class MainActivity extends BaseActivity implements MainView, View.OnClickListener {

    /**
     * Boolean intent extra; when true, startup opens the profile tab instead of topics.
     */
    public static final String EXTRA_GO_TO_REGISTER = "extra_go_to_register";

    private MainPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private FrameLayout content;
    private RelativeLayout viewPendingContacts;
    private AppCompatButton btnGoToPendingContacts;
    private ImageView btnClosePendingContactsWarning;
    private BottomNavigationView navigation;
    private BottomNavigationView bottomNavigation;

    /**
     * Replaces the content frame's fragment for the tapped tab, returning true so the tab is drawn
     * as selected, or false for an unknown id.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // A tap on the tab that is already selected keeps the current fragment instead of
            // rebuilding it.
            if (item.getItemId() == bottomNavigation.getSelectedItemId()) {
                return true;
            }

            switch (item.getItemId()) {
                case R.id.navigation_explore:
                    getFragmentManager().beginTransaction().replace(R.id.content, new TopicsFragment()).commit();
                    return true;
                case R.id.navigation_my_channels:
                    getFragmentManager().beginTransaction().replace(R.id.content, new MyChannelsFragment()).commit();
                    return true;
                case R.id.navigation_my_contacts:
                    getFragmentManager().beginTransaction().replace(R.id.content, new ContactsPagerFragment()).commit();
                    return true;
                case R.id.navigation_profile:
                    updateProfileFragment();
                    return true;
            }
            return false;
        }
    };

    /**
     * Must run after setContentView; both banner buttons route their clicks to onClick.
     */
    private void findViews() {
        content = findViewById(R.id.content);
        viewPendingContacts = findViewById(R.id.view_pending_contacts);
        btnGoToPendingContacts = findViewById(R.id.btn_go_to_pending_contacts);
        btnClosePendingContactsWarning = findViewById(R.id.btn_close_pending_contacts_warning);
        navigation = findViewById(R.id.navigation);

        btnGoToPendingContacts.setOnClickListener(this);
        btnClosePendingContactsWarning.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The presenter is assigned before super.onCreate, so getPresenter() is non-null from the
        // start of the base class's onCreate.
        presenter = MainPresenter.newInstance(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        configureToolbar();

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Menu visibility is set before the first fragment is chosen, so logged-out users start
        // without the channels and contacts items.
        updateMyChannelsMenuIcon();

        if (getIntent().hasExtra(EXTRA_GO_TO_REGISTER) && getIntent().getBooleanExtra(EXTRA_GO_TO_REGISTER, false)) {
            // Clicking the profile item's view acts like a user tap, so the listener builds the
            // profile or enter screen.
            bottomNavigation.findViewById(R.id.navigation_profile).performClick();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.content, new TopicsFragment()).commit();
        }
        // Called last so that a section named in the intent replaces the default fragment just
        // committed.
        presenter.onCreate(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_to_pending_contacts:
                // Section 31 opens contacts on the pending tab, and the banner is hidden because
                // its target is now on screen.
                goToScreen("31", null);
                viewPendingContacts.setVisibility(View.GONE);
                break;
            case R.id.btn_close_pending_contacts_warning:
                viewPendingContacts.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Go to specific screen by send through notification
     *
     * @param openSection my channels (2), profile of sender (4), accepted contacts (30)
     *                    or pending contacts (31)
     * @param id          id of the account whose profile is shown (4)
     */
    @Override
    public void goToScreen(String openSection, Integer id) {

        // Sections not listed change nothing. The id is read only for section 4; MainPresenter
        // passes -1 when the intent had no id, and the banner button passes null.
        switch (openSection) {
            case "30": // Go to my contacts in accepted contacts tab
                // setSelectedItemId acts like a tap on that tab, so its listener may also replace
                // the fragment; the replace committed after it leaves the tab-specific fragment,
                // here page 0, in the frame.
                bottomNavigation.setSelectedItemId(R.id.navigation_my_contacts);
                ContactsPagerFragment fragmentAccepted = ContactsPagerFragment.newFragment(0);
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentAccepted).commit();
                break;
            case "31": // Go to my contacts in pending contacts tab
                bottomNavigation.setSelectedItemId(R.id.navigation_my_contacts);
                ContactsPagerFragment fragmentPending = ContactsPagerFragment.newFragment(1);
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentPending).commit();
                break;
            case "2": // Go to my channels screen
                bottomNavigation.setSelectedItemId(R.id.navigation_my_channels);
                getFragmentManager().beginTransaction().replace(R.id.content, new MyChannelsFragment()).commit();
                break;
            case "4": // Show profile of sender
                Intent i = ProfileActivity.newProfileActivity(this, id);
                startActivity(i);
                break;
        }
    }

    @Override
    public void showPendingContactsWarning(boolean show) {
        viewPendingContacts.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateMyChannelsMenuIcon() {
        // Read on each call, so the menu follows the current login state.
        boolean loggedIn = App.isUserLoggedIn(this);
        // If user is not logged, hide "my channels" and "my contacts" menu items
        bottomNavigation.getMenu().findItem(R.id.navigation_my_channels).setVisible(loggedIn);
        bottomNavigation.getMenu().findItem(R.id.navigation_my_contacts).setVisible(loggedIn);

    }

    /**
     * Login state decides both the fragment and which menu items show, so menu visibility is
     * re-applied after the swap.
     */
    public void updateProfileFragment() {
        if (App.isUserLoggedIn(this)) {
            getFragmentManager().beginTransaction().replace(R.id.content, new ProfileFragment()).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.content, new EnterFragment()).commit();
        }
        updateMyChannelsMenuIcon();
    }

}
