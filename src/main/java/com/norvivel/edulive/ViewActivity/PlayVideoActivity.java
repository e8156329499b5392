/*
 * Plays one chapter video in a WebView and lists the chapter's other videos, its PDFs and its
 * doubts (user comments) for the course, subject and chapter ids passed in the launching Intent.
 * onCreate loads the video page with the session's bearer token and then calls
 * loadChapterContent, which sends one POST whose reply fills three PlayVideo lists and decides what
 * is shown from the purchase and free flags. A doubt is posted by addComment with the text mirrored in TEXT and an
 * optional picked image turned into base64 by getImage. ChromeClient handles fullscreen playback
 * by attaching the player's view to the window's decor view.
 */
package com.norvivel.edulive.ViewActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvivel.edulive.Adapter.PlayVideoAdapter;
import com.norvivel.edulive.Adapter.VideoCommentAdapter;
import com.norvivel.edulive.Adapter.VideoPdfAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.PlayVideo;
import com.norvivel.edulive.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlayVideoActivity extends AppCompatActivity {
    public Context context;
    WebView webView;
    /**
     * Read from Intent extras in onCreate and null when an extra is absent; String.valueOf on a
     * null VIDEO_ID yields the text "null" in request params.
     */
    String VIDEO_ID, COURSE_ID, SUBJECT_ID, CHAPTER_ID;
    SessionManager sessionManager;
    private RequestQueue requestQueue;

    RecyclerView recyclerView;
    RecyclerView pdfRecyclerView;
    RecyclerView commentRecyclerView;
    TextView pdfTitleTextView;
    TextView commentTitleTextView;
    /**
     * All three lists use the PlayVideo model; doubt entries are built with a different
     * constructor than video and PDF entries.
     */
    List<PlayVideo> videosList;
    List<PlayVideo> pdfList;
    List<PlayVideo> commentList;
    RelativeLayout commentRelativelayout;
    LinearLayout enrollNowLinearLayout;
    LinearLayout pdfLinearLayout;

    Button enrollButton;

    EditText textCommentEditText;
    ImageView imageCommentImageView;
    ImageView submitCommentImageView;
    ProgressBar submitCommentProgress;

    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private final int IMG_REQUEST = 1;
    /**
     * Holds the picked image until a doubt is posted successfully, when addComment sets it back to
     * null.
     */
    private Bitmap bitmap;
    public byte[] byteArray;
    /**
     * Kept in step with the edit box by the TextWatcher, so clearing the box also resets this to
     * empty.
     */
    String TEXT = ""; //for getting value from edit text
    /**
     * Recomputed by getImage on every submit tap rather than when the image is picked.
     */
    String IMAGE = ""; //for getting string of images


    /**
     * Filled from the loadChapterContent reply and forwarded to SingleSubscriptionActivity by both
     * enroll controls.
     */
    String SUBSCRIPTION_ID = null;
    String SUBSCRIPTION_TITLE = null;

    /**
     * Must run after setContentView, because findViewById only finds views of the layout already
     * set.
     */
    private void  init(){
        pdfTitleTextView = findViewById(R.id.pdfTitleTextView);
        commentTitleTextView = findViewById(R.id.commentTitleTextView);
        recyclerView = findViewById(R.id.recyclerView);
        pdfRecyclerView = findViewById(R.id.pdfRecyclerView);
        commentRecyclerView = findViewById(R.id.commentRecyclerView);
        commentRelativelayout = findViewById(R.id.commentRelativelayout);
        enrollNowLinearLayout = findViewById(R.id.enrollNowLinearLayout);
        enrollButton = findViewById(R.id.enrollButton);
        webView = findViewById(R.id.youtube_video);
        textCommentEditText = findViewById(R.id.textCommentEditText);
        imageCommentImageView = findViewById(R.id.imageCommentImageView);
        submitCommentImageView = findViewById(R.id.submitCommentImageView);
        submitCommentProgress = findViewById(R.id.submitCommentProgress);
        pdfLinearLayout = findViewById(R.id.pdfLinearLayout);
    }

    /**
     * Swaps the send icon for the spinner while a doubt is in flight; the icon is GONE, so it
     * cannot be tapped again until the reply or error arrives.
     */
    private void showProgress(boolean state) {
        if (state) {
            submitCommentProgress.setVisibility(View.VISIBLE);
            submitCommentImageView.setVisibility(View.GONE);
        } else {
            submitCommentProgress.setVisibility(View.GONE);
            submitCommentImageView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        init();

        Intent intent = getIntent();
        VIDEO_ID = intent.getStringExtra("VIDEO_ID");
        COURSE_ID = intent.getStringExtra("COURSE_ID");
        SUBJECT_ID = intent.getStringExtra("SUBJECT_ID");
        CHAPTER_ID = intent.getStringExtra("CHAPTER_ID");

        // Starts the video load before the list request, so the player page and
        // loadChapterContent's network call run side by side.
        PlayingVideo(VIDEO_ID);

        textCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text is kept; the other two callbacks are required by the
                // interface and do nothing.
                TEXT = s.toString();
            }
        });

        imageCommentImageView.setOnClickListener(v -> SelectImage());

        // Videos scroll in a horizontal strip; PDFs and doubts stack vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pdfRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Created before loadChapterContent because its response callback appends to these lists.
        videosList = new ArrayList<>();
        pdfList = new ArrayList<>();
        commentList = new ArrayList<>();

        loadChapterContent();

        // Example: no text typed and no image picked gives two empty strings, so only the toast
        // appears and no request is sent; either one alone is enough to post.
        submitCommentImageView.setOnClickListener(v -> {

            IMAGE = getImage();
            if (IMAGE.isEmpty() && TEXT.isEmpty()) {
                Toast.makeText(context, "Error: Image & Doubt Text Both can't be Empty.", Toast.LENGTH_LONG).show();
            } else {
                addComment(TEXT, IMAGE);
            }

        });


    }

    /**
     * Opens the system picker for any image type; the result comes back through onActivityResult
     * with IMG_REQUEST.
     */
    private void SelectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, IMG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier bitmap and preview in place; on IOException the old
        // bitmap stays as well.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK) {
            Uri path = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                imageCommentImageView.setImageBitmap(bitmap);
                imageCommentImageView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so getParams below sends the values
     * captured at the tap.
     */
    private void addComment(String TEXT, String IMAGE) {
        Timber.tag("devlog").d("getParams: add comment");
        showProgress(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.learnhub.example/add-comment", response -> {
            showProgress(false);
            Toast.makeText(PlayVideoActivity.this, "Doubt Added Successfully.", Toast.LENGTH_LONG).show();
            textCommentEditText.setText("");
            // Restores the placeholder icon and drops the bitmap so the next getImage returns an
            // empty string.
            imageCommentImageView.setImageResource(R.drawable.ic_image_black_24dp);
            bitmap = null;
            try {
                // If "comment_data" is missing the exception comes before clear and the old list
                // stays; a bad entry inside the loop leaves the list partly rebuilt.
                JSONArray commentArray = new JSONObject(response).getJSONArray("comment_data");
                commentList.clear();
                for (int j = 0; j < commentArray.length(); j++) {
                    JSONObject cte = commentArray.getJSONObject(j);
                    commentList.add(new PlayVideo(cte.getInt("id"), COURSE_ID, cte.getString("avatar"), cte.getString("user_name"), cte.getString("time"), cte.getString("text"), cte.getString("image")));
                }
                // Example: a reply with three doubts sets the title to "Doubts (3)".
                commentTitleTextView.setText("Doubts (" + commentArray.length() + ")");
                commentRecyclerView.setAdapter(new VideoCommentAdapter(this, commentList));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            showProgress(false);
            Toast.makeText(PlayVideoActivity.this, "Something went wrong! Please try again later", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the form body; user id, role and phone come from
                // the stored session.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sessionManager.getUserDetail().get("ID"));
                params.put("video_id", String.valueOf(VIDEO_ID));
                params.put("course_id", COURSE_ID);
                params.put("subject_id", SUBJECT_ID);
                params.put("chapter_id", CHAPTER_ID);
                params.put("text", TEXT);
                params.put("image", IMAGE);
                params.put("role", sessionManager.getUserDetail().get("ROLE"));
                params.put("phone", sessionManager.getUserDetail().get("PHONE"));
                Timber.tag("devlog").d("getParams: %s", params);
                return params;
            }
        };
        // The screen's one queue is used, and its cache is cleared so no stored reply is used.
        RequestQueue queue = getRequestQueue();

        // Remove the cache before adding the request
        queue.getCache().clear();

        queue.add(stringRequest);

    }

    /**
     * Enables JavaScript and DOM storage for the player page, and LOAD_NO_CACHE makes the WebView
     * fetch it fresh each time.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void PlayingVideo(String videoId) {
        webView = findViewById(R.id.youtube_video);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new Browser_Home());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Content-Type","application/json");
        // The page is requested with the session's access token as a bearer header, the same token
        // loadChapterContent sends.
        extraHeaders.put("Authorization", "Bearer " + sessionManager.getUserDetail().get("ACCESS_TOKEN"));
        webView.loadUrl("https://api.learnhub.example/play-video/" + videoId, extraHeaders);
    }

    /**
     * Setting any WebViewClient keeps links opened inside this WebView; both overrides only call
     * the base class.
     */
    private static class Browser_Home extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Keeps the fullscreen view, its callback and the window's prior UI flags between
     * onShowCustomView and onHideCustomView, so hiding can undo what showing changed.
     */
    private class ChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Gives no poster while nothing is fullscreen; otherwise decodes a bundled drawable by
            // its resource id.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one view is already attached hides the current view and
            // does not attach the new one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Saved before the flags are overwritten below so onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * One POST returns the chapter's videos, PDFs, doubts and access flags; the reply fills the
     * lists, sets adapters, wires the enroll controls and picks which sections are visible.
     */
    private void loadChapterContent() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.learnhub.example/videos-by-chapter", response -> {

            Timber.tag("my_values").e(response);


            try {
                JSONObject responseJson = new JSONObject(response);
                JSONArray videoArray = responseJson.getJSONArray("video_data");
                JSONArray pdfArray = responseJson.getJSONArray("pdf_data");
                JSONArray commentArray = responseJson.getJSONArray("comment_data");
                // These reads throw when a key is missing, which skips everything after them, so
                // no list is filled and no visibility changes.
                boolean is_purchase = responseJson.getBoolean("is_purchase");
                SUBSCRIPTION_ID = responseJson.getString("subscription_id");
                SUBSCRIPTION_TITLE = responseJson.getString("subscription_title");
                int is_free = responseJson.getInt("is_free");

                Timber.tag("my_values").e("is_purchase : %s", is_purchase);

                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject v = videoArray.getJSONObject(i);

                    // Videos put "shortdesc" in the slot where PDF entries put "pdf_url".
                    PlayVideo video = new PlayVideo(v.getInt("id"), COURSE_ID, SUBJECT_ID, CHAPTER_ID, v.getString("title"), v.getString("shortdesc"), v.getString("image"));
                    videosList.add(video);
                }
                Timber.tag("my_values").e("videos : %s", videoArray.length());

                PlayVideoAdapter videoAdapter = new PlayVideoAdapter(this, videosList);
                recyclerView.setAdapter(videoAdapter);

                for (int i = 0; i < pdfArray.length(); i++) {
                    JSONObject v = pdfArray.getJSONObject(i);

                    PlayVideo video = new PlayVideo(v.getInt("id"), COURSE_ID, SUBJECT_ID, CHAPTER_ID, v.getString("title"), v.getString("pdf_url"), v.getString("image"));
                    pdfList.add(video);
                }

                Timber.tag("my_values").e("pdf : %s", pdfArray.length());

                // Only the title is hidden; the empty adapter is still set.
                if (pdfArray.length()<1){
                    pdfTitleTextView.setVisibility(View.GONE);
                }

                VideoPdfAdapter videoPdfAdapter = new VideoPdfAdapter(this, pdfList);
                pdfRecyclerView.setAdapter(videoPdfAdapter);

                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject ct = commentArray.getJSONObject(i);
                    PlayVideo video = new PlayVideo(ct.getInt("id"), COURSE_ID, ct.getString("avatar"), ct.getString("user_name"), ct.getString("time"), ct.getString("text"), ct.getString("image"));
                    commentList.add(video);
                }
                commentTitleTextView.setText("Doubts (" + commentArray.length() + ")");
                commentRecyclerView.setAdapter(new VideoCommentAdapter(this, commentList));

                // Both the banner and the button open the subscription screen, whose buy button
                // hands its plans and trial to the payment screen, with the subscription fields as
                // they are at click time.
                enrollNowLinearLayout.setOnClickListener(view -> {
                    Intent intent = SingleSubscriptionActivity.getIntent(context, SUBSCRIPTION_ID, SUBSCRIPTION_TITLE, 0);
                    context.startActivity(intent);
                });

                enrollButton.setOnClickListener(view -> {
                    Intent intent = SingleSubscriptionActivity.getIntent(context, SUBSCRIPTION_ID, SUBSCRIPTION_TITLE, 0);
                    context.startActivity(intent);
                });

                // Purchased shows video and doubts; not purchased with is_free 1 shows video and
                // PDFs without doubts or enroll; otherwise only the enroll banner. Example:
                // is_purchase false, is_free 0 hides the player.
                if (is_purchase) {
                    webView.setVisibility(View.VISIBLE);
                    commentRelativelayout.setVisibility(View.VISIBLE);
                } else { // NOT PURCHASE YET
                    Timber.tag("my_values").e("not Purchase");
                    commentRelativelayout.setVisibility(View.GONE);
                    if (is_free == 1) {
                        webView.setVisibility(View.VISIBLE);
                        enrollNowLinearLayout.setVisibility(View.GONE);
                        pdfLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        enrollNowLinearLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        pdfLinearLayout.setVisibility(View.GONE);
                    }

                }

            } catch (JSONException e) {
                // On any JSON error the views keep their layout defaults and no enroll click
                // handler is set.
                e.printStackTrace();
            }


        }, error ->
                Toast.makeText(PlayVideoActivity.this, "Something went wrong! Please try again later", Toast.LENGTH_LONG).show()) {

            /**
             * Passing request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Same identity fields as addComment, without text or image.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sessionManager.getUserDetail().get("ID"));
                params.put("course_id", COURSE_ID);
                params.put("subject_id", SUBJECT_ID);
                params.put("chapter_id", CHAPTER_ID);
                params.put("video_id", String.valueOf(VIDEO_ID));
                params.put("role", sessionManager.getUserDetail().get("ROLE"));
                params.put("phone", sessionManager.getUserDetail().get("PHONE"));
                Timber.tag("Params").e(params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Asks for JSON and sends the session token as a bearer header.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + sessionManager.getUserDetail().get("ACCESS_TOKEN"));
                return headers;
            }
        };

        // Each attempt waits up to 10 seconds, with Volley's default retry count and backoff.
        int MY_SOCKET_TIMEOUT_MS = 10000;

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        MY_SOCKET_TIMEOUT_MS,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        // The screen's one queue, its cache cleared before the request goes in.
        RequestQueue queue = getRequestQueue();

        // Remove the cache before adding the request
        queue.getCache().clear();

        queue.add(stringRequest);

    }

    /**
     * Compresses the picked bitmap to JPEG at quality 50 and encodes it with Base64.DEFAULT, which
     * wraps lines; returns an empty string when no image is held, which counts as no image on
     * submit.
     */
    public String getImage() {
        IMAGE = "";
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int quality = 50;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            IMAGE = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        return IMAGE;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionManager.checkLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sessionManager.checkLogin();

    }
}
