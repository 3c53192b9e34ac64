/*
 * Shows one chat group's details (image, name, creator and member list) and lets the current user
 * leave it, while an admin can also add members, remove members and edit the name and image.
 * onCreate reads the group model, member list and admin flag from the launching intent, resolves
 * the creator's name and binds the list adapter. Membership changes and group edits go through the
 * shared SocketAPI instance, while the creator lookup and the image upload use Retrofit. An edit
 * runs in the order dialog, optional pick and crop, upload, then socket update. Successful changes
 * set isChangeMade and isUsersList, which onBackPressed reads to decide what to return to the
 * caller.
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
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pelravex.R;
import com.pelravex.adapter.GroupUsersAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.ChatGroupModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.UploadGroupDpResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketAPIResponseListener;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupDetailsActivity extends AppCompatActivity implements GroupUsersAdapter.GroupUsersClickListener {

    /**
     * Request codes for the contact picker and the two permission prompts. onActivityResult and
     * onRequestPermissionsResult branch on them, so they must stay distinct from one another.
     */
    static final int REQUEST_SELECT_CONTACTS = 68;
    static final int REQUEST_READ_CONTACTS_PERMISSION = 15;
    static final int REQUEST_UPLOAD_IMAGE_PERMISSION = 67;

    private final String TAG = GroupDetailsActivity.class.getSimpleName();

    @BindView(R.id.toolbar_back)
    ImageView iv_back;

    @BindView(R.id.toolbar_edit)
    ImageView iv_edit;

    @BindView(R.id.total_participants)
    TextView tv_participants;

    @BindView(R.id.group_image)
    ImageView group_image;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ctl_group_details)
    SubtitleCollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.rv_users_list)
    RecyclerView rv_users_list;

    @BindView(R.id.ll_exit_group)
    LinearLayout ll_exit_group;

    @BindView(R.id.rl_add_participant)
    RelativeLayout rl_add_participant;

    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    /**
     * Views of the edit dialog, looked up again each time onClickEdit opens it. setViews and the
     * upload and update callbacks reach them through these fields, so they always refer to the
     * most recently opened dialog.
     */
    EditText edt_title;
    CircleImageView imageCreateGroup;
    Button btn_create_group;
    Button btn_cancel;

    ImageView camera;
    ProgressBar progressBar;
    ProgressBar pg_profile_url;

    /**
     * Set by onClickEdit and dismissed by its cancel button, by uploadGroupDp when nothing
     * changed, and by a successful updateGroupApi.
     */
    AlertDialog editDialog;

    private GroupUsersAdapter groupUsersAdapter;

    private ChatGroupModel chatGroupModel;
    private SocketAPI socketAPI;
    private UserModel userModel;
    /**
     * Filled from the contact picker result. The ids are sent to the socket, and the matching
     * models are appended to groupUsersList only after the server confirms.
     */
    private List<Integer> usersIDs;
    private List<GroupUsersModel> selectUsersList;
    /**
     * Starts empty and is replaced by the list from the intent extras when one is given.
     * onItemClick indexes this list by adapter position, so it has to stay the same list the
     * adapter was last refreshed with.
     */
    private List<GroupUsersModel> groupUsersList = new ArrayList<>();

    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    /**
     * Cropped picture chosen in the edit dialog. While it is non-null, saving uploads it rather
     * than reusing the current image name.
     */
    File imageFile;
    private EasyImage easyImage;

    /**
     * One debounce timestamp for two buttons: add participant needs 1500 ms and the dialog image
     * needs 2500 ms since the last accepted tap. It is set at the end of onCreate, so a tap on add
     * participant 1000 ms after opening is ignored because 1000 < 1500.
     */
    private long mLastClickTime = 0;
    /**
     * isChangeMade decides whether onBackPressed returns a result at all. isUsersList is set only
     * by add or remove and adds the member list to that result.
     */
    private boolean isChangeMade = false;
    private boolean isUsersList = false;
    private boolean isAdmin = false;
    /**
     * Image name passed to updateGroup. It comes from the upload response, the group's current
     * image or an empty string, as uploadGroupDp decides.
     */
    String imageName;

    /**
     * Index of the member chosen for removal. onItemClick sets it before the request, and the
     * success callback reads it.
     */
    private int currUserPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        // The signed-in user, used in the creator check, passed to the adapter, and sent as the
        // acting user in the socket add and remove calls.
        userModel = Globals.getInstance().getUserDetails();
        socketAPI = SocketAPI.getInstance();

        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);

        // Built once here because the same instance opens the chooser and later decodes the picker
        // result in onActivityResult.
        easyImage = new EasyImage.Builder(getThisContext())
                .setChooserTitle(getString(R.string.title_image_choose))
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .build();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {

            // The keys chat_group_model and group_users_list are the same ones onBackPressed
            // writes back to the caller.
            if (bundle.containsKey("chat_group_model"))
                chatGroupModel = (ChatGroupModel) bundle.getSerializable("chat_group_model");

            if (bundle.containsKey("group_users_list"))
                groupUsersList = (List<GroupUsersModel>) bundle.getSerializable("group_users_list");

            if (bundle.containsKey("is_admin"))
                isAdmin = bundle.getBoolean("is_admin");

            // Resolve the creator's name from the members, then the current user, then the server
            if (groupUsersList != null) {
                // Example: if created_by is 42, the loop looks for a member whose user_id is 42.
                // Failing that it tries the current user, and failing both it asks the server.
                boolean isFound = false;
                for (GroupUsersModel groupUser : groupUsersList) {
                    if (groupUser.getUser_id() == chatGroupModel.getCreated_by()) {
                        setCreatedBy(CommonFunctions.concatName(groupUser.getFirst_name(), groupUser.getLast_name()));
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    if (userModel.getUser_id() == chatGroupModel.getCreated_by()) {
                        setCreatedBy(CommonFunctions.concatName(userModel.getFirst_name(), userModel.getLast_name()));
                        isFound = true;
                    }
                }

                if (!isFound) {
                    // Asynchronous call: the subtitle stays unset until the profile response
                    // arrives, and it stays unset if that call fails.
                    doRequestGetProfileUser(chatGroupModel.getCreated_by());
                }
            }

            setGroupUsersAdapter();
            setImageToView(CommonFunctions.getGroupDpUrl(chatGroupModel.getGroup_image()));
            collapsingToolbarLayout.setTitle(chatGroupModel.getGroup_name());
            // The count is the list size joined to the label text, so five entries give "5"
            // followed by the participants string.
            tv_participants.setText(CommonFunctions.concatName(String.valueOf(groupUsersList.size()), getString(R.string.total_participant)));
        }

        // Admin-only controls are hidden for other members. The adapter also receives isAdmin, and
        // onItemClick checks it again before offering removal.
        rl_add_participant.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        iv_edit.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        mLastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Loads the header image, which is a server URL from onCreate or a local file path after an
     * edit. A failed load shows the primary dark colour instead.
     */
    private void setImageToView(String url) {
        Glide.with(getThisContext())
                .load(url)
                .centerCrop()
                .error(R.color.colorPrimaryDark)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(group_image);
    }

    private void setCreatedBy(String createdBy) {
        collapsingToolbarLayout.setSubtitle(CommonFunctions.concatName(getString(R.string.created_by), createdBy));
    }

    /**
     * Creates the adapter on its first call and refreshes it with the current list on every call.
     * The layout manager and adapter are attached only while the RecyclerView has none, so repeat
     * calls only refresh the data. A null list does nothing.
     */
    private void setGroupUsersAdapter() {
        if (groupUsersList != null) {
            if (groupUsersAdapter == null)
                groupUsersAdapter = new GroupUsersAdapter(getThisContext(), userModel, isAdmin, this);

            groupUsersAdapter.doRefresh(groupUsersList);

            if (rv_users_list.getAdapter() == null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getThisContext(), RecyclerView.VERTICAL, false);
                rv_users_list.setLayoutManager(mLayoutManager);
                rv_users_list.setAdapter(groupUsersAdapter);
            }
        }
    }

    @OnClick(R.id.toolbar_back)
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The edited group model always goes back, and the member list too once any membership
        // change has set isUsersList.
        if (isChangeMade) {
            Intent intent = new Intent();
            if (isUsersList) {
                // A null first entry is dropped so that only member models are returned.
                if (groupUsersList.get(0) == null) groupUsersList.remove(0);
                intent.putExtra("group_users_list", (Serializable) groupUsersList);
            }
            intent.putExtra("chat_group_model", chatGroupModel);
            setResult(RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }

    @OnClick(R.id.ll_exit_group)
    public void onExitGroup() {
        alertExitDialog();
    }

    @OnClick(R.id.rl_add_participant)
    public void onAddParticipants() {
        // Taps less than 1500 ms after the last accepted one are ignored, which stops the contact
        // screen from opening twice.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500L)
            return;

        mLastClickTime = SystemClock.elapsedRealtime();
        openContactListScreenProcess();
    }

    private void openContactListScreenProcess() {
        // Runtime permission checks apply from API 23 onward. A request's answer arrives in
        // onRequestPermissionsResult, which opens the contact screen once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS_PERMISSION);
            else
                openContactListScreen();
        } else {
            openContactListScreen();
        }
    }

    private void openContactListScreen() {
        Intent intent = new Intent(getThisContext(), ContactListActivity.class);
        intent.putExtra("group_users_list", (Serializable) groupUsersList);
        // The result returns in onActivityResult under REQUEST_SELECT_CONTACTS, with the chosen
        // members in group_users_list and their ids in users.
        startActivityForResult(intent, REQUEST_SELECT_CONTACTS);
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its buttons. Confirming removes
     * the current user with isExit true, which ends this screen on success.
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
                .onPositive((dialog, which) -> doRequestRemoveUser(userModel.getUser_id(), true))
                .show();
    }

    /**
     * Sends the picked ids with the admin's id over the socket. On success it updates the local
     * list from selectUsersList rather than fetching the members again. Callback UI work runs
     * through runOnUiThread because the listener is called off the main thread.
     */
    private void doRequestAddUsers() {
        pg_load_url.setVisibility(View.VISIBLE);

        // The request is sent only while the socket is connected, else the user is told.
        if (socketAPI.isSocketConnected()) {
            socketAPI.addUsersToGroup(chatGroupModel.getId(), usersIDs, userModel.getUser_id(), new SocketAPIResponseListener() {
                @Override
                public void onSuccess(Object... args) {
                    runOnUiThread(() -> {
                        pg_load_url.setVisibility(View.GONE);

                        // A null first entry is dropped before appending, so the count shown
                        // covers only real members.
                        if (groupUsersList.get(0) == null) groupUsersList.remove(0);
                        groupUsersList.addAll(selectUsersList);

                        setGroupUsersAdapter();
                        tv_participants.setText(CommonFunctions.concatName(String.valueOf(groupUsersList.size()), getString(R.string.total_participant)));

                        // Both flags are set so that going back returns the enlarged member list
                        // along with the group model.
                        isChangeMade = isUsersList = true;
                    });
                }

                @Override
                public void onFailure(String message) {
                    runOnUiThread(() -> pg_load_url.setVisibility(View.GONE));

                    Logger.e("onFailure :" + message);
                    Toaster.shortToast(message);
                }

                @Override
                public void onNoInternet(String noInternetMsg) {
                    runOnUiThread(() -> pg_load_url.setVisibility(View.GONE));

                    Logger.e("onNoInternet :" + noInternetMsg);
                    Toaster.shortToast(noInternetMsg);
                }
            });
        } else {
            pg_load_url.setVisibility(View.GONE);
            Toaster.shortToast(getString(R.string.msg_server_error));
        }
    }

    /**
     * The single id is wrapped in a list because removeUsersFromGroup takes a list. isExit true
     * means the current user is leaving; false means an admin is removing the member at
     * currUserPosition.
     */
    private void doRequestRemoveUser(int deleteUser, boolean isExit) {
        pg_load_url.setVisibility(View.VISIBLE);

        List<Integer> removeID = new ArrayList<>();
        removeID.add(deleteUser);

        if (socketAPI.isSocketConnected()) {
            socketAPI.removeUsersFromGroup(chatGroupModel.getId(), removeID, userModel.getUser_id(), new SocketAPIResponseListener() {
                @Override
                public void onSuccess(Object... args) {

                    runOnUiThread(() -> {
                        pg_load_url.setVisibility(View.GONE);

                        // On exit the caller gets RESULT_OK with no intent, which closes its chat.
                        if (isExit) {
                            setResult(RESULT_OK, null);
                            Toaster.shortToast(getString(R.string.alert_exit_successful));
                            finish();
                        } else {
                            // The name is read before the remove below, which shifts every later
                            // entry down by one.
                            Toaster.shortToast(groupUsersList.get(currUserPosition).getFirst_name() + " " + getString(R.string.user_removed_text));

                            // This relies on the list being unchanged between the confirmation tap
                            // and this callback, because currUserPosition is a plain index.
                            groupUsersList.remove(currUserPosition);
                            if (groupUsersList.get(0) == null) groupUsersList.remove(0);

                            setGroupUsersAdapter();
                            tv_participants.setText(CommonFunctions.concatName(String.valueOf(groupUsersList.size()), getString(R.string.total_participant)));

                            isChangeMade = isUsersList = true;
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    runOnUiThread(() -> pg_load_url.setVisibility(View.GONE));

                    Logger.e("onFailure :" + message);
                    Toaster.shortToast(message);
                }

                @Override
                public void onNoInternet(String noInternetMsg) {
                    runOnUiThread(() -> pg_load_url.setVisibility(View.GONE));

                    Logger.e("onNoInternet :" + noInternetMsg);
                    Toaster.shortToast(noInternetMsg);
                }
            });
        } else {
            pg_load_url.setVisibility(View.GONE);
            Toaster.shortToast(getString(R.string.msg_server_error));
        }
    }

    @OnClick(R.id.toolbar_edit)
    public void onClickEdit() {
        // Each tap builds a new dialog and reassigns the view fields, so earlier dialogs are no
        // longer reachable through them.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_update_group, null);
        builder.setView(layout);
        builder.setCancelable(false);

        edt_title = layout.findViewById(R.id.title_group);
        edt_title.setText(chatGroupModel.getGroup_name());

        imageCreateGroup = layout.findViewById(R.id.image_group);
        camera = layout.findViewById(R.id.select_image);

        btn_cancel = layout.findViewById(R.id.btn_cancel);
        // editDialog is assigned at the end of this method, before the user can tap cancel.
        btn_cancel.setOnClickListener(view -> editDialog.dismiss());

        pg_profile_url = layout.findViewById(R.id.pg_profile_url);
        progressBar = layout.findViewById(R.id.progress_bar);

        btn_create_group = layout.findViewById(R.id.btn_create_group);
        btn_create_group.setOnClickListener(view -> {
            // A title that is empty once trimmed blocks submission. It is trimmed the same way
            // when it is compared and sent.
            if (edt_title.getText().toString().trim().isEmpty()) {
                edt_title.setError(getString(R.string.validation_enter_title));
            } else {
                setViews(false);
                uploadGroupDp();
            }
        });

        // With an existing image, the preview starts from it and the camera badge is shown.
        // Otherwise the preview keeps its layout default.
        if (CommonFunctions.isValidString(chatGroupModel.getGroup_image())) {
            setDialogImage(CommonFunctions.getGroupDpUrl(chatGroupModel.getGroup_image()));
            camera.setVisibility(View.VISIBLE);
        }

        imageCreateGroup.setOnClickListener(view -> {
            // A 2500 ms debounce that shares mLastClickTime with the add-participant button.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2500L)
                return;

            mLastClickTime = SystemClock.elapsedRealtime();
            requestCameraScreen();
        });

        editDialog = builder.show();
    }

    /**
     * setViews(false) locks every control and shows the spinner while a save is in flight. Every
     * failure path calls setViews(true) so the user can retry.
     */
    private void setViews(boolean isEnable) {
        progressBar.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        btn_cancel.setEnabled(isEnable);
        btn_create_group.setEnabled(isEnable);
        imageCreateGroup.setEnabled(isEnable);
        edt_title.setEnabled(isEnable);
    }

    private void requestCameraScreen() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted. If either is missing, both are
        // requested, and onRequestPermissionsResult opens the chooser only when both come back
        // granted.
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            easyImage.openChooser(getThisActivity());
        } else {
            ActivityCompat.requestPermissions(
                    getThisActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_UPLOAD_IMAGE_PERMISSION
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to EasyImage first. A picked file goes straight to cropping,
        // while contact and crop results are matched by request code below.
        easyImage.handleActivityResult(requestCode, resultCode, data, getThisActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                super.onImagePickerError(error, source);
                error.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                // Only the first picked file is cropped.
                cropImage(imageFiles[0].getFile());
            }
        });

        if (requestCode == REQUEST_SELECT_CONTACTS && resultCode == RESULT_OK) {
            if (data != null && data.getSerializableExtra("group_users_list") != null) {
                selectUsersList = (List<GroupUsersModel>) data.getSerializableExtra("group_users_list");
                // The id list drives the request; when it is absent or empty, no socket call is
                // made.
                usersIDs = data.getIntegerArrayListExtra("users");

                if (usersIDs != null && usersIDs.size() > 0)
                    doRequestAddUsers();
            }
        }

        // Backing out of the crop screen is no error
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode != RESULT_CANCELED) {
            // The crop result is read from the returned intent and turned into imageFile or an
            // error message.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result);
        }
    }

    private void cropImage(File file) {
        Uri imageUri = Uri.fromFile(file);

        // Forces a square crop saved as JPEG at quality 60. The cropped result comes back to
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setAllowRotation(true)
                .setAspectRatio(1, 1)
                .setOutputCompressQuality(60)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setActivityMenuIconColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .start(getThisActivity());
    }

    private void handleCropResult(CropImage.ActivityResult result) {
        if (result != null) {
            if (result.getError() == null) {
                Uri imageURI = result.getUri();
                if (imageURI != null && imageURI.getPath() != null) {
                    // The cropped file becomes the pending upload and appears in the dialog
                    // preview. It is sent only when the user taps save.
                    imageFile = new File(imageURI.getPath());
                    setDialogImage(imageFile.getPath());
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

    /**
     * The spinner stays visible until Glide reports success or failure. Both listener methods
     * return false, so Glide still sets the image or the error drawable itself.
     */
    private void setDialogImage(String url) {
        pg_profile_url.setVisibility(View.VISIBLE);

        Glide.with(getThisContext())
                .load(url)
                .centerCrop()
                .error(R.drawable.ic_add_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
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
     * With a new cropped file, the file is Base64-encoded and uploaded; a status of 1 yields the
     * stored image name, and then updateGroupApi runs. Without a new file, the branches below
     * decide from the current image and whether the trimmed title changed.
     */
    private void uploadGroupDp() {
        if (imageFile != null) {

            String encodedImage = CommonFunctions.encodeImageBase64(imageFile.getPath());
            JsonObject object = new JsonObject();

            // When encoding yields null or an empty string, the request still goes out with
            // group_image set to an empty string.
            if (encodedImage != null && !encodedImage.isEmpty())
                object.addProperty("group_image", encodedImage);
            else
                object.addProperty("group_image", "");

            retrofit2.Call<UploadGroupDpResponseModel> imageResponseCall = postCallApiInterface.getUploadGroupImage(object);
            imageResponseCall.enqueue(new Callback<UploadGroupDpResponseModel>() {
                // A body with a status other than 1 carries a message that is shown, an HTTP error
                // (no body) shows the server error, and the dialog is unlocked so the user can retry.
                @Override
                public void onResponse(@NonNull Call<UploadGroupDpResponseModel> call, @NonNull Response<UploadGroupDpResponseModel> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            imageName = response.body().getImage_name();
                            updateGroupApi();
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
                public void onFailure(@NonNull Call<UploadGroupDpResponseModel> call, @NonNull Throwable t) {
                    Toaster.shortToast(t.getMessage());
                    setViews(true);
                }
            });
        } else {
            // Example: a group named Team with image a.jpg and the title unchanged just closes the
            // dialog. Retitled to Team2, it updates with imageName a.jpg. A group without an image
            // that is retitled updates with an empty image name.
            if (CommonFunctions.isValidString(chatGroupModel.getGroup_image()) && chatGroupModel.getGroup_name().equals(edt_title.getText().toString().trim())) {
                setViews(true);
                editDialog.dismiss();
            } else if (CommonFunctions.isValidString(chatGroupModel.getGroup_image()) && !chatGroupModel.getGroup_name().equals(edt_title.getText().toString().trim())) {
                imageName = chatGroupModel.getGroup_image();
                updateGroupApi();
            } else if (!CommonFunctions.isValidString(chatGroupModel.getGroup_image()) && !chatGroupModel.getGroup_name().equals(edt_title.getText().toString().trim())) {
                imageName = "";
                updateGroupApi();
            } else {
                // Nothing changed: close the dialog instead of leaving it locked
                setViews(true);
                editDialog.dismiss();
            }
        }
    }


    /**
     * Sends the trimmed title, imageName and group id over the socket. The local model and the
     * header title change only after the server confirms.
     */
    private void updateGroupApi() {
        SocketAPI.getInstance().updateGroup(edt_title.getText().toString().trim(), imageName, chatGroupModel.getId(), new SocketAPIResponseListener() {
            @Override
            public void onSuccess(Object... args) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    chatGroupModel.setGroup_name(edt_title.getText().toString().trim());
                    chatGroupModel.setGroup_image(imageName);

                    collapsingToolbarLayout.setTitle(chatGroupModel.getGroup_name());
                    editDialog.dismiss();

                    // The header is reloaded only when a new file was cropped; a title-only edit
                    // leaves the current header image in place.
                    if (imageFile != null && imageFile.exists())
                        setImageToView(imageFile.getPath());

                    // Only isChangeMade is set, so onBackPressed returns the group model, with the
                    // member list only if a membership change already set isUsersList.
                    isChangeMade = true;
                });
            }

            @Override
            public void onFailure(String message) {
                Logger.e("onFailure :" + message);
                // Failure unlocks the dialog but leaves it open, so the user can try again.
                runOnUiThread(() -> setViews(true));
                Toaster.shortToast(message);
            }

            @Override
            public void onNoInternet(String noInternetMsg) {
                Logger.e("onNoInternet :" + noInternetMsg);
                runOnUiThread(() -> setViews(true));
                Toaster.shortToast(noInternetMsg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_UPLOAD_IMAGE_PERMISSION) {
            // Index 0 is CAMERA and index 1 is storage, in the same order as the request. The
            // length checks cover a result array with fewer entries than requested, including an
            // empty one when the prompt is interrupted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                easyImage.openChooser(getThisActivity());
            }
        } else if (requestCode == REQUEST_READ_CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContactListScreen();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps by non-admins do nothing.
        if (isAdmin) {
            new MaterialDialog.Builder(getThisContext())
                    .title(getString(R.string.label_remove_memeber))
                    .content(getString(R.string.alert_remove_memeber))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                    .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                    .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                    .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                    .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        // The position is saved for the success callback, which reads the member's
                        // name and removes that entry.
                        currUserPosition = position;
                        doRequestRemoveUser(groupUsersList.get(position).getUser_id(), false);
                    })
                    .show();
        }
    }

    /**
     * Fetches one user's profile only to fill the "created by" subtitle. It returns at once when
     * the connection check fails, and the subtitle then stays unset.
     */
    private void doRequestGetProfileUser(int userID) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject object = new JsonObject();
        object.addProperty("user_id", userID);

        retrofit2.Call<UserResponseModel> userResponseCall = postCallApiInterface.getUserByIdResponse(object);
        userResponseCall.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<UserResponseModel> call, @NonNull Response<UserResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {

                    // A force-logout flag starts the logout call, but the status check below still
                    // runs on the same response.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        // This local variable shadows the userModel field, so the signed-in user
                        // stays as it was.
                        UserModel userModel = response.body().getData();
                        setCreatedBy(CommonFunctions.concatName(userModel.getFirst_name(), userModel.getLast_name()));
                    } else {
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * These return the activity itself for lambdas and anonymous listener classes, where a plain
     * `this` would refer to the inner object.
     */
    private Context getThisContext() {
        return GroupDetailsActivity.this;
    }

    private Activity getThisActivity() {
        return GroupDetailsActivity.this;
    }
}
