/*
 * Runs the sign-up form: it collects name, phone, email and password, and can attach a square
 * profile photo taken through a camera/gallery chooser and a crop screen. The photo flow goes
 * openPhoto (or the permission callback) to the EasyImage chooser, then onActivityResult to
 * cropImage, then back to onActivityResult with the crop request code, then handleCropResult and
 * onPhotoReturned, which shows a preview and stores the file path. On the sign-up button, isValid
 * checks the fields in a fixed order, and openGenderScreen passes everything, including that path,
 * to SignUpGenderActivity. The two click handlers share one timestamp, so a tap on either one
 * blocks both for two seconds.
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
import com.hbb20.CountryCodePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelravex.R;
import com.pelravex.utility.AppConstant;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class SignUpActivity extends AppCompatActivity {

    private final String TAG = SignUpActivity.class.getSimpleName();

    /**
     * These view fields are package-private because SignUpActivity_ViewBinding, in the same
     * package, assigns them directly during ButterKnife.bind in onCreate. They are null before
     * that call and again after unbind.
     */
    @BindView(R.id.toolbar_back)
    ImageView ivBack;
    @BindView(R.id.iv_profile_sign_up)
    CircleImageView ivProfile;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;

    @BindView(R.id.fname_sign_up)
    EditText edtFirstName;

    @BindView(R.id.lname_sign_up)
    EditText edtLastName;

    @BindView(R.id.email_sign_up)
    EditText edtEmail;

    @BindView(R.id.password_sign_up)
    EditText edtPassword;

    @BindView(R.id.confirm_pass_sign_up)
    EditText edtConfirmPassword;

    @BindView(R.id.phone_sign_up)
    EditText edtPhoneNo;

    @BindView(R.id.ccp_sign_up)
    CountryCodePicker edtCountryCode;

    @BindView(R.id.btn_sign_up)
    Button btnSignUp;

    @BindView(R.id.progress_profile_url)
    ProgressBar pgProfileUrl;

    @BindView(R.id.progress_sign_up)
    ProgressBar pgLoadUrl;

    /**
     * Request code sent with the camera and storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static int REQUEST_UPLOAD_PROFILE_PERMISSION = 13;

    private EasyImage easyImage;

    /**
     * Path of the cropped photo. It stays empty when no photo was picked, and that empty string is
     * still passed on as "user_photo".
     */
    private String selectedImagePath = "";

    /**
     * Shared by profileImageClick and signUpClick, so one time window covers both. For example, a
     * photo tap at 10,000 ms elapsed makes a sign-up tap at 11,500 ms return early, because 1,500
     * is less than 2,000.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Binding has to happen before the next line, which is the first use of a bound view.
        ButterKnife.bind(getThisActivity());
        tvTitle.setText(getString(R.string.signup));
        // Built once and reused by openPhoto, onRequestPermissionsResult and onActivityResult,
        // which must all use the same instance to resolve its own picker results.
        easyImage = new EasyImage.Builder(getThisContext())
                .setChooserTitle(getString(R.string.title_image_choose))
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .build();


    }

    @OnClick(R.id.iv_profile_sign_up)
    public void profileImageClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        openPhoto();
    }

    /**
     * Opens the chooser only when both the camera and storage permissions are already granted.
     * Otherwise it asks for both, and the chooser opens later from onRequestPermissionsResult.
     */
    private void openPhoto() {
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            easyImage.openChooser(getThisActivity());
        } else {
            ActivityCompat.requestPermissions(getThisActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_UPLOAD_PROFILE_PERMISSION);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage checks the request code itself and calls back only for its own picker results.
        // The crop result is handled separately below.
        easyImage.handleActivityResult(requestCode, resultCode, data, getThisActivity(), new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(@NonNull MediaFile[] mediaFiles, @NonNull MediaSource source) {
                // Only the first picked file is used, so picking several keeps just one.
                cropImage(mediaFiles[0].getFile());
            }

            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                super.onImagePickerError(error, source);
                error.printStackTrace();
            }
        });


        // Second leg of the photo flow: the crop screen started by cropImage() reports back here
        // with its own request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result);
        }


    }

    /**
     * Forces a 1:1 crop and saves it as JPEG at quality 60. The crop screen reports back through
     * onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(File imageFile) {
        CropImage.activity(Uri.fromFile(imageFile))
                .setAllowRotation(true)
                .setAspectRatio(1, 1)
                .setOutputCompressQuality(60)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setActivityMenuIconColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .start(getThisActivity());
    }

    /**
     * Has three outcomes: no result object or no usable URI shows the generic error toast, a crop
     * error is logged and shown with its message, and anything else goes on to onPhotoReturned.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        if (result != null) {
            if (result.getError() == null) {
                Uri resultUri = result.getUri();
                if (resultUri != null && resultUri.getPath() != null) {
                    onPhotoReturned(resultUri);
                } else
                    Toaster.shortToast(getString(R.string.msg_server_error));


            } else {
                Log.e(TAG, "Failed to crop image", result.getError());
                Toast.makeText(getThisContext(), "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
            }
        } else
            Toaster.shortToast(getString(R.string.msg_server_error));

    }

    private void onPhotoReturned(Uri resultUri) {
        if (resultUri.getPath() != null) {

            setGlideImageFile(new File(resultUri.getPath()));
            // The preview loads from the file; SignUpGenderActivity builds the Base64 from the same
            // path when it registers, as the Base64 of a camera photo is too large for an Intent.
            selectedImagePath = resultUri.getPath();

        }
    }

    private void setGlideImageFile(File imageFile) {

        // The spinner is shown before the load starts and hidden in both listener callbacks, so it
        // goes away whether the load succeeds or fails.
        pgProfileUrl.setVisibility(View.VISIBLE);
        Glide.with(getThisContext())
                .load(imageFile)
                .centerCrop()
                .error(R.drawable.camera)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pgProfileUrl.setVisibility(View.GONE);

                        // Returning false lets Glide go on and put the error drawable into
                        // ivProfile.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pgProfileUrl.setVisibility(View.GONE);
                        // Returning false lets Glide place the loaded drawable into ivProfile
                        // itself.
                        return false;
                    }
                })
                .into(ivProfile);
    }

    /**
     * Decodes the image file into a Bitmap, re-encodes it as JPEG at quality 100 and returns the
     * Base64 text. Base64.DEFAULT breaks the output into lines, so the string contains newline
     * characters.
     */
    static String encodeImageFile(String imagePath) {
        File imageFile = new File(imagePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } //You can get an inputStream using any IO API
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_sign_up)
    public void signUpClick() {
        // The keyboard is hidden even when the tap is then ignored by the time check below.
        CommonFunctions.hideKeyboard(getThisActivity());
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (isValid()) {
            openGenderScreen();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Checks run in order and stop at the first failure, which sets an error on that field and
     * focuses it. The country code is reported with a toast instead.
     */
    private boolean isValid() {
        if (edtFirstName.getText().toString().isEmpty()) {
            edtFirstName.setError(getString(R.string.validation_enter_first_name));
            edtFirstName.requestFocus();
            return false;
        }
        if (edtLastName.getText().toString().isEmpty()) {
            edtLastName.setError(getString(R.string.validation_enter_last_name));
            edtLastName.requestFocus();
            return false;
        }
        if (edtCountryCode.getSelectedCountryCode().isEmpty()) {
            Toaster.shortToast(getString(R.string.validation_select_country_code));
            return false;
        }
        if (edtPhoneNo.getText().toString().isEmpty()) {
            edtPhoneNo.setError(getString(R.string.validation_enter_phone_no));
            edtPhoneNo.requestFocus();
            return false;
        }
        if (!CommonFunctions.isValidMobile(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setError(getString(R.string.validation_enter_valid_phone_no));
            edtPhoneNo.requestFocus();
            return false;
        }
        if (edtEmail.getText().toString().isEmpty()) {
            edtEmail.setError(getString(R.string.validation_enter_email));
            edtEmail.requestFocus();
            return false;
        }
        if (!CommonFunctions.isValidEmail(edtEmail.getText().toString())) {
            edtEmail.setError(getString(R.string.validation_valid_email));
            edtEmail.requestFocus();
            return false;
        }

        if (edtPassword.getText().toString().isEmpty()) {
            edtPassword.setError(getString(R.string.validation_enter_your_password));
            edtPassword.requestFocus();
            return false;
        }
        // The length is measured after trimming, so surrounding spaces do not count. For example,
        // with a minimum of 6, "ab cd " trims to "ab cd", which is length 5 and is rejected.
        if (edtPassword.getText().toString().trim().length() < AppConstant.passw_min_length) {
            edtPassword.setError(getString(R.string.validation_passw_length, AppConstant.passw_min_length));
            edtPassword.requestFocus();
            return false;
        }
        if (edtConfirmPassword.getText().toString().isEmpty()) {
            edtConfirmPassword.setError(getString(R.string.validation_enter_your_confirm_password));
            edtConfirmPassword.requestFocus();
            return false;
        }
        // Compared untrimmed, as openGenderScreen sends the password (and login sends it) untrimmed.
        if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            edtConfirmPassword.setError(getString(R.string.validation_password_not_match));
            edtConfirmPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The extra keys are the contract with SignUpGenderActivity. Text fields other than the password
     * are trimmed, and the phone number also goes through CommonFunctions.removeFirstZeroDigits.
     */
    private void openGenderScreen() {
        Intent intent = new Intent(getThisContext(), SignUpGenderActivity.class);
        intent.putExtra("first_name", edtFirstName.getText().toString().trim());
        intent.putExtra("last_name", edtLastName.getText().toString().trim());
        intent.putExtra("email", edtEmail.getText().toString().trim());
        intent.putExtra("password", edtPassword.getText().toString());
        // The picker's code is sent as returned, without trimming.
        intent.putExtra("country_code", edtCountryCode.getSelectedCountryCode());
        intent.putExtra("telephone", CommonFunctions.removeFirstZeroDigits(edtPhoneNo.getText().toString().trim()));
        intent.putExtra("user_photo", selectedImagePath);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Both grants are required, read by the position the permissions had in the request array:
        // index 0 is the camera and index 1 is storage. A denial leaves the screen unchanged and
        // does not ask again.
        if (requestCode == REQUEST_UPLOAD_PROFILE_PERMISSION && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            easyImage.openChooser(getThisActivity());
        }
    }

    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }

    /**
     * The base context is replaced with what LocaleHelper.onAttach returns before the activity
     * reads any resources, so every getString call here resolves through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
