/*
 * Collects gender and date of birth as the last sign-up step, then registers the user with the
 * server. onCreate reads the earlier sign-up values from the launching Intent's extras, binds
 * views through ButterKnife and sets up the auto-advancing date fields. Tapping a gender image
 * sets isGenderSelected and isMale and restyles both images. The sign-up button, limited to one
 * accepted press per two seconds, runs isValid and then doRequestRegister. That method posts a
 * JSON body through Retrofit; on status 1 it stores the returned user in Globals and replaces the
 * task with HomeActivity.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpGenderActivity extends AppCompatActivity {

    /**
     * Log tag used by the network failure callback.
     */
    private String TAG = SignUpGenderActivity.class.getSimpleName();

    //Widgets
    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.toolbar_title)
    TextView tv_title;
    @BindView(R.id.iv_female)
    ImageView iv_female;
    @BindView(R.id.iv_male)
    ImageView iv_male;
    @BindView(R.id.edt_dd)
    EditText edt_dd;
    @BindView(R.id.edt_mm)
    EditText edt_mm;
    @BindView(R.id.edt_yyyy)
    EditText edt_yyyy;
    @BindView(R.id.btn_sign_up_gender)
    Button btn_sign_up;
    @BindView(R.id.progress_gender)
    ProgressBar progress_gender;

    /**
     * isMale only matters once isGenderSelected is true; both start false, so validation fails
     * until one of the images is tapped.
     */
    private boolean isMale = false;
    private boolean isGenderSelected = false;

    /**
     * Filled from Intent extras in onCreate and sent unchanged in the register body; they stay
     * null if the Intent carries no extras.
     */
    private String firstName, lastName, email, password, countryCode, phoneNumber, userPhoto;

    private Globals globals;
    private PostCallApiInterface postCallApiInterface;
    /**
     * Elapsed-realtime timestamp of the last accepted sign-up press, used by onSignUpClick to drop
     * presses that come within 2000 ms of it.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_gender);
        // Binding has to follow setContentView so the annotated views exist; it also attaches the
        // @OnClick handlers.
        ButterKnife.bind(getThisActivity());

        // Globals is obtained by casting the Application object, which holds the stored user
        // details.
        globals = (Globals) getThisContext().getApplicationContext();
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            firstName = extras.getString("first_name");
            lastName = extras.getString("last_name");
            email = extras.getString("email");
            password = extras.getString("password");
            countryCode = extras.getString("country_code");
            phoneNumber = extras.getString("telephone");
            userPhoto = extras.getString("user_photo");
        }

        tv_title.setText(getString(R.string.title_iam));

        initProcess();
    }

    /**
     * Chains the three date fields so focus moves forward as each one fills: two characters for
     * day, two for month, then four for year, after which the keyboard is hidden. Each check looks
     * at the whole field text rather than the change, so pasting "07" into the day field moves to
     * month just as typing it does.
     */
    private void initProcess() {

        edt_dd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 2) {
                    edt_dd.clearFocus();
                    edt_mm.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_mm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 2) {
                    edt_mm.clearFocus();
                    edt_yyyy.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_yyyy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete year ends date entry, so the keyboard is dismissed instead of moving
                // focus.
                if (s.toString().length() == 4) {
                    CommonFunctions.hideKeyboard(getThisActivity());
                    edt_yyyy.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.iv_female)
    public void onFemaleClick() {
        // Both gender handlers set the flag and the gender together, then restyle so the
        // highlighted image matches isMale.
        isGenderSelected = true;
        isMale = false;
        setGenderViews();
    }

    @OnClick(R.id.iv_male)
    public void onMaleClick() {
        isGenderSelected = true;
        isMale = true;
        setGenderViews();
    }

    @OnClick(R.id.btn_sign_up_gender)
    public void onSignUpClick() {
        // Example: a press at 10000 ms is accepted and stored; a press at 11500 ms is only 1500 ms
        // later and returns early; a press at 12100 ms passes. The timestamp is stored before
        // validation, so a press that fails validation still starts a new window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (isValid()) {
            doRequestRegister();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. Gender
     * is reported by toast; day 1 to 31, month 1 to 12 and year 1919 to 2019 are reported with
     * setError on the field. Day and month are checked separately, so day 31 with month 2 passes.
     */
    private boolean isValid() {
        boolean valid = true;

        if (!isGenderSelected) {
            valid = false;
            Toaster.shortToast(getString(R.string.validation_select_gender));
            return valid;
        }
        if (edt_dd.getText().toString().isEmpty() || Integer.parseInt(edt_dd.getText().toString()) > 31 ||
                Integer.parseInt(edt_dd.getText().toString()) < 1) {
            valid = false;
            edt_dd.setError(getString(R.string.validation_dd));
            return valid;
        }
        if (edt_mm.getText().toString().isEmpty() || Integer.parseInt(edt_mm.getText().toString()) > 12 ||
                Integer.parseInt(edt_mm.getText().toString()) < 1) {
            valid = false;
            edt_mm.setError(getString(R.string.validation_mm));
            return valid;
        }
        if (edt_yyyy.getText().toString().isEmpty() || Integer.parseInt(edt_yyyy.getText().toString()) > 2019 ||
                Integer.parseInt(edt_yyyy.getText().toString()) < (2019 - 100)) {
            valid = false;
            edt_yyyy.setError(getString(R.string.validation_yyyy));
            return valid;
        }
        // The values carried over from earlier sign-up screens must all be non-empty, and this
        // check shows no message when it fails; userPhoto is not checked here.
        if (firstName.isEmpty() || lastName.isEmpty() || password.isEmpty() || email.isEmpty() ||
                countryCode.isEmpty() || phoneNumber.isEmpty()) {
            valid = false;
        }

        return valid;
    }

    /**
     * One image gets the selected background and the other the plain field background, chosen only
     * by isMale.
     */
    private void setGenderViews() {
        iv_male.setBackground(ResourcesCompat.getDrawable(getResources(),
                isMale ? R.drawable.gender_selected_bg : R.drawable.edittext_bg, null));
        iv_female.setBackground(ResourcesCompat.getDrawable(getResources(),
                isMale ? R.drawable.edittext_bg : R.drawable.gender_selected_bg, null));
    }

    /**
     * Clearing the task leaves HomeActivity as the only screen, so Back cannot return to sign-up;
     * finish also closes this activity.
     */
    private void openHomeScreen() {
        Intent intent = new Intent(getThisContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.toolbar_back)
    public void onBackPress() {
        onBackPressed();
    }

    private void doRequestRegister() {
        // When ConnectionDetector.internetCheck returns false, no progress is shown and nothing is
        // sent.
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;

        progress_gender.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("first_name", firstName);
        jsonObject.addProperty("last_name", lastName);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("country_code", countryCode);
        jsonObject.addProperty("telephone", phoneNumber);
        // user_photo arrives as the cropped photo's path (or ""); its Base64 is built here.
        jsonObject.addProperty("user_photo", userPhoto.isEmpty() ? "" : SignUpActivity.encodeImageFile(userPhoto));
        // Gender is sent as "M" or "F".
        jsonObject.addProperty("gender", isMale ? "M" : "F");
        // Date of birth is sent as year-month-day, built from the trimmed text with no padding:
        // day "7", month "05" and year "1990" give "1990-05-7".
        jsonObject.addProperty("dob", edt_yyyy.getText().toString().trim() + "-" +
                edt_mm.getText().toString().trim() + "-" + edt_dd.getText().toString().trim());

        Call<UserResponseModel> registerResponseCall = postCallApiInterface.getRegisterResponse(jsonObject);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they
        // update views and show toasts directly.
        registerResponseCall.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                progress_gender.setVisibility(View.GONE);

                // Retrofit leaves body null for non-2xx responses, so that case falls through to
                // the generic server error toast.
                if (response.body() != null) {
                    // Status 1 means success; any other status shows the server's msg text.
                    if (response.body().getStatus() == 1) {
                        UserModel userModel = response.body().getData();
                        globals.setUserDetails(userModel);
                        openHomeScreen();
                    } else {
                        progress_gender.setVisibility(View.GONE);
                        Toast.makeText(getThisContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progress_gender.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
                // Runs when the call itself fails, for example through a network error or a
                // response that cannot be parsed; the raw exception text is shown to the user.
                Log.e(TAG, t.toString());
                progress_gender.setVisibility(View.GONE);
                Toast.makeText(getThisContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the outer activity, so anonymous listeners and callbacks can pass it where an
     * Activity or Context is needed.
     */
    private Activity getThisActivity() {
        return SignUpGenderActivity.this;
    }

    private Context getThisContext() {
        return SignUpGenderActivity.this;
    }
}
