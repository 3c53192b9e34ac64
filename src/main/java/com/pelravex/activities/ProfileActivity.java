package com.pelravex.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelravex.R;
import com.pelravex.fragments.ProfileFragment;
import com.pelravex.utility.LocaleHelper;

/**
 * Shows another user's profile by hosting ProfileFragment. The fragment's toolbar back arrow
 * reaches this activity through ProfileFragment.callBack and closes it.
 */
public class ProfileActivity extends AppCompatActivity implements ProfileFragment.callBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        if (savedInstanceState == null) {
            // Only HomeFragment puts "fromOtherProfile" in the intent; the other callers send only
            // "other_user_id". ProfileFragment reads the id only when "fromOtherProfile" is true,
            // so it is always set here.
            Bundle args = new Bundle();
            args.putBoolean("fromOtherProfile", true);
            args.putInt("other_user_id", getIntent().getIntExtra("other_user_id", 0));

            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setArguments(args);
            profileFragment.setCallBack(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_profile_container, profileFragment)
                    .commit();
        } else {
            // A fragment restored by the system keeps its arguments but not the callback.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_profile_container);
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).setCallBack(this);
            }
        }
    }

    @Override
    public void onBackPress() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
