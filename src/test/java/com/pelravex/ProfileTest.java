/*
 * Robolectric tests of profiles, the follow relation between users, and notifications. They are
 * driven through the app's screens and checked against the server with the app's own Retrofit
 * interface. Each test first builds its data with helpers that call the API directly: withPhoto,
 * postVideo, like and follow. Each of those helpers that takes a user calls signIn for that user
 * first, so the tests call signIn again for the user whose screen is under test. Screens are read
 * through row and fragment, which wait for the list or fragment to be present, and fanIds reads
 * the server's side afterwards to confirm what a tap sent.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.paginate.Paginate;
import com.pelravex.activities.FansActivity;
import com.pelravex.activities.FollowingActivity;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.activities.ProfileActivity;
import com.pelravex.activities.ProfileSettingActivity;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.fragments.NotificationFragment;
import com.pelravex.fragments.ProfileFragment;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Profiles, follows, fans and followings, notifications: two users made through the app's API, one acts, the other sees. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ProfileTest extends TestSupport {

    /** The profile tab shows one's counts, name, blurred photo and videos; a video opens its page, the gear the settings. */
    @Test
    public void ownProfileTab() throws Exception {
        UserModel ann = withPhoto(register("Ann"));
        UserModel bob = register("Bob");
        postVideo(ann, "Sunset");
        follow(bob, ann);
        // withPhoto, postVideo and follow each signed in their own actor, so Ann is signed in
        // again to make the profile tab hers.
        signIn(ann);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_profile).performClick();
        // fragment looks through the activity's support fragments for a ProfileFragment and fails
        // if the tab click added none.
        View page = fragment(home, ProfileFragment.class).getView();
        RecyclerView grid = page.findViewById(R.id.rv_video_list);
        // Reading the first video row waits until the videos list has data before the counts are
        // compared.
        View video = row(grid, 0);
        assertEquals("1", text(page, R.id.tv_post_cnt));
        // One fan and no followings: follow(bob, ann) made Bob follow Ann, and Ann follows nobody.
        assertEquals("1", text(page, R.id.tv_fans_cnt));
        assertEquals("0", text(page, R.id.tv_followings_cnt));
        assertEquals("Ann Test", text(page, R.id.tv_name));
        assertEquals(View.GONE, page.findViewById(R.id.btn_flw).getVisibility());
        ImageView blur = page.findViewById(R.id.iv_big_profile);
        // The blurred image appears only as the clock advances, so a plain await that never moves
        // the clock would not see the BitmapDrawable.
        awaitWithClock(() -> blur.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) blur.getDrawable()).getBitmap().getWidth()); // 300 px photo, blurred at 160

        tap(video.findViewById(R.id.iv_play));
        // next returns the activity the home screen asked to start, here the tapped video's page,
        // whose title is the poster's name.
        Activity detail = next(home);
        assertEquals("Ann Test", text(detail.getWindow().getDecorView(), R.id.toolbar_title));

        tap(page.findViewById(R.id.toolbar_settings));
        // Only the started component's class name is compared; the settings activity itself is
        // never created.
        assertEquals(ProfileSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** From a video's page, the poster's avatar opens that user's profile (not one's own); its back arrow closes it. */
    @Test
    public void otherUsersProfileFromVideoPage() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        FeedModel bobsVideo = postVideo(bob, "Harbour");
        // Ann follows Bob before the page opens, which is why the profile's button below reads
        // Following.
        follow(ann, bob);
        signIn(ann);

        // The video travels in the feed_item extra; putExtra accepts a FeedModel only if it is
        // Serializable or Parcelable.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeFeedDescriptionActivity.class).putExtra("feed_item", bobsVideo);
        Activity detail = Robolectric.buildActivity(HomeFeedDescriptionActivity.class, open).setup().get();
        tap(detail.findViewById(R.id.iv_user_profile));
        Activity profile = next(detail);
        View page = fragment(profile, ProfileFragment.class).getView();
        // Waiting for Bob's first video row makes sure the profile has loaded before its name and
        // counts are read.
        row(page.findViewById(R.id.rv_video_list), 0);
        assertEquals("Bob Test", text(page, R.id.tv_name));
        assertEquals("1", text(page, R.id.tv_post_cnt));
        assertEquals("1", text(page, R.id.tv_fans_cnt));
        assertEquals(profile.getString(R.string.following), text(page, R.id.btn_flw));
        // The settings gear is hidden because this profile belongs to another user.
        assertEquals(View.GONE, page.findViewById(R.id.toolbar_settings).getVisibility());

        tap(page.findViewById(R.id.toolbar_back));
        // isFinishing reports that finish was called; the activity is not driven to destroy here.
        assertTrue(profile.isFinishing());
    }

    /** Leaving another user's profile before it has loaded is quiet (its answer finds no screen). */
    @Test
    public void leavingAProfileBeforeItLoads() throws Exception {
        UserModel bob = register("Bob");
        signIn(register("Ann"));
        // The activity goes through create, start, stop and destroy at once, so its profile
        // request is still outstanding when the screen is gone.
        Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("other_user_id", bob.getUser_id()))
                .create().start().stop().destroy();
        for (int i = 0; i < 10; i++) { // the answer arrives and runs
            // Real sleeps give the network answer time to arrive. idle then runs any callback it
            // posted to the main looper, and the test passes only if none of that throws for the
            // destroyed screen.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Follow from a profile, then unfollow after the confirmation; the server's lists follow. */
    @Test
    public void followAndUnfollowFromProfile() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        signIn(ann);

        // other_user_id makes the profile Bob's; the intent has no component because buildActivity
        // supplies the activity class.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("other_user_id", bob.getUser_id())).setup().get();
        View page = fragment(profile, ProfileFragment.class).getView();
        TextView button = page.findViewById(R.id.btn_flw);
        // the layout's own text is "Follow" too: the profile has loaded once the name shows
        await(() -> "Bob Test".contentEquals(text(page, R.id.tv_name)) && profile.getString(R.string.follow).contentEquals(button.getText()));

        tap(button);
        // Bob's fans are read only after the label has turned, and must be Ann's id alone.
        await(() -> profile.getString(R.string.following).contentEquals(button.getText()));
        assertEquals(Arrays.asList(ann.getUser_id()), fanIds(bob));

        tap(button);
        // A tap on a followed user opens a confirmation dialog instead of unfollowing at once, and
        // the latest dialog is that one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.alert_unfollow, "Bob Test"), dialog.getContentView().getText().toString());
        assertEquals(Arrays.asList(ann.getUser_id()), fanIds(bob)); // nothing sent before the answer
        // Clicking the positive action confirms; after it the label returns to Follow and Bob has
        // no fans left on the server.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> profile.getString(R.string.follow).contentEquals(button.getText()));
        assertEquals(Collections.emptyList(), fanIds(bob));
    }

    /** In the lists: follow a fan back from the fans list, unfollow from the followings list. */
    @Test
    public void followBackAndUnfollowFromLists() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        // Bob follows Ann, so Bob is in Ann's fans list while Ann does not follow him yet, hence
        // the Follow label on his row.
        follow(bob, ann);
        signIn(ann);

        FansActivity fans = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra("other_user_id", ann.getUser_id())).setup().get();
        // The fans list is Ann's own, opened with her id, and its only row is Bob's.
        TextView followBack = row(fans.findViewById(R.id.rv_fans_list), 0).findViewById(R.id.btn_follow);
        assertEquals(fans.getString(R.string.follow), followBack.getText().toString());
        tap(followBack);
        await(() -> fans.getString(R.string.following).contentEquals(followBack.getText()));
        assertEquals(Arrays.asList(ann.getUser_id()), fanIds(bob));

        // After the follow-back Ann follows Bob, so her followings list has one row, Bob's,
        // labelled Following.
        FollowingActivity followings = Robolectric.buildActivity(FollowingActivity.class,
                new Intent().putExtra("other_user_id", ann.getUser_id())).setup().get();
        TextView unfollow = row(followings.findViewById(R.id.rv_following_list), 0).findViewById(R.id.btn_following);
        assertEquals(followings.getString(R.string.following), unfollow.getText().toString());
        tap(unfollow);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Unfollowing from the list also asks for confirmation; after the positive click Bob has
        // no fans.
        await(() -> followings.getString(R.string.follow).contentEquals(unfollow.getText()));
        assertEquals(Collections.emptyList(), fanIds(bob));
    }

    /** Another profile's fans and followings, searched by name (a blank search after one shows all); a row opens that user. */
    @Test
    public void fansAndFollowingsOfAProfile() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        UserModel cleo = register("Cleo");
        // Bob's fans become Ann and Cleo, and his one following is Cleo.
        follow(ann, bob);
        follow(cleo, bob);
        follow(bob, cleo);
        signIn(ann);

        ProfileActivity bobs = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("other_user_id", bob.getUser_id())).setup().get();
        View page = fragment(bobs, ProfileFragment.class).getView();
        // The fans count reading 2 shows the profile has loaded before its fans entry is tapped.
        await(() -> "2".contentEquals(text(page, R.id.tv_fans_cnt)));
        tap(page.findViewById(R.id.cl_fans));
        FansActivity fans = (FansActivity) next(bobs);
        RecyclerView list = fans.findViewById(R.id.rv_fans_list);
        // Ann, who is signed in, is at position 1 of Bob's fans.
        assertEquals("Ann Test", text(row(list, 1), R.id.tv_fans_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_follow).getVisibility()); // one's own row
        // A search for cle must leave Cleo alone. The wait needs both a single item and a visible
        // list, so it does not end on the list as it was before the search.
        search(fans, "cle");
        await(() -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("Cleo Test", text(row(list, 0), R.id.tv_fans_name));
        // A blank search after a real one brings back both fans; blankFirstSearchIsRefused covers
        // the blank search made first.
        search(fans, " ");
        await(() -> list.getAdapter().getItemCount() == 2 && list.getVisibility() == View.VISIBLE);
        // Row 0 is Cleo's once the full list is back; tapping it starts her profile, found through
        // next(fans).
        tap(row(list, 0));
        View cleosPage = fragment(next(fans), ProfileFragment.class).getView();
        await(() -> "Cleo Test".contentEquals(text(cleosPage, R.id.tv_name)));

        // Back on Bob's profile, his followings entry lists only Cleo, one row.
        tap(page.findViewById(R.id.cl_followings));
        FollowingActivity followings = (FollowingActivity) next(bobs);
        RecyclerView flwList = followings.findViewById(R.id.rv_following_list);
        assertEquals("Cleo Test", text(row(flwList, 0), R.id.tv_following_name));
        assertEquals(1, flwList.getAdapter().getItemCount());
        tap(row(flwList, 0));
        View cleosPage2 = fragment(next(followings), ProfileFragment.class).getView();
        await(() -> "Cleo Test".contentEquals(text(cleosPage2, R.id.tv_name)));
    }

    /** A blank first search is refused with its message and the list stays. */
    @Test
    public void blankFirstSearchIsRefused() throws Exception {
        UserModel ann = register("Ann");
        // Bob follows Ann so her fans list has one row, and row waits for it before the search is
        // typed.
        follow(register("Bob"), ann);
        signIn(ann);

        FansActivity fans = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra("other_user_id", ann.getUser_id())).setup().get();
        RecyclerView list = fans.findViewById(R.id.rv_fans_list);
        row(list, 0);
        // Two spaces count as blank, so the refusal toast shows and the single row stays visible.
        search(fans, "  ");
        assertEquals(fans.getString(R.string.validation_enter_search_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A search made while the next page is loading shows its matches alone, in fans and in followings. */
    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi") // the first page fills the screen, so the second loads on a scroll
    public void searchWhileNextPageLoads() throws Exception {
        UserModel bob = register("Bob");
        // Ten mutual follows with Dan and one with Cleo give Bob eleven fans and eleven
        // followings, with Cleo made last.
        for (int i = 0; i < 10; i++) {
            UserModel dan = register("Dan");
            follow(dan, bob);
            follow(bob, dan);
        }
        UserModel cleo = register("Cleo");
        follow(cleo, bob);
        follow(bob, cleo);
        // The last follow left Bob signed in, so both screens show his own lists, opened by the
        // same intent.
        Intent open = new Intent().putExtra("other_user_id", bob.getUser_id());
        searchWhilePaging(Robolectric.buildActivity(FansActivity.class, open).setup().get(), R.id.rv_fans_list, R.id.tv_fans_name);
        searchWhilePaging(Robolectric.buildActivity(FollowingActivity.class, open).setup().get(), R.id.rv_following_list, R.id.tv_following_name);
    }

    /** A follow answered after a search has replaced the list marks the user followed, and no other row. */
    @Test
    public void followAnsweredAfterASearch() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        UserModel cleo = register("Cleo");
        UserModel dan = register("Dan");
        follow(bob, cleo);
        follow(bob, dan);
        signIn(ann);

        FollowingActivity followings = Robolectric.buildActivity(FollowingActivity.class,
                new Intent().putExtra("other_user_id", bob.getUser_id())).setup().get();
        RecyclerView list = followings.findViewById(R.id.rv_following_list);
        View dansRow = row(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS); // the screen's double-tap guard
        // Ann, who does not follow Dan, taps Follow on his row, which is first in Bob's
        // followings.
        dansRow.findViewById(R.id.btn_following).performClick();
        search(followings, "cle"); // before the follow's answer is handled
        // The answer's toast names Dan while the list shows only Cleo. Her button must still read
        // Follow, so the answer changed no row of the list the search put in its place.
        await(() -> "You follow Dan Test".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 1
                && "Cleo Test".contentEquals(text(row(list, 0), R.id.tv_following_name)));
        assertEquals(followings.getString(R.string.follow), text(row(list, 0), R.id.btn_following));
        // On the server Dan's fans are Ann and Bob, so the follow itself went through.
        assertEquals(Arrays.asList(ann.getUser_id(), bob.getUser_id()), fanIds(dan));
    }

    /** Another user's follow, like, comment and new video reach one's notifications, newest first and paged; each opens its target. */
    @Test
    public void notificationsOfOthersActions() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        FeedModel annsVideo = postVideo(ann, "Sunset");
        follow(ann, bob);
        signIn(bob);
        PostCallApiInterface api = api();
        for (int i = 0; i < 7; i++) { // seven older likes, for a second page
            like(api, annsVideo, "like");
            // Each like is undone by a dislike, and the pair is repeated seven times.
            like(api, annsVideo, "dislike");
        }
        // The follow, like, comment and video that follow are newer than the seven likes. With
        // those seven likes they give eleven notifications, and the list shows the newest first.
        follow(bob, ann);
        like(api, annsVideo, "like");
        JsonObject comment = new JsonObject();
        comment.addProperty("feed_comment", "Lovely light");
        comment.addProperty("feed_id", annsVideo.getFeed_id());
        // The comment goes through the API directly, made by Bob; its text appears in row 1 of
        // Ann's notifications.
        assertEquals(1, api.getaddFeedCommentResponse(comment).execute().body().getStatus());
        postVideo(bob, "Harbour");
        // Ann signs in last so that the notifications shown are hers.
        signIn(ann);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_notifications).performClick();
        View page = fragment(home, NotificationFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.rv_notification_list);
        assertEquals("Bob Test posted a new video", text(row(list, 0), R.id.tv_noti_text));
        assertEquals("Bob Test commented on your video: Lovely light", text(row(list, 1), R.id.tv_noti_text));
        assertEquals("Bob Test liked your video", text(row(list, 2), R.id.tv_noti_text));
        assertEquals(home.getString(R.string.label_new_follow), text(row(list, 3), R.id.tv_noti_text));
        assertEquals("Bob Test", text(row(list, 3), R.id.tv_profile_name));
        // The follow happened moments earlier, so its time reads just now.
        assertEquals("just now", text(row(list, 3), R.id.tv_noti_time));
        // Position 10 is the last of the eleven. The wait needs its view holder bound with a text
        // view before it is read.
        list.scrollToPosition(10);
        await(() -> list.findViewHolderForAdapterPosition(10) != null
                && list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tv_noti_text) != null);
        assertEquals("Bob Test liked your video", text(row(list, 10), R.id.tv_noti_text));
        // The drawer below holds ten items and the list eleven, so position 10 comes only from the
        // list's second page.
        assertEquals(11, list.getAdapter().getItemCount());
        RecyclerView drawer = home.findViewById(R.id.rv_notification);
        assertEquals("Bob Test posted a new video", text(row(drawer, 0), R.id.tv_noti_text));
        assertEquals(10, drawer.getAdapter().getItemCount()); // the drawer shows the first page
        // Scrolling back to the top puts rows 0, 1 and 3 on screen again, since row can find only
        // laid-out view holders.
        list.scrollToPosition(0);

        // The follow notification opens the follower's profile, the video notification Bob's new
        // video, and the comment notification Ann's commented video.
        tap(row(list, 3));
        View bobsPage = fragment(next(home), ProfileFragment.class).getView();
        await(() -> "Bob Test".contentEquals(text(bobsPage, R.id.tv_name)));
        tap(row(list, 0));
        Activity video = next(home);
        await(() -> "Bob Test".contentEquals(text(video.getWindow().getDecorView(), R.id.toolbar_title)));
        assertEquals("Harbour", text(video.getWindow().getDecorView(), R.id.tv_feed_caption));
        tap(row(list, 1));
        Activity commented = next(home);
        await(() -> "Ann Test".contentEquals(text(commented.getWindow().getDecorView(), R.id.toolbar_title)));
        assertEquals("Sunset", text(commented.getWindow().getDecorView(), R.id.tv_feed_caption));
    }

    /** A follow that arrives while home is open shows when the Notifications tab is opened again. */
    @Test
    public void notificationArrivingWhileHomeIsOpen() throws Exception {
        UserModel ann = register("Ann");
        UserModel bob = register("Bob");
        UserModel cid = register("Cid");
        follow(bob, ann);
        signIn(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_notifications).performClick();
        assertEquals("Bob Test", text(row(fragment(home, NotificationFragment.class).getView().findViewById(R.id.rv_notification_list), 0), R.id.tv_profile_name));

        // Cid follows Ann while her home screen stays open; follow signed Cid in, so Ann is signed
        // in again before the tabs are switched.
        follow(cid, ann);
        signIn(ann);
        // Switching to Messages and back makes the Notifications tab show Cid's newer follow
        // first, two notifications in all.
        home.findViewById(R.id.btn_messages).performClick();
        home.findViewById(R.id.btn_notifications).performClick();
        RecyclerView list = fragment(home, NotificationFragment.class).getView().findViewById(R.id.rv_notification_list);
        assertEquals("Cid Test", text(row(list, 0), R.id.tv_profile_name));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // ---- helpers

    private static PostCallApiInterface api() {
        // A fresh interface is created from ApiClient's client on each call, and execute runs each
        // request synchronously on the test thread.
        return ApiClient.getClient().create(PostCallApiInterface.class);
    }

    /** Gives the user a 300 px profile photo through updateUser, as the edit-profile screen does. */
    private static UserModel withPhoto(UserModel user) throws Exception {
        // The user is signed in first, so the update applies to this user.
        signIn(user);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A solid colour fills the 300 px photo that ownProfileTab later sees blurred down to 160
        // px wide.
        photo.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject body = new JsonObject();
        body.addProperty("first_name", user.getFirst_name());
        body.addProperty("last_name", user.getLast_name());
        body.addProperty("email", user.getEmail());
        body.addProperty("country_code", user.getCountry_code());
        body.addProperty("telephone", user.getTelephone());
        // The PNG is sent base64-encoded inside the JSON body; Base64.DEFAULT also breaks the text
        // into lines of 76 characters.
        body.addProperty("user_photo", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // The method returns the data of the update's answer, not the user that was passed in.
        return api().getUpdateUserResponse(body).execute().body().getData();
    }

    /** The user posts a small video with a PNG thumbnail through the app's upload call; returns it as the server lists it. */
    private static FeedModel postVideo(UserModel owner, String title) throws Exception {
        // The upload is made while the owner is signed in, so the video is theirs.
        signIn(owner);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Both files are rewritten in the cache directory on each call, so successive posts reuse
        // the same two paths.
        File video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        File thumb = new File(dir, "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("file1", "file1.mp4", RequestBody.create(MediaType.parse("video/mp4"), video));
        MultipartBody.Part file2 = MultipartBody.Part.createFormData("file2", "file2.png", RequestBody.create(MediaType.parse("image/png"), thumb));
        assertEquals(1, api().getUploadFeedResponse("uploadfeed", title, "A clip", "3", "1", file1, file2).execute().body().getStatus());
        JsonObject page = new JsonObject();
        page.addProperty("page", 1);
        page.addProperty("other_user_id", owner.getUser_id());
        // Page 1 of the owner's feed is read and its first item returned, taken as the video just
        // posted, with the server's feed_id.
        return api().getFeedResponse(page).execute().body().getData().get(0);
    }

    private static void like(PostCallApiInterface api, FeedModel video, String status) throws Exception {
        // The tests pass like or dislike as status, and the call acts for whoever is signed in.
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("feed_id", video.getFeed_id());
        assertEquals(1, api.getlikeUpdateStatusResponse(body).execute().body().getStatus());
    }

    private static void follow(UserModel follower, UserModel followee) throws Exception {
        // The follower stays signed in after the call, so tests sign their viewer in again
        // afterwards.
        signIn(follower);
        JsonObject body = new JsonObject();
        body.addProperty("followee_id", followee.getUser_id());
        assertEquals(1, api().getAddFolloweeResponse(body).execute().body().getStatus());
    }

    /** The ids of the user's fans as the server holds them, read through the app's fans call. */
    private static List<Integer> fanIds(UserModel user) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("page", 1);
        // Only the first page of fans is read, which is enough for the small counts these tests
        // build.
        body.addProperty("requested_user_id", user.getUser_id());
        List<Integer> ids = new ArrayList<>();
        for (UserModel fan : api().getFansResponse(body).execute().body().getData()) ids.add(fan.getUser_id());
        return ids;
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        // The first fragment of the given type is returned; the cast fails with ClassCastException
        // for an activity that is not a FragmentActivity.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row's view once the list has loaded and drawn it. */
    private static View row(RecyclerView list, int position) {
        // The wait needs an adapter, more than position items and a view holder at that position.
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so rows off
        // screen must be scrolled into view first.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end of the first page, searches before the second page's answer is handled, and finds Cleo alone. */
    private static void searchWhilePaging(Activity screen, int listId, int nameId) {
        RecyclerView list = screen.findViewById(listId);
        // Waiting for the first row shows that page one has loaded.
        row(list, 0);
        // Scrolling far past the end reaches the last row, which makes Paginate ask for the next
        // page; isLoading confirms that load is in flight.
        list.scrollBy(0, 10000);
        assertTrue(((Paginate.Callbacks) screen).isLoading());
        search(screen, "cle");
        // The wait ends when more than one item shows or the single row is Cleo, so the asserts
        // after it also catch second-page rows appended after the search.
        await(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null
                && (list.getAdapter().getItemCount() > 1 || "Cleo Test".contentEquals(text(row(list, 0), nameId))));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cleo Test", text(row(list, 0), nameId));
    }

    /** Waits while the clock runs too: Picasso hands its images to the screen in batches 200 ms apart. */
    private static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            // Each pass advances the main looper 100 ms before checking, so two passes cover one
            // 200 ms batch.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void search(Activity screen, String text) {
        EditText box = screen.findViewById(R.id.edt_search);
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor-action listener as the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
