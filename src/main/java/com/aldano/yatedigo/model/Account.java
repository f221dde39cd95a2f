/*
 * Account as sent to and read from the Accounts endpoints. The constructor hashes the password
 * with Util.toMD5, so the serialized object carries only the digest. id and Profiles have no
 * setters and are filled by Gson from the backend's JSON.
 */
package com.aldano.yatedigo.model;

import com.aldano.yatedigo.util.Util;

import java.io.Serializable;
import java.util.List;

public class Account implements Serializable {

    private int id;

    private String email;

    /**
     * MD5 of the password, never the password itself.
     */
    private String password;

    /**
     * The capitalised field name matches the JSON key Gson maps it from.
     */
    private List<Profile> Profiles;

    public Account(String email, String password) {
        this.email = email;
        this.password = Util.toMD5(password);
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public List<Profile> getProfiles() {
        return Profiles;
    }
}
