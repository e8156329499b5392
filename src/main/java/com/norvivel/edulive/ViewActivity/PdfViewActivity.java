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

import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.PdfUtils;

import java.io.IOException;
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
                runOnUiThread(() -> {
                    Toast.makeText(PdfViewActivity.this, "Could not load result", Toast.LENGTH_SHORT).show();
                    finish();
                });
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
        // resultUrl is a stored path, and it is appended to the bucket endpoint. PdfUtils
        // downloads the file, opens it through the FileProvider, and this screen closes once the
        // outcome is shown.
        PdfUtils.requestAndLoadPdf("https://api.learnhub.example/bucket/" + resultUrl, this, null, this::finish);
    }

    private void openPdfFromUrl(String PDF_URL) {

        // Only Drive links are rewritten; any other URL is opened as given. A Drive link without a
        // readable id gets a toast from PdfUtils and no viewer.
        String finalUrl = PdfUtils.getFinalUrl(PDF_URL, this);
        if (finalUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(finalUrl), "application/pdf");
            Timber.tag(TAG).d("openPdfFromUrl: uri: %s", Uri.parse(finalUrl));
            // Opens a chooser so the user picks the app that opens the URL.
            startActivity(Intent.createChooser(intent, "Open this note with"));
        }
        finish();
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
