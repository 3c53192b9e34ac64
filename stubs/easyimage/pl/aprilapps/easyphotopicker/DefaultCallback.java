// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members this app calls.
package pl.aprilapps.easyphotopicker;

import android.util.Log;

/**
 * Receives the result of EasyImage.handleActivityResult.
 */
public abstract class DefaultCallback {

    public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    public void onImagePickerError(Throwable error, MediaSource source) {
        Log.e("EasyImage", "Picking an image from " + source + " failed", error);
    }
}
