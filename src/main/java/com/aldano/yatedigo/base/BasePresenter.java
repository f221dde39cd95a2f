package com.aldano.yatedigo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldano.yatedigo.App;

/**
 * Base for presenters: holds the context and the view they drive.
 */
public class BasePresenter {

    public final String TAG = getClass().getSimpleName();

    public Context context;
    public BaseView view;

    public BasePresenter(Context context, BaseView view) {
        this.context = context;
        this.view = view;
    }

    public void setBaseView(BaseView view) {
        this.view = view;
    }

    public SharedPreferences getPrefs() {
        return App.getPrefs(context);
    }

    /**
     * A guest gets the not-logged-in dialog and false.
     */
    public boolean checkUserLoggedIn() {
        if (App.isUserLoggedIn(context)) {
            return true;
        }
        App.showNotLoggedDialog(context);
        return false;
    }

    public void onCreate() {
    }

    public void onResume() {
    }
}
