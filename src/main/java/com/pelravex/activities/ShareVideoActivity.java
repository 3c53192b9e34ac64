/*
 * Previews a recorded video passed in through intent extras, loads the video categories from the
 * server and uploads the video with a still-frame thumbnail as a multipart request. onCreate reads
 * the URI, path and duration extras, then initProcess starts playback, grabs a full-screen frame
 * from the path and fires the category request, which enables the upload button once a response
 * body arrives. Tapping upload opens UploadVideoDialog, whose callback stores the chosen category
 * and calls doRequestUploadFeedVideo. That method writes the thumbnail to a PNG, sends both files,
 * and feeds byte progress through the ProgressRequestBody callbacks to the circular bar. A
 * successful upload deletes the local files and returns home, while cancel deletes the video and
 * reopens the camera.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.dialogs.UploadVideoDialog;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.GetAllVideoCategoryResponseModel;
import com.pelravex.model.VideoCategoryModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.ProgressRequestBody;
import com.pelravex.utility.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareVideoActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {

    private final String TAG = ShareVideoActivity.class.getSimpleName();

    @BindView(R.id.ivCancel)
    ImageView iv_cancel;

    @BindView(R.id.btnUpload)
    ImageView btn_upload;

    @BindView(R.id.vv_video)
    VideoView vv_video;

    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    @BindView(R.id.cir_pg_upload_video)
    ProgressBar cir_pg_upload_video;

    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    /**
     * Starts empty and is replaced by the server's list only when the category call returns status
     * 1; the dialog gets whatever list is held at the moment upload is tapped.
     */
    private List<VideoCategoryModel> categoryArrayList = new ArrayList<>();
    private Uri video_uri;
    private MediaController mediaController;
    /**
     * Time of the last accepted upload tap from SystemClock.elapsedRealtime; starting at 0 lets
     * the first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * These stay empty unless all three extras arrive together, because onCreate reads them only
     * as a set.
     */
    private String mVideoPath = "", video_duration = "";
    /**
     * Overwritten by the dialog callback just before each upload and sent as the category form
     * field.
     */
    private String selected_video_category = "";

    /**
     * Captured once in initProcess; it stays null when the path is empty or no frame could be
     * extracted, and then every upload attempt stops with a toast.
     */
    private Bitmap thumbVideoImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the preview plays and while a long upload runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_final_share);
        // Must come after setContentView, because the binding looks up each id in the window's
        // decor view.
        ButterKnife.bind(getThisActivity());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If any of the three keys is missing, none is read, leaving video_uri null so neither
            // playback nor a thumbnail happens.
            if (bundle.containsKey("video_uri") && bundle.containsKey("video_uri_path") && bundle.containsKey("video_uri_time")) {
                video_uri = bundle.getParcelable("video_uri");
                mVideoPath = bundle.getString("video_uri_path");
                video_duration = bundle.getString("video_uri_time");
            }
        }

        initProcess();
    }

    private void initProcess() {
        Globals appAccess = ((Globals) getThisActivity().getApplicationContext());
        appAccess.getUserDetails();
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        // Stays disabled until the category request gets a response body; if the connection check
        // or the call fails, nothing here enables it again.
        btn_upload.setEnabled(false);
        doRequestGetAllVideoCategory();
        if (video_uri != null) {
            vv_video.setVideoURI(video_uri);

            //once the media player is prepared
            vv_video.setOnPreparedListener(mediaPlayer -> {
                //runs when the video size is known
                mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                    //set vv_video controller
                    mediaController = new MediaController(getThisContext());
                    // The controller is created inside the size-change listener, so it is attached
                    // only after the player reports dimensions, and each size change builds a new
                    // one.
                    vv_video.setMediaController(mediaController);
                    mediaController.setAnchorView(vv_video);
                    Log.e(TAG, "thumbVideoImage");
                });
            });

            if (mVideoPath != null && !mVideoPath.isEmpty()) {
                // The frame is kept in memory until an upload, where getPngFile writes it to disk.
                thumbVideoImage = ThumbnailUtils.createVideoThumbnail(new File(mVideoPath).getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            } else {
                Toaster.shortToast("VideoPath is null or empty");
            }
            // Called right after setVideoURI; VideoView begins playing once preparation completes.
            vv_video.start();   // play video automatically
        }
    }

    @OnClick(R.id.ivCancel)
    public void backClick() {
        // Deleting the recording before returning to the camera means cancel discards it for good.
        CommonFunctions.removeMediaFile(getThisContext(),video_uri);
        openCameraScreen();
    }

    @OnClick(R.id.btnUpload)
    public void uploadClick() {
        // Example: a tap at 10 000 ms after an accepted one at 9 000 ms gives 1000 < 1500 and is
        // ignored; the timestamp moves only on accepted taps.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        UploadVideoDialog newFragment = UploadVideoDialog.newInstance(mVideoPath, categoryArrayList);
        newFragment.setCallBack(
                (title, description, selected_video_category) -> {
                    // The lambda parameter shadows the field, so the outer instance has to be
                    // named explicitly.
                    ShareVideoActivity.this.selected_video_category = selected_video_category;
                    doRequestUploadFeedVideo(thumbVideoImage, title, description, video_uri);
                });
        fragmentTransaction.add(newFragment, newFragment.getTag());
        // Allowing state loss lets the dialog be added even after state was saved, though such a
        // transaction may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Toggles cancel and upload together so neither can be tapped while an upload is running.
     */
    private void setButtons(boolean enabled) {
        iv_cancel.setEnabled(enabled);
        btn_upload.setEnabled(enabled);
    }

    private void openHomeScreen() {
        Intent intent = new Intent(getThisContext(), HomeActivity.class);
        // NEW_TASK with CLEAR_TASK empties the existing task so home becomes its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openCameraScreen() {
        startActivity(new Intent(ShareVideoActivity.this, CameraActivity.class));
        finish();
    }

    private void doRequestGetAllVideoCategory() {
        // Offline, it returns with no request, so the spinner stays hidden and upload stays
        // disabled.
        if (!ConnectionDetector.internetCheck(getThisContext(), false)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject postParam = new JsonObject();
        Call<GetAllVideoCategoryResponseModel> call = postCallApiInterface.getAllVideoCategoryResponse(
                postParam
        );
        call.enqueue(new Callback<GetAllVideoCategoryResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<GetAllVideoCategoryResponseModel> call, @NonNull Response<GetAllVideoCategoryResponseModel> response) {
                if (response.body() != null) {
                    pg_load_url.setVisibility(View.GONE);

                    // A forced logout starts the server logout but does not stop processing, so
                    // status and the button are still handled below.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        categoryArrayList = response.body().getData();
                    }

                    // Enabled for any non-null body, even when status is not 1 and the category
                    // list stays empty.
                    btn_upload.setEnabled(true);
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAllVideoCategoryResponseModel> call, @NonNull Throwable t) {
                // On a transport failure only the spinner is hidden; the upload button remains
                // disabled.
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    private void doRequestUploadFeedVideo(Bitmap thumbBitmap, String title, String desc, Uri video_uri) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        MultipartBody.Part body1 = null;
        MultipartBody.Part body2 = null;
        // Both thumbnail checks run before setButtons(false), so a failed check leaves the buttons
        // usable.
        if (thumbBitmap == null) {
            Toaster.longToast("Could not able to fetch first frame image from video, please try again later.");
            return;
        }
        File thumbFile = getPngFile(thumbBitmap);
        if (thumbFile == null) {
            Toaster.longToast("Could not able to fetch image file from video, please try again later.");
            return;
        }
        setButtons(false);
        cir_pg_upload_video.setVisibility(View.VISIBLE);
        cir_pg_upload_video.setProgress(0);
        // The video is read from the URI's path component and streamed by ProgressRequestBody,
        // which reports progress back to this activity.
        File video_file = new File(video_uri.getPath());
        body1 = MultipartBody.Part.createFormData("file1", "file1.mp4",
                new ProgressRequestBody(video_file, "video/*", this));
        // Part names file1 and file2 and their fixed file names are what the server receives
        // regardless of the real file names.
        body2 = MultipartBody.Part.createFormData("file2", "file2.png", RequestBody.create(MediaType.parse("image/*"), thumbFile));
        Call<BasicResponseModel> call = postCallApiInterface.getUploadFeedResponse(
                "uploadfeed",
                title,
                desc,
                video_duration,
                selected_video_category,
                body1,
                body2
        );
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    // Shown for any body, so with a forced logout the message appears twice.
                    Toaster.shortToast(response.body().getMsg());
                    cir_pg_upload_video.setVisibility(View.GONE);

                    if (response.body().getStatus() == 1) {
                        // Both local files are deleted once the video is posted; a refused
                        // upload keeps them for another try.
                        CommonFunctions.removeMediaFile(getThisContext(), video_uri);
                        CommonFunctions.removeMediaFile(getThisContext(), thumbFile);
                        openHomeScreen();
                    }
                    // For a status other than 1 the bar is hidden and buttons return so the user
                    // can try again.
                    setButtons(true);
                } else {
                    cir_pg_upload_video.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                    setButtons(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
                cir_pg_upload_video.setVisibility(View.GONE);
                setButtons(true);
            }
        });
    }

    private File getPngFile(Bitmap thumbBitmap) {
        File thumbFile;
        OutputStream fOut;
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            // Always the same out0.png in the external storage root, so each upload overwrites the
            // previous thumbnail.
            thumbFile = new File(sdCard + "/" + "out0" + '.' + "png");
            fOut = new FileOutputStream(thumbFile);
            // PNG is lossless, so the quality value 90 has no effect.
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut); // saving the Bitmap to a file as PNG
            fOut.flush();
            fOut.close(); // do not forget to close the stream
            return thumbFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // set current progress to circle progress bar
        cir_pg_upload_video.setProgress(percentage);
    }

    @Override
    public void onError() {
        Log.e(TAG, "upload task onError");
    }

    /**
     * Forces the bar to 100 when the body is fully written, whatever percentage was last reported.
     */
    @Override
    public void onFinish() {
        cir_pg_upload_video.setProgress(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before the activity resolves resources makes its strings
        // follow LocaleHelper's locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private Context getThisContext() {
        return this;
    }

    private Activity getThisActivity() {
        return this;
    }
}
