/*
 * Wraps one shared Socket.IO socket, taken from Globals, behind a lazily created singleton that
 * sends chat and group requests, registers push handlers and keeps a merged conversation list.
 * initSocket must run first: it attaches the connection handlers and, on every connect, sends the
 * user's info and broadcasts "socket_connected". Most request methods follow one path: check
 * internet, call checkSocketConnection, build the JSON through SocketRequestHandler, emit with an
 * ack, and route the ack's "res" and "msg" to a SocketAPIResponseListener. Push handlers added
 * with socket.on either call a listener or relay fields as local broadcasts, and the remove...
 * methods detach them by event name. The one-to-one and group list answers are merged in
 * updateConversationList and kept newest first, and last-message and group-details answers replace
 * single entries in place.
 */
package com.pelravex.socket;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.pelravex.R;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.model.ChatDataModel;
import com.pelravex.model.ChatGroupModel;
import com.pelravex.model.ChatListModel;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.GroupChatDataModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.OnlineUserModel;
import com.pelravex.utility.DataTypeUtil;
import com.pelravex.utility.DateTimeUtil;
import com.pelravex.utility.EnumConstant;
import com.pelravex.utility.Globals;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketAPI {

    /**
     * Set by getInstance on its first call and never cleared anywhere in this class.
     */
    private static SocketAPI mInstance;
    private final String TAG = SocketAPI.class.getSimpleName();
    /**
     * Static and null until initSocket copies Globals.socket into it. checkSocketConnection,
     * isSocketConnected, socketDisconnect and the remove... methods test it for null. Most request
     * methods read it only after checkSocketConnection has run.
     */
    private static Socket socket;
    /**
     * Only the accessor pair reads or writes this. No request in this class uses it, since each
     * takes its own user id argument. It is a boxed Long, so getTo_user_id returns null until
     * setTo_user_id runs.
     */
    private Long to_user_id;
    /**
     * One-to-one half of the merged list, replaced whole by each successful GetChatUsers answer.
     * Gson can yield null here when the answer's data is JSON null, which is why
     * updateConversationList checks it.
     */
    private List<ChatDataModel> chatModelList = new ArrayList<>();
    /**
     * Group half of the merged list, replaced whole by each successful GetUserGroups answer. It is
     * kept apart from the one-to-one half, so either answer can rebuild the list while the other
     * half stays as it was last fetched.
     */
    private List<GroupChatDataModel> groupChatModelList = new ArrayList<>();
    /**
     * Holds the merged one-to-one and group conversations, newest first. getConversationList()
     * hands out this same instance, and socket callbacks edit it later. It is synchronized, and
     * each edit of several steps holds its lock, so a copy taken on the main thread sees no edit
     * half done.
     */
    private final List<ChatListModel> conversationList = Collections.synchronizedList(new ArrayList<ChatListModel>());

    /**
     * Creates the instance on first use. Every later call returns that same object, so the cached
     * lists, the conversation list and to_user_id are shared by all callers.
     */
    public static SocketAPI getInstance() {
        if (mInstance == null) {
            mInstance = new SocketAPI();
        }
        return mInstance;
    }

    /**
     * Returns the live list, not a copy. It changes whenever a chat list, group list, last-message
     * or group-details answer arrives, on the socket thread, so read it through a copy
     * (new ArrayList<>(list) holds its lock) or inside synchronized (list).
     */
    public List<ChatListModel> getConversationList() {
        return conversationList;
    }

    public Long getTo_user_id() {
        return to_user_id;
    }

    /**
     * Takes a primitive long, so once a value is set this setter can never put the field back to
     * null.
     */
    public void setTo_user_id(long to_user_id) {
        this.to_user_id = to_user_id;
    }

    /**
     * Copies the socket from Globals, attaches the connection handlers only if none are attached
     * yet, and starts connecting. Connecting is asynchronous: this returns before the socket is
     * up, and the connect handler does the login step later.
     */
    public void initSocket() {
        // Re-read on every call, so the static field follows whatever Globals holds at that
        // moment.
        socket = getSocket();
        // The handlers are added once per socket (socketDisconnect drops them all): a later call
        // only connects, so each connect and disconnect is broadcast once. "disconnect" tells, as
        // the socket library adds a "connect" listener of its own.
        if (socket.hasListeners("disconnect")) {
            socket.connect();
            return;
        }
        // UserInfo is emitted before socket_connected is broadcast, so it goes out ahead of any
        // request that receivers of that broadcast send. This runs on every reconnect as well, so
        // the user is announced again on each new connection.
        socket.on("connect", args -> {
            Logger.e("Connected");
            userLogin();

            // LocalBroadcastManager delivers only to receivers registered with it inside this app
            // process. Screens listen for this action name to learn the socket is usable.
            Intent intent = new Intent("socket_connected");
            LocalBroadcastManager
                    .getInstance(Globals.getContext())
                    .sendBroadcast(intent);
        });

        // When Connecting
        socket.on("connecting", args -> Logger.e("EVENT_CONNECTING"));

        // When Reconnecting
        socket.on("reconnecting", args -> Logger.e("EVENT_RECONNECTING"));

        // When Error While Connecting
        socket.on("connect_error", args -> Logger.e("EVENT_CONNECT_ERROR"));

        // When Error
        socket.on("error", args -> Logger.e("EVENT_ERROR"));

        // When Disconnect
        socket.on("disconnect", args -> {
            Logger.e("Disconnected");
            // Receivers of socket_disconnected are told after every drop, including drops the
            // client library retries on its own.
            Intent intent = new Intent("socket_disconnected");
            LocalBroadcastManager
                    .getInstance(Globals.getContext())
                    .sendBroadcast(intent);
        });

        // Called only after every handler is attached, so the first connect event cannot arrive
        // before its handler exists.
        socket.connect();
    }

    /**
     * Globals owns the socket object. This class never creates one; it only connects, disconnects
     * and adds or removes handlers.
     */
    private Socket getSocket() {
        return Globals.socket;
    }

    /**
     * Detaches every handler and closes the connection. Because all handlers go, a later
     * initSocket finds no disconnect handler and attaches the connection handlers again. Push
     * handlers added by getMessage, getLastMessage and the others must be registered again after
     * that.
     */
    public void socketDisconnect() {
        if (socket != null) {
            // off() with no event name removes every handler on the socket. That includes the push
            // handlers and the connect and disconnect handlers from initSocket.
            socket.off();
            // Handlers are removed first, so this intentional disconnect sends no
            // socket_disconnected broadcast.
            socket.disconnect();
        }
    }

    /**
     * Sends the stored user details as UserInfo. The connect handler is its only caller, and the
     * connected() check still skips the emit if the socket has dropped in between. The ack's reply
     * is only logged and changes no state.
     */
    private void userLogin() {
        JSONObject jsonObject = SocketRequestHandler.getInstance().getUserInfoJson(Globals.getInstance().getUserDetails());
        Logger.e(String.valueOf(jsonObject));

        if (socket.connected()) {
            socket.emit("UserInfo", jsonObject, (Ack) objects -> {
                // The server's ack is read as a JSONObject in the first slot of the argument
                // array.
                JSONObject data = (JSONObject) objects[0];
                Logger.e(String.valueOf(data));
            });
        }
    }

    /**
     * Does not wait for a connection. connect() starts one asynchronously, so connected() read
     * straight after this is still false unless the socket was already up. The request that called
     * this is then only logged, never queued or retried.
     */
    private void checkSocketConnection() {
        if (socket == null) {
            // First use: initSocket takes the socket from Globals and attaches the connection
            // handlers before connecting.
            initSocket();
        } else {
            if (!socket.connected())
                socket.connect();
        }
    }

    /**
     * Reports the current state only. Unlike checkSocketConnection, it never starts a connection.
     */
    public boolean isSocketConnected() {
        if (socket != null) {
            return socket.connected();
        } else {
            return false;
        }
    }

    /**
     * Emits SendMessage with an ack. onSuccess receives the whole ack array, not the JSONObject
     * that getAllUser and getChatUsers pass, so the caller must read index 0 itself.
     */
    public void sendMessage(long to_user_id, int chat_type, String message, SocketAPIResponseListener responseListener) {
        // Internet is checked before the socket is touched at all. When this check fails, no
        // connection attempt is made.
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            // May only start connecting. If the socket was down, the connected() test just below
            // is usually false on this first call.
            checkSocketConnection();
            JSONObject messageJson = SocketRequestHandler.getInstance().getSendMessageJson(to_user_id, chat_type, message, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(messageJson));
            // When not connected the message is only logged. The listener gets no callback of any
            // kind, so a caller waiting on it hears nothing.
            if (socket.connected()) {
                socket.emit("SendMessage", messageJson, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        // "res" is turned into a String before DataTypeUtil judges it, so a
                        // numeric code and a text code pass through the same check.
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                // On a failed "res" the server's "msg" text goes to onFailure. If
                                // "msg" is absent, getString throws, the catch below takes it, and
                                // no callback is made.
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        // Every JSON error lands here, including a missing "res". It is printed,
                        // and the listener is not called.
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            // Without internet, only a toast is shown and the listener is not told. getAllUser,
            // getChatUsers and getChatHistory are the only methods that also call onNoInternet.
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  Set message read status
    public void setReadStatus(long to_user_id, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().setReadStatusJson(to_user_id, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                // The server's answer comes back through this ack only. No read-status push is
                // handled here; getMessageReadStatus listens for that separately.
                socket.emit("SetReadStatus", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  Set message delivered status
    public void setDeliveredStatus(long to_user_id, long chat_id, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().setDeliveredStatusJson(to_user_id, chat_id, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("SetDeliveredStatus", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  Get message from server
    public void getMessage(SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            // The handler is added only when the socket is already connected. Otherwise nothing is
            // registered, and a later connect does not add it, so the caller has to call this
            // again.
            if (socket.connected()) {
                socket.on("GetMessage", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                // Pushes hand the JSONObject itself to onSuccess, not an argument
                                // array as the emit-with-ack methods do.
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  Get all users
    public void getAllUser(int startPage, int limit, String keyword, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getAllUserJson(Globals.getInstance().getUserDetails(), startPage, limit, keyword);
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("GetAllUsers", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                // The answer is passed on as it came and is not cached. Unlike
                                // getChatUsers, it does not touch the conversation list.
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
            if (responseListener != null) {
                // The listener gets the same resource text that the toast shows.
                responseListener.onNoInternet(Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
            }
        }
    }

    // Get online user status
    public void getOnlineUserStatus() {
        checkSocketConnection();
        if (socket.connected()) {
            // An earlier call's handler is replaced, so each push is broadcast once.
            socket.off("OnlineStatus");
            socket.on("OnlineStatus", objects -> {
                JSONObject data = (JSONObject) objects[0];
                Logger.i(String.valueOf(data));
                try {
                    // A push whose "res" is not a success is only logged; nothing is broadcast for
                    // it.
                    if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                        // The data array is mapped to OnlineUserModel.Data objects. Gson builds an
                        // ArrayList for a List type, and that is what makes the Serializable cast
                        // below work.
                        List<OnlineUserModel.Data> onLineUserList = new Gson().fromJson(data.get("data").toString(), new TypeToken<List<OnlineUserModel.Data>>() {
                        }.getType());

                        Intent onlineUserIntent = new Intent("online_user_status");
                        // Receivers read the list from the OnlineUserDetails extra of the
                        // online_user_status action.
                        onlineUserIntent.putExtra("OnlineUserDetails", (Serializable) onLineUserList);
                        LocalBroadcastManager
                                .getInstance(Globals.getContext())
                                .sendBroadcast(onlineUserIntent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } else {
            Logger.e("socket connection :" + socket.connected());
        }
    }

    //  Get chat users
    public void getChatUsers(SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getChatUserJson(Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("GetChatUsers", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {

                            // The whole data array replaces chatModelList. The group half stays as
                            // the last GetUserGroups answer left it, so the rebuilt list mixes
                            // this answer with that earlier one.
                            chatModelList = new Gson().fromJson(data.get("data").toString(), new TypeToken<List<ChatDataModel>>() {
                            }.getType());
                            // Rebuilt before the listener runs, so onSuccess can already read the
                            // new chats through getConversationList. Any entries that
                            // getLastMessage or getDetailsForGroupMessage changed locally are
                            // replaced by the fetched data.
                            updateConversationList();

                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
            if (responseListener != null) {
                responseListener.onNoInternet(Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
            }
        }
    }

    //  get chat history
    public void getChatHistory(int pageNo, long to_user_id, long chat_id, int limit, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getChatHistoryJson(pageNo, to_user_id, chat_id, limit, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("GetChatHistory", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
            if (responseListener != null) {
                responseListener.onNoInternet(Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
            }
        }
    }

    //  delete chat
    public void deleteChatDialog(ChatDataModel chatDataModel, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getDeleteChatDialogJson(chatDataModel, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("DeleteChatDialog", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                // Unlike the sendMessage family, this passes the JSONObject, not
                                // the ack array, to onSuccess.
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  Delete chat message
    public void deleteChatMsg(ChatMsgModel chatDataModel, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getDeleteChatMsgJson(chatDataModel);
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("DeleteChat", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  update unread message count
    public void updateUnreadMessage(long to_user_Id, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getUnreadMessageJson(to_user_Id, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("UpdateUnreadMessage", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  get last message from server
    public void getLastMessage(SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("GetLastMessage", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {

                            // Here data is a single ChatDataModel object, not an array as in
                            // GetChatUsers.
                            ChatDataModel chatData = new Gson().fromJson(data.get("data").toString(), ChatDataModel.class);

                            synchronized (conversationList) {
                                if (chatData != null) {
                                    // Matches one-to-one entries by to_user_id. Group entries have
                                    // a null ChatDataModel and are passed over by the null test.
                                    // findFirst means only the first match is replaced if one user
                                    // appears twice.
                                    Optional<ChatListModel> updatedModel = StreamSupport.stream(conversationList).filter(value -> (value.getChatDataModel() != null && value.getChatDataModel().getTo_user_id() == chatData.getTo_user_id())).findFirst();

                                    // The entry is built fresh from the push rather than edited,
                                    // so every field of the old ChatDataModel except the unread
                                    // count is dropped.
                                    ChatListModel chatListModel = new ChatListModel();
                                    chatListModel.setChatDataModel(chatData);
                                    chatListModel.setType(EnumConstant.DialogListEnum.SingleChat.getId());
                                    // The push's own created_date becomes the sort key, so a newer
                                    // message moves the conversation toward the top when the list
                                    // is sorted.
                                    chatListModel.setCreated_date(chatData.getCreated_date());
                                    chatListModel.setGroupChatDataModel(null);
                                    chatListModel.setContactUserModel(null);


                                    if (updatedModel.isPresent()) {
                                        // indexOf looks the found entry up again to get the
                                        // position that set needs. The lock held around this keeps
                                        // that position valid until set runs.
                                        int selectedItemPos = conversationList.indexOf(updatedModel.get());
                                        int unreadCount = conversationList.get(selectedItemPos).getChatDataModel().getUnread_message();
                                        // The count is carried over from the old entry, not taken
                                        // from the push. For example, an old entry with 2 unread
                                        // is stored with 3, whatever unread value the push itself
                                        // held.
                                        chatListModel.getChatDataModel().setUnread_message(unreadCount + 1); // +1 for latest message count show
                                        conversationList.set(selectedItemPos, chatListModel);
                                    } else {
                                        // A user not yet in the list keeps the unread value that
                                        // came in the push, and the sort below moves the new entry
                                        // to its place.
                                        conversationList.add(chatListModel);
                                    }

                                }

                                // Runs even when the push decoded to null, which leaves the list
                                // in the same order.
                                sortingConversationList();
                            }

                            // Called after the list is updated and sorted, so the listener sees
                            // the new order.
                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Rebuilds the whole list from the two cached halves: one-to-one chats first, then groups,
     * then one sort. Local edits made by getLastMessage or getDetailsForGroupMessage are lost,
     * because only the two cached lists are read. Both callers run it from socket ack callbacks.
     */
    private void updateConversationList() {
        synchronized (conversationList) {
            // Cleared inside the lock, so a reader that locks the list never sees it empty between
            // the clear and the refill.
            conversationList.clear();

            if (chatModelList != null) {
                for (int i = 0; i < chatModelList.size(); i++) {
                    ChatListModel chatListModel = new ChatListModel();
                    chatListModel.setType(EnumConstant.DialogListEnum.SingleChat.getId());
                    chatListModel.setChatDataModel(chatModelList.get(i));
                    // One-to-one entries sort by the chat's own created_date.
                    chatListModel.setCreated_date(chatModelList.get(i).getCreated_date());
                    chatListModel.setGroupChatDataModel(null);
                    chatListModel.setContactUserModel(null);
                    conversationList.add(chatListModel);
                }
            }

            if (groupChatModelList != null) {
                for (int j = 0; j < groupChatModelList.size(); j++) {
                    ChatListModel chatListModel = new ChatListModel();
                    chatListModel.setType(EnumConstant.DialogListEnum.GroupChat.getId());
                    chatListModel.setGroupChatDataModel(groupChatModelList.get(j));
                    // A group with no last message, or with one that has no time, falls back to
                    // the group's creation time. For example, a group made at time T with no
                    // messages sorts by T. That branch relies on getGroup() being present.
                    if (groupChatModelList.get(j).getLast_message() == null || groupChatModelList.get(j).getLast_message().getCreated_datetime() == null) {
                        chatListModel.setCreated_date(groupChatModelList.get(j).getGroup().getCreated_datetime());
                    } else {
                        chatListModel.setCreated_date(groupChatModelList.get(j).getLast_message().getCreated_datetime());
                    }
                    chatListModel.setChatDataModel(null);
                    chatListModel.setContactUserModel(null);
                    conversationList.add(chatListModel);
                }
            }

            // Sorting once after both loops puts one-to-one and group entries in a single
            // newest-first order.
            sortingConversationList();
        }
    }

    // newest conversation first
    private void sortingConversationList() {
        // The comparator compares o2's date to o1's, which reverses the natural order. For
        // example, o1 at 1000 and o2 at 2000 gives a positive result, so o2 comes first.
        // Collections.sort is stable, so entries with equal times keep the order they were added
        // in.
        Collections.sort(conversationList, (o1, o2) -> {
            // Long.valueOf turns each created_date into a timestamp before DateTimeUtil converts
            // it to a Date. A value that is not a number makes the sort throw and leaves the list
            // in a partly sorted state.
            Date date = DateTimeUtil.getInstance().convertTimestampToDateTime(Long.valueOf(o1.getCreated_date()));
            return DateTimeUtil.getInstance().convertTimestampToDateTime(Long.valueOf(o2.getCreated_date())).compareTo(date);
        });
    }

    //  get message delivered status
    public void getMessageDeliveredStatus() {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("GetMessageDeliveredStatus", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {

                            // data must be a plain integer user id. The broadcast carries it under
                            // the GetMessageDel_user_id extra.
                            int to_user_id = (int) data.get("data");

                            Intent intent = new Intent("GetMessageDeliveredStatus");
                            intent.putExtra("GetMessageDel_user_id", to_user_id);
                            LocalBroadcastManager
                                    .getInstance(Globals.getContext())
                                    .sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    //  get message read status
    public void getMessageReadStatus() {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("GetMessageReadStatus", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {

                            int to_user_id = (int) data.get("data");

                            Intent intent = new Intent("GetMessageReadStatus");
                            // Reuses the GetMessageDel_user_id key, so receivers must tell
                            // delivered and read updates apart by the intent's action.
                            intent.putExtra("GetMessageDel_user_id", to_user_id);
                            LocalBroadcastManager
                                    .getInstance(Globals.getContext())
                                    .sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // multimedia chat socket
    public void multimediaChat(String to_users, int media_type, String message, int feed_id, String video_title, String video_comment, SocketAPIResponseListener responseListener) {
        // to_users is a String here, unlike in sendMessage. onSuccess gets the raw ack array.
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            // All seven arguments and the current user's details go into one MultiMediaChat
            // payload.
            JSONObject jsonObject = SocketRequestHandler.getInstance().getMultimediaChatJson(to_users, media_type, message, feed_id, video_title, video_comment, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("MultiMediaChat", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // unread message count
    public void GetUnReadMsgStatus(long user_id, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject object = new JSONObject();
            try {
                // put with a fixed key and a long value. The catch exists only because put
                // declares JSONException.
                object.put("user_id", user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (socket.connected()) {
                socket.emit("GetUnReadMsg", object, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];

                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {

                            if (responseListener != null) {
                                // onSuccess gets the raw ack array. The count itself is read from
                                // data by the caller.
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("sam socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Registers a handler for UnReadMsg pushes and relays the integer count as a local broadcast
     * under GetUnReadMsgCnt. A push whose "res" is not a success is only logged.
     */
    public void UnReadMsgStatus() {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("UnReadMsg", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {

                            // data is expected to be a plain integer count.
                            int unreadCount = (int) data.get("data");

                            Intent intent = new Intent("UnReadMsg");
                            intent.putExtra("GetUnReadMsgCnt", unreadCount);
                            LocalBroadcastManager
                                    .getInstance(Globals.getContext())
                                    .sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * off with an event name removes every GetMessage handler at once, including all those added
     * by repeated getMessage calls.
     */
    public void removeGetMessageListener() {
        if (socket != null) {
            socket.off("GetMessage");
        }
    }

    /**
     * Removes every GetLastMessage handler, which stops push updates to conversationList from that
     * event.
     */
    public void removeGetLastMessageListener() {
        if (socket != null) {
            socket.off("GetLastMessage");
        }
    }

    /**
     * Removes every GetMessageDeliveredStatus handler, ending those broadcasts until
     * getMessageDeliveredStatus runs again.
     */
    public void removeGetMessageDeliveredStatusListener() {
        if (socket != null) {
            socket.off("GetMessageDeliveredStatus");
        }
    }

    /**
     * Removes every GetMessageReadStatus handler added by getMessageReadStatus.
     */
    public void removeGetMessageReadStatusListener() {
        if (socket != null) {
            socket.off("GetMessageReadStatus");
        }
    }

    /**
     * Removes every UnReadMsg handler added by UnReadMsgStatus.
     */
    public void removeUnReadMsgStatusListener() {
        if (socket != null) {
            socket.off("UnReadMsg");
        }
    }

    //  create group
    public void createGroup(String group_name, List<Integer> user_ids, String group_img, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonData = SocketRequestHandler.getInstance().getCreateGroupJson(group_name, Globals.getInstance().getUserDetails(), user_ids, group_img);
            Logger.e(String.valueOf(jsonData));
            if (socket.connected()) {
                socket.emit("CreateChatGroup", jsonData, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // send message to a group
    public void sendMessageToGroup(int group_Id, String message, int message_type, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject object = SocketRequestHandler.getInstance().getSendMessageToGroupJson(group_Id, Globals.getInstance().getUserDetails(), message, message_type);
            Logger.e(String.valueOf(object));
            if (socket.connected()) {
                socket.emit("SendMessageToGroup", object, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Sends one feed item to several groups in a single SendMessageToGroups emit. from_user_id
     * comes from the caller rather than from the stored user details.
     */
    public void sendFeedToGroups(List<Integer> group_ids, int from_user_id, String message, int media_type, int feed_id, String video_title, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject object = SocketRequestHandler.getInstance().getSendFeedToGroupJson(group_ids, from_user_id, message, media_type, feed_id, video_title);
            Logger.e(String.valueOf(object));

            if (socket.connected()) {
                socket.emit("SendMessageToGroups", object, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Offset-based paging of a group's messages. The payload holds only groupId, offset and limit,
     * with no user details.
     */
    public void getGroupChatHistory(int groupId, int offset, int limit, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getGroupChatHistoryJson(groupId, offset, limit);
            Logger.e(String.valueOf(jsonObject));

            if (socket.connected()) {
                socket.emit("GetGroupMessagesPage", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Registers a GetGroupMessage handler that passes each push's JSONObject to the listener.
     * Repeated calls add repeated handlers until removeGetGroupMessageListener runs.
     */
    public void getGroupMessage(SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("GetGroupMessage", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Given a group message, fetches the group's details and refreshes or adds that group's
     * conversation entry. There is no internet check and no checkSocketConnection call, so the
     * socket must already have been set by initSocket. When it is not connected, nothing is sent
     * and no listener is called.
     */
    public void getDetailsForGroupMessage(GroupChatMsgModel data, SocketAPIResponseListener responseListener) {
        JSONObject jsonObject = SocketRequestHandler.getInstance().getGroupDetailsJson(data.getGroup_id(), Globals.getInstance().getUserDetails());
        Logger.e(String.valueOf(jsonObject));

        if (socket.connected()) {
            socket.emit("GetGroupDetails", jsonObject, (Ack) objects -> {
                JSONObject response = (JSONObject) objects[0];
                try {
                    if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(response.get("res")))) {
                        // The details answer holds a "group" object, a "users" array and,
                        // optionally, an unread count.
                        JSONObject json = response.getJSONObject("data");
                        ChatGroupModel group = new Gson().fromJson(json.getString("group"), ChatGroupModel.class);
                        // Stays 0 when the answer has no unreadMessagesCountInGroup key.
                        int unreadMessagesCountInGroup = 0;
                        if (json.has("unreadMessagesCountInGroup")) {
                            unreadMessagesCountInGroup = json.getInt("unreadMessagesCountInGroup");
                        }
                        List<GroupUsersModel> userList = new Gson().fromJson(json.getString("users"), new TypeToken<List<GroupUsersModel>>() {
                        }.getType());

                        synchronized (conversationList) {
                            // Matches group entries by group id. One-to-one entries have no
                            // GroupChatDataModel and are passed over by the null test.
                            Optional<ChatListModel> updatedModel = StreamSupport.stream(conversationList).filter(value -> (value.getGroupChatDataModel() != null && value.getGroupChatDataModel().getGroup().getId() == data.getGroup_id())).findFirst();

                            GroupChatDataModel chatData = new GroupChatDataModel();
                            // The message passed in becomes the entry's last message, and its time
                            // is used as the sort key. This stores the caller's own object, not a
                            // copy.
                            chatData.setLast_message(data);
                            chatData.setGroup(group);
                            chatData.setUsers(userList);
                            chatData.setUnread_message_count(unreadMessagesCountInGroup);

                            ChatListModel chatListModel = new ChatListModel();
                            chatListModel.setGroupChatDataModel(chatData);
                            chatListModel.setType(EnumConstant.DialogListEnum.GroupChat.getId());
                            chatListModel.setCreated_date(data.getCreated_datetime());
                            chatListModel.setChatDataModel(null);
                            chatListModel.setContactUserModel(null);

                            if (updatedModel.isPresent()) {
                                int selectedItemPos = conversationList.indexOf(updatedModel.get());
                                // For an existing entry, the server's count is also written onto
                                // the message object, which is the caller's own GroupChatMsgModel.
                                // A new entry keeps the count only on GroupChatDataModel.
                                chatListModel.getGroupChatDataModel().getLast_message().setUnread_message_count(unreadMessagesCountInGroup);
                                conversationList.set(selectedItemPos, chatListModel);
                            } else {
                                conversationList.add(chatListModel);
                            }

                            // Sorting after the replace or add moves the group to its place by the
                            // message time.
                            sortingConversationList();
                        }

                        if (responseListener != null) {
                            // onSuccess gets the JSONObject response, not the ack array.
                            responseListener.onSuccess(response);
                        }
                    } else {
                        if (responseListener != null) {
                            responseListener.onFailure(response.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    //  get user group
    public void getUserGroups(SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getUserGroupsJson(Globals.getInstance().getUserDetails().getUser_id());
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("GetUserGroups", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            // data is parsed again from its string form into a JSONObject, then
                            // its "groups" array is mapped.
                            JSONObject json = new JSONObject(String.valueOf(data.get("data")));
                            // Replaces the whole group half. The one-to-one half stays as the last
                            // GetChatUsers answer left it.
                            groupChatModelList = new Gson().fromJson(json.get("groups").toString(), new TypeToken<List<GroupChatDataModel>>() {
                            }.getType());
                            // Rebuilt before onSuccess, so the listener can read the updated list
                            // through getConversationList.
                            updateConversationList();

                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // add member in group
    public void addUsersToGroup(int group_id, List<Integer> user_ids, int added_by, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getAddUsersToGroupJson(group_id, user_ids, added_by);
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("AddUsersToGroup", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // delete member from group
    public void removeUsersFromGroup(int group_id, List<Integer> user_ids, int removed_by, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getRemoveUsersFromGroupJson(group_id, user_ids, removed_by);
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("RemoveUsersFromGroup", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // get details of group
    public void getGroupDetails(int group_id, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getGroupDetailsJson(group_id, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));

            if (socket.connected()) {
                socket.emit("GetGroupDetails", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // update group name and image
    public void updateGroup(String groupName, String groupImage, int group_id, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getUpdateGroupJson(groupName, groupImage, group_id);
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("UpdateGroup", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // send data online user
    public void sendDataToOnlineUsers(int from_user_id, List<Integer> to_group_ids, List<Integer> to_user_ids, String payload, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject object = SocketRequestHandler.getInstance().getSendDataToOnlineUsersJson(from_user_id, to_group_ids, to_user_ids, payload);
            Logger.e(String.valueOf(object));

            if (socket.connected()) {
                socket.emit("SendDataToOnlineUsers", object, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // get data from online user
    public void getData(SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("GetData", objects -> {
                    JSONObject object = (JSONObject) objects[0];
                    Logger.e(String.valueOf(object));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(object.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(object);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(object.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // delete group chat message
    public void deleteGroupChatMsg(GroupChatMsgModel groupChatMsgModel, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().getDeleteGroupChatMsgJson(groupChatMsgModel);
            Logger.e(String.valueOf(jsonObject));
            if (socket.connected()) {
                socket.emit("DeleteGroupMessage", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(data);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // get delete group chat message
    public void getDeleteGroupChatMsg() {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("DeleteGroupMessage", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        Intent intent = new Intent("DeleteGroupMessage");
                        // If group_id or message_id is missing, getInt throws before
                        // sendBroadcast, and nothing is broadcast for that push.
                        intent.putExtra("group_id", data.getInt("group_id"));
                        intent.putExtra("message_id", data.getInt("message_id"));
                        LocalBroadcastManager
                                .getInstance(Globals.getContext())
                                .sendBroadcast(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // set group message delivered status
    public void setGroupChatDeliveredStatus(int message_id, int new_status, SocketAPIResponseListener responseListener) {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            JSONObject jsonObject = SocketRequestHandler.getInstance().setGroupChatDeliveredStatusJson(message_id, new_status, Globals.getInstance().getUserDetails());
            Logger.e(String.valueOf(jsonObject));

            if (socket.connected()) {
                socket.emit("SetGroupChatDeliveryStatusForReceiver", jsonObject, (Ack) objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        if (DataTypeUtil.getInstance().isResponseSuccess(String.valueOf(data.get("res")))) {
                            if (responseListener != null) {
                                responseListener.onSuccess(objects);
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onFailure(data.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // get group message delivered status
    public void getGroupMsgDeliveredStatus() {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("GetGroupMessageStatus", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        Intent intent = new Intent("GetGroupMessageStatus");
                        intent.putExtra("group_id", data.getInt("group_id"));
                        intent.putExtra("message_id", data.getInt("message_id"));
                        // All three ints must be present; a missing one skips the whole broadcast.
                        intent.putExtra("chat_status", data.getInt("chat_status"));
                        LocalBroadcastManager
                                .getInstance(Globals.getContext())
                                .sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    // listen for read status up to a message id
    public void setReadStatusUptoMsgId() {
        if (ConnectionDetector.internetCheck(Globals.getContext(), false)) {
            checkSocketConnection();
            if (socket.connected()) {
                socket.on("SetReadStatusUptoMessageId", objects -> {
                    JSONObject data = (JSONObject) objects[0];
                    Logger.e(String.valueOf(data));
                    try {
                        Intent intent = new Intent("SetReadStatusUptoMessageId");
                        intent.putExtra("group_id", data.getInt("group_id"));
                        intent.putExtra("max_read_message_id", data.getInt("max_read_message_id"));
                        LocalBroadcastManager
                                .getInstance(Globals.getContext())
                                .sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Logger.e("socket connection :" + socket.connected());
            }
        } else {
            DataTypeUtil.getInstance().showToast(Globals.getContext(), Globals.getContext().getString(R.string.msg_NO_INTERNET_MSG));
        }
    }

    /**
     * Removes every GetGroupMessage handler added by getGroupMessage.
     */
    public void removeGetGroupMessageListener() {
        if (socket != null) {
            socket.off("GetGroupMessage");
        }
    }

    /**
     * Removes every GetData handler added by getData.
     */
    public void removeGetDataListener() {
        if (socket != null) {
            socket.off("GetData");
        }
    }

    /**
     * Removes every GetGroupMessageStatus handler added by getGroupMsgDeliveredStatus.
     */
    public void removeGetGroupMsgDeliveredStatusListener() {
        if (socket != null) {
            socket.off("GetGroupMessageStatus");
        }
    }

    /**
     * Removes every SetReadStatusUptoMessageId handler added by setReadStatusUptoMsgId.
     */
    public void removeSetReadStatusUptoMsgIdListener() {
        if (socket != null) {
            socket.off("SetReadStatusUptoMessageId");
        }
    }

    /**
     * Removes every DeleteGroupMessage handler. Emits from deleteGroupChatMsg are unaffected,
     * since their replies come through acks.
     */
    public void removeGetDeleteGroupMsgListener() {
        if (socket != null) {
            socket.off("DeleteGroupMessage");
        }
    }
}
