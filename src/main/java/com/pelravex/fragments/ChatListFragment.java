/*
 * Shows the user's one-to-one chats and groups in one list, fed by the shared SocketAPI singleton,
 * and opens the chat, group chat and contact list screens from it. onViewCreated starts the socket
 * and posts a delayed retry. Each onResume registers a connect receiver and calls socketCalls,
 * which, once connected, fetches chat users and groups and adds listeners for incoming last
 * messages. Each answer replaces conversationList with a fresh copy of SocketAPI's list, and
 * setChatDialogListAdapter redraws it or shows the empty text. onPause and onDestroyView remove
 * the listeners, cancel the retry and unregister the receiver.
 */
package com.pelravex.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.pelravex.R;
import com.pelravex.activities.ChatActivity;
import com.pelravex.activities.ContactListActivity;
import com.pelravex.activities.GroupChatActivity;
import com.pelravex.enumclass.ChatMsgReadStatusEnum;
import com.pelravex.model.ChatDataModel;
import com.pelravex.model.ChatListModel;
import com.pelravex.model.GroupChatDataModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.socket.ChatDialogAdapter;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketAPIResponseListener;
import com.pelravex.utility.EnumConstant;
import com.pelravex.utility.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatListFragment extends Fragment implements ChatDialogAdapter.DialogListActionListener {

    private final String TAG = ChatListFragment.class.getSimpleName();

    /**
     * These five views are filled by ButterKnife.bind in onCreateView through
     * ChatListFragment_ViewBinding, which also wires the plus icon to plusClick; they are null
     * before that call.
     */
    @BindView(R.id.rv_chat_history)
    RecyclerView rvChatHistory;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.iv_create_new)
    ImageView iv_plus;

    /**
     * Created once, on the first redraw, and then reused, so later answers only push a new list
     * into it.
     */
    private ChatDialogAdapter chatDialogAdapter;
    /**
     * Starts empty, so the no-data text shows until the first answer. getConversationList swaps in
     * a new copy rather than changing this one; only a successful delete removes from it in place.
     */
    private List<ChatListModel> conversationList = new ArrayList<>();

    private SocketAPI socketAPI;

    /**
     * Ties the READ_CONTACTS request in openContactListScreenProcess to its answer in
     * onRequestPermissionsResult.
     */
    public static int REQUEST_READ_CONTACTS_PERMISSION = 15;

    private static final int REQUEST_DIALOG_ID_FOR_UPDATE = 165;

    /**
     * Set to this in onCreateView, before any adapter exists, so the adapter built later always
     * gets a non-null listener.
     */
    private ChatDialogAdapter.DialogListActionListener actionListener;

    /**
     * A single handler holds the delayed retry, so removeCallbacksAndMessages(null) in onPause and
     * onDestroyView drops it together with anything else posted here.
     */
    private final Handler retryHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        // Must run before setupControls, which writes to tv_tlb_title and toolbar_back.
        ButterKnife.bind(this, view);
        actionListener = this;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The singleton is fetched and its socket started before setupControls, because the retry
        // posted there calls socketCalls, which needs socketAPI.
        socketAPI = SocketAPI.getInstance();
        socketAPI.initSocket();
        setupControls();
    }

    private void setupControls() {
        tv_tlb_title.setText(getString(R.string.title_messaging));
        toolbar_back.setVisibility(View.GONE);
        socketAPI = SocketAPI.getInstance();
        // Second try at the socket fetches, 2.5 s after setup; onPause and onDestroyView cancel it.
        // The onResume call does nothing while the socket is not yet connected; the
        // socket_connected receiver, registered at resume, loads the list once it connects.
        retryHandler.postDelayed(this::socketCalls, 2500);
    }

    /**
     * Called after every list change. The layout manager and adapter are attached only when the
     * RecyclerView has none, which also covers a view rebuilt after onDestroyView: its new
     * RecyclerView gets the kept adapter again.
     */
    private void setChatDialogListAdapter() {
        if (conversationList != null) {

            if (chatDialogAdapter == null) {
                chatDialogAdapter = new ChatDialogAdapter(getThisContext(), actionListener);
            }
            chatDialogAdapter.doRefreshChats(conversationList);

            if (rvChatHistory.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext(), LinearLayoutManager.VERTICAL, false);
                rvChatHistory.setLayoutManager(layoutManager);
                rvChatHistory.setAdapter(chatDialogAdapter);
            }
        }
        handleEmptyList();
    }

    /**
     * Example: after a delete leaves 0 entries, this takes the else branch and shows the no-data
     * text in place of the list.
     */
    private void handleEmptyList() {
        if (conversationList != null && conversationList.size() > 0) {
            showChatDialogList();
        } else {
            showNoListText();
        }
    }

    private void showNoListText() {
        // INVISIBLE keeps the list's space in the layout while the text shows, whereas the text
        // itself is hidden with GONE.
        rvChatHistory.setVisibility(View.INVISIBLE);
        tvMsgNoData.setVisibility(View.VISIBLE);
    }

    private void showChatDialogList() {
        tvMsgNoData.setVisibility(View.GONE);
        rvChatHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the connection check in socketCalls, so a connect that
        // lands just after that check still brings a load.
        registerSocketConnectedReceiver();
        socketCalls();
    }

    /**
     * Every fetch is skipped while the socket is disconnected. The socket_connected receiver,
     * registered at each resume, comes here when the socket connects.
     */
    private void socketCalls() {
        if (socketAPI.isSocketConnected()) {
            // Both answers rebuild the shown list from SocketAPI's shared list, whether they
            // succeed or fail.
            getChatUsers();
            getGroupChats();
            // onResume, the 2.5 s retry and the connect receiver all come here: a second handler would count each message twice
            socketAPI.removeGetLastMessageListener();
            getLastMessage();
            socketAPI.removeGetGroupMessageListener();
            getGroupLastMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners come off while paused so incoming messages do not drive a hidden screen, and
        // a pending second try is dropped. onResume adds them back through socketCalls.
        retryHandler.removeCallbacksAndMessages(null);
        socketAPI.removeGetLastMessageListener();
        socketAPI.removeGetGroupMessageListener();
        unregisterSocketConnectedReceiver();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView so getThisContext still returns the activity for the
        // unregister call.
        retryHandler.removeCallbacksAndMessages(null);
        socketAPI.removeGetLastMessageListener();
        unregisterSocketConnectedReceiver();
        super.onDestroyView();
    }

    /**
     * Registered only from onResume to onPause, so a connect while the screen is hidden triggers
     * nothing here; the next onResume fetches instead.
     */
    private final BroadcastReceiver socketConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a connect, first or again, the lists are fetched and the listeners added anew.
            socketCalls();
        }
    };

    private final BroadcastReceiver socketDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            socketAPI.removeGetGroupMessageListener();
        }
    };

    /**
     * Success and failure both reload the list, so a failed fetch still shows whatever SocketAPI's
     * list already holds.
     */
    private void getGroupChats() {
        socketAPI.getUserGroups(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        getConversationList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String errorResponse) {
                runOnUiThread(() -> {
                    getConversationList();
                });
            }

            @Override
            public void onNoInternet(String errorResponse) {
                getConversationList();
            }
        });
    }

    /**
     * Same shape as getGroupChats: every outcome redraws from SocketAPI's list.
     */
    private void getChatUsers() {
        socketAPI.getChatUsers(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        getConversationList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String errorResponse) {
                runOnUiThread(() -> {
                    getConversationList();
                });
            }

            @Override
            public void onNoInternet(String errorResponse) {
                getConversationList();
            }
        });
    }

    /**
     * A copy of SocketAPI's list, taken on the main thread: the socket thread changes SocketAPI's
     * own list in place, and the adapter's list changes only here, each time with its redraw.
     */
    private void getConversationList() {
        conversationList = new ArrayList<>(socketAPI.getConversationList());
        setChatDialogListAdapter();
    }

    /**
     * For each incoming one-to-one message, the list is refreshed first, outside the try, so it
     * still redraws when parsing fails. Then the message's to_user_id and chat_id are sent back as
     * delivered.
     */
    private void getLastMessage() {
        socketAPI.getLastMessage(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    getConversationList();
                    try {
                        // A payload without args or without a "data" key throws here; the catch
                        // only prints it and no delivered status is sent.
                        JSONObject obj = (JSONObject) args[0];
                        ChatDataModel lastMsg = new Gson().fromJson(obj.get("data").toString(), ChatDataModel.class);
                        setDeliveredStatus(lastMsg.getTo_user_id(), lastMsg.getChat_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String errorResponse) {
            }

            @Override
            public void onNoInternet(String errorResponse) {
            }
        });
    }

    /**
     * Unlike getLastMessage, the list is not refreshed straight away: it redraws only after
     * getDetailsForGroupMessage answers, so a payload that fails to parse leaves the list as it
     * was.
     */
    private void getGroupLastMessage() {
        socketAPI.getGroupMessage(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];
                        GroupChatMsgModel lastMsg = new Gson().fromJson(obj.get("data").toString(), GroupChatMsgModel.class);
                        getDetailsForGroupMessage(lastMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String errorResponse) {
            }

            @Override
            public void onNoInternet(String errorResponse) {
            }
        });
    }

    /**
     * A null message, as from JSON "null", is ignored. On success the list redraws and this
     * message id is marked DELIVERED; failure and no-internet leave the list and status unchanged.
     */
    private void getDetailsForGroupMessage(GroupChatMsgModel groupMessage) {
        if (groupMessage != null) {
            socketAPI.getDetailsForGroupMessage(groupMessage, new SocketAPIResponseListener() {
                @Override
                public void onSuccess(Object... args) {
                    runOnUiThread(() -> {
                        getConversationList();
                        setGroupDeliveredStatus(groupMessage.getMessage_id(), ChatMsgReadStatusEnum.DELIVERED.getValue());
                    });
                }

                @Override
                public void onFailure(String errorResponse) {

                }

                @Override
                public void onNoInternet(String errorResponse) {

                }
            });
        }
    }

    @OnClick(R.id.iv_create_new)
    public void plusClick() {
        openContactListScreenProcess();
    }

    /**
     * From API 23 on, READ_CONTACTS is a runtime permission. Without it, the request's answer goes
     * to onRequestPermissionsResult instead of opening the screen here. Below 23 it is granted at
     * install.
     */
    private void openContactListScreenProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS_PERMISSION);
            } else {
                openContactListScreen();
            }
        } else {
            openContactListScreen();
        }
    }

    /**
     * Opens the contact list only when the first result is a grant. A denial, or an empty result
     * from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactListScreen();
            }
        }
    }

    private void openContactListScreen() {
        Intent mIntent = new Intent(getThisContext(), ContactListActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onChatClick(ChatDataModel chatDataModel) {
        openChatScreen(chatDataModel);
    }

    @Override
    public void onChatLongClick(ChatDataModel chatDataModel) {
        alertDeleteDialog(chatDataModel);
    }

    @Override
    public void onGroupClick(GroupChatDataModel groupChatDataModel) {
        openGroupChatScreen(groupChatDataModel);
    }

    @Override
    public void onGroupLongClick(GroupChatDataModel groupChatDataModel) {

    }

    /**
     * Not cancelable, so the user must press a button; only the positive one deletes, and cancel
     * just closes the dialog.
     */
    private void alertDeleteDialog(ChatDataModel chatDataModel) {
        new MaterialDialog.Builder(getThisContext())
                .title(getString(R.string.delete_chat))
                .content(getString(R.string.alert_delete_chat))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    deleteChatDialogCall(chatDataModel);
                })
                .show();
    }

    private void openChatScreen(ChatDataModel chatDataModel) {

        // Only the other user's id, names and photo go along, under these extra keys.
        Intent mIntent = new Intent(getThisContext(), ChatActivity.class);
        mIntent.putExtra("chat_dialog_to_user_id", chatDataModel.getTo_user_id());
        mIntent.putExtra("chat_dialog_first_name", chatDataModel.getFirst_name());
        mIntent.putExtra("chat_dialog_last_name", chatDataModel.getLast_name());
        mIntent.putExtra("chat_dialog_to_user_profile", chatDataModel.getUser_profile_photo());
        startActivity(mIntent);
    }

    /**
     * Fire and forget: all three outcomes are ignored, so a failed delivered update is not retried
     * here.
     */
    private void setDeliveredStatus(long toUserId, long chatId) {
        socketAPI.setDeliveredStatus(toUserId, chatId, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
            }

            @Override
            public void onFailure(String errorResponse) {
            }

            @Override
            public void onNoInternet(String errorResponse) {
            }
        });
    }

    /**
     * Same as setDeliveredStatus, for group messages, with the status value passed in by the
     * caller.
     */
    private void setGroupDeliveredStatus(int messageId, int status) {
        socketAPI.setGroupChatDeliveredStatus(messageId, status, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
            }

            @Override
            public void onFailure(String errorResponse) {
            }

            @Override
            public void onNoInternet(String errorResponse) {
            }
        });
    }

    /**
     * Success removes the chat from both lists before the redraw. Failure redraws the unchanged
     * list, and no-internet does nothing.
     */
    private void deleteChatDialogCall(ChatDataModel chatDataModel) {
        socketAPI.deleteChatDialog(chatDataModel, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        Toaster.shortToast(getString(R.string.deleted));
                        // Removes the first SingleChat entry whose chat id matches, here and in
                        // SocketAPI's list. Setting i to size ends the loop right after the
                        // removal, so the index shift never skips an entry.
                        for (int i = 0; i < conversationList.size(); i++) {
                            if (conversationList.get(i).getType() == EnumConstant.DialogListEnum.SingleChat.getId() && conversationList.get(i).getChatDataModel().getChat_id() == chatDataModel.getChat_id()) {
                                // conversationList.remove(i) returns the entry, and removing that
                                // same object from SocketAPI's list works because the copy taken
                                // in getConversationList shares its entries. Example: with [group,
                                // chat 7, chat 9] and chat 9 deleted, i=2 matches, and i becomes
                                // the new size 2, ending the loop.
                                socketAPI.getConversationList().remove(conversationList.remove(i));
                                i = conversationList.size();
                            }
                        }
                        setChatDialogListAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String errorResponse) {
                runOnUiThread(() -> setChatDialogListAdapter());
            }

            @Override
            public void onNoInternet(String errorResponse) {

            }
        });
    }

    private void registerSocketConnectedReceiver() {
        // LocalBroadcastManager delivers only in-process broadcasts with the "socket_connected"
        // action.
        LocalBroadcastManager.getInstance(getThisContext()).registerReceiver(socketConnectedReceiver, new IntentFilter("socket_connected"));
    }

    private void unregisterSocketConnectedReceiver() {
        // LocalBroadcastManager does nothing here if the receiver is not registered, as when the
        // screen was never resumed or onPause already took it off.
        LocalBroadcastManager.getInstance(getThisContext()).unregisterReceiver(socketConnectedReceiver);
    }

    /**
     * getActivity() is null once the fragment is detached; callers here use it for intents,
     * dialogs and colors.
     */
    private Context getThisContext() {
        return getActivity();
    }

    private Activity getThisActivity() {
        return getActivity();
    }

    /**
     * Runs a socket answer's work on the main thread. An answer that arrives after the screen was
     * left, when the fragment has no activity, is dropped.
     */
    private void runOnUiThread(Runnable task) {
        Activity activity = getThisActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    private void openGroupChatScreen(GroupChatDataModel groupChatDataModel) {
        Intent mIntent = new Intent(getThisContext(), GroupChatActivity.class);
        mIntent.putExtra("chat_group_model", groupChatDataModel.getGroup());
        // The List is cast so putExtra's Serializable overload takes it; this needs the list's
        // runtime class to implement Serializable.
        mIntent.putExtra("group_users_list", (Serializable) groupChatDataModel.getUsers());
        startActivity(mIntent);
    }

}
