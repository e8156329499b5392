/*
 * Opens a PDF in one of two ways, chosen by the WRITTEN_RESULT extra. For a written exam result,
 * it asks the server for the result's stored path, downloads that file with OkHttp into a local
 * file, and opens it in an external viewer through a FileProvider content URI. Otherwise it sends
 * the PDF_URL extra to an app chooser; a Google Drive link is first rewritten to its direct
 * download form. OkHttp callbacks run off the main thread and switch to it with runOnUiThread
 * before showing toasts or starting activities. On the successful paths the activity finishes
 * right after handing the PDF on.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PdfViewActivity extends AppCompatActivity {
    private static final String TAG = "PdfViewActivity";
    public Context context;
    SessionManager sessionManager;
    String PDF_ID;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getDocumentId uses this context for its error toast.
        context = PdfViewActivity.this;

        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        Intent intent1 = getIntent();
        PDF_ID = intent1.getStringExtra("PDF_ID");
        String url = intent1.getStringExtra("PDF_URL");
        String examId = intent1.getStringExtra("EXAM_ID");
        // Defaults to false, so without the flag the PDF_URL path is taken.
        boolean isItAWrittenExamResult = intent1.getBooleanExtra("WRITTEN_RESULT", false);
        Timber.tag("PdfViewActivity").d("onCreate: url from intent: %s", url);

        if (isItAWrittenExamResult) {
            fetchAndOpenPdf(examId);
        }
        else openPdfFromUrl(url);

    }

    /**
     * Two-step flow: this request gets JSON holding "resultUrl", and requestAndLoadPdf then
     * downloads that path. requireNonNull throws NullPointerException if the session holds no
     * token.
     */
    private void fetchAndOpenPdf(String examId) {

        OkHttpClient client = new OkHttpClient();
        String url = "https://api.learnhub.example/android-app/writtemExam/exam-results/" + examId;
        SessionManager sessionManager = new SessionManager(this);
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", Objects.requireNonNull((String) sessionManager.getUserDetail().get("ACCESS_TOKEN")))
                .build();
        // enqueue is asynchronous, and OkHttp calls onFailure or onResponse on its own worker
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Timber.tag(TAG).d("onFailure: failed to get result url");
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                ResponseBody body = response.body();
                // On a non-2xx code, the code and body are only logged, and this screen stays
                // open.
                if (!response.isSuccessful()) {
                    Timber.tag(TAG).d("onResponse: response code: %s", response.code());
                    Timber.tag(TAG).d("onResponse: body: %s", body.string());
                } else {
                    // The body is read here on the worker thread, because string() consumes the
                    // body and can be called only once.
                    String s = body.string();

                    Timber.tag(TAG).d("onResponse: pdf item: %s", s);
                    // The rest runs on the main thread, because the Toast and finish() belong
                    // there.
                    runOnUiThread(() -> {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // If the reply has no "resultUrl" field, the user sees "No result
                            // found" and the screen closes.
                            if (jsonObject.has("resultUrl")){
                                String resultUrl = jsonObject.getString("resultUrl");
                                requestAndLoadPdf(resultUrl);
                            }else {
                                Toast.makeText(PdfViewActivity.this, "No result found", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });

    }

    private void requestAndLoadPdf(String resultUrl) {
        // resultUrl is a stored path, and it is appended to the bucket endpoint.
        String url = "https://api.learnhub.example/bucket/" + resultUrl;
        OkHttpClient client = new OkHttpClient();
        SessionManager sessionManager = new SessionManager(this);
        Timber.tag(TAG).d("requestAndLoadPdf: obtained url: %s", url);
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", Objects.requireNonNull((String) sessionManager.getUserDetail().get("ACCESS_TOKEN")))
                .build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        Timber.tag(TAG).d("onFailure: failed!");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (response.isSuccessful()){
                            // The body is streamed into the file on this worker thread, and only
                            // the finished File is handed to the main thread.
                            InputStream inputStream = body.byteStream();
                            File file = null;
                            try {
                                file = MyFileUtils.createPdfFile(PdfViewActivity.this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            MyFileUtils.copyInputStreamToFile(inputStream, file);
                            // An effectively final copy, so the lambda below can capture it.
                            File finalFile = file;
                            runOnUiThread(() -> {
                                // If the file is null or was not created, a toast is shown instead
                                // of launching a viewer.
                                if (finalFile != null && finalFile.exists()) {
                                    Timber.tag(TAG).d("run: the file exists");
                                    Timber.tag(TAG).d("run: file size: %s", MyFileUtils.getFileSizeInBytes(finalFile));
                                    // The authority must match the FileProvider declared for the
                                    // app. The content URI lets the viewer read a file that is
                                    // otherwise private to the app.
                                    Uri fileUri = FileProvider.getUriForFile(getBaseContext(), "com.norvivel.edulive.fileprovider", finalFile);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(fileUri, "application/pdf");

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Gives the receiving viewer read access to this one URI.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    startActivity(intent);
                                } else {
                                    Toast.makeText(PdfViewActivity.this, "Downloaded file doesn't exist", Toast.LENGTH_SHORT).show();
                                }
                                // Closes this screen in both branches once the outcome is shown.
                                finish();
                            });
                        }else {
                            Timber.tag(TAG).d("onResponse: response unsuccessful");
                            Timber.tag(TAG).d("onResponse: response code: %s", response.code());
                            Timber.tag(TAG).d("onResponse: response string: %s", body.string());
                            finish();
                        }
                    }
                });
    }

    private void openPdfFromUrl(String PDF_URL) {

        // Only Drive links are rewritten; any other URL is opened as given.
        String finalUrl = getFinalUrl(PDF_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(finalUrl), "application/pdf");
        Timber.tag(TAG).d("openPdfFromUrl: uri: %s", Uri.parse(finalUrl));
        // Opens a chooser so the user picks the app that opens the URL, then closes this screen.
        startActivity(Intent.createChooser(intent, "Open this note with"));
        finish();
    }

    private String getFinalUrl(String url) {
        if (url.contains("drive.google.com")){
            String documentId = getDocumentId(url);
            // Builds the direct download form from the id extracted from the share link.
            url = "https://drive.google.com/uc?export=download&id=" + documentId;
            Timber.tag(TAG).d("getFinalUrl: pdf url: %s", url);
        }
        return url;
    }

    private String getDocumentId(String url) {
        int index1 = url.lastIndexOf('/');
        // With no slash in the URL, the id runs to the end of the string.
        int index = index1 < 0 ? url.length() : index1;
        String documentId = "";
        try {
            // The id starts at a fixed offset and ends before the last slash. If the URL is
            // shorter than that offset, or its last slash comes before it, substring throws. The
            // catch then shows "Can not open document", finishes, and returns the empty id.
            documentId = url.substring(32, index);

        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(context, "Can not open document", Toast.LENGTH_SHORT).show();
            finish();
        }

        return documentId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the session login check again each time the screen returns to the foreground.
        sessionManager.checkLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sessionManager.checkLogin();
    }
}
