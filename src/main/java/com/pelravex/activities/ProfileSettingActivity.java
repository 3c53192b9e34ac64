/*
 * Settings screen for the signed-in user: it toggles notifications, switches between English and
 * French, shares the app, opens the profile and password screens, and logs out. A switch toggle
 * sends an update request, and the new flag is written to userModel and Globals only on a status-1
 * reply; otherwise the switch is set back to the stored flag. One timestamp, mLastClickTime,
 * debounces the switch, language and share handlers together. Logout signs out of Facebook, and
 * then of Google when Globals says so. It calls the server and always ends in local logout,
 * whatever the reply. Picking a language marks isLangChange so that leaving the screen restarts
 * HomeActivity in a cleared task.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.enumclass.UserNotifcationStatusEnum;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.AppConstant;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.UtilsPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSettingActivity extends AppCompatActivity{
    private final String TAG = ProfileSettingActivity.class.getSimpleName();

    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;

    @BindView(R.id.fl_cprofile)
    FrameLayout fl_cprofile;

    @BindView(R.id.fl_cpassw)
    FrameLayout fl_cpassw;

    @BindView(R.id.fl_share_app)
    FrameLayout fl_share_app;

    @BindView(R.id.fl_logout)
    FrameLayout fl_logout;

    @BindView(R.id.fl_language)
    FrameLayout fl_language;

    @BindView(R.id.toolbar_back)
    ImageView iv_back;

    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    @BindView(R.id.switchNotifications)
    SwitchCompat switchNotifications;

    @BindView(R.id.tv_cprofile)
    TextView tv_cprofile;

    @BindView(R.id.tv_cpassw)
    TextView tv_cpassw;

    @BindView(R.id.tv_share_app)
    TextView tv_share_app;

    @BindView(R.id.tv_noti)
    TextView tv_noti;

    @BindView(R.id.tv_language_select)
    TextView tv_language_select;

    @BindView(R.id.tv_logout)
    TextView tv_logout;


    /**
     * Holds the stored notification flag. The switch listener treats it as the committed state,
     * and it changes only after a status-1 reply.
     */
    private UserModel userModel;

    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    private Globals globals;

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Shared debounce time in elapsedRealtime milliseconds, with a 2500 ms window for the switch
     * and 2000 ms for the language and share rows. A tap on any of these restarts the window for
     * all: share at t, then a toggle at t+2200, gives 2200 < 2500, so the toggle is reverted.
     */
    private long mLastClickTime = 0;

    /**
     * Set on any language pick, even the current one, and never reset here; onBackPressed reads
     * it.
     */
    private boolean isLangChange=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        ButterKnife.bind(this);

        initProcess();
    }

    /**
     * Needs the views to be bound first, because it writes to them. userModel is dereferenced
     * without a check, so Globals must already hold user details.
     */
    private void initProcess() {
        globals = (Globals) getApplicationContext();
        userModel = globals.getUserDetails();
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);

        // Only logoutGoogle uses this client, to call signOut.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        tv_tlb_title.setText(getString(R.string.title_settings));

        // The switch is set before its listener is attached, so this initial state sends no
        // request.
        if(userModel.getIs_notification_enable() == AppConstant.notification_on){
            switchNotifications.setChecked(true);
        }else {
            switchNotifications.setChecked(false);
        }

        // Each user toggle passes two gates and then sends the wanted state. The callback then
        // either commits it or resets the switch, and those programmatic setChecked calls come
        // back into this listener.
        switchNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Going back to the stored state (after a refused or failed update) sends nothing.
            if (isChecked == (userModel.getIs_notification_enable() == AppConstant.notification_on)) {
                return;
            }
            // Inside the window no request is sent, so the switch goes back to where it was.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
                // Example: stored on, user unchecks inside the window, and setChecked(true)
                // re-enters with isChecked true. That equals the stored state, so it returns at
                // the first check.
                buttonView.setChecked(!isChecked);
                return;
            }
            // Only a toggle that will send a request records the time, so reverts and toggles back
            // to the stored state don't extend the window.
            mLastClickTime = SystemClock.elapsedRealtime();

            if(isChecked){
                doRequestUpdateNotificationFlagCall(UserNotifcationStatusEnum.enable.getValue());
            }else{
                doRequestUpdateNotificationFlagCall(UserNotifcationStatusEnum.disable.getValue());
            }

        });

        // Falls back to "fr" when nothing is saved, and any code other than "en" is labelled
        // French.
        String langCode = UtilsPreferences.getString(getThisContext(), "lang_code", "fr");

        if(langCode.equalsIgnoreCase("en")){
            tv_language_select.setText(getString(R.string.english));
        }else{
            tv_language_select.setText(getString(R.string.french));
        }
    }

    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.fl_cprofile)
    public void profileClick() {
        openChangeProfileScreen();
    }

    @OnClick(R.id.fl_cpassw)
    public void passwClick() {
        openResetPasswordScreen();
    }

    @OnClick(R.id.fl_language)
    public void langClick() {
        // A second tap within 2000 ms of the last recorded action is ignored, so only one dialog
        // opens.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        openLangListAlert();
    }

    @OnClick(R.id.fl_share_app)
    public void shareAppClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Sends a plain-text ACTION_SEND whose store link is built from getPackageName(); it is
        // started directly, without a chooser.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @OnClick(R.id.fl_logout)
    public void logoutClick() {
        showLogoutAlert();
    }

    /**
     * Item index 0 means English and any other index means French, so the order of
     * R.array.lang_list must match. The single button carries the cancel label and has no
     * callback.
     */
    private void openLangListAlert() { //show alert
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getThisContext())
                .title(getThisContext().getResources().getString(R.string.select_lang))
                .items(R.array.lang_list)
                .cancelable(false)
                .positiveText(getThisContext().getResources().getString(R.string.cancel))
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .itemsCallback((dialog, view, which, text) -> {
                    // Relabels the visible texts at once and saves the code under lang_code, the
                    // key initProcess reads. isLangChange makes back navigation restart
                    // HomeActivity.
                    isLangChange=true;
                    if (which == 0) {
                        updateViews("en");
                        UtilsPreferences.setString(getThisContext(), "lang_code", "en");
                        tv_language_select.setText(getThisContext().getResources().getString(R.string.english));
                    } else {
                        updateViews("fr");
                        UtilsPreferences.setString(getThisContext(), "lang_code", "fr");
                        tv_language_select.setText(getThisContext().getResources().getString(R.string.french));
                    }
                });

        MaterialDialog dialog = builder.build();
        dialog.show();

    }

    private void setLanguageCode(String code) {
        updateViews(code);
    }

    private void openChangeProfileScreen() {
        startActivity(new Intent(this, ChangeProfileActivity.class));
    }

    private void openResetPasswordScreen() {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    private void showLogoutAlert() {

        Resources resources = getThisContext().getResources();
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(resources.getString(R.string.alert_title_logout))
                .content(resources.getString(R.string.action_logout_msg))
                .positiveText(resources.getString(R.string.logout))
                .negativeText(resources.getString(R.string.cancel))
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    // Facebook logout runs before the connectivity check, so it happens on both
                    // paths.
                    LoginManager.getInstance().logOut();   // facebook log out
                    // Without a connection, Google sign-out and the server call are skipped and
                    // only local logout runs.
                    if (!ConnectionDetector.internetCheck(getThisContext(), false)) {
                        logoutProcess();
                    } else {
                        logoutGoogle();
                    }

                })
                .onNegative((dialog, which) -> dialog.dismiss()).show();

    }

    /**
     * Waits for Google signOut only when Globals reports a Google sign-in. The server call follows
     * once the task completes, whether it succeeded or failed.
     */
    private void logoutGoogle() {
        if (globals.getIsGoogleSignIn()) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, task -> logoutServerCall());
        } else {
            logoutServerCall();
        }
    }

    /**
     * Every logout path ends here: it hides the spinner and hands off to
     * CommonFunctions.logoutProcess.
     */
    private void logoutProcess() {
        pg_load_url.setVisibility(View.GONE);
        CommonFunctions.logoutProcess(getThisContext());
    }

    /**
     * Local logout runs on status 1, on any other status or empty body, and on network failure, so
     * the server reply never keeps the user signed in here.
     */
    private void logoutServerCall() {
        Call<BasicResponseModel> call = getCallApiInterface.getLogoutResponse();
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null && response.body().getStatus() == 1) {
                    Log.e(TAG, "Logout call successfull");
                }
                logoutProcess();
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                logoutProcess();
            }
        });
    }

    /**
     * ntfy_status is the string value of UserNotifcationStatusEnum, sent as the "status" property
     * of a JSON body.
     */
    private void doRequestUpdateNotificationFlagCall(final String ntfy_status) {

        // When the check fails, it returns before the spinner is shown or any request is made.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", ntfy_status);

        Call<BasicResponseModel> call = postCallApiInterface.getUpdateNotificationFlagResponse(jsonObject);
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {

                pg_load_url.setVisibility(View.GONE);

                if (response.body() != null) {
                    // The server message is shown for any body, including a refused update.
                    Toaster.shortToast(response.body().getMsg());
                }

                // The user model and Globals are updated only on status 1, before setChecked, so the
                // switch shows the new stored state, which the listener sends nothing for. Otherwise
                // the switch goes back to the stored state.
                if (response.body() != null && response.body().getStatus() == 1) {
                    // Compared case-insensitively with the enable value; any other value is stored
                    // as notification_off.
                    if (ntfy_status.equalsIgnoreCase(UserNotifcationStatusEnum.enable.getValue())) {
                        userModel.setIs_notification_enable(AppConstant.notification_on);
                        switchNotifications.setChecked(true);
                    } else {
                        userModel.setIs_notification_enable(AppConstant.notification_off);
                        switchNotifications.setChecked(false);
                    }
                    globals.setUserDetails(userModel);
                } else {
                    switchNotifications.setChecked(userModel.getIs_notification_enable() == AppConstant.notification_on);
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                // Same reset as a refused update. The model is unchanged, so the re-entered
                // listener sends nothing.
                switchNotifications.setChecked(userModel.getIs_notification_enable() == AppConstant.notification_on);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context comes from LocaleHelper.onAttach before any resources are read, so this
        // activity loads strings in the language it supplies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reads strings from the context returned by LocaleHelper.setLocale, not from this activity's
     * resources, so the labels change without recreating the screen. tv_language_select is left
     * for the caller to set.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        Resources resources = context.getResources();

        tv_cprofile.setText(resources.getString(R.string.change_profile));
        tv_cpassw.setText(resources.getString(R.string.change_password));
        tv_share_app.setText(resources.getString(R.string.label_share_app));
        tv_noti.setText(resources.getString(R.string.notification));
        tv_logout.setText(resources.getString(R.string.logout));


        tv_tlb_title.setText(resources.getString(R.string.title_settings));
    }

    @Override
    public void onBackPressed() {
        // After a language change, CLEAR_TASK with NEW_TASK discards the screens below and starts
        // HomeActivity fresh. Otherwise RESULT_OK goes back to the caller. finish runs on both
        // paths, and the superclass back handling is not called.
        if(isLangChange){
            Intent intent=new Intent(this,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            setResult(RESULT_OK);
        }



        finish();
    }

    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }
}
