/*
 * Lists the feedback calls that interactors and presenters use to report progress, messages and
 * token expiry to a screen.
 */
package com.aldano.yatedigo.base;

public interface BaseView {

    void toast(String msg);

    void toast(int resId);

    void alert(String msg);

    void alert(String title, String msg);

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void setRefresing(boolean refresing);

    void onInvalidToken();
}
