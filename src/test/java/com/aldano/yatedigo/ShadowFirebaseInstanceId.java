package com.aldano.yatedigo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives the device a push token, which FirebaseInstanceId can't get here without Play services.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    public static final String TOKEN = "device-token-1";

    @Implementation
    public String getToken() {
        return TOKEN;
    }
}
