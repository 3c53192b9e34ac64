/*
 * Drives the app's chat features end to end under Robolectric against a live socket server and its
 * HTTP API. Each test registers users and signs one in, then works the screens the way a user
 * would: the Messages tab of HomeActivity, ContactListActivity, ChatActivity, FullScreenView and
 * HomeFeedDescriptionActivity. The other users act through Peer sockets that emit events and
 * record what they receive. The helpers open screens in the order the app does and lay lists out
 * at a fixed size so that rows bind. They then read back row texts and tick drawables. State
 * carries across tests through the SocketAPI singleton, Globals.socket, ShadowMediaPlayer's
 * registered media and the static fields of Recorder, so a test that relies on any of these sets
 * it first.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelravex.activities.ChatActivity;
import com.pelravex.activities.ContactListActivity;
import com.pelravex.activities.FullScreenView;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketRequestHandler;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Video.VideoPicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One-to-one chat between two users: the signed-in one through the screens, the other through its own socket.io
 * client (the options of Globals.getSocket, payloads by SocketRequestHandler) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends TestSupport {

    @After
    public void idleBeforePeersEnd() {
        // ButterKnife's click debounce re-enables every click through a runnable on the main looper; run it before the
        // test's looper is dropped, or no ButterKnife click works in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bob writes, then Cid makes a group with Ann in it, then Bob writes again. The list must show
     * the newest conversation on top: first Trip above Bob, then Bob above Trip with an unread
     * count of 2. The 1.1 s sleeps keep the events more than a second apart, so their order cannot
     * hang on a tie in their times.
     */
    @Test
    public void conversationListMergesChatsAndGroupsAndMovesNewMessageUp() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Bob"), c = register("Cid");
        Peer bob = peer(b), cid = peer(c);
        bob.emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "Hello", b));
        Thread.sleep(1100);
        cid.emit("CreateChatGroup", SocketRequestHandler.getInstance().getCreateGroupJson("Trip", c, Arrays.asList(a.getUser_id()), null));

        RecyclerView list = messagesTab().findViewById(R.id.rv_chat_history);
        // Trip is first because the group came after Bob's "Hello". Bob's row is second, so its
        // last message and unread count are read at position 1.
        await(() -> rows(list, R.id.tv_profile_name).equals(Arrays.asList("Trip", "Bob Test")));
        assertEquals("Hello", rows(list, R.id.tv_last_message).get(1));
        assertEquals("1", text(list, 1, R.id.tv_unread_count));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the user looks at the list a while

        Thread.sleep(1100);
        bob.emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "Again", b));
        await(() -> rows(list, R.id.tv_profile_name).equals(Arrays.asList("Bob Test", "Trip")));
        assertEquals("Again", rows(list, R.id.tv_last_message).get(0));
        assertEquals("2", text(list, 0, R.id.tv_unread_count));
        // The group row shows no unread count at all; its badge view is GONE rather than showing
        // zero.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_unread_count).getVisibility());
        // Opening the list with Bob's unread message must also report delivery back to Bob, and
        // that event carries Ann's user id.
        await(() -> bob.got("GetMessageDeliveredStatus", String.valueOf(a.getUser_id())));

        // Someone new writes: the socket thread adds the row to SocketAPI's list, the screen's list changes only when
        // the main thread takes it, so a layout in between keeps the rows it was told of.
        UserModel d = register("Dee");
        peer(d).emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "Hi", d));
        // Polls SocketAPI for up to 20 s in 20 ms steps, without running the main looper, until
        // the third conversation reaches the shared list. Only then does it check that the adapter
        // still reports the two rows it had.
        for (long end = System.currentTimeMillis() + 20000; SocketAPI.getInstance().getConversationList().size() < 3 && System.currentTimeMillis() < end; ) Thread.sleep(20);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Bob Test", "Trip"), rows(list, R.id.tv_profile_name));
        // Dee's row appears only once the main thread has picked up the change.
        await(() -> rows(list, R.id.tv_profile_name).contains("Dee Test"));
    }

    /**
     * The tab is shown while the socket is down and left past its retry. The list must still fill,
     * so the load has to come from the reconnect and not from the tab opening.
     */
    @Test
    public void conversationListLoadsWhenSocketConnectsAfterTabShows() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Una");
        peer(b).emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "Hi", b));
        // The socket is down when the Messages tab shows and past the list's second try (2.5 s); it comes back later.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> SocketAPI.getInstance().isSocketConnected());
        // Disconnects the app's own socket, the one SocketAPI reports on, after it first
        // connected.
        Globals.socket.disconnect();
        await(() -> !SocketAPI.getInstance().isSocketConnected());
        home.findViewById(R.id.btn_messages).performClick();
        // Three seconds on the main looper run every delayed retry that is due by 2.5 s while the
        // socket is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Globals.socket.connect();
        RecyclerView list = home.findViewById(R.id.rv_chat_history);
        await(() -> rows(list, R.id.tv_profile_name).equals(Arrays.asList("Una Test")));
    }

    /**
     * The long-press dialog's positive button deletes Bea's conversation. The row leaves the list
     * and a "deleted" toast shows.
     */
    @Test
    public void longPressDeletesConversation() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Bea");
        peer(b).emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "Bye", b));
        RecyclerView list = messagesTab().findViewById(R.id.rv_chat_history);
        await(() -> rows(list, R.id.tv_profile_name).equals(Arrays.asList("Bea Test")));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        await(() -> rows(list, R.id.tv_profile_name).isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deleted), ShadowToast.getTextOfLatestToast());

        // Calls getChatUsers again and waits half a second. The shared conversation list must
        // still be empty, so the deletion has to hold beyond the rows on screen.
        SocketAPI.getInstance().getChatUsers(null);
        Thread.sleep(500);
        await(() -> true);
        assertTrue(SocketAPI.getInstance().getConversationList().isEmpty());
    }

    /**
     * Four phone contacts are stored. Dora's number is in a national form with a leading 0, and
     * Eve's has a plus sign, her country code and a space. Plumber's number belongs to no user,
     * and Fax's number is too long to be one. Only Dora and Eve should be matched to users.
     */
    @Test
    public void phoneContactFoundBySearchOpensChat() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Dora"), c = register("Eve");
        phoneContacts(new String[]{"Dora", "0" + b.getTelephone()},
                new String[]{"Eve", "+" + c.getCountry_code() + " " + c.getTelephone()}, new String[]{"Plumber", "0611"},
                new String[]{"Fax", "+33 1 2345 6789 0123 4567 89"}); // too long for any phone number

        Activity contacts = contactsScreen(3); // "New group" row + 2 matches
        RecyclerView list = contacts.findViewById(R.id.rv_contact_list);
        ((TextView) contacts.findViewById(R.id.tv_search)).setText("dor");
        // Typing "dor" filters the list down to a single row, Dora's; the "New group" row is not
        // left in the count.
        await(() -> list.getAdapter().getItemCount() == 1);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        layout(list);
        // Tapping that row must open ChatActivity titled with the contact's full name and finish
        // the contact list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity chat = next(contacts);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("Dora Test", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(contacts.isFinishing());
    }

    /**
     * Both users' names end in "Test". "test" therefore matches both, and "testq" matches neither,
     * yet the two rows stay on screen. A tap on Sven's row must still open Sven's chat, not the
     * chat of whatever user sits at that position.
     */
    @Test
    public void searchThatMatchesNothingKeepsRowsThatOpenTheirOwnChat() throws Exception {
        UserModel a = signIn(register("Ann")), r = register("Rhea"), s = register("Sven");
        phoneContacts(new String[]{"Rhea", "0" + r.getTelephone()}, new String[]{"Sven", "0" + s.getTelephone()});

        Activity contacts = contactsScreen(3); // "New group" row + 2 matches
        RecyclerView list = contacts.findViewById(R.id.rv_contact_list);
        ((TextView) contacts.findViewById(R.id.tv_search)).setText("test");
        ((TextView) contacts.findViewById(R.id.tv_search)).setText("testq");
        // Row order is not fixed here, so Sven's position is looked up by name before the tap.
        List<String> names = rows(list, R.id.tv_profile_name);
        assertEquals(2, names.size());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        list.findViewHolderForAdapterPosition(names.indexOf("Sven Test")).itemView.performClick();
        assertEquals("Sven Test", ((TextView) next(contacts).findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * With no active network, clearing a search must warn with the no-internet toast and leave the
     * contact screen open.
     */
    @Test
    public void searchClearedWithoutConnectionKeepsTheScreen() throws Exception {
        signIn(register("Ann"));
        // A null active NetworkInfo is how the shadow ConnectivityManager reports being offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        TextView search = contacts.findViewById(R.id.tv_search);
        search.setText("an");
        search.setText("");
        assertEquals(contacts.getString(R.string.msg_NO_INTERNET_MSG), ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());
    }

    /**
     * Twelve messages arrive in quick succession, all on one day. The list holds them newest
     * first, m12 at position 0 and m1 at position 11. The only date header sits as a top
     * decoration on the oldest row.
     */
    @Test
    public void historyLoadsPagesWithDateHeader() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Fay");
        Peer fay = peer(b);
        for (int i = 1; i <= 12; i++)
            fay.emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "m" + i, b));

        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        await(() -> rows(rv, R.id.msg_text_message).size() == 12); // a page of 10, then the 2 older ones
        assertEquals("m12", rows(rv, R.id.msg_text_message).get(0));
        assertEquals("m1", rows(rv, R.id.msg_text_message).get(11));
        // one date header, above the oldest message of the day
        assertTrue(rv.getLayoutManager().getTopDecorationHeight(rv.findViewHolderForAdapterPosition(11).itemView) > 0);
        assertEquals(0, rv.getLayoutManager().getTopDecorationHeight(rv.findViewHolderForAdapterPosition(10).itemView));
    }

    /**
     * The list binds while offline, when it asks for the older page, so only the first 10 rows
     * show. Once back online, a real scroll must ask again and bring in the last 2 of the 12.
     */
    @Test
    public void historyPageAskedOfflineLoadsOnNextScroll() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Ros");
        Peer ros = peer(b);
        for (int i = 1; i <= 12; i++)
            ros.emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "m" + i, b));
        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        // Only waits for the adapter to be set; the rows are not laid out until rows() lays them
        // out below.
        await(() -> rv.getAdapter() != null); // the first page of 10, not laid out yet
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null); // offline when the list shows and asks for the older page
        // rows() lays the list out 20000 px tall, which binds all 10 rows while the network is
        // still off.
        assertEquals(10, rows(rv, R.id.msg_text_message).size());

        net.setActiveNetworkInfo(online); // online again, the user scrolls up through the list on a short screen
        // A 600 px tall viewport leaves rows off screen. The 20000 px scroll then really moves the
        // list and runs its scroll listeners, which a list that fits entirely on screen would not.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        rv.scrollBy(0, -20000);
        await(() -> rows(rv, R.id.msg_text_message).size() == 12);
    }

    /**
     * Started with no partner extras in its intent, ChatActivity finishes during create. destroy
     * ends the controller's activity before the test returns.
     */
    @Test
    public void chatOpenedWithoutPartnerCloses() {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).create();
        assertTrue(chat.get().isFinishing());
        chat.destroy();
    }

    /**
     * Ann's message shows the sent tick, then the delivered tick once Gus reports delivery of its
     * chat_id, then the read tick once Gus reports reading it. Gus's reply lands on top. Having
     * the chat open makes Ann's app report read status to Gus.
     */
    @Test
    public void textGoesBothWaysWithTicks() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Gus");
        Peer gus = peer(b);
        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);

        send(chat, "Hello Gus");
        await(() -> rows(rv, R.id.msg_text_message).equals(Arrays.asList("Hello Gus")));
        assertEquals(R.drawable.ic_msg_sent, tick(rv));
        await(() -> gus.got("GetMessage", "Hello Gus"));
        // The chat_id that SetDeliveredStatus needs is taken from the GetMessage event Gus
        // received.
        int chatId = gus.last("GetMessage").getJSONObject("data").getInt("chat_id");

        gus.emit("SetDeliveredStatus", SocketRequestHandler.getInstance().setDeliveredStatusJson(a.getUser_id(), chatId, b));
        await(() -> tick(rv) == R.drawable.ic_msg_delivered);
        gus.emit("SetReadStatus", SocketRequestHandler.getInstance().setReadStatusJson(a.getUser_id(), b));
        await(() -> tick(rv) == R.drawable.ic_msg_read);

        gus.emit("SendMessage", SocketRequestHandler.getInstance().getSendMessageJson(a.getUser_id(), ChatMediaTypeEnum.TEXT.getValue(), "Hi Ann", b));
        // The newest message is at adapter position 0, so Gus's reply comes before Ann's own.
        await(() -> rows(rv, R.id.msg_text_message).equals(Arrays.asList("Hi Ann", "Hello Gus")));
        await(() -> gus.got("GetMessageReadStatus", String.valueOf(a.getUser_id())));
    }

    /**
     * Three spaces must send nothing. The text stays in the box, Gus receives no GetMessage, and
     * the server's history for the pair has a count of 0.
     */
    @Test
    public void blankMessageSendsNothing() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Hal");
        Peer hal = peer(b);
        ChatActivity chat = openChat(b);
        send(chat, "   ");
        // The half-second sleep leaves time for anything that was sent to reach Hal and the server
        // before the checks.
        Thread.sleep(500);
        await(() -> true);
        assertEquals("   ", ((TextView) chat.findViewById(R.id.edt_chat_msg)).getText().toString());
        // An empty search text matches any GetMessage that Hal's peer received, so this asserts
        // that none came at all.
        assertFalse(hal.got("GetMessage", ""));
        JSONObject history = hal.emit("GetChatHistory", SocketRequestHandler.getInstance().getChatHistoryJson(1, a.getUser_id(), 0, 100, b));
        assertEquals(0, history.getInt("count"));
    }

    /**
     * A 2000-byte photo and then a 300000-byte video are picked from the gallery. Ivy receives a
     * notice for each, and each appears as a bubble of the right kind. The upload progress ends at
     * 100 and is hidden. The stored video downloads at its full size.
     */
    @Test
    public void photoAndVideoFromGalleryReachPartner() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Ivy");
        Peer ivy = peer(b);
        ChatActivity chat = openChat(b);
        sendPicked(chat, R.id.select_image, ImagePicker.IMAGE_PICKER_REQUEST_CODE, ImagePicker.EXTRA_IMAGE_PATH, file("photo.png", 2000));
        await(() -> ivy.got("GetMessage", "has sent an image"));
        sendPicked(chat, R.id.select_video, VideoPicker.VIDEO_PICKER_REQUEST_CODE, VideoPicker.EXTRA_VIDEO_PATH, file("clip.mp4", 300000));
        await(() -> ivy.got("GetMessage", "has sent a video"));

        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        await(() -> rv.getAdapter().getItemCount() == 2);
        layout(rv);
        // The video was sent last, so it is at position 0 and the photo is at position 1.
        View video = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play_video).getVisibility());
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_image_view).getVisibility());
        assertEquals(100, ((ProgressBar) chat.findViewById(R.id.pg_chat)).getProgress());
        assertEquals(View.GONE, chat.findViewById(R.id.pg_chat).getVisibility());

        String name = ivy.last("GetMessage").getJSONObject("data").getString("filename");
        // Downloading exactly 300000 bytes shows that the whole file reached the server under the
        // filename sent to Ivy.
        assertEquals(300000, download(CommonFunctions.getMediaUrl(name)));
    }

    /**
     * Recorder replaces MediaRecorder here, so a recording stopped by send leaves 4000 bytes in
     * the app's file. That is the size downloaded from the server afterwards.
     */
    @Test
    @Config(shadows = Recorder.class)
    public void voiceMessageRecordedSentAndPlayed() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Jon");
        Peer jon = peer(b);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat(b);

        // The first tap on the voice button opens the recording panel. Sending it brings back the
        // text panel.
        click(chat.findViewById(R.id.btn_voice_recording));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_voice_chat).getVisibility());
        click(chat.findViewById(R.id.btn_voice_send));
        await(() -> jon.got("GetMessage", "has sent an audio"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_text_chat).getVisibility());

        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        await(() -> rv.getAdapter().getItemCount() == 1);
        layout(rv);
        String url = CommonFunctions.getMediaUrl(jon.last("GetMessage").getJSONObject("data").getString("filename"));
        assertEquals(4000, download(url));
        // Registers the clip's URL with the shadow player as 3000 ms long and ready at once, so
        // the tap below prepares and plays it. Play must switch the icon to pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView play = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play_audio);
        play.performClick();
        await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause);
    }

    /**
     * Three ways a recording ends without a normal stop must each release the recorder: a failing
     * prepare, a failing stop and leaving with back. Recorder.released counts the releases.
     */
    @Test
    @Config(shadows = Recorder.class)
    public void recorderThatFailsOrIsLeftLetsGoOfTheMicrophone() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Quin");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat(b);
        View record = chat.findViewById(R.id.btn_voice_recording);
        // The release count is static and lives on across tests, so it starts from zero here.
        Recorder.released = 0;

        Recorder.refusePrepare = true; // the storage refuses the file: nothing records, the user is told
        click(record);
        // After the refused prepare, the panel never shows and the server-error toast does. The
        // count must be 1 at this point, since the next round ends at 2.
        assertEquals(View.GONE, chat.findViewById(R.id.rl_voice_chat).getVisibility());
        assertEquals(chat.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
        Recorder.refusePrepare = false;

        Recorder.noAudio = true; // send tapped before any audio came: stop fails, the recorder is released all the same
        click(record);
        click(chat.findViewById(R.id.btn_voice_send));
        // Send during a recording whose stop throws still releases, which takes the count from 1
        // to 2.
        assertEquals(2, Recorder.released);
        Recorder.noAudio = false;

        click(record); // back while recording
        chat.onBackPressed();
        assertEquals(3, Recorder.released);
    }

    /**
     * Two 5 s voice clips are set up, one in each direction, each ready 300 ms after it is asked
     * for. A clip started after another is paused must begin its timer at 0:00 once it is ready. A
     * second tap while a clip is still loading cancels it, so that nothing plays, and the third
     * tap plays it.
     */
    @Test
    public void voiceClipTimersStartAtZeroAndATapWhileLoadingStopsTheClip() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Pat");
        // Bob's clip is sent second, so it is the newer one: the received bubble at position 0.
        // Ann's own clip is at position 1.
        voiceClip(a, b);
        voiceClip(b, a);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected, so the test can later check that none of
        // them is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        layout(rv);
        View received = rv.findViewHolderForAdapterPosition(0).itemView, sent = rv.findViewHolderForAdapterPosition(1).itemView;
        ImageView playReceived = received.findViewById(R.id.iv_play_audio), playSent = sent.findViewById(R.id.iv_play_audio);

        // one clip paused 1 s in, then the other one started: the other's timer starts at 0:00 once it is ready, both ways
        click(playSent);
        // 300 ms of loading plus 1 s of play, then the next tap pauses the sent clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        click(playSent);
        long asked = SystemClock.elapsedRealtime();
        click(playReceived);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The tap was at "asked" and the clip became ready 300 ms later. A timer based at asked +
        // 300 reads 0:00 at that moment, and not at the time of the tap.
        assertEquals(asked + 300, ((Chronometer) received.findViewById(R.id.voice_timer)).getBase());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(playReceived);
        asked = SystemClock.elapsedRealtime();
        click(playSent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(asked + 300, ((Chronometer) sent.findViewById(R.id.voice_timer)).getBase());

        // a second tap while the clip still loads: it does not start, and the next tap plays it
        click(playReceived);
        click(playReceived);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(players.isEmpty());
        // After a full second, well past the 300 ms load, no collected player is playing.
        for (MediaPlayer player : players) assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(playReceived.getDrawable()).getCreatedFromResId());
        click(playReceived);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.ic_pause, shadowOf(playReceived.getDrawable()).getCreatedFromResId());
    }

    /**
     * A photo and then a video are sent through the HTTP API before the chat opens. Tapping the
     * photo opens FullScreenView showing only the image. Tapping the video's play button opens it
     * showing only the video view.
     */
    @Test
    public void photoAndVideoOpenFullScreen() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Kim");
        ApiClient.getClient().create(PostCallApiInterface.class).getSendMediaToUsers(a.getUser_id(), b.getUser_id(),
                ChatMediaTypeEnum.IMAGE.getValue(), "has sent an image", part(file("p.png", 1000), "image/*")).execute();
        ApiClient.getClient().create(PostCallApiInterface.class).getSendMediaToUsers(a.getUser_id(), b.getUser_id(),
                ChatMediaTypeEnum.VIDEO.getValue(), "has sent a video", part(file("v.mp4", 1000), "video/*")).execute();
        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        layout(rv);

        // The video came second and is newest, so the photo is at position 1.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_image_view).performClick();
        Activity photo = next(chat);
        assertTrue(photo instanceof FullScreenView);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.pv_video).getVisibility());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play_video).performClick();
        Activity video = next(chat);
        assertEquals(View.VISIBLE, video.findViewById(R.id.pv_video).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_image).getVisibility());
        video.onBackPressed();
    }

    /**
     * Ann's own message is deleted through the long-press dialog. It leaves the list, the
     * "deleted" toast shows, and the server's history for the pair comes back with a count of 0.
     */
    @Test
    public void ownMessageDeletedByLongPress() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Lea");
        Peer lea = peer(b);
        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        send(chat, "Oops");
        await(() -> rows(rv, R.id.msg_text_message).equals(Arrays.asList("Oops")));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msg_text_message).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        await(() -> rows(rv, R.id.msg_text_message).isEmpty());
        assertEquals(chat.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        JSONObject history = lea.emit("GetChatHistory", SocketRequestHandler.getInstance().getChatHistoryJson(1, a.getUser_id(), 0, 100, b));
        assertEquals(0, history.getInt("count"));
    }

    /**
     * Max's typing payload shows "Max is typing" in the toolbar, and his not-typing payload hides
     * it. Typing a letter and starting a recording make Ann's app send the matching flags to Max.
     */
    @Test
    public void typingAndRecordingIndicators() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Max");
        Peer max = peer(b);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat(b);
        TextView indicator = chat.findViewById(R.id.toolbar_indicator);

        // The payload string is carried inside the event as it stands; the app reads isTyping and
        // isRecording from it.
        max.emit("SendDataToOnlineUsers", SocketRequestHandler.getInstance().getSendDataToOnlineUsersJson(b.getUser_id(),
                new ArrayList<>(), Arrays.asList(a.getUser_id()), "{\"groupId\":0,\"isTyping\":true,\"isRecording\":false}"));
        await(() -> indicator.getVisibility() == View.VISIBLE);
        assertEquals("Max " + chat.getString(R.string.status_is_typing), indicator.getText().toString());
        max.emit("SendDataToOnlineUsers", SocketRequestHandler.getInstance().getSendDataToOnlineUsersJson(b.getUser_id(),
                new ArrayList<>(), Arrays.asList(a.getUser_id()), "{\"groupId\":0,\"isTyping\":false,\"isRecording\":false}"));
        await(() -> indicator.getVisibility() == View.GONE);

        ((TextView) chat.findViewById(R.id.edt_chat_msg)).setText("H");
        // The payload reaches Max as a string inside the event's JSON, so the text searched for
        // has backslash-escaped quotes.
        await(() -> max.got("GetData", "\\\"isTyping\\\":true"));
        click(chat.findViewById(R.id.btn_voice_recording));
        await(() -> max.got("GetData", "\\\"isRecording\\\":true"));
    }

    /**
     * Ann uploads a feed with a video and a thumbnail, then reads back the first item of page 1 of
     * her feed. Ned shares that feed with her as a media message. Its bubble shows the caption,
     * and tapping it opens the feed detail, which loads that caption.
     */
    @Test
    public void sharedVideoBubbleOpensFeed() throws Exception {
        UserModel a = signIn(register("Ann")), b = register("Ned");
        PostCallApiInterface api = ApiClient.getClient().create(PostCallApiInterface.class);
        api.getUploadFeedResponse("uploadFeed", "Sunset", "At the beach", "10", "1",
                MultipartBody.Part.createFormData("file1", "f.mp4", RequestBody.create(MediaType.parse("video/*"), new byte[500])),
                MultipartBody.Part.createFormData("file2", "f.png", RequestBody.create(MediaType.parse("image/*"), new byte[500]))).execute();
        JsonObject query = new JsonObject();
        query.addProperty("page", 1);
        query.addProperty("other_user_id", a.getUser_id());
        // The feed is read back from the server so that the JSON shared in the chat carries the
        // feed_id the server gave it.
        FeedModel feed = api.getFeedResponse(query).execute().body().getData().get(0);
        peer(b).emit("MultiMediaChat", SocketRequestHandler.getInstance().getMultimediaChatJson(String.valueOf(a.getUser_id()),
                ChatMediaTypeEnum.MEDIA.getValue(), new Gson().toJson(feed), feed.getFeed_id(), "Sunset", "", b));

        ChatActivity chat = openChat(b);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        await(() -> rows(rv, R.id.tv_caption).equals(Arrays.asList("Sunset")));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_video_share).performClick();
        Activity detail = next(chat);
        assertTrue(detail instanceof HomeFeedDescriptionActivity);
        TextView caption = detail.findViewById(R.id.tv_feed_caption);
        await(() -> "Sunset".contentEquals(caption.getText()));
    }

    // ---- helpers

    /** The home screen on its Messages tab, once the app's socket is connected. */
    private Activity messagesTab() {
        // setup takes the activity through create, start, resume and visible. The tab is clicked
        // only after SocketAPI reports the socket connected. Each call builds a fresh home screen.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> SocketAPI.getInstance().isSocketConnected());
        home.findViewById(R.id.btn_messages).performClick();
        return home;
    }

    /** The contact list as the Messages tab's new-chat button opens it, with the contacts permission, once it shows the given rows. */
    private Activity contactsScreen(int rows) {
        // The permission is granted before the screen opens, so the contact list can read the
        // phone's contacts when it loads.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity home = messagesTab();
        click(home.findViewById(R.id.iv_create_new));
        // next takes the activity that the home screen's new-chat button started.
        Activity contacts = next(home);
        RecyclerView list = contacts.findViewById(R.id.rv_contact_list);
        // rows counts the adapter's items, including the "New group" row, so a test asks for the
        // number of matches plus one.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return contacts;
    }

    /** The chat screen as the conversation list opens it, with the app's socket connected. */
    private ChatActivity openChat(UserModel partner) {
        // Called for its side effects, a connected socket and the home screen on its Messages tab;
        // the home Activity itself is not used.
        messagesTab();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chat_dialog_to_user_id", partner.getUser_id())
                .putExtra("chat_dialog_first_name", partner.getFirst_name())
                .putExtra("chat_dialog_last_name", partner.getLast_name())
                .putExtra("chat_dialog_to_user_profile", partner.getUser_profile_photo());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The chat's progress bar hides once its first load is done, so a test starts from a
        // settled screen.
        await(() -> chat.findViewById(R.id.pg_chat).getVisibility() == View.GONE);
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        // Each call moves the clock 2 s forward, so two sends in a row each pass the debounce.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the send button's 1 s debounce
        ((TextView) chat.findViewById(R.id.edt_chat_msg)).setText(text);
        click(chat.findViewById(R.id.btn_chat_send));
    }

    /** Taps the gallery button, then answers as the picker does: the path of a real file. */
    private static void sendPicked(ChatActivity chat, int button, int requestCode, String extra, File file) {
        click(chat.findViewById(button));
        // Takes the picker intent the button started for a result. Checking its request code makes
        // sure the answer reaches the image or the video branch it was meant for.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        // The picker returns its paths as a string list under its own extra key, here a list
        // holding one absolute path.
        Intent result = new Intent().putStringArrayListExtra(extra, new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    private static File file(String name, int size) throws Exception {
        // The file is filled with zeros of the given size in the cache directory; a second call
        // with the same name overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private static MultipartBody.Part part(File f, String type) {
        // The upload sends the file as the multipart field "mediaFile", with its own name as the
        // filename.
        return MultipartBody.Part.createFormData("mediaFile", f.getName(), RequestBody.create(MediaType.parse(type), f));
    }

    /** A voice clip sent as the app uploads one; the host's player knows it as 5 s long, ready 300 ms after asked. */
    private static void voiceClip(UserModel from, UserModel to) throws Exception {
        // getSendMediaToUsers takes the recipient's id first, then the sender's. The returned
        // message's filename is what locates the clip's URL.
        ChatMsgModel clip = ApiClient.getClient().create(PostCallApiInterface.class).getSendMediaToUsers(to.getUser_id(), from.getUser_id(),
                ChatMediaTypeEnum.VOICE.getValue(), "has sent an audio", part(file("clip.3gp", 1000), "audio/*")).execute().body().getData();
        // MediaInfo(5000, 300) makes the shadow player report a 5000 ms clip and finish preparing
        // 300 ms after it is asked to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonFunctions.getMediaUrl(clip.getFilename())),
                new ShadowMediaPlayer.MediaInfo(5000, 300));
    }

    private static int download(String url) throws Exception {
        // Reads the whole response body and returns its length in bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return c.getInputStream().readAllBytes().length;
    }

    private static void layout(RecyclerView rv) {
        // A 20000 px tall exact layout is tall enough for every list in these tests to bind all
        // its rows, so findViewHolderForAdapterPosition finds a holder for each position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    /** The text of one view of each visible row, top to bottom of the adapter (GONE views skipped). */
    private static List<String> rows(RecyclerView rv, int id) {
        // Returns nothing while the list has no adapter or is not VISIBLE, so a condition waiting
        // on rows stays false until the list really shows.
        List<String> texts = new ArrayList<>();
        if (rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return texts;
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A position with no bound holder, or whose view is missing or not VISIBLE, adds
            // nothing; the result can be shorter than the item count.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static String text(RecyclerView rv, int position, int id) {
        layout(rv);
        // The view must be VISIBLE; a hidden badge fails here instead of returning stale text.
        TextView t = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        assertEquals(View.VISIBLE, t.getVisibility());
        return t.getText().toString();
    }

    /** The tick drawn on the newest bubble. */
    private static int tick(RecyclerView rv) {
        layout(rv);
        // Position 0 is the newest bubble, and the resource id its status drawable was created
        // from tells sent, delivered and read apart.
        ImageView status = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msg_text_sent_status);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    /**
     * The device's recorder: on stop, what it recorded is in the file the app named. It can fail as a device does:
     * prepare when the storage refuses the file, stop when no audio came yet.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Static, so they are shared with the tests, which set and clear them around each step.
         * refusePrepare makes prepare throw, and noAudio makes stop throw.
         */
        static boolean refusePrepare, noAudio;
        /**
         * Counts calls to release since a test last set it to zero.
         */
        static int released;

        @Implementation
        @Override
        protected void prepare() {
            // Throws the checked IOException that a real prepare can throw, even though this
            // override declares no exception.
            if (refusePrepare) Recorder.<RuntimeException>raise(new IOException("storage refused the file"));
            super.prepare();
        }

        @Implementation
        @Override
        protected void release() {
            // The count goes up after the real shadow's release has run.
            super.release();
            released++;
        }

        /** MediaRecorder.prepare throws IOException, which this shadow's signature cannot declare. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable t) throws T {
            // The cast to T is unchecked. With T inferred as RuntimeException, the compiler allows
            // a checked exception to leave a method that declares none.
            throw (T) t;
        }

        @Implementation
        @Override
        protected void stop() {
            // Fails before writing anything, so the output file holds no recording.
            if (noAudio) throw new RuntimeException("stop failed");
            super.stop();
            // Writes 4000 bytes to the path the app set as its output file, which is the size the
            // voice test later downloads. A failed write fails the test as an AssertionError.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[4000]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}
