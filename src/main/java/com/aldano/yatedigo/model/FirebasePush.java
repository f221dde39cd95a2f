/*
 * A FirebasePush row that a new object sends with notifications allowed. Its id stays 0 until the
 * object is read back from the backend.
 */
package com.aldano.yatedigo.model;

/**
 * The push token of an account's device.
 */
public class FirebasePush {

    private int id;

    private int idAccount;

    private String token;

    private boolean allowNotifications = true;

    public FirebasePush(int idAccount, String token) {
        this.idAccount = idAccount;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public boolean allowsNotifications() {
        return allowNotifications;
    }
}
