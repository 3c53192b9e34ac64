/*
 * Drives the app's account screens on the JVM with Robolectric: sign-up with a photo, input
 * validation, forgot and changed password, profile edits, the notification switch, language and
 * share, logout and forced logout. Each test types into fields and taps views through tap, which
 * moves the main looper clock three seconds before each click and runs due tasks after it. It then
 * checks toasts, field errors, the next started Intent and the user held in Globals. login and
 * userById read the server's state directly through PostCallApiInterface. Globals, SocketAPI and
 * ShadowToast are shared singletons, so each check reads them right after the action it tests.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.pelravex.activities.ChangeProfileActivity;
import com.pelravex.activities.ForgotPassActivity;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.LoginActivity;
import com.pelravex.activities.ProfileSettingActivity;
import com.pelravex.activities.ResetPasswordActivity;
import com.pelravex.activities.SignUpActivity;
import com.pelravex.activities.SignUpGenderActivity;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.PrefixEditText;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import java.util.Random;


/** The account jobs from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends TestSupport {


    @Test
    public void signUpWithPhotoRegistersAndOpensHome() throws Exception {
        // nanoTime makes the address different on each run, so a run never reuses an email an
        // earlier run registered.
        String email = "new" + System.nanoTime() + "@example.com";
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.fname_sign_up, "Nora");
        type(signUp, R.id.lname_sign_up, "Vale");
        ((CountryCodePicker) signUp.findViewById(R.id.ccp_sign_up)).setCountryForPhoneCode(33);
        // The leading 0 typed here is expected to be gone from the stored telephone, so the test
        // also checks that the number is trimmed.
        type(signUp, R.id.phone_sign_up, "0612345678");
        type(signUp, R.id.email_sign_up, email);
        type(signUp, R.id.password_sign_up, "secret1");
        type(signUp, R.id.confirm_pass_sign_up, "secret1");
        pickPhoto(signUp, R.id.iv_profile_sign_up);
        tap(signUp, R.id.btn_sign_up);
        // On a device startActivity hands the Intent over in one binder transaction, of at most 1 MB.
        Parcel toGender = Parcel.obtain();
        // peek leaves the Intent queued, so next(signUp) below still receives it. writeToParcel
        // serialises every extra, photo data included if the screen put any there.
        shadowOf(signUp).peekNextStartedActivity().writeToParcel(toGender, 0);
        // The bound is 1 048 576 bytes. pickPhoto's noisy 1200 x 800 JPEG stays large, so this
        // check fails if the photo's bytes are sent as an extra.
        assertTrue(toGender.dataSize() < 1024 * 1024);

        Activity gender = next(signUp);
        tap(gender, R.id.iv_male);
        // 7 / 5 / 1990 is a date the year check accepts, unlike the 1900 used in
        // signUpRefusesBadInput.
        type(gender, R.id.edt_dd, "7");
        type(gender, R.id.edt_mm, "5");
        type(gender, R.id.edt_yyyy, "1990");
        tap(gender, R.id.btn_sign_up_gender);

        // The tap does not start Home at once, so the check goes through await before
        // getNextStartedActivity takes the Intent.
        await(() -> shadowOf(gender).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(gender).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, Globals.getInstance().getUserDetails().getEmail());
        // Logging in again reads the user back from the server, so the fields are proven stored
        // there and not only in Globals.
        UserModel saved = login(email, "secret1").getData();
        assertEquals("Nora", saved.getFirst_name());
        assertEquals("33", saved.getCountry_code());
        // "0612345678" was typed, and the server holds "612345678" without the leading zero.
        assertEquals("612345678", saved.getTelephone());
        assertSquarePhoto(saved.getUser_profile_photo());
    }

    @Test
    public void signUpRefusesBadInput() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.fname_sign_up, "Nora");
        type(signUp, R.id.lname_sign_up, "Vale");
        // "12" is too short. Email and passwords are still empty, so the phone error is the one
        // expected.
        type(signUp, R.id.phone_sign_up, "12");
        tap(signUp, R.id.btn_sign_up);
        assertError(signUp, R.id.phone_sign_up, R.string.validation_enter_valid_phone_no);

        type(signUp, R.id.phone_sign_up, "612345678");
        type(signUp, R.id.email_sign_up, "nora@example.com");
        type(signUp, R.id.password_sign_up, "secret1");
        type(signUp, R.id.confirm_pass_sign_up, "secret2");
        tap(signUp, R.id.btn_sign_up);
        // The phone is now valid, so the mismatch between secret1 and secret2 is the error left.
        assertError(signUp, R.id.confirm_pass_sign_up, R.string.validation_password_not_match);
        // null proves that neither refused tap opened the gender screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // The second step is built straight from the extras that step one passes, so its checks
        // are tested apart from step one.
        Intent step2 = new Intent(signUp, SignUpGenderActivity.class).putExtra("first_name", "Nora")
                .putExtra("last_name", "Vale").putExtra("email", "nora@example.com").putExtra("password", "secret1")
                .putExtra("country_code", "33").putExtra("telephone", "612345678").putExtra("user_photo", "");
        Activity gender = Robolectric.buildActivity(SignUpGenderActivity.class, step2).setup().get();
        type(gender, R.id.edt_dd, "7");
        // No gender has been chosen yet and only the day is filled, so the gender toast is
        // expected first.
        tap(gender, R.id.btn_sign_up_gender);
        assertEquals(gender.getString(R.string.validation_select_gender), ShadowToast.getTextOfLatestToast());
        tap(gender, R.id.iv_female);
        type(gender, R.id.edt_mm, "5");
        // With gender, day and month now valid, 1900 is what the year check refuses.
        type(gender, R.id.edt_yyyy, "1900");
        tap(gender, R.id.btn_sign_up_gender);
        assertError(gender, R.id.edt_yyyy, R.string.validation_yyyy);
        // The progress view stays gone and no screen starts, so no request went out for the
        // refused input.
        assertEquals(View.GONE, gender.findViewById(R.id.progress_gender).getVisibility());
        assertNull(shadowOf(gender).getNextStartedActivity());
    }

    @Test
    public void prefixFieldKeepsItsOtherPaddings() {
        PrefixEditText phone = new PrefixEditText(RuntimeEnvironment.getApplication());
        // The tag holds the prefix text. The test checks that measuring only changes the left
        // padding.
        phone.setTag("+33 ");
        phone.setPadding(0, 4, 8, 12);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, which is enough to run the field's
        // measuring.
        phone.measure(0, 0);
        assertTrue(phone.getPaddingLeft() > 0);
        assertEquals(4, phone.getPaddingTop());
        assertEquals(8, phone.getPaddingRight());
        // Top 4, right 8 and bottom 12 are the values set above and must survive the measure.
        assertEquals(12, phone.getPaddingBottom());
    }

    @Test
    public void forgotPasswordShowsServerAnswer() throws Exception {
        UserModel user = register("Forgot");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forgot_password);
        // The cast holds only if the forgot-password tap opened ForgotPassActivity.
        ForgotPassActivity forgot = (ForgotPassActivity) next(login);

        type(forgot, R.id.edt_email, user.getEmail());
        tap(forgot, R.id.btn_send);
        String sent = "Instructions to reset your password were sent to " + user.getEmail();
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // No toast may show the bare text "1", so the screen must show the server's message rather
        // than a status value.
        assertFalse(ShadowToast.showedToast("1"));
        // A successful send empties the email field.
        assertEquals("", ((EditText) forgot.findViewById(R.id.edt_email)).getText().toString());

        // An address nobody registered must show the server's refusal text instead.
        type(forgot, R.id.edt_email, "nobody" + System.nanoTime() + "@example.com");
        tap(forgot, R.id.btn_send);
        await(() -> "No account uses this email".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordStoresNewToken() throws Exception {
        UserModel user = signIn(register("Pass"));
        // The token is captured before the change so the one stored afterwards can be compared
        // with it.
        String oldToken = user.getAuth_token();
        ResetPasswordActivity reset = (ResetPasswordActivity) fromSettings(R.id.fl_cpassw);
        changePassword(reset, "secret1", "newpass1");

        await(reset::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldToken, Globals.getInstance().getUserDetails().getAuth_token());
        // Status 1 means success here and 0 failure: the new password logs in and the old one no
        // longer does.
        assertEquals(1, userById(user.getUser_id()).getStatus());
        assertEquals(1, login(user.getEmail(), "newpass1").getStatus());
        assertEquals(0, login(user.getEmail(), "secret1").getStatus());
    }

    @Test
    public void changePasswordRefusesWrongOldAndMismatch() throws Exception {
        UserModel user = signIn(register("Refuse"));
        ResetPasswordActivity reset = (ResetPasswordActivity) fromSettings(R.id.fl_cpassw);
        type(reset, R.id.edt_curr_passw, "secret1");
        type(reset, R.id.edt_new_passw, "newpass1");
        type(reset, R.id.edt_reenter_passw, "newpass2");
        tap(reset, R.id.btn_validate);
        // A mismatch is caught on the screen itself, before any request is made.
        assertError(reset, R.id.edt_reenter_passw, R.string.validation_new_password_not_match);

        // The new passwords now match, so only the wrong old password can fail, and that answer
        // comes from the server.
        changePassword(reset, "wrong-old", "newpass1");
        await(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // A refused change leaves the screen open, keeps the stored token and keeps secret1 valid.
        assertEquals(user.getAuth_token(), Globals.getInstance().getUserDetails().getAuth_token());
        assertEquals(1, login(user.getEmail(), "secret1").getStatus());
    }

    @Test
    public void editProfileUpdatesServerAndStoredUser() throws Exception {
        UserModel user = signIn(register("Edit"));
        ChangeProfileActivity edit = (ChangeProfileActivity) fromSettings(R.id.fl_cprofile);
        // The edit screen must open already filled from the signed-in user.
        assertEquals("Edit", ((EditText) edit.findViewById(R.id.edt_first_name)).getText().toString());
        assertEquals(user.getTelephone(), ((EditText) edit.findViewById(R.id.edt_phone_no)).getText().toString());
        assertEquals(user.getEmail(), ((EditText) edit.findViewById(R.id.edt_email)).getText().toString());

        pickPhoto(edit, R.id.iv_profile);
        type(edit, R.id.edt_first_name, "Edited");
        type(edit, R.id.edt_phone_no, "698765432");
        tap(edit, R.id.btn_validate);

        // The screen finishes after the update, and only then are the server and Globals compared.
        await(edit::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Edited", Globals.getInstance().getUserDetails().getFirst_name());
        UserModel saved = userById(user.getUser_id()).getData();
        assertEquals("Edited", saved.getFirst_name());
        assertEquals("698765432", saved.getTelephone());
        assertSquarePhoto(saved.getUser_profile_photo());
        // Globals must hold the same photo name the server now serves.
        assertEquals(saved.getUser_profile_photo(), Globals.getInstance().getUserDetails().getUser_profile_photo());
    }

    @Test
    public void notificationSwitchUpdatesServer() throws Exception {
        UserModel user = signIn(register("Notify"));
        ProfileSettingActivity settings = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        View toggle = settings.findViewById(R.id.switchNotifications);
        // The first tap turns notifications off, so 0 is expected in Globals and on the server.
        tap(settings, R.id.switchNotifications);

        await(() -> "Notifications disabled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Globals.getInstance().getUserDetails().getIs_notification_enable());
        assertEquals(0, userById(user.getUser_id()).getData().getIs_notification_enable());
        assertFalse(((android.widget.Checkable) toggle).isChecked());

        // On, then off again before the reply is handled: the switch ends as the server holds it.
        idle(Duration.ofSeconds(3));
        toggle.performClick();
        toggle.performClick();
        await(() -> "Notifications enabled".equals(ShadowToast.getTextOfLatestToast()));
        // The switch must end checked and agree with the value 1 that the server reports below.
        assertTrue(((android.widget.Checkable) toggle).isChecked());
        assertEquals(1, Globals.getInstance().getUserDetails().getIs_notification_enable());
        assertEquals(1, userById(user.getUser_id()).getData().getIs_notification_enable());
    }

    @Test
    public void languageChangesTextsAndShareOpensSendSheet() throws Exception {
        signIn(register("Lang"));
        ProfileSettingActivity settings = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        TextView label = settings.findViewById(R.id.tv_cprofile);
        // The label starts in the French string, so the switch to English is visible below.
        assertEquals(inLocale("fr").getString(R.string.change_profile), label.getText().toString());

        tap(settings, R.id.fl_language);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the language list is the one expected to pick English.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs tasks the choice posted before the label is read again.
        idle(Duration.ZERO);
        assertEquals(inLocale("en").getString(R.string.change_profile), label.getText().toString());
        assertEquals(inLocale("en").getString(R.string.english),
                ((TextView) settings.findViewById(R.id.tv_language_select)).getText().toString());

        tap(settings, R.id.fl_share_app);
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with "?id=" plus this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + settings.getPackageName()));

        settings.onBackPressed();
        // Back from settings starts Home rather than just closing.
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Activity forgot = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        // A newly built screen also shows English, so the choice outlives the settings screen.
        assertEquals(inLocale("en").getString(R.string.forgot_password),
                ((TextView) forgot.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void logoutEndsSessionOnServerAndDevice() throws Exception {
        UserModel user = signIn(register("Out"));
        SocketAPI.getInstance().initSocket();
        // The socket must be connected first so that its disconnection below proves logout ended
        // it.
        await(() -> SocketAPI.getInstance().isSocketConnected());
        ProfileSettingActivity settings = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        tap(settings, R.id.fl_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // After logout Globals holds no user and the socket is closed.
        assertNull(Globals.getInstance().getUserDetails());
        assertFalse(SocketAPI.getInstance().isSocketConnected());
        signIn(user);
        // The server must mark the ended session with force_logout 1.
        assertEquals(1, userById(user.getUser_id()).getForce_logout());
    }

    @Test
    public void forceLogoutAnswerLogsOut() throws Exception {
        UserModel user = register("Forced");
        // The stored token is replaced, so the next authenticated request is answered as an
        // expired session.
        user.setAuth_token("expired-token");
        signIn(user);
        ResetPasswordActivity reset = (ResetPasswordActivity) fromSettings(R.id.fl_cpassw);
        // The password request is the call that gets the expired-session answer.
        changePassword(reset, "secret1", "newpass1");

        await(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Your session has expired, please sign in again"));
        // The forced logout clears Globals just as a normal logout does.
        assertNull(Globals.getInstance().getUserDetails());
    }

    // ---- helpers

    /** The settings screen of the signed-in user, then the screen its row opens. */
    private static Activity fromSettings(int row) {
        ProfileSettingActivity settings = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        tap(settings, row);
        // next returns the activity the row's tap started.
        return next(settings);
    }

    private static void changePassword(Activity reset, String old, String fresh) {
        type(reset, R.id.edt_curr_passw, old);
        type(reset, R.id.edt_new_passw, fresh);
        // The re-entered password always equals the new one, so only the old password can make the
        // request fail.
        type(reset, R.id.edt_reenter_passw, fresh);
        tap(reset, R.id.btn_validate);
    }

    /**
     * Taps the photo, grants camera and storage, picks a photo file in the chooser, and presses Crop on the crop
     * screen, each result handed back to the activity as the system does.
     */
    private static void pickPhoto(Activity activity, int photoView) throws Exception {
        // Granting both permissions first lets the tap go straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, photoView);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records the launch in both its lists, so this drops the copy that would
        // confuse later next or peek calls.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The file sits in the app's external files directory and is handed back below as a file
        // URI.
        File photo = new File(activity.getExternalFilesDir(null), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        // a camera photo's grain: each pixel its own opaque colour, so the JPEG stays large
        bitmap.setPixels(new Random(1).ints(1200 * 800, 0xff000000, -1).toArray(), 0, 1200, 0, 0, 1200, 800);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the chooser's result with the photo URI, as the system would after a pick.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        // The crop screen is built from the app's own Intent, so the crop options the app set
        // apply.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        button(crop.getWindow().getDecorView(), "Crop").performClick();
        // The crop screen's result code and Intent go back to the activity that asked for them.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The profile photo the server serves is the 800 x 800 crop of the 1200 x 800 picked photo. */
    private static void assertSquarePhoto(String name) throws Exception {
        Bitmap served;
        // openStream downloads the photo from the server's URL for that name, so the check covers
        // what was uploaded.
        try (InputStream in = new URL(CommonFunctions.getProfileUrl(name)).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // The largest square inside 1200 x 800 is 800 x 800.
        assertEquals(800, served.getWidth());
        assertEquals(800, served.getHeight());
    }

    private static Button button(View view, String text) {
        // A depth-first search returns the first Button whose text matches, or null if none does.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view some seconds after the last tap, as a user does (the screens ignore quick repeats). */
    private static void tap(Activity activity, int id) {
        // Idling three seconds first lets each tap pass the screens' repeat check.
        idle(Duration.ofSeconds(3));
        activity.findViewById(id).performClick();
        // Duration.ZERO runs only tasks already due, such as work the click posted.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void assertError(Activity activity, int field, int message) {
        // String.valueOf turns a missing error into "null", so the check fails on equality rather
        // than with an exception.
        assertEquals(activity.getString(message), String.valueOf(((EditText) activity.findViewById(field)).getError()));
    }

    private static Context inLocale(String language) {
        // The app's configuration is copied, so changing the locale never alters the shared one.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config);
    }

    private static UserResponseModel login(String email, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        // The call runs synchronously. The body's status is compared with 1 or 0 by the tests.
        return api().getLoginResponse(body).execute().body();
    }

    private static UserResponseModel userById(int userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        return api().getUserByIdResponse(body).execute().body();
    }

    private static PostCallApiInterface api() {
        // A new service is created on each call from the client ApiClient returns.
        return ApiClient.getClient().create(PostCallApiInterface.class);
    }
}
