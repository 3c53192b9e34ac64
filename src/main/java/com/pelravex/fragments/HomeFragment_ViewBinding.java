/*
 * Wires HomeFragment to its layout for ButterKnife: the constructor finds six required views by id
 * in the source view, casts each to its field type and stores it in the fragment. There are no
 * click bindings, so unbind only clears those fields. It first nulls target, so calling it twice
 * throws instead of clearing again.
 */
package com.pelravex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;
import com.pelravex.utility.VideoPlayerRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup fails if the layout lacks the id or holds another view type; the quoted text
    // names the field in that failure.
    target.cl_search = Utils.findRequiredViewAsType(source, R.id.cl_search, "field 'cl_search'", ConstraintLayout.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    // The feed list is bound as the custom VideoPlayerRecyclerView type, so the layout's view
    // under this id must be of that class.
    target.rv_home_feeds = Utils.findRequiredViewAsType(source, R.id.rv_home_feeds, "field 'rv_home_feeds'", VideoPlayerRecyclerView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_search = null;
    target.edt_search = null;
    target.rv_home_feeds = null;
    target.tv_no_data = null;
    target.pg_load_url = null;
    target.swipe_refresh = null;
  }
}
