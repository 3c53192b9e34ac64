/*
 * EditText that draws a fixed prefix, read from the view's String tag, to the left of the typed
 * text. On the first measure pass it widens the left padding by the prefix's pixel width so input
 * starts after it. Each draw then paints the prefix at the original padding, on the first line's
 * baseline.
 */
package com.pelravex.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class PrefixEditText extends EditText {

    /**
     * -1 marks that the padding has not yet been shifted; afterwards this field holds the padding
     * from before the shift.
     */
    float mOriginalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculatePrefix();
    }


    // shifts the left padding once by the width of the prefix held in the view's tag
    private void calculatePrefix() {
        // The sentinel makes the shift happen once; without it, each measure pass would add the
        // prefix width again. The tag must already hold a String at this point.
        if (mOriginalLeftPadding == -1) {
            String prefix = (String) getTag();
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();
            setPadding((int) (textWidth + mOriginalLeftPadding),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String prefix = (String) getTag();
        canvas.drawText(prefix,
                mOriginalLeftPadding,
                getLineBounds(0, null),
                getPaint());
    }
}
