/*
 * Robolectric tests of recording, uploading and reposting videos, with the camera, the recorder's
 * output and frame retrieval supplied through Robolectric shadows. recordClip grants permissions,
 * registers a back camera and starts recording from the home screen. It copies the clip resource
 * to the recorder's output path before stopping and returns the share screen, whose upload dialog
 * fillUploadDialog completes. Results are checked on screen and through the app's feed API, with
 * stored texts base64-decoded. What other users see is checked by signing in a newly registered
 * user and opening the home feed.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Recording and publishing a video, and reposting a video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PublishTest extends TestSupport {

    @Test
    public void recordedClipIsPublishedAndShownToOthers() throws Exception {
        // signIn returns the user, kept here to read that user's feed afterwards.
        UserModel maker = signIn(register("Maker"));
        Activity share = recordClip(true);
        View upload = share.findViewById(R.id.btnUpload);
        // The test waits for the upload button to be enabled, so the tap is not made on a disabled
        // view.
        await(upload::isEnabled);
        tap(upload);
        fillUploadDialog((FragmentActivity) share, "Sunset run", "Along the river");
        // After the upload the share screen finishes and starts HomeActivity, read from the
        // shadow.
        await(share::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        FeedModel posted = feed(maker.getUser_id()).get(0);
        // Texts are stored base64-encoded and decoded before the comparison: the dialog's title
        // field comes back as feed_caption and its description as feed_title.
        assertEquals("Sunset run", CommonFunctions.decodeStringBase64(posted.getFeed_caption()));
        assertEquals("Along the river", CommonFunctions.decodeStringBase64(posted.getFeed_title()));
        signIn(register("Viewer"));
        // A new viewer's home feed shows the video at the top, its caption already decoded on
        // screen.
        assertEquals("Sunset run", text(firstRow(homeScreen()), R.id.tv_feed_caption));
    }

    @Test
    public void uploadWithoutThumbnailIsRefusedAndScreenStaysUsable() throws Exception {
        UserModel maker = signIn(register("Blank"));
        // With no frame registered for the clip's path, no thumbnail can be taken, and the upload
        // is refused with the toast below.
        Activity share = recordClip(false);
        View upload = share.findViewById(R.id.btnUpload);
        await(upload::isEnabled);
        tap(upload);
        fillUploadDialog((FragmentActivity) share, "No frame", "");
        assertEquals("Could not able to fetch first frame image from video, please try again later.",
                ShadowToast.getTextOfLatestToast());
        // After the refusal, the upload and cancel buttons are enabled and the progress is hidden,
        // so the user can try again. The maker's feed shows nothing reached the server.
        assertTrue(upload.isEnabled() && share.findViewById(R.id.ivCancel).isEnabled());
        assertEquals(View.GONE, share.findViewById(R.id.cir_pg_upload_video).getVisibility());
        assertTrue(feed(maker.getUser_id()).isEmpty());
    }

    @Test
    public void videoOfAnotherUserIsReposted() throws Exception {
        signIn(register("Poster"));
        // post uploads as the signed-in Poster; signing in Fan afterwards makes the reposter a
        // different user.
        post("Harbour lights");
        UserModel fan = signIn(register("Fan"));
        HomeActivity home = homeScreen();
        View row = firstRow(home);
        assertEquals("Harbour lights", text(row, R.id.tv_feed_caption));
        // The row's repost icon opens a repost screen that shows the same caption.
        tap(row.findViewById(R.id.iv_repost));
        Activity repost = next(home);
        assertEquals("Harbour lights", text(repost.getWindow().getDecorView(), R.id.tv_feed_caption));
        tap(repost.findViewById(R.id.btn_repost));
        await(repost::isFinishing);
        assertEquals("The video was shared on your profile", ShadowToast.getTextOfLatestToast());

        // Fan's own feed now holds exactly one video, the repost, with the original caption.
        List<FeedModel> mine = feed(fan.getUser_id());
        assertEquals(1, mine.size());
        assertEquals("Harbour lights", CommonFunctions.decodeStringBase64(mine.get(0).getFeed_caption()));
        // the detail page offers no repost of one's own video
        Activity detail = Robolectric.buildActivity(HomeFeedDescriptionActivity.class,
                new Intent(home, HomeFeedDescriptionActivity.class).putExtra("feed_item", mine.get(0))).setup().get();
        // INVISIBLE rather than GONE keeps the icon's space in the detail layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_repost).getVisibility());
        signIn(register("Third"));
        View top = firstRow(homeScreen());
        assertEquals("Harbour lights", text(top, R.id.tv_feed_caption));
        // A third user sees the repost at the top, credited to Fan under the name shown as Fan T.
        assertEquals("Fan T", text(top, R.id.tv_name));
    }

    /** From the home screen's Record button to the share screen, the device recording the test's clip. */
    private Activity recordClip(boolean decodable) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone permissions are granted in advance, so the camera screen does not
        // ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A single back-facing camera with id 0 is registered with the CameraManager shadow.
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_camera).performClick();
        Activity camera = next(home);
        Button record = camera.findViewById(R.id.btn_record);
        record.performClick();
        // The record button's label switches to the stop text once recording has started.
        await(() -> record.getText().toString().equals(camera.getString(R.string.label_stop)));

        // what the camera and microphone write into the recorder's file, and what the device's retriever reads back
        MediaRecorder recorder = ReflectionHelpers.getField(camera, "mediaRecorder");
        // The shadow reports the path the camera screen gave the recorder, and the clip resource
        // is copied there before recording stops.
        String path = shadowOf(recorder).getOutputPath();
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // For that path the retriever reports a 1000 ms duration and a 160x90 video size.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        // The frame is registered at 500000 microseconds, half of the 1000 ms clip, and only when
        // decodable is true; otherwise the share screen gets no frame.
        if (decodable) ShadowMediaMetadataRetriever.addFrame(path, 500000, frame());

        record.performClick();
        // The second click stops recording, and the share screen is the activity the camera screen
        // then starts.
        return next(camera);
    }

    /** Title, description and the first category in the upload dialog, then its Upload button. */
    private static void fillUploadDialog(FragmentActivity activity, String title, String description) {
        // The dialog is taken as the first fragment once any is attached.
        await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The dialog's views live in its own window, not in the activity's view tree.
        View root = dialog.getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edt_video_title)).setText(title);
        ((EditText) root.findViewById(R.id.edt_video_description)).setText(description);
        RecyclerView categories = root.findViewById(R.id.rv_video_category);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog's first frame lays the list out
        // The first category is chosen by clicking its row view; getChildAt(0) would be null
        // before the list is laid out.
        categories.getChildAt(0).performClick();
        root.findViewById(R.id.btn_upload_video).performClick();
    }

    /** The home screen once its feed shows. */
    private static HomeActivity homeScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_home_feeds);
        // Each check advances the clock 50 ms, so posted layout and loading work runs until the
        // feed has at least one child.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return feed.getChildCount() > 0;
        });
        return home;
    }

    /** The newest video's row of the home feed. */
    private static View firstRow(HomeActivity home) {
        RecyclerView feed = home.findViewById(R.id.rv_home_feeds);
        // This relies on the wait in homeScreen: findViewHolderForAdapterPosition returns null for
        // a row that is not laid out.
        return feed.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A video posted by the signed-in user through the app's own API. */
    private void post(String title) throws Exception {
        // Fresh temporary files are created for each post.
        File clip = File.createTempFile("clip", ".mp4");
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File png = File.createTempFile("thumb", ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The upload uses the same call the app makes, with the given title and an empty
        // description.
        BasicResponseModel res = ApiClient.getClient().create(PostCallApiInterface.class).getUploadFeedResponse("uploadfeed",
                title, "", "1000", "1",
                MultipartBody.Part.createFormData("file1", "file1.mp4", RequestBody.create(MediaType.parse("video/*"), clip)),
                MultipartBody.Part.createFormData("file2", "file2.png", RequestBody.create(MediaType.parse("image/*"), png)))
                .execute().body();
        assertEquals(1, res.getStatus());
    }

    /** The first frame of the test clip. */
    private static Bitmap frame() {
        // The 160x90 size matches the width and height the metadata reports for the clip.
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        return frame;
    }

    /** The videos of a user, newest first, through the app's own API. */
    private static List<FeedModel> feed(int userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("page", 1);
        body.addProperty("other_user_id", userId);
        // Page 1 of the user's feed; the tests read index 0 as the newest video.
        return ApiClient.getClient().create(PostCallApiInterface.class).getFeedResponse(body).execute().body().getData();
    }
}
