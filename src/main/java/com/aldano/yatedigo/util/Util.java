/*
 * Static helpers with no shared state: a connectivity check, email and phone validators, the MD5
 * digest used for stored passwords, a timestamp string, and sorted map values.
 */
package com.aldano.yatedigo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Util {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 9 to 15 digits, optionally after a "+"; spaces are ignored.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // Only spaces are removed: "+34 600 111 222" becomes "+34600111222", which has 11 digits
        // and passes, while "600-111-222" fails on the dashes and "12345678" has too few digits.
        return phoneNumber.replace(" ", "").matches("\\+?[0-9]{9,15}");
    }

    /**
     * Lower-case hex MD5 of the text, 32 characters.
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum 1 makes the digest a positive number, and %032x pads with leading zeros,
            // so a digest whose first byte is 0x0f still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getCurrentDateTime() {
        // Locale.US keeps ASCII digits whatever the device locale is. The time is in the device's
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The map's values in their natural order.
     */
    public static <T extends Comparable> List<T> convertMapToList(Map<?, T> map) {
        // Copies the values first, so sorting leaves the map untouched.
        List<T> list = new ArrayList<>(map.values());
        Collections.sort(list);
        return list;
    }
}
