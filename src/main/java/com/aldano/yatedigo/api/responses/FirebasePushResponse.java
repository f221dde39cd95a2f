/*
 * Holds the push records from an API response; the getter's fully qualified return type is needed
 * because the field's name matches the imported class name.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.FirebasePush;

import java.util.List;

public class FirebasePushResponse {

    private List<FirebasePush> FirebasePush;

    public List<com.aldano.yatedigo.model.FirebasePush> getFirebasePush() {
        return FirebasePush;
    }
}
