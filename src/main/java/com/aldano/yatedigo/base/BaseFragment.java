/*
 * A concrete screen supplies its presenter and inherits the view side. A presenter that calls
 * toast, alert, the progress dialog, refreshing or onInvalidToken on this view gets the same
 * handling as on the activity's own view, so it need not know whether it drives an activity or a
 * fragment.
 */
package com.aldano.yatedigo.base;

import android.app.Fragment;

/**
 * Base for the screens shown inside an activity: the BaseView calls go to the hosting
 * BaseActivity, and are dropped once the fragment has left it.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * The presenter behind this screen, which the subclass creates and owns.
     */
    public abstract BasePresenter getPresenter();

    /**
     * Null before the fragment is attached and after it is detached. The host must be a
     * BaseActivity, or the cast throws.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void toast(String msg) {
        if (getBaseActivity() != null) getBaseActivity().toast(msg);
    }

    @Override
    public void toast(int resId) {
        if (getBaseActivity() != null) getBaseActivity().toast(resId);
    }

    @Override
    public void alert(String msg) {
        if (getBaseActivity() != null) getBaseActivity().alert(msg);
    }

    @Override
    public void alert(String title, String msg) {
        if (getBaseActivity() != null) getBaseActivity().alert(title, msg);
    }

    @Override
    public void showProgressDialog(String msg) {
        if (getBaseActivity() != null) getBaseActivity().showProgressDialog(msg);
    }

    @Override
    public void hideProgressDialog() {
        if (getBaseActivity() != null) getBaseActivity().hideProgressDialog();
    }

    @Override
    public void setRefresing(boolean refresing) {
        if (getBaseActivity() != null) getBaseActivity().setRefresing(refresing);
    }

    @Override
    public void onInvalidToken() {
        if (getBaseActivity() != null) getBaseActivity().onInvalidToken();
    }
}
