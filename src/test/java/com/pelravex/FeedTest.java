/*
 * Drives the home screen's video feed under Robolectric. Each test registers or signs in users
 * through TestSupport and posts videos through the app's own Retrofit upload call. It then builds
 * HomeActivity and acts on the RecyclerViews of the feed and search pages. Finally it checks both
 * what the screens show and what getFeedResponse now reports from the server. The helpers at the
 * end find pager pages and rows, read captions, replay a pull-to-refresh gesture and advance the
 * main looper. Because upload signs the poster in, a test that needs another viewer calls signIn
 * after its uploads and before building the activity.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.pelravex.activities.FullScreenView;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.activities.ProfileActivity;
import com.pelravex.activities.ShareContactActivity;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.viewHolders.VideoPlayerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The home screen's video feed: browse, search, like, comment, detail, full screen, info, delete, report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class FeedTest extends TestSupport {


    /**
     * Eleven uploads share a nanoTime tag, so their captions cannot match videos left by other
     * tests on the same server. The feed lists the newest first, so row 0 holds Clip 11 and row 10
     * holds Clip 1. The first wait asks for at least ten rows, so the eleventh one has to come
     * from scrolling further.
     */
    @Test
    public void browseFeedPageByPageWithPullToRefresh() throws Exception {
        UserModel me = register("Browser");
        String tag = "pages" + System.nanoTime();
        for (int i = 1; i <= 11; i++) upload(me, "Clip " + i + " " + tag, "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() >= 10);
        assertEquals("Clip 11 " + tag, caption(list, 0));
        LaunchTest.save(home);

        // Position 10 lies past the first ten rows. The test waits for a VideoPlayerViewHolder
        // there rather than any holder, because caption returns null while a loading row sits at
        // that position.
        list.scrollToPosition(10);
        await(() -> list.findViewHolderForAdapterPosition(10) instanceof VideoPlayerViewHolder);
        assertEquals("Clip 1 " + tag, caption(list, 10));

        // The video posted now is not in the loaded list. The list goes back to the top first
        // because SwipeRefreshLayout only starts a pull while its child cannot scroll further up.
        upload(me, "Fresh " + tag, "");
        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        pullToRefresh(list);
        await(() -> ("Fresh " + tag).equals(caption(list, 0)));
    }

    /**
     * The password change is made through the API as the same signed-in user, after the feed has
     * loaded. The pull-to-refresh that follows is therefore refused. The test expects the spinner
     * to stop and the no-data text to show, rather than a spinner left running.
     */
    @Test
    public void refreshRefusedByTheServerStopsTheSpinner() throws Exception {
        UserModel me = signIn(register("Expired"));
        upload(me, "Before", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        JsonObject body = new JsonObject(); // a password change elsewhere ends this session
        body.addProperty("old_password", "secret1");
        body.addProperty("new_password", "secret2");
        api().getChangePasswResponse(body).execute();
        pullToRefresh(list);
        // The refresh layout is taken as the list's direct parent, the same assumption
        // pullToRefresh makes.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        await(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, page(home, 0).findViewById(R.id.tv_no_data).getVisibility());
    }

    /**
     * Only one caption contains the tag. Searching for the upper-cased tag must still find it and
     * leave out "Something else", so matching ignores case as far as this test checks.
     */
    @Test
    public void searchShowsOnlyMatchingVideos() throws Exception {
        UserModel me = register("Searcher");
        String tag = "quokka" + System.nanoTime();
        upload(me, "A " + tag + " on the beach", "");
        upload(me, "Something else", "");
        HomeActivity home = home();
        // The search button moves the pager to page 1. That fragment has its own rv_home_feeds
        // list and edt_search field, reached here through feed and page.
        home.findViewById(R.id.btn_search).performClick();
        RecyclerView list = feed(home, 1);
        EditText search = page(home, 1).findViewById(R.id.edt_search);
        search.setText(tag.toUpperCase());
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("A " + tag + " on the beach", caption(list, 0));
    }

    /**
     * The first search, "One" plus the tag, gives a short result. The second search is the tag
     * plus "s", which matches the eleven "Many" captions and not "One tag", whose tag has no
     * trailing s. The test checks that the second search still reaches its eleventh row, Many 1,
     * after the earlier search was shown.
     */
    @Test
    public void aLaterSearchPagesThroughMoreResults() throws Exception {
        UserModel me = register("Pager");
        String tag = "wombat" + System.nanoTime();
        upload(me, "One " + tag, "");
        for (int i = 1; i <= 11; i++) upload(me, "Many " + i + " " + tag + "s", "");
        HomeActivity home = home();
        home.findViewById(R.id.btn_search).performClick();
        RecyclerView list = feed(home, 1);
        EditText search = page(home, 1).findViewById(R.id.edt_search);
        search.setText("One " + tag);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        search.setText(tag + "s");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ("Many 11 " + tag + "s").equals(caption(list, 0)));
        // Position 10 is the eleventh match, so the caption check there waits until the further
        // results have been bound.
        list.scrollToPosition(10);
        await(() -> ("Many 1 " + tag + "s").equals(caption(list, 10)));
    }

    /**
     * The screen is paused, stopped and destroyed right after the search is sent. The test passes
     * as long as nothing throws while the late answer is handled during settle.
     */
    @Test
    public void leavingDuringASearchIsQuiet() throws Exception {
        upload(signIn(register("Leaver")), "Left behind", "");
        // An ActivityController is kept here instead of using home(), so the test can drive the
        // lifecycle down to destroy.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView feed = feed(screen.get(), 0);
        await(() -> feed.getChildCount() > 0);
        screen.get().findViewById(R.id.btn_search).performClick();
        EditText search = page(screen.get(), 1).findViewById(R.id.edt_search);
        search.setText("Left behind");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screen.pause().stop().destroy();
        settle(); // the answer lands on a fragment that has left its activity
    }

    /**
     * The first search leaves exactly one row in the adapter. A search of only spaces must then
     * hide the list and leave that row count as it was.
     */
    @Test
    public void blankSearchHidesTheListAndSendsNothing() throws Exception {
        UserModel me = register("Blank");
        String tag = "blank" + System.nanoTime();
        upload(me, tag, "");
        HomeActivity home = home();
        home.findViewById(R.id.btn_search).performClick();
        RecyclerView list = feed(home, 1);
        EditText search = page(home, 1).findViewById(R.id.edt_search);
        search.setText(tag);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getChildCount() > 0);
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two seconds of looper time let any answer that was sent be handled before the checks
        // run.
        idle(2);
        assertEquals(View.GONE, list.getVisibility());
        // a request without search_text would have replaced the result with the whole feed
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * The liker is a second user, signed in after the upload signed the poster in. From then on
     * feedById reads is_liked for the liker.
     */
    @Test
    public void likeFromTheFeedUnlikeFromTheDetailPage() throws Exception {
        UserModel poster = register("Poster");
        int feedId = upload(poster, "Likeable", "");
        signIn(register("Liker"));
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        tap(row(list, 0).findViewById(R.id.iv_like));
        TextView count = row(list, 0).findViewById(R.id.tv_like_cnt);
        await(() -> count.getText().toString().equals("1"));
        // The server agrees with the row: is_liked is 1 for the signed-in liker.
        assertEquals(1, feedById(feedId).getIs_liked());

        // The comment icon opens the detail page, which is expected to show the same count of 1
        // before anything else is tapped.
        tap(row(list, 0).findViewById(R.id.iv_comment));
        Activity detail = next(home);
        TextView detailCount = detail.findViewById(R.id.tv_like_cnt);
        assertEquals("1", detailCount.getText().toString());
        tap(detail.findViewById(R.id.iv_like));
        await(() -> detailCount.getText().toString().equals("0"));
        // After the unlike on the detail page, the server reports both is_liked and the like count
        // back at 0.
        FeedModel held = feedById(feedId);
        assertEquals(0, held.getIs_liked());
        assertEquals(0, held.getNo_of_likes());
    }

    /**
     * A comment is posted once from the feed row and once from the detail page. The server count
     * of 2 at the end shows that both routes reached it.
     */
    @Test
    public void commentFromTheFeedRowAndFromTheDetailPage() throws Exception {
        UserModel me = signIn(register("Commenter"));
        int feedId = upload(me, "Talk about it", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        EditText field = row(list, 0).findViewById(R.id.edt_add_comment);
        // The spaces around the text do not stop the post. Once the "Comment added" toast shows,
        // the row's field is empty and its count reads 1.
        field.setText("  First!  ");
        tap(row(list, 0).findViewById(R.id.iv_post_comment));
        await(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_comment_cnt)).getText().toString());

        tap(row(list, 0).findViewById(R.id.iv_comment));
        Activity detail = next(home);
        RecyclerView comments = detail.findViewById(R.id.rv_comment_list);
        // The detail list loads the one earlier comment. After the second post, "Second" is child
        // 0, so the newest comment is listed first.
        await(() -> comments.getChildCount() == 1);
        ((EditText) detail.findViewById(R.id.edt_add_comment)).setText("Second");
        tap(detail.findViewById(R.id.iv_post_comment));
        await(() -> comments.getChildCount() == 2);
        assertEquals("Second", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment_cnt)).getText().toString());
        assertEquals(2, feedById(feedId).getNo_of_comments());
    }

    /**
     * A comment of only spaces is tapped. After two seconds of looper time no toast has shown and
     * the server still counts no comments.
     */
    @Test
    public void blankCommentSendsNothing() throws Exception {
        UserModel me = signIn(register("Quiet"));
        int feedId = upload(me, "No words", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        ((EditText) row(list, 0).findViewById(R.id.edt_add_comment)).setText("   ");
        tap(row(list, 0).findViewById(R.id.iv_post_comment));
        idle(2);
        // Robolectric clears toasts between tests, so a null latest toast means this test showed
        // none.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedById(feedId).getNo_of_comments());
    }

    /**
     * The fan comments through the API and the owner then signs in, so the owner's notification
     * list gets a row. Tapping that row must open HomeFeedDescriptionActivity for the feed, loaded
     * by its id, with the caption and the single comment shown.
     */
    @Test
    public void notificationOpensTheVideosDetailPageByFeedId() throws Exception {
        UserModel me = register("Owner");
        int feedId = upload(me, "Watch me", "By the lake");
        signIn(register("Fan"));
        JsonObject body = new JsonObject();
        body.addProperty("feed_id", feedId);
        body.addProperty("feed_comment", "Lovely");
        api().getaddFeedCommentResponse(body).execute();
        signIn(me);
        HomeActivity home = home();
        RecyclerView notifications = home.findViewById(R.id.rv_notification);
        await(() -> notifications.getChildCount() > 0);
        tap(notifications.getChildAt(0));
        Activity detail = next(home);
        assertTrue(detail instanceof HomeFeedDescriptionActivity);
        RecyclerView comments = detail.findViewById(R.id.rv_comment_list);
        await(() -> comments.getChildCount() == 1);
        assertEquals("Watch me", ((TextView) detail.findViewById(R.id.tv_feed_caption)).getText().toString());
        assertEquals("Lovely", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
    }

    /**
     * The detail screen is opened as a notification opens it, with only fromNotification and the
     * feed id. The like is tapped while the feed is still being fetched. Once the caption arrives,
     * the server must still count no likes.
     */
    @Test
    public void likeBeforeTheNotifiedVideoHasLoadedDoesNothing() throws Exception {
        int feedId = upload(signIn(register("Early")), "Not yet", "");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeFeedDescriptionActivity.class)
                .putExtra("fromNotification", true).putExtra("feed_id", feedId);
        Activity detail = Robolectric.buildActivity(HomeFeedDescriptionActivity.class, open).create().start().resume().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3)); // past the screen's double-tap guard
        // performClick returns true only when a click listener ran, so this proves the tap reached
        // the screen's handler rather than being ignored.
        assertTrue(detail.findViewById(R.id.iv_like).performClick());
        TextView caption = detail.findViewById(R.id.tv_feed_caption);
        await(() -> "Not yet".contentEquals(caption.getText()));
        assertEquals(0, feedById(feedId).getNo_of_likes());
    }

    @Test
    public void fullScreenPlaysTheRowsVideo() throws Exception {
        UserModel me = signIn(register("Wide"));
        int feedId = upload(me, "Big screen", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        tap(row(list, 0).findViewById(R.id.iv_fullscreen));
        // The row starts FullScreenView with an intent. The test builds that activity itself from
        // the same intent, because Robolectric does not launch started activities.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenView.class.getName(), intent.getComponent().getClassName());
        ActivityController<FullScreenView> full = Robolectric.buildActivity(FullScreenView.class, intent).setup();
        PlayerView player = full.get().findViewById(R.id.pv_video);
        // The stored feed_media names the .png thumbnail. The player must be playing the same name
        // with .mp4, resolved through CommonFunctions.getFeedUrl.
        String media = feedById(feedId).getFeed_media();
        assertEquals(CommonFunctions.getFeedUrl(media.replace(".png", ".mp4")),
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        full.pause(); // left by home or another screen: the video waits
        assertFalse(player.getPlayer().getPlayWhenReady());
        // Resuming sets playWhenReady back to true, so the pause only holds the video while the
        // screen is away.
        full.resume();
        assertTrue(player.getPlayer().getPlayWhenReady());
    }

    /**
     * Each line of the info dialog is the localised label, then " : ", then the value. A video
     * uploaded moments earlier reads "just now".
     */
    @Test
    public void infoDialogShowsTitleDescriptionAndTimeAgo() throws Exception {
        UserModel me = signIn(register("Info"));
        upload(me, "Harbour", "Boats at noon");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        tap(row(list, 0).findViewById(R.id.iv_info));
        View info = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals(home.getString(R.string.title) + " : Harbour", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(home.getString(R.string.description) + " : Boats at noon", ((TextView) info.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("just now", ((TextView) info.findViewById(R.id.tv_feed_time_ago)).getText().toString());
    }

    /**
     * The three uploads list newest first: Second to go, First to go, Stays. Confirming on row 0
     * deletes "Second to go", and getFeedResponse for its id then returns an empty list.
     */
    @Test
    public void deleteOwnVideoFromTheFeedAndFromTheDetailPage() throws Exception {
        UserModel me = signIn(register("Deleter"));
        upload(me, "Stays", "");
        int first = upload(me, "First to go", "");
        int second = upload(me, "Second to go", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        confirm(row(list, 0));
        await(() -> "First to go".equals(caption(list, 0)));
        assertTrue(api().getFeedResponse(byId(second)).execute().body().getData().isEmpty());

        tap(row(list, 0).findViewById(R.id.iv_comment));
        Activity detail = next(home);
        await(() -> detail.findViewById(R.id.iv_info).isShown());
        // Deleting from the detail page finishes it with a result. Robolectric does not deliver
        // that result on its own, so receiveResult passes the detail's result code and intent back
        // to home. Home then drops the row, and "Stays" comes first.
        confirm(detail.getWindow().getDecorView());
        await(detail::isFinishing);
        shadowOf(home).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        await(() -> "Stays".equals(caption(list, 0)));
        assertTrue(api().getFeedResponse(byId(first)).execute().body().getData().isEmpty());
    }

    /**
     * The delete is confirmed for row 0 ("Dropped", the newer video), and row 1's info icon is
     * tapped before the answer arrives. The test expects the video the delete was sent for to go,
     * leaving "Kept" on top, not the one tapped last.
     */
    @Test
    public void deleteDropsTheVideoItWasSentForAfterATapOnAnother() throws Exception {
        UserModel me = signIn(register("Hasty"));
        upload(me, "Kept", "");
        upload(me, "Dropped", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        confirm(row(list, 0));
        row(list, 1).findViewById(R.id.iv_info).performClick(); // before the delete's answer
        await(() -> "Kept".equals(caption(list, 0)));
    }

    /**
     * The viewer is not the poster, so the same icon in the info dialog reports instead of
     * deleting, and the thank-you toast confirms it. On the detail page the report also finishes
     * the screen.
     */
    @Test
    public void reportAnothersVideoFromTheFeedAndFromTheDetailPage() throws Exception {
        UserModel poster = register("Reported");
        upload(poster, "Questionable", "");
        signIn(register("Reporter"));
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        confirm(row(list, 0));
        await(() -> "Thank you, the video was reported".equals(ShadowToast.getTextOfLatestToast()));

        tap(row(list, 0).findViewById(R.id.iv_comment));
        Activity detail = next(home);
        await(() -> detail.findViewById(R.id.iv_info).isShown());
        confirm(detail.getWindow().getDecorView());
        await(detail::isFinishing);
        assertEquals("Thank you, the video was reported", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tapping the poster's name in a row, and the profile icon on the detail page, must both open
     * ProfileActivity for the poster, not for the signed-in visitor.
     */
    @Test
    public void postersProfileOpensFromTheFeedRowAndTheDetailPage() throws Exception {
        UserModel poster = register("Famous");
        upload(poster, "Look at me", "");
        signIn(register("Visitor"));
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        tap(row(list, 0).findViewById(R.id.tv_name));
        assertProfileOf(poster, next(home));

        tap(row(list, 0).findViewById(R.id.iv_comment));
        Activity detail = next(home);
        tap(detail.findViewById(R.id.iv_user_profile));
        assertProfileOf(poster, next(detail));
    }

    @Test
    public void shareAsksForContactsThenOpensTheShareScreen() throws Exception {
        UserModel me = signIn(register("Sharer"));
        upload(me, "Pass it on", "");
        HomeActivity home = home();
        RecyclerView list = feed(home, 0);
        await(() -> list.getChildCount() > 0);
        tap(row(list, 0).findViewById(R.id.iv_share));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The share icon first asks for contacts with request code 15. The test grants the
        // permission and then calls onRequestPermissionsResult directly, since Robolectric does
        // not answer the request itself.
        assertEquals(15, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(15, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The share intent carries the whole FeedModel under "VideoShareFeed". Its caption is
        // stored base64-encoded, so it is decoded before it is compared.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareContactActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Pass it on", CommonFunctions.decodeStringBase64(((FeedModel) share.getSerializableExtra("VideoShareFeed")).getFeed_caption()));
        // before it only the permission request: the messages page, which also reacts to code 15, opened nothing
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Checks that the opened activity is ProfileActivity, then waits for its name field to begin
     * with the user's first name. startsWith lets more text, such as a last name, follow.
     */
    private static void assertProfileOf(UserModel user, Activity profile) {
        assertTrue(profile instanceof ProfileActivity);
        TextView name = profile.findViewById(R.id.tv_name);
        await(() -> name.getText().toString().startsWith(user.getFirst_name()));
    }

    /** Info icon, then the delete/report icon of the info dialog, then confirm. */
    private static void confirm(View root) {
        tap(root.findViewById(R.id.iv_info));
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirmation is a second dialog, so getLatestDialog is read again after the icon tap
        // rather than reusing info.
        info.getCustomView().findViewById(R.id.iv_delete_report).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static HomeActivity home() {
        // setup runs create, start, resume and visible, so the activity returned already has its
        // pager and both page fragments in place.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static PostCallApiInterface api() {
        // A new Retrofit proxy is made on each call from ApiClient's shared client. The tests use
        // it directly, beside the screens, to post, comment and read back the server's state.
        return ApiClient.getClient().create(PostCallApiInterface.class);
    }

    /**
     * Page 1 filtered to one feed id. The tests read an empty data list as the feed being gone,
     * and a one-row list otherwise.
     */
    private static JsonObject byId(int feedId) {
        JsonObject body = new JsonObject();
        body.addProperty("page", 1);
        body.addProperty("feed_id", feedId);
        return body;
    }

    /** The feed as the server now holds it for the signed-in user. */
    private static FeedModel feedById(int feedId) throws Exception {
        // get(0) throws when the server returns no row for the id, so call this only for a feed
        // that still exists.
        return api().getFeedResponse(byId(feedId)).execute().body().getData().get(0);
    }

    /** Lets answers still on the way arrive and run for a couple of seconds. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 200 ms real sleep, each followed by draining the main looper, about 2 s
        // in all. Network answers arrive in real time on other threads, so only real waiting lets
        // them land; idle then runs what they posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle(int seconds) {
        // idleFor advances Robolectric's paused looper clock and runs whatever falls due. Unlike
        // settle, it does not sleep in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when no holder is laid out at the position, which is why
        // callers wait for a bound row first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The caption of the row at the position, null while the list lays out no video row there (none, or the loading row). */
    private static String caption(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A loading row has no tv_feed_caption, so findViewById gives null, and that null is
        // passed on rather than read.
        TextView caption = holder == null ? null : holder.itemView.findViewById(R.id.tv_feed_caption);
        return caption == null ? null : caption.getText().toString();
    }

    /**
     * A finger pulling the list down from its top. SwipeRefreshLayout tells its listener when its spinner's
     * animation ends, a frame Robolectric does not deliver (it runs the animation without the view's start/end
     * callbacks): that end is delivered here as the display would.
     */
    private static void pullToRefresh(RecyclerView list) throws Exception {
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at y 100, then moves in 50-pixel steps from 150 to 1000, each
        // stamped y milliseconds after the down, then an up at 1000. That is a 900-pixel drag, and
        // the assertion below checks it was enough to start refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 150; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, 1000, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // The spinner is taken as whichever of the layout's first two children is not the list, so
        // the order of the two does not matter.
        View spinner = ((ViewGroup) swipe).getChildAt(0) == list ? ((ViewGroup) swipe).getChildAt(1) : ((ViewGroup) swipe).getChildAt(0);
        // onAnimationEnd is protected on View, hence getDeclaredMethod and setAccessible. It is
        // looked up on View but invoked on the spinner, so the spinner's own override runs.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    /** Posts a video as the user through the app's own upload call (its token is the signed-in one). */
    private static int upload(UserModel user, String title, String description) throws Exception {
        // Signing in first makes this user the poster. The caller stays signed in as this user
        // after the upload returns.
        signIn(user);
        // The video part only needs a file to send. A temporary .mp4 with a few fixed bytes is
        // written for it.
        File video = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        File thumb = File.createTempFile("thumb", ".png");
        // The thumbnail is a 32 by 32 bitmap filled with one colour and written as PNG at quality
        // 100.
        Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The form sends the title and description as given, "file1" as the video and "file2" as
        // the thumbnail. A status of 1 in the response is required before the id is read.
        BasicResponseModel res = api().getUploadFeedResponse("uploadfeed",
                title, description, "42000", "1",
                MultipartBody.Part.createFormData("file1", "file1.mp4", RequestBody.create(MediaType.parse("video/*"), video)),
                MultipartBody.Part.createFormData("file2", "file2.png", RequestBody.create(MediaType.parse("image/*"), thumb)))
                .execute().body();
        assertEquals(1, res.getStatus());
        // The id is read back as the first row of page 1. This relies on the feed listing the
        // newest post first, as the ordering checks in these tests show.
        JsonObject page = new JsonObject();
        page.addProperty("page", 1);
        return api().getFeedResponse(page).execute().body().getData().get(0).getFeed_id();
    }

    /** The view of the pager's page (0 = feed, 1 = search). */
    private static View page(HomeActivity home, int page) {
        // Fragments are taken in the fragment manager's list order. The tests use index 0 as the
        // feed page and index 1 as the search page.
        Fragment f = home.getSupportFragmentManager().getFragments().get(page);
        return f.getView();
    }

    private static RecyclerView feed(HomeActivity home, int page) {
        // Both pages use the same rv_home_feeds id, so only the page index picks which list is
        // returned.
        return page(home, page).findViewById(R.id.rv_home_feeds);
    }
}
