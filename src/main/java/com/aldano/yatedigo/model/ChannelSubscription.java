/*
 * Serializable record that links one account to one subscribed channel by their ids. It can also
 * carry lists of the related Channel and Account objects. The id is 0 until setId is called.
 */
package com.aldano.yatedigo.model;

import java.io.Serializable;
import java.util.List;

public class ChannelSubscription implements Serializable {
    private int id;

    private int idAccount;

    private int idChannelSubscribed;

    /**
     * Channels and Accounts have no default and stay null unless their setters are called.
     */
    private List<Channel> Channels;

    private List<Account> Accounts;

    public ChannelSubscription(int idAccount, int idChannelSubscribed) {
        this.idAccount = idAccount;
        this.idChannelSubscribed = idChannelSubscribed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public int getIdChannelSubscribed() {
        return idChannelSubscribed;
    }

    public void setIdChannelSubscribed(int idChannelSubscribed) {
        this.idChannelSubscribed = idChannelSubscribed;
    }

    public List<Channel> getChannels() {
        return Channels;
    }

    public void setChannels(List<Channel> channels) {
        Channels = channels;
    }

    public List<Account> getAccounts() {
        return Accounts;
    }

    public void setAccounts(List<Account> accounts) {
        Accounts = accounts;
    }
}
