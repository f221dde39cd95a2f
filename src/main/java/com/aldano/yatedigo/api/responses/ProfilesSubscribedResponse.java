/*
 * Turns a list of channel subscriptions into the profiles behind them, taking at most one profile
 * from each subscription.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.Account;
import com.aldano.yatedigo.model.ChannelSubscription;
import com.aldano.yatedigo.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class ProfilesSubscribedResponse {

    private List<ChannelSubscription> ChannelsSubscriptions;


    /**
     * Builds a new list on each call, so it returns an empty list when there are no subscriptions.
     * Each subscription must hold at least one account, because get(0) is taken without a size
     * check. For example, with three subscriptions where the second account has no profiles, the
     * result holds two profiles.
     */
    public List<Profile> getProfiles() {

        List<Profile> list = new ArrayList<>();

        if(ChannelsSubscriptions != null && !ChannelsSubscriptions.isEmpty()) {
            for(ChannelSubscription cs : ChannelsSubscriptions) {
                Account account = cs.getAccounts().get(0);

                if(account.getProfiles() != null && !account.getProfiles().isEmpty()) {
                    Profile p = account.getProfiles().get(0);
                    list.add(p);
                }
            }
        }

        return list;
    }
}
