/*
 * Lists the screen operations that ProfilePresenter calls, on top of the shared BaseView ones such
 * as toast and progress dialogs.
 */
package com.aldano.yatedigo.ui.profile;

import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.Profile;

import java.util.List;

public interface ProfileView extends BaseView {

    void showUserInfo(Profile profile);

    /**
     * progressVisible shows the busy state, requestEnabled makes the button tappable, and text is
     * its label.
     */
    void updateStatusRequestContactButton(boolean progressVisible, boolean requestEnabled, String text);

    void showEditMode(boolean show);

    void hideButtons();

    void showCallButton();

    void showAcceptRejectContactRequestButtons();

    void hidePhoneNumber();

    void showChannelsSubscribed(List<ChannelSubscription> channelsSubscribed);

    void showChannelsSubscribedView();
}
