/*
 * Shows the paged list of users that a given user follows, loaded from a POST endpoint, with a
 * search box, a follow or unfollow button on each row, and row taps that open a profile. onCreate
 * reads the target user id from the intent and requests page 1. Each successful reply either
 * replaces the shared followingsList (page 1) or extends it, then advances pageNo and pushes the
 * list into a single FollowingAdapter. Paginate asks for later pages through onLoadMore, gated by
 * paginate_loading and by hasLoadedAllItems against total_rows. Follow and unfollow replies change
 * only the tapped user's flag and redraw the list.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.paginate.Paginate;
import com.pelravex.R;
import com.pelravex.adapter.FollowingAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.UserListResponse;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.paginationProgressBarAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingActivity extends AppCompatActivity implements FollowingAdapter.OnItemClickListener, Paginate.Callbacks {
    private final String TAG = FollowingActivity.class.getSimpleName();
    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.rv_following_list)
    RecyclerView rv_following_list;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    /**
     * Rows currently shown. Page replies fill it, and the click handlers read it by position, so
     * an adapter position must index this list. Page 1 swaps in the reply's own list object, and
     * that object can be null.
     */
    private List<UserModel> followingsList = new ArrayList<>();
    private FollowingAdapter followingAdapter;
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    private UserModel userModel;

    /**
     * Next page to request, starting at 1. It is incremented only after a successful list reply,
     * so a failed page is requested again with the same number.
     */
    private int pageNo = 1;
    /**
     * Set when a list request is sent and cleared when the latest one answers. Paginate reads it
     * through isLoading, and onLoadMore sends nothing while it is true.
     */
    private boolean paginate_loading = false;
    /**
     * Server total for the current query, read only from page 1 replies. It is compared with the
     * list size to decide whether more pages exist.
     */
    private int total_rows = 0;
    /**
     * The latest list request. A reply to an older one (a page asked for before a search
     * refresh) is dropped, so it cannot replace or join the new list.
     */
    private Call<UserListResponse> followingsCall;
    /**
     * Marks that a non-empty search was submitted, so a later empty submit reloads the full list
     * instead of warning.
     */
    private boolean isSearchEnabled = false;
    /**
     * One timestamp is shared by the profile-open guard (2000 ms) and the follow-button guard
     * (2500 ms), so a tap on either one also blocks the other during that window.
     */
    private long mLastClickTime = 0;
    private int user_id = 0;  //whose following list to show
    private final int REQUEST_OTHER_PROFILE = 19;

    /**
     * Set to this activity in onCreate, before any request, because setFollowingsAdapter passes it
     * to the adapter.
     */
    private FollowingAdapter.OnItemClickListener onItemClickListener;

    /*------------------------------
        Activity OverRide
     ------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        ButterKnife.bind(this);

        onItemClickListener = this;

        // This user's id is passed to the FollowingAdapter constructor.
        userModel = ((Globals) getApplicationContext()).getUserDetails();

        //Getting the user id passed from the calling screen
        Bundle extras = getIntent().getExtras();
        // Without the extra there is no user to load, so the screen shows an error toast and
        // closes without sending a request.
        if (extras != null && extras.containsKey("other_user_id")) {
            user_id = extras.getInt("other_user_id");
            initProcess();
        } else {
            Toaster.shortToast(getString(R.string.msg_server_error));
            finish();
        }
    }

    /*------------------------------
        initProcess
       ------------------------------*/
    private void initProcess() {
        this.pageNo = 1;
        // Both interfaces must exist before doRequestGetFollowing runs. The GET one is used only
        // for the forced-logout call.
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        tv_tlb_title.setText(R.string.following);
        doRequestGetFollowing(true);

        //GoSearch Btn Handling in UI
        edt_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action starts a search. Returning false leaves every
            // other action to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFollowingClickProcess();
                return true;
            }
            return false;
        });
    }

    /*------------------------------
        refresh list
    ------------------------------*/
    private void refreshFollowingList() {
        CommonFunctions.hideKeyboard(getThisActivity());
        // Both views stay hidden until the reply arrives, so the empty text cannot flash while
        // page 1 loads. The reply or the failure shows one of them again.
        rv_following_list.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        // Reset before the request because the reply treats page 1 as a fresh list and re-reads
        // total_rows.
        pageNo = 1;
        if (followingsList != null) {
            followingsList.clear();
        }
        doRequestGetFollowing(true);
    }

    /*------------------------------
      Backclick Btn Handling in UI
      ------------------------------*/
    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @Override
    public void onItemClick(int position) {
        openProfileScreen(position);
    }

    private void openProfileScreen(int position) {
        // Ignores taps within 2000 ms of the previous row or follow tap, so a double tap opens
        // only one profile.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        //Opening profile of selected user on full screen
        Intent intent = new Intent(getThisContext(), ProfileActivity.class);
        // The adapter's position is read against followingsList as it is now.
        intent.putExtra("other_user_id", followingsList.get(position).getUser_id());
        startActivityForResult(intent, REQUEST_OTHER_PROFILE);
    }

    @Override
    public void onBtnFlwClick(int position) {
        CommonFunctions.hideKeyboard(getThisActivity());
        // The keyboard is hidden even for taps that this 2500 ms guard then ignores.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        //Add this user to your followee
        if (followingsList.get(position).getIs_you_follow() == 0) {
            doRequestAddFollowee(position);
        } else {
            //Remove this user from your followee
            alertUnFollowDialog(followingsList.get(position).getFirst_name() + " " + followingsList.get(position).getLast_name(), position);
        }
    }

    private void alertUnFollowDialog(final String first_name_last_name, final int position) {
        // The first and last name are formatted into the alert_unfollow string resource.
        String dialogText = getString(R.string.alert_unfollow, first_name_last_name);
        new MaterialDialog.Builder(getThisContext())
                .title(R.string.unfollow)
                .content(dialogText)
                .positiveText(R.string.unfollow)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false)
                .onPositive((dialog, which) -> doRequestRemoveFollowee(position))
                .show();
    }

    private void doRequestAddFollowee(final int pos) {
        // Returns before the loader is shown when there is no connection, so nothing is left
        // spinning.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The row's user is read when the request is sent, and the response marks that same user,
        // so a search that replaced the list meanwhile leaves its rows as they are.
        final UserModel followee = followingsList.get(pos);
        jsonObject.addProperty("followee_id", followee.getUser_id());
        Call<BasicResponseModel> call = postCallApiInterface.getAddFolloweeResponse(jsonObject);
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    // A forced logout starts the logout call but does not return, so the status
                    // check below still runs.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        // Only the captured user's flag changes. setFollowingsAdapter then pushes
                        // the whole list again so the button redraws.
                        followee.setIs_you_follow(1);
                        setFollowingsAdapter();
                    }
                    Toaster.shortToast(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                // A failure only logs and hides the loader. The row keeps its old state and no
                // message is shown.
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    private void doRequestRemoveFollowee(final int pos) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // Captured when the request is sent, as in doRequestAddFollowee, so the reply updates this
        // user even if the list was replaced in the meantime.
        final UserModel followee = followingsList.get(pos);
        jsonObject.addProperty("followee_id", followee.getUser_id());
        Call<BasicResponseModel> call = postCallApiInterface.getRemoveFolloweeResponse(jsonObject);
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        // The flag goes back to 0 and the user stays in the list, now shown in the
                        // not-followed state.
                        followee.setIs_you_follow(0);
                        setFollowingsAdapter();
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

    /*------------------------------
    doRequestGetFollowing
    ------------------------------*/
    private void doRequestGetFollowing(boolean show_loader) {
        CommonFunctions.hideKeyboard(getThisActivity());
        // With no connection the method returns before paginate_loading is set, so pagination can
        // try again later.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        // Set before the request so isLoading reports true and onLoadMore cannot send a second
        // request for the same page.
        paginate_loading = true;
        if (show_loader)
            pg_load_url.setVisibility(View.VISIBLE);
        JsonObject gsonObject = new JsonObject();
        // For example, after two successful replies pageNo is 3, so this requests the third page.
        gsonObject.addProperty("page", pageNo);
        gsonObject.addProperty("requested_user_id", user_id);
        // search_text is sent only when the trimmed box is non-empty; otherwise the key is left
        // out.
        if (!edt_search.getText().toString().trim().isEmpty()) {
            gsonObject.addProperty("search_text", edt_search.getText().toString().trim());
        }

        Call<UserListResponse> call = postCallApiInterface.getFollowingsResponse(gsonObject);
        followingsCall = call;
        call.enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                // Replies to older calls are dropped without touching the loader or
                // paginate_loading, because the newest call clears both.
                if (call != followingsCall)
                    return;
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }

                    if (response.body().getStatus() == 1) {
                        // total_rows comes only from page 1, so later pages cannot change the
                        // total that pagination compares against.
                        if (pageNo == 1)
                            total_rows = response.body().getTotal_rows();
                        // Page 1 replaces the list with the reply's own list, and the new
                        // ArrayList is discarded at once. Later pages append, skipping null or
                        // empty data.
                        if (pageNo == 1 || followingsList == null) {
                            followingsList = new ArrayList<>();
                            followingsList = response.body().getData();
                        } else {
                            List<UserModel> newlyAddedUsers = response.body().getData();
                            if (newlyAddedUsers != null && newlyAddedUsers.size() > 0) {
                                followingsList.addAll(newlyAddedUsers);
                            }
                        }
                        setFollowingsAdapter();
                        // Incremented only after a successful page, so a status-0 reply or a
                        // failure retries the same page.
                        pageNo += 1;
                    } else {
                        // A status other than 1 leaves the list and pageNo unchanged and shows the
                        // server message.
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }

                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error),
                            Toast.LENGTH_SHORT).show();
                    // An empty body still runs setFollowingsAdapter, so the views hidden by a
                    // refresh come back.
                    setFollowingsAdapter();
                }
                // Cleared on every response path of the latest request so the next page can be
                // requested.
                paginate_loading = false;
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                if (call != followingsCall)
                    return;
                Log.e(TAG, t.toString());
                // Cleared here as well, so Paginate can trigger the same page again.
                paginate_loading = false;
                pg_load_url.setVisibility(View.GONE);
                // A refresh hid both the list and the empty text; one of them shows again.
                handleFollowingsEmptyList();
            }
        });
    }

    /*------------------------------
    searchFollowingClickProcess
    ------------------------------*/
    private void searchFollowingClickProcess() {
        CommonFunctions.hideKeyboard(getThisActivity());
        if (!edt_search.getText().toString().trim().isEmpty()) {
            // A non-empty search always reloads from page 1 with the text.
            isSearchEnabled = true;
            refreshFollowingList();
        } else {
            // An empty submit reloads the full list only after a search was active; otherwise it
            // only warns.
            if (isSearchEnabled) {
                isSearchEnabled = false;
                refreshFollowingList();
            } else
                Toaster.shortToast(getString(R.string.validation_enter_search_text));
        }
    }

    /*------------------------------
       Set Followings Adapter
        -----------------------------*/
    private void setFollowingsAdapter() {
        if (followingsList != null) {
            // One adapter is created and reused. Later calls only hand it the current list.
            if (followingAdapter == null) {
                followingAdapter = new FollowingAdapter(getThisContext(), onItemClickListener, userModel.getUser_id());
            }

            // The cast needs the list to be an ArrayList at runtime.
            followingAdapter.doRefresh((ArrayList<UserModel>) followingsList);

            // The layout manager, adapter and pagination are set up once, for the first list that
            // reaches this point.
            if (rv_following_list.getAdapter() == null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getThisContext(), LinearLayoutManager.VERTICAL, false);
                rv_following_list.setLayoutManager(mLayoutManager);
                rv_following_list.setAdapter(followingAdapter);

                // Pagination is attached only when the first list is shorter than total_rows. For
                // example, 20 of 45 rows attaches it, while 12 of 12 does not. Because this block
                // runs only while the RecyclerView has no adapter, a later search with more rows
                // does not attach it.
                if (followingsList.size() < total_rows) {
                    initializePagination();
                }
            }
        }
        // Also runs when the list is null, which shows the empty text.
        handleFollowingsEmptyList();
    }

    /*------------------------------
        handleFollowingsEmptyList
     ------------------------------*/

    private void handleFollowingsEmptyList() {
        if (followingsList != null && followingsList.size() > 0) {
            showFollowingsList();
        } else {
            showNoFollowingsListText();
        }
    }

    /*------------------------------
        showNoFollowingsListText
        ------------------------------*/
    private void showNoFollowingsListText() {
        // INVISIBLE keeps the list's layout space, unlike the GONE used during a refresh.
        rv_following_list.setVisibility(View.INVISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    /*------------------------------
        showFollowingsList
       ------------------------------*/
    private void showFollowingsList() {
        tv_no_data.setVisibility(View.GONE);
        rv_following_list.setVisibility(View.VISIBLE);
    }

    /*------------------------------
        initializePagination
        ------------------------------*/
    private void initializePagination() {
        // Asks for more when scrolling comes within 2 items of the end. It adds a loading row from
        // paginationProgressBarAdapter that spans 1 column.
        Paginate.with(rv_following_list, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new paginationProgressBarAdapter())
                .setLoadingListItemSpanSizeLookup(() -> 1)
                .build();
    }

    /*------------------------------
       activity result
       ------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*------------------------------
      Paginate overRidingMethods
        -----------------------------*/
    @Override
    public void onLoadMore() {
        // Checked here as well as through isLoading, so a trigger during a running request sends
        // nothing.
        if (!paginate_loading) {
            // Passing false keeps the full-screen loader hidden, since Paginate's loading row
            // shows progress instead.
            doRequestGetFollowing(false);
        }
    }

    @Override
    public boolean isLoading() {
        return paginate_loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // For example, with total_rows 45, 40 loaded returns false and 45 loaded returns true. A
        // null list (status 1 without data) has nothing more to load.
        return followingsList == null || followingsList.size() >= total_rows;
    }

    /*------------------------------
        localization
        -----------------------------*/
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before any resources are read, so strings
        // follow the locale it applies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /*-------------------------------------------------
        getThisActivity
       ------------------------------------------------*/
    private Activity getThisActivity() {
        return this;
    }

    /*------------------------------------------------
       getThisContext
       -------------------------------------------------*/
    private Context getThisContext() {
        return this;
    }

}
