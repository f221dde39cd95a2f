/*
 * Callbacks the presenter uses to render a section's contacts and its empty-list message.
 */
package com.aldano.yatedigo.ui.my_contacts.section;

import com.aldano.yatedigo.base.BaseView;
import com.aldano.yatedigo.model.Contact;

import java.util.List;

public interface MyContactsView extends BaseView {

    void showContacts(List<Contact> contacts);

    void setEmptyViewMessage(String emptyListMessage);
}
