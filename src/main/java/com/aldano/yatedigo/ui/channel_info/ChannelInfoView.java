/*
 * Callbacks the channel info presenter uses to drive its screen: the title, channel details, join
 * button state and the list of subscribed profiles.
 */
package com.aldano.yatedigo.ui.channel_info;

import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.Profile;

import java.util.List;

public interface ChannelInfoView extends BaseView
{
    void setTitle(String channelName);
    void showChannelData(Channel channel);
    void setSubscribeButtonEnable(boolean isEnabled);
    void showProfilesSubscribed(List<Profile> profiles);
}
