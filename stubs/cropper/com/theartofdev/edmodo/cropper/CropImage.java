// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): only the members this app calls, built on Android's own APIs.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Entry point of the crop screen: CropImage.activity(uri)...start(activity) opens CropImageActivity
 * for CROP_IMAGE_ACTIVITY_REQUEST_CODE, and getActivityResult reads the Intent it returns.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ALLOW_ROTATION = "CROP_IMAGE_EXTRA_ALLOW_ROTATION";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String EXTRA_FORMAT = "CROP_IMAGE_EXTRA_FORMAT";
    static final String EXTRA_ICON_COLOR = "CROP_IMAGE_EXTRA_ICON_COLOR";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result of CropImageActivity, or null when it returned no Intent (cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null)
            return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {

        private final Uri uri;
        private boolean allowRotation = true;
        private int aspectX;
        private int aspectY;
        private int quality = 90;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int menuIconColor;

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            this.allowRotation = allowRotation;
            return this;
        }

        /** The crop keeps this width:height ratio; without it the whole image is kept. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            // This stub crops only the largest centred rectangle of this ratio. The library's
            // setAspectRatio also fixes the ratio, but it still lets the user move and resize the
            // crop window.
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Colour of the crop screen's action buttons. */
        public ActivityBuilder setActivityMenuIconColor(int color) {
            this.menuIconColor = color;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, uri);
            intent.putExtra(EXTRA_ALLOW_ROTATION, allowRotation);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            intent.putExtra(EXTRA_QUALITY, quality);
            intent.putExtra(EXTRA_FORMAT, format.name());
            intent.putExtra(EXTRA_ICON_COLOR, menuIconColor);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult {

        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
