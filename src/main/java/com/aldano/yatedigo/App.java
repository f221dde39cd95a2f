/*
 * Other code reads and changes the login state only through these static helpers, and each helper
 * goes through getPrefs, so they all share one private preferences file. removeAccountId logs the
 * user out by deleting the key, after which getAccountId falls back to -1. showNotLoggedDialog
 * sends a guest back to MainActivity and asks it for registration.
 */
package com.aldano.yatedigo;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.aldano.yatedigo.ui.main.MainActivity;

/**
 * The application: starts Firebase and keeps the logged-in account id in the app's preferences,
 * under "shared_account_id" (-1 when nobody is logged in).
 */
public class App extends Application {

    private static final String KEY_ACCOUNT_ID = "shared_account_id";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in onCreate, before any activity starts, so Firebase is set up before anything uses
        // it.
        FirebaseApp.initializeApp(this);
    }

    public static SharedPreferences getPrefs(Context context) {
        // The file is named after the package, so every caller gets the same file.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getAccountId(Context context) {
        return getPrefs(context).getInt(KEY_ACCOUNT_ID, -1);
    }

    public static boolean isUserLoggedIn(Context context) {
        return getAccountId(context) != -1;
    }

    public static void removeAccountId(Context context) {
        // commit() writes synchronously, so isUserLoggedIn already returns false when this
        // returns.
        getPrefs(context).edit().remove(KEY_ACCOUNT_ID).commit();
    }

    /**
     * Tells a guest that the action needs an account; its action opens the enter screen.
     */
    public static void showNotLoggedDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(R.string.not_logged_message)
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, MainActivity.class);
                        // If MainActivity is already in the task, the activities above it close
                        // and it is reused instead of a second copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(MainActivity.EXTRA_GO_TO_REGISTER, true);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.back, null)
                .show();
    }
}
