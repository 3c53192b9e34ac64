// Stand-in for the MediaPicker library (net.alhazmy13.mediapicker): only the members this app calls, built on Android's own APIs.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Builder.build() opens ImagePickerActivity for IMAGE_PICKER_REQUEST_CODE. The caller's
 * onActivityResult then gets RESULT_OK with the saved files' paths as a String ArrayList under
 * EXTRA_IMAGE_PATH, or RESULT_CANCELED.
 */
public class ImagePicker {

    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    static final String EXTRA_QUALITY = "EXTRA_QUALITY";
    static final String EXTRA_DIRECTORY = "EXTRA_DIRECTORY";
    static final String EXTRA_EXTENSION = "EXTRA_EXTENSION";
    static final String EXTRA_MAX_WIDTH = "EXTRA_MAX_WIDTH";
    static final String EXTRA_MAX_HEIGHT = "EXTRA_MAX_HEIGHT";
    static final String EXTRA_ALLOW_MULTIPLE = "EXTRA_ALLOW_MULTIPLE";
    static final String EXTRA_DEBUG = "EXTRA_DEBUG";

    private ImagePicker() {
    }

    /** Where the image is picked. */
    public enum Mode {
        GALLERY
    }

    /** The JPEG/WEBP quality the image is saved with (PNG ignores it). */
    public enum ComperesLevel {
        MEDIUM(50);

        final int quality;

        ComperesLevel(int quality) {
            this.quality = quality;
        }
    }

    /** Where the saved images go. */
    public enum Directory {
        /** The app's cache dir. */
        DEFAULT;

        File getDir(Context context) {
            return new File(context.getCacheDir(), "mediapicker/images");
        }
    }

    /** The format the images are saved in. */
    public enum Extension {
        PNG(".png", Bitmap.CompressFormat.PNG);

        final String suffix;
        final Bitmap.CompressFormat format;

        Extension(String suffix, Bitmap.CompressFormat format) {
            this.suffix = suffix;
            this.format = format;
        }
    }

    public static class Builder {

        private final Activity activity;
        private ComperesLevel compressLevel = ComperesLevel.MEDIUM;
        private Directory directory = Directory.DEFAULT;
        private Extension extension = Extension.PNG;
        private int maxWidth;
        private int maxHeight;
        private boolean allowMultiple;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** GALLERY is the only mode: ImagePickerActivity always opens the gallery. */
        public Builder mode(Mode mode) {
            return this;
        }

        public Builder compressLevel(ComperesLevel compressLevel) {
            this.compressLevel = compressLevel;
            return this;
        }

        public Builder directory(Directory directory) {
            this.directory = directory;
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        /** The saved images fit within maxWidth x maxHeight (never enlarged). */
        public Builder scale(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder allowMultipleImages(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void build() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_QUALITY, compressLevel.quality);
            intent.putExtra(EXTRA_DIRECTORY, directory.getDir(activity).getAbsolutePath());
            intent.putExtra(EXTRA_EXTENSION, extension.name());
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            intent.putExtra(EXTRA_ALLOW_MULTIPLE, allowMultiple);
            intent.putExtra(EXTRA_DEBUG, debug);
            activity.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
