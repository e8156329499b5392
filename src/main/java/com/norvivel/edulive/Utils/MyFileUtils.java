/*
 * File helpers shared by the screens that take photos, pick images, download PDFs and show
 * pictures that need the session token. New files are made in folders the app's FileProvider
 * (authority com.norvivel.edulive.fileprovider) may share: images in the app's external
 * Pictures folder and PDFs in its external Documents folder, each falling back to a subfolder of
 * the internal files folder when external storage is not available. Images are shrunk by
 * compressImage into a new JPEG, and loadImageUsingRequest downloads a picture with the
 * x-auth-token header and shows it once the download is done.
 */
package com.norvivel.edulive.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import com.norvivel.edulive.Global.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

public class MyFileUtils {
    private static final String TAG = "MyFileUtils";

    /**
     * Stored avatar values may be a bare file name (the login flow stores the server's avatar
     * field as it is) instead of a full address; such names are looked up in this bucket.
     */
    private static final String BUCKET_ROOT = "https://api.learning-app.example/bucket/";

    /** Longest side, in pixels, of a picture decoded by loadImageUsingRequest. */
    private static final int MAX_LOADED_IMAGE_SIDE = 1024;

    private static OkHttpClient imageClient;

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    }

    /**
     * The external app folder of the given type, or filesDir/fallbackName when there is no
     * external storage; created when missing.
     */
    private static File storageDir(Context context, String type, String fallbackName) throws IOException {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) dir = new File(context.getFilesDir(), fallbackName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        return dir;
    }

    /**
     * A new, empty, uniquely named JPEG file for a photo or a copied image.
     */
    public static File createImageFile(Context context) throws IOException {
        File dir = storageDir(context, Environment.DIRECTORY_PICTURES, "Pictures");
        return File.createTempFile("JPEG_" + timeStamp() + "_", ".jpg", dir);
    }

    /**
     * A new, empty, uniquely named PDF file for a download.
     */
    public static File createPdfFile(Context context) throws IOException {
        File dir = storageDir(context, Environment.DIRECTORY_DOCUMENTS, "Documents");
        return File.createTempFile("PDF_" + timeStamp() + "_", ".pdf", dir);
    }

    /**
     * Writes the whole stream into file, replacing its contents, and closes the stream. Does
     * nothing when either is null; a failed copy is only logged, so callers check the file.
     */
    public static void copyInputStreamToFile(InputStream inputStream, File file) {
        if (inputStream == null || file == null) {
            Timber.tag(TAG).w("copyInputStreamToFile: stream or file is null");
            return;
        }
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            Timber.tag(TAG).e(e, "copyInputStreamToFile: copy failed");
        }
    }

    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * 0 for a null or missing file.
     */
    public static long getFileSizeInBytes(File file) {
        if (file == null || !file.exists()) return 0;
        return file.length();
    }

    /**
     * Whole kilobytes (1024 bytes), rounded down; 0 for a null or missing file.
     */
    public static int getFileSizeInKiloBytes(File file) {
        return (int) (getFileSizeInBytes(file) / 1024);
    }

    /**
     * Writes a smaller copy of the image at path into a new file from createImageFile and
     * returns that file's path. The copy is scaled down, keeping its proportions, to fit within
     * maxWidth × maxHeight, turned upright according to its EXIF orientation, and saved as JPEG
     * at the given quality (0–100). When the image cannot be read or written, the original path
     * is returned unchanged, so the caller's size check still applies to the original.
     */
    public static String compressImage(String path, int quality, float maxWidth, float maxHeight, Context context) {
        if (path == null || !new File(path).isFile()) {
            Timber.tag(TAG).w("compressImage: no file at %s", path);
            return path;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Timber.tag(TAG).w("compressImage: not an image: %s", path);
                return path;
            }

            int rotation = exifRotation(path);
            // Bounds are compared in the picture's upright orientation.
            boolean sideways = rotation == 90 || rotation == 270;
            float width = sideways ? bounds.outHeight : bounds.outWidth;
            float height = sideways ? bounds.outWidth : bounds.outHeight;
            float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the largest power-of-two reduction that still leaves at least the
            // target size; the matrix below does the rest of the scaling.
            options.inSampleSize = 1;
            while (options.inSampleSize * 2 <= 1f / scale) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) return path;

            // Scaled first in the stored orientation, then turned upright.
            int targetWidth = Math.max(1, Math.round(bounds.outWidth * scale));
            int targetHeight = Math.max(1, Math.round(bounds.outHeight * scale));
            Matrix matrix = new Matrix();
            matrix.postScale((float) targetWidth / decoded.getWidth(), (float) targetHeight / decoded.getHeight());
            matrix.postRotate(rotation);
            Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

            File output = createImageFile(context);
            try (OutputStream out = new FileOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
            }
            if (result != decoded) result.recycle();
            decoded.recycle();
            return output.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Timber.tag(TAG).e(e, "compressImage: failed for %s", path);
            return path;
        }
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static synchronized OkHttpClient imageClient() {
        if (imageClient == null) imageClient = new OkHttpClient();
        return imageClient;
    }

    /**
     * Downloads the picture at url with the session's x-auth-token and shows it in imageView.
     * A bare file name is taken as a name in the bucket. The request runs in the background;
     * the picture is set on the UI thread, and not at all once the activity is finishing or
     * destroyed. A failed download or an undecodable reply leaves the view as it was.
     */
    public static void loadImageUsingRequest(String url, ImageView imageView, Activity activity) {
        if (url == null || url.trim().isEmpty() || imageView == null || activity == null) return;
        String fullUrl = url.trim();
        if (!fullUrl.startsWith("http://") && !fullUrl.startsWith("https://")) fullUrl = BUCKET_ROOT + fullUrl;

        Request request;
        try {
            request = new Request.Builder()
                    .url(fullUrl)
                    .header("x-auth-token", new SessionManager(activity).getAccessToken())
                    .build();
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).w("loadImageUsingRequest: bad url %s", fullUrl);
            return;
        }

        imageClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.tag(TAG).w(e, "loadImageUsingRequest: request failed: %s", call.request().url());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Timber.tag(TAG).w("loadImageUsingRequest: response code %s for %s", response.code(), call.request().url());
                        return;
                    }
                    if (isGone(activity)) return;
                    byte[] bytes = body.bytes();
                    Bitmap bitmap = decodeSampled(bytes);
                    if (bitmap == null) {
                        Timber.tag(TAG).w("loadImageUsingRequest: could not decode %s", call.request().url());
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        if (!isGone(activity)) imageView.setImageBitmap(bitmap);
                    });
                } catch (IOException e) {
                    Timber.tag(TAG).w(e, "loadImageUsingRequest: reading failed");
                }
            }
        });
    }

    private static boolean isGone(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static Bitmap decodeSampled(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_LOADED_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
