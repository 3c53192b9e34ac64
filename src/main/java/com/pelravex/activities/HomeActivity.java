package com.pelravex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.adapter.NotificationAdapter;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.fragments.ChatListFragment;
import com.pelravex.fragments.HomeFragment;
import com.pelravex.fragments.NotificationFragment;
import com.pelravex.fragments.ProfileFragment;
import com.pelravex.model.NotficationListModel;
import com.pelravex.model.NotificationItemModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen after login: five pages (feed, video search, messages, notifications, own profile)
 * switched by a bottom bar that also opens the camera, and a drawer with the logged-in user and
 * the first page of their notifications.
 */
public class HomeActivity extends AppCompatActivity implements NotificationAdapter.NotificationCallBack {
    private final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rv_notification)
    RecyclerView rv_notification;
    @BindView(R.id.iv_profile_header)
    CircleImageView iv_profile_header;
    @BindView(R.id.tv_user_name_header)
    TextView tv_user_name_header;
    @BindView(R.id.pg_load_notification)
    ProgressBar pg_load_notification;
    @BindView(R.id.tv_no_notification)
    TextView tv_no_notification;

    // pages of the view pager
    private static final int PAGE_HOME = 0;
    private static final int PAGE_SEARCH = 1;
    private static final int PAGE_MESSAGES = 2;
    private static final int PAGE_NOTIFICATIONS = 3;
    private static final int PAGE_PROFILE = 4;

    private ViewPager viewPager;
    private HomeFragment homeFragment;
    private HomeFragment searchFragment;

    // api interface
    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;

    private ArrayList<NotificationItemModel> notificationList = new ArrayList<>();
    private NotificationAdapter notificationAdapter;

    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // HomeFragment has no no-argument constructor, so the fragment manager could not re-create
        // the pages after a rotation or a process restart: the saved state is dropped and the pages
        // are always built anew below.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        // Must run before initProcess, which reads the bound views.
        ButterKnife.bind(this);

        initProcess();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void initProcess() {
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);

        setPages();

        findViewById(R.id.btn_home).setOnClickListener(v -> viewPager.setCurrentItem(PAGE_HOME, false));
        findViewById(R.id.btn_search).setOnClickListener(v -> viewPager.setCurrentItem(PAGE_SEARCH, false));
        findViewById(R.id.btn_messages).setOnClickListener(v -> viewPager.setCurrentItem(PAGE_MESSAGES, false));
        findViewById(R.id.btn_notifications).setOnClickListener(v -> viewPager.setCurrentItem(PAGE_NOTIFICATIONS, false));
        findViewById(R.id.btn_profile).setOnClickListener(v -> viewPager.setCurrentItem(PAGE_PROFILE, false));
        findViewById(R.id.btn_camera).setOnClickListener(v -> startActivity(new Intent(getThisContext(), CameraActivity.class)));

        // The adapter gets its (empty) list before it is attached, as getItemCount needs one.
        notificationAdapter = new NotificationAdapter(getThisContext(), this);
        notificationAdapter.doRefresh(notificationList);
        rv_notification.setLayoutManager(new LinearLayoutManager(getThisContext(), LinearLayoutManager.VERTICAL, false));
        rv_notification.setAdapter(notificationAdapter);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Reloaded at each opening, so new notifications show up.
                doRequestUserNotificationList();
            }
        });
        doRequestUserNotificationList();
    }

    private void setPages() {
        viewPager = findViewById(R.id.view_pager);
        homeFragment = new HomeFragment(false, viewPager);
        // The feed is the first page shown, and the pager reports no page change for it.
        homeFragment.setHomeFlag(true);
        searchFragment = new HomeFragment(true, viewPager);
        List<Fragment> pages = Arrays.asList(homeFragment, searchFragment, new ChatListFragment(), new NotificationFragment(), new ProfileFragment());
        // Every page is kept, but only the page shown is resumed: leaving a page pauses it.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPlayerState(homeFragment, position == PAGE_HOME);
                setPlayerState(searchFragment, position == PAGE_SEARCH);
                // Notifications and profile load in onViewCreated: their view is made anew at each
                // showing (in two transactions, as one would be a no-op), so they show the
                // server's current state.
                if (position == PAGE_NOTIFICATIONS || position == PAGE_PROFILE) {
                    getSupportFragmentManager().beginTransaction().detach(pages.get(position)).commitNow();
                    getSupportFragmentManager().beginTransaction().attach(pages.get(position)).commitNow();
                }
            }
        });
    }

    /**
     * Videos play only on the page shown.
     */
    private void setPlayerState(HomeFragment fragment, boolean isShown) {
        fragment.setHomeFlag(isShown);
        if (isShown) {
            fragment.resumePlayer();
        } else {
            fragment.pausePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so an edited name or photo shows.
        setUserHeader();
    }

    private void setUserHeader() {
        UserModel userModel = ((Globals) getApplicationContext()).getUserDetails();
        tv_user_name_header.setText(CommonFunctions.concatName(userModel.getFirst_name(), userModel.getLast_name()));
        Glide.with(getThisContext())
                .load(CommonFunctions.getProfileUrl(userModel.getUser_profile_photo()))
                .error(R.drawable.ic_user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_profile_header);
    }

    @OnClick(R.id.iv_profile_header)
    public void onUserImageClick() {
        openOwnProfile();
    }

    @OnClick(R.id.tv_user_name_header)
    public void onUserNameClick() {
        openOwnProfile();
    }

    private void openOwnProfile() {
        drawerLayout.closeDrawer(GravityCompat.START);
        viewPager.setCurrentItem(PAGE_PROFILE, false);
    }

    /**
     * First page of the notifications, for the drawer. Offline it stays silent: the pages already
     * tell the user.
     */
    private void doRequestUserNotificationList() {
        if (!ConnectionDetector.internetCheck(getThisContext(), false)) {
            return;
        }
        pg_load_notification.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", 1);
        postCallApiInterface.getUserNotificationListResponse(jsonObject).enqueue(new Callback<NotficationListModel>() {
            @Override
            public void onResponse(@NonNull Call<NotficationListModel> call, @NonNull Response<NotficationListModel> response) {
                pg_load_notification.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_notification);
                    }
                    if (response.body().getStatus() == 1 && response.body().getData() != null) {
                        notificationList = new ArrayList<>(response.body().getData());
                        notificationAdapter.doRefresh(notificationList);
                    }
                }
                tv_no_notification.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<NotficationListModel> call, @NonNull Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_notification.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(int pos) {
        // ignore repeated taps within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String notification_type = notificationList.get(pos).getNotification_type();
        if (notification_type.equalsIgnoreCase("New_Follow")) {
            Intent intent = new Intent(getThisContext(), ProfileActivity.class);
            intent.putExtra("other_user_id", notificationList.get(pos).getBy_user_id());
            startActivity(intent);
        } else if (notification_type.equalsIgnoreCase("New_Like")
                || notification_type.equalsIgnoreCase("New_Comment")
                || notification_type.equalsIgnoreCase("New_Video")) {
            Intent intent = new Intent(getThisContext(), HomeFeedDescriptionActivity.class);
            intent.putExtra("fromNotification", true);
            intent.putExtra("feed_id", notificationList.get(pos).getFeed_id());
            startActivity(intent);
        }
    }

    /**
     * HomeFragment asks for the contacts permission through this activity, so its answer lands
     * here and goes to the HomeFragment on screen (feed or search). ChatListFragment asks through
     * itself and gets its answer directly; it must not get this one too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == HomeFragment.REQUEST_READ_CONTACTS_PERMISSION) {
            HomeFragment fragment = viewPager.getCurrentItem() == PAGE_SEARCH ? searchFragment : homeFragment;
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private Context getThisContext() {
        return HomeActivity.this;
    }
}
