package com.aldano.yatedigo.model;

import android.content.Context;

import com.aldano.yatedigo.App;

import java.io.Serializable;
import java.util.List;

/**
 * A contact request from one account to another, made in a channel; status PENDING, ACCEPTED or
 * REJECTED.
 */
public class Contact implements Serializable {

    private int id;

    private int idAccountFrom;

    private int idAccountTo;

    private int idChannel;

    private String status;

    private String updated;

    /**
     * The idAccountTo account with its profiles, and the channel of the request (empty when none).
     */
    private List<Account> Accounts;

    private List<Channel> Channels;

    public Contact(int idAccountFrom, int idAccountTo, int idChannel, String status) {
        this.idAccountFrom = idAccountFrom;
        this.idAccountTo = idAccountTo;
        this.idChannel = idChannel;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public int getIdAccountFrom() {
        return idAccountFrom;
    }

    public int getIdAccountTo() {
        return idAccountTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public List<Account> getAccounts() {
        return Accounts;
    }

    public Profile getProfile() {
        return Accounts.get(0).getProfiles().get(0);
    }

    public String getChannelName() {
        return Channels == null || Channels.isEmpty() ? "" : Channels.get(0).getName();
    }

    public boolean isMyRequestToOther(Context context) {
        return idAccountFrom == App.getAccountId(context);
    }
}
