// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): only the members this app calls, built on Android's own APIs.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: the image with the kept part marked, and Cancel / Rotate / Crop buttons.
 * Crop writes the centred crop at the asked aspect ratio, format and quality to a file in the
 * cache dir and returns RESULT_OK with its file Uri; Cancel (or back) returns RESULT_CANCELED
 * without data. An image that cannot be read or written returns its error in the result Intent.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final String STATE_ROTATION = "rotation";
    private static final String CACHE_DIR = "CropImage";
    /** Longest side the image is decoded at. */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;
    private Bitmap bitmap;
    private int rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        cropImageView = new CropImageView(this);
        cropImageView.setBackgroundColor(Color.BLACK);
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(newButton("Cancel", v -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        if (intent.getBooleanExtra(CropImage.EXTRA_ALLOW_ROTATION, true))
            buttons.addView(newButton("Rotate", v -> {
                rotation = (rotation + 90) % 360;
                bitmap = rotate(bitmap, 90);
                cropImageView.setImageBitmap(bitmap);
            }));
        buttons.addView(newButton("Crop", v -> crop()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (savedInstanceState != null)
            rotation = savedInstanceState.getInt(STATE_ROTATION);

        try {
            bitmap = rotate(load((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE)), rotation);
            cropImageView.setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            finishWithResult(null, e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ROTATION, rotation);
    }

    private Button newButton(String text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        // The colour tints the text of plain buttons here, and 0 leaves the default. The library
        // shows Crop and Rotate as action-bar menu icons instead.
        int color = getIntent().getIntExtra(CropImage.EXTRA_ICON_COLOR, 0);
        if (color != 0)
            button.setTextColor(color);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void crop() {
        Intent intent = getIntent();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(CropImage.EXTRA_FORMAT));
        // The crop is always the fixed centred rectangle, and the user cannot change it. The
        // library's activity uses the crop window that the user moved or resized.
        Rect rect = CropImageView.cropRect(bitmap.getWidth(), bitmap.getHeight(),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));

        try {
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            File dir = new File(getCacheDir(), CACHE_DIR);
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("Cannot create " + dir);
            String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            File file = File.createTempFile("cropped_", extension, dir);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!cropped.compress(format, intent.getIntExtra(CropImage.EXTRA_QUALITY, 90), out))
                    throw new IOException("Cannot encode the cropped image");
            }
            finishWithResult(Uri.fromFile(file), null);
        } catch (IOException | RuntimeException e) {
            finishWithResult(null, e);
        }
    }

    private void finishWithResult(Uri uri, Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_URI, uri);
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        // An error comes back with RESULT_FIRST_USER in this stub. The library returns its own
        // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) instead.
        setResult(error == null ? RESULT_OK : RESULT_FIRST_USER, result);
        finish();
    }

    /**
     * Decodes the image with its longest side at most MAX_SIDE, turned upright by its EXIF
     * orientation.
     */
    private Bitmap load(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;

        Bitmap decoded;
        try (InputStream in = open(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null)
            throw new IOException("Cannot decode " + uri);

        int degrees;
        try (InputStream in = open(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        return rotate(decoded, degrees);
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot open " + uri);
        return in;
    }

    private static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees % 360 == 0)
            return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
