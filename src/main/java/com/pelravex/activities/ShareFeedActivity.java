/*
 * Reposts one feed item. onCreate reads the FeedModel from the "feed_item" extra, and only then
 * does initProcess build the Retrofit interfaces and fill the title, decoded caption and
 * thumbnail. A repost tap passes a 2000 ms debounce and a connectivity check. It then posts the
 * item's feed_id and shows pg_load_url until the main-thread callback. The screen closes itself on
 * status 1 and otherwise stays open with the server's message shown.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.pelravex.R;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.FeedModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repost screen: shows the chosen video's thumbnail and title and posts it again as a new feed of
 * the logged-in user.
 */
public class ShareFeedActivity extends AppCompatActivity {

    private final String TAG = ShareFeedActivity.class.getSimpleName();

    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.toolbar_title)
    TextView tv_title;
    @BindView(R.id.iv_feed_thumb)
    ImageView iv_feed_thumb;
    @BindView(R.id.tv_feed_caption)
    TextView tv_feed_caption;
    @BindView(R.id.btn_repost)
    Button btn_repost;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;

    /**
     * Set once in onCreate from the intent; initProcess and the repost request read it without a
     * null check.
     */
    private FeedModel feedModel;

    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    /**
     * Same debounce scheme as the login screen: the last accepted repost tap in elapsed ms,
     * starting at 0.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_feed);
        ButterKnife.bind(getThisActivity());

        // Without the "feed_item" extra there is nothing to repost, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("feed_item")) {
            // The extra must be a serialized FeedModel; any other type fails this cast with a
            // ClassCastException.
            feedModel = (FeedModel) bundle.getSerializable("feed_item");
            initProcess();
        } else {
            finish();
        }
    }

    private void initProcess() {
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);

        tv_title.setText(getString(R.string.label_repost));
        // The caption arrives Base64-encoded and is decoded before it is shown.
        tv_feed_caption.setText(CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
        // Loads the URL built from feed_media, center-cropped, with the app logo shown while
        // loading and on error; DiskCacheStrategy.ALL caches both the original data and the
        // transformed image.
        Glide.with(getThisContext())
                .load(CommonFunctions.getFeedUrl(feedModel.getFeed_media()))
                .centerCrop()
                .placeholder(R.drawable.ic_app_logo_new)
                .error(R.drawable.ic_app_logo_new)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_feed_thumb);
    }

    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    /**
     * Taps within 2000 ms of the last accepted tap are ignored, so a double tap reposts once.
     */
    @OnClick(R.id.btn_repost)
    public void repostClick() {
        // Example: after a tap accepted at 5000 ms, a tap at 6999 (gap 1999) is dropped and one at
        // 7000 (gap 2000) goes through, since the test is strictly less than.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        doRequestRepostFeed();
    }

    private void doRequestRepostFeed() {
        // When offline, the check toasts its own message and nothing is shown or sent.
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // Only feed_id is sent; the reposting user comes from the Authorization header that
        // ApiClient adds.
        jsonObject.addProperty("feed_id", feedModel.getFeed_id());
        Call<BasicResponseModel> call = postCallApiInterface.getRepostFeedResponse(jsonObject);
        call.enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<BasicResponseModel> call, @NonNull Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                // A null body, as Retrofit gives for non-2xx answers, shows the generic server
                // error instead.
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    // The server's message is shown for every status; only status 1 closes.
                    Toaster.shortToast(response.body().getMsg());
                    if (response.body().getStatus() == 1) {
                        finish();
                    }
                } else {
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicResponseModel> call, @NonNull Throwable t) {
                // Network or parse failures land here; the loader is hidden so the user can tap
                // again.
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                Toast.makeText(getThisContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources of this screen, such as label_repost, are read through the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private Activity getThisActivity() {
        return this;
    }

    /**
     * Used inside the anonymous Callback, where this would name the callback itself.
     */
    private Context getThisContext() {
        return this;
    }
}
