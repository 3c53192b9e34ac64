/*
 * Lets the signed-in user edit their profile: onCreate binds the views, reads the cached UserModel
 * from the Globals application object and prefills the form and avatar. Tapping the avatar goes
 * through a permission check to an EasyImage chooser. The picked file is sent to a square crop
 * screen, and the cropped result is shown in the avatar and kept as a Base64 JPEG in
 * selectedImageBase64. Tapping validate checks the fields, then posts them as JSON with that
 * Base64 string; on success the returned user is stored back in Globals and the screen closes.
 * Both image steps come back through onActivityResult.
 */
package com.pelravex.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelravex.R;
import com.pelravex.apis.Api;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeProfileActivity extends AppCompatActivity {

    /**
     * Request code for the combined camera and storage permission prompt;
     * onRequestPermissionsResult matches it to open the chooser once both are granted.
     */
    public static int REQUEST_UPLOAD_PROFILE_PERMISSION = 13;
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;
    @BindView(R.id.edt_first_name)
    EditText edt_first_name;
    @BindView(R.id.edt_last_name)
    EditText edt_last_name;
    @BindView(R.id.ccp_change_profile)
    CountryCodePicker ccp_change_profile;
    @BindView(R.id.edt_phone_no)
    EditText edt_phone_no;
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.pg_profile_url)
    ProgressBar pg_profile_url;
    @BindView(R.id.btn_validate)
    Button btn_validate;
    @BindView(R.id.iv_profile)
    ImageView iv_profile;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    private final String TAG = ChangeProfileActivity.class.getSimpleName();
    /**
     * Time of the last accepted avatar tap, in elapsedRealtime milliseconds. It starts at 0, so
     * the first tap passes the two-second check once the device has been up longer than that.
     */
    private long mLastClickTime = 0;
    /**
     * Snapshot of the user taken from Globals in initProcess and used only to prefill the form; a
     * successful update replaces the Globals copy, not this field.
     */
    private UserModel userModel;
    private Globals globals;
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    private EasyImage easyImage;
    /**
     * Base64 of the cropped JPEG. It stays empty when no new photo was picked, and that empty
     * string is still sent as user_photo.
     */
    private String selectedImageBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile);
        ButterKnife.bind(this);
        initProcess();
    }

    /**
     * Must run after ButterKnife.bind, because it writes tv_tlb_title and fillUpData fills the
     * bound fields. It also builds both Retrofit service interfaces from ApiClient, and an
     * EasyImage whose single chooser offers camera and gallery.
     */
    private void initProcess() {
        globals = ((Globals) getApplicationContext());
        userModel = globals.getUserDetails();
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        easyImage = new EasyImage.Builder(getThisContext())
                .setChooserTitle(getString(R.string.title_image_choose))
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .build();
        tv_tlb_title.setText(getString(R.string.change_profile));
        fillUpData();
    }

    private void fillUpData() {
        // A stored photo name is appended to the API base URL under user_profile_photos/, so a
        // name abc.jpg becomes base_url + "user_profile_photos/abc.jpg". A null name gives an
        // empty string, which the fallbacks below may replace.
        String profileImageUrl = (userModel.getUser_profile_photo() == null) ? "" : Api.base_url + "user_profile_photos/" + userModel.getUser_profile_photo();
        // Only when no photo name is stored (null or empty) does a social avatar take over: the
        // fb_id picture first, else the Google profile URL kept in Globals. With neither id, the
        // URL stays as computed above.
        if ((userModel.getUser_profile_photo() == null) || (userModel.getUser_profile_photo().isEmpty())) {
            if ((userModel.getFb_id() != null) && (!userModel.getFb_id().isEmpty())) {
                profileImageUrl = "https://graph.facebook.com/" + userModel.getFb_id() + "/picture?type=normal";
            } else if ((userModel.getGoogle_id() != null) && (!userModel.getGoogle_id().isEmpty())) {
                profileImageUrl = globals.getGoogleProfileUrl();
            }
        }
        // The spinner is shown before loading and hidden by both listener callbacks. Returning
        // false lets Glide still put the loaded, placeholder or error drawable into iv_profile.
        pg_profile_url.setVisibility(View.VISIBLE);
        Glide.with(getThisContext()).load(profileImageUrl).centerCrop().
                placeholder(R.drawable.ic_add_photo).
                error(R.drawable.ic_add_photo).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                priority(Priority.HIGH).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        return false;
                    }
                }).
                into(iv_profile);
        if (userModel.getFirst_name() != null) {
            edt_first_name.setText(userModel.getFirst_name());
        }
        if (userModel.getLast_name() != null) {
            edt_last_name.setText(userModel.getLast_name());
        }
        if (userModel.getEmail() != null) {
            edt_email.setText(userModel.getEmail());
        }
        // The stored code is parsed with Integer.parseInt, so it must hold digits only, such as
        // "44". A null or empty code skips this and leaves the picker on its default country.
        if ((userModel.getCountry_code() != null) && (!userModel.getCountry_code().isEmpty())) {
            ccp_change_profile.setCountryForPhoneCode(Integer.parseInt(userModel.getCountry_code()));
        }
        if (userModel.getTelephone() != null) {
            edt_phone_no.setText(userModel.getTelephone());
        }
    }

    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_validate)
    public void validateClick() {
        CommonFunctions.hideKeyboard(getThisActivity());
        if (isValid()) {
            doRequestChangeProfile();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so each tap shows at most one toast. The
     * phone number must be non-empty and pass CommonFunctions.isValidMobile. Email is never
     * checked and may be sent empty.
     */
    private boolean isValid() {
        if (edt_first_name.getText().toString().isEmpty()) {
            Toaster.shortToast(getString(R.string.validation_enter_first_name));
            return false;
        } else if (edt_last_name.getText().toString().isEmpty()) {
            Toaster.shortToast(getString(R.string.validation_enter_last_name));
            return false;
        } else if (ccp_change_profile.getSelectedCountryCode().isEmpty()) {
            Toaster.shortToast(getString(R.string.validation_select_country_code));
            return false;
        } else if (edt_phone_no.getText().toString().isEmpty()) {
            Toaster.shortToast(getString(R.string.validation_enter_phone_no));
            return false;
        } else if (!CommonFunctions.isValidMobile(edt_phone_no.getText().toString())) {
            Toaster.shortToast(getString(R.string.validation_enter_valid_phone_no));
            return false;
        }
        return true;
    }

    @OnClick(R.id.iv_profile)
    public void profileImageClick() {
        // Ignore repeated taps within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        openPhoto();
    }

    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted to open the chooser here.
     * Otherwise both are requested together, and the chooser opens later from
     * onRequestPermissionsResult.
     */
    private void openPhoto() {
        if ((ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            easyImage.openChooser(getThisActivity());
        } else {
            ActivityCompat.requestPermissions(getThisActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_UPLOAD_PROFILE_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage is offered every result arriving here. The crop screen's result is then picked
        // out by the separate request-code check below.
        easyImage.handleActivityResult(requestCode, resultCode, data, getThisActivity(), new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(MediaFile[] mediaFiles, MediaSource source) {
                // Only the first picked file is used. It goes straight to cropping; nothing is
                // uploaded or encoded yet.
                cropImage(mediaFiles[0].getFile());
            }

            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                super.onImagePickerError(error, source);
                // Picker errors are only logged: no message is shown and the current avatar stays.
                error.printStackTrace();
            }
        });

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop outcome from the returned Intent. handleCropResult also copes with a
            // null result.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result);
        }
    }

    private void cropImage(File imageFile) {
        // Forces a 1:1 crop and writes a JPEG at quality 60. The crop screen is started on this
        // activity, so its result returns to onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(Uri.fromFile(imageFile))
                .setAllowRotation(true)
                .setAspectRatio(1, 1)
                .setOutputCompressQuality(60)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setActivityMenuIconColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .start(getThisActivity());
    }


    /**
     * Has three outcomes. A URI with a path goes on to onPhotoReturned. A crop error is logged and
     * its message shown in a long toast. A null result, or a URI without a path, gets the generic
     * server-error string.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        if (result != null) {
            if (result.getError() == null) {
                Uri resultUri = result.getUri();
                if (resultUri != null && resultUri.getPath() != null) {
                    onPhotoReturned(resultUri);
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            } else {
                Log.e(TAG, "Failed to crop image", result.getError());
                Toast.makeText(getThisContext(), "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toaster.shortToast(getString(R.string.msg_server_error));
        }
    }

    /**
     * The preview and the Base64 string both read the same cropped file path. selectedImageBase64
     * is replaced only when the path is non-null, so otherwise the earlier value is kept.
     */
    private void onPhotoReturned(Uri imageUri) {
        if (imageUri.getPath() != null) {
            setGlideImageFile(new File(imageUri.getPath()));
            selectedImageBase64 = encodeImageFile(imageUri.getPath());
        }
    }

    /**
     * Uses the same spinner handling as the first load, but with no placeholder and the camera
     * drawable on error.
     */
    private void setGlideImageFile(File imageFile) {
        pg_profile_url.setVisibility(View.VISIBLE);
        Glide.with(getThisContext()).load(imageFile).centerCrop().
                error(R.drawable.camera).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                priority(Priority.HIGH).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        return false;
                    }
                }).
                into(iv_profile);
    }

    /**
     * Decodes the file to a Bitmap and recompresses it as JPEG at quality 100, so the bytes sent
     * are a re-encoding of the quality-60 crop file rather than that file itself. Base64.DEFAULT
     * adds line breaks and grows the data by about 4/3; for example, 30,000 JPEG bytes become
     * roughly 40,000 characters plus the line breaks.
     */
    private String encodeImageFile(String imageUrl) {
        File file = new File(imageUrl);
        FileInputStream fileInputStr = null;
        try {
            fileInputStr = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fileInputStr);
        try {
            fileInputStr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns without a request when ConnectionDetector.internetCheck reports false. Otherwise it
     * builds a JSON body from the trimmed text fields, the picker's country code and
     * selectedImageBase64, and posts it asynchronously. Each reply path below hides pg_load_url.
     */
    private void doRequestChangeProfile() {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("first_name", edt_first_name.getText().toString().trim());
        jsonObject.addProperty("last_name", edt_last_name.getText().toString().trim());
        jsonObject.addProperty("email", edt_email.getText().toString().trim());
        jsonObject.addProperty("country_code", ccp_change_profile.getSelectedCountryCode());
        jsonObject.addProperty("telephone", edt_phone_no.getText().toString().trim());
        jsonObject.addProperty("user_photo", selectedImageBase64);
        Call<UserResponseModel> call = postCallApiInterface.getUpdateUserResponse(jsonObject);
        call.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<UserResponseModel> call, @NonNull Response<UserResponseModel> response) {
                // Retrofit gives a null body for non-2xx replies as well as empty ones, and both
                // get the generic server-error toast.
                if (response.body() != null) {
                    pg_load_url.setVisibility(View.GONE);
                    // When force_logout is 1, the logout call starts, but the reply handling goes
                    // on: the message toast and the status check below still run.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    Toast.makeText(getThisContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Status 1 means success: the returned user replaces the copy in Globals and
                    // the activity closes. Any other status only shows the server message and
                    // keeps the form open.
                    if (response.body().getStatus() == 1) {
                        UserModel data = response.body().getData();
                        globals.setUserDetails(data);
                        onBackPressed();
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponseModel> call, @NonNull Throwable t) {
                // Network or conversion failures show the raw Throwable text to the user.
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                Toaster.shortToast(t.toString());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_UPLOAD_PROFILE_PERMISSION) {
            // The result arrays can be empty when the prompt is cancelled. Both entries must be
            // granted, in the order requested (camera, then storage), before the chooser opens; a
            // denial does nothing more.
            if (grantResults.length > 1) {
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    easyImage.openChooser(getThisActivity());
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped through LocaleHelper before it is attached, so resources and
        // getString use the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Returns the activity itself. Inside anonymous callbacks, `this` would be the inner object,
     * so those callbacks use this method and getThisContext instead.
     */
    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }
}
