/*
 * Lets a signed-in user change their password and then closes the screen. initProcess runs after
 * the views are bound, so every bound field is set before a click handler can fire. A validate tap
 * passes a time guard, then isValid checks the fields on the client. doRequestResetPassw then
 * posts the old and new passwords and reacts to the reply. On success the auth token in the user
 * model from Globals is replaced and stored back. A server flag can also start a logout call, and
 * a progress bar and toasts report each outcome.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.ResetPasswResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity {

    private final String TAG = ResetPasswordActivity.class.getSimpleName();
    @BindView(R.id.toolbar_back)
    ImageView ivBack;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.edt_curr_passw)
    EditText edt_curr_passw;
    @BindView(R.id.edt_new_passw)
    EditText edt_new_passw;
    @BindView(R.id.edt_reenter_passw)
    EditText edt_reenter_passw;
    @BindView(R.id.btn_validate)
    Button btn_validate;

    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    private Globals globals;
    private UserModel userModel;
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    /**
     * Elapsed-realtime milliseconds of the last accepted validate tap, compared against a 2500 ms
     * window.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        initProcess();
    }

    private void initProcess() {
        globals = (Globals) getApplicationContext();
        userModel = globals.getUserDetails();

        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);

        tvTitle.setText(getString(R.string.title_reset_pass));

        // Starting the timer here means a validate tap within 2500 ms of the screen opening is
        // also dropped.
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    @OnClick(R.id.toolbar_back)
    public void backClick()
    {
        onBackPressed();
    }

    @OnClick(R.id.btn_validate)
    public void validateClick()
    {
        // Ignore repeated taps within 2.5 seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500){
            return;
        }
        // The time is recorded before validation, so even a tap that fails validation starts a new
        // wait; a tap accepted at 10000 ms blocks taps until 12500 ms.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (isValid())
        {
            doRequestResetPassw();
        }
    }


    /**
     * Checks one rule at a time and stops at the first failure, showing the error on that field
     * and focusing it. The order is: empty current password, empty new password, empty re-entry,
     * then mismatch. It returns true only when all four pass.
     */
    private boolean isValid() {

        if (edt_curr_passw.getText().toString().isEmpty()) {
            edt_curr_passw.setError(getString(R.string.validation_enter_your_current_password));
            edt_curr_passw.requestFocus();
            return false;
        } else if (edt_new_passw.getText().toString().isEmpty()) {
            edt_new_passw.setError(getString(R.string.validation_enter_your_new_password));
            edt_new_passw.requestFocus();
            return false;
        } else if (edt_reenter_passw.getText().toString().isEmpty()) {
            edt_reenter_passw.setError(getString(R.string.validation_enter_your_renter_password));
            edt_reenter_passw.requestFocus();
            return false;
        } else if (!edt_new_passw.getText().toString().equals(edt_reenter_passw.getText().toString())) {
            edt_reenter_passw.setError(getString(R.string.validation_new_password_not_match));
            edt_reenter_passw.requestFocus();
            return false;
        }

        return true;
    }

    private void doRequestResetPassw() {


        // Returns before the progress bar is shown, so being offline leaves the screen unchanged
        // apart from whatever internetCheck itself reports.
        if (!ConnectionDetector.internetCheck(this, true)) return;

        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject data = new JsonObject();
        // Only the old and new passwords are sent; the re-entered value is used solely for the
        // local match check.
        data.addProperty("old_password", edt_curr_passw.getText().toString());
        data.addProperty("new_password", edt_new_passw.getText().toString());

        postCallApiInterface.getChangePasswResponse(data).enqueue(new Callback<ResetPasswResponseModel>() {
            @Override
            public void onResponse(Call<ResetPasswResponseModel> call, Response<ResetPasswResponseModel> response) {


                // Retrofit gives a null body for a non-2xx status, which falls to the generic
                // server-error toast below.
                if (response.body() != null) {

                    pg_load_url.setVisibility(View.GONE);
                    // Forced logout does not end handling: the status check and the message toast
                    // below still run afterwards.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    // On status 1 the new token replaces the old one and is saved through globals
                    // before the screen closes.
                    if (response.body().getStatus() == 1) {

                        String new_token = response.body().getNew_token();

                        userModel.setAuth_token(new_token);

                        globals.setUserDetails(userModel);
                        onBackPressed();
                    }


                    // Shown for every non-null body, whether the change succeeded or not.
                    Toast.makeText(getThisContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResetPasswResponseModel> call, Throwable t) {

                // Network or conversion errors land here; the raw throwable text is both logged
                // and shown to the user.
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                Toaster.shortToast(t.toString());

            }
        });

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one LocaleHelper.onAttach returns, so getString calls in
        // this activity resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private Activity getThisActivity() {
        return this;
    }

    /**
     * Lets the anonymous Callback pass the activity as a Context, since inside it this refers to
     * the callback.
     */
    private Context getThisContext() {
        return this;
    }

}
