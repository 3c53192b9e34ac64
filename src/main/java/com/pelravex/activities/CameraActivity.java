/*
 * Records a clip with sound from the back camera and passes it to ShareVideoActivity. onResume
 * checks permissions and starts an asynchronous camera open. The preview session is built by
 * whichever of onOpened and onSurfaceTextureAvailable comes second, since each calls startPreview.
 * A record tap replaces the preview session with one that feeds both the texture and the recorder
 * surface, and a second tap stops the recorder and opens the sharing screen. onPause releases the
 * session, the device and the recorder, and deletes a clip still being recorded.
 */
package com.pelravex.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravex.R;
import com.pelravex.utility.AppConstant;
import com.pelravex.utility.AutoFitTextureView;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Start of publishing: previews the back camera (camera2) in an AutoFitTextureView, records a clip
 * with sound through MediaRecorder, and hands the file to ShareVideoActivity with its uri, path and
 * duration in ms. Camera callbacks run on the main thread (mainHandler).
 */
public class CameraActivity extends AppCompatActivity {

    private final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others the activity
     * receives.
     */
    private static final int REQUEST_VIDEO_PERMISSIONS = 21;
    /**
     * hasPermissionsGranted is false if any one of these is missing, and openCamera then asks for
     * the whole array again.
     */
    private static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Maps the display rotation to the orientation hint of the recorded file, for sensors mounted
     * at 90 degrees (most back cameras) and at 270 degrees.
     */
    private static final int SENSOR_ORIENTATION_INVERSE_DEGREES = 270;
    private static final SparseIntArray DEFAULT_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();

    static {
        // Worked example: with a 90-degree sensor and the device upright (ROTATION_0), the hint is
        // 90, so players turn the landscape frames to portrait. In the same pose, a 270-degree
        // sensor takes 270 from the inverse table.
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_0, 90);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_90, 0);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_180, 270);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_270, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, 270);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    /**
     * Set by CameraActivity_ViewBinding through ButterKnife.bind in onCreate.
     */
    @BindView(R.id.texture_camera)
    AutoFitTextureView texture_camera;
    @BindView(R.id.btn_record)
    Button btn_record;

    /**
     * Non-null from onOpened until closeCamera, onDisconnected or onError. Most camera methods
     * return early while it is null.
     */
    private CameraDevice cameraDevice;
    /**
     * Either a preview-only or a preview-plus-recorder session. closeCaptureSession runs before
     * each new one is created, so at most one is held.
     */
    private CameraCaptureSession captureSession;
    /**
     * Rebuilt for each session with the preview or the record template, and read again by
     * updatePreview to build the repeating request.
     */
    private CaptureRequest.Builder captureRequestBuilder;
    /**
     * Taken from the listener or from the onResume check, and cleared when the view destroys the
     * texture.
     */
    private SurfaceTexture previewTexture;
    /**
     * Created in openCamera, returned to its initial state with reset() between recordings, and
     * released in closeCamera.
     */
    private MediaRecorder mediaRecorder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Chosen in openCamera and used for the view's aspect ratio, the preview buffer and the
     * recorder size, so all three agree.
     */
    private Size videoSize;
    /**
     * Keeps 90 when the characteristics report no orientation. Only the value 270 selects
     * INVERSE_ORIENTATIONS.
     */
    private int sensorOrientation = 90;
    /**
     * Set while the asynchronous open is pending, so a second openCamera call does nothing. Every
     * stateCallback path, the catch in openCamera and closeCamera clear it.
     */
    private boolean isOpeningCamera = false;
    /**
     * True from mediaRecorder.start() until stopRecordingVideo or closeCamera. startPreview does
     * nothing while it is set, so the recording session is not replaced by a preview.
     */
    private boolean isRecordingVideo = false;
    /**
     * Set by setUpMediaRecorder. The file is deleted when stop fails or when the screen is left
     * during a recording.
     */
    private String videoFilePath = "";

    /**
     * The preview starts once both the camera is open and the texture is available, whichever
     * comes last.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            previewTexture = surfaceTexture;
            startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
            // Returning true lets the view release the texture itself. The field is cleared so
            // that no later session targets it.
            previewTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
        }
    };

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            isOpeningCamera = false;
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            isOpeningCamera = false;
            // On disconnect the device is closed and not reopened. A new open happens only when
            // onResume calls openCamera again.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            isOpeningCamera = false;
            // Every device error ends the screen; it does not retry.
            camera.close();
            cameraDevice = null;
            Toaster.shortToast(getString(R.string.msg_camera_unavailable));
            finish();
        }
    };

    /*------------------------------------
     * ACTIVITY OVERRIDE ENVIRONMENT
     *-----------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // The binding searches the window's views, so it has to come after setContentView.
        ButterKnife.bind(getThisActivity());
        btn_record.setText(getString(R.string.label_record));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a return from pause, the texture may already exist, and onSurfaceTextureAvailable
        // will not fire again. In that case the texture is taken directly, and onOpened starts the
        // preview.
        texture_camera.setSurfaceTextureListener(surfaceTextureListener);
        if (texture_camera.isAvailable()) {
            previewTexture = texture_camera.getSurfaceTexture();
        }
        openCamera();
    }

    @Override
    protected void onPause() {
        // Releases the camera and recorder while the screen is hidden. onResume opens them again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_VIDEO_PERMISSIONS) {
            // When everything is granted, onResume follows and opens the camera. Without camera
            // and microphone nothing can be recorded, so the screen closes.
            if (!hasPermissionsGranted()) {
                Toaster.shortToast(getString(R.string.msg_camera_permission));
                finish();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /*------------------------------------
     * CLICK HANDLERS
     *-----------------------------------*/
    @OnClick(R.id.btn_record)
    public void recordClick() {
        if (isRecordingVideo) {
            stopRecordingVideo();
        } else {
            startRecordingVideo();
        }
    }

    /*------------------------------------
     * CAMERA
     *-----------------------------------*/
    private boolean hasPermissionsGranted() {
        for (String permission : VIDEO_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(getThisContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns early while a device is open or being opened. Without permissions it only asks and
     * returns, and the next onResume retries.
     */
    private void openCamera() {
        if (cameraDevice != null || isOpeningCamera) {
            return;
        }
        if (!hasPermissionsGranted()) {
            ActivityCompat.requestPermissions(getThisActivity(), VIDEO_PERMISSIONS, REQUEST_VIDEO_PERMISSIONS);
            return;
        }
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = getBackCameraId(manager);
            if (cameraId == null) {
                Toaster.shortToast(getString(R.string.msg_camera_unavailable));
                finish();
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (orientation != null) {
                sensorOrientation = orientation;
            }
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Without a configuration map, 1280x720 is assumed. For example, from the offers
            // [1920x1080, 1280x720], chooseVideoSize picks 1280x720.
            videoSize = map != null ? chooseVideoSize(map.getOutputSizes(MediaRecorder.class)) : new Size(1280, 720);

            // The preview uses the recorded size, so the screen shows what is recorded. Sensor
            // sizes are landscape; in portrait the view takes the swapped ratio.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                texture_camera.setAspectRatio(videoSize.getWidth(), videoSize.getHeight());
            } else {
                texture_camera.setAspectRatio(videoSize.getHeight(), videoSize.getWidth());
            }

            // A fresh recorder is made for each open, because closeCamera released the previous
            // one.
            mediaRecorder = new MediaRecorder();
            // Set just before the asynchronous open. The stateCallback paths and the catch below
            // clear it.
            isOpeningCamera = true;
            manager.openCamera(cameraId, stateCallback, mainHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, e.toString());
            isOpeningCamera = false;
            Toaster.shortToast(getString(R.string.msg_camera_unavailable));
            finish();
        }
    }

    /**
     * The first back-facing camera, else the first camera of any kind, else null.
     */
    private String getBackCameraId(CameraManager manager) throws CameraAccessException {
        String[] cameraIds = manager.getCameraIdList();
        for (String cameraId : cameraIds) {
            Integer facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return cameraId;
            }
        }
        return cameraIds.length > 0 ? cameraIds[0] : null;
    }

    /**
     * The first 16:9 size at most 1280 wide (720p, portrait 9:16 on screen), else the smallest
     * size offered.
     */
    private static Size chooseVideoSize(Size[] choices) {
        for (Size size : choices) {
            // Example: 1920x1080 is 16:9 (1920*9 = 17280 = 1080*16) but wider than 1280, so it is
            // skipped. 1280x720 passes (11520 = 11520) and is returned.
            if (size.getWidth() * 9 == size.getHeight() * 16 && size.getWidth() <= 1280) {
                return size;
            }
        }
        return choices[choices.length - 1];
    }

    /**
     * The session is closed before the device, and the recorder is released last. Each step checks
     * for null, so calling this with nothing open only resets the flags.
     */
    private void closeCamera() {
        closeCaptureSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // Cleared so that the next openCamera is not blocked by an open that was still pending
        // when the screen was left.
        isOpeningCamera = false;
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // A clip cut off by leaving the screen is not kept.
        if (isRecordingVideo) {
            isRecordingVideo = false;
            btn_record.setText(getString(R.string.label_record));
            new File(videoFilePath).delete();
        }
    }

    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Returns early until both the device and the texture exist, and during a recording. It is
     * also called to bring the preview back after a failed or dropped recording.
     */
    private void startPreview() {
        if (cameraDevice == null || previewTexture == null || isRecordingVideo) {
            return;
        }
        try {
            // A device holds one session, so the old one is closed before the new one is created.
            closeCaptureSession();
            // Makes the preview frames the recorded size, matching the aspect ratio set on the
            // view.
            previewTexture.setDefaultBufferSize(videoSize.getWidth(), videoSize.getHeight());
            Surface previewSurface = new Surface(previewTexture);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(previewSurface);
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    captureSession = session;
                    // Preview frames reach the texture only once the repeating request is set.
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    // The session is not retried. The screen stays open without a preview.
                    Toaster.shortToast(getString(R.string.msg_camera_unavailable));
                }
            }, mainHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void updatePreview() {
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        try {
            // Repeats with the builder's current targets until the session is closed. No listener
            // or handler is passed, because per-frame results are not used.
            captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            Log.e(TAG, e.toString());
        }
    }

    /*------------------------------------
     * RECORDING
     *-----------------------------------*/
    private String getVideoFilePath() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            // Falls back to internal storage when the external files directory is unavailable.
            dir = getFilesDir();
        }
        // The millisecond timestamp gives each recording its own name, followed by the
        // AppConstant.mp4 suffix.
        return new File(dir, "VID_" + System.currentTimeMillis() + AppConstant.mp4).getAbsolutePath();
    }

    private void setUpMediaRecorder() throws IOException {
        // MediaRecorder requires this order: sources, format, output, encoding, prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        videoFilePath = getVideoFilePath();
        mediaRecorder.setOutputFile(videoFilePath);
        // 5,000,000 bit/s at 30 frames per second, at the same size as the preview buffer.
        mediaRecorder.setVideoEncodingBitRate(5000000);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Picks the table by sensor mount and looks up the current display rotation, as in the
        // table example above.
        mediaRecorder.setOrientationHint(sensorOrientation == SENSOR_ORIENTATION_INVERSE_DEGREES
                ? INVERSE_ORIENTATIONS.get(rotation) : DEFAULT_ORIENTATIONS.get(rotation));
        // After prepare, getSurface returns the input surface that startRecordingVideo adds to the
        // session.
        mediaRecorder.prepare();
    }

    /**
     * Recording starts once the new session (preview + recorder surfaces) is configured. The button
     * is disabled until then, so a second tap cannot stop a recorder that has not started.
     */
    private void startRecordingVideo() {
        if (cameraDevice == null || mediaRecorder == null) {
            return;
        }
        try {
            // The recorder surface can only join a new session, so the preview session is closed
            // first.
            closeCaptureSession();
            setUpMediaRecorder();
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaces = new ArrayList<>();
            // Without a texture, the session records without a preview.
            if (previewTexture != null) {
                previewTexture.setDefaultBufferSize(videoSize.getWidth(), videoSize.getHeight());
                Surface previewSurface = new Surface(previewTexture);
                surfaces.add(previewSurface);
                captureRequestBuilder.addTarget(previewSurface);
            }
            Surface recorderSurface = mediaRecorder.getSurface();
            surfaces.add(recorderSurface);
            captureRequestBuilder.addTarget(recorderSurface);

            btn_record.setEnabled(false);
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The screen may have been left (camera closed) while the session was set up.
                    if (cameraDevice == null || mediaRecorder == null) {
                        session.close();
                        return;
                    }
                    captureSession = session;
                    updatePreview();
                    // Started only after the session is configured, so the recorder is running
                    // when frames start to arrive.
                    mediaRecorder.start();
                    isRecordingVideo = true;
                    btn_record.setText(getString(R.string.label_stop));
                    btn_record.setEnabled(true);
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    btn_record.setEnabled(true);
                    // reset returns the recorder to its initial state, so the next tap runs the
                    // full setUpMediaRecorder again.
                    mediaRecorder.reset();
                    Toaster.shortToast(getString(R.string.msg_camera_unavailable));
                }
            }, mainHandler);
        } catch (CameraAccessException | IOException | IllegalStateException e) {
            Log.e(TAG, e.toString());
            btn_record.setEnabled(true);
            mediaRecorder.reset();
            // The preview session was already closed above, so it is rebuilt here.
            startPreview();
        }
    }

    private void stopRecordingVideo() {
        // Cleared first so that startPreview in the failure path below is not blocked.
        isRecordingVideo = false;
        btn_record.setText(getString(R.string.label_record));
        // Closing the session stops frames to the recorder surface before stop().
        closeCaptureSession();
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no data was recorded (a stop right after the start): the clip is
            // dropped and the preview comes back.
            Log.e(TAG, e.toString());
            mediaRecorder.reset();
            new File(videoFilePath).delete();
            startPreview();
            return;
        }
        // reset leaves the recorder ready for another setup, although the screen finishes in
        // openShareVideoScreen.
        mediaRecorder.reset();
        openShareVideoScreen(videoFilePath);
    }

    /**
     * ShareVideoActivity needs all three extras: the file uri (it reads the file back from
     * uri.getPath()), the path, and the duration in ms as a String.
     */
    private void openShareVideoScreen(String videoPath) {
        // Stays null if the file cannot be read, and "0" is then sent as the duration.
        String videoDuration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                // Runs even when reading failed. release declares IOException, so it has its own
                // catch.
                retriever.release();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }

        Intent intent = new Intent(getThisContext(), ShareVideoActivity.class);
        intent.putExtra("video_uri", Uri.fromFile(new File(videoPath)));
        intent.putExtra("video_uri_path", videoPath);
        intent.putExtra("video_uri_time", videoDuration != null ? videoDuration : "0");
        startActivity(intent);
        // Closes the camera screen, so going back from sharing does not return here.
        finish();
    }

    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }
}
