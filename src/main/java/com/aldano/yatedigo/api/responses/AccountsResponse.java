/*
 * Holds the list of accounts from an API response; the getter returns the stored list reference
 * itself.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.Account;

import java.util.List;

public class AccountsResponse {

    private List<Account> Accounts;

    public List<Account> getAccounts() {
        return Accounts;
    }
}
