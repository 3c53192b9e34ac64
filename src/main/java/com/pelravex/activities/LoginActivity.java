/*
 * Signs a user in. onCreate binds the views and builds the two Retrofit interfaces; a login tap
 * then runs a debounce check, isValid and doRequestLogin in that order. doRequestLogin posts email
 * and password, and its callback runs on the main thread. On status 1 it stores the returned user
 * in Globals and replaces the task with the home screen; otherwise it toasts the server's message.
 * pg_login shows while a request is in flight and is hidden in both onResponse and onFailure.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs in with email and password, stores the returned user and opens home. Also leads to the
 * sign-up and forgot-password screens.
 */
public class LoginActivity extends AppCompatActivity {

    private final String TAG = LoginActivity.class.getSimpleName();

    /**
     * The bound fields are package-private because LoginActivity_ViewBinding assigns them directly
     * from the same package; they stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.edt_password)
    EditText edt_password;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_forgot_password)
    TextView tv_forgot_password;
    @BindView(R.id.tv_sign_up)
    TextView tv_sign_up;
    @BindView(R.id.pg_login)
    ProgressBar pg_login;

    /**
     * Both interfaces are created once in initProcess from the shared Retrofit client; the GET one
     * is only passed on to the logout call when the server sets force_logout.
     */
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    /**
     * Elapsed time of the last accepted login tap, in ms since boot; starting at 0 lets the first
     * tap through once the device has been up for more than 2000 ms.
     */
    private long mLastClickTime = 0;

    /*------------------------------------
     * ACTIVITY OVERRIDE ENVIRONMENT
     *-----------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(getThisActivity());
        initProcess();
    }

    /*------------------------------------
     * INIT PROCESS
     *-----------------------------------*/
    private void initProcess() {
        // getClient returns the same lazily built Retrofit instance each time, so both interfaces
        // share one OkHttp client and its auth header.
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
    }

    /*------------------------------------
     * CLICK HANDLERS
     *-----------------------------------*/

    /**
     * Taps within 2000 ms of the last accepted tap are ignored, so a double tap sends one request.
     */
    @OnClick(R.id.btn_login)
    public void loginClick() {
        CommonFunctions.hideKeyboard(getThisActivity());
        // Example: a tap accepted at 10000 ms sets mLastClickTime; a tap at 11500 gives 1500 <
        // 2000 and is dropped, one at 12100 gives 2100 and passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // The time is recorded before validation, so a tap that fails isValid still starts a new
        // 2000 ms window.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (isValid()) {
            doRequestLogin();
        }
    }

    @OnClick(R.id.tv_forgot_password)
    public void forgotPasswordClick() {
        startActivity(new Intent(getThisContext(), ForgotPassActivity.class));
    }

    @OnClick(R.id.tv_sign_up)
    public void signUpClick() {
        startActivity(new Intent(getThisContext(), SignUpActivity.class));
    }

    /*------------------------------------
     * isValid
     *-----------------------------------*/

    /**
     * Stops at the first failure, so only one error shows at a time: empty email, malformed
     * email, then empty password.
     */
    private boolean isValid() {
        // Trimmed here and again in doRequestLogin, so the address that is checked is the one that
        // is sent.
        String email = edt_email.getText().toString().trim();
        if (email.isEmpty()) {
            edt_email.setError(getString(R.string.validation_enter_email));
            edt_email.requestFocus();
            return false;
        }
        if (!CommonFunctions.isValidEmail(email)) {
            edt_email.setError(getString(R.string.validation_valid_email));
            edt_email.requestFocus();
            return false;
        }
        // The password is neither trimmed here nor when sent, so spaces count; only a wholly empty
        // field fails.
        if (edt_password.getText().toString().isEmpty()) {
            edt_password.setError(getString(R.string.validation_enter_your_password));
            edt_password.requestFocus();
            return false;
        }
        return true;
    }

    private void openHomeScreen() {
        Intent intent = new Intent(getThisContext(), HomeActivity.class);
        // Clearing the task removes the login screen, so Back from home does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /*------------------------------------
     * doRequestLogin
     *-----------------------------------*/
    private void doRequestLogin() {
        // When offline this returns before the loader is shown.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_login.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", edt_email.getText().toString().trim());
        // The body is the JSON object {"email": ..., "password": ...}, which the Gson converter
        // sends as it is.
        jsonObject.addProperty("password", edt_password.getText().toString());

        Call<UserResponseModel> loginResponseCall = postCallApiInterface.getLoginResponse(jsonObject);
        loginResponseCall.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                pg_login.setVisibility(View.GONE);

                // Retrofit leaves the body null for non-2xx answers or an empty body; that case
                // falls to the generic server-error toast.
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        // The logout call gets pg_login so it can drive the same loader; the
                        // status check below still runs afterwards.
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_login);
                    }

                    // Only status 1 counts as success. The user (with its fresh auth token) is
                    // stored before home opens, so later screens and requests find it.
                    if (response.body().getStatus() == 1) {
                        UserModel userModel = response.body().getData();
                        Globals.getInstance().setUserDetails(userModel);
                        openHomeScreen();
                    } else {
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
                // onFailure covers network errors and answers the converter could not parse; the
                // raw exception text is logged and toasted.
                Log.e(TAG, t.toString());
                pg_login.setVisibility(View.GONE);
                Toast.makeText(getThisContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // getString in this screen, including the validation and error texts, reads resources
        // through the context that LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private Activity getThisActivity() {
        return LoginActivity.this;
    }

    private Context getThisContext() {
        return LoginActivity.this;
    }
}
