/*
 * Lets the user send a feed item from the launching intent to chosen chats, groups and phone
 * contacts who have accounts. The screen first shows the socket's cached conversations. If the
 * socket is not connected it waits for that, then reloads users and groups. It then reads the
 * device contacts, normalizes each first phone number and asks the server which of them are users;
 * those not already in a one-to-one chat are appended as contact rows. All rows live in
 * contactsList, which the adapter, the search box and the share button read. Sharing sends one
 * socket message to all picked users and another to all picked groups, and either success closes
 * the screen.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.adapter.ShareContactAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.ChatListModel;
import com.pelravex.model.CheckContactResponseModel;
import com.pelravex.model.ContactUserModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketAPIResponseListener;
import com.pelravex.utility.AppConstant;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.EnumConstant;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareContactActivity extends AppCompatActivity {

    private final String TAG = ShareContactActivity.class.getSimpleName();

    @BindView(R.id.toolbar_back)
    ImageView iv_back;

    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;

    @BindView(R.id.rv_contact_list)
    RecyclerView rv_contact_list;

    @BindView(R.id.iv_share)
    ImageView iv_share;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    private UserModel userModel;

    private ShareContactAdapter shareContactAdapter;

    /**
     * Holds rows of three kinds, told apart by getType(): one-to-one chats, group chats and
     * contact users. getConversationList replaces the list, and doRequestCheckContactList appends
     * to it.
     */
    private List<ChatListModel> contactsList = new ArrayList<>();

    /**
     * The feed read from the "VideoShareFeed" extra; its id and caption go with each send.
     */
    private FeedModel feedModel;

    private SocketAPI socketAPI;
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    /**
     * Uptime in milliseconds of the last accepted share click, compared in shareClick.
     */
    private long mLastClickTime = 0;

    /**
     * Gson JSON of feedModel, built once in onCreate and sent as the message body on every share.
     */
    private String str_feed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_contact);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Without the feed extra there is nothing to share, so the screen closes at once.
        if (bundle != null && bundle.containsKey("VideoShareFeed")) {
            feedModel = (FeedModel) bundle.getSerializable("VideoShareFeed");
            str_feed = new Gson().toJson(feedModel);
            // Stays visible until the server contact check answers or fails.
            pg_load_url.setVisibility(View.VISIBLE);
            initProcess();
        } else {
            finish();
        }


    }

    private void initProcess() {
        userModel = ((Globals) getApplicationContext()).getUserDetails();

        socketAPI = SocketAPI.getInstance();
        socketAPI.initSocket();

        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);

        tv_tlb_title.setText(getString(R.string.title_share));


        // Shows the cached conversations at once. If there are none yet, socketCalls fetches chats
        // and groups, and the group callback merges the phone contacts; otherwise the contacts are
        // merged straight away.
        getConversationList();
        if (contactsList.isEmpty()) {
            socketCalls();
        } else {
            initContactList();
        }

        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty query is lowercased before filtering, and clearing the box restores
                // the full list.
                if (editable.toString().length() > 0) {
                    searchContacts(editable.toString().toLowerCase());
                } else {
                    shareContactAdapter.doRefresh(contactsList);
                }
            }
        });

    }

    /**
     * Filters contactsList by a case-insensitive substring match on each row's name, chosen by row
     * type: first and last name for chats and contacts, group name for groups. For example, group
     * "Team Alpha" becomes "team alpha" and matches the query "alp". Rows of any other type keep
     * an empty name, which never contains the non-empty query.
     */
    private void searchContacts(String search) {
        List<ChatListModel> list = new ArrayList<>();
        for (ChatListModel it : contactsList) {

            String contactName = "";

            if (it.getType() == EnumConstant.DialogListEnum.SingleChat.getId()) {
                contactName = CommonFunctions.concatName(it.getChatDataModel().getFirst_name(), it.getChatDataModel().getLast_name()).toLowerCase();
            } else if (it.getType() == EnumConstant.DialogListEnum.GroupChat.getId()) {
                contactName = it.getGroupChatDataModel().getGroup().getGroup_name().toLowerCase();
            } else if (it.getType() == EnumConstant.DialogListEnum.ContactUser.getId()) {
                contactName = CommonFunctions.concatName(it.getContactUserModel().getFirst_name(), it.getContactUserModel().getLast_name()).toLowerCase();
            }

            if (contactName.contains(search)) {
                list.add(it);
            }
        }

        if (list.size() > 0) {
            shareContactAdapter.doRefresh(list);
        }
    }

    /**
     * Takes the first phone number of each device contact, normalizes it to digits and sends the
     * list to the server. Example with country code "44": "0123456" loses its leading zero and
     * becomes "123456". If that does not start with AppConstant.str_prefix_text, it becomes
     * "44123456". After getOnlyDigits, its 8 characters pass the length check.
     */
    private void initContactList() {
        List<Contact> contactList = Contacts.getQuery().find();
        List<Long> list_numbers = new ArrayList<>();
        if (contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                contactList.get(i).getPhoneNumbers();
                if (contactList.get(i).getPhoneNumbers().size() > 0) {
                    String num = contactList.get(i).getPhoneNumbers().get(0).getNumber();

                    // A leading "00" is swapped for AppConstant.str_prefix_text, so the
                    // country-code step below leaves such numbers alone.
                    if (num.startsWith("00")) {
                        num = num.substring(2);
                        num = AppConstant.str_prefix_text + num;
                    }

                    if (num.startsWith("0")) {
                        num = num.substring(1);
                    }

                    // Numbers without the prefix get the user's country code in front; with no
                    // country code they stay unchanged.
                    if (!num.startsWith(AppConstant.str_prefix_text)) {
                        if (userModel.getCountry_code() != null && !userModel.getCountry_code().isEmpty()) {
                            num = userModel.getCountry_code() + num;
                        }
                    }

                    num = CommonFunctions.getOnlyDigits(num);

                    // Results under 5 digits are skipped, and so are those of 19 digits or more,
                    // which a long (Long.MAX_VALUE has 19 digits) may not hold and no phone number has.
                    if (num.length() >= 5 && num.length() < 19) {
                        Log.e(TAG, "" + num);
                        list_numbers.add(Long.parseLong(num));
                    }
                }
            }
        }

        // Called even when no number qualified; then an empty string is sent.
        doRequestCheckContactList(list_numbers);
    }

    /**
     * When the socket is not connected yet, the chats are loaded, and the phone contacts merged,
     * once it connects.
     */
    private void socketCalls() {
        // When connected, this reloads chat users and groups, and the group reply also merges the
        // phone contacts.
        if (socketAPI.isSocketConnected()) {
            getChatUsers();
            getGroupChats();
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters first so this receiver fires only once; socketCalls then checks
                    // the connection again.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    socketCalls();
                }
            }, new IntentFilter("socket_connected"));
        }
    }


    /**
     * Replaces contactsList with the socket's current conversations and redraws, dropping any
     * contact rows appended before.
     */
    private void getConversationList() {
        // A copy: contact rows are added to it, and the Messages page keeps showing the original.
        contactsList = new ArrayList<>(socketAPI.getConversationList());
        setContactListAdapter();
    }

    /**
     * Creates the adapter once and attaches it, with a vertical layout manager, only on first use;
     * later calls just push the current list.
     */
    private void setContactListAdapter() {
        if (contactsList != null) {
            if (shareContactAdapter == null) {
                shareContactAdapter = new ShareContactAdapter(getThisContext());
            }
            shareContactAdapter.doRefresh(contactsList);

            if (rv_contact_list.getAdapter() == null) {
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getThisContext(), LinearLayoutManager.VERTICAL, false);
                rv_contact_list.setLayoutManager(linearLayoutManager);
                rv_contact_list.setAdapter(shareContactAdapter);
            }
        }
        handleEmptyContactList();
    }

    /**
     * Shows the list when it has rows, otherwise the no-data text.
     */
    private void handleEmptyContactList() {
        boolean isAvailable = contactsList != null && contactsList.size() > 0;

        rv_contact_list.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        tv_no_data.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
    }

    private void doRequestCheckContactList(List<Long> list_numbers) {
        // When ConnectionDetector.internetCheck reports no connection, no request is made.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }

        JsonObject mJsonObject = new JsonObject();
        // Numbers travel as one comma-separated string, e.g. [44123456, 991234] becomes
        // "44123456,991234".
        mJsonObject.addProperty("mobile_numbers", TextUtils.join(",", list_numbers));

        Call<CheckContactResponseModel> mCall = postCallApiInterface.getCheckContactListResponse(mJsonObject);
        mCall.enqueue(new Callback<CheckContactResponseModel>() {
            @Override
            public void onResponse(Call<CheckContactResponseModel> call, Response<CheckContactResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {

                        // Drops the current user and anyone already shown as a one-to-one chat,
                        // matching the user id against the chat's to_user_id. iterator.remove is
                        // used so removing during the loop does not throw
                        // ConcurrentModificationException.
                        List<ContactUserModel> contactUserModels = response.body().getData();
                        Iterator<ContactUserModel> iterator = contactUserModels.iterator();
                        while (iterator.hasNext()) {
                            ContactUserModel cntUserModel = iterator.next();

                            if (cntUserModel.getUser_id() == userModel.getUser_id()) {
                                iterator.remove();
                            } else {
                                for (ChatListModel chatListModel : contactsList) {
                                    if (chatListModel.getType() == EnumConstant.DialogListEnum.SingleChat.getId()
                                            && chatListModel.getChatDataModel().getTo_user_id() == cntUserModel.getUser_id()) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }

                        // The remaining users are sorted and appended after the chat rows as
                        // ContactUser rows with no chat or group data and an empty created date.
                        CommonFunctions.sortContacts(contactUserModels);
                        for (ContactUserModel userModel : contactUserModels) {
                            ChatListModel mChatModel = new ChatListModel();
                            mChatModel.setContactUserModel(userModel);
                            mChatModel.setType(EnumConstant.DialogListEnum.ContactUser.getId());
                            mChatModel.setCreated_date("");
                            mChatModel.setChatDataModel(null);
                            mChatModel.setGroupChatDataModel(null);
                            contactsList.add(mChatModel);
                        }
                        setContactListAdapter();
                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CheckContactResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }


    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.iv_share)
    public void shareClick() {
        // Ignores clicks within 2000 ms of the last accepted one. If the last was accepted at
        // 10000 ms, a click at 11500 is dropped and one at 12000 goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Ticked chats and ticked contact users both go to the user-id list; ticked groups go to
        // the group-id list.
        List<Integer> singleChatList = new ArrayList<>();
        List<Integer> groupIdList = new ArrayList<>();
        for (ChatListModel data : contactsList) {
            if (data.isChecked()) {
                if (data.getType() == EnumConstant.DialogListEnum.SingleChat.getId()) {
                    singleChatList.add(data.getChatDataModel().getTo_user_id());
                } else if (data.getType() == EnumConstant.DialogListEnum.GroupChat.getId()) {
                    groupIdList.add(data.getGroupChatDataModel().getGroup().getId());
                } else if (data.getType() == EnumConstant.DialogListEnum.ContactUser.getId()) {
                    singleChatList.add(data.getContactUserModel().getUser_id());
                }
            }
        }

        if (!singleChatList.isEmpty()) {
            // Sends one message to all picked users, ids comma-joined, with the feed JSON, the
            // feed id and the caption passed through decodeStringBase64.
            multimediaChatCall(TextUtils.join(",", singleChatList),
                    ChatMediaTypeEnum.MEDIA.getValue(), str_feed, feedModel.getFeed_id(),
                    CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()), "");
        }
        if (!groupIdList.isEmpty()) {
            // Groups get a separate send, so two sends go out when both lists are non-empty.
            sendFeedToGroups(groupIdList, userModel.getUser_id(), str_feed, ChatMediaTypeEnum.MEDIA.getValue(), feedModel.getFeed_id(),
                    CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
        }

        // A toast asks for a selection only when nothing at all was ticked.
        if (singleChatList.isEmpty() && groupIdList.isEmpty()) {
            Toaster.shortToast(getString(R.string.validation_select_atleast_one_contact));
        }
    }

    @Override
    public void onBackPressed() {
        // Unticks the rows before the screen closes: the chat and group rows are the Messages page's.
        for (ChatListModel it : contactsList) it.setChecked(false);
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses its
        // resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }

    /**
     * Asks the socket to reload chat users; on success or failure the screen re-reads the socket's
     * conversation list on the UI thread.
     */
    private void getChatUsers() {
        socketAPI.getChatUsers(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... object) {
                getThisActivity().runOnUiThread(() -> {
                    try {
                        getConversationList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                getThisActivity().runOnUiThread(() -> getConversationList());
            }

            @Override
            public void onNoInternet(String message) {
                getConversationList();
            }
        });
    }

    /**
     * Works like getChatUsers but for groups, and a successful reply also reads the device
     * contacts and starts the server check that appends contact rows.
     */
    private void getGroupChats() {
        socketAPI.getUserGroups(new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... object) {
                getThisActivity().runOnUiThread(() -> {
                    try {
                        getConversationList();
                        initContactList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                getThisActivity().runOnUiThread(() -> getConversationList());
            }

            @Override
            public void onNoInternet(String message) {
                getConversationList();
            }
        });
    }


    /**
     * Sends the feed to the groups over the socket. Callbacks switch to the UI thread for toasts,
     * and success closes the screen through onBackPressed, which also unticks every row.
     */
    private void sendFeedToGroups(List<Integer> groupIdList, int userId, String feed, int type, int id, String caption) {
        socketAPI.sendFeedToGroups(groupIdList, userId, feed, type, id, caption, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... object) {
                runOnUiThread(() -> {
                    Toaster.shortToast(getString(R.string.sent).toLowerCase());
                    onBackPressed();
                });
            }

            @Override
            public void onFailure(String error) {
                runOnUiThread(() -> Toaster.shortToast("failure: " + error));
            }

            @Override
            public void onNoInternet(String message) {
                runOnUiThread(() -> Toaster.shortToast("no internet: " + message));
            }
        });
    }

    /**
     * Works like sendFeedToGroups but for one-to-one recipients given as comma-separated ids; the
     * last argument is passed empty from shareClick.
     */
    private void multimediaChatCall(String toIds, int type, String feed, int id, String caption, String str_status_caption) {
        socketAPI.multimediaChat(toIds, type, feed, id, caption, str_status_caption, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... object) {
                runOnUiThread(() -> {
                    Toaster.shortToast(getString(R.string.sent).toLowerCase());
                    onBackPressed();
                });
            }

            @Override
            public void onFailure(String error) {
                runOnUiThread(() -> Toaster.shortToast("failure: " + error));
            }

            @Override
            public void onNoInternet(String message) {
                runOnUiThread(() -> Toaster.shortToast("no internet: " + message));
            }
        });
    }
}
