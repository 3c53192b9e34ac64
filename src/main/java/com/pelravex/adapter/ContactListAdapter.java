/*
 * Lists contacts in a RecyclerView and lets the user either open one contact or switch into a
 * multi-select mode. An item whose first name is null stands for a "new group" entry, not a
 * person. In normal mode a tap reports its position through onItemClick. Tapping the new-group
 * entry sets isSelectable, removes that entry from the list and calls onNewGroup. In select mode a
 * tap flips the contact's checked flag and calls contactSelected. The last two cases end with
 * notifyDataSetChanged, so every row is rebound.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelravex.R;
import com.pelravex.model.ContactUserModel;
import com.pelravex.utility.CommonFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    /**
     * Starts empty, so getItemCount is zero before the first doRefresh. After that it is the
     * caller's own list object, so the removal done in onClick changes the caller's list too.
     */
    private List<ContactUserModel> contactList = new ArrayList<>();
    /**
     * False lets a tap open one contact. True shows a check icon on every person row and makes
     * taps toggle selection. It is set by the constructor and, inside this class, only ever turned
     * on, by a tap on the new-group entry.
     */
    private boolean isSelectable;

    public ContactListAdapter(Context context, OnItemClickListener onItemClickListener,
                              boolean isSelectable) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.isSelectable = isSelectable;
    }

    public void doRefresh(List<ContactUserModel> contactList) {
        this.contactList = contactList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_contacts, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.setDataToView(contactList.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * One callback for each tap outcome in ViewHolder.onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onNewGroup();

        void contactSelected();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Item last bound to this holder. onClick flips its checked flag directly, and this is the
         * same object the list holds.
         */
        ContactUserModel mItem;

        @BindView(R.id.iv_profile)
        CircleImageView iv_profile;
        @BindView(R.id.tv_profile_name)
        TextView tv_profile_name;
        @BindView(R.id.iv_profile_chk)
        ImageView iv_profile_chk;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows a contact, or the "new group" entry when the item has no first name.
         */
        void setDataToView(ContactUserModel item, ViewHolder holder) {
            this.mItem = item;

            if (item.getFirst_name() != null) {
                holder.tv_profile_name.setText(CommonFunctions.concatName(item.getFirst_name(),
                        item.getLast_name()));

                // A failed photo load shows the user placeholder, and a new load replaces any load
                // still pending on this view.
                Glide.with(context).load(CommonFunctions.getProfileUrl(item.getUser_profile_photo()))
                        .error(R.drawable.ic_user_placeholder).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH)
                        .into(holder.iv_profile);

                // INVISIBLE keeps the icon's space, so the row keeps the same layout in both
                // modes.
                iv_profile_chk.setVisibility(isSelectable ? View.VISIBLE : View.INVISIBLE);

                // The drawable changes only in select mode. Outside it the view is hidden, so an
                // old icon cannot show. For example, a checked item gets ic_checked and an
                // unchecked one gets uncheck.
                if (isSelectable)
                    iv_profile_chk.setImageDrawable(ContextCompat.getDrawable(context, item.isChecked()
                            ? R.drawable.ic_checked : R.drawable.uncheck));

            } else {
                // A photo load still pending from this row's last contact would land over the icon.
                Glide.with(context).clear(iv_profile);
                iv_profile.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_create_group));
                tv_profile_name.setText(context.getResources().getString(R.string.label_new_group));
                iv_profile_chk.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The new-group entry turns on selection mode and removes itself before the full
            // refresh. That way every rebound row shows a check icon and the entry is gone. A tap
            // before the layout that follows a refresh has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (contactList.get(getAdapterPosition()).getFirst_name() == null) {
                isSelectable = true;
                contactList.remove(getAdapterPosition());
                onItemClickListener.onNewGroup();
                notifyDataSetChanged();
            } else if (!isSelectable) {
                onItemClickListener.onItemClick(getAdapterPosition());
            } else {
                // Because mItem is the list's own object, the flipped flag is what setDataToView
                // reads on the rebind below.
                mItem.setChecked(!mItem.isChecked());
                onItemClickListener.contactSelected();
                // A full refresh rather than a single-item change, so this row's icon is redrawn
                // along with the rest.
                notifyDataSetChanged();
            }
        }
    }
}
