/*
 * Shows the user's notifications from the server as a paged list, and opens a profile or feed
 * screen when an item is tapped. After the view is inflated and bound, the first page is
 * requested. Each successful reply either replaces the list (page 1) or appends to it, then
 * refreshes the adapter and advances the page counter. The Paginate helper is attached only when
 * the adapter is first set and fewer rows are held than the server's total. It drives later pages
 * through onLoadMore, isLoading and hasLoadedAllItems, which share the paginate_loading flag with
 * the request code.
 */
package com.pelravex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.pelravex.R;
import com.pelravex.activities.HomeFeedDescriptionActivity;
import com.pelravex.activities.ProfileActivity;
import com.pelravex.adapter.NotificationAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.NotficationListModel;
import com.pelravex.model.NotificationItemModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.paginationProgressBarAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements NotificationAdapter.NotificationCallBack,Paginate.Callbacks {
    private final String TAG = NotificationFragment.class.getSimpleName();
    // view
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_tlb_title)
    TextView tv_tlb_title;
    @BindView(R.id.rv_notification_list)
    RecyclerView rv_notification_list;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    // api interface
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    // api response
    private List<NotificationItemModel> notificationList = new ArrayList<>();
    /**
     * Holds this fragment, set in onCreateView, and is handed to the adapter so item taps arrive
     * at onItemClick.
     */
    private NotificationAdapter.NotificationCallBack notificationCallBack;
    private NotificationAdapter notificationAdapter;

    /**
     * Next page to request: it starts at 1 and rises only after a reply with status 1, so a page
     * that failed is asked for again on the next load.
     */
    private int pageNo = 1;
    private Paginate paginate;
    /**
     * True from the moment a request is sent until its reply or failure is handled; onLoadMore
     * skips overlapping requests on it and Paginate reads it through isLoading.
     */
    private boolean paginate_loading = false;
    /**
     * Set only from the page-1 reply; while it is 0, hasLoadedAllItems reports true.
     */
    private int total_rows=0;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, used to drop quick repeat taps.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_notification, container, false);
        // Views must be bound here, before onViewCreated, because initProcess uses them straight
        // away.
        ButterKnife.bind(this,view);
        notificationCallBack=this;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProcess();
    }

    private void initProcess() {
        pageNo = 1;
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface= ApiClient.getClient().create(GetCallApiInterface.class);
        iv_back.setVisibility(View.GONE);
        tv_tlb_title.setText(getString(R.string.notification));
        // Only the first load shows the progress bar; later pages pass false because Paginate
        // shows its own loading row.
        doRequestUserNotificationList(true);
    }

    private void doRequestUserNotificationList(boolean showloader) {
        // With no connection the method returns before setting paginate_loading, so no request is
        // sent.
        if(!ConnectionDetector.internetCheck(getThisContext(),true)){
            return;
        }
        paginate_loading = true;
        if (showloader) {
            pg_load_url.setVisibility(View.VISIBLE);
        }
        JsonObject jsonObject=new JsonObject();
        // The request body carries only the page number, for example {"page":2} for the second
        // page.
        jsonObject.addProperty("page",pageNo);

        postCallApiInterface.getUserNotificationListResponse(jsonObject).enqueue(new Callback<NotficationListModel>() {
            @Override
            public void onResponse(Call<NotficationListModel> call, Response<NotficationListModel> response) {
                // A reply that arrives after the fragment left its activity has no screen to update.
                if (getThisContext() == null)
                    return;
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    // A force-logout reply starts the logout call, but handling still goes on to
                    // the status check below.
                    if(response.body().getForce_logout()==1){
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(),getCallApiInterface,pg_load_url);
                    }
                    if(response.body().getStatus()==1){
                        // The total is read from the first page alone and later replies do not
                        // change it.
                        if(pageNo==1){
                            total_rows = response.body().getTotal_rows();
                        }
                        // Later pages append only non-empty data; page 1 replaces the list with
                        // the reply's own list, which may be null, in which case
                        // setNotificationAdapter skips the adapter and the empty text is shown.
                        if(pageNo!=1&&notificationList!=null){
                            List<NotificationItemModel> data_list = response.body().getData();
                            if(data_list!=null&&data_list.size()>0){
                                notificationList.addAll(data_list);
                            }
                        }else{
                            notificationList = new ArrayList<>();
                            notificationList=response.body().getData();
                        }
                        setNotificationAdapter();
                        // For example, after page 1 succeeds pageNo becomes 2, so the next
                        // onLoadMore asks for page 2.
                        pageNo++;
                    }else{
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    // With no body the list already held is shown again, so the empty-state text
                    // matches it.
                    setNotificationAdapter();
                }
                paginate_loading=false;

            }
            @Override
            public void onFailure(Call<NotficationListModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Clearing the flag lets the next scroll past the threshold request the same page
                // again.
                paginate_loading=false;
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    private void setNotificationAdapter() {
        if (notificationList != null) {
            if(null==notificationAdapter){
                notificationAdapter=new NotificationAdapter(getThisContext(),notificationCallBack);
            }
            // The cast requires the held list to be an ArrayList; appended pages keep the same
            // list object.
            notificationAdapter.doRefresh((ArrayList<NotificationItemModel>) notificationList);
            // Layout manager, adapter and pagination are set up only on the first call; later
            // calls just refresh data. For example, with total_rows 15 and 10 rows from page 1, 10
            // < 15 attaches pagination, while a first page holding all rows never attaches it.
            if(rv_notification_list.getAdapter()==null){
                LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext(), LinearLayoutManager.VERTICAL, false);
                rv_notification_list.setLayoutManager(layoutManager);
                rv_notification_list.setAdapter(notificationAdapter);
                if(notificationList.size()<total_rows){
                    initializePagination();
                }
            }
        }
        handleNotificationEmptyList();
    }

    private void handleNotificationEmptyList() {
        if (notificationList!=null && notificationList.size()>0) {
            showNotificationList();
        } else {
            showNoNotificationListText();
        }
    }

    private void showNoNotificationListText() {
        // INVISIBLE keeps the list's layout space while the empty text is shown.
        rv_notification_list.setVisibility(View.INVISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    private void showNotificationList() {
        tv_no_data.setVisibility(View.GONE);
        rv_notification_list.setVisibility(View.VISIBLE);
    }

    private void initializePagination() {
        // Loading starts when scrolling comes within two items of the end, and a progress row is
        // added at the bottom while a page loads.
        paginate = Paginate.with(rv_notification_list, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new paginationProgressBarAdapter())
                .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                    @Override
                    public int getSpanSize() {
                        // The list is a single column, so the loading row takes one span.
                        return 1;
                    }
                })
                .build();
    }

    @Override
    public void onLoadMore() {
        if (!paginate_loading) {
            doRequestUserNotificationList(false);
        }
    }

    @Override
    public boolean isLoading() {
        return paginate_loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // For example, 20 rows held against a total of 20 returns true and Paginate stops asking
        // for pages. The list must be non-null here.
        return notificationList.size()>=total_rows;
    }

    private Context getThisContext() {
        // Returns null once the fragment is detached, which is how onResponse tells there is no
        // screen left to update.
        return getActivity();
    }

    private Activity getThisActivity() {
        return getActivity();
    }

    @Override
    public void onItemClick(int pos) {
        // ignore repeated taps within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
            return;
        }
        // Only accepted taps reset the timer, so a run of quick taps opens one screen.
        mLastClickTime = SystemClock.elapsedRealtime();
        String notification_type=notificationList.get(pos).getNotification_type();
        // Types are matched ignoring case: a follow opens the acting user's profile, a like,
        // comment or video opens that feed item marked as coming from a notification, and any
        // other type does nothing.
        if(notification_type.equalsIgnoreCase("New_Follow")){
            Intent intent = new Intent(getThisContext(), ProfileActivity.class);
            intent.putExtra("other_user_id",notificationList.get(pos).getBy_user_id());
            startActivity(intent);
        }else if(notification_type.equalsIgnoreCase("New_Like")){
            Intent intent= new Intent(getThisContext(),HomeFeedDescriptionActivity.class);
            intent.putExtra("fromNotification",true);
            intent.putExtra("feed_id",notificationList.get(pos).getFeed_id());
            startActivity(intent);
        }else if(notification_type.equalsIgnoreCase("New_Comment")){
            Intent intent= new Intent(getThisContext(),HomeFeedDescriptionActivity.class);
            intent.putExtra("fromNotification",true);
            intent.putExtra("feed_id",notificationList.get(pos).getFeed_id());
            startActivity(intent);
        }else if(notification_type.equalsIgnoreCase("New_Video")){
            Intent intent= new Intent(getThisContext(),HomeFeedDescriptionActivity.class);
            intent.putExtra("fromNotification",true);
            intent.putExtra("feed_id",notificationList.get(pos).getFeed_id());
            startActivity(intent);
        }
    }
}
