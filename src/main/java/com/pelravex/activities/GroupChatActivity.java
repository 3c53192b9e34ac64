/*
 * Runs one group's chat screen. It loads the group from the launch extras, or from a socket
 * request when only a group id is given, then pages message history over the socket into mData and
 * shows it in a reversed RecyclerView. Socket events reach the screen either through listener
 * callbacks (new messages, typing status) or through local broadcasts (delivered, read, deleted,
 * socket connect and disconnect), and message events edit mData and then call setAdapter to
 * redraw. Text goes out over the socket, while images, videos and voice recordings are uploaded as
 * multipart requests, with progress shown in pg_chat. onPause removes the receivers and socket
 * listeners and onResume adds them back, so any new listener must be added to both.
 */
package com.pelravex.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.paginate.Paginate;
import com.pelravex.R;
import com.pelravex.adapter.GroupChatAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.enumclass.ChatMsgReadStatusEnum;
import com.pelravex.model.ChatGroupModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.model.GroupChatMsgResponseModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.StatusPayloadModel;
import com.pelravex.model.UserModel;
import com.pelravex.recordingService.AudioRecorder;
import com.pelravex.singleTonClass.SocketDialogSingleTon;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketAPIResponseListener;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.ProgressRequestBody;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.paginationProgressBarAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Video.VideoPicker;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own callback target in four roles: adapter row actions (delete, full screen),
 * Paginate's older-page loading, the options popup menu, and upload progress from
 * ProgressRequestBody.
 */
public class GroupChatActivity extends AppCompatActivity implements GroupChatAdapter.GroupChatActionListener, Paginate.Callbacks, PopupMenu.OnMenuItemClickListener, ProgressRequestBody.UploadCallbacks {

    private static final String TAG = GroupChatActivity.class.getSimpleName();
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so the voice
     * permission reply is told apart from other permission replies.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    /**
     * Shows "<name> is typing" or "<name> is recording"; setStatusViews swaps it with the members
     * line below.
     */
    @BindView(R.id.toolbar_indicator)
    TextView tv_tlb_indicator;
    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.toolbar_profile)
    CircleImageView iv_profile;
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;
    /**
     * Holds the other members' first names joined by ", " and ending in "You", as built by
     * setGroupMembers.
     */
    @BindView(R.id.toolbar_members)
    TextView tv_tlb_members;
    @BindView(R.id.toolbar_options)
    ImageView iv_tlb_options;
    @BindView(R.id.edt_chat_msg)
    EditText edt_chat_msg;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;
    @BindView(R.id.rv_chat_messages)
    RecyclerView rv_chat_messages;
    @BindView(R.id.btn_chat_send)
    ImageView btn_chat_send;
    @BindView(R.id.pg_chat)
    ProgressBar pg_chat;

    @BindView(R.id.ll_choose_media)
    LinearLayout ll_choose_media;
    @BindView(R.id.select_image)
    ImageView select_image;
    @BindView(R.id.select_video)
    ImageView select_video;
    @BindView(R.id.layout_chat_container)
    RelativeLayout rootLayout;
    @BindView(R.id.btn_voice_recording)
    ImageView btn_voice_recording;
    @BindView(R.id.btn_voice_discard)
    ImageView btn_voice_discard;
    @BindView(R.id.rl_text_chat)
    RelativeLayout rl_text_chat;
    /**
     * Shown in place of rl_text_chat while isRecording is true; handleTextVoiceViews does the
     * swap.
     */
    @BindView(R.id.rl_voice_chat)
    RelativeLayout rl_voice_chat;
    @BindView(R.id.voice_timer)
    Chronometer voice_timer;
    /**
     * Time of the last accepted send tap, on the elapsedRealtime clock, for the one-second
     * debounce in sendMessage.
     */
    private long mLastClickTime = 0;
    private PostCallApiInterface postCallApiInterface;
    private GroupChatAdapter mAdapter;
    private Paginate paginate;
    /**
     * Both are replaced on each startRecording; stop, discard and voice send all use the pair from
     * the most recent start.
     */
    private AudioRecorder audioRecorder;
    private File audioFile;
    /**
     * Shared singleton socket wrapper; listeners added here outlive this screen unless onPause
     * removes them.
     */
    private final SocketAPI socketAPI = SocketAPI.getInstance();

    /**
     * count is the server's total of history messages, and listSize is the total loaded so far.
     */
    int count, listSize;
    /**
     * True from onLoadMore until the next setAdapter (through handleEmptyList) or history failure;
     * Paginate reads it through isLoading so it won't request a second page while one is pending.
     */
    boolean loading = false;

    UserModel userModel;
    /**
     * Set only in setGroupMembers and passed to the details screen as "is_admin".
     */
    private boolean isAdmin = false;
    ChatGroupModel chatGroupModel;
    /**
     * After setGroupMembers this list no longer contains the current user. The adapter receives
     * this same list object, and onActivityResult refills it in place so the adapter keeps seeing
     * the current members.
     */
    List<GroupUsersModel> groupUsersList;
    /**
     * Newest message first: index 0 is the latest. New and sent messages go in at index 0, while
     * older history pages are appended at the end.
     */
    List<GroupChatMsgModel> mData;
    private GroupChatAdapter.GroupChatActionListener mListener;

    /**
     * Next history page to request; it starts at 1 and goes up by one with each successful history
     * reply.
     */
    int pageNo = 1;
    private int groupId = 0;
    /**
     * isTyping and isRecording are the two flags sent in every status payload by
     * sendDataToOnlineUsers.
     */
    private boolean isTyping = false;
    private boolean isRecording = false;
    /**
     * Becomes true at the first onPause and is never reset; onResume uses it to tell a return from
     * the first start.
     */
    private boolean isPaused = false;
    /**
     * In milliseconds: five seconds after the last keystroke, typingTimeOut clears isTyping and
     * sends a stopped-typing status.
     */
    private final int TYPING_TIMEOUT = 5000;
    private final Handler timeOutHandler = new Handler();
    private final Runnable typingTimeOut = () -> {
        isTyping = false;
        sendDataToOnlineUsers();
    };
    /**
     * Request code for the group details screen; onActivityResult handles that screen's result by
     * resultCode and extras rather than by this code.
     */
    private static final int REQUEST_CODE = 118;

    /**
     * Accepts three launch forms. With "chat_group_model" (and usually "group_users_list") the
     * group is shown at once through fillData. With "to_group_id" the spinner is shown and the
     * details are fetched by socket a second later, and fillData runs when they arrive; if both
     * forms are present, "to_group_id" wins and replaces groupId. With no extras the screen
     * closes. Extras holding none of the three keys leave isReady true, so nothing is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        ButterKnife.bind(this);
        // Runs on the shared socket before any listener below is attached to it.
        socketAPI.initSocket();
        mListener = this;
        // Read here too, not only in fillData: with only a group id, a tap on record can come
        // before the details.
        userModel = Globals.getInstance().getUserDetails();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Created only when there are extras; doRequestSendMediaFile uses it for every media
            // upload.
            postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
            boolean isReady = true;
            if (bundle.containsKey("chat_group_model")) {
                chatGroupModel = (ChatGroupModel) bundle.getSerializable("chat_group_model");
                groupId = chatGroupModel.getId();
                // isReady false marks that the group's data came in the extras and fillData can
                // run now.
                isReady = false;
            }
            if (bundle.containsKey("group_users_list")) {
                groupUsersList = (List<GroupUsersModel>) bundle.getSerializable("group_users_list");
                isReady = false;
            }
            if (bundle.containsKey("to_group_id")) {
                pg_chat.setVisibility(View.VISIBLE);
                groupId = bundle.getInt("to_group_id");
                initSocket();
                // The one-second delay runs on the main thread; getGroupDetails then calls
                // fillData from its reply, so everything fillData sets up waits for that reply.
                new Handler().postDelayed(this::getGroupDetails, 1000);
            } else if (!isReady) {
                initSocket();
                fillData();
            }
        } else {
            finish();
        }
    }

    /**
     * Loads the group picture into the toolbar, showing the placeholder both while loading and if
     * the load fails.
     */
    private void setImageToView(String url) {
        Glide.with(getThisContext()).load(url)
                .placeholder(R.drawable.ic_user_placeholder).error(R.drawable.ic_user_placeholder)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_profile);
    }

    /**
     * Starts the delivered and read status socket listeners, registers the connect and disconnect
     * receivers, and gives mData a fresh empty list. It must run before anything reads mData;
     * socketConnectedReceiver treats an empty mData as "history not loaded yet".
     */
    private void initSocket() {
        getMessageDeliveredStatus();
        getMessageReadStatus();
        registerSocketConnectedReceiver();
        registerSocketDisconnectedReceiver();
        mData = new ArrayList<>();
    }

    /**
     * Needs chatGroupModel set. It reads userModel again, which setGroupMembers and
     * sendDataToOnlineUsers depend on; onCreate has read it already for any status broadcast.
     */
    final void fillData() {
        userModel = Globals.getInstance().getUserDetails();
        tv_tlb_title.setText(chatGroupModel.getGroup_name());
        setImageToView(CommonFunctions.getGroupDpUrl(chatGroupModel.getGroup_image()));
        setGroupMembers();
        // Each tap builds a new popup from chat_option_menu; its item clicks go to
        // onMenuItemClick.
        iv_tlb_options.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(GroupChatActivity.this, view);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.chat_option_menu);
            popup.show();
        });

        SocketDialogSingleTon.getInstance().setChat_to_group_id(groupId);
        init();
    }

    /**
     * The new-message listener is attached here only if the socket is already connected; otherwise
     * socketConnectedReceiver attaches it when the connection comes up. The login check runs
     * before history is requested, so a missing user never triggers a fetch.
     */
    private void init() {
        if (socketAPI.isSocketConnected()) {
            getGroupMessage();
        }
        checkUserLoginOrNot();
        getDeleteGroupChatMessage();
        addTextWatcher();
    }

    /**
     * Each text change cancels the pending timeout. Non-empty text schedules a new five-second
     * timeout and sends typing=true only on the change that starts typing; empty text sends
     * typing=false at once. Typing "hi" therefore sends one status at "h", none at "i", and a
     * stopped status five seconds after the last key. Clearing the box after a send also lands in
     * the empty branch.
     */
    private void addTextWatcher() {
        edt_chat_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                timeOutHandler.removeCallbacks(typingTimeOut);
                if (edt_chat_msg.getText().toString().trim().length() > 0) {
                    timeOutHandler.postDelayed(typingTimeOut, TYPING_TIMEOUT);
                    if (!isTyping) {
                        isTyping = true;
                        sendDataToOnlineUsers();
                    }
                } else {
                    isTyping = false;
                    sendDataToOnlineUsers();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Walks the member list once, appending every other member's first name and noting the current
     * user's index and is_admin flag. The current user is removed only after the loop, so the
     * indices stay valid during it. If the user isn't flagged admin, being the group's creator
     * also grants admin. Example: members A(id 1), me(id 2, is_admin 0), B(id 3) give "A, B, You"
     * and a list of A and B; if created_by is 2, isAdmin becomes true. A null list leaves the
     * members text empty and isAdmin unchanged.
     */
    private void setGroupMembers() {
        StringBuilder groupMembers = new StringBuilder();
        if (groupUsersList != null) {
            int remove = -1;
            for (int i = 0; i < groupUsersList.size(); i++) {
                if (groupUsersList.get(i).getUser_id() == userModel.getUser_id()) {
                    if (groupUsersList.get(i).getIs_admin() == 1) {
                        isAdmin = true;
                    }
                    remove = i;
                } else
                    groupMembers.append(groupUsersList.get(i).getFirst_name()).append(", ");
            }
            groupMembers.append("You");
            if (remove != -1)
                groupUsersList.remove(remove);
            if (!isAdmin) {
                if (userModel.getUser_id() == chatGroupModel.getCreated_by()) {
                    isAdmin = true;
                }
            }
        }
        tv_tlb_members.setText(groupMembers);
    }

    /**
     * Without a stored user, the screen hands over to the login screen and closes; otherwise the
     * chat UI is set up.
     */
    private void checkUserLoginOrNot() {
        if (userModel == null) {
            startActivity(new Intent(getThisContext(), LoginActivity.class));
            finish();
        } else {
            setUpUI();
        }
    }

    /**
     * When the socket is down, only the spinner is shown; history is fetched later by
     * socketConnectedReceiver, which requests it while mData is still empty.
     */
    private void setUpUI() {
        if (socketAPI.isSocketConnected()) {
            getGroupChatHistory();
        } else if (pg_chat.getVisibility() == View.GONE) {
            pg_chat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps within 1000 ms of the last accepted tap are dropped: taps at 0 ms and 600 ms send once,
     * and a tap at 1200 ms sends again. Text that trims to empty sends nothing, and the box is
     * cleared only when the socket confirms the send.
     */
    @OnClick(R.id.btn_chat_send)
    public void sendMessage() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        String msg = edt_chat_msg.getText().toString().trim();
        if (!msg.isEmpty())
            sendMessageToGroup(msg, ChatMediaTypeEnum.TEXT.getValue());
    }

    @OnClick(R.id.toolbar_profile)
    public void onProfileClick() {
        openGroupDetailScreen();
    }

    @OnClick(R.id.toolbar_title)
    public void onNameClick() {
        openGroupDetailScreen();
    }

    @OnClick(R.id.select_image)
    public void onSelectImage() {
        selectMedia(true);
    }

    @OnClick(R.id.select_video)
    public void onSelectVideo() {
        selectMedia(false);
    }

    @OnClick(R.id.btn_voice_recording)
    public void onClickRecording() {
        requestRecordAudioPermissions();
    }

    @OnClick(R.id.btn_voice_discard)
    public void onClickDiscardVoice() {
        discardRecording();
    }

    @OnClick(R.id.btn_voice_send)
    public void onClickSendVoiceChat() {
        // A recorder stopped before any audio came leaves no file, and nothing is sent.
        stopRecording();
        if (audioFile.exists()) {
            doRequestSendMediaFile(ChatMediaTypeEnum.VOICE.getValue(), audioFile);
        }
    }

    /**
     * Resets the chronometer base to now so it counts from 0:00, and records into a new file from
     * getRecordingsFile. Only after the recorder has started does recording replace typing, and
     * handleTextVoiceViews then broadcasts the new status and swaps the bars.
     */
    private void startRecording() {
        CommonFunctions.hideKeyboard(GroupChatActivity.this);
        voice_timer.setBase(SystemClock.elapsedRealtime());
        audioFile = CommonFunctions.getRecordingsFile(getThisContext());
        audioRecorder = new AudioRecorder(audioFile.getAbsolutePath());
        // A recorder that cannot start leaves the text bar in place and says so.
        if (!audioRecorder.start()) {
            Toaster.shortToast(getString(R.string.msg_server_error));
            return;
        }
        voice_timer.start();
        isRecording = true;
        isTyping = false;
        handleTextVoiceViews();
    }

    /**
     * Stops the recorder and timer first, then clears the flag so the status sent from
     * handleTextVoiceViews reports recording as stopped.
     */
    private void stopRecording() {
        audioRecorder.stop();
        voice_timer.stop();
        isRecording = false;
        handleTextVoiceViews();
    }

    /**
     * The "discarded." toast appears only if the file was actually deleted; the voice bar is
     * hidden either way.
     */
    private void discardRecording() {
        stopRecording();
        if (audioFile.delete())
            Toaster.shortToast("discarded.");
        isRecording = false;
        handleTextVoiceViews();
    }

    /**
     * Broadcasts the current typing and recording flags, then shows the voice bar while recording,
     * or else the media row and the text bar.
     */
    private void handleTextVoiceViews() {
        sendDataToOnlineUsers();
        ll_choose_media.setVisibility(isRecording ? View.GONE : View.VISIBLE);
        rl_text_chat.setVisibility(isRecording ? View.GONE : View.VISIBLE);
        rl_voice_chat.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a gallery picker for one image (compressed, scaled to 600 by 600, saved as PNG) or one
     * MP4 video. The chosen path comes back in onActivityResult under the picker's own request
     * code.
     */
    private void selectMedia(boolean isImage) {
        if (isImage) {
            new ImagePicker.Builder(GroupChatActivity.this)
                    .mode(ImagePicker.Mode.GALLERY)
                    .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                    .directory(ImagePicker.Directory.DEFAULT)
                    .extension(ImagePicker.Extension.PNG)
                    .scale(600, 600)
                    .allowMultipleImages(false)
                    .enableDebuggingMode(true)
                    .build();
        } else {
            new VideoPicker.Builder(GroupChatActivity.this)
                    .mode(VideoPicker.Mode.GALLERY)
                    .directory(VideoPicker.Directory.DEFAULT)
                    .extension(VideoPicker.Extension.MP4)
                    .enableDebuggingMode(true)
                    .build();
        }
    }

    /**
     * Uploads only when the picked path exists as a file; a missing file is skipped without a
     * message.
     */
    private void sendMediaFile(String path, int mediaType) {
        File imgFile = new File(path);
        if (imgFile.exists())
            doRequestSendMediaFile(mediaType, imgFile);
    }

    /**
     * Every change to mData ends here. It resets loading and the empty-state views, builds the
     * adapter once, and pushes the whole list with doRefresh. The layout manager is set only while
     * no adapter is attached. Reverse layout puts item 0, the newest message, at the bottom, so
     * scrollToPosition(0) shows the latest message and older pages grow upward.
     */
    public void setAdapter() {
        handleEmptyList();
        if (mAdapter == null) {
            mAdapter = new GroupChatAdapter(getThisContext(), mListener, rv_chat_messages, groupUsersList);
            mAdapter.setHeaderDecoration();
        }
        mAdapter.doRefresh(mData);
        if (rv_chat_messages.getAdapter() == null) {
            rv_chat_messages.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThisContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setReverseLayout(true);
            rv_chat_messages.setLayoutManager(linearLayoutManager);
            rv_chat_messages.setAdapter(mAdapter);
            rv_chat_messages.setFocusable(false);
            rv_chat_messages.setNestedScrollingEnabled(false);
        }
        initPaginate();
    }

    /**
     * Built once, and only while more history remains. With count 250 and a first page of 100,
     * listSize 100 is under 250, so paging is set up. onLoadMore then fires within 5 items of the
     * list's end (the top in this reversed layout) until listSize reaches 250. If the first page
     * already holds everything, no paginator is ever built.
     */
    private void initPaginate() {
        if (paginate == null && listSize < count)
            paginate = Paginate.with(rv_chat_messages, this)
                    .setLoadingTriggerThreshold(5)
                    .addLoadingListItem(true)
                    .setLoadingListItemCreator(new paginationProgressBarAdapter())
                    .build();
    }

    /**
     * Requests page pageNo in pages of 100. A successful reply appends its messages after the
     * loaded ones, since they are older, and sets count from the top-level "count" field. If the
     * newest loaded message came from someone else and is still SENT or DELIVERED, one READ status
     * is sent for that message only.
     */
    private void getGroupChatHistory() {
        socketAPI.getGroupChatHistory(groupId, pageNo, 100, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];
                        JSONObject data = new JSONObject(obj.get("data").toString());
                        pageNo++;
                        List<GroupChatMsgModel> msgModelList = new Gson().fromJson(data.get("messages_page").toString(), new TypeToken<List<GroupChatMsgModel>>() {
                        }.getType());
                        // count is the server's total for the group, and listSize holds the
                        // running total across pages.
                        count = obj.getInt("count");
                        listSize += msgModelList.size();
                        mData.addAll(msgModelList);
                        setAdapter();
                        rv_chat_messages.scrollToPosition(0);
                        if (mData.size() > 0) {
                            if (mData.get(0).getFrom_user_id() != userModel.getUser_id() && (mData.get(0).getChat_status() == ChatMsgReadStatusEnum.SENT.getValue() || mData.get(0).getChat_status() == ChatMsgReadStatusEnum.DELIVERED.getValue()))
                                setGroupDeliveredStatus(mData.get(0).getMessage_id(), ChatMsgReadStatusEnum.READ.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // Redraws the current list (which hides the spinner) and clears loading, so
                // Paginate may call onLoadMore again.
                runOnUiThread(() -> {
                    loading = false;
                    setAdapter();
                });
            }

            @Override
            public void onNoInternet(String error) {
            }
        });
    }

    /**
     * Listens for pushed messages. Only a message for this group is inserted at index 0 and marked
     * READ at once, since the chat is open; any other group's message is ignored, though the list
     * is still redrawn.
     */
    private void getGroupMessage() {
        socketAPI.getGroupMessage(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];
                        GroupChatMsgModel groupMsgModel = new Gson().fromJson(obj.get("data").toString(), GroupChatMsgModel.class);
                        if (groupId == groupMsgModel.getGroup_id()) {
                            mData.add(0, groupMsgModel);
                            setGroupDeliveredStatus(groupMsgModel.getMessage_id(), ChatMsgReadStatusEnum.READ.getValue());
                        }
                        setAdapter();
                        rv_chat_messages.scrollToPosition(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Logger.e("onFailure :" + error);
                Toaster.shortToast(error);
            }

            @Override
            public void onNoInternet(String error) {
                Logger.e("onNoInternet :" + error);
                Toaster.shortToast(error);
            }
        });
    }

    /**
     * Returns at once when internetCheck reports no connection. Otherwise it shows pg_chat from
     * 0%, which ProgressRequestBody then moves through onProgressUpdate, and posts the file as
     * form part "mediaFile" together with the group id, the sender id, the media type and a
     * caption from getMediaTypeMessage. A body with res 0 has its message inserted at index 0. Any
     * other res is only logged, and a null body just hides the spinner.
     */
    private void doRequestSendMediaFile(int mediaType, File file) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }

        pg_chat.setVisibility(View.VISIBLE);
        pg_chat.setProgress(0);
        ProgressRequestBody requestFile = new ProgressRequestBody(file, getMediaType(mediaType), this);
        MultipartBody.Part body = MultipartBody.Part.createFormData("mediaFile", file.getName(), requestFile);
        postCallApiInterface.getSendMedia(groupId, userModel.getUser_id(), mediaType, getMediaTypeMessage(mediaType), body)
                .enqueue(new Callback<GroupChatMsgResponseModel>() {
                    @Override
                    public void onResponse(Call<GroupChatMsgResponseModel> call, Response<GroupChatMsgResponseModel> response) {
                        pg_chat.setVisibility(View.GONE);
                        if (response.body() != null) {
                            if (response.body().getRes() == 0) {
                                Log.d(TAG, "onResponse: Image sent");
                                GroupChatMsgModel groupMsgModel = response.body().getData();
                                mData.add(0, groupMsgModel);
                                setAdapter();
                                rv_chat_messages.scrollToPosition(0);
                            } else {
                                Log.d(TAG, "onResponse: " + response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GroupChatMsgResponseModel> call, Throwable t) {
                        pg_chat.setVisibility(View.GONE);
                        Toaster.longToast(t.getMessage());
                        Log.d(TAG, "onFailure: Sending Image - ", t);
                    }
                });
    }

    /**
     * Maps the media type to the wildcard MIME type used for the upload body; an unknown type
     * gives an empty string.
     */
    private String getMediaType(int mediaType) {
        if (mediaType == ChatMediaTypeEnum.VOICE.getValue()) {
            return "audio/*";
        } else if (mediaType == ChatMediaTypeEnum.VIDEO.getValue()) {
            return "video/*";
        } else if (mediaType == ChatMediaTypeEnum.IMAGE.getValue()) {
            return "image/*";
        }
        return "";
    }

    /**
     * Caption text sent with the upload; an unknown type gives an empty string.
     */
    private String getMediaTypeMessage(int mediaType) {
        if (mediaType == ChatMediaTypeEnum.VOICE.getValue()) {
            return "has sent an audio";
        } else if (mediaType == ChatMediaTypeEnum.VIDEO.getValue()) {
            return "has sent a video";
        } else if (mediaType == ChatMediaTypeEnum.IMAGE.getValue()) {
            return "has sent an image";
        }
        return "";
    }

    /**
     * Hands over the group, the member list (which no longer contains the current user) and the
     * admin flag; changes come back through onActivityResult.
     */
    private void openGroupDetailScreen() {
        Intent i = new Intent(getThisActivity(), GroupDetailsActivity.class);
        i.putExtra("chat_group_model", chatGroupModel);
        i.putExtra("group_users_list", (Serializable) groupUsersList);
        i.putExtra("is_admin", isAdmin);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Picker results use only the first returned path. Any RESULT_OK then falls through to the
     * group-details block: picker results carry no group extras, so nothing changes for them,
     * while the details screen's extras refresh the members and the toolbar. A RESULT_OK with no
     * data closes the chat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image picker result
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<String> mPaths = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
            if (mPaths != null && mPaths.size() > 0) {
                sendMediaFile(mPaths.get(0), ChatMediaTypeEnum.IMAGE.getValue());
            }
        }
        // video picker result
        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<String> mPaths = data.getStringArrayListExtra("EXTRA_VIDEO_PATH");
            if (mPaths != null && mPaths.size() > 0) {
                sendMediaFile(mPaths.get(0), ChatMediaTypeEnum.VIDEO.getValue());
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getSerializableExtra("group_users_list") != null) {
                    // Refills the list, which the adapter holds too, with the one returned by the
                    // details screen. setGroupMembers then strips the current user from it again.
                    groupUsersList.clear();
                    groupUsersList.addAll((List<GroupUsersModel>) data.getSerializableExtra("group_users_list"));
                    setGroupMembers();
                }
                if (data.getSerializableExtra("chat_group_model") != null) {
                    chatGroupModel = (ChatGroupModel) data.getSerializableExtra("chat_group_model");
                    if (chatGroupModel != null) {
                        tv_tlb_title.setText(chatGroupModel.getGroup_name());
                        setImageToView(CommonFunctions.getGroupDpUrl(chatGroupModel.getGroup_image()));
                    }
                }
            } else
                finish();
        }
    }

    /**
     * Reads data.group and data.users from the reply. The users list still includes the current
     * user until fillData's setGroupMembers removes it.
     */
    private void getGroupDetails() {
        socketAPI.getGroupDetails(groupId, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    JSONObject obj = (JSONObject) args[0];
                    try {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        chatGroupModel = new Gson().fromJson(jsonObject.getString("group"), ChatGroupModel.class);
                        groupUsersList = new Gson().fromJson(jsonObject.getString("users"), new TypeToken<List<GroupUsersModel>>() {
                        }.getType());
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

            }

            @Override
            public void onFailure(String error) {
                Logger.e("onFailure :" + error);
                Toaster.shortToast(error);
            }

            @Override
            public void onNoInternet(String error) {
                Logger.e("onNoInternet :" + error);
                Toaster.shortToast(error);
            }
        });
    }

    /**
     * On success the server's copy of the message is inserted at index 0 and the box is cleared;
     * clearing fires the text watcher, which sends typing=false. On failure the text stays in the
     * box.
     */
    private void sendMessageToGroup(String msg, int mediaType) {
        socketAPI.sendMessageToGroup(groupId, msg, mediaType, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];
                        GroupChatMsgModel groupMsgModel = new Gson().fromJson(obj.get("data").toString(), GroupChatMsgModel.class);
                        mData.add(0, groupMsgModel);
                        edt_chat_msg.getText().clear();
                        setAdapter();
                        rv_chat_messages.scrollToPosition(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Logger.e("onFailure :" + error);
                Toaster.shortToast(error);
            }

            @Override
            public void onNoInternet(String error) {
                Logger.e("onNoInternet :" + error);
                Toaster.shortToast(error);
            }
        });
    }

    /**
     * Sends a StatusPayloadModel JSON carrying this group's id and the current typing and
     * recording flags, addressed to a list holding only this group and an empty user list. Its
     * results are only logged, so a lost status isn't retried.
     */
    private void sendDataToOnlineUsers() {
        ArrayList<Integer> userIds = new ArrayList<>();
        List<Integer> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        StatusPayloadModel data = new StatusPayloadModel();
        data.setGroupId(groupId);
        data.setTyping(isTyping);
        data.setRecording(isRecording);
        socketAPI.sendDataToOnlineUsers(userModel.getUser_id(), groupIds, userIds, new Gson().toJson(data), new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                Log.d(TAG, "onSuccess: status sent to online users");
            }

            @Override
            public void onFailure(String s) {
                Log.d(TAG, "onFailure: status sending failure");
            }

            @Override
            public void onNoInternet(String s) {
                Log.d(TAG, "onNoInternet: status sending failure");
            }
        });
    }

    /**
     * Shows another member's status only for payloads about this group from a sender found in
     * groupUsersList. The current user was removed from that list, so their own status never
     * matches. Recording takes precedence over typing. When both are false the message is empty
     * and setStatusViews(false) brings the members line back.
     */
    private void getData() {
        socketAPI.getData(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    JSONObject obj = (JSONObject) args[0];
                    try {
                        JSONObject data = obj.getJSONObject("data");
                        int fromUserId = data.getInt("from_user_id");
                        StatusPayloadModel statusPayloadModel = new Gson().fromJson(data.get("payload").toString(), StatusPayloadModel.class);
                        // groupUsersList is null until the group's details arrive
                        if (statusPayloadModel.getGroupId() == groupId && groupUsersList != null) {
                            // The loop variable userModel hides the field of the same name for the
                            // body of this loop.
                            for (GroupUsersModel userModel : groupUsersList) {
                                if (userModel.getUser_id() == fromUserId) {
                                    String message = "";
                                    if (statusPayloadModel.isRecording())
                                        message = userModel.getFirst_name() + " " + getString(R.string.status_is_recording);
                                    else if (statusPayloadModel.isTyping())
                                        message = userModel.getFirst_name() + " " + getString(R.string.status_is_typing);
                                    tv_tlb_indicator.setText(message);
                                    setStatusViews(statusPayloadModel.isRecording() || statusPayloadModel.isTyping());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            // On a failed or offline status listener, a visible indicator is hidden so a stale
            // "typing" line doesn't stay on screen.
            @Override
            public void onFailure(String s) {
                if (tv_tlb_indicator.getVisibility() == View.VISIBLE)
                    setStatusViews(false);
            }

            @Override
            public void onNoInternet(String s) {
                if (tv_tlb_indicator.getVisibility() == View.VISIBLE)
                    setStatusViews(false);
            }
        });
    }

    /**
     * Sends a status change for one message without waiting: all three callbacks do nothing, so
     * failures go unnoticed.
     */
    final void setGroupDeliveredStatus(int msgId, int msgStatus) {
        socketAPI.setGroupChatDeliveredStatus(msgId, msgStatus, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
            }

            @Override
            public void onFailure(String s) {
            }

            @Override
            public void onNoInternet(String s) {
            }
        });
    }

    /**
     * The local list changes only after the server confirms: the first entry with the same message
     * id is removed and a toast is shown. A failure redraws the list unchanged.
     */
    private void deleteGroupMessage(GroupChatMsgModel groupChatMsgModel) {
        socketAPI.deleteGroupChatMsg(groupChatMsgModel, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    try {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getMessage_id() == groupChatMsgModel.getMessage_id()) {
                                mData.remove(i);
                                Toaster.shortToast(getThisContext().getString(R.string.deleted));
                                break;
                            }
                        }

                        setAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                runOnUiThread(() -> setAdapter());
            }

            @Override
            public void onNoInternet(String s) {
            }
        });
    }

    /**
     * Starts the socket-side delete listener; onPause removes it and onResume starts it again.
     */
    private void getDeleteGroupChatMessage() {
        socketAPI.getDeleteGroupChatMsg();
    }

    private void registerGetDeleteGroupChatMessageReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(GetDeleteGroupChatMessageReceiver,
                new IntentFilter("DeleteGroupMessage"));
    }

    private void unregisterGetDeleteGroupChatMessageReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(GetDeleteGroupChatMessageReceiver);
    }

    /**
     * The broadcast may arrive off the main thread, so the list edit is posted to the UI thread.
     */
    private final BroadcastReceiver GetDeleteGroupChatMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> deleteGroupMessage(intent));
        }
    };

    /**
     * Handles a deletion reported through the "DeleteGroupMessage" broadcast. It needs both
     * "group_id" and "message_id"; the local groupId hides the field, hence the this.groupId
     * comparison. The first matching message is removed, and the list is redrawn even if nothing
     * matched.
     */
    private void deleteGroupMessage(Intent intent) {
        Log.e(TAG, "deleteGroupMessage rec called");
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("group_id") && bundle.containsKey("message_id")) {
            int groupId = bundle.getInt("group_id");
            int msgId = bundle.getInt("message_id");

            if (groupId == this.groupId) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getMessage_id() == msgId) {
                        mData.remove(i);
                        break;
                    }
                }
                setAdapter();
            }
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the members line's space in the layout while the indicator
     * shows.
     */
    private void setStatusViews(boolean showStatus) {
        tv_tlb_indicator.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        tv_tlb_members.setVisibility(showStatus ? View.INVISIBLE : View.VISIBLE);
    }

    private void registerSocketConnectedReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(socketConnectedReceiver,
                new IntentFilter("socket_connected"));
    }

    private void unregisterSocketConnectedReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(socketConnectedReceiver);
    }

    /**
     * On each connect the new-message listener is attached, and history is requested only if
     * nothing has loaded yet, so a reconnect after loading doesn't append the first page again.
     */
    private final BroadcastReceiver socketConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getGroupMessage();
            if (mData != null && mData.isEmpty()) {
                getGroupChatHistory();
            }
        }
    };

    private void registerSocketDisconnectedReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(socketDisconnectedReceiver,
                new IntentFilter("socket_disconnected"));
    }

    private void unregisterSocketDisconnectedReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(socketDisconnectedReceiver);
    }

    /**
     * Drops the new-message listener on disconnect; socketConnectedReceiver attaches it again on
     * the next connect.
     */
    private final BroadcastReceiver socketDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            socketAPI.removeGetGroupMessageListener();
        }
    };


    /**
     * Starts the socket-side delivered-status listener; its updates are handled by the
     * "GetGroupMessageStatus" receiver.
     */
    private void getMessageDeliveredStatus() {
        socketAPI.getGroupMsgDeliveredStatus();
    }

    private void registerGetMessageDeliveredStatusReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(getGroupMsgDeliveredStatusReceiver,
                new IntentFilter("GetGroupMessageStatus"));
    }

    private void unregisterGetMessageDeliveredStatusReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getGroupMsgDeliveredStatusReceiver);
    }

    /**
     * Starts the socket-side read-status listener; its updates are handled by the
     * "SetReadStatusUptoMessageId" receiver.
     */
    private void getMessageReadStatus() {
        socketAPI.setReadStatusUptoMsgId();
    }

    private void registerGetMessageReadStatusReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(getMessageReadStatusReceiver,
                new IntentFilter("SetReadStatusUptoMessageId"));
    }

    private void unregisterGetMessageReadStatusReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getMessageReadStatusReceiver);
    }

    private final BroadcastReceiver getGroupMsgDeliveredStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> setDeliveredMessageStatus(intent));
        }
    };

    private final BroadcastReceiver getMessageReadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> setReadMessageStatus(intent));
        }
    };

    /**
     * Needs all three extras and this group's id. Every entry with the matching id is updated,
     * except that DELIVERED never overwrites READ: a READ message stays READ, while a SENT one
     * becomes DELIVERED. Any other status is applied as given.
     */
    private void setDeliveredMessageStatus(Intent intent) {
        Log.e(TAG, "setDeliveredMessageStatus rec called");
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("group_id") && bundle.containsKey("message_id") &&
                bundle.containsKey("chat_status")) {

            int groupId = bundle.getInt("group_id");
            int msgId = bundle.getInt("message_id");
            int status = bundle.getInt("chat_status");

            if (this.groupId == groupId) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getMessage_id() == msgId) {
                        if (status == ChatMsgReadStatusEnum.DELIVERED.getValue()) {
                            if (mData.get(i).getChat_status() != ChatMsgReadStatusEnum.READ.getValue())
                                mData.get(i).setChat_status(status);
                        } else
                            mData.get(i).setChat_status(status);
                    }
                }

                setAdapter();
                rv_chat_messages.scrollToPosition(0);
            }
        }
    }

    /**
     * Marks every SENT or DELIVERED message of this group up to max_read_message_id as READ.
     */
    private void setReadMessageStatus(Intent intent) {
        Log.e(TAG, "setReadMessageStatus rec called");
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("group_id") && bundle.containsKey("max_read_message_id")) {

            int groupId = bundle.getInt("group_id");
            int maxReadMsgId = bundle.getInt("max_read_message_id");

            if (this.groupId == groupId) {
                for (int i = 0; i < mData.size(); i++) {
                    // With max_read_message_id 40, messages 38 (SENT) and 40 (DELIVERED) become
                    // READ, while 41 and any message already READ are left as they are.
                    if (mData.get(i).getMessage_id() <= maxReadMsgId && (mData.get(i).getChat_status() == ChatMsgReadStatusEnum.SENT.getValue() || mData.get(i).getChat_status() == ChatMsgReadStatusEnum.DELIVERED.getValue())) {
                        mData.get(i).setChat_status(ChatMsgReadStatusEnum.READ.getValue());
                    }
                }
                setAdapter();
                rv_chat_messages.scrollToPosition(0);
            }
        }
    }

    /**
     * Runs on every redraw through setAdapter, so each redraw also ends any pending page load and
     * hides pg_chat.
     */
    public void handleEmptyList() {
        loading = false;
        if (mData == null || mData.isEmpty()) {
            tvMsgNoData.setVisibility(View.VISIBLE);
        } else {
            tvMsgNoData.setVisibility(View.GONE);
        }
        pg_chat.setVisibility(View.GONE);
    }

    /**
     * The three broadcast receivers and the status listener are added on every resume, to pair
     * with onPause. The socket listeners and connect receivers from onCreate are re-added only
     * after a real pause; on the first resume, onCreate's setup is still in place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerGetMessageDeliveredStatusReceiver();
        registerGetMessageReadStatusReceiver();
        registerGetDeleteGroupChatMessageReceiver();
        getData();
        // onPause also removed the listeners and receivers that onCreate set up: add them back
        if (isPaused) {
            getMessageDeliveredStatus();
            getMessageReadStatus();
            getDeleteGroupChatMessage();
            registerSocketConnectedReceiver();
            registerSocketDisconnectedReceiver();
            if (socketAPI.isSocketConnected())
                getGroupMessage();
        }
    }

    /**
     * Removes every receiver and socket listener this screen added, so no events reach it in the
     * background; isPaused tells onResume to set them up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        unregisterGetMessageDeliveredStatusReceiver();
        unregisterGetMessageReadStatusReceiver();
        unregisterGetDeleteGroupChatMessageReceiver();
        unregisterSocketConnectedReceiver();
        unregisterSocketDisconnectedReceiver();
        socketAPI.removeGetGroupMsgDeliveredStatusListener();
        socketAPI.removeSetReadStatusUptoMsgIdListener();
        socketAPI.removeGetGroupMessageListener();
        socketAPI.removeGetDataListener();
        socketAPI.removeGetDeleteGroupMsgListener();
    }

    @OnClick(R.id.toolbar_back)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Before leaving, this releases the adapter's player. If typing or recording is active, it
     * stops the recording, sends one final "stopped" status and cancels the pending typing
     * timeout, so no status goes out after the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter != null)
            mAdapter.releasePlayer();
        if (isRecording || isTyping) {
            if (isTyping)
                timeOutHandler.removeCallbacks(typingTimeOut);
            // A recording in progress is stopped, so the recorder and timer let go of the microphone.
            if (isRecording) {
                audioRecorder.stop();
                voice_timer.stop();
            }
            isTyping = false;
            isRecording = false;
            sendDataToOnlineUsers();
        }
        super.onBackPressed();
    }

    /**
     * Asks for confirmation in a non-cancelable dialog; only the positive button sends the delete,
     * and the list changes once the server confirms.
     */
    @Override
    public void deleteChatMsg(GroupChatMsgModel groupMsgModel) {
        new MaterialDialog.Builder(getThisContext())
                .title(R.string.delete_msg)
                .content(R.string.alert_delete_msg)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    deleteGroupMessage(groupMsgModel);
                })
                .show();
    }

    /**
     * Opens the full-screen viewer with the tapped message model as the "group_chat_msg_model"
     * extra.
     */
    @Override
    public void openFullScreenView(GroupChatMsgModel groupMsgModel) {
        Intent i = new Intent(getThisActivity(), FullScreenView.class);
        i.putExtra("group_chat_msg_model", groupMsgModel);
        startActivity(i);
    }

    /**
     * Called by Paginate near the top of the list; loading stays true until the history reply
     * leads to setAdapter or onFailure resets it.
     */
    @Override
    public void onLoadMore() {
        loading = true;
        getGroupChatHistory();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Done once the loaded total reaches the server's count: with count 250, this is true after
     * listSize reaches 250.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return listSize >= count;
    }

    /**
     * Only the exit-group item is consumed here; any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.exit_group) {
            alertExitDialog();
            return true;
        }
        return false;
    }

    /**
     * Non-cancelable confirmation; only the positive button starts the exit request.
     */
    private void alertExitDialog() {
        new MaterialDialog.Builder(getThisContext())
                .title(getString(R.string.label_exit_group))
                .content(getString(R.string.alert_exit_group))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    doRequestExitGroup();
                })
                .show();
    }

    private void doRequestExitGroup() {
        pg_chat.setVisibility(View.VISIBLE);
        // The removal list holds only the current user, whose id is also passed as the user making
        // the request.
        List<Integer> exitUser = new ArrayList<>();
        exitUser.add(userModel.getUser_id());

        // The exit request is sent only on a connected socket, else the user is told. On success
        // the chat closes.
        if (socketAPI.isSocketConnected()) {
            socketAPI.removeUsersFromGroup(groupId, exitUser, userModel.getUser_id(), new SocketAPIResponseListener() {
                @Override
                public void onSuccess(Object... args) {
                    runOnUiThread(() -> {
                        pg_chat.setVisibility(View.GONE);
                        finish();
                    });
                }

                @Override
                public void onFailure(String error) {
                    runOnUiThread(() -> pg_chat.setVisibility(View.GONE));
                    Logger.e("onFailure :" + error);
                    Toaster.shortToast(error);
                }

                @Override
                public void onNoInternet(String error) {
                    runOnUiThread(() -> pg_chat.setVisibility(View.GONE));
                    Logger.e("onNoInternet :" + error);
                    Toaster.shortToast(error);
                }
            });
        } else {
            pg_chat.setVisibility(View.GONE);
            Toaster.shortToast(getString(R.string.msg_server_error));
        }
    }

    /**
     * Recording needs storage write, storage read and microphone permission. If any one is
     * missing, all three are requested, and recording then starts from onRequestPermissionsResult.
     */
    private void requestRecordAudioPermissions() {
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            ActivityCompat.requestPermissions(
                    getThisActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // Starts recording only when all three results came back granted, in the order they
            // were requested; any denial or short result array leaves the text bar as it is.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            }
        }
    }

    /**
     * Receives the upload percentage from ProgressRequestBody while doRequestSendMediaFile's
     * request runs.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        pg_chat.setProgress(percentage);
    }

    /**
     * Both an upload error and a finished upload fill the bar and hide it; the Retrofit callback
     * handles the result itself.
     */
    @Override
    public void onError() {
        pg_chat.setProgress(100);
        pg_chat.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        pg_chat.setProgress(100);
        pg_chat.setVisibility(View.GONE);
    }

    /**
     * Typed accessors for this activity, used where a Context or Activity argument is needed
     * inside listeners and builders.
     */
    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }
}
