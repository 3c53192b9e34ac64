// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): only the members this app calls, built on Android's own APIs.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Shows the image of the crop screen and marks the part that will be kept: the largest centred
 * rectangle with the asked aspect ratio (see cropRect).
 */
public class CropImageView extends ImageView {

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private int aspectX;
    private int aspectY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        invalidate();
    }

    /**
     * The largest rectangle of aspectX:aspectY centred in width x height; all of it when a ratio
     * part is not positive.
     */
    static Rect cropRect(int width, int height, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0)
            return new Rect(0, 0, width, height);
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        imageRect.set(cropRect(width, height, aspectX, aspectY));
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());

        canvas.drawRect(0, 0, getWidth(), imageRect.top, shadePaint);
        canvas.drawRect(0, imageRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, imageRect.top, imageRect.left, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.right, imageRect.top, getWidth(), imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect, framePaint);
    }

    /**
     * The outcome of a crop: the Uri of the written file, or the error that stopped it.
     */
    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
