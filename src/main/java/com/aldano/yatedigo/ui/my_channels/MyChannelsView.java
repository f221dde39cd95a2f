/*
 * Contract for displaying the account's channel subscriptions; the list passed in is the
 * presenter's own.
 */
package com.aldano.yatedigo.ui.my_channels;

import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.ChannelSubscription;

import java.util.List;

public interface MyChannelsView extends BaseView {
    void showMyChannels(List<ChannelSubscription> channels);
}
