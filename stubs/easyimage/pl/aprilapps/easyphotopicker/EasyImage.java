// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members this app calls, built on Android's own APIs.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a chooser offering the gallery (ACTION_GET_CONTENT image/*) and the camera
 * (ACTION_IMAGE_CAPTURE), and turns its result into a file in the app's cache dir.
 * <p>
 * The camera writes into a MediaStore row created by openChooser (a file:// Uri cannot be handed
 * to another app). Its Uri is kept in SharedPreferences, so a result that arrives in a recreated
 * activity is still found; the row is deleted once the result has been copied.
 */
public class EasyImage {

    private static final String TAG = "EasyImage";

    /** Request code of the chooser started by openChooser. */
    private static final int REQUEST_CHOOSER = 7459;

    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_CAMERA_URI = "camera_uri";
    private static final String CACHE_DIR = "EasyImage";

    private final Context context;
    private final String chooserTitle;
    private final ChooserType chooserType;

    private EasyImage(Context context, String chooserTitle, ChooserType chooserType) {
        this.context = context.getApplicationContext();
        this.chooserTitle = chooserTitle;
        this.chooserType = chooserType;
    }

    public void openChooser(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(gallery, chooserTitle);

        if (chooserType == ChooserType.CAMERA_AND_GALLERY) {
            // Here the camera writes into a row of the shared MediaStore image collection. The
            // library instead gives the camera a FileProvider Uri for a file of its own.
            Uri cameraUri = createCameraUri();
            if (cameraUri != null) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                camera.setClipData(ClipData.newRawUri("", cameraUri));
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }

        activity.startActivityForResult(chooser, REQUEST_CHOOSER);
    }

    /**
     * Ignores every request code but the chooser's. A cancelled chooser calls nothing back.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQUEST_CHOOSER)
            return;

        Uri cameraUri = takeCameraUri();

        if (resultCode == Activity.RESULT_OK) {
            Uri picked = data != null ? data.getData() : null;
            MediaSource source = MediaSource.GALLERY;
            if (picked == null || picked.equals(cameraUri)) {
                picked = cameraUri;
                source = MediaSource.CAMERA_IMAGE;
            }

            File file = null;
            Throwable error = null;
            try {
                if (picked == null)
                    throw new IOException("No image was returned");
                file = copyToCache(activity, picked);
            } catch (IOException | RuntimeException e) {
                error = e;
            }

            deleteCameraUri(cameraUri);

            if (error == null)
                callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(file)}, source);
            else
                callbacks.onImagePickerError(error, source);
        } else {
            // A cancelled chooser only cleans up here. The library also calls the callback's
            // onCanceled, which this stub's DefaultCallback does not declare.
            deleteCameraUri(cameraUri);
        }
    }

    private File copyToCache(Activity activity, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        if (extension == null)
            extension = "jpg";

        File dir = new File(activity.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        File file = File.createTempFile("ei_", "." + extension, dir);

        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                throw new IOException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }

        if (file.length() == 0) {
            file.delete();
            throw new IOException("The picked image is empty: " + uri);
        }
        return file;
    }

    /** A fresh MediaStore row for the camera to write into, or null when none can be made (gallery only then). */
    private Uri createCameraUri() {
        deleteCameraUri(takeCameraUri());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ei_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "No camera output, offering the gallery only", e);
        }
        if (uri != null)
            prefs().edit().putString(KEY_CAMERA_URI, uri.toString()).apply();
        return uri;
    }

    private Uri takeCameraUri() {
        String uri = prefs().getString(KEY_CAMERA_URI, null);
        prefs().edit().remove(KEY_CAMERA_URI).apply();
        return uri != null ? Uri.parse(uri) : null;
    }

    private void deleteCameraUri(Uri uri) {
        if (uri == null)
            return;
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot delete " + uri, e);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Builder {

        private final Context context;
        private String chooserTitle = "";
        private ChooserType chooserType = ChooserType.CAMERA_AND_GALLERY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String chooserTitle) {
            this.chooserTitle = chooserTitle;
            return this;
        }

        public Builder setChooserType(ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(context, chooserTitle, chooserType);
        }
    }
}
