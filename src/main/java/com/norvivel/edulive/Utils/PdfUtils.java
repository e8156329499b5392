/*
 * Opens PDFs for the app's screens. openPdfFromUrl hands a PDF link straight to a viewer app (a
 * Google Drive share link is first rewritten to its direct download form); when no app can show
 * it, the ActivityNotFoundException reaches the caller. requestAndLoadPdf downloads a PDF that
 * needs the session's x-auth-token into a file from MyFileUtils.createPdfFile and opens it in a
 * viewer through the app's FileProvider, showing the given ProgressBar meanwhile (its visibility
 * tells callers a download is running). Network replies arrive on OkHttp threads; everything
 * that touches views or starts activities runs on the main thread.
 */
package com.norvivel.edulive.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvivel.edulive.Global.SessionManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

public class PdfUtils {
    private static final String TAG = "PdfUtils";
    private static final String FILE_PROVIDER_AUTHORITY = "com.norvivel.edulive.fileprovider";
    private static final String PDF_MIME_TYPE = "application/pdf";

    /**
     * Starts a viewer for the PDF at url. An empty link only shows a toast.
     */
    public static void openPdfFromUrl(String url, Context context) {
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(context, "No PDF found", Toast.LENGTH_SHORT).show();
            return;
        }
        String finalUrl = getFinalUrl(url.trim(), context);
        if (finalUrl == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(finalUrl), PDF_MIME_TYPE);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Timber.tag(TAG).d("openPdfFromUrl: uri: %s", finalUrl);
        context.startActivity(intent);
    }

    /**
     * Only Drive links are rewritten; any other URL is returned as given. Returns null, after a
     * "Can not open document" toast, when the Drive document id cannot be read from the link.
     */
    public static String getFinalUrl(String url, Context context) {
        if (url == null) return null;
        if (url.contains("drive.google.com")) {
            String documentId = getDocumentId(url);
            if (documentId == null) {
                Toast.makeText(context, "Can not open document", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Builds the direct download form from the id extracted from the share link.
            url = "https://drive.google.com/uc?export=download&id=" + documentId;
            Timber.tag(TAG).d("getFinalUrl: pdf url: %s", url);
        }
        return url;
    }

    private static String getDocumentId(String url) {
        int index1 = url.lastIndexOf('/');
        // With no slash in the URL, the id runs to the end of the string.
        int index = index1 < 0 ? url.length() : index1;
        try {
            // The id starts right after "https://drive.google.com/file/d/" (32 characters) and
            // ends before the last slash. A shorter URL, or one whose last slash comes before that
            // offset, has no readable id.
            return url.substring(32, index);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void requestAndLoadPdf(String url, Context context, ProgressBar progressBar) {
        requestAndLoadPdf(url, context, progressBar, null);
    }

    /**
     * Downloads the PDF at url and opens it. progressBar (may be null) is shown until the outcome
     * is known. onFinished (may be null) runs on the main thread after every outcome: viewer
     * started, or failure reported with a toast.
     */
    public static void requestAndLoadPdf(String url, Context context, ProgressBar progressBar, Runnable onFinished) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        Timber.tag(TAG).d("requestAndLoadPdf: url: %s", url);

        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .header("x-auth-token", new SessionManager(context).getAccessToken())
                    .build();
        } catch (IllegalArgumentException e) {
            finish(context, progressBar, "Invalid PDF link", onFinished);
            return;
        }

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.tag(TAG).d(e, "requestAndLoadPdf: request failed");
                mainHandler.post(() -> finish(context, progressBar,
                        "Couldn't load the PDF. Please try again", onFinished));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Timber.tag(TAG).d("requestAndLoadPdf: response code: %s", response.code());
                        int code = response.code();
                        mainHandler.post(() -> finish(context, progressBar,
                                "Couldn't load the PDF (error " + code + ")", onFinished));
                        return;
                    }
                    // The body is streamed into the file on this worker thread, and only the
                    // finished File is handed to the main thread.
                    File file = null;
                    try {
                        file = MyFileUtils.createPdfFile(context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MyFileUtils.copyInputStreamToFile(body.byteStream(), file);
                    File finalFile = file;
                    mainHandler.post(() -> openDownloadedPdf(context, progressBar, finalFile, onFinished));
                }
            }
        });
    }

    private static void openDownloadedPdf(Context context, ProgressBar progressBar, File file, Runnable onFinished) {
        if (file == null || !file.exists() || file.length() == 0) {
            finish(context, progressBar, "Downloaded file doesn't exist", onFinished);
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            finish(context, progressBar, null, onFinished);
            return;
        }
        Timber.tag(TAG).d("openDownloadedPdf: file size: %s", MyFileUtils.getFileSizeInBytes(file));
        // The content URI lets the viewer read a file that is otherwise private to the app.
        Uri fileUri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, PDF_MIME_TYPE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Gives the receiving viewer read access to this one URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String message = null;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            message = "No app found to open the PDF";
        }
        finish(context, progressBar, message, onFinished);
    }

    private static void finish(Context context, ProgressBar progressBar, String message, Runnable onFinished) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        boolean gone = context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
        if (message != null && !gone) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (onFinished != null) onFinished.run();
    }
}
