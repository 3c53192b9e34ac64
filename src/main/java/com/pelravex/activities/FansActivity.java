/*
 * Shows a paged, searchable list of the followers of the user whose id arrives in the
 * "other_user_id" extra, and lets the signed-in user follow or unfollow each one or open their
 * profile. onCreate calls initProcess, which loads page 1 through doRequestGetFans. After that,
 * Paginate callbacks ask for further pages, and a search resets to page 1. The shared state is
 * pageNo, fansList, total_rows, paginate_loading and fansCall. Every list response and every
 * follow change passes through setFansAdapter, which pushes the whole list to the adapter and
 * chooses between the list and the empty text.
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

import androidx.annotation.NonNull;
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
import com.pelravex.adapter.FansAdapter;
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

public class FansActivity extends AppCompatActivity
        implements FansAdapter.OnItemClickListener, Paginate.Callbacks {

    private final String TAG = FansActivity.class.getSimpleName();
    @BindView(R.id.toolbar_title)
    TextView tv_tlb_title;
    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.rv_fans_list)
    RecyclerView rv_fans_list;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    /**
     * Created in initProcess; every request method dereferences these, so none may run before
     * initProcess.
     */
    private GetCallApiInterface getCallApiInterface;
    private PostCallApiInterface postCallApiInterface;
    private FansAdapter fansAdapter;

    /**
     * Set to this in onCreate and handed to the adapter, which reports row and follow-button taps
     * back here.
     */
    private FansAdapter.OnItemClickListener onItemClickListener;

    /**
     * Id of the user whose followers are listed; sent as requested_user_id on each page request.
     */
    private int user_id = 0;

    /**
     * Rows in adapter order; adapter positions index straight into it. A page-1 response replaces
     * it wholesale and later pages append to it.
     */
    private List<UserModel> fansList = new ArrayList<>();

    private UserModel userModel;

    private final int REQUEST_OTHER_PROFILE = 19;

    /**
     * Next page to request. It rises only after a status-1 list response, e.g. page 1 succeeds,
     * pageNo becomes 2, and the next onLoadMore asks for page 2.
     */
    private int pageNo = 1;
    /**
     * True from the start of a list request until the latest one answers; Paginate reads it
     * through isLoading.
     */
    private boolean paginate_loading = false;
    /**
     * Taken only from page-1 responses and compared with fansList.size() to decide whether more
     * pages exist.
     */
    private int total_rows = 0;

    /**
     * The latest fans request. A reply to an older one (a page asked for before a search refresh)
     * is dropped, so it cannot replace or join the new list.
     */
    private Call<UserListResponse> fansCall;

    /**
     * Remembers that a filtered list is shown, so a search with empty text can return to the
     * unfiltered list.
     */
    private boolean isSearchEnabled = false;

    /**
     * Shared by row taps and follow-button taps, so a tap on either blocks the other for the
     * debounce window.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);
        onItemClickListener = this;
        userModel = ((Globals) getApplicationContext()).getUserDetails();
        Bundle extras = getIntent().getExtras();
        // Without the extra, no request is made; the screen shows an error toast and closes.
        if (extras != null && extras.containsKey("other_user_id")) {
            user_id = extras.getInt("other_user_id");
            initProcess();
        } else {
            Toaster.shortToast(getString(R.string.msg_server_error));
            finish();
        }
    }

    private void initProcess() {
        pageNo = 1;
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        tv_tlb_title.setText(R.string.followers);

        // The first load shows the progress bar; later pages load without it.
        doRequestGetFans(true);
        // Only the keyboard's search action is consumed; other actions return false and keep their
        // default handling.
        edt_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFansClickProcess();
                return true;
            }
            return false;
        });
    }

    /**
     * Hides both the list and the empty text until a response decides which to show. Resetting
     * pageNo to 1 sends the response down the replace branch.
     */
    private void refreshFansList() {
        CommonFunctions.hideKeyboard(getThisActivity());
        rv_fans_list.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        pageNo = 1;
        if (fansList != null) {
            fansList.clear();
        }
        doRequestGetFans(true);
    }

    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @Override
    public void onItemClick(int i) {
        openProfileScreen(i);
    }

    private void openProfileScreen(int i) {
        // Example: taps at 1000 ms and 2500 ms elapsed are 1500 ms apart, under 2000, so the
        // second is ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(getThisContext(), ProfileActivity.class);
        // Position i must still be valid in fansList.
        intent.putExtra("other_user_id", fansList.get(i).getUser_id());
        startActivityForResult(intent, REQUEST_OTHER_PROFILE);
    }

    @Override
    public void onBtnFlwClick(int i) {
        // The keyboard is hidden even when the tap is then ignored by the 2500 ms window.
        CommonFunctions.hideKeyboard(getThisActivity());

        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // A flag of 0 follows at once; any other value asks for confirmation first.
        if (fansList.get(i).getIs_you_follow() == 0) {
            doRequestAddFollowee(i);
        } else {
            alertUnFollowDialog(fansList.get(i).getFirst_name() + " " + fansList.get(i).getLast_name(), i);
        }
    }

    private void alertUnFollowDialog(String name, int position) {
        String msg = getString(R.string.alert_unfollow, name);

        // cancelable(false) means only the buttons close the dialog, and only the positive button
        // removes the follow.
        new MaterialDialog.Builder(getThisContext()).title(R.string.unfollow)
                .content(msg).positiveText(R.string.unfollow).negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .cancelable(false).onPositive(
                (dialog, which) -> {
                    doRequestRemoveFollowee(position);
                }).show();
    }

    /**
     * pos is the index in fansList at tap time. The response writes the new flag to that row's user,
     * so a search that replaced the list meanwhile leaves its rows as they are.
     */
    private void doRequestAddFollowee(int pos) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        UserModel followee = fansList.get(pos);
        jsonObject.addProperty("followee_id", followee.getUser_id());

        Call<BasicResponseModel> call = postCallApiInterface.getAddFolloweeResponse(jsonObject);
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    // On force_logout the logout call starts, but the status is still checked and
                    // the message is toasted again below.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        followee.setIs_you_follow(1);
                        setFansAdapter();
                    }
                    Toaster.shortToast(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; the profile screen's result causes no reload here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors doRequestAddFollowee, but removes the follow and sets the captured user's flag to 0
     * on success.
     */
    private void doRequestRemoveFollowee(int pos) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        UserModel followee = fansList.get(pos);
        jsonObject.addProperty("followee_id", followee.getUser_id());

        Call<BasicResponseModel> call = postCallApiInterface.getRemoveFolloweeResponse(jsonObject);
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        followee.setIs_you_follow(0);
                        setFansAdapter();
                    }
                    Toaster.shortToast(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    private void doRequestGetFans(boolean isShowProgress) {
        CommonFunctions.hideKeyboard(getThisActivity());
        // An offline return happens before paginate_loading is set, so loading never sticks on.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        paginate_loading = true;
        if (isShowProgress) {
            pg_load_url.setVisibility(View.VISIBLE);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", pageNo);
        jsonObject.addProperty("requested_user_id", user_id);
        // Blank or whitespace-only text leaves out search_text, so the request is unfiltered.
        if (!edt_search.getText().toString().trim().isEmpty()) {
            jsonObject.addProperty("search_text", edt_search.getText().toString().trim());
        }
        Call<UserListResponse> call = postCallApiInterface.getFansResponse(jsonObject);
        // Recorded before enqueue so the callbacks below can tell whether a newer request has
        // superseded this one.
        fansCall = call;
        call.enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserListResponse> call, @NonNull Response<UserListResponse> response) {
                if (call != fansCall) {
                    return;
                }
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        // Later pages keep the total from page 1.
                        if (pageNo == 1) {
                            total_rows = response.body().getTotal_rows();
                        }
                        // An empty or null extra page appends nothing, but pageNo still advances
                        // below.
                        if (pageNo != 1 && fansList != null) {
                            List<UserModel> additionalList = response.body().getData();
                            if (additionalList != null && additionalList.size() > 0) {
                                fansList.addAll(additionalList);
                            }
                        } else {
                            // Page 1 replaces the list with the server's data, which may be null.
                            fansList = new ArrayList<>();
                            fansList = response.body().getData();
                        }
                        setFansAdapter();
                        pageNo++;
                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    // Restores whichever of the list or the empty text fits, since a refresh had
                    // hidden both.
                    setFansAdapter();
                }
                // Cleared on every response path of the latest request and in onFailure, otherwise
                // paging would stall.
                paginate_loading = false;
            }

            @Override
            public void onFailure(@NonNull Call<UserListResponse> call, @NonNull Throwable t) {
                if (call != fansCall) {
                    return;
                }
                Log.e(TAG, t.toString());
                paginate_loading = false;
                pg_load_url.setVisibility(View.GONE);
                // A refresh hid both the list and the empty text; one of them shows again.
                handleFansEmptyList();
            }
        });
    }

    /**
     * Non-empty text searches. Empty text after a search clears the filter. Empty text with no
     * active search only shows a hint.
     */
    private void searchFansClickProcess() {
        CommonFunctions.hideKeyboard(getThisActivity());
        if (!edt_search.getText().toString().trim().isEmpty()) {
            isSearchEnabled = true;
            refreshFansList();
        } else if (isSearchEnabled) {
            isSearchEnabled = false;
            refreshFansList();
        } else {
            Toaster.shortToast(getString(R.string.validation_enter_search_text));
        }
    }

    /**
     * Creates the adapter once and then re-sends the full list on each call. The layout manager
     * and pagination are set only when the RecyclerView has no adapter yet.
     */
    private void setFansAdapter() {
        if (fansList != null) {
            if (fansAdapter == null) {
                // The signed-in user's id goes to the adapter alongside the listener.
                fansAdapter = new FansAdapter(getThisContext(), onItemClickListener, userModel.getUser_id());
            }
            fansAdapter.doRefresh((ArrayList<UserModel>) fansList);

            if (rv_fans_list.getAdapter() == null) {
                LinearLayoutManager manager = new LinearLayoutManager(getThisContext(), RecyclerView.VERTICAL, false);
                rv_fans_list.setLayoutManager(manager);
                rv_fans_list.setAdapter(fansAdapter);
                // Example: page 1 returns 20 rows with total_rows 45, so paging is installed. If
                // page 1 already holds all 45, paging is never installed, even for a later search.
                if (fansList.size() < total_rows) {
                    initializePagination();
                }
            }
        }
        // Runs even for a null list, which then shows the empty text.
        handleFansEmptyList();
    }

    private void handleFansEmptyList() {
        if (fansList != null && fansList.size() > 0) {
            showFansList();
        } else {
            showNoFansListText();
        }
    }

    private void showNoFansListText() {
        // INVISIBLE keeps the list's layout space, unlike the GONE used during a refresh.
        rv_fans_list.setVisibility(View.INVISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    private void showFansList() {
        tv_no_data.setVisibility(View.GONE);
        rv_fans_list.setVisibility(View.VISIBLE);
    }

    private void initializePagination() {
        // A load is triggered when scrolling comes within 2 items of the end, and a progress row
        // one span wide is shown while it runs.
        Paginate.with(rv_fans_list, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new paginationProgressBarAdapter())
                .setLoadingListItemSpanSizeLookup(() -> 1)
                .build();
    }

    @Override
    public void onLoadMore() {
        // Skips the call while a request is in flight, so a page is never requested twice at once.
        if (!paginate_loading) {
            doRequestGetFans(false);
        }
    }

    @Override
    public boolean isLoading() {
        // Mirrors the flag that doRequestGetFans sets and its latest callback clears.
        return paginate_loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // While total_rows is 0 (before page 1 or on an empty result), this reports everything as
        // loaded. So does a null list (status 1 without data).
        return fansList == null || fansList.size() >= total_rows;
    }
}
