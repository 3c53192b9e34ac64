/*
 * Robolectric tests of sharing a posted video from the app. Each test registers users through the
 * app's API, posts a video as the signed-in sharer, and opens socket.io clients (`peer`) for the
 * others. It then drives the real screens: feed or detail page, share list, ticked rows, send.
 * Results are checked from the peers' own chat histories and by signing in again as a receiver.
 * The phone book is the static `PhoneContacts.rows`: `@Before` clears it and each test fills it
 * before any screen reads it.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketRequestHandler;
import com.pelravex.utility.Globals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Sending a video to chats, groups and phone contacts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ShareTest extends TestSupport {

    /**
     * Builds the JSON bodies the peers emit, so the peers' requests have the same shape as the
     * app's.
     */
    private static final SocketRequestHandler payloads = SocketRequestHandler.getInstance();

    @Before
    public void installPhoneBook() {
        // Installs an empty phone book. `rows` is read on each query, so tests can add contacts
        // later, as long as it is before the share screen loads.
        phoneContacts();
    }

    @Test
    public void videoSharedFromFeedReachesChatGroupAndContact() throws Exception {
        UserModel friend = register("Friend"), member = register("Member"), contact = register("Contact");
        // Only the sharer is signed in; the app's screens and sockets act as this user.
        UserModel me = signIn(register("Sharer"));
        // The nano-time suffix keeps the caption unique on a server that outlives runs, so the row
        // lookup finds this test's post and not an older one.
        String caption = "Sunset " + System.nanoTime();
        FeedModel video = post(me, caption);
        Peer friendPhone = peer(friend), memberPhone = peer(member), contactPhone = peer(contact);
        // A text from the friend creates the one-to-one chat that puts "Friend Test" on the share
        // list.
        friendPhone.emit("SendMessage", payloads.getSendMessageJson(me.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "hello", friend));
        // The member creates a group with the sharer in it; the `id` from the answer is needed
        // later to read that group's messages.
        int group = memberPhone.emit("CreateChatGroup", payloads.getCreateGroupJson("Hikers", member,
                Collections.singletonList(me.getUser_id()), "")).getJSONObject("data").getInt("id");
        // Lists the contact, the friend and the sharer in the phone book. Only the contact should
        // add a row, which makes three with the chat and the group.
        PhoneContacts.rows.addAll(Arrays.asList(contact(contact), contact(friend), contact(me)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_home_feeds);
        await(() -> row(feed, R.id.tv_feed_caption, caption) != null);
        tap(row(feed, R.id.tv_feed_caption, caption).findViewById(R.id.iv_share));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric records the permission request but never answers it, so the grant is set on
        // the shadow and the result is delivered by hand.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // the chat, the group and the contact; the friend's number and one's own are not listed again
        Activity share = next(home);
        RecyclerView list = share.findViewById(R.id.rv_contact_list);
        // Waits for exactly three rows, so a duplicate of the friend or a row for the sharer would
        // keep this from passing.
        await(() -> list.getChildCount() == 3 && row(list, R.id.tv_profile_name, "Contact Test") != null);
        for (String name : new String[]{"Friend Test", "Hikers", "Contact Test"}) row(list, R.id.tv_profile_name, name).performClick();
        tap(share.findViewById(R.id.iv_share));
        // The share screen finishes only after the sends succeed; the toast is expected in the
        // lower-case form of `R.string.sent`.
        await(share::isFinishing);
        assertEquals(share.getString(R.string.sent).toLowerCase(), ShadowToast.getTextOfLatestToast());

        JSONArray friendChat = friendPhone.emit("GetChatHistory", payloads.getChatHistoryJson(1, me.getUser_id(), 0, 100, friend)).getJSONArray("data");
        JSONArray contactChat = contactPhone.emit("GetChatHistory", payloads.getChatHistoryJson(1, me.getUser_id(), 0, 100, contact)).getJSONArray("data");
        JSONArray groupChat = memberPhone.emit("GetGroupMessagesPage", payloads.getGroupChatHistoryJson(group, 1, 100))
                .getJSONObject("data").getJSONArray("messages_page");
        // The three receivers are checked alike. Index 0 must hold the shared message, so in the
        // friend's chat it must come ahead of the earlier "hello".
        for (JSONArray history : new JSONArray[]{friendChat, contactChat, groupChat}) {
            JSONObject shared = history.getJSONObject(0);
            assertEquals(ChatMediaTypeEnum.MEDIA.getValue(), shared.getInt("media_type"));
            assertEquals(video.getFeed_id(), shared.getInt("feed_id"));
            assertEquals(caption, shared.getString("video_title"));
        }

        // each receiver sees the video at the top of the Messages page and, in the chat, a bubble that opens it
        assertBubbleOpensVideo(friend, "Sharer Test", caption);
        // The phone contact is checked only through its history above; the bubble is opened for
        // the friend's chat and for the group.
        assertBubbleOpensVideo(member, "Hikers", caption);
    }

    @Test
    public void coldStartListsTheChatsAndNothingTickedIsRefused() throws Exception {
        UserModel friend = register("Friend");
        UserModel me = signIn(register("Sharer"));
        FeedModel video = post(me, "Harbour " + System.nanoTime());
        peer(friend).emit("SendMessage", payloads.getSendMessageJson(me.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "hi", friend));
        // With the permission granted in advance, tapping share goes straight to the share screen
        // and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // first screen after start: the video's detail page, the socket not connected yet
        Activity detail = Robolectric.buildActivity(HomeFeedDescriptionActivity.class,
                new Intent().putExtra("feed_item", video)).setup().get();
        tap(detail.findViewById(R.id.iv_share));
        Activity share = next(detail);
        RecyclerView list = share.findViewById(R.id.rv_contact_list);
        await(() -> row(list, R.id.tv_profile_name, "Friend Test") != null);

        // Send is tapped with no row ticked.
        tap(share.findViewById(R.id.iv_share));
        assertEquals(share.getString(R.string.validation_select_atleast_one_contact), ShadowToast.getTextOfLatestToast());
        // The refusal is shown as a toast and the screen stays open.
        assertFalse(share.isFinishing());
    }

    @Test
    public void messagesPageKeepsItsRowsAfterSharing() throws Exception {
        UserModel friend = register("Friend"), contact = register("Contact");
        UserModel me = signIn(register("Sharer"));
        String caption = "Meadow " + System.nanoTime();
        post(me, caption);
        Peer friendPhone = peer(friend);
        friendPhone.emit("SendMessage", payloads.getSendMessageJson(me.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "hi", friend));
        // A second phone-book row, whose number is unlike the `contact` form, is read alongside
        // the registered contact.
        PhoneContacts.rows.addAll(Arrays.asList(contact(contact), new String[]{"Fax", "+33 1 2345 6789 0123 4567 89"}));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fragment 0 is the feed and fragment 2 the Messages page; the same order is relied on in
        // `assertBubbleOpensVideo`.
        Fragment[] pages = home.getSupportFragmentManager().getFragments().toArray(new Fragment[0]);
        RecyclerView feed = pages[0].getView().findViewById(R.id.rv_home_feeds);
        RecyclerView messages = pages[2].getView().findViewById(R.id.rv_chat_history);
        await(() -> SocketAPI.getInstance().isSocketConnected());
        // Moves the looper's clock 2.5 s ahead so that the Messages page's delayed load runs;
        // `await` alone only runs messages already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // the Messages page loads its list
        await(() -> row(messages, R.id.tv_profile_name, "Friend Test") != null && row(feed, R.id.tv_feed_caption, caption) != null);

        tap(row(feed, R.id.tv_feed_caption, caption).findViewById(R.id.iv_share));
        Activity share = next(home);
        RecyclerView list = share.findViewById(R.id.rv_contact_list);
        await(() -> row(list, R.id.tv_profile_name, "Contact Test") != null);
        // a message arrives while the share screen is open
        friendPhone.emit("SendMessage", payloads.getSendMessageJson(me.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "still there?", friend));
        // The incoming message must update the Messages page behind the share screen before it is
        // closed.
        await(() -> row(messages, R.id.tv_last_message, "still there?") != null);
        share.onBackPressed();

        shadowOf(Looper.getMainLooper()).idle();
        // After going back, the page must still hold the single friend row, neither duplicated nor
        // emptied.
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("Friend Test", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_profile_name)).getText().toString());
    }

    /** The receiver, on their own phone: the Messages page's top row, the chat, its shared-video bubble, the video. */
    private void assertBubbleOpensVideo(UserModel receiver, String chatName, String caption) throws Exception {
        // Drops the sharer's socket, SocketAPI instance and Glide, so the next screens start as a
        // fresh process for the receiver.
        endProcess();
        signIn(receiver);
        // Opens the app's socket now, signed in with the receiver's details stored just above.
        Globals.getInstance().getSocket();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> SocketAPI.getInstance().isSocketConnected());
        home.findViewById(R.id.btn_messages).performClick();
        RecyclerView messages = home.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.rv_chat_history);
        // The chat must be the top row of the Messages page, not merely listed.
        await(() -> messages.getChildCount() > 0 && row(messages, R.id.tv_profile_name, chatName) == messages.getChildAt(0));
        messages.getChildAt(0).performClick();

        Activity chat = next(home);
        RecyclerView bubbles = chat.findViewById(R.id.rv_chat_messages);
        // Bubbles are found by their caption text; the shared-video part inside must be visible
        // and open the feed detail.
        await(() -> row(bubbles, R.id.tv_caption, caption) != null);
        View bubble = row(bubbles, R.id.tv_caption, caption).findViewById(R.id.cl_video_share);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        bubble.performClick();
        Activity detail = next(chat);
        TextView title = detail.findViewById(R.id.tv_feed_caption);
        await(() -> caption.equals(title.getText().toString()));
    }

    /** The row of the list whose view `id` shows the text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        // Only attached children are scanned, so a row scrolled off screen is missed; the fixed
        // screen size in `@Config` keeps the lists short enough.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // A row lacking the id gives null from `findViewById`, which the `instanceof` test
            // skips.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** A video posted by the user through the app's own upload call, as the feed then returns it. */
    private static FeedModel post(UserModel user, String caption) throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The video part's bytes.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        File thumb = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // A blank 32×32 PNG is the thumbnail part.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PostCallApiInterface api = ApiClient.getClient().create(PostCallApiInterface.class);
        // The upload must answer status 1; otherwise the test stops here instead of waiting on a
        // feed without the post.
        assertEquals(1, api.getUploadFeedResponse("uploadfeed", caption, "", "42000", "1",
                MultipartBody.Part.createFormData("file1", "file1.mp4", RequestBody.create(MediaType.parse("video/*"), video)),
                MultipartBody.Part.createFormData("file2", "file2.png", RequestBody.create(MediaType.parse("image/*"), thumb)))
                .execute().body().getStatus());
        JsonObject query = new JsonObject();
        query.addProperty("page", 1);
        query.addProperty("other_user_id", user.getUser_id());
        // The first item of page 1 of the user's feed is taken as the post just made.
        return api.getFeedResponse(query).execute().body().getData().get(0);
    }

    /** The user as a contact of a phone book of the same country: name and number as written there. */
    private static String[] contact(UserModel user) {
        // Prefixes `0` to the registered telephone, so the app must match a national-form number
        // to an account registered with a separate country code.
        return new String[]{user.getFirst_name(), "0" + user.getTelephone()};
    }
}
