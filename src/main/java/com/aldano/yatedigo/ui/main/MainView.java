/*
 * Screen operations MainPresenter drives: section navigation and the pending-contacts banner.
 */
package com.aldano.yatedigo.ui.main;

import com.aldano.yatedigo.base.BaseView;

public interface MainView extends BaseView {
    void goToScreen(String openSection, Integer id);

    void showPendingContactsWarning(boolean b);
}
