/*
 * Hosts the contacts tabs by inflating a layout with a tab strip and a pager and attaching a
 * ContactsPagerAdapter through the child fragment manager. The tabs are linked to the pager, so
 * their titles come from the adapter's page titles. Selecting page 0 asks the adapter to reload
 * that page when the presenter's refresh flag is set, which happens after a request is accepted or
 * rejected on another page. An optional start page passed to newFragment picks the page shown
 * first.
 */
package com.aldano.yatedigo.ui.my_contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseFragment;
import com.aldano.yatedigo.base.BasePresenter;

public class ContactsPagerFragment extends BaseFragment {

    /**
     * Bundle key for the index of the page to open first; reading -1 from it means no start page
     * was given.
     */
    private static final String ARG_START_POSITION = "arg_start_position";
    private TabLayout tabs;
    private ViewPager viewpager;

    /**
     * Stores the start page in the fragment arguments rather than a field, so the value is still
     * there when the fragment is recreated by the system.
     */
    public static ContactsPagerFragment newFragment(int startPosition) {
        ContactsPagerFragment fragment = new ContactsPagerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_START_POSITION, startPosition);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void findViews(View view) {
        tabs = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        findViews(view);

        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        final ContactsPagerAdapter adapter = new ContactsPagerAdapter(getActivity(), getChildFragmentManager());
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the accepted page reacts: a status change on the pending page sets the
                // presenter flag, so coming back to page 0 reloads it with the newly accepted
                // contacts.
                if (position == 0) {
                    adapter.refreshFragmentData(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A stored -1 counts as absent. For example, newFragment(1) opens on the pending tab,
        // while missing arguments leave the pager on page 0.
        if (getArguments() != null && getArguments().getInt(ARG_START_POSITION, -1) != -1) {
            int startPosition = getArguments().getInt(ARG_START_POSITION);
            viewpager.setCurrentItem(startPosition);
        }

        return view;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
