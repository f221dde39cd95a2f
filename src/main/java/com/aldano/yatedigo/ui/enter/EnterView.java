/*
 * Callbacks that EnterPresenter uses to mark field errors, switch to registration and open the
 * profile screen.
 */
package com.aldano.yatedigo.ui.enter;

import com.aldano.yatedigo.base.BaseView;

public interface EnterView extends BaseView {
    void showEmailError(String error);

    void showPhoneNumberError(String error);

    void showPasswordDontMatchError();

    void showRegisterMode();

    void showProfileView();
}
