/*
 * Exercises group chat end to end. The signed-in user works through ContactListActivity,
 * GroupChatActivity and GroupDetailsActivity, built by Robolectric. Every other member is a Peer
 * that emits socket events directly and keeps what reaches it. Groups and messages come from a
 * peer's emit (createGroup, send) or from the app's SocketAPI (createOwnGroup), and screens open
 * only after connectApp brings the app's socket up. Screens started for a result are built from
 * their intents, often copied through a Parcel, and their results are handed back with
 * receiveResult.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.CollapsingTextHelper;
import com.pelravex.activities.ContactListActivity;
import com.pelravex.activities.GroupChatActivity;
import com.pelravex.activities.GroupDetailsActivity;
import com.pelravex.model.UserModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketRequestHandler;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;


/**
 * Group chat: the signed-in user works on the screens, the other members through their own socket.io
 * clients, all against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class GroupTest extends TestSupport {

    /**
     * Set by details() each time the details screen opens, and read after that screen finishes to
     * hand its result back to the chat. JUnit makes a new instance for each test, so the field
     * never carries over between tests.
     */
    private Intent detailsRequest;

    /**
     * Ann ticks Bob and Cid, names the group with spaces around "Hikers", and adds a cropped
     * picture. The chat must show the trimmed title, list the others before "You", and Bob's view
     * of the group must report a .jpg picture and Ann as the only admin.
     */
    @Test
    public void createGroupFromContacts() throws Exception {
        signIn(register("Ann"));
        Peer bob = peer("Bob"), cid = peer("Cid");
        ContactListActivity contacts = newGroupDialog(bob, cid);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title_group)).setText("  Hikers ");
        // the picture ignores taps within 2.5 s of the last one (of the clock's start, here)
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        click(dialog.findViewById(R.id.image_group));
        pickAndCrop(contacts);
        click(dialog.findViewById(R.id.btn_create_group));
        // The group is created asynchronously, so the test waits until an activity has been
        // started before building it with next.
        await(() -> shadowOf(contacts).peekNextStartedActivity() != null);

        GroupChatActivity chat = (GroupChatActivity) next(contacts);
        assertEquals("Hikers", text(chat, R.id.toolbar_title));
        assertEquals("Bob, Cid, You", text(chat, R.id.toolbar_members));
        // groupId finds the group by name in Bob's list. members returns the sorted first names,
        // which include Ann as its creator.
        int group = groupId(bob, "Hikers");
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), members(bob, group));
        JSONObject details = bob.emit("GetGroupDetails", SocketRequestHandler.getInstance().getGroupDetailsJson(group, bob.user))
                .getJSONObject("data");
        assertTrue(details.getJSONObject("group").getString("group_image").endsWith(".jpg"));
        // Concatenating the first names of the admins makes "Ann" mean exactly one admin; a second
        // admin would add its name to the string.
        StringBuilder admins = new StringBuilder();
        JSONArray users = details.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getInt("is_admin") == 1) admins.append(users.getJSONObject(i).getString("first_name"));
        assertEquals("Ann", admins.toString());
    }

    /**
     * A title of only spaces counts as empty. The field shows the validation error, no chat
     * starts, and the dialog stays open.
     */
    @Test
    public void emptyGroupTitleIsRefused() throws Exception {
        signIn(register("Ann"));
        Peer bob = peer("Bob");
        ContactListActivity contacts = newGroupDialog(bob);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = dialog.findViewById(R.id.title_group);
        title.setText("   ");
        click(dialog.findViewById(R.id.btn_create_group));
        assertEquals(contacts.getString(R.string.validation_enter_title), String.valueOf(title.getError()));
        assertNull(shadowOf(contacts).peekNextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void historyLoadsPageAfterPage() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        // Bob creates the group with Ann as a member and sends twelve notes in order, so note 12
        // is the newest.
        int group = createGroup(bob, "Club", ann);
        for (int i = 1; i <= 12; i++) send(bob, group, "note " + i);
        GroupChatActivity chat = openChat(group).get();
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        await(() -> shows(chat, "note 12"));
        assertTrue(shows(chat, "Bob Test"));
        // scrolling up to the oldest row loads the next page
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(chat, "note 1");
        });
        // Exactly twelve rows, one per note: paging added no row twice.
        assertEquals(12, list.getAdapter().getItemCount());
        // the newest message, seen on opening, is read for its sender
        await(() -> bob.got("GetGroupMessageStatus", "\"chat_status\":3"));
    }

    /**
     * Ann's text reaches Bob, and her tick moves from sent to read once Bob reports it. Bob's
     * reply then shows on Ann's screen.
     */
    @Test
    public void textsTravelBothWaysWithTicks() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Talk", ann);
        ActivityController<GroupChatActivity> controller = openChat(group);
        GroupChatActivity chat = controller.get();
        // a pause (a picker, the details screen) must not stop the live messages
        controller.pause().resume();

        ((EditText) chat.findViewById(R.id.edt_chat_msg)).setText("Hello group");
        click(chat.findViewById(R.id.btn_chat_send));
        await(() -> shows(chat, "Hello group"));
        // After sending, the field is empty and the tick starts at ic_msg_sent, before Bob has
        // answered anything.
        assertEquals("", text(chat, R.id.edt_chat_msg));
        assertEquals(R.drawable.ic_msg_sent, tick(chat));
        await(() -> bob.got("GetGroupMessage", "Hello group"));

        // Bob sends status 3 for the message id he received. The same value 3 is what the history
        // test looks for as read.
        JSONObject read = SocketRequestHandler.getInstance().setGroupChatDeliveredStatusJson(bob.last("GetGroupMessage").getJSONObject("data").getInt("message_id"), 3, bob.user);
        bob.emit("SetGroupChatDeliveryStatusForReceiver", read);
        await(() -> tick(chat) == R.drawable.ic_msg_read);

        send(bob, group, "Hi Ann");
        await(() -> shows(chat, "Hi Ann"));
    }

    /**
     * Disconnecting removes the app's GetGroupMessage listener and connecting adds it back. One
     * message from Bob afterwards must give one row, not one row for each time the listener was
     * registered.
     */
    @Test
    public void messageShowsOnceAfterTheSocketReconnects() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Again", ann);
        GroupChatActivity chat = openChat(group).get();
        Globals.socket.disconnect();
        await(() -> !Globals.socket.hasListeners("GetGroupMessage"));
        Globals.socket.connect();
        await(() -> Globals.socket.hasListeners("GetGroupMessage"));
        // The real half-second sleep lets anything pending on the socket threads arrive before the
        // test goes on.
        Thread.sleep(500);
        await(() -> true);

        send(bob, group, "Once");
        await(() -> shows(chat, "Once"));
        Thread.sleep(500);
        await(() -> true);
        // A single row means the reconnect did not make the message show twice.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rv_chat_messages)).getAdapter().getItemCount());
    }

    /**
     * An image, a video and a voice clip each reach Bob, as media types 2, 3 and 4, and all three
     * end up as rows on Ann's screen.
     */
    @Test
    public void photoVideoAndVoiceReachTheGroup() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Media", ann);
        GroupChatActivity chat = openChat(group).get();

        click(chat.findViewById(R.id.select_image));
        // The picker is answered with the path under EXTRA_IMAGE_PATH, the key the chat reads for
        // the chosen image.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_IMAGE_PATH", paths(picture())));
        await(() -> bob.got("GetGroupMessage", "\"media_type\":2"));

        click(chat.findViewById(R.id.select_video));
        pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_VIDEO_PATH", paths(file("clip.mp4", 4096))));
        await(() -> bob.got("GetGroupMessage", "\"media_type\":3"));

        // Microphone and storage are granted before the tap, so recording starts without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat.findViewById(R.id.btn_voice_recording));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_voice_chat).getVisibility());
        // isRecording travels inside a JSON string payload, so its quote arrives escaped, hence
        // the backslash in the match.
        await(() -> bob.got("GetData", "isRecording\\\":true"));
        // what the recorder wrote
        try (FileOutputStream out = new FileOutputStream((File) field(chat, "audioFile"))) {
            out.write(new byte[2048]);
        }
        click(chat.findViewById(R.id.btn_voice_send));
        await(() -> bob.got("GetGroupMessage", "\"media_type\":4"));
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        // Three rows: the image, the video and the voice clip.
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * Three recordings are started under the ChatTest.Recorder shadow: one whose prepare is
     * refused, one sent before any audio, and one left with back. A released count of 3 shows that
     * each of the three let go of the recorder.
     */
    @Test
    @Config(shadows = ChatTest.Recorder.class)
    public void recorderThatFailsOrIsLeftLetsGoOfTheMicrophone() throws Exception {
        UserModel ann = signIn(register("Ann"));
        GroupChatActivity chat = openChat(createGroup(peer("Bob"), "Quiet", ann)).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View record = chat.findViewById(R.id.btn_voice_recording);
        // released is static and shared across tests, so it is reset before counting.
        ChatTest.Recorder.released = 0;

        ChatTest.Recorder.refusePrepare = true; // nothing records: the text bar stays and the user is told
        click(record);
        assertEquals(View.GONE, chat.findViewById(R.id.rl_voice_chat).getVisibility());
        assertEquals(chat.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
        ChatTest.Recorder.refusePrepare = false;

        ChatTest.Recorder.noAudio = true; // send before any audio came: no clip, nothing uploaded
        click(record);
        click(chat.findViewById(R.id.btn_voice_send));
        ChatTest.Recorder.noAudio = false;

        click(record); // back while recording
        chat.onBackPressed();
        assertEquals(3, ChatTest.Recorder.released);
    }

    /**
     * Bob posts two voice clips (media type 4) and Ann one of her own, which gives three rows with
     * Ann's newest at row 0. Each new clip must time from zero, not from where the clip before it
     * paused.
     */
    @Test
    public void anotherVoiceClipTimesFromItsStart() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Voices", ann);
        for (int i = 0; i < 2; i++)
            bob.emit("SendMessageToGroup", SocketRequestHandler.getInstance().getSendMessageToGroupJson(group, bob.user, "clip", 4));
        connectApp();
        boolean[] sent = new boolean[1];
        // The app's own clip goes through SocketAPI, and the one-element flag lets the lambda mark
        // the acknowledgement.
        SocketAPI.getInstance().sendMessageToGroup(group, "clip", 4, new Listener(args -> sent[0] = true));
        await(() -> sent[0]);
        // MediaInfo(10000, 0) gives ShadowMediaPlayer a 10,000 ms clip with no preparation delay
        // for that data source, so playback can start in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonFunctions.getMediaUrl("")), new ShadowMediaPlayer.MediaInfo(10000, 0));
        RecyclerView list = openChat(group).get().findViewById(R.id.rv_chat_messages);
        await(() -> list.getAdapter().getItemCount() == 3);

        // Bob's oldest clip paused at 3 s, then his other clip; that one paused at 2 s, then Ann's own clip
        click(row(list, 2).findViewById(R.id.iv_play_audio));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        click(row(list, 2).findViewById(R.id.iv_play_audio));
        click(row(list, 1).findViewById(R.id.iv_play_audio));
        // The Chronometer's base is elapsedRealtime minus the time already shown. A gap under 1000
        // ms means this clip started at zero; carrying Bob's 3 s would leave a gap of about 3000.
        assertTrue(SystemClock.elapsedRealtime() - ((Chronometer) row(list, 1).findViewById(R.id.voice_timer)).getBase() < 1000);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        click(row(list, 1).findViewById(R.id.iv_play_audio));
        click(row(list, 0).findViewById(R.id.iv_play_audio));
        assertTrue(SystemClock.elapsedRealtime() - ((Chronometer) row(list, 0).findViewById(R.id.voice_timer)).getBase() < 1000);
    }

    /**
     * Ann removes her own message by long-press and confirm, and Bob hears DeleteGroupMessage.
     * Bob's own DeleteGroupMessage with his message id then removes his row from Ann's screen.
     */
    @Test
    public void ownMessageIsDeletedForEveryone() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Oops", ann);
        int slip = send(bob, group, "Bob slip");
        GroupChatActivity chat = openChat(group).get();
        await(() -> shows(chat, "Bob slip"));

        ((EditText) chat.findViewById(R.id.edt_chat_msg)).setText("Ann slip");
        click(chat.findViewById(R.id.btn_chat_send));
        await(() -> shows(chat, "Ann slip"));
        find(chat.getWindow().getDecorView(), "Ann slip").performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> !shows(chat, "Ann slip"));
        await(() -> bob.got("DeleteGroupMessage", "message_id"));

        JSONObject delete = new JSONObject().put("message_id", slip);
        bob.emit("DeleteGroupMessage", delete);
        await(() -> !shows(chat, "Bob slip"));
    }

    @Test
    public void typingAndRecordingShowInTheGroup() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Chatty", ann);
        GroupChatActivity chat = openChat(group).get();

        // Each status call sends Bob's flags. The indicator must read his first name plus the
        // typing or recording text, and with both flags false the members line must come back.
        status(bob, group, true, false);
        await(() -> text(chat, R.id.toolbar_indicator).equals("Bob " + chat.getString(R.string.status_is_typing)));
        status(bob, group, false, true);
        await(() -> text(chat, R.id.toolbar_indicator).equals("Bob " + chat.getString(R.string.status_is_recording)));
        status(bob, group, false, false);
        await(() -> chat.findViewById(R.id.toolbar_members).getVisibility() == View.VISIBLE);

        ((EditText) chat.findViewById(R.id.edt_chat_msg)).setText("h");
        await(() -> bob.got("GetData", "isTyping\\\":true"));
    }

    @Test
    public void chatOpenedByIdTakesStatusAndRecordingBeforeItsDetails() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createGroup(bob, "Early", ann);
        connectApp();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("to_group_id", group)).setup().get();
        // the details are asked for 1 s after opening; before that Bob's status comes in and Ann taps record
        boolean[] heard = new boolean[1];
        // This listener sits beside the app's own and only records that GetData arrived, so the
        // test knows Bob's status landed before the record tap.
        Globals.socket.on("GetData", args -> heard[0] = true);
        status(bob, group, true, false);
        await(() -> heard[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat.findViewById(R.id.btn_voice_recording));
        await(() -> bob.got("GetData", "isRecording\\\":true"));
    }

    @Test
    public void detailsShowNameCreatorAndMembers() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob"), cid = peer("Cid");
        int group = createGroup(bob, "Readers", ann, cid.user);
        GroupChatActivity chat = openChat(group).get();

        GroupDetailsActivity details = details(chat);
        // The CollapsingToolbarLayout's title and its private subtitle field are read directly,
        // since the details screen draws the name and the creator there.
        assertEquals("Readers", String.valueOf(collapsing(details).getTitle()));
        assertEquals(details.getString(R.string.created_by) + " Bob Test", String.valueOf(field(collapsing(details), "subtitle")));
        CollapsingTextHelper title = ReflectionHelpers.getField(collapsing(details), "collapsingTextHelper");
        assertTrue(ReflectionHelpers.<Boolean>getField(title, "drawTitle")); // the toolbar leaves the collapsed title room
        assertEquals(details.getColor(R.color.colorText), title.getExpandedTextColor().getDefaultColor()); // on the dark header
        assertEquals(details.getColor(R.color.colorText), title.getCollapsedTextColor().getDefaultColor());
        assertTrue(text(details, R.id.total_participants).startsWith("3 "));
        RecyclerView members = details.findViewById(R.id.rv_users_list);
        assertEquals(3, members.getAdapter().getItemCount());
        assertTrue(shows(details, "Bob Test"));
        assertTrue(shows(details, "Cid Test"));
        // rl_add_participant stays GONE for Ann, who is a member of Bob's group and not its admin.
        assertEquals(View.GONE, details.findViewById(R.id.rl_add_participant).getVisibility());
    }

    /**
     * Ann creates the group, so she is its admin. She adds Dan, removes Cid, first with the socket
     * down and then with it up, renames the group, and the chat picks up every change once the
     * details screen returns.
     */
    @Test
    public void adminAddsAndRemovesMembers() throws Exception {
        signIn(register("Ann"));
        Peer bob = peer("Bob"), cid = peer("Cid"), dan = peer("Dan");
        int group = createOwnGroup("Band", bob, cid);
        GroupChatActivity chat = openChat(group).get();
        GroupDetailsActivity details = details(chat);

        // Dan is the only phone contact, so the picker shows exactly one row.
        contactsProvider(dan);
        // taps in the first 1.5 s on the screen are ignored
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        click(details.findViewById(R.id.rl_add_participant));
        // The contacts permission request shows up as an activity started for result with code 15.
        // The grant is then delivered by calling onRequestPermissionsResult by hand.
        assertEquals(15, shadowOf(details).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        details.onRequestPermissionsResult(15, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        ShadowActivity.IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
        // The contact picker is built from a parceled copy of its intent, as a separately launched
        // screen would receive it.
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, parceled(open.intent)).setup().get();
        RecyclerView rows = contacts.findViewById(R.id.rv_contact_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        click(contacts.findViewById(R.id.iv_ok));
        // The picker's result is parceled too before it reaches the details screen, so no list
        // object is shared between the two.
        shadowOf(details).receiveResult(open.intent, shadowOf(contacts).getResultCode(), parceled(shadowOf(contacts).getResultIntent()));
        await(() -> shows(details, "Dan Test"));
        assertTrue(text(details, R.id.total_participants).startsWith("4 "));

        // with the app's socket down the removal is refused at once; once it is back it goes through
        Globals.socket.disconnect();
        await(() -> !SocketAPI.getInstance().isSocketConnected());
        // rowOf climbs from Cid's name up to his whole row, which is what takes the tap.
        View cidRow = rowOf(find(details.getWindow().getDecorView(), "Cid Test"));
        cidRow.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // With the socket down, no progress bar is left showing and the error toast appears right
        // away.
        assertEquals(View.GONE, details.findViewById(R.id.pg_load_url).getVisibility());
        assertEquals(details.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
        connectApp();
        cidRow.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The removal toast begins with the removed member's first name.
        await(() -> ("Cid " + details.getString(R.string.user_removed_text)).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(details, R.id.total_participants).startsWith("3 "));
        click(details.findViewById(R.id.toolbar_edit));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.title_group)).setText("Crew");
        click(rename.findViewById(R.id.btn_create_group));
        await(() -> !rename.isShowing());

        // Back on the details screen finishes it with a result. That result goes to the chat
        // through the request kept in detailsRequest, and the chat updates its title and members
        // from it.
        details.onBackPressed();
        shadowOf(chat).receiveResult(detailsRequest, shadowOf(details).getResultCode(), parceled(shadowOf(details).getResultIntent()));
        assertEquals("Crew", text(chat, R.id.toolbar_title));
        assertEquals("Bob, Dan, You", text(chat, R.id.toolbar_members));
        // Dan's own view of the group now lists Ann, Bob and Dan, and his message shows in Ann's
        // chat under his name.
        assertEquals(Arrays.asList("Ann", "Bob", "Dan"), members(dan, group));
        send(dan, group, "Hi from Dan");
        await(() -> shows(chat, "Hi from Dan"));
        assertTrue(shows(chat, "Dan Test"));
    }

    /**
     * Leaving from the chat's popup menu finishes the chat and leaves Bob alone in the first
     * group. Leaving from the details screen finishes that screen with a result that, handed to
     * the chat, finishes the chat as well.
     */
    @Test
    public void exitFromTheChatMenuAndFromTheDetails() throws Exception {
        UserModel ann = signIn(register("Ann"));
        Peer bob = peer("Bob");
        int first = createGroup(bob, "First", ann), second = createGroup(bob, "Second", ann);

        GroupChatActivity chat = openChat(first).get();
        click(chat.findViewById(R.id.toolbar_options));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.exit_group, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(chat::isFinishing);
        assertEquals(Arrays.asList("Bob"), members(bob, first));

        GroupChatActivity other = openChat(second).get();
        GroupDetailsActivity details = details(other);
        click(details.findViewById(R.id.ll_exit_group));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(details::isFinishing);
        assertEquals(details.getString(R.string.alert_exit_successful), ShadowToast.getTextOfLatestToast());
        shadowOf(other).receiveResult(detailsRequest, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(other.isFinishing());
        assertEquals(Arrays.asList("Bob"), members(bob, second));
    }

    /**
     * The rename dialog opens filled with the current name, refuses a blank one, and saves the new
     * name together with a cropped picture. The new name reaches the details header, the chat's
     * toolbar and Bob's view of the group.
     */
    @Test
    public void adminRenamesGroupAndChangesPicture() throws Exception {
        signIn(register("Ann"));
        Peer bob = peer("Bob");
        int group = createOwnGroup("Old name", bob);
        GroupChatActivity chat = openChat(group).get();
        GroupDetailsActivity details = details(chat);

        click(details.findViewById(R.id.toolbar_edit));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = dialog.findViewById(R.id.title_group);
        assertEquals("Old name", title.getText().toString());
        title.setText("  ");
        click(dialog.findViewById(R.id.btn_create_group));
        assertEquals(details.getString(R.string.validation_enter_title), String.valueOf(title.getError()));
        title.setText("New name");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the picture ignores taps in the first 2.5 s on the screen
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        click(dialog.findViewById(R.id.image_group));
        pickAndCrop(details);
        click(dialog.findViewById(R.id.btn_create_group));
        await(() -> !dialog.isShowing());
        assertEquals("New name", String.valueOf(collapsing(details).getTitle()));

        details.onBackPressed();
        shadowOf(chat).receiveResult(detailsRequest, shadowOf(details).getResultCode(), parceled(shadowOf(details).getResultIntent()));
        assertEquals("New name", text(chat, R.id.toolbar_title));
        JSONObject group2 = bob.emit("GetGroupDetails", SocketRequestHandler.getInstance().getGroupDetailsJson(group, bob.user))
                .getJSONObject("data").getJSONObject("group");
        assertEquals("New name", group2.getString("group_name"));
        assertTrue(group2.getString("group_image").endsWith(".jpg"));
    }

    // ---- the screens

    /** The contact list of the chat tab, "New group" tapped, the given contacts ticked and OK pressed. */
    private ContactListActivity newGroupDialog(Peer... members) {
        // Row 0 of the contact list is "New group", which is why the list holds members.length + 1
        // rows. After it is tapped, rows from 0 list the contacts, so tapping rows 0 to n-1 ticks
        // every member. OK is still invisible right after the switch.
        contactsProvider(members);
        connectApp();
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView rows = contacts.findViewById(R.id.rv_contact_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == members.length + 1);
        row(rows, 0).performClick();
        assertEquals(contacts.getString(R.string.label_new_group), text(contacts, R.id.tv_tlb_title));
        assertEquals(View.INVISIBLE, contacts.findViewById(R.id.iv_ok).getVisibility());
        for (int i = 0; i < members.length; i++) row(rows, i).performClick();
        click(contacts.findViewById(R.id.iv_ok));
        // Camera and storage are granted ahead of the picture tap that callers make in the group
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return contacts;
    }

    /** A group of the signed-in user (its admin) with the given members, made through the app's SocketAPI. */
    private int createOwnGroup(String name, Peer... members) {
        // The ack's data.id is stored in a one-element array so the lambda can set it. 0 stands
        // for no answer yet, which the await relies on.
        List<Integer> ids = new ArrayList<>();
        for (Peer p : members) ids.add(p.user.getUser_id());
        int[] id = new int[1];
        connectApp();
        SocketAPI.getInstance().createGroup(name, ids, null, new Listener(args -> id[0] = ((JSONObject) args[0]).getJSONObject("data").getInt("id")));
        await(() -> id[0] != 0);
        return id[0];
    }

    /** The group chat as the chat list opens it once the app's socket is up (the details arrive by to_group_id). */
    private ActivityController<GroupChatActivity> openChat(int group) {
        // idleFor(1 s) lets the details request, made about a second after the screen opens, run
        // before the test waits for the pg_chat spinner to hide.
        connectApp();
        ActivityController<GroupChatActivity> controller = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("to_group_id", group)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        GroupChatActivity chat = controller.get();
        await(() -> chat.findViewById(R.id.pg_chat).getVisibility() == View.GONE);
        return controller;
    }

    private static void connectApp() {
        // initSocket followed by waiting on isSocketConnected. The helpers call it before each
        // screen, so a socket a test dropped earlier is back up first.
        SocketAPI.getInstance().initSocket();
        await(() -> SocketAPI.getInstance().isSocketConnected());
    }

    /** The details screen, opened from the chat's toolbar title (its request kept in detailsRequest). */
    private GroupDetailsActivity details(GroupChatActivity chat) {
        click(chat.findViewById(R.id.toolbar_title));
        // The chat starts the details screen for a result. The request is kept for the later
        // receiveResult, and a parceled copy builds the screen.
        detailsRequest = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GroupDetailsActivity.class, parceled(detailsRequest)).setup().get();
    }

    /** The intent as another activity gets it: through a Parcel, so no list is shared between screens. */
    private static Intent parceled(Intent intent) {
        // setDataPosition(0) rewinds the parcel so the read starts at the written intent. recycle
        // hands the Parcel back once the copy has been made.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Answers the image chooser with a picture from the gallery, then presses Crop on the crop screen. */
    private static void pickAndCrop(Activity activity) throws Exception {
        // Robolectric records a start for result both in its for-result list and in its plain
        // started list. Each extra getNextStartedActivity drops the plain entry, so a later
        // peekNextStartedActivity sees the chat rather than the chooser or the cropper.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper's "Crop" item is found by its label and clicked, and the cropper's result
        // then goes back to the screen that asked for it.
        find(cropper.getWindow().getDecorView(), "Crop").performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static CollapsingToolbarLayout collapsing(Activity activity) {
        return activity.findViewById(R.id.ctl_group_details);
    }

    /** A private field (what the toolbar draws itself, what the recorder writes to). */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses, so
        // the field must be declared there.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int tick(Activity chat) {
        ImageView tick = chat.findViewById(R.id.msg_text_sent_status);
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so it can be
        // compared with R.drawable ids.
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    private static View row(RecyclerView rows, int position) {
        // measure(0, 0) passes UNSPECIFIED specs and layout sets 1080 by 2000 pixels. This makes
        // the RecyclerView bind its holders even when no frame has laid it out.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown view (not a text field) whose text is the given one. */
    private static View find(View view, String text) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree. EditTexts
        // are skipped too, so text typed but not sent does not count as shown.
        if (view.getVisibility() != View.VISIBLE || view instanceof EditText) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    // ---- the device

    private static File picture() throws Exception {
        // Each call writes a new 120 by 80 blue PNG into the cache directory, with a nanoTime name
        // so files never collide.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File file(String name, int size) throws Exception {
        // A file of size zero bytes whose name is nanoTime followed by the given name, for uploads
        // that need only some content.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static ArrayList<String> paths(File file) {
        // putStringArrayListExtra needs an ArrayList, so the single path is copied into a new one.
        return new ArrayList<>(Arrays.asList(file.getAbsolutePath()));
    }

    /** The phone's address book: one contact per user, with the number the user signed up with. */
    private static void contactsProvider(Peer... people) {
        List<String[]> rows = new ArrayList<>();
        // Each contact is the first name and "+" followed by the country code and telephone; for
        // example, code 1 with telephone 555 gives "+1555".
        for (Peer p : people) rows.add(new String[]{p.user.getFirst_name(), "+" + p.user.getCountry_code() + p.user.getTelephone()});
        phoneContacts(rows.toArray(new String[0][]));
    }

    // ---- the other members

    private Peer peer(String name) throws Exception {
        // Registers the user, then wraps that user in a Peer through TestSupport.
        return peer(register(name));
    }

    private static int groupId(Peer p, String name) throws Exception {
        // Returns the id of the first group in the peer's list with exactly this name, and throws
        // an AssertionError naming it when there is none.
        JSONArray groups = p.emit("GetUserGroups", SocketRequestHandler.getInstance().getUserGroupsJson(p.user.getUser_id()))
                .getJSONObject("data").getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++)
            if (groups.getJSONObject(i).getJSONObject("group").getString("group_name").equals(name))
                return groups.getJSONObject(i).getJSONObject("group").getInt("id");
        throw new AssertionError("no group " + name);
    }

    private static int createGroup(Peer p, String name, UserModel... members) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (UserModel m : members) ids.add(m.getUser_id());
        // The peer creates the group and becomes its admin, with the given users as members, and
        // the id is read from the ack's data.
        return p.emit("CreateChatGroup", SocketRequestHandler.getInstance().getCreateGroupJson(name, p.user, ids, null))
                .getJSONObject("data").getInt("id");
    }

    /** Sends the text to the group; the message's id. */
    private static int send(Peer p, int group, String text) throws Exception {
        // The last argument of getSendMessageToGroupJson is the media type. It is 1 here for plain
        // texts, while the voice clips in these tests use 4.
        return p.emit("SendMessageToGroup", SocketRequestHandler.getInstance().getSendMessageToGroupJson(group, p.user, text, 1))
                .getJSONObject("data").getInt("message_id");
    }

    private static void status(Peer p, int group, boolean typing, boolean recording) throws Exception {
        // The typing and recording flags travel as a JSON string inside the payload. The group is
        // the only target, with an empty list of user ids.
        String payload = new JSONObject().put("groupId", group).put("isTyping", typing).put("isRecording", recording).toString();
        p.emit("SendDataToOnlineUsers", SocketRequestHandler.getInstance().getSendDataToOnlineUsersJson(p.user.getUser_id(),
                Arrays.asList(group), new ArrayList<>(), payload));
    }

    private static List<String> members(Peer p, int group) throws Exception {
        JSONArray users = p.emit("GetGroupDetails", SocketRequestHandler.getInstance().getGroupDetailsJson(group, p.user))
                .getJSONObject("data").getJSONArray("users");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) names.add(users.getJSONObject(i).getString("first_name"));
        // Sorting the first names in natural order makes the comparisons independent of the order
        // the server lists users in.
        names.sort(null);
        return names;
    }

    /** A SocketAPIResponseListener that hands the ack on. */
    static final class Listener implements com.pelravex.socket.SocketAPIResponseListener {
        interface Body {
            /**
             * run may throw Exception, since the JSONObject getters used in these bodies throw the
             * checked JSONException.
             */
            void run(Object... args) throws Exception;
        }

        private final Body body;

        Listener(Body body) {
            this.body = body;
        }

        @Override
        public void onSuccess(Object... args) {
            try {
                body.run(args);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onFailure(String s) {
            throw new AssertionError(s);
        }

        @Override
        public void onNoInternet(String s) {
            throw new AssertionError(s);
        }
    }
}
