/*
 * Shows a paged feed of video posts fetched from a server, either as a home feed loaded at start
 * or as a search result list driven by a text field, and reacts to taps on items coming from the
 * adapter. Feed pages come from doRequestGetFeeds, whose replies replace or extend feedList and
 * then pass through setFeedAdapter. setFeedAdapter builds the adapter and list once, installs
 * Paginate while rows remain, and chooses between the list and the empty-text view. Item callbacks
 * store the tapped index in the shared position field, which the info, delete, report, like,
 * comment and share flows read later, after dialogs, permission prompts or network replies. Each
 * network reply first checks that the fragment still has an activity and then handles a
 * server-forced logout. Pausing, resuming and releasing the video player follow the fragment
 * lifecycle and the host's setHomeFlag call.
 */
package com.pelravex.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.paginate.Paginate;
import com.pelravex.R;
import com.pelravex.activities.FullScreenView;
import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.activities.ProfileActivity;
import com.pelravex.activities.ShareContactActivity;
import com.pelravex.activities.ShareFeedActivity;
import com.pelravex.adapter.VideoPlayerRecyclerAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.layoutManager.FeedLayoutManager;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GetFeedResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.model.likeUpdateStatusResponse;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.VideoPlayerRecyclerView;
import com.pelravex.utility.paginationProgressBarAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles three callback roles: item taps from VideoPlayerRecyclerAdapter, Paginate's load-more
 * queries, and pull-to-refresh. The search flag and the ViewPager come only through the
 * constructor, so the fragment has to be created in code with both values.
 */
@SuppressLint("NotifyDataSetChanged")
public class HomeFragment extends Fragment implements VideoPlayerRecyclerAdapter.VideoCallBack, Paginate.Callbacks, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tag for the Log.e calls in every network failure handler.
     */
    private final String TAG = HomeFragment.class.getSimpleName();

    /**
     * ButterKnife.bind in onCreateView fills the view fields below, and they stay null before it
     * runs. pausePlayer, resumePlayer and releasePlayer check rv_home_feeds for null for this
     * reason.
     */
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.rv_home_feeds)
    VideoPlayerRecyclerView rv_home_feeds;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.cl_search)
    ConstraintLayout cl_search;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Used only as the progress view handed to the server logout call when a reply forces a
     * logout.
     */
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    /**
     * Next page to request. It starts at 1, is reset to 1 by refreshHomeFeedList, and goes up by
     * one after each reply with status 1.
     */
    private int pageNo = 1;
    /**
     * True from the moment a feed request is sent until its reply or failure is handled. Paginate
     * reads it through isLoading, so it does not ask for a page while one is pending. A failed
     * internet check returns before the flag is set.
     */
    private boolean feed_loading = false;
    /**
     * Fixed at construction. When true, the search bar is shown, no feed loads at start,
     * pull-to-refresh is off, and the field is cleared on pause.
     */
    private final boolean isSearchEnabled;
    /**
     * Set by the host through setHomeFlag. resumePlayer restarts playback only while it is true.
     */
    private boolean isHomeFragmentActive = false;
    /**
     * Server row count. Only a page 1 reply sets it, removeFeed lowers it by one, and onRefresh
     * sets it to 1 until the next page 1 reply. Both hasLoadedAllItems and the check that installs
     * pagination compare feedList.size() against it.
     */
    private int total_rows = 0;
    /**
     * Items held for the list. A page 1 reply swaps in a new list object, later pages append to
     * the current one, and setFeedAdapter passes whichever list is current to the adapter and to
     * the player view.
     */
    private List<FeedModel> feedList = new ArrayList<>();
    /**
     * Created once, on the first setFeedAdapter call, and reused after that; later data arrives
     * through doRefresh.
     */
    private VideoPlayerRecyclerAdapter videoPlayerRecyclerAdapter;
    /**
     * Read from the application's Globals in initProcess. Its user id decides between delete and
     * report for an item, and its photo is passed to the adapter.
     */
    private UserModel userModel;
    /**
     * Index of the item last acted on, shared by every callback. Like and comment responses read
     * it when they arrive, not when the request was sent, so a newer tap changes which item they
     * update.
     */
    private int position;
    /**
     * Request code matched in onRequestPermissionsResult for the contacts permission asked before
     * sharing.
     */
    public static int REQUEST_READ_CONTACTS_PERMISSION = 15;
    /**
     * Request code for the description screen. onActivityResult checks it to remove a deleted
     * feed.
     */
    public static int REQUEST_HOME_FEED_DESCRIPTION = 17;
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    /**
     * Set to this in onCreateView and handed to the adapter as the receiver of item taps.
     */
    private VideoPlayerRecyclerAdapter.VideoCallBack videoCallBack;
    /**
     * setFeedAdapter reads its current page: on page 0 the new list gets a one-pixel scroll after
     * setup.
     */
    private final ViewPager viewPager;

    private long mLastClickTime = 0;

    /**
     * Inflates the layout and binds the views. videoCallBack is set here, before onViewCreated
     * runs initProcess, so the adapter built later gets a non-null callback.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        ButterKnife.bind(this, rootView);
        videoCallBack = this;
        return rootView;
    }

    /**
     * Starts setup only after onCreateView has bound the views, because initProcess uses them
     * directly.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProcess();
    }

    /**
     * Keeps the mode flag and pager reference. Both are final and cannot change for this instance.
     */
    public HomeFragment(boolean isSearchEnabled, ViewPager viewPager) {
        this.isSearchEnabled = isSearchEnabled;
        this.viewPager = viewPager;

    }

    //..............get objects..........................................................................
    private HomeActivity getRootActivity() {
        // Casts the host activity to HomeActivity. Any other host makes the cast throw, and the
        // result is null before the fragment is attached.
        return (HomeActivity) getActivity();
    }

    /**
     * Setup order matters: the API interfaces are created before doRequestGetFeeds can send a
     * request, and userModel is loaded before any reply reaches setFeedAdapter, which reads its
     * photo.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initProcess() {
        //...........................initialize Classes...........................................
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        // In search mode no listener is set, so a pull never reaches onRefresh; onRefresh checks
        // the flag again as well.
        swipe_refresh.setOnRefreshListener(isSearchEnabled ? null : this);
        // Requires the application object to be a Globals instance, or the cast throws at setup.
        userModel = ((Globals) FacebookSdk.getApplicationContext()).getUserDetails();
        //..........................do next process..............................................
        if (!isSearchEnabled) {
            doRequestGetFeeds(true);
        }
        // Only the keyboard's search action is consumed. Other actions return false so the field
        // keeps its default behaviour.
        edt_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonFunctions.hideKeyboard(getThisActivity());
                searchFeedClickProcess();
                return true;
            }
            return false;
        });
        // In search mode the list starts hidden and appears only when setFeedAdapter or
        // handleFeedEmptyList shows it after a reply.
        cl_search.setVisibility(isSearchEnabled ? View.VISIBLE : View.GONE);
        rv_home_feeds.setVisibility(isSearchEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the profile of the tapped item's author, with a flag marking it as another user's
     * profile.
     */
    private void openOtherProfileScreen(int position) {
        Intent profile_activity = new Intent(getThisContext(), ProfileActivity.class);
        profile_activity.putExtra("fromOtherProfile", true);
        profile_activity.putExtra("other_user_id", feedList.get(position).getUser_id());
        startActivity(profile_activity);
    }

    /**
     * Non-blank text restarts paging from page 1; doRequestGetFeeds reads the same field and sends
     * it as search_text. Blank text, for example "   ", trims to empty and only hides the list.
     */
    private void searchFeedClickProcess() {
        if (!edt_search.getText().toString().trim().isEmpty()) {
            refreshHomeFeedList();
        } else {
            rv_home_feeds.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProfileClick(int position) {
        this.position = position;
        openOtherProfileScreen(position);
    }

    /**
     * Stores the index for the reply handler. An is_liked of 0 sends "like", and any other value
     * sends "dislike".
     */
    @Override
    public void onLikeClick(int position) {
        this.position = position;
        doRequestLikeUpdateStatus(feedList.get(position).getIs_liked() == 0 ? "like" : "dislike");
    }

    /**
     * Does not set position. The description screen's result is handled in onActivityResult under
     * REQUEST_HOME_FEED_DESCRIPTION.
     */
    @Override
    public void onCommentClick(int position) {
        Intent home_feed_description = new Intent(getThisContext(), HomeFeedDescriptionActivity.class);
        home_feed_description.putExtra("feed_item", feedList.get(position));
        startActivityForResult(home_feed_description, REQUEST_HOME_FEED_DESCRIPTION);
    }

    /**
     * Opens the repost screen with the tapped item passed as an extra.
     */
    @Override
    public void onRePostClick(int position) {
        Intent shareFeed = new Intent(getThisContext(), ShareFeedActivity.class);
        shareFeed.putExtra("feed_item", feedList.get(position));
        startActivity(shareFeed);
    }

    @Override
    public void onShareClick(int position) {
        this.position = position;
        openShareContactListScreenProcess(position);
    }

    /**
     * Stores the index first, because when the permission is missing the share screen opens later
     * from onRequestPermissionsResult, which reads position.
     */
    private void openShareContactListScreenProcess(int position) {
        this.position = position;
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getThisActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS_PERMISSION);
        } else {
            openShareContactListScreen(position);
        }
    }

    private void openShareContactListScreen(int position) {
        Intent share_contact = new Intent(getThisContext(), ShareContactActivity.class);
        share_contact.putExtra("VideoShareFeed", feedList.get(position));
        startActivity(share_contact);
    }

    /**
     * Only the contacts request is handled. The share screen opens only when the first result is a
     * grant, and a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openShareContactListScreen(this.position);
            }
        }
    }

    /**
     * Stores the index that deleteReportProcess reads once the dialog's icon is tapped.
     */
    @Override
    public void onInfoClick(int position) {
        this.position = position;
        if (feedList.get(position) != null) {
            showInfoAlertDialog(feedList.get(position));
        }
    }

    /**
     * The keyboard is hidden even for an empty comment. Only an empty string is ignored, and a
     * comment of spaces is sent as is.
     */
    @Override
    public void onAddComment(int position, String comment) {
        CommonFunctions.hideKeyboard(getThisActivity());
        if (!comment.isEmpty()) {
            this.position = position;
            doRequestAddFeedComment(comment);
        }
    }

    /**
     * Opens the full-screen player with the tapped item and a flag naming this screen as the
     * source.
     */
    @Override
    public void onClickFullScreen(int position) {
        Intent fullScreenIntent = new Intent(getThisActivity(), FullScreenView.class);
        fullScreenIntent.putExtra("fromHomeScreen", true);
        fullScreenIntent.putExtra("feed_model", feedList.get(position));
        startActivity(fullScreenIntent);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, and only its positive button closes
     * it. The caption is Base64-decoded into the title row, feed_title goes into the description
     * row, and the description row is hidden when feed_title is empty.
     */
    private void showInfoAlertDialog(FeedModel feedModel) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(getThisContext()).positiveText(R.string.cancel).customView(R.layout.custom_alert_info, true).backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary)).positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorAccent)).cancelable(false).show();
        View v = materialDialog.getCustomView();
        if (v != null) {
            TextView tv_title = v.findViewById(R.id.tv_title);
            TextView tv_desc = v.findViewById(R.id.tv_desc);
            ImageView iv_delete_report = v.findViewById(R.id.iv_delete_report);
            TextView tv_feed_time_ago = v.findViewById(R.id.tv_feed_time_ago);
            if (feedModel.getFeed_caption() != null && !feedModel.getFeed_caption().isEmpty()) {
                tv_title.setText(getString(R.string.title) + " : " + CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
            }
            if (feedModel.getFeed_title() != null && !feedModel.getFeed_title().isEmpty()) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(getString(R.string.description) + " : " + CommonFunctions.decodeStringBase64(feedModel.getFeed_title()));
            } else {
                tv_desc.setVisibility(View.GONE);
            }
            tv_feed_time_ago.setText(feedModel.getTime_ago());
            // Posts by the signed-in user get a delete icon and other posts get a report icon.
            // deleteReportProcess repeats the same test on feedList.get(position).
            if (feedModel.getUser_id() == userModel.getUser_id()) {
                iv_delete_report.setImageResource(R.drawable.ic_delete);
            } else {
                iv_delete_report.setImageResource(R.drawable.ic_report_feed);
            }
            iv_delete_report.setOnClickListener(v1 -> deleteReportProcess(materialDialog));
        }
    }

    /**
     * Closes the info dialog, then chooses delete or report for the item at position, which is the
     * one onInfoClick stored.
     */
    private void deleteReportProcess(MaterialDialog materialDialog) {
        //...................hide materialDialog.................
        materialDialog.dismiss();
        if (feedList.get(position).getUser_id() == userModel.getUser_id()) {
            deleteVideo();
        } else {
            reportVideo();
        }
    }

    /**
     * Asks for confirmation, and only the confirm button sends the report request.
     */
    private void reportVideo() {
        new MaterialDialog.Builder(getThisContext())
                .title(R.string.report_video)
                .content(R.string.report_video_desc)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .onPositive((dialog, which) -> doRequestReportFeed())
                .cancelable(false)
                .show();
    }

    /**
     * Asks for confirmation, and only the confirm button sends the delete request.
     */
    private void deleteVideo() {
        new MaterialDialog.Builder(getThisContext())
                .title(R.string.delete_feed)
                .content(R.string.delete_feed_desc)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .onPositive((dialog, which) -> doRequestDeleteFeed())
                .cancelable(false)
                .show();
    }

    /**
     * Returns without a request when ConnectionDetector's check fails.
     */
    private void doRequestDeleteFeed() {
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;
        // The id is kept with the request: a tap on another item before the reply changes position.
        final int feedId = feedList.get(position).getFeed_id();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("feed_id", feedId);
        postCallApiInterface.getDeleteFeedResponse(jsonObject).enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;
                //............check for response................................................
                if (response.body() != null) {
                    //..................check for force logout................................................
                    if (response.body().getForce_logout() == 1) {
                        // A forced logout shows the message and starts the logout call, but the
                        // status check below still runs and the message is shown a second time.
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        // Removes by the id sent rather than by index, so the deleted item is dropped
                        // even if positions changed.
                        removeFeed(feedId);
                    }
                    // The server message is shown on success and on failure alike.
                    Toaster.shortToast(response.body().getMsg());
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Sends the id of the item at position when the request is built. A later tap cannot change
     * which feed is reported.
     */
    private void doRequestReportFeed() {
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("feed_id", feedList.get(position).getFeed_id());
        postCallApiInterface.getReportFeedResponse(jsonObject).enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;
                //............check for response................................................
                if (response.body() != null) {
                    //..................check for force logout................................................
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    // On success two toasts follow: the local "reported" text, then the server
                    // message.
                    if (response.body().getStatus() == 1) {
                        Toaster.shortToast(getString(R.string.reported));
                    }
                    Toaster.shortToast(response.body().getMsg());
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * The feed id is read from position when the request is built, but the reply handler reads
     * position again when it arrives.
     */
    private void doRequestLikeUpdateStatus(String like) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", like);
        jsonObject.addProperty("feed_id", feedList.get(position).getFeed_id());
        postCallApiInterface.getlikeUpdateStatusResponse(jsonObject).enqueue(new Callback<likeUpdateStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<likeUpdateStatusResponse> call, @NonNull Response<likeUpdateStatusResponse> response) {
                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;
                //............check for response................................................
                if (response.body() != null) {
                    //..................check for force logout................................................
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        // is_liked is set from the server's liked flag rather than flipped
                        // locally, so the row shows whatever state the server returns.
                        if (response.body().getLiked()) {
                            feedList.get(position).setIs_liked(1);
                        } else {
                            feedList.get(position).setIs_liked(0);
                        }
                        setLikeDislike(feedList.get(position).getIs_liked());
                    } else {
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<likeUpdateStatusResponse> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }
    /**
     * Changes the stored count by one to match the new state. For example, 12 likes with is_liked
     * 1 becomes 13, and "13" is passed to the list view along with the state.
     */
    private void setLikeDislike(int is_liked) {
        if (is_liked == 1) {
            feedList.get(position).setNo_of_likes(feedList.get(position).getNo_of_likes() + 1);
        } else {
            feedList.get(position).setNo_of_likes(feedList.get(position).getNo_of_likes() - 1);
        }
        rv_home_feeds.setLikeDislike(is_liked, String.valueOf(feedList.get(position).getNo_of_likes()));
    }
    /**
     * Hides the list and the empty text, resets pageNo to 1 and clears feedList before the
     * request. The reply is therefore treated as a first page and replaces the list.
     */
    private void refreshHomeFeedList() {
        if (rv_home_feeds.getVisibility() != View.GONE) {
            rv_home_feeds.setVisibility(View.GONE);
        }
        tv_no_data.setVisibility(View.GONE);
        pageNo = 1;
        feedList.clear();
        doRequestGetFeeds(true);
    }

    /**
     * Sends the comment text with the id of the item at position. The reply handler uses position
     * again to raise that item's comment count.
     */
    private void doRequestAddFeedComment(String comment) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("feed_comment", comment);
        jsonObject.addProperty("feed_id", feedList.get(position).getFeed_id());
        postCallApiInterface.getaddFeedCommentResponse(jsonObject).enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;
                //............check for response................................................
                if (response.body() != null) {
                    //..................check for force logout................................................
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        // The count in the model is raised and the row redrawn (a payload keeps its holder and player).
                        feedList.get(position).setNo_of_comments(feedList.get(position).getNo_of_comments() + 1);
                        videoPlayerRecyclerAdapter.notifyItemChanged(position, feedList.get(position));
                    }
                    Toaster.shortToast(response.body().getMsg());
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Sends pageNo and, when the search field holds non-blank text, the trimmed text. The next
     * page number comes only from pageNo, so the boolean argument does not affect the request.
     */
    private void doRequestGetFeeds(boolean isReload) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;
        // Set before enqueue so Paginate sees a load in progress right away.
        feed_loading = true;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", pageNo);
        if (!edt_search.getText().toString().trim().isEmpty()) {
            jsonObject.addProperty("search_text", edt_search.getText().toString().trim());
        }
        postCallApiInterface.getFeedResponse(jsonObject).enqueue(new Callback<GetFeedResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<GetFeedResponseModel> call, @NonNull Response<GetFeedResponseModel> response) {
                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;
                //............check for response................................................
                if (response.body() != null) {
                    //..................check for force logout................................................
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        // Only the first page carries the row count this code uses. Later pages
                        // never change total_rows.
                        if (pageNo == 1) {
                            total_rows = response.body().getTotal_rows();
                        }
                        // Page 1 replaces the list with the response data (an empty list when it
                        // has none); later pages append. For example, page 1 returns 10 of 35
                        // rows, so pageNo becomes 2 and paging continues until 35 are held.
                        if (pageNo != 1 && feedList != null) {
                            List<FeedModel> feedItems = response.body().getData();
                            if (feedItems != null && feedItems.size() > 0) {
                                feedList.addAll(feedItems);
                            }
                        } else {
                            // A page 1 reply with no data leaves a new empty list, which makes
                            // handleFeedEmptyList show the empty text.
                            feedList = new ArrayList<>();
                            if (response.body().getData() != null)
                                feedList = response.body().getData();
                        }
                        setFeedAdapter();
                        pageNo = pageNo + 1;
                    } else {
                        // pageNo is not advanced here, so the next onLoadMore asks for the same
                        // page again.
                        Toaster.shortToast(response.body().getMsg());
                        // The spinner stops and the list or the empty text shows again.
                        handleFeedEmptyList();
                    }
                } else {
                    // A reply without a body keeps the current items and pageNo, and only re-runs
                    // setFeedAdapter so the list and the empty view reflect what is already held.
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    setFeedAdapter();
                }
                // Reset only after the reply has been handled, so Paginate cannot start the next
                // page until the list already includes this one.
                feed_loading = false;
            }

            @Override
            public void onFailure(@NonNull Call<GetFeedResponseModel> call, @NonNull Throwable t) {
                // pageNo is left unchanged, so a later load retries the same page.
                Log.e(TAG, t.toString());
                feed_loading = false;
                // The spinner stops and the list or, when a refresh or search cleared it, the
                // empty text shows again.
                handleFeedEmptyList();
            }
        });
    }

    /**
     * The first call builds the adapter and sets up the list. Later calls only hand the adapter
     * and the player view the current list. The cast to ArrayList requires feedList to be an
     * ArrayList at runtime, including a list taken from a server reply.
     */
    private void setFeedAdapter() {
        if (feedList != null) {
            if (videoPlayerRecyclerAdapter == null) {
                videoPlayerRecyclerAdapter = new VideoPlayerRecyclerAdapter(getThisContext(), feedList, videoCallBack, CommonFunctions.getProfileUrl(userModel.getUser_profile_photo()));
            }
            videoPlayerRecyclerAdapter.doRefresh((ArrayList<FeedModel>) feedList);
            // The player view gets the same list the adapter shows, so its media objects follow
            // every page and removal.
            rv_home_feeds.setMediaObjects(feedList);
            // The setup runs once, on the first call. After that getAdapter returns the feed
            // adapter or Paginate's wrapper, never null.
            if (rv_home_feeds.getAdapter() == null) {
                rv_home_feeds.setLayoutManager(new FeedLayoutManager(getThisContext()));
                DividerItemDecoration itemDecoration = new DividerItemDecoration(getThisActivity(), DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getThisContext(), R.drawable.home_videos_divider)));
                rv_home_feeds.addItemDecoration(itemDecoration);
                rv_home_feeds.setAdapter(videoPlayerRecyclerAdapter);
                // The one-pixel scroll makes the list dispatch a scroll event. It runs only when
                // the pager shows page 0 or a search is active.
                if (viewPager.getCurrentItem() == 0 || edt_search.getText().toString().trim().length() > 0) {
                    rv_home_feeds.smoothScrollBy(0, 1);
                }
                // The refresh layout and the list are made visible only during this first setup.
                // Later calls leave visibility to handleFeedEmptyList.
                if (swipe_refresh.getVisibility() == View.GONE) {
                    swipe_refresh.setVisibility(View.VISIBLE);
                }
                if (rv_home_feeds.getVisibility() == View.GONE) {
                    rv_home_feeds.setVisibility(View.VISIBLE);
                }
            }
            // Pagination starts with the first reply that holds fewer items than total_rows, also
            // after a refresh or a new search; until then the list holds the feed adapter itself
            // (Paginate wraps it).
            if (rv_home_feeds.getAdapter() == videoPlayerRecyclerAdapter && feedList.size() < total_rows)
                initFeedPagination();
        }
        // Runs on every call, whether or not the adapter changed, so the refresh spinner stops and
        // the list or the empty text is updated.
        handleFeedEmptyList();
    }

    /**
     * Stops the pull-to-refresh spinner, then shows the list when it holds at least one item. A
     * null or empty list shows the no-data text.
     */
    private void handleFeedEmptyList() {
        swipe_refresh.setRefreshing(false);
        if (feedList != null && feedList.size() > 0) {
            showFeedList();
        } else {
            showNoFeedListText();
        }
    }

    private void showNoFeedListText() {
        // INVISIBLE rather than GONE, so the list keeps its layout space while the no-data text
        // shows.
        rv_home_feeds.setVisibility(View.INVISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    private void showFeedList() {
        tv_no_data.setVisibility(View.GONE);
        rv_home_feeds.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing in search mode or when the list is empty. Otherwise total_rows is set to 1
     * until the page 1 reply replaces it, the spinner is shown, and the feed reloads from page 1.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRefresh() {
        if (isSearchEnabled)
            return;
        if (feedList != null && feedList.size() > 0) {
            total_rows = 1;
            swipe_refresh.setRefreshing(true);
            refreshHomeFeedList();
        }
    }

    //..............Set Pagination....................................................................
    private void initFeedPagination() {
        Paginate.with(rv_home_feeds, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new paginationProgressBarAdapter())
                .setLoadingListItemSpanSizeLookup(() -> 1)
                .build();
    }

    /**
     * Requests the page in pageNo. The reply appends to feedList, because pageNo is above 1 once
     * the first page has loaded.
     */
    @Override
    public void onLoadMore() {
        doRequestGetFeeds(false);
    }

    @Override
    public boolean isLoading() {
        return feed_loading;
    }

    /**
     * With 35 of 35 rows held this returns true and Paginate stops calling onLoadMore. After a
     * removal, 34 held against a total of 34 also returns true.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return feedList.size() >= total_rows;
    }
    //..............get objects..........................................................................
    private Context getThisContext() {
        return getActivity();
    }

    private Activity getThisActivity() {
        return getActivity();
    }

    //..............on Activity result....................................................................
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_HOME_FEED_DESCRIPTION || resultCode == Activity.RESULT_OK) {
            // The feed named in the result is removed locally first, then refreshHomeFeedList
            // clears the list and fetches page 1 again.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_id")) {
                //..............Remove Deleted feeds from home screen.............................
                removeFeed(data.getExtras().getInt("feed_id"));
                refreshHomeFeedList();
            }
        }
    }

    /**
     * In search mode the field is emptied and unfocused, and searchFeedClickProcess sees blank
     * text and hides the list. In both modes the player pauses before super.onPause runs.
     */
    @Override
    public void onPause() {
        if (isSearchEnabled) {
            edt_search.getText().clear();
            edt_search.clearFocus();
            searchFeedClickProcess();
        }
        pausePlayer();
        super.onPause();
    }

    //..............Pause and  resume player....................................................................
    public void pausePlayer() {
        if (rv_home_feeds != null) {
            rv_home_feeds.pausePlayer();
        }
    }

    /**
     * Resumes only while the host has marked this fragment active through setHomeFlag.
     */
    public void resumePlayer() {
        if (rv_home_feeds != null && isHomeFragmentActive)
            rv_home_feeds.resumePlayer();
    }

    public void releasePlayer() {
        if (rv_home_feeds != null)
            rv_home_feeds.releasePlayer();
    }

    /**
     * Called by the host to mark whether this fragment is the active page. resumePlayer checks the
     * flag.
     */
    public void setHomeFlag(boolean isHomeFragmentActive) {
        this.isHomeFragmentActive = isHomeFragmentActive;
    }

    /**
     * Search mode keeps the list hidden and focuses the field so the soft keyboard may appear.
     * Home mode resumes the player and nudges the list by one pixel so it dispatches a scroll
     * event.
     */
    @Override
    public void onResume() {
        if (isSearchEnabled) {
            showFeedList();
            rv_home_feeds.setVisibility(View.GONE);
            edt_search.setShowSoftInputOnFocus(true);
            edt_search.requestFocus();
        }
        if (!isSearchEnabled) {
            resumePlayer();
            rv_home_feeds.smoothScrollBy(0, 1);
        }
        super.onResume();
    }

    /**
     * Releases the player before the fragment is destroyed. releasePlayer skips this when the
     * views were never bound.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
    //..................Remove Feed from home screen.............................
    private void removeFeed(int feedId) {
        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getFeed_id() == feedId) {
                feedList.remove(i);
                total_rows--;
                break;
            }
        }
        setFeedAdapter();
    }
}
