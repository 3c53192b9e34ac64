/*
 * A one-to-one chat screen: it reads the partner's id, name and picture from the launching intent,
 * loads paged history over a socket, and shows new messages, delivery and read ticks, and the
 * partner's typing or recording state. Text goes out over the socket, while images, videos and
 * voice notes go out as multipart HTTP uploads whose progress drives the progress bar. Every path
 * writes into the one shared list mData, with the newest message at index 0, and each change ends
 * in setAdapter. The start-up order is onCreate, then init, then checkUserLoginOrNot and setupUI.
 * onResume adds the status receivers and the typing listener, onPause clears the active partner on
 * the socket, and onDestroy removes the receivers and socket listeners.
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
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.paginate.Paginate;
import com.pelravex.R;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.enumclass.ChatMsgReadStatusEnum;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.ChatMsgResponseModel;
import com.pelravex.model.StatusPayloadModel;
import com.pelravex.model.UserModel;
import com.pelravex.recordingService.AudioRecorder;
import com.pelravex.singleTonClass.SocketDialogSingleTon;
import com.pelravex.socket.ChatConversationAdapter;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketAPIResponseListener;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.ProgressRequestBody;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.paginationProgressBarAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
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

public class ChatActivity extends AppCompatActivity
        implements Paginate.Callbacks, ChatConversationAdapter.ChatConversationActionListener, ProgressRequestBody.UploadCallbacks {
    private static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Quiet period in milliseconds: if the text has not changed for 5 seconds, typingTimeOut
     * clears the typing flag and tells the partner.
     */
    private final int TYPING_TIMEOUT = 5 * 1000;

    @BindView(R.id.rl_text_chat)
    RelativeLayout rl_text_chat;
    @BindView(R.id.rv_chat_messages)
    RecyclerView rv_chat_messages;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;
    @BindView(R.id.edt_chat_msg)
    EditText edt_chat_msg;
    @BindView(R.id.btn_chat_send)
    ImageView btn_chat_send;
    @BindView(R.id.ll_choose_media)
    LinearLayout ll_choose_media;
    @BindView(R.id.select_image)
    ImageView select_image;
    @BindView(R.id.toolbar_indicator)
    TextView tv_tlb_indicator;
    @BindView(R.id.select_video)
    ImageView select_video;
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;
    @BindView(R.id.toolbar_profile)
    CircleImageView iv_profile;
    @BindView(R.id.layout_chat_container)
    RelativeLayout rootLayout;
    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.pg_chat)
    ProgressBar pg_chat;
    @BindView(R.id.rl_voice_chat)
    RelativeLayout rl_voice_chat;
    @BindView(R.id.btn_voice_recording)
    ImageView btn_voice_recording;
    @BindView(R.id.btn_voice_discard)
    ImageView btn_voice_discard;
    @BindView(R.id.voice_timer)
    Chronometer voice_timer;

    /**
     * Shared message list with the newest message at index 0. Live messages are inserted at the
     * front and older history pages are appended at the back, so the last element is always the
     * oldest message loaded.
     */
    List<ChatMsgModel> mData;

    private PostCallApiInterface postCallApiInterface;

    private UserModel loginDetail;

    private ChatConversationAdapter mAdapter;

    /**
     * Set to this activity in onCreate and handed to the adapter, so taps on a message come back
     * to deleteChatMsg and openFullScreenView here.
     */
    private ChatConversationAdapter.ChatConversationActionListener mListener;
    /**
     * Partner's user id, 0 until read from the extras. It addresses every socket and upload call
     * and filters incoming messages and status events.
     */
    private int to_user_id = 0;
    private String str_opp_user_name = "";
    private String str_first_name = "";
    private String str_last_name = "";
    private String str_opp_user_profile = "";
    /**
     * pageNo starts at 1 and grows by one after each successful history page. count is the total
     * the server reports. listSize sums only the history items received, so live messages never
     * move it. For example, with count 250, two pages of 100 give listSize 200, so more remains.
     */
    int pageNo = 1, count, listSize;
    /**
     * loading is reported to Paginate through isLoading, so a page request is not repeated while
     * one is pending.
     */
    boolean loading = false, isRefresh;
    private Paginate paginate;

    private SocketAPI socketAPI;

    private File audioFile;
    private AudioRecorder audioRecorder;
    /**
     * Both flags are serialised into the status payload sent to the partner by
     * sendDataToOnlineUsers.
     */
    private boolean isTyping = false, isRecording = false;
    /**
     * Request code that onRequestPermissionsResult matches before it starts recording.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    /**
     * Time of the last accepted send tap, on the elapsedRealtime clock, used for the one-second
     * debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Created while the activity is constructed, so typingTimeOut is posted to that thread's
     * looper and runs where the views and flags are used.
     */
    private final Handler timeOutHandler = new Handler();
    /**
     * Fires only after TYPING_TIMEOUT passes with no text change, because each change removes the
     * pending copy first.
     */
    private final Runnable typingTimeOut = () -> {
        isTyping = false;
        sendDataToOnlineUsers();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        mListener = this;

        // Without extras there is no partner to chat with, so the screen closes at once and init
        // never runs.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // The HTTP client is only needed for media uploads, so it is built only when the
            // screen will stay open.
            postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);

            if (extras.containsKey("chat_dialog_to_user_id")) {
                to_user_id = extras.getInt("chat_dialog_to_user_id");
            }

            if (extras.containsKey("chat_dialog_first_name")) {
                str_first_name = extras.getString("chat_dialog_first_name");
            }

            if (extras.containsKey("chat_dialog_last_name")) {
                str_last_name = extras.getString("chat_dialog_last_name");
            }

            if (extras.containsKey("chat_dialog_to_user_profile")) {
                str_opp_user_profile = extras.getString("chat_dialog_to_user_profile");
            }

            // Records the open chat's partner in the singleton, and onDestroy resets it.
            SocketDialogSingleTon.getInstance().setChat_to_user_id(to_user_id);

            init();

        } else {

            finish();

        }
    }

    private void init() {
        // Example: first name "A" and last name "B" give "A B". An empty last name leaves a
        // trailing space. This same string is also handed to the adapter.
        str_opp_user_name = str_first_name + " " + str_last_name;
        tv_tlb_title.setText(str_opp_user_name);

        if (CommonFunctions.isValidString(str_opp_user_profile)) {

            Glide.with(getThisContext())
                    .load(CommonFunctions.getProfileUrl(str_opp_user_profile))
                    .error(R.drawable.ic_user_placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(iv_profile);
        }

        // Null here means no logged-in user, which checkUserLoginOrNot handles by sending the user
        // to the login screen.
        loginDetail = Globals.getInstance().getUserDetails();

        mData = new ArrayList<>();
        // The socket object is a shared singleton, so listeners set here stay on it until
        // onDestroy removes them.
        socketAPI = SocketAPI.getInstance();

        // Asks the socket to listen for delivery and read events. Their results arrive later as
        // local broadcasts that onResume subscribes to.
        getMessageDeliveredStatus();
        getMessageReadStatus();

        // Receivers for socket connect and disconnect, kept until onDestroy. On connect the
        // message listener is restored, and history is fetched when none was loaded.
        registerSocketConnectedReceiver();
        registerSocketDisconnectedReceiver();

        checkUserLoginOrNot();
        getMessage();

        addTextWatcher();
    }

    private void addTextWatcher() {

        edt_chat_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each change first cancels the pending timeout. Non-empty text then restarts the
                // 5-second timer and announces typing only on the change from false to true. Empty
                // text announces not-typing on every change. Example: typing "h" then "i" sends a
                // single true, and clearing the field sends false.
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
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void checkUserLoginOrNot() {
        if (loginDetail == null) {
            startActivity(new Intent(getThisContext(), LoginActivity.class));
            finish();

        } else {
            setupUI();
        }
    }

    private void setupUI() {

        // Makes the socket treat this partner as the active chat, as onResume does again after
        // onPause set it to 0.
        socketAPI.setTo_user_id(to_user_id);

        // With no connection yet, only the spinner shows. History is then fetched by
        // socketConnectedReceiver once the socket_connected broadcast arrives.
        if (socketAPI.isSocketConnected()) {
            getChatHistory();

        } else {
            pg_chat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after every change to mData. It resets loading and the empty notice, then pushes the
     * whole list to the adapter. The adapter, layout manager and pagination are each set up only
     * once.
     */
    public void setAdapter() {
        handleEmptyList();

        if (mAdapter == null) {
            mAdapter = new ChatConversationAdapter(getThisContext(), mListener, rv_chat_messages, str_opp_user_name, str_opp_user_profile);
            mAdapter.setHeaderDecoration();
        }

        mAdapter.doRefresh(mData);

        if (rv_chat_messages.getAdapter() == null) {
            rv_chat_messages.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThisContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            // Reverse layout with stack-from-end puts index 0, the newest message, at the bottom,
            // and scrollToPosition(0) brings that into view.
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
     * Paginate is attached only once, and only if the first history load left items unloaded. If
     * the first page already covers count, no paging is ever set up. The threshold of 5 triggers
     * onLoadMore when the view is within 5 items of the oldest end.
     */
    private void initPaginate() {
        if (paginate == null) {
            if (listSize < count) {
                paginate = Paginate.with(rv_chat_messages, this)
                        .setLoadingTriggerThreshold(5)
                        .addLoadingListItem(true)
                        .setLoadingListItemCreator(new paginationProgressBarAdapter())
                        .build();
            }
        }
    }

    public void handleEmptyList() {
        // Clearing loading here lets Paginate ask for the next page after any list refresh,
        // including a failed one.
        loading = false;
        if (mData != null && !mData.isEmpty()) {
            tvMsgNoData.setVisibility(View.GONE);
        } else {
            tvMsgNoData.setVisibility(View.VISIBLE);

        }
        pg_chat.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        loading = true;
        // Sets loading before the socket call so Paginate does not fire again while the page is
        // pending.
        getChatHistory();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Example: count 250 with listSize 200 gives false, so paging continues. After a third
        // page listSize is 300, which is at least 250, so paging stops.
        return listSize >= count;
    }

    //--------------------Click Event-------------------------//

    @OnClick(R.id.toolbar_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_chat_send)
    public void onClickSendTextChat() {

        // Taps within 1000 ms of the last accepted tap are ignored. Example: taps at 5000 ms and
        // 5600 ms send only once.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        String str_msg = edt_chat_msg.getText().toString().trim();
        // Whitespace-only input is not sent. The field is cleared only when the socket confirms
        // the send, so a failed send keeps the text.
        if (!str_msg.isEmpty()) {
            sendMessage(str_msg, ChatMediaTypeEnum.TEXT.getValue());
        }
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

        // Recording starts here directly if the storage and microphone permissions are held.
        // Otherwise it starts from onRequestPermissionsResult after they are granted.
        requestRecordAudioPermissions();
    }

    @OnClick(R.id.btn_voice_discard)
    public void onClickDiscardVoice() {
        discardRecording();
    }

    @OnClick(R.id.btn_voice_send)
    public void onClickSendVoiceChat() {
        // Recording is stopped first so it has ended before the file is handed to the upload. A
        // recorder stopped before any audio came leaves no file, and nothing is sent.
        stopRecording();
        if (audioFile.exists()) {
            doRequestSendMediaFile(ChatMediaTypeEnum.VOICE.getValue(), audioFile);
        }
    }

    /**
     * The keyboard is hidden because the text bar is about to be replaced by the voice bar.
     */
    private void startRecording() {
        CommonFunctions.hideKeyboard(this);

        // Resetting the base to now makes the chronometer count from zero for this recording.
        voice_timer.setBase(SystemClock.elapsedRealtime());

        // Each recording gets the file returned by CommonFunctions.getRecordingsFile, and that
        // file is both the upload source and what discardRecording deletes.
        audioFile = CommonFunctions.getRecordingsFile(getThisContext());
        audioRecorder = new AudioRecorder(audioFile.getAbsolutePath());

        // A recorder that cannot start leaves the text bar in place and says so.
        if (!audioRecorder.start()) {
            Toaster.shortToast(getString(R.string.msg_server_error));
            return;
        }
        voice_timer.start();

        isRecording = true;
        // Typing is cleared because the text field is hidden while recording, and
        // handleTextVoiceViews then sends recording=true, typing=false.
        isTyping = false;

        handleTextVoiceViews();
    }

    /**
     * Needs a prior startRecording, since audioRecorder and audioFile are only assigned there. It
     * announces the end of recording and brings back the text and media bars.
     */
    private void stopRecording() {
        audioRecorder.stop();
        voice_timer.stop();

        isRecording = false;

        handleTextVoiceViews();
    }

    /**
     * Stops first so the recorder is done with the file before it is deleted. The toast shows only
     * if the delete succeeds.
     */
    private void discardRecording() {
        stopRecording();

        if (audioFile.delete()) {
            Toaster.shortToast("discarded.");
        }

        isRecording = false;
        handleTextVoiceViews();
    }

    private void handleTextVoiceViews() {

        // The current flags are sent to the partner before the layout switches, so every start,
        // stop or discard also updates their indicator.
        sendDataToOnlineUsers();

        ll_choose_media.setVisibility(isRecording ? View.GONE : View.VISIBLE);
        rl_text_chat.setVisibility(isRecording ? View.GONE : View.VISIBLE);
        rl_voice_chat.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    /**
     * Each builder's build call opens its gallery picker, and the chosen file comes back through
     * onActivityResult. Images are limited to one, scaled to 600 by 600 and saved as PNG, while
     * videos are taken as MP4.
     */
    private void selectMedia(boolean isImage) {
        if (isImage) {

            new ImagePicker.Builder(this)
                    .mode(ImagePicker.Mode.GALLERY)
                    .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                    .directory(ImagePicker.Directory.DEFAULT)
                    .extension(ImagePicker.Extension.PNG)
                    .scale(600, 600)
                    .allowMultipleImages(false)
                    .enableDebuggingMode(true)
                    .build();
        } else {

            new VideoPicker.Builder(this)
                    .mode(VideoPicker.Mode.GALLERY)
                    .directory(VideoPicker.Directory.DEFAULT)
                    .extension(VideoPicker.Extension.MP4)
                    .enableDebuggingMode(true)
                    .build();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker is matched by its own request code and needs RESULT_OK, so a cancelled pick
        // sends nothing. Only the first returned path is used.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> mPaths = data.getStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH);

            if (mPaths != null && mPaths.size() > 0) {
                sendMediaFile(mPaths.get(0), ChatMediaTypeEnum.IMAGE.getValue());
            }

        }

        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> mPaths = data.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH);
            if (mPaths != null && mPaths.size() > 0) {
                sendMediaFile(mPaths.get(0), ChatMediaTypeEnum.VIDEO.getValue());
            }

        }

    }

    /**
     * The picked path is uploaded only if the file exists on disk. Otherwise the pick is silently
     * dropped.
     */
    private void sendMediaFile(String path, int type) {
        File mFile = new File(path);
        if (mFile.exists()) {
            doRequestSendMediaFile(type, mFile);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The delivery and read receivers are added on every resume and removed only in onDestroy.
        registerGetMessageDeliveredStatusReceiver();
        registerGetMessageReadStatusReceiver();

        socketAPI.setTo_user_id(to_user_id);
        // Registers the listener for the partner's typing and recording events each time the
        // screen returns to the front.
        getData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is in the background the socket gets 0 as the active partner, and
        // onResume restores it.
        socketAPI.setTo_user_id(0);
    }

    @Override
    protected void onDestroy() {
        // The chat partner in the singleton is cleared first, so nothing else sees this chat as
        // open while the activity is torn down.
        SocketDialogSingleTon.getInstance().resetChatToUserId();

        super.onDestroy();

        // All four receivers are unregistered here, matching the two added in init and the two
        // added in onResume.
        unregisterSocketConnectedReceiver();
        unregisterSocketDisconnectedReceiver();

        unregisterGetMessageDeliveredStatusReceiver();
        unregisterGetMessageReadStatusReceiver();

        // Closed in onCreate for want of extras, the screen never took the socket.
        if (socketAPI == null) {
            return;
        }

        socketAPI.setTo_user_id(0);

        // Removes the four socket listeners this screen added: messages, delivery status, read
        // status and partner status.
        socketAPI.removeGetMessageListener();
        socketAPI.removeGetMessageDeliveredStatusListener();
        socketAPI.removeGetMessageReadStatusListener();
        socketAPI.removeGetDataListener();
    }

    @Override
    public void onBackPressed() {

        if (isRecording || isTyping) {
            if (isTyping) {

                // The pending timeout is cancelled so it cannot send a status after the screen is
                // gone.
                timeOutHandler.removeCallbacks(typingTimeOut);
            }

            // A recording in progress is stopped, so the recorder and timer let go of the
            // microphone.
            if (isRecording) {
                audioRecorder.stop();
                voice_timer.stop();
            }

            // Both flags are cleared so the one status sent next tells the partner nothing is in
            // progress.
            isTyping = false;
            isRecording = false;

            // send data not recording and not typing
            sendDataToOnlineUsers();
        }

        super.onBackPressed();
    }

    private void getChatHistory() {

        // Cursor for the next page: 0 when nothing is loaded, otherwise the chat id of the oldest
        // message held. Each request asks for up to 100 items.
        long chat_id_from_list = 0;
        if (mData != null && !mData.isEmpty()) {
            int size = mData.size();

            chat_id_from_list = mData.get(size - 1).getChat_id();
        }

        socketAPI.getChatHistory(pageNo, to_user_id, chat_id_from_list, 100, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(final Object... args) {
                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];
                        // pageNo advances before the payload is parsed, so a page that fails to
                        // parse is still counted. Example: the first call uses page 1 and cursor
                        // 0. A reply of 100 items with count 250 leaves pageNo 2, listSize 100 and
                        // paging attached.
                        pageNo++;

                        List<ChatMsgModel> response = new Gson().fromJson(obj.get("data").toString(), new TypeToken<List<ChatMsgModel>>() {
                        }.getType());

                        count = obj.getInt("count");
                        listSize = listSize + response.size();
                        // Older messages go on the end of the list, which the reversed layout
                        // shows at the top.
                        mData.addAll(response);
                        setAdapter();

                        rv_chat_messages.scrollToPosition(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                runOnUiThread(() -> {
                    // On failure the page counters stay as they were, and setAdapter redraws the
                    // current list and hides the spinner.
                    loading = false;
                    setAdapter();
                });

            }

            // handleEmptyList resets loading and hides the spinner without a refresh, so the next
            // scroll or list change asks for the page again.
            @Override
            public void onNoInternet(String msg) {
                runOnUiThread(() -> handleEmptyList());
            }
        });
    }

    private void getMessage() {
        socketAPI.getMessage(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(final Object... args) {
                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];

                        // The server wraps each incoming message under "data", and Gson maps it
                        // onto ChatMsgModel.
                        ChatMsgModel response = new Gson().fromJson(obj.get("data").toString(), ChatMsgModel.class);

                        // Messages from anyone other than this partner are not added. For the
                        // partner's messages, the unread count and read status are updated on the
                        // socket straight away. setAdapter runs in both cases.
                        if (to_user_id == response.getFrom_user_id()) {
                            mData.add(0, response);
                            updateUnreadMessage();
                            setReadStatusCall();
                        }

                        setAdapter();
                        rv_chat_messages.scrollToPosition(0);

                        isRefresh = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onNoInternet(String msg) {
            }
        });
    }

    /**
     * type is a ChatMediaTypeEnum value. The text bar always passes TEXT.
     */
    private void sendMessage(String str_msg, int type) {

        socketAPI.sendMessage(to_user_id, type, str_msg, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(final Object... args) {
                runOnUiThread(() -> {
                    try {
                        pg_chat.setVisibility(View.GONE);

                        JSONObject obj = (JSONObject) args[0];
                        ChatMsgModel response = new Gson().fromJson(obj.get("data").toString(), ChatMsgModel.class);

                        // The message as returned by the server is inserted at the front, so the
                        // list holds the server's version and not a local copy.
                        mData.add(0, response);

                        edt_chat_msg.getText().clear();

                        setAdapter();

                        rv_chat_messages.scrollToPosition(0);

                        isRefresh = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // A failed or offline send only hides the progress bar. The typed text is left in
                // place for a retry.
                runOnUiThread(() -> pg_chat.setVisibility(View.GONE));
            }

            @Override
            public void onNoInternet(String msg) {
                runOnUiThread(() -> pg_chat.setVisibility(View.GONE));
            }
        });
    }

    //Send Media with Progress

    private void doRequestSendMediaFile(int mediaType, File mFile) {

        // Without a connection the upload is not attempted and the picked or recorded file is left
        // as it is.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }

        pg_chat.setVisibility(View.VISIBLE);
        // Reset to 0 so onProgressUpdate fills the bar from empty for this upload.
        pg_chat.setProgress(0);

        // The request body reports upload percentages back to this activity through the
        // UploadCallbacks methods below. Its media type comes from getMediaType.
        ProgressRequestBody fileBody = new ProgressRequestBody(mFile, getMediaType(mediaType), this);
        // The file is sent under the form field "mediaFile" with its own file name.
        MultipartBody.Part mediaFile = MultipartBody.Part.createFormData("mediaFile", mFile.getName(), fileBody);
        // Sends the recipient, the sender, the numeric media type and the caption from
        // getMediaTypeMessage with the file.
        Call<ChatMsgResponseModel> call = postCallApiInterface.getSendMediaToUsers(
                to_user_id,
                loginDetail.getUser_id(),
                mediaType,
                getMediaTypeMessage(mediaType),
                mediaFile);

        call.enqueue(new Callback<ChatMsgResponseModel>() {
            @Override
            public void onResponse(Call<ChatMsgResponseModel> call, Response<ChatMsgResponseModel> response) {
                pg_chat.setVisibility(View.GONE);

                if (response.body() != null) {
                    // A res value of 0 counts as success, and the returned message is inserted at
                    // the front like a sent text. Any other value only logs the server's msg. A
                    // null body changes nothing beyond hiding the bar.
                    if (response.body().getRes() == 0) {
                        Log.d(TAG, "onResponse: Image sent");

                        ChatMsgModel data = response.body().getData();
                        mData.add(0, data);

                        setAdapter();
                        rv_chat_messages.scrollToPosition(0);
                        isRefresh = true;
                    } else {
                        Log.d(TAG, "onResponse: " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatMsgResponseModel> call, Throwable t) {

                pg_chat.setVisibility(View.GONE);
                // The throwable's message is shown to the user as a long toast.
                Toaster.longToast(t.getMessage());
                Log.d(TAG, "onFailure: Sending Image - ", t);
            }
        });
    }

    // returns the media type for upload file
    private String getMediaType(int type) {
        // Maps the numeric media type to a wildcard MIME type for the upload body. Any other
        // value, such as TEXT, gives an empty string.
        String mediaType = "";
        if (type == ChatMediaTypeEnum.VOICE.getValue()) {
            mediaType = "audio/*";
        } else if (type == ChatMediaTypeEnum.VIDEO.getValue()) {
            mediaType = "video/*";
        } else if (type == ChatMediaTypeEnum.IMAGE.getValue()) {
            mediaType = "image/*";
        }
        return mediaType;
    }

    // returns chat-message based on media type
    private String getMediaTypeMessage(int type) {
        // The caption stored with a media message. Types other than voice, video and image give an
        // empty string.
        String mediaType = "";
        if (type == ChatMediaTypeEnum.VOICE.getValue()) {
            mediaType = "has sent an audio";
        } else if (type == ChatMediaTypeEnum.VIDEO.getValue()) {
            mediaType = "has sent a video";
        } else if (type == ChatMediaTypeEnum.IMAGE.getValue()) {
            mediaType = "has sent an image";
        }
        return mediaType;
    }

    // sending recording and typing status to other user
    private void sendDataToOnlineUsers() {

        // The status goes to exactly one user, the partner, and to no groups.
        ArrayList<Integer> groupIdList = new ArrayList<>();
        List<Integer> userIdList = new ArrayList<Integer>();
        userIdList.add(to_user_id);

        // The payload is the JSON form of the two flags. For example, typing with no recording
        // yields typing true and recording false.
        StatusPayloadModel statusPayloadModel = new StatusPayloadModel();
        statusPayloadModel.setTyping(isTyping);
        statusPayloadModel.setRecording(isRecording);

        String payload = new Gson().toJson(statusPayloadModel);

        socketAPI.sendDataToOnlineUsers(loginDetail.getUser_id(), groupIdList, userIdList, payload, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                Log.d(TAG, "onSuccess: status sent");
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "onFailure: status sending failure");
            }

            @Override
            public void onNoInternet(String message) {
                Log.d(TAG, "onNoInternet: status sending failure");
            }
        });
    }

    // receiving typing and recording status from other user
    private void getData() {
        socketAPI.getData(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(final Object... args) {
                runOnUiThread(() -> {
                    JSONObject obj = (JSONObject) args[0];
                    try {

                        // Expects a "data" object holding the sender's id and a nested "payload"
                        // string in the form that sendDataToOnlineUsers produces.
                        JSONObject object = obj.getJSONObject("data");
                        int from_user_id = object.getInt("from_user_id");

                        StatusPayloadModel statusPayloadModel = new Gson()
                                .fromJson(object.get("payload").toString(), StatusPayloadModel.class);

                        // Status events from other users are ignored. Recording takes precedence
                        // over typing: if both flags are true the indicator says recording, and if
                        // neither is, the indicator is hidden.
                        if (from_user_id == to_user_id) {
                            String indicatorText = "";
                            if (statusPayloadModel.isRecording()) {
                                indicatorText = str_first_name + " " + getString(R.string.status_is_recording);
                            } else if (statusPayloadModel.isTyping()) {
                                indicatorText = str_first_name + " " + getString(R.string.status_is_typing);
                            }
                            tv_tlb_indicator.setText(indicatorText);

                            tv_tlb_indicator.setVisibility(statusPayloadModel.isRecording() || statusPayloadModel.isTyping() ? View.VISIBLE : View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    // On failure or loss of connection the indicator is hidden, so a stale typing
                    // or recording notice does not linger.
                    if (tv_tlb_indicator.getVisibility() == View.VISIBLE) {
                        tv_tlb_indicator.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onNoInternet(String message) {
                runOnUiThread(() -> {
                    if (tv_tlb_indicator.getVisibility() == View.VISIBLE) {
                        tv_tlb_indicator.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Sends the read status for this partner over the socket. It is called each time a message
     * from the partner arrives while the chat is open.
     */
    private void setReadStatusCall() {

        socketAPI.setReadStatus(to_user_id, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(final Object... args) {

                runOnUiThread(() -> {
                    try {
                        JSONObject obj = (JSONObject) args[0];
                        obj.get("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onNoInternet(String message) {

            }
        });
    }

    /**
     * Sends an unread-message update for this partner over the socket. All of its callbacks are
     * empty.
     */
    private void updateUnreadMessage() {
        socketAPI.updateUnreadMessage(to_user_id, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {

            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onNoInternet(String message) {

            }
        });

    }

    /**
     * Only the first entry whose chat id matches is removed, and the toast appears only when a
     * match is found. A failure redraws the unchanged list.
     */
    private void deleteChat(final ChatMsgModel msgModel) {
        socketAPI.deleteChatMsg(msgModel, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(final Object... args) {

                runOnUiThread(() -> {
                    try {

                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getChat_id() == msgModel.getChat_id()) {
                                mData.remove(i);
                                Toaster.shortToast(getThisContext().getString(R.string.deleted));
                                break;
                            }

                        }

                        setAdapter();
                        isRefresh = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String message) {

                runOnUiThread(() -> setAdapter());
            }

            @Override
            public void onNoInternet(String message) {

            }
        });
    }

    //region ..........................Socket Connected.............................................

    private final BroadcastReceiver socketConnectedReceiver = new BroadcastReceiver() {
        // On each reconnect the incoming-message listener is added again. History is fetched only
        // if nothing has been loaded yet, which completes the path setupUI left waiting when the
        // socket was down.
        @Override
        public void onReceive(Context context, Intent intent) {

            getMessage();

            if (mData != null) {
                if (mData.isEmpty()) {
                    getChatHistory();
                }
            }

        }
    };

    private void registerSocketConnectedReceiver() {
        LocalBroadcastManager.getInstance(ChatActivity.this).registerReceiver(socketConnectedReceiver, new IntentFilter("socket_connected"));
    }

    private void unregisterSocketConnectedReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(socketConnectedReceiver);
    }

    private final BroadcastReceiver socketDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops the incoming-message listener when the socket goes down.
            // socketConnectedReceiver adds it back on reconnect.
            socketAPI.removeGetMessageListener();
        }
    };

    private void registerSocketDisconnectedReceiver() {
        LocalBroadcastManager.getInstance(ChatActivity.this).registerReceiver(socketDisconnectedReceiver, new IntentFilter("socket_disconnected"));
    }

    private void unregisterSocketDisconnectedReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(socketDisconnectedReceiver);
    }

    //endregion Socket Connected

    //region ..........................Message Delivered Status.....................................

    private void getMessageDeliveredStatus() {
        socketAPI.getMessageDeliveredStatus();
    }

    private final BroadcastReceiver getMessageDeliveredStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // The broadcast is handed to the UI thread because the handler changes mData and the
            // views.
            runOnUiThread(() -> setMsgStatusDelivered(intent));
        }
    };

    private void registerGetMessageDeliveredStatusReceiver() {
        LocalBroadcastManager.getInstance(ChatActivity.this).registerReceiver(getMessageDeliveredStatusReceiver, new IntentFilter("GetMessageDeliveredStatus"));
    }

    private void unregisterGetMessageDeliveredStatusReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getMessageDeliveredStatusReceiver);
    }

    //endregion Message Delivered Status

    //region ..........................Message Read Status.........................................

    private void getMessageReadStatus() {
        socketAPI.getMessageReadStatus();
    }

    private final BroadcastReceiver getMessageReadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runOnUiThread(() -> setMsgStatusRead(intent));
        }
    };

    private void registerGetMessageReadStatusReceiver() {
        LocalBroadcastManager.getInstance(ChatActivity.this).registerReceiver(getMessageReadStatusReceiver, new IntentFilter("GetMessageReadStatus"));
    }

    private void unregisterGetMessageReadStatusReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getMessageReadStatusReceiver);
    }

    //endregion Message Read Status

    //region ..........................Message Delivered ..........................................

    private void setMsgStatusDelivered(Intent intent) {
        Log.e(TAG, "setMsgStatusDelivered rec called");
        Bundle bundle = intent.getExtras();
        // Applies only when the event names this partner. Only SENT messages move to DELIVERED, so
        // a message already READ is never moved back.
        if (bundle != null && bundle.containsKey("GetMessageDel_user_id")) {
            int receivedTo_user_id = bundle.getInt("GetMessageDel_user_id");
            if ((to_user_id == receivedTo_user_id)) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getView_message() == ChatMsgReadStatusEnum.SENT.getValue())
                        mData.get(i).setView_message(ChatMsgReadStatusEnum.DELIVERED.getValue());
                }
                setAdapter();
                rv_chat_messages.scrollToPosition(0);
            }
        }
    }

    //endregion Message Delivered

    //region ..........................Message Read ..............................................

    private void setMsgStatusRead(Intent intent) {
        Log.e(TAG, "setMsgStatusRead rec called");
        Bundle bundle = intent.getExtras();
        // Reads the same extra key as the delivery event. Both SENT and DELIVERED messages become
        // READ, and other states are left alone.
        if (bundle != null && bundle.containsKey("GetMessageDel_user_id")) {
            int receivedTo_user_id = bundle.getInt("GetMessageDel_user_id");
            if ((to_user_id == receivedTo_user_id)) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getView_message() == ChatMsgReadStatusEnum.SENT.getValue() || mData.get(i).getView_message() == ChatMsgReadStatusEnum.DELIVERED.getValue())
                        mData.get(i).setView_message(ChatMsgReadStatusEnum.READ.getValue());
                }
                setAdapter();
                rv_chat_messages.scrollToPosition(0);
            }
        }
    }

    //endregion Message Read

    //region ..........................Get Message ................................................

    private void setMessageToSender(Intent intent) {
        ChatMsgModel mDetails = new ChatMsgModel();

        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("GetMessageToSenderDetails")) {
            mDetails = (ChatMsgModel) bundle.getSerializable("GetMessageToSenderDetails");
        }

        if (mDetails != null) {
            if (to_user_id == mDetails.getTo_user_id()) {
                mData.add(0, mDetails);
            }
        }

        setAdapter();
        rv_chat_messages.scrollToPosition(0);

    }

    //endregion .Get Message ......................................................................

    //--------------------------Recycler Item Click Event------------------------------------//
    @Override
    public void deleteChatMsg(ChatMsgModel model) {
        alertDeleteMsg(model);
    }

    @Override
    public void openFullScreenView(ChatMsgModel model) {
        // The tapped message is passed whole as the extra "chat_msg_model" for the full-screen
        // viewer.
        Intent openFullScreenView = new Intent(getThisActivity(), FullScreenView.class);
        openFullScreenView.putExtra("chat_msg_model", model);
        startActivity(openFullScreenView);
    }

    //--------------------------Message Delete ----------------------------------------------//
    private void alertDeleteMsg(ChatMsgModel model) {
        // The dialog cannot be dismissed by tapping outside it. The message is deleted only on the
        // positive button, and cancel leaves it untouched.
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
                .onPositive((dialog, which) ->
                        deleteChat(model))
                .show();
    }

    //region ..........................Permission for record audio and store it into file...........

    private void requestRecordAudioPermissions() {
        // Recording needs all three permissions. If any one is missing, all three are requested
        // together under REQUEST_RECORD_AUDIO_PERMISSION.
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //request permissions

            ActivityCompat.requestPermissions(getThisActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO_PERMISSION);
        } else {
            startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Recording starts only when this request code returns at least three results and the
        // first three are all granted. A denial does nothing further.
        if ((requestCode == REQUEST_RECORD_AUDIO_PERMISSION) && (grantResults.length > 2)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
            startRecording();

        }
    }

    //endregion Permission for audio

    //region.................Uploaded Sent message..................................................

    @Override
    public void onProgressUpdate(int percentage) {
        // set current progress
        pg_chat.setProgress(percentage);
    }

    @Override
    public void onError() {
        // Both error and finish fill the bar and hide it, so the bar never stays on screen after
        // an upload ends.
        pg_chat.setProgress(100);
        pg_chat.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        pg_chat.setProgress(100);
        pg_chat.setVisibility(View.GONE);
    }

    //endregion Uploaded Sent message........................................................

    private Activity getThisActivity() {
        // These return the activity itself, so code inside anonymous classes and lambdas can reach
        // it without an outer this.
        return this;
    }

    private Context getThisContext() {
        return this;
    }

}
