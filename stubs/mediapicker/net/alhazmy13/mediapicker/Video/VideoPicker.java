// Stand-in for the MediaPicker library (net.alhazmy13.mediapicker): only the members this app calls, built on Android's own APIs.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Builder.build() opens VideoPickerActivity for VIDEO_PICKER_REQUEST_CODE. The caller's
 * onActivityResult then gets RESULT_OK with the copied file's path as a String ArrayList under
 * EXTRA_VIDEO_PATH, or RESULT_CANCELED.
 */
public class VideoPicker {

    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    static final String EXTRA_DIRECTORY = "EXTRA_DIRECTORY";
    static final String EXTRA_EXTENSION = "EXTRA_EXTENSION";
    static final String EXTRA_DEBUG = "EXTRA_DEBUG";

    private VideoPicker() {
    }

    /** Where the video is picked. */
    public enum Mode {
        GALLERY
    }

    /** Where the copied videos go. */
    public enum Directory {
        /** The app's cache dir. */
        DEFAULT;

        File getDir(Context context) {
            return new File(context.getCacheDir(), "mediapicker/videos");
        }
    }

    /** The file name extension of the copied videos (the content is copied as it is). */
    public enum Extension {
        MP4(".mp4");

        final String suffix;

        Extension(String suffix) {
            this.suffix = suffix;
        }
    }

    public static class Builder {

        private final Activity activity;
        private Directory directory = Directory.DEFAULT;
        private Extension extension = Extension.MP4;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** GALLERY is the only mode: VideoPickerActivity always opens the gallery. */
        public Builder mode(Mode mode) {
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

        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void build() {
            Intent intent = new Intent(activity, VideoPickerActivity.class);
            intent.putExtra(EXTRA_DIRECTORY, directory.getDir(activity).getAbsolutePath());
            intent.putExtra(EXTRA_EXTENSION, extension.suffix);
            intent.putExtra(EXTRA_DEBUG, debug);
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
