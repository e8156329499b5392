/*
 * Shows one subscription's details, its included courses and its payment plans, and hands the
 * plans to PaymentPlanActivity for purchase. Callers build the launching Intent with getIntent,
 * and onCreate reads back its subscription id, title and paid flag. On connection,
 * getSingleSubscriptionDetail fetches the subscription, fills the title, HTML description and
 * horizontal course list, and replaces paymentPlanList and trialPeriod, which the purchase button
 * forwards. It then calls showVideoOrBanner, which either shows the banner image or hides it and
 * calls loadVideo to play an intro video once a key request succeeds.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.norvivel.edulive.Adapter.SingleSubCourseAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.PaymentPlan;
import com.norvivel.edulive.Model.SingleSubCourse;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NetworkUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.Utils.YoutubeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SingleSubscriptionActivity extends AppCompatActivity {

    private TextView textViewTitle, textViewDetails, tvNoInternet;
    private YouTubePlayerView youTubePlayerView;
    private ImageView imageViewBanner;
    private SessionManager sessionManager;
    private LinearLayout llSubCourseHolder, llSubDetailHolder;
    private RecyclerView rvSingleSubCourse;
    private PopupTextManager popupTextManager;

    /**
     * Replaced on every detail fetch; the purchase button sends whatever it holds at tap time,
     * which is empty before the first response.
     */
    private List<PaymentPlan> paymentPlanList;
    private ProgressBar progressBar;
    /**
     * trialPeriod stays 0 until a response supplies one; isPaid comes from the launching Intent,
     * defaults to 0, and is passed to every course.
     */
    private int trialPeriod = 0, isPaid;

    /**
     * The extra keys here must match those read in onCreate; isPaid is stored as an int extra.
     */
    public static Intent getIntent(Context context, String subscriptionId, String subscriptionTitle, int isPaid){
        return new Intent(context, SingleSubscriptionActivity.class)
                .putExtra("subscriptionId", subscriptionId)
                .putExtra("subscriptionTitle", subscriptionTitle)
                .putExtra("isPaid", isPaid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_subscription);

        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();

        popupTextManager = new PopupTextManager(this);

        textViewTitle = findViewById(R.id.sub_title);
        textViewDetails = findViewById(R.id.sub_description);
        // Needed so links inside the HTML description respond to taps.
        textViewDetails.setMovementMethod(LinkMovementMethod.getInstance());
        imageViewBanner = findViewById(R.id.sub_banner);
        Button btn_purchase = findViewById(R.id.btn_purchase);
        progressBar = findViewById(R.id.progressBar);
        rvSingleSubCourse = findViewById(R.id.rvSingleSubCourse);
        llSubCourseHolder = findViewById(R.id.llSubCourseHolder);
        llSubDetailHolder = findViewById(R.id.llSubDetailHolder);
        tvNoInternet = findViewById(R.id.tv_no_internet);

        youTubePlayerView = findViewById(R.id.youtube_player);
        // Registering the player as a lifecycle observer lets it react to this activity's
        // lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        rvSingleSubCourse.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        String subscriptionId = getIntent().getStringExtra("subscriptionId");
        String subscriptionTitle = getIntent().getStringExtra("subscriptionTitle");
        isPaid = getIntent().getIntExtra("isPaid", 0);

        Timber.d("onCreate: subscription id: %s", subscriptionId);

        paymentPlanList = new ArrayList<>();

        //set buy button on click
        btn_purchase.setOnClickListener((View view) -> {
            // Both extras are needed to buy; they are null when the activity was started without
            // them, e.g. not through getIntent.
            if (subscriptionId == null || subscriptionTitle == null){
                popupTextManager.showToast("Subscription id or title should not be empty!");
            } else {
                Intent intent = new Intent(this, PaymentPlanActivity.class);
                intent.putExtra("SUBSCRIPTION_ID", subscriptionId);
                intent.putExtra("ENTITY_TYPE", "subscription");
                intent.putExtra("SUBSCRIPTION_TITLE", subscriptionTitle);
                intent.putExtra("TRIAL_PERIOD", trialPeriod);
                // The cast holds because every assignment in this class stores an ArrayList.
                intent.putParcelableArrayListExtra("subscriptionPlanList", (ArrayList<? extends Parcelable>) paymentPlanList);
                startActivity(intent);
            }
        });

        // The detail request is made only from onConnected; onDisconnected leaves the screen as it
        // is.
        NetworkUtils.designateNetworkChangeBehaviour(this, tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
            @Override
            public void onConnected() {
                getSingleSubscriptionDetail(subscriptionId);
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * The id is appended to the subscriptions path as given, so a null id becomes the text "null"
     * in the address.
     */
    private void getSingleSubscriptionDetail(String id){
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("https://api.learnhub.example/android-app/subscriptions/"+id)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();
        Timber.d("getSingleSubscriptionDetail: url: %s", "https://api.learnhub.example/android-app/subscriptions/"+id);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the spinner and shows a generic message; the detail
                // layouts keep their previous visibility.
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    popupTextManager.showToast(getString(R.string.something_went_wrong));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body can block, so it happens here on the callback thread, and only
                // the resulting string is handed to the UI thread.
                String jsonData = Objects.requireNonNull(response.body()).string();
                Timber.d("onResponse: jsonData: %s", jsonData);
                runOnUiThread(()->{
                    try {
                        // A fresh list per response keeps plans from an earlier fetch from piling
                        // up with the new ones.
                        paymentPlanList = new ArrayList<>();
                        progressBar.setVisibility(View.GONE);
                        // The holders are shown before parsing and hidden again if the response
                        // is malformed.
                        llSubCourseHolder.setVisibility(View.VISIBLE);
                        llSubDetailHolder.setVisibility(View.VISIBLE);

                        JSONObject jsonObject = new JSONObject(jsonData);
                        // title, trialPeriod, paymentPlans and courses are required; a missing key
                        // throws JSONException, which skips every later step, including the course
                        // adapter and the banner or video.
                        String subTitle = jsonObject.getString("title");
                        String subDetails = "";
                        String bannerLink = "";
                        String videoLink = "";
                        trialPeriod = jsonObject.getInt("trialPeriod");
                        textViewTitle.setText(subTitle);
                        if (jsonObject.has("description") && !jsonObject.isNull("description")){
                            subDetails = jsonObject.getString("description");
                            // The description is rendered as compact HTML; without one the text
                            // view keeps its layout text.
                            Spanned htmlAsSpanned = Html.fromHtml(subDetails, Html.FROM_HTML_MODE_COMPACT);
                            textViewDetails.setText(htmlAsSpanned);
                        }

                        // The banner value is a path joined to a fixed base address, so an empty
                        // path yields a link ending in a slash, which the first check in
                        // showVideoOrBanner rejects.
                        if (jsonObject.has("banner") && !jsonObject.isNull("banner"))
                            bannerLink = "https://cdn.learnhub.example/" + jsonObject.getString("banner");
                        if (jsonObject.has("introVideo") && !jsonObject.isNull("introVideo"))
                            videoLink = jsonObject.getString("introVideo");

                        final String videoLinkFinal = videoLink;
                        final String bannerLinkFinal = bannerLink;
                        Timber.d("onResponse: banner link: %s", bannerLink);

                        JSONArray planArray = jsonObject.getJSONArray("paymentPlans");
                        // Each plan needs all seven fields; getInt also accepts numeric strings
                        // and truncates decimals, so a price of 99.9 becomes 99.
                        for (int i = 0; i < planArray.length(); i++){
                            JSONObject plan = planArray.getJSONObject(i);
                            String planId = plan.getString("_id");
                            String title = plan.getString("title");
                            Integer validity = plan.getInt("validity");
                            Integer price = plan.getInt("price");
                            Integer flatDiscount = plan.getInt("flatDiscount");
                            Integer percentDiscount = plan.getInt("percentDiscount");
                            Integer serviceCharge = plan.getInt("serviceCharge");
                            PaymentPlan paymentPlan = new PaymentPlan(planId, title, validity, price,
                                    flatDiscount, percentDiscount, serviceCharge);
                            paymentPlanList.add(paymentPlan);
                        }

                        List<SingleSubCourse> singleSubCourseList = new ArrayList<>();
                        JSONArray coursesArray = jsonObject.getJSONArray("courses");
                        for (int i = 0; i < coursesArray.length(); i++) {
                            JSONObject obj = coursesArray.getJSONObject(i);
                            String courseId = obj.getString("_id");
                            String courseTitle = obj.getString("title");
                            String courseBanner = "";
                            if (obj.has("banner") && !obj.isNull("banner"))
                                courseBanner = obj.getString("banner");
                            // Each course records the parent subscription id and this screen's
                            // isPaid value alongside its own id, title and banner.
                            SingleSubCourse singleSubCourse = new SingleSubCourse(courseId, courseTitle, courseBanner, id, isPaid);
                            singleSubCourseList.add(singleSubCourse);
                        }

                        SingleSubCourseAdapter singleSubCourseAdapter = new SingleSubCourseAdapter(
                                SingleSubscriptionActivity.this, singleSubCourseList);
                        rvSingleSubCourse.setAdapter(singleSubCourseAdapter);

                        // Because this block already runs on the UI thread, runOnUiThread executes
                        // the call immediately.
                        runOnUiThread(() -> showVideoOrBanner(videoLinkFinal, bannerLinkFinal));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        llSubCourseHolder.setVisibility(View.GONE);
                        llSubDetailHolder.setVisibility(View.GONE);
                        popupTextManager.showToast(getString(R.string.something_went_wrong));
                    }
                });
            }
        });
    }

    /**
     * The banner is loaded, only when there is no video, if the link is longer than one character,
     * does not end in a slash and data saver is off; a base address with an empty path loads nothing.
     */
    private void showVideoOrBanner(String videoLink, String bannerLink) {
        SharedPreferences prefs = this.getSharedPreferences(
                "DataSaver", Context.MODE_PRIVATE);
        boolean loadBanner = bannerLink != null
                && bannerLink.length() > 1
                && bannerLink.charAt(bannerLink.length() - 1) != '/'
                && !prefs.getBoolean("isDataSaverActive", false);

        // A non-empty video link takes precedence: the banner view is hidden and the player shown.
        if (videoLink != null && !videoLink.isEmpty()) {
            if (imageViewBanner.getVisibility() == View.VISIBLE)
                imageViewBanner.setVisibility(View.GONE);

            if (youTubePlayerView.getVisibility() != View.VISIBLE)
                youTubePlayerView.setVisibility(View.VISIBLE);

            String videoId = YoutubeUtils.getYoutubeId(videoLink);
            Timber.d("showVideoOrBanner: video id: %s", videoId);
            loadVideo(videoId);
        } else {
            // Without a video the banner view is shown, and the banner is loaded if the checks
            // above allow it.
            youTubePlayerView.setVisibility(View.GONE);

            if (imageViewBanner.getVisibility() != View.VISIBLE)
                imageViewBanner.setVisibility(View.VISIBLE);
            if (loadBanner)
                Glide.with(getBaseContext())
                        .load(bannerLink)
                        .into(imageViewBanner);
        }
    }

    /**
     * Playback depends only on the key request succeeding: on a 2xx status a listener is added
     * that starts the video at zero seconds once the player is ready; otherwise only a log line is
     * written.
     */
    private void loadVideo(String videoId) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("https://api.learnhub.example/android-app/keys/api-key")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", Objects.requireNonNull((String) sessionManager.getUserDetail().get("ACCESS_TOKEN")))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> popupTextManager.showToast("Could not request youtube API key"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    runOnUiThread(() -> youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(YouTubePlayer youTubePlayer) {
                            float startSeconds = 0;
                            youTubePlayer.loadVideo(videoId, startSeconds);
                        }
                    }));

                } else {
                    Timber.d("onResponse: request for youtube API is unsuccessful");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with disableToast in onPause, so the toast switch follows the screen's visible
        // period.
        popupTextManager.enableToast();

        // On return, the offline notice is shown if there is still no connection and its alpha is
        // animated up to 1.
        if (!NetworkUtils.isInternetConnected(this)){
            MiscellaneousUtils.showView(tvNoInternet);
            tvNoInternet.animate().alpha(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        popupTextManager.disableToast();
    }
}
