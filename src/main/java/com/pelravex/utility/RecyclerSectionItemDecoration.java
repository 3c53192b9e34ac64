package com.pelravex.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws date headers over a chat list. Every item for which isSection is true gets headerOffset
 * pixels of room above it, and its header is drawn there. The chat lists use a reversed
 * LinearLayoutManager, so position + 1 is the item shown above position: isSection is true for the
 * oldest item of each day, the top one of the day on screen. When sticky, the header of the top
 * visible item stays pinned at the top of the list until the next header pushes it up.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;

    private View headerView;
    private TextView headerText;

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    public RecyclerSectionItemDecoration(int headerOffset, boolean sticky, SectionCallback sectionCallback) {
        this.headerOffset = headerOffset;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerView == null) {
            createHeaderView(parent.getContext());
        }

        // children in screen order, top first, leaving out the ones being removed
        List<View> children = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                children.add(child);
            }
        }
        if (children.isEmpty()) {
            return;
        }
        Collections.sort(children, (a, b) -> Integer.compare(a.getTop(), b.getTop()));

        for (View child : children) {
            int position = parent.getChildAdapterPosition(child);
            if (sectionCallback.isSection(position)) {
                drawHeader(c, parent, sectionCallback.getSectionHeader(position), childTop(child) - headerOffset);
            }
        }

        if (sticky) {
            View topChild = children.get(0);
            int topPosition = parent.getChildAdapterPosition(topChild);
            // nothing to pin while the top item's own header is fully in view
            if (!(sectionCallback.isSection(topPosition) && childTop(topChild) - headerOffset >= 0)) {
                int top = 0;
                for (int i = 1; i < children.size(); i++) {
                    View child = children.get(i);
                    if (sectionCallback.isSection(parent.getChildAdapterPosition(child))) {
                        // the next header pushes the pinned one up as it reaches it
                        top = Math.min(0, childTop(child) - 2 * headerOffset);
                        break;
                    }
                }
                drawHeader(c, parent, sectionCallback.getSectionHeader(topPosition), top);
            }
        }
    }

    private static int childTop(View child) {
        return child.getTop() + Math.round(child.getTranslationY());
    }

    private void drawHeader(Canvas c, RecyclerView parent, CharSequence text, int top) {
        headerText.setText(text);
        headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY));
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

        c.save();
        c.translate(0, top);
        headerView.draw(c);
        c.restore();
    }

    /**
     * The header is a full-width row with the date centred on a rounded label.
     */
    private void createHeaderView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        background.setCornerRadius(10 * density);

        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerText.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        headerText.setBackground(background);
        headerText.setPadding(Math.round(12 * density), Math.round(2 * density), Math.round(12 * density), Math.round(2 * density));

        FrameLayout row = new FrameLayout(context);
        row.addView(headerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        headerView = row;
    }
}
