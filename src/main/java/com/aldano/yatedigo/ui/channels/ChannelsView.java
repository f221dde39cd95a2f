/*
 * Lets ChannelsPresenter push its current channel list to the screen.
 */
package com.aldano.yatedigo.ui.channels;

import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Channel;

import java.util.List;

public interface ChannelsView extends BaseView {
    void showChannels(List<Channel> channels);
}
