/*
 * Supplies a two-page pager: page 0 lists contacts with status ACCEPTED and page 1 those with
 * status PENDING. Each page is a contacts fragment built through the presenter's factory.
 * Fragments are tracked by position as the pager creates and destroys them, so a caller can reach
 * the live fragment of a page. refreshFragmentData uses this to make that page's presenter reload,
 * but only while the presenter's shared static refresh flag is set.
 */
package com.aldano.yatedigo.ui.my_contacts;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.ui.my_contacts.section.MyContactsFragment;
import com.aldano.yatedigo.ui.my_contacts.section.MyContactsPresenter;

public class ContactsPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    /**
     * Holds only the fragments currently instantiated by the pager. Entries are added in
     * instantiateItem and removed in destroyItem, so a lookup for a destroyed page returns null.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ContactsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 fall through to the exception below; getCount keeps the
        // pager from asking for any others.
        switch (position) {
            case 0:
                return MyContactsPresenter.newFragment("ACCEPTED");

            case 1:
                return MyContactsPresenter.newFragment("PENDING");
        }

        throw new IllegalStateException("wrong position");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment restored from saved state instead of calling
        // getItem, so recording here catches both new and restored fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.accepted);

            case 1:
                return context.getString(R.string.pending);
        }

        throw new IllegalStateException("wrong position");
    }

    public void refreshFragmentData(int position) {

        // The flag is static and shared by both pages. Clearing it before the refresh means each
        // time it is set produces exactly one reload, even if this is called again right after.
        if (MyContactsPresenter.mustRefresh) {
            MyContactsPresenter.mustRefresh = false;
            MyContactsFragment contactsFragment = (MyContactsFragment) this.getRegisteredFragment(position);
            MyContactsPresenter presenter = (MyContactsPresenter) contactsFragment.getPresenter();
            presenter.refreshData();
        }
    }
}
