/*
 * Reads the device's phone contacts, turns each contact's first number into a digits-only
 * international form, and asks the server which of those numbers belong to registered users. The
 * users it returns fill a searchable list. Tapping a row opens a one-to-one chat. When the intent
 * carries "group_users_list", checked users are handed back to the caller as the activity result.
 * Otherwise confirming checked users opens a dialog that takes a group title and an optional
 * cropped picture. The picture is uploaded first, then the group is created over the socket and
 * its chat screen opens. contactList is the state the adapter, search, selection and group
 * building all share.
 */
package com.pelravex.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelravex.R;
import com.pelravex.adapter.ContactListAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.ChatGroupModel;
import com.pelravex.model.CheckContactResponseModel;
import com.pelravex.model.ContactUserModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.UploadGroupDpResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketAPIResponseListener;
import com.pelravex.utility.AppConstant;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactListActivity extends AppCompatActivity implements ContactListAdapter.OnItemClickListener {

    /**
     * Tag for the Log calls in this activity.
     */
    private final String TAG = ContactListActivity.class.getSimpleName();
    /**
     * Request code passed with the camera and storage permission request;
     * onRequestPermissionsResult acts only on this code.
     */
    static final int REQUEST_UPLOAD_IMAGE_PERMISSION = 67;

    //------------Layout Ref.------------
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_ok)
    ImageView iv_ok;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.rv_contact_list)
    RecyclerView rv_contact_list;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    @BindView(R.id.tv_tlb_title)
    TextView tv_tlb_title;
    @BindView(R.id.tv_search)
    TextView tv_search;
    /**
     * Progress bar inside the create-group dialog, not the activity layout; it and the dialog
     * fields below stay null until createGroup inflates the dialog.
     */
    ProgressBar progressBar;

    //------------Create Group Layout Ref.------------
    EditText edt_title;
    CircleImageView imageCreateGroup;
    Button btn_cancel;
    Button btn_create_group;
    ProgressBar pg_profile_url;

    private PostCallApiInterface postCallApiInterface;
    private ContactListAdapter.OnItemClickListener onItemClickListener;
    private ContactListAdapter contactListAdapter;

    private EasyImage easyImage;
    private UserModel userModel;
    /**
     * Holds the last non-empty search result. It is null when no search is active, and onItemClick
     * uses that to choose which list a tapped position indexes.
     */
    private List<ContactUserModel> searchList;

    /**
     * Cropped picture chosen for the new group; uploadGroupDp uploads it only when it is set.
     */
    File imageFile;
    /**
     * Image name returned by the upload and passed on to the socket createGroup call; it stays
     * null when no picture was chosen.
     */
    String imageName;

    private GetCallApiInterface getCallApiInterface;

    private List<GroupUsersModel> groupUsersList = new ArrayList<>();
    /**
     * Users returned by the contact check. Outside group mode an empty placeholder model sits at
     * index 0.
     */
    private List<ContactUserModel> contactList = new ArrayList<>();
    /**
     * User ids of checked contacts, built by prepareGroupUsersList; this class only appends to it
     * and never clears it.
     */
    private final List<Integer> contactIDs = new ArrayList<>();

    /**
     * Time of the last accepted tap. Row taps and the group picture tap share it, so either one
     * blocks the other for 2.5 seconds.
     */
    private long mLastClickTime = 0;
    /**
     * True when the caller passed an existing member list, so the selection is returned to the
     * caller instead of creating a group.
     */
    private boolean isFromGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Binding must come before initProcess, which sets text on tv_tlb_title and attaches a
        // listener to tv_search.
        ButterKnife.bind(this);
        onItemClickListener = this;

        initProcess();
    }

    private void initProcess() {

        // The logged-in user's own id and country code are used below, to drop the user from the
        // list and to prefix local numbers.
        userModel = ((Globals) getApplicationContext()).getUserDetails();
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);

        easyImage = new EasyImage.Builder(getThisContext())
                .setChooserTitle(getString(R.string.title_image_choose))
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .build();

        tv_tlb_title.setText(getString(R.string.title_Contacts));

        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null) {
            if (localBundle.containsKey("group_users_list")) {
                // Being present under this key is enough to switch on group mode, even when the
                // list it holds is empty.
                groupUsersList = (List<GroupUsersModel>) localBundle.getSerializable("group_users_list");
                isFromGroup = true;
            }
        }

        // Only the first phone number of each contact is used; contacts without a number add
        // nothing.
        List<Contact> allContacts = Contacts.getQuery().find();

        List<Long> mobileNumberList = new ArrayList<>();

        if (allContacts.size() > 0) {
            for (int i = 0; i < allContacts.size(); i++) {
                allContacts.get(i).getPhoneNumbers();

                if (allContacts.get(i).getPhoneNumbers().size() > 0) {

                    String number = allContacts.get(i).getPhoneNumbers().get(0).getNumber();

                    // Bring the first number into international form before keeping only its digits
                    if (number.startsWith("00")) {
                        number = AppConstant.str_prefix_text + number.substring(2);
                    }

                    if (number.startsWith("0")) {
                        number = number.substring(1);
                    }

                    // Example with country code "91" and a prefix that is not at the start: "0712
                    // 345" loses its leading zero, becomes "91712 345", and yields 91712345, eight
                    // digits, which passes the length check below.
                    if (!number.startsWith(AppConstant.str_prefix_text)) {
                        if (userModel.getCountry_code() != null && !userModel.getCountry_code().isEmpty()) {
                            number = userModel.getCountry_code() + number;
                        }
                    }

                    String mobileNumber = CommonFunctions.getOnlyDigits(number);

                    // Numbers with fewer than 5 digits are skipped, and so are those of 19 digits or
                    // more, which a long may not hold and no phone number has.
                    if (mobileNumber.length() >= 5 && mobileNumber.length() < 19) {
                        Log.e(TAG, "" + mobileNumber);
                        mobileNumberList.add(Long.parseLong(mobileNumber));
                    }
                }
            }
        }

        // The request runs asynchronously; the list and adapter are built only when it returns.
        doRequestCheckContactList(mobileNumberList);

        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each change to the query runs a fresh search over the whole contactList. The
                // text is lowercased so that it matches searchContacts's lowercased names.
                if (s.toString().length() > 0) {
                    searchContacts(s.toString().toLowerCase());
                } else {
                    // Clearing the text resets searchList, so taps map back to contactList
                    // positions.
                    searchList = null;
                    // The adapter exists only once the contact list has loaded.
                    if (contactListAdapter != null) {
                        contactListAdapter.doRefresh(contactList);
                    }
                }
            }
        });
    }

    /**
     * The match is a case-insensitive substring of the name as the row shows it, "first last" or
     * just "first" without a last name. Contacts with a null first name are never matched.
     */
    private void searchContacts(String query) {

        List<ContactUserModel> matches = new ArrayList<>();

        for (ContactUserModel contactModel : contactList) {
            if (contactModel.getFirst_name() != null) {
                // Lowercasing the name here, with the query already lowercased by the caller, is
                // what makes the match case-insensitive.
                String name = CommonFunctions.concatName(contactModel.getFirst_name(), contactModel.getLast_name()).toLowerCase();
                if (name.contains(query)) {
                    matches.add(contactModel);
                }
            }
        }

        // When nothing matches, the adapter keeps showing whatever list it had before, and
        // searchList stays that list, so taps still open the row tapped.
        if (matches.size() > 0) {
            searchList = matches;
            // contactListAdapter is used without a null check. A search typed before the server
            // reply sets the adapter would reach a null adapter.
            contactListAdapter.doRefresh(searchList);
        }
    }

    /**
     * Builds the adapter once and refreshes it with contactList on later calls. Outside group mode
     * it first puts an empty ContactUserModel at index 0, so row positions include that first row.
     */
    private void setContactListAdapter() {

        if (!isFromGroup) {
            List<ContactUserModel> tempContactList = new ArrayList<>();
            tempContactList.add(new ContactUserModel());
            tempContactList.addAll(contactList);

            contactList.clear();
            contactList.addAll(tempContactList);
        }

        // contactList is rebuilt in place from tempContactList so that the adapter's data and the
        // field stay one list.
        if (contactList != null) {
            if (contactListAdapter == null) {
                contactListAdapter = new ContactListAdapter(getThisContext(), onItemClickListener, isFromGroup);
            }
            contactListAdapter.doRefresh(contactList);

            // The layout manager and adapter are attached only the first time, when the
            // RecyclerView has no adapter yet.
            if (rv_contact_list.getAdapter() == null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getThisContext(), LinearLayoutManager.VERTICAL, false);
                rv_contact_list.setLayoutManager(mLayoutManager);
                rv_contact_list.setAdapter(contactListAdapter);
            }
        }
        // Outside group mode the placeholder keeps the list from being empty, so the no-data text
        // shows only in group mode.
        handleFeedEmptyList();
    }

    /**
     * Shows the list when contactList has any entries and the no-data text when it is null or
     * empty.
     */
    private void handleFeedEmptyList() {
        if (contactList != null && contactList.size() > 0) {
            showContactsList();
        } else {
            showNoContactsListText();
        }
    }

    private void showNoContactsListText() {
        rv_contact_list.setVisibility(View.INVISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    private void showContactsList() {
        tv_no_data.setVisibility(View.GONE);
        rv_contact_list.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_back)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.iv_ok)
    public void okClick() {
        // The group list is rebuilt from the current checkboxes before it is returned, so the
        // result holds exactly the checked users. contactIDs is appended to without clearing.
        if (isFromGroup) {
            groupUsersList.clear();
            prepareGroupUsersList();

            Intent intent = new Intent();
            intent.putExtra("group_users_list", (Serializable) groupUsersList);
            intent.putExtra("users", (Serializable) contactIDs);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Outside group mode, confirming starts the create-group dialog flow.
            createGroup();
        }
    }

    @Override
    public void onItemClick(int pos) {

        // A tap within 2500 ms of the last accepted tap is ignored, so a double tap cannot open
        // two chat screens.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Positions map into searchList once a search has matched. Otherwise they map into
        // contactList. This follows the list that was last passed to the adapter.
        if (searchList != null && searchList.size() > 0) {
            openSocketChatScreen(searchList.get(pos).getUser_id(), searchList.get(pos).getFirst_name(),
                    searchList.get(pos).getLast_name(), searchList.get(pos).getUser_profile_photo());
        } else {
            openSocketChatScreen(contactList.get(pos).getUser_id(), contactList.get(pos).getFirst_name(),
                    contactList.get(pos).getLast_name(), contactList.get(pos).getUser_profile_photo());
        }
    }

    @Override
    public void onNewGroup() {
        // Called by the adapter; it only changes the toolbar title.
        tv_tlb_title.setText(getString(R.string.label_new_group));
    }

    @Override
    public void contactSelected() {
        // The confirm icon is shown only while at least one contact is checked. The loop stops at
        // the first checked one.
        iv_ok.setVisibility(View.INVISIBLE);
        for (ContactUserModel contactUserModel : contactList) {
            if (contactUserModel.isChecked()) {
                iv_ok.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Posts all normalized numbers in one request as a comma-separated string; [91712345, 4420] is
     * sent as "91712345,4420".
     */
    private void doRequestCheckContactList(List<Long> mobileNumberList) {

        // With no connection the request is never sent. The adapter then stays unset, and the list
        // stays empty.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }

        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject params = new JsonObject();
        params.addProperty("mobile_numbers", TextUtils.join(",", mobileNumberList));

        postCallApiInterface.getCheckContactListResponse(params).enqueue(new Callback<CheckContactResponseModel>() {
            @Override
            public void onResponse(Call<CheckContactResponseModel> call, Response<CheckContactResponseModel> response) {

                pg_load_url.setVisibility(View.GONE);

                if (response.body() != null) {

                    // A force-logout flag starts the logout call, but the status check below still
                    // runs on the same body.
                    if (response.body().getForce_logout() == 1) {
                        //Auto Logout
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {

                        // The server's list replaces the field, so the initial empty list is
                        // dropped.
                        contactList = response.body().getData();
                        int index = -1;

                        for (int i = 0; i < contactList.size(); i++) {

                            if (isFromGroup) {
                                // In group mode a contact is removed when its id matches any
                                // member from index 1 onward. i-- keeps the loop from skipping the
                                // element that shifts into slot i.
                                for (int j = 1; j < groupUsersList.size(); j++) {
                                    if (groupUsersList.get(j).getUser_id() == contactList.get(i).getUser_id()) {
                                        contactList.remove(i);
                                        i--;
                                        break;
                                    }
                                }
                            } else {
                                // Outside group mode, only the index of the logged-in user is
                                // recorded. It is removed after the loop so the loop's indices
                                // stay valid; if the id appears more than once, only the last
                                // match is removed.
                                if (userModel.getUser_id() == contactList.get(i).getUser_id()) {
                                    index = i;
                                }
                            }
                        }

                        if (index != -1) {
                            contactList.remove(index);
                        }

                        // Sorting comes before the adapter is built, and before the placeholder is
                        // added at index 0 outside group mode.
                        CommonFunctions.sortContacts(contactList);

                        setContactListAdapter();

                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    // On an empty body the adapter is still built from the current contactList, so
                    // the screen is not left blank.
                    setContactListAdapter();
                }
            }

            @Override
            public void onFailure(Call<CheckContactResponseModel> call, Throwable t) {
                // A network failure only hides the progress bar; no adapter is built.
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the one-to-one chat with the tapped user and closes this screen, so going back skips
     * the contact list.
     */
    private void openSocketChatScreen(int user_id, String first_name, String last_name, String profile_photo) {
        Intent intent = new Intent(getThisContext(), ChatActivity.class);
        intent.putExtra("chat_dialog_to_user_id", user_id);
        intent.putExtra("chat_dialog_first_name", first_name);
        intent.putExtra("chat_dialog_last_name", last_name);
        intent.putExtra("chat_dialog_to_user_profile", profile_photo);
        startActivity(intent);
        finish();
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    //================================================ Image Choose Process ================================================
    //--------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pickers report here. EasyImage handles its own request codes, and a picked file
        // starts the crop flow, whose result arrives later under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data);

        easyImage.handleActivityResult(requestCode, resultCode, data, getThisActivity(), new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {

                // Only the first picked file is cropped.
                cropImage(imageFiles[0].getFile());
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {
                super.onImagePickerError(error, source);
                error.printStackTrace();
            }
        });

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result);
        }
    }

    /**
     * The crop is locked to a 1:1 square, allows rotation, and saves as JPEG at quality 60. Its
     * result returns through onActivityResult.
     */
    private void cropImage(File imageFile) {

        Uri uri = Uri.fromFile(imageFile);

        CropImage.ActivityBuilder activityBuilder = CropImage.activity(uri)
                .setAllowRotation(true)
                .setAspectRatio(1, 1)
                .setOutputCompressQuality(60)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setActivityMenuIconColor(ContextCompat.getColor(getThisContext(), R.color.colorText));

        activityBuilder.start(getThisActivity());
    }

    /**
     * A usable crop result with no error and a non-null path becomes imageFile and is previewed in
     * the dialog. A null result or null path shows the generic server error text, and a crop error
     * shows its message.
     */
    private void handleCropResult(CropImageView.CropResult result) {

        if (result != null) {
            if (result.getError() == null) {
                Uri finalUri = result.getUri();

                if (finalUri != null && finalUri.getPath() != null) {

                    // The crop is reached only from the dialog's picture tap, so the dialog views
                    // used by setGlideImageFile already exist here.
                    imageFile = new File(finalUri.getPath());
                    setGlideImageFile(imageFile);
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }

            } else {
                Log.e(TAG, "Failed to crop image", result.getError());
                Toast.makeText(getThisContext(), "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toaster.shortToast(getString(R.string.msg_server_error));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so every
        // getString call here resolves through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Builds the group member list from the checked contacts, then shows the dialog only when at
     * least one is checked.
     */
    public void createGroup() {

        prepareGroupUsersList();

        if (groupUsersList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_group, null);
            builder.setView(dialogView);
            // The dialog cannot be dismissed by tapping outside it. Cancel closes the whole
            // activity rather than just the dialog.
            builder.setCancelable(false);

            edt_title = dialogView.findViewById(R.id.title_group);
            imageCreateGroup = dialogView.findViewById(R.id.image_group);

            btn_cancel = dialogView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(view -> finish());

            pg_profile_url = dialogView.findViewById(R.id.pg_profile_url);

            progressBar = dialogView.findViewById(R.id.progress_bar);

            btn_create_group = dialogView.findViewById(R.id.btn_create_group);
            // A blank or whitespace-only title shows an error on the field. Otherwise the dialog
            // is locked and the upload-then-create chain starts.
            btn_create_group.setOnClickListener(view -> {
                if (edt_title.getText().toString().trim().isEmpty()) {
                    edt_title.setError(getString(R.string.validation_enter_title));
                } else {
                    setViews(false);
                    uploadGroupDp();
                }
            });

            // The picture tap shares the 2.5 second debounce with row taps before asking for
            // permissions or opening the chooser.
            imageCreateGroup.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2500L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                requestCameraScreen();
            });

            builder.show();
        }
    }

    /**
     * Appends a member model and an id to groupUsersList and contactIDs for each checked contact,
     * in list order. The member's is_deleted flag is set to 0, and neither list is cleared first.
     */
    private void prepareGroupUsersList() {

        for (int i = 0; i < contactList.size(); i++) {

            if (contactList.get(i).isChecked()) {
                contactIDs.add(contactList.get(i).getUser_id());

                GroupUsersModel groupUsersModel = new GroupUsersModel();
                groupUsersModel.setUser_id(contactList.get(i).getUser_id());
                groupUsersModel.setFirst_name(contactList.get(i).getFirst_name());
                groupUsersModel.setLast_name(contactList.get(i).getLast_name());
                groupUsersModel.setUser_profile_photo(contactList.get(i).getUser_profile_photo());
                groupUsersModel.setIs_deleted(0);

                groupUsersList.add(groupUsersModel);
            }
        }
    }

    /**
     * Passing false shows the dialog's progress bar and disables every input. Passing true hides
     * the bar and enables them again, which each failure path does.
     */
    private void setViews(boolean status) {
        progressBar.setVisibility(status ? View.GONE : View.VISIBLE);
        btn_cancel.setEnabled(status);
        btn_create_group.setEnabled(status);
        imageCreateGroup.setEnabled(status);
        edt_title.setEnabled(status);
    }

    /**
     * Hands the new group and its member list to the group chat screen and closes this one.
     */
    private void openGroupChatScreen(ChatGroupModel chatGroupModel) {
        Intent intent = new Intent(getThisContext(), GroupChatActivity.class);
        intent.putExtra("chat_group_model", chatGroupModel);
        intent.putExtra("group_users_list", (Serializable) groupUsersList);
        startActivity(intent);
        finish();
    }

    private void createGroupApi() {
        // The title is trimmed the same way as in the dialog's validation, and imageName is null
        // when no picture was uploaded.
        SocketAPI.getInstance().createGroup(edt_title.getText().toString().trim(), contactIDs, imageName, new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                // The socket callbacks are wrapped in runOnUiThread because each one touches
                // views.
                runOnUiThread(() -> {
                    try {
                        // The response is expected as a JSONObject in args[0] whose "data" field
                        // Gson turns into a ChatGroupModel. A missing "data" key throws
                        // JSONException, which unlocks the dialog and shows the error.
                        JSONObject obj = (JSONObject) args[0];
                        ChatGroupModel chatGroupModel = new Gson().fromJson(obj.get("data").toString(), ChatGroupModel.class);

                        setViews(true);
                        openGroupChatScreen(chatGroupModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setViews(true);
                        Toaster.shortToast(getString(R.string.msg_server_error));
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    setViews(true);
                    Logger.e("onFailure :" + message);
                    Toaster.shortToast(message);
                });
            }

            @Override
            public void onNoInternet(String message) {
                runOnUiThread(() -> {
                    setViews(true);
                    Logger.e("onNoInternet :" + message);
                    Toaster.shortToast(message);
                });
            }
        });
    }

    /**
     * With a picture, it is sent base64-encoded, and the group is created only after the upload
     * returns status 1. Without a picture, the group is created at once.
     */
    private void uploadGroupDp() {
        if (imageFile != null) {

            String strImagePath = imageFile.getPath();
            String strAttachment = CommonFunctions.encodeImageBase64(strImagePath);

            JsonObject jsonObjectDetails = new JsonObject();

            // If encoding yields null or empty text, an empty group_image is still posted rather
            // than skipping the upload.
            if (strAttachment != null && !strAttachment.isEmpty()) {
                jsonObjectDetails.addProperty("group_image", strAttachment);
            } else {
                jsonObjectDetails.addProperty("group_image", "");
            }
            postCallApiInterface.getUploadGroupImage(jsonObjectDetails).enqueue(new Callback<UploadGroupDpResponseModel>() {
                @Override
                public void onResponse(Call<UploadGroupDpResponseModel> call, Response<UploadGroupDpResponseModel> response) {

                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // The server's name for the stored image is what the socket call links
                            // to the group.
                            imageName = response.body().getImage_name();
                            createGroupApi();
                        } else {
                            Toaster.shortToast(response.body().getMsg());
                            setViews(true);
                        }
                    } else {
                        Toaster.shortToast(getString(R.string.msg_server_error));
                        setViews(true);
                    }
                }

                @Override
                public void onFailure(Call<UploadGroupDpResponseModel> call, Throwable t) {
                    Toaster.shortToast(t.getMessage());
                    setViews(true);
                }
            });
        } else {
            createGroupApi();
        }
    }

    /**
     * Shows the cropped file in the dialog's round image view. The small progress bar is hidden on
     * success and on failure alike.
     */
    private void setGlideImageFile(File fileImageProfileUrl) {

        pg_profile_url.setVisibility(View.VISIBLE);

        Glide.with(getThisContext())
                .load(fileImageProfileUrl)
                .centerCrop()
                .error(R.drawable.camera)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        // Returning false lets Glide go on to set the error drawable; returning
                        // true would stop it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageCreateGroup);
    }

    /**
     * The chooser needs both camera and storage write access. If either is missing, both are
     * requested, and the chooser opens from onRequestPermissionsResult.
     */
    private void requestCameraScreen() {
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            easyImage.openChooser(getThisActivity());
        } else {
            ActivityCompat.requestPermissions(getThisActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_UPLOAD_IMAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_UPLOAD_IMAGE_PERMISSION) {
            // The chooser opens only when both results are present and granted. A denial or a
            // partial result does nothing.
            if (grantResults.length > 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    easyImage.openChooser(getThisActivity());
                }
            }
        }
    }

    /**
     * Returns the activity itself. It lets anonymous callbacks pass the activity where a bare this
     * would name the callback object.
     */
    private Context getThisContext() {
        return this;
    }

    private Activity getThisActivity() {
        return this;
    }
}
