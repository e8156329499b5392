/*
 * Opens an exam inside a WebView. onCreate reads the exam, course and subscription ids from the
 * launching Intent and puts empty strings in place of missing ones. loadExam then builds the
 * question-page URL with the session's access token. The static getIntent overloads are how
 * callers build the launching Intent: one targets this screen and the other hands off to
 * ExamWithFeedbackActivity. ChromeClient lets page video go fullscreen by laying the video view
 * over the window decor, and it restores the saved UI state when the video is hidden. The login
 * check runs on create, on resume and on back press.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;

import timber.log.Timber;

public class ExamStartActivity extends AppCompatActivity {
    /**
     * These extra keys are shared by getIntent and onCreate, so both sides must use the same
     * constants for the values to arrive.
     */
    public static final String KEY_EXAM_ID = "EXAM_ID";
    public static final String KEY_COURSE_ID = "COURSE_ID";
    public static final String KEY_SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    public static final String KEY_CATALOG_COURSE = "IS_CATALOG_COURSE";
    public static final String KEY_ATTEMPT_COUNT ="ATTEMPT_COUNT";
    private String examId, courseId, subscriptionId;
    public Context context;
    WebView webView;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context, the session and the login check are all set up before super.onCreate and
        // before the layout is inflated.
        context = this;
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_start);

        Intent i = getIntent();
        examId = i.getStringExtra(KEY_EXAM_ID);
        courseId = i.getStringExtra(KEY_COURSE_ID);
        subscriptionId = i.getStringExtra(KEY_SUBSCRIPTION_ID);

        // Missing extras become empty strings so the URL built in loadExam carries empty parameter
        // values instead of the concatenated text null.
        if(examId==null){
            examId="";
        }
        if(courseId==null){
            courseId="";
        }
        if(subscriptionId==null){
            subscriptionId="";
        }

        Timber.d("Intent: examId: %s", examId);
        Timber.d("Intent: courseId: %s",courseId);
        Timber.d("Intent: subscriptionId: %s",subscriptionId);

        loadExam();
    }

    /**
     * Builds the Intent that onCreate expects; for example, exam_id "12" and course_id "5" end up
     * as exam_ID=12 and course_ID=5 in the page URL.
     */
    public static Intent getIntent(Context context, String exam_id, String course_id, String subscription_id, boolean isCatalogCourse, int attempt_count) {
        return new Intent(context, ExamStartActivity.class)
                .putExtra(KEY_EXAM_ID, exam_id)
                .putExtra(KEY_COURSE_ID, course_id)
                .putExtra(KEY_SUBSCRIPTION_ID, subscription_id)
                .putExtra(KEY_CATALOG_COURSE, isCatalogCourse)
                .putExtra(KEY_ATTEMPT_COUNT, attempt_count);
    }


    /**
     * This overload does not open this activity: it returns whatever Intent the companion of
     * ExamWithFeedbackActivity builds from the exam JSON.
     */
    public static Intent getIntent(Context context, boolean isCatalogCourse, String examJson) {
        return ExamWithFeedbackActivity.Companion.getIntent(context,isCatalogCourse,examJson);
    }


    /**
     * This must run after setContentView because it looks up the WebView in the inflated layout.
     * JavaScript and DOM storage are enabled for the page, and caching is disabled so each load
     * fetches the exam again.
     */
    public void loadExam() {
        webView = findViewById(R.id.exam_questions);
        webView.setWebViewClient(new Browser_Home());
        webView.setWebChromeClient(new  ChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        webSettings.setDomStorageEnabled(true);


        // The token is read from the session's user details at load time. The URL literal always
        // contains &token=, so indexOf finds it and the substring for the log cannot go out of
        // range.
        String url = "https://learning-portal.example/app/test/questions?course_ID="+courseId+"&exam_ID="+examId+"&isCatalogCourse=undefined&subscription_ID="+subscriptionId+"&token="+sessionManager.getUserDetail().get("ACCESS_TOKEN");
        // The access token is left out of the log
        Timber.d("url: %s", url.substring(0, url.indexOf("&token=")));

        webView.loadUrl(url);

    }


    private class  ChromeClient extends WebChromeClient {
        /**
         * mCustomView also serves as the flag that fullscreen video is showing, and
         * mOriginalSystemUiVisibility keeps the decor flags captured on show so hide can put them
         * back.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;
        ChromeClient() {}
        /**
         * Returns null while no custom view is attached; otherwise it decodes a bitmap from the
         * app's resources by its numeric id.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView by removing the view, restoring the saved flags and orientation,
         * and then telling the WebView through the callback. It relies on a prior show, because
         * mCustomViewCallback is only set there.
         */
        public void onHideCustomView() {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback){

            // A show request that arrives while a view is already attached acts as a toggle: the
            // current view is hidden and the new one is not shown.
            if (this.mCustomView != null)
            {onHideCustomView();
                return;}

            this.mCustomView = paramView;
            // The current flags are saved here before they are overwritten at the end of this
            // method.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.mCustomViewCallback = paramCustomViewCallback;


            ((FrameLayout)getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(3846);


        }


    }

    private static class Browser_Home extends WebViewClient {
        Browser_Home() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login is checked again each time the screen comes back to the foreground.
        sessionManager.checkLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sessionManager.checkLogin();
    }
}
