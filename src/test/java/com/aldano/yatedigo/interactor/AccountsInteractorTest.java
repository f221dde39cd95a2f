/*
 * Creates an account on the backend that AppTestCase starts, finds it again by email, and expects
 * an unknown email to end in onAccountNotFound. Callbacks arrive on the main looper, so each
 * result goes into an AtomicReference that waitUntil polls. Recorder turns the three
 * AccountsCallback outcomes into distinct values, so one assertEquals tells them apart.
 */
package com.aldano.yatedigo.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.model.Account;
import com.aldano.yatedigo.util.Util;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class AccountsInteractorTest extends AppTestCase {

    @Test
    public void aCreatedAccountIsFoundByEmailAndAnUnknownEmailIsNot() {
        AccountsInteractor interactor = new AccountsInteractor(context, null);
        AtomicReference<Object> created = new AtomicReference<>();
        interactor.createAccount(new Account("ana@example.com", "secret"), new BaseInteractor.BaseApiPOSTCallback() {
            @Override
            public void onSuccess(Integer newId) {
                created.set(newId);
            }

            @Override
            public void onError(String msg) {
                // An error also sets the reference, so the wait ends at once and the assertion
                // below fails with the message instead of a timeout.
                created.set(msg);
            }
        });
        waitUntil(() -> created.get() != null);

        AtomicReference<Object> found = new AtomicReference<>();
        interactor.getAccountByEmail("ana@example.com", new Recorder(found));
        waitUntil(() -> found.get() != null);
        Account account = (Account) found.get();
        // The id from the create callback is an Integer, and getId's int is boxed, so equal ids
        // compare equal.
        assertEquals(created.get(), account.getId());
        // The backend stores what the Account constructor sent, which is the hash and not "secret"
        // itself.
        assertEquals(Util.toMD5("secret"), account.getPassword());
        // A new account has no profiles yet, and the list must come back empty, not null.
        assertTrue(account.getProfiles().isEmpty());

        AtomicReference<Object> unknown = new AtomicReference<>();
        interactor.getAccountByEmail("nobody@example.com", new Recorder(unknown));
        waitUntil(() -> unknown.get() != null);
        assertEquals("not found", unknown.get());
    }

    /**
     * "not found", "error …" and an Account can't be mistaken for one another, so assertEquals
     * shows which callback ran.
     */
    private static class Recorder implements AccountsInteractor.AccountsCallback {
        private final AtomicReference<Object> result;

        Recorder(AtomicReference<Object> result) {
            this.result = result;
        }

        @Override
        public void onAccountNotFound() {
            result.set("not found");
        }

        @Override
        public void onError(String message) {
            result.set("error " + message);
        }

        @Override
        public void onSuccess(Account account) {
            result.set(account);
        }
    }
}
