/*
 * Shows a user's profile: once the view exists it fetches either the signed-in user or the user id
 * passed in the arguments, fills the header (counts, name, avatar, blurred backdrop, follow
 * button) from the reply, and then loads that user's feed page by page into a two-column grid. The
 * paging state (pageNo, paginate_loading, total_rows, feedList) is shared between
 * doRequestGetFeeds and the Paginate callbacks onLoadMore, isLoading and hasLoadedAllItems. Follow
 * and unfollow requests update the button and the cached follow flag. Returning from the settings
 * or feed-detail screens reloads the header or restarts the feed from page 1. Each network
 * callback does nothing once the fragment has no activity.
 */
package com.pelravex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.gson.JsonObject;
import com.paginate.Paginate;
import com.squareup.picasso.Picasso;
import com.pelravex.R;
import com.pelravex.activities.FansActivity;
import com.pelravex.activities.FollowingActivity;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.activities.ProfileSettingActivity;
import com.pelravex.adapter.HomeNewsFeedAdapter;
import com.pelravex.apis.Api;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GetFeedResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.utility.BlurTransform;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.SpacesItemDecoration;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.paginationProgressBarAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's item-click listener through onPlayClick and as Paginate's callback source,
 * so the grid and the scroll pager both call back into this instance.
 */
public class ProfileFragment extends Fragment implements HomeNewsFeedAdapter.OnItemClickListener, Paginate.Callbacks {

    private final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * All bound views are set by ButterKnife.bind in onCreateView, so they are null before that
     * point and must not be touched earlier.
     */
    @BindView(R.id.cl_post)
    ConstraintLayout cl_post;
    @BindView(R.id.cl_fans)
    ConstraintLayout cl_fans;
    @BindView(R.id.cl_followings)
    ConstraintLayout cl_followings;

    @BindView(R.id.tv_post_cnt)
    TextView tv_post_cnt;
    @BindView(R.id.tv_fans_cnt)
    TextView tv_fans_cnt;
    @BindView(R.id.tv_followings_cnt)
    TextView tv_followings_cnt;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;

    @BindView(R.id.iv_profile)
    ImageView iv_profile;
    @BindView(R.id.iv_big_profile)
    ImageView iv_big_profile;
    @BindView(R.id.toolbar_settings)
    ImageView iv_settings;
    @BindView(R.id.toolbar_back)
    ImageView iv_back;

    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    @BindView(R.id.pg_profile_url)
    ProgressBar pg_profile_url;

    @BindView(R.id.btn_flw)
    Button btn_follow;

    @BindView(R.id.rv_video_list)
    RecyclerView rv_video_list;

    /**
     * The profile being shown. initProcess starts it as the signed-in user, and the profile reply
     * then replaces it. Its id drives the follow requests, the fans and following screens, and the
     * feed query.
     */
    private UserModel userModel;
    /**
     * The application object, cast to Globals in initProcess; it supplies the signed-in user's
     * details and the stored Google profile URL.
     */
    Globals globals;

    /**
     * The next feed page to request. It starts at 1, rises by one only after a successful page
     * reply, and is set back to 1 by initProcess and refreshHomeFeedList.
     */
    private int pageNo;
    /**
     * True from the moment a feed request is sent until its reply or failure arrives. onLoadMore
     * checks it so pages never overlap, and isLoading reports it to Paginate.
     */
    private boolean paginate_loading;
    /**
     * The row count the server reports with page 1. It is compared with feedList's size to decide
     * whether to set up paging and when everything is loaded.
     */
    private int total_rows;

    private List<FeedModel> feedList;
    private HomeNewsFeedAdapter homeNewsFeedAdapter;

    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    /**
     * Set to this in onCreateView and handed to the adapter, so taps on grid items reach
     * onPlayClick.
     */
    private HomeNewsFeedAdapter.OnItemClickListener onItemClickListener;

    /**
     * These request codes let onActivityResult tell a return from the settings screen apart from a
     * return from the feed-detail screen.
     */
    private final int REQUEST_PROFILE_SETTING_OPTION = 16;
    private final int REQUEST_HOME_FEED_DESCRIPTION = 17;

    /**
     * Both come from the arguments in onCreate. otherUserId stays 0 unless the fragment was opened
     * for another user and the id key is present.
     */
    private boolean isFromOtherProfile = false;
    private int otherUserId = 0;

    /**
     * The paging fields get their starting values here, so the callbacks and the list have values
     * even before the first request.
     */
    public ProfileFragment() {
        pageNo = 1;
        paginate_loading = false;
        total_rows = 0;
        feedList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragments created without arguments keep the defaults and show the signed-in user's own
        // profile.
        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey("fromOtherProfile"))
                isFromOtherProfile = args.getBoolean("fromOtherProfile");

            // The id is read only when the other-profile flag is set; a stray id with the flag off
            // is ignored.
            if (isFromOtherProfile) {
                if (args.containsKey("other_user_id"))
                    otherUserId = args.getInt("other_user_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must happen here because onViewCreated, which runs next, calls initProcess and
        // that touches the bound views.
        ButterKnife.bind(this, rootView);

        onItemClickListener = this;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProcess();
    }

    /**
     * Creates the Retrofit services and reads the signed-in user before any request. The services
     * must exist before doRequestGetProfileUser runs, because it posts through
     * postCallApiInterface.
     */
    private void initProcess() {

        // Variable initialization
        pageNo = 1;
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        // The cast only works when the app's Application class is Globals. getThisContext is
        // non-null here because the view has just been created.
        globals = (Globals) getThisContext().getApplicationContext();
        userModel = globals.getUserDetails(); // login user data

        tv_tlb_title.setText(getString(R.string.profile));
        // Settings are offered only on your own profile and the back arrow only on someone else's,
        // so exactly one of the two icons shows.
        iv_settings.setVisibility(isFromOtherProfile ? View.GONE : View.VISIBLE);
        iv_back.setVisibility(isFromOtherProfile ? View.VISIBLE : View.GONE);

        // Either path ends in loadUserData once the reply arrives, so the header stays empty until
        // the server answers.
        if (isFromOtherProfile)
            doRequestGetProfileUser(otherUserId); // get other user data
        else
            doRequestGetProfileUser(userModel.getUser_id()); // get user data
    }

    /**
     * Draws the header from userModel and finishes by requesting the feed page in pageNo with the
     * full-screen spinner. It runs after every successful profile reply and after a successful
     * return from settings.
     */
    private void loadUserData() {

        // set header part
        tv_post_cnt.setText(String.valueOf(userModel.getNo_of_post()));
        tv_fans_cnt.setText(String.valueOf(userModel.getNo_of_fans()));
        tv_followings_cnt.setText(String.valueOf(userModel.getNo_of_following()));
        tv_name.setText(String.format("%s %s", userModel.getFirst_name(), userModel.getLast_name()));

        // Starts empty, so a profile with no photo and no fallback loads an empty model and Glide
        // shows the placeholder drawable.
        String imgUrl = "";

        if (userModel.getUser_profile_photo() != null)
            imgUrl = Api.base_url + "user_profile_photos/" + userModel.getUser_profile_photo();

        // The fallback applies only when the shown profile is the signed-in user and has no photo
        // on the server. A picture URL built from getFb_id wins; otherwise the Google URL stored
        // in Globals is used. Other users without a photo keep the empty URL.
        if (userModel.getUser_id() == globals.getUserDetails().getUser_id())
            if (userModel.getUser_profile_photo() == null || userModel.getUser_profile_photo().isEmpty()) {
                if (userModel.getFb_id() != null && !userModel.getFb_id().isEmpty()) {
                    String fbUserId = userModel.getFb_id();
                    imgUrl = "https://graph.facebook.com/" + fbUserId + "/picture?type=normal";
                } else if (userModel.getGoogle_id() != null && !userModel.getGoogle_id().isEmpty()) {
                    imgUrl = globals.getGoogleProfileUrl();
                }
            }

        // The small spinner is shown until one of the two listener methods hides it, whether the
        // load succeeds or fails.
        pg_profile_url.setVisibility(View.VISIBLE);
        Glide.with(getThisContext())
                .load(imgUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        // Returning false in both methods leaves Glide to set the error image or
                        // the loaded image itself; the listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pg_profile_url.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(iv_profile);

        // Profile Blur image
        if (imgUrl != null && !imgUrl.isEmpty())
            Picasso.get().load(imgUrl).transform(new BlurTransform(getActivity())).into(iv_big_profile);

        // The follow button shows only on another user's screen, and is hidden there too when that
        // user is the signed-in one. Its label comes from getIs_you_follow: 0 shows "follow",
        // anything else shows "following".
        if (isFromOtherProfile) {
            btn_follow.setVisibility(View.VISIBLE);
            if (userModel.getUser_id() == globals.getUserDetails().getUser_id()) {
                btn_follow.setVisibility(View.GONE);
            } else {
                btn_follow.setVisibility(View.VISIBLE);
                if (userModel.getIs_you_follow() == 0)
                    btn_follow.setText(getString(R.string.follow));
                else
                    btn_follow.setText(getString(R.string.following));
            }
        } else
            btn_follow.setVisibility(View.GONE);

        // Find videos
        doRequestGetFeeds(true);

    }

    /**
     * Sends the shown user's id, on your own profile as well, so the fans screen always lists this
     * profile's fans.
     */
    @OnClick(R.id.cl_fans)
    public void fansClick() {
        Intent mIntent = new Intent(getThisContext(), FansActivity.class);
        mIntent.putExtra("other_user_id", userModel.getUser_id());
        startActivity(mIntent);
    }

    @OnClick(R.id.cl_followings)
    public void followingsClick() {
        Intent mIntent = new Intent(getThisContext(), FollowingActivity.class);
        mIntent.putExtra("other_user_id", userModel.getUser_id());
        startActivity(mIntent);
    }

    /**
     * Taps within 2500 ms of the last accepted tap are ignored. For example, an accepted tap at
     * elapsed 10000 ms makes a tap at 11200 (gap 1200) do nothing, while one at 12600 (gap 2600)
     * goes through and becomes the new mark.
     */
    @OnClick(R.id.btn_flw)
    public void flwClick() {
        CommonFunctions.hideKeyboard(getThisActivity());
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Following happens at once, but unfollowing asks for confirmation first, with the shown
        // user's full name in the message.
        if (userModel.getIs_you_follow() == 0)
            doRequestAddFollowee();
        else
            alertUnFollowDialog(userModel.getFirst_name() + " " + userModel.getLast_name());
    }

    /**
     * The host sets this through setCallBack. If it is never set, the back arrow does nothing.
     */
    private callBack callBack;

    public interface callBack {
        void onBackPress();
    }

    public void setCallBack(ProfileFragment.callBack callBack) {
        this.callBack = callBack;
    }

    @OnClick(R.id.toolbar_back)
    public void backClick() {
        if (callBack != null) {
            callBack.onBackPress();
        }
    }

    @OnClick(R.id.cl_post)
    public void postClick() {

    }

    @OnClick(R.id.toolbar_settings)
    public void openProfileSettings() {
        openProfileSettingActivity();
    }

    /**
     * The dialog can't be dismissed by tapping outside it. Only the positive button sends the
     * unfollow request; cancel just closes it.
     */
    private void alertUnFollowDialog(String sUserName) {
        String msg = getString(R.string.alert_unfollow, sUserName);

        new MaterialDialog.Builder(getThisContext())
                .title(R.string.unfollow)
                .content(msg)
                .positiveText(R.string.unfollow)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false)
                .onPositive((dialog, which) -> doRequestRemoveFollowee())
                .show();
    }

    /**
     * A successful return from settings reloads the signed-in user's cached details from Globals
     * and redraws the header; settings is reachable only on your own profile. A return from the
     * feed detail restarts the feed whether it was OK or cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_PROFILE_SETTING_OPTION) {

            if (resultCode == Activity.RESULT_OK) {

                userModel = globals.getUserDetails();
                loadUserData();
            }

        } else if (requestCode == REQUEST_HOME_FEED_DESCRIPTION) {

            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                refreshHomeFeedList();
            }
        }
    }

    /**
     * Started for a result so that onActivityResult can redraw the header after the user edits
     * their profile.
     */
    public void openProfileSettingActivity() {
        Intent mIntent = new Intent(getThisContext(), ProfileSettingActivity.class);
        startActivityForResult(mIntent, REQUEST_PROFILE_SETTING_OPTION);
    }

    /**
     * Posts user_id and, on status 1, replaces userModel with the reply and draws it. When the
     * connectivity check fails, nothing is sent and the spinner stays hidden.
     */
    private void doRequestGetProfileUser(int userId) {

        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;

        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jData = new JsonObject();
        jData.addProperty("user_id", userId);

        Call<UserResponseModel> mCall = postCallApiInterface.getUserByIdResponse(jData);
        mCall.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {

                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;

                // The spinner is hidden before the body is checked, so every reply path leaves it
                // off.
                pg_load_url.setVisibility(View.GONE);

                if (response.body() != null) {

                    // A forced logout is handled on its own. The status check below still runs on
                    // the same body afterwards.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {

                        userModel = response.body().getData();
                        loadUserData();

                    } else
                        Toaster.shortToast(response.body().getMsg());

                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Follows the shown user by sending their id as followee_id. On status 1 the label and the
     * cached flag switch to following, so the next tap asks to unfollow. The server message is
     * toasted whatever the status.
     */
    private void doRequestAddFollowee() {

        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;

        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jData = new JsonObject();
        jData.addProperty("followee_id", userModel.getUser_id());

        Call<BasicResponseModel> mCall = postCallApiInterface.getAddFolloweeResponse(jData);
        mCall.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {

                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;

                pg_load_url.setVisibility(View.GONE);

                // A null body only hides the spinner; the button and the flag stay as they were.
                if (response.body() != null) {

                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        btn_follow.setText(R.string.following);
                        userModel.setIs_you_follow(1);
                    }

                    Toaster.shortToast(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The mirror of doRequestAddFollowee: on status 1 the label and the cached flag go back to
     * follow, so the next tap follows again without a dialog.
     */
    private void doRequestRemoveFollowee() {

        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;

        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jData = new JsonObject();
        jData.addProperty("followee_id", userModel.getUser_id());

        Call<BasicResponseModel> mCall = postCallApiInterface.getRemoveFolloweeResponse(jData);
        mCall.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {

                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;

                pg_load_url.setVisibility(View.GONE);

                if (response.body() != null) {

                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        btn_follow.setText(R.string.follow);
                        userModel.setIs_you_follow(0);
                    }

                    Toaster.shortToast(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the page pageNo of this profile's feed. showProgress controls whether the full-screen
     * spinner is shown, so it is false for scroll-triggered pages.
     */
    private void doRequestGetFeeds(boolean showProgress) {

        // Returning here leaves paginate_loading untouched, so a scroll while offline can trigger
        // another attempt.
        if (!ConnectionDetector.internetCheck(getThisContext(), true))
            return;

        // Set before the call is queued, so Paginate sees a load in progress and stops asking for
        // more until the reply.
        paginate_loading = true;

        if (showProgress)
            pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jData = new JsonObject();
        jData.addProperty("page", pageNo);
        // The feed is always filtered by the shown user's id, including on your own profile.
        jData.addProperty("other_user_id", userModel.getUser_id());

        Call<GetFeedResponseModel> mCall = postCallApiInterface.getFeedResponse(jData);
        mCall.enqueue(new Callback<GetFeedResponseModel>() {
            @Override
            public void onResponse(Call<GetFeedResponseModel> call, Response<GetFeedResponseModel> response) {

                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;

                pg_load_url.setVisibility(View.GONE);

                if (response.body() != null) {

                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {

                        // The total is read only with page 1, and later pages never change it. For
                        // example, with a total of 25 and pages of 10, sizes go 10, 20, 25, and
                        // paging ends after the third page.
                        if (pageNo == 1)
                            total_rows = response.body().getTotal_rows();

                        // Page 1 replaces the list with the server's list outright (an empty list
                        // when it sends none), which drops anything left from an earlier load;
                        // later pages only append, and an empty or null page adds nothing.
                        if (pageNo == 1 || feedList == null) {
                            feedList = new ArrayList<>();
                            if (response.body().getData() != null)
                                feedList = response.body().getData();
                        } else {
                            List<FeedModel> feedModels = response.body().getData();
                            if (feedModels != null && feedModels.size() > 0)
                                feedList.addAll(feedModels);
                        }

                        // The page number advances only after a successful page. A failed or
                        // rejected page is asked for again with the same number on the next
                        // scroll.
                        setFeedAdapter();
                        pageNo++;
                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());

                    }

                } else {
                    // Even with no body, the adapter is refreshed so the screen switches between
                    // the list and the empty-state text to match feedList.
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    setFeedAdapter();
                }

                // Cleared only after the reply is fully handled, so onLoadMore can't start the
                // next page in the middle of an update.
                paginate_loading = false;
            }

            @Override
            public void onFailure(Call<GetFeedResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                paginate_loading = false;
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter is built once and then gets the whole list on every call. The grid's layout
     * manager, spacing decoration and adapter are attached only the first time, so repeated calls
     * don't stack decorations.
     */
    private void setFeedAdapter() {
        if (feedList != null) {

            if (homeNewsFeedAdapter == null)
                homeNewsFeedAdapter = new HomeNewsFeedAdapter(getThisContext(), onItemClickListener);
            homeNewsFeedAdapter.doRefresh((ArrayList<FeedModel>) feedList);

            if (rv_video_list.getAdapter() == null) {

                GridLayoutManager layManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

                rv_video_list.setLayoutManager(layManager);
                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.intrinsic_padding_medium);
                rv_video_list.addItemDecoration(new SpacesItemDecoration(spacingInPixels, 2));
                rv_video_list.setAdapter(homeNewsFeedAdapter);
                // Paging is set up only when the first load shows fewer rows than the total. A
                // first load that already holds every row, such as 8 of 8, never attaches the
                // pager.
                if (feedList.size() < total_rows)
                    initializePagination();
            }
        }
        handleFeedEmptyList();
    }

    /**
     * An empty or null list shows the no-data text instead of the grid.
     */
    private void handleFeedEmptyList() {
        if (feedList != null && feedList.size() > 0) {
            showFeedList();
        } else {
            showNoFeedListText();
        }
    }

    /**
     * INVISIBLE keeps the grid's space in the layout, unlike the GONE that refreshHomeFeedList
     * uses.
     */
    private void showNoFeedListText() {
        rv_video_list.setVisibility(View.INVISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    private void showFeedList() {
        tv_no_data.setVisibility(View.GONE);
        rv_video_list.setVisibility(View.VISIBLE);
    }

    /**
     * Paginate calls onLoadMore when the grid scrolls within 2 items of its end. It appends a
     * loading row that takes up 1 of the grid's 2 columns.
     */
    private void initializePagination() {
        Paginate.with(rv_video_list, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new paginationProgressBarAdapter())
                .setLoadingListItemSpanSizeLookup(() -> 1)
                .build();
    }

    /**
     * Paginate may call this again while a page is still in flight; the flag drops those extra
     * calls.
     */
    @Override
    public void onLoadMore() {
        if (!paginate_loading)
            doRequestGetFeeds(false);
    }

    /**
     * Both views are hidden until the reply arrives. Resetting pageNo to 1 and clearing the list
     * sends the reply through the page-1 branch, which replaces the list and reads the total
     * again.
     */
    private void refreshHomeFeedList() {
        rv_video_list.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        pageNo = 1;
        feedList.clear();
        doRequestGetFeeds(true);
    }

    @Override
    public boolean isLoading() {
        return paginate_loading;
    }

    /**
     * All items count as loaded once the list reaches the page-1 total. With a total of 0, this is
     * true straight away and no more pages are requested.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return feedList.size() >= total_rows;
    }

    /**
     * Returns null once the fragment is detached. The network callbacks test this to skip updating
     * a screen that is gone.
     */
    private Context getThisContext() {
        return getActivity();
    }

    private Activity getThisActivity() {
        return getActivity();
    }

    /**
     * The time of the last accepted follow-button tap. At 0, the first tap passes the 2500 ms
     * check.
     */
    private long mLastClickTime = 0;

    /**
     * Opens the tapped item's FeedModel in the detail screen. Whatever result comes back,
     * onActivityResult reloads the feed from page 1.
     */
    @Override
    public void onPlayClick(int position) {
        Intent mIntent = new Intent(getThisContext(), HomeFeedDescriptionActivity.class);
        mIntent.putExtra("feed_item", feedList.get(position));
        startActivityForResult(mIntent, REQUEST_HOME_FEED_DESCRIPTION);
    }

}
