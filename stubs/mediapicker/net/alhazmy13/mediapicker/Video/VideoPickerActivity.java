// Stand-in for the MediaPicker library (net.alhazmy13.mediapicker): only the members this app calls, built on Android's own APIs.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the gallery (ACTION_GET_CONTENT video/*) and copies the picked video into the asked
 * directory. Finishes with RESULT_OK and its path under VideoPicker.EXTRA_VIDEO_PATH, or
 * RESULT_CANCELED when nothing was copied.
 */
public class VideoPickerActivity extends Activity {

    private static final String TAG = "VideoPicker";
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("video/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;

        ArrayList<String> paths = new ArrayList<>();
        if (uri != null) {
            try {
                String path = copy(uri).getAbsolutePath();
                paths.add(path);
                if (getIntent().getBooleanExtra(VideoPicker.EXTRA_DEBUG, false))
                    Log.d(TAG, uri + " copied to " + path);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot copy " + uri, e);
            }
        }

        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File copy(Uri uri) throws IOException {
        File dir = new File(getIntent().getStringExtra(VideoPicker.EXTRA_DIRECTORY));
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        File file = File.createTempFile("VID_", getIntent().getStringExtra(VideoPicker.EXTRA_EXTENSION), dir);

        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                throw new IOException("Cannot open " + uri);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        return file;
    }
}
