/*
 * Stand-in for android-image-cropper's crop screen (com.theartofdev.edmodo.cropper.CropImageActivity),
 * a small working replacement with its view built in code. It reads the source image through the
 * ContentResolver (content:// or file://; a bare path is read as a file), decodes it upright by its
 * EXIF orientation and at most MAX_SIDE pixels on the longer side, and shows it with Cancel and Crop
 * buttons, plus a Flip button when the builder allows flipping. Crop keeps the whole picture as
 * shown (no crop window is drawn; callers ask for no aspect ratio, shape or size), writes it as a
 * JPEG into the app's cache dir and answers RESULT_OK with its file:// Uri. A failure to read or
 * write answers CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception; Cancel or Back answers
 * RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /** Longest side, in pixels, the image is decoded at; larger images are subsampled. */
    static final int MAX_SIDE = 2048;
    /** JPEG quality of the written crop. */
    static final int JPEG_QUALITY = 90;

    private Uri sourceUri;
    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sourceUri = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        boolean allowFlipping = intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_ALLOW_FLIPPING, true);

        try {
            bitmap = loadUpright(sourceUri);
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setContentDescription("Image to crop");
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancel, buttonParams());

        if (allowFlipping) {
            Button flip = new Button(this);
            flip.setText("Flip");
            flip.setOnClickListener(v -> flipHorizontally());
            buttons.addView(flip, buttonParams());
        }

        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> cropAndFinish());
        buttons.addView(crop, buttonParams());

        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static LinearLayout.LayoutParams buttonParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /** Writes the shown picture to a new JPEG in the cache dir and answers with its file:// Uri. */
    private void cropAndFinish() {
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("Could not encode the cropped image");
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            finishWithError(e);
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(sourceUri, Uri.fromFile(out), null));
        setResult(RESULT_OK, result);
        finish();
    }

    private void flipHorizontally() {
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        bitmap = transform(bitmap, matrix);
        imageView.setImageBitmap(bitmap);
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(sourceUri, null, error));
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }

    /** Decodes the image subsampled to MAX_SIDE and turned upright by its EXIF orientation. */
    private Bitmap loadUpright(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No image to crop was given");
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a readable image: " + uri);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = open(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Could not decode the image: " + uri);
        }

        int rotation;
        boolean flipped;
        try (InputStream in = open(uri)) {
            ExifInterface exif = new ExifInterface(in);
            rotation = exif.getRotationDegrees();
            flipped = exif.isFlipped();
        } catch (IOException e) {
            // No readable EXIF data: take the pixels as they are.
            rotation = 0;
            flipped = false;
        }
        if (rotation == 0 && !flipped) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        if (flipped) {
            matrix.postScale(-1f, 1f);
        }
        matrix.postRotate(rotation);
        return transform(decoded, matrix);
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Could not open " + uri);
        }
        return in;
    }

    private static Bitmap transform(Bitmap source, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
