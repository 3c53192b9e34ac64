/*
 * Lists group members in a RecyclerView with the logged-in user as the first row. doRefresh puts a
 * null at index 0 of the given list as a placeholder. Binding draws the stored user model with the
 * admin flag for that null and each member model for the other rows. Taps reach the listener only
 * for member rows and pass the adapter position, which is one higher than the member's index in
 * the original list.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.R;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.UserModel;
import com.pelravex.viewHolders.GroupUsersViewHolder;

import java.util.List;

public class GroupUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final GroupUsersClickListener listener;
    private final Context context;
    private List<GroupUsersModel> mDataSet;
    private final UserModel userModel;
    private final boolean isAdmin;

    public GroupUsersAdapter(Context context, UserModel userModel, boolean isAdmin, GroupUsersClickListener listener) {
        this.context = context;
        this.userModel = userModel;
        this.isAdmin = isAdmin;
        this.listener = listener;
    }

    public void doRefresh(List<GroupUsersModel> mDataSet) {
        this.mDataSet = mDataSet;
        // This changes the caller's list in place, so each call with the same list adds another
        // null. Three members become four rows, and the member first in the list becomes row 1.
        this.mDataSet.add(0, null);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupUsersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_users, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mDataSet.get(position) == null)
            ((GroupUsersViewHolder) holder).setUserDataToView(context, userModel, isAdmin);
        else
            ((GroupUsersViewHolder) holder).setDataToView(context, mDataSet.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * The placeholder row at position 0 never reaches the listener, and the position passed on
     * counts that placeholder.
     */
    public void onItemClick(int position) {
        if (listener != null)
            if (mDataSet.get(position) != null)
                listener.onItemClick(position);
    }

    public interface GroupUsersClickListener {
        void onItemClick(int position);
    }
}
