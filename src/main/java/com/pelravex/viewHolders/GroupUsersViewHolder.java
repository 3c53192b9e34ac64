package com.pelravex.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelravex.R;
import com.pelravex.adapter.GroupUsersAdapter;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Member row of the group details screen: photo, name and an admin label. The first row is the
 * logged-in user, drawn by setUserDataToView; every other row is a member, drawn by setDataToView.
 */
public class GroupUsersViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_profile)
    CircleImageView iv_profile;
    @BindView(R.id.tv_profile_name)
    TextView tv_profile_name;
    @BindView(R.id.tv_admin)
    TextView tv_admin;

    private final GroupUsersAdapter groupUsersAdapter;

    public GroupUsersViewHolder(View itemView, GroupUsersAdapter groupUsersAdapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.groupUsersAdapter = groupUsersAdapter;

        // The position is read at click time. The adapter ignores taps on the logged-in user's row.
        itemView.setOnClickListener(view -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (groupUsersAdapter != null) {
                    groupUsersAdapter.onItemClick(position);
                }
            }
        });
    }

    /**
     * The logged-in user's row: "Me" with the user's photo, labelled admin when the screen was
     * opened by an admin.
     */
    public void setUserDataToView(Context context, UserModel userModel, boolean isAdmin) {
        tv_profile_name.setText(context.getString(R.string.label_me));
        setProfileImage(context, userModel.getUser_profile_photo());
        tv_admin.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    public void setDataToView(Context context, GroupUsersModel groupUsersModel) {
        tv_profile_name.setText(CommonFunctions.concatName(groupUsersModel.getFirst_name(), groupUsersModel.getLast_name()));
        setProfileImage(context, groupUsersModel.getUser_profile_photo());
        tv_admin.setVisibility(groupUsersModel.getIs_admin() == 1 ? View.VISIBLE : View.GONE);
    }

    private void setProfileImage(Context context, String profilePhoto) {
        Glide.with(context)
                .load(CommonFunctions.getProfileUrl(profilePhoto))
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_profile);
    }
}
