// Stand-in for the SubtitleCollapsingToolbarLayout library (com.google.android.material.appbar): only the members this app calls, built on Material's CollapsingToolbarLayout.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

/**
 * A CollapsingToolbarLayout that also shows a subtitle under the expanded title. The title is
 * lifted by the subtitle's line height (expanded title margin bottom) and the subtitle is drawn in
 * the freed line, at the title's start margin; it fades out while the parent AppBarLayout
 * collapses. Assumes the expanded title sits at the bottom (the default gravity).
 */
public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private final TextPaint subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            collapsedBy = -verticalOffset;
            invalidate();
        }
    };
    private int titleMarginBottom;
    private CharSequence subtitle;
    private int collapsedBy;

    public SubtitleCollapsingToolbarLayout(Context context) {
        super(context);
        init();
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        titleMarginBottom = getExpandedTitleMarginBottom();
        // Subtitle size and colour are fixed here at 16sp and white, and no XML attribute is read,
        // whereas the library styles its subtitle through its own text-appearance attributes.
        subtitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        subtitlePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        int lineHeight = TextUtils.isEmpty(subtitle) ? 0 : Math.round(subtitlePaint.getFontSpacing());
        setExpandedTitleMarginBottom(titleMarginBottom + lineHeight);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout)
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout)
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (TextUtils.isEmpty(subtitle))
            return;

        int range = getHeight() - getMinimumHeight();
        float collapsed = range > 0 ? Math.min(1f, collapsedBy / (float) range) : 0f;
        // Once fully collapsed, this stub draws no subtitle at all, whereas the library also shows
        // a collapsed subtitle beneath the toolbar title.
        if (collapsed >= 1f)
            return;

        int start = getExpandedTitleMarginStart();
        int end = getExpandedTitleMarginEnd();
        CharSequence text = TextUtils.ellipsize(subtitle, subtitlePaint, getWidth() - start - end, TextUtils.TruncateAt.END);

        float x;
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if ((getExpandedTitleGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            subtitlePaint.setTextAlign(Paint.Align.CENTER);
            x = (start + getWidth() - end) / 2f;
        } else if (rtl) {
            subtitlePaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - start;
        } else {
            subtitlePaint.setTextAlign(Paint.Align.LEFT);
            x = start;
        }
        float y = getHeight() - titleMarginBottom - subtitlePaint.descent();

        subtitlePaint.setAlpha(Math.round(255 * (1f - collapsed)));
        canvas.drawText(text, 0, text.length(), x, y, subtitlePaint);
    }
}
