// Stand-in for the MediaPicker library (net.alhazmy13.mediapicker): only the members this app calls, built on Android's own APIs.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the gallery (ACTION_GET_CONTENT image/*) and saves each picked image, turned upright and
 * scaled to fit the asked size, in the asked format and directory. Finishes with RESULT_OK and the
 * paths under ImagePicker.EXTRA_IMAGE_PATH, or RESULT_CANCELED when nothing was saved.
 */
public class ImagePickerActivity extends Activity {

    private static final String TAG = "ImagePicker";
    private static final int REQUEST_GALLERY = 1;
    /** Longest side an image is decoded at when no scale is asked. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(ImagePicker.EXTRA_ALLOW_MULTIPLE, false));
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean debug = getIntent().getBooleanExtra(ImagePicker.EXTRA_DEBUG, false);

        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++)
                    uris.add(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }

        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                String path = save(uri).getAbsolutePath();
                paths.add(path);
                if (debug)
                    Log.d(TAG, uri + " saved as " + path);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot save " + uri, e);
            }
        }

        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File save(Uri uri) throws IOException {
        Intent intent = getIntent();
        int maxWidth = intent.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = intent.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        if (maxWidth <= 0 || maxHeight <= 0) {
            maxWidth = MAX_SIDE;
            maxHeight = MAX_SIDE;
        }

        int degrees;
        try (InputStream in = open(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        boolean turned = degrees == 90 || degrees == 270;

        // Decode at the largest power-of-two reduction that is still no smaller than the final size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= maxWidth || height / (options.inSampleSize * 2) >= maxHeight)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;

        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null)
            throw new IOException("Cannot decode " + uri);

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        float scale = Math.min(1f, Math.min(maxWidth / (float) (turned ? bitmap.getHeight() : bitmap.getWidth()),
                maxHeight / (float) (turned ? bitmap.getWidth() : bitmap.getHeight())));
        matrix.postScale(scale, scale);
        if (!matrix.isIdentity())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        ImagePicker.Extension extension = ImagePicker.Extension.valueOf(intent.getStringExtra(ImagePicker.EXTRA_EXTENSION));
        File dir = new File(intent.getStringExtra(ImagePicker.EXTRA_DIRECTORY));
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        File file = File.createTempFile("IMG_", extension.suffix, dir);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(extension.format, intent.getIntExtra(ImagePicker.EXTRA_QUALITY, 100), out))
                throw new IOException("Cannot encode " + uri);
        }
        return file;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot open " + uri);
        return in;
    }
}
