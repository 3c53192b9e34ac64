/*
 * Collects a title, a description and one category for a video file, then hands them to the
 * caller's callback. newInstance packs the path and the categories into the arguments, onCreate
 * unpacks them, and onCreateView binds the views and fills the grid through initProcess. The
 * dialog and its CategoryAdapter share one list of VideoCategoryModel: the adapter writes the
 * include flags as the user picks, and uploadClick reads them back to find the chosen id. Without
 * setCallBack, confirming only closes the dialog.
 */
package com.pelravex.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelravex.R;
import com.pelravex.model.VideoCategoryModel;
import com.pelravex.utility.AppConstant;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the title, description and category of a recorded video before it is uploaded. The
 * categories are shown in a grid of AppConstant.num_of_category_column columns and exactly one
 * can be picked; its include flag marks the choice.
 */
public class UploadVideoDialog extends DialogFragment {

    @BindView(R.id.iv_video_thumb)
    ImageView iv_video_thumb;
    @BindView(R.id.edt_video_title)
    EditText edt_video_title;
    @BindView(R.id.edt_video_description)
    EditText edt_video_description;
    @BindView(R.id.rv_video_category)
    RecyclerView rv_video_category;
    @BindView(R.id.btn_cancel_upload)
    Button btn_cancel_upload;
    @BindView(R.id.btn_upload_video)
    Button btn_upload_video;

    /**
     * Stays empty when no path was passed; initProcess then leaves the thumbnail view as the
     * layout set it.
     */
    private String videoPath = "";
    /**
     * The same list object goes to CategoryAdapter, so the flags the adapter sets are the ones
     * uploadClick scans; replacing this list after initProcess would split the two.
     */
    private List<VideoCategoryModel> categoryList = new ArrayList<>();

    /**
     * Not stored in the arguments, so a dialog recreated by the system has none until setCallBack
     * is called again.
     */
    private UploadCallBack callBack;

    /**
     * Receives the entered title and description and the chosen category id (as a String) when
     * the user confirms.
     */
    public interface UploadCallBack {
        void onUpload(String title, String description, String selected_video_category);
    }

    public static UploadVideoDialog newInstance(String videoPath, List<VideoCategoryModel> categories) {
        UploadVideoDialog uploadVideoDialog = new UploadVideoDialog();
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        // Copied into an ArrayList because putSerializable needs a Serializable and a List need
        // not be one; categories must not be null, since the copy constructor would throw.
        args.putSerializable("video_categories", new ArrayList<>(categories));
        uploadVideoDialog.setArguments(args);
        return uploadVideoDialog;
    }

    public void setCallBack(UploadCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            videoPath = args.getString("video_path", "");
            // Without the key, the empty list from the field stays, the grid shows no rows and
            // every upload is refused for lack of a category.
            if (args.getSerializable("video_categories") != null) {
                categoryList = (List<VideoCategoryModel>) args.getSerializable("video_categories");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before the dialog's content is set, which is why
            // it happens here, ahead of inflating.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = inflater.inflate(R.layout.dialog_upload_video, container, false);
        // Binding has to come before initProcess, which uses the bound thumbnail and grid views.
        ButterKnife.bind(this, rootView);
        initProcess();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog wraps its content by default, which would squeeze the category grid.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initProcess() {
        if (videoPath != null && !videoPath.isEmpty()) {
            // Glide takes a frame of the local video file as its preview.
            Glide.with(getThisContext())
                    .load(new File(videoPath))
                    .centerCrop()
                    .error(R.drawable.ic_app_logo_new)
                    .into(iv_video_thumb);
        }

        // With, say, 3 columns, 7 categories fill two full rows plus a row holding a single item.
        rv_video_category.setLayoutManager(new GridLayoutManager(getThisContext(), AppConstant.num_of_category_column));
        // Lets scroll gestures go to an enclosing scrolling parent instead of being kept by the
        // grid.
        rv_video_category.setNestedScrollingEnabled(false);
        rv_video_category.setAdapter(new CategoryAdapter(categoryList));
    }

    @OnClick(R.id.btn_cancel_upload)
    public void cancelClick() {
        dismiss();
    }

    /**
     * Refuses an empty title (error on the field) and a missing category (toast). Otherwise the
     * callback gets the trimmed texts and the category id, and the dialog closes.
     */
    @OnClick(R.id.btn_upload_video)
    public void uploadClick() {
        // A title of only spaces trims to empty and is refused below; the description may be
        // empty.
        String title = edt_video_title.getText().toString().trim();
        String description = edt_video_description.getText().toString().trim();
        if (title.isEmpty()) {
            edt_video_title.setError(getString(R.string.validation_enter_video_title));
            edt_video_title.requestFocus();
            return;
        }
        VideoCategoryModel selectedCategory = null;
        // The first flagged category wins. After any click in the grid only one is flagged, so
        // with ids 4 and 7 and 7 picked the callback gets "7".
        for (VideoCategoryModel categoryModel : categoryList) {
            if (categoryModel.isInclude()) {
                selectedCategory = categoryModel;
                break;
            }
        }
        if (selectedCategory == null) {
            Toaster.shortToast(getString(R.string.validation_select_category));
            return;
        }
        // getActivity is null once the dialog is detached, so the keyboard is hidden only while it
        // is attached.
        if (getActivity() != null) {
            CommonFunctions.hideKeyboard(getActivity());
        }
        if (callBack != null) {
            callBack.onUpload(title, description, String.valueOf(selectedCategory.getVideo_category_id()));
        }
        dismiss();
    }

    /**
     * Null when the fragment is not attached to an activity.
     */
    private Context getThisContext() {
        return getActivity();
    }

    /**
     * One radio button per category. Picking one sets its include flag and clears all the others.
     */
    static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private final List<VideoCategoryModel> categoryList;

        CategoryAdapter(List<VideoCategoryModel> categoryList) {
            this.categoryList = categoryList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_category,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The checked state comes from the model on every bind because holders are recycled; a
            // reused row would otherwise keep the previous row's mark.
            VideoCategoryModel categoryModel = categoryList.get(position);
            holder.rb_category.setText(categoryModel.getCategory_name());
            holder.rb_category.setChecked(categoryModel.isInclude());
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        private void onCategoryClick(int position) {
            // NO_POSITION arrives when the clicked holder is no longer bound to an item; the click
            // is then ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Every flag is rewritten, so clicking row 1 of three gives false, true, false and
            // clears any earlier pick.
            for (int i = 0; i < categoryList.size(); i++) {
                categoryList.get(i).setInclude(i == position);
            }
            // Rebinds all rows, which unchecks the previously checked button, since radio buttons
            // in separate rows do not uncheck each other.
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RadioButton rb_category;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The row is the radio button itself.
                rb_category = (RadioButton) itemView;
                // The position is read at click time, not here, because this holder is reused for
                // other positions.
                rb_category.setOnClickListener(v -> onCategoryClick(getAdapterPosition()));
            }
        }
    }
}
