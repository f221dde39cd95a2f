/*
 * Holds the list of contacts from an API response; the getter returns the stored list reference
 * itself.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.Contact;

import java.util.List;

public class ContactsResponse {

    private List<Contact> Contacts;

    public List<Contact> getContacts() {
        return Contacts;
    }
}
