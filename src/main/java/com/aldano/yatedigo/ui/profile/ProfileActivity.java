/*
 * Hosts the profile screen. The launch intent's extras, built by one of the two factory methods,
 * are handed unchanged to ProfilePresenter.newProfileFragment, and the resulting fragment fills
 * the profile frame.
 */
package com.aldano.yatedigo.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseActivity;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.Profile;

public class ProfileActivity extends BaseActivity {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * The intent carries only an account id, under "extra_account_id".
     */
    public static Intent newProfileActivity(Context context, int accountId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("extra_account_id", accountId);
        return intent;
    }

    /**
     * The intent carries a whole Profile plus a channel id instead of an account id, so Profile
     * must be a type an Intent can hold as an extra.
     */
    public static Intent newProfileActivity(Context context, Profile profile, int channelId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("extra_profile", profile);
        intent.putExtra("extra_channel_id", channelId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        configureSecondLevelActivity();

        // An intent started without any extras yields null from getExtras here.
        getFragmentManager().beginTransaction().replace(R.id.frame_profile, ProfilePresenter.newProfileFragment(getIntent().getExtras())).commit();

    }
}
