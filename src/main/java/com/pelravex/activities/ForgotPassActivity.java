/*
 * Lets a user request a password reset by email. The send button hides the keyboard, validates the
 * field, and posts the trimmed address to the forgot-password endpoint. The loader shows while the
 * call is in flight and is hidden on every outcome. Any HTTP reply clears the field and is shown
 * as a toast, while a network failure leaves the typed email in place.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassActivity extends AppCompatActivity {

    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.btn_send)
    Button btn_send;
    @BindView(R.id.toolbar_back)
    ImageView ivBack;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    private final String TAG = ForgotPassActivity.class.getSimpleName();

    private PostCallApiInterface postCallApiInterface;

    /*------------------------------------
     * ACTIVITY OVERRIDE ENVIRONMENT
     *-----------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        ButterKnife.bind(this);
        initProcess();
    }

    /*------------------------------------
     * INIT PROCESS
     *-----------------------------------*/
    private void initProcess() {
        // Created once in onCreate; sendClick relies on it already being set.
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        tvTitle.setText(getString(R.string.forgot_password));
    }

    /*------------------------------------
     * CLICK HANDLERS
     *-----------------------------------*/
    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_send)
    public void sendClick() {
        CommonFunctions.hideKeyboard(getThisActivity());
        // Invalid input stops here, with the error already shown on the field.
        if (isValid()) {
            doRequestForgotPasswCall();
        }
    }

    /*------------------------------------
     * isValid
     *-----------------------------------*/
    private boolean isValid() {
        // This empty check uses the untrimmed text, so a field of spaces is not caught here and
        // goes on to isValidEmail.
        if (edt_email.getText().toString().isEmpty()) {
            // setError puts the message on the field, and requestFocus moves the cursor there.
            edt_email.setError(getString(R.string.validation_enter_email));
            edt_email.requestFocus();
            return false;
        }

        if (!CommonFunctions.isValidEmail(edt_email.getText().toString())) {
            edt_email.setError(getString(R.string.validation_valid_email));
            edt_email.requestFocus();
            return false;
        }
        return true;
    }

    /*------------------------------------
     * doRequestForgotPasswCall
     *-----------------------------------*/
    private void doRequestForgotPasswCall() {
        // Returns before the loader is shown when offline.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject gsonObject = new JsonObject();
        // Only the email sent is trimmed; validation saw the untrimmed text.
        gsonObject.addProperty("email", edt_email.getText().toString().trim());
        Call<BasicResponseModel> forgotPasswResponseCall = postCallApiInterface.getForgotPasswResponse(gsonObject);
        forgotPasswResponseCall.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                // The field is cleared on any HTTP reply, with or without a body, before the body
                // is examined.
                edt_email.setText("");
                edt_email.clearFocus();
                if (response.body() != null) {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(response.body().getMsg());
                    if (response.body().getStatus() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                // A failure shows the throwable's text rather than a string resource, and the
                // typed email stays in place.
                Toast.makeText(getThisContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper so the screen's strings follow the locale it
        // applies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /*-------------------------------------------------
     * getThisActivity
     *------------------------------------------------*/
    private Activity getThisActivity() {
        return this;
    }

    /*------------------------------------------------
     * getThisContext
     *-------------------------------------------------*/
    private Context getThisContext() {
        return this;
    }
}
