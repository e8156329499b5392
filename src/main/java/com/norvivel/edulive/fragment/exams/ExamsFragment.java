/*
 * Shows the user's exam subscriptions as a list. Once the view is built, a network-change listener
 * fetches the current goal's subscriptions each time a connection comes up. The JSON reply is
 * parsed into SubscriptionWithCourses entries, each holding its Courses, and handed to
 * ExamSubscriptionAdapter. The request runs on OkHttp's background thread, and its callbacks check
 * isAdded before moving to the UI thread to touch views. The progress bar covers the request, a
 * label appears when the list is empty, and toasts are allowed only between onResume and onPause.
 */
package com.norvivel.edulive.fragment.exams;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.Adapter.ExamSubscriptionAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.Courses;
import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NetworkUtils;
import com.norvivel.edulive.Utils.PopupTextManager;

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

public class ExamsFragment extends Fragment {
    private static final String TAG = "ExamsFragment";
    private SessionManager sessionManager;
    /**
     * Set in onAttach and again in onViewCreated; the network callbacks use it to post work to the
     * UI thread.
     */
    private FragmentActivity associatedActivity;
    private TextView tvNoInternet;
    private RecyclerView rvExamSubscription;
    private ProgressBar progressBar;
    private TextView tvNoSubscription;
    private PopupTextManager popupTextManager;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_exams, container, false);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        associatedActivity = requireActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        associatedActivity = requireActivity();
        // Both managers must exist before init runs, because the onConnected callback may call
        // getSubscriptionWithCourses, which reads the session and may show a toast.
        sessionManager = new SessionManager(associatedActivity);
        popupTextManager = new PopupTextManager(associatedActivity);

        init(view);
    }

    private void init(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        rvExamSubscription = view.findViewById(R.id.rvExamSubscription);
        tvNoSubscription = view.findViewById(R.id.tvNoSubscription);
        rvExamSubscription.setLayoutManager(new LinearLayoutManager(getContext()));
        tvNoInternet = view.findViewById(R.id.tv_no_internet);
        // The helper controls the tvNoInternet banner. Every onConnected reloads the list, so
        // reconnecting refreshes the data, while a disconnect leaves the current rows in place.
        NetworkUtils.designateNetworkChangeBehaviour(
                associatedActivity, tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
                    @Override
                    public void onDisconnected() {
                    }

                    @Override
                    public void onConnected() {
                        getSubscriptionWithCourses();
                    }
                });
    }

    /**
     * Sends an authenticated GET for the current goal's id using the session access token. Nothing
     * is cached: each successful call builds and sets a fresh adapter.
     */
    private void getSubscriptionWithCourses() {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://api.learning-platform.example/android-app/me/my-subscriptions/" + sessionManager.getCurrentGoal().getId()

        ).header("Accept", "application/json").header("Content-Type", "application/json").header("x-auth-token", sessionManager.getAccessToken()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // The fragment may have been detached while the request was in flight, so the
                // callback returns without touching views or the activity.
                if (!isAdded()) {
                    Timber.tag(TAG).d("onFailure: ExamsFragment not attached to activity");
                    return;
                }
                associatedActivity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    popupTextManager.showToast(PopupTextManager.PopupMessage.ON_REQUEST_FAILURE);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread before the isAdded check, so the
                // response is consumed even when its result is then dropped.
                final String responseData = Objects.requireNonNull(response.body()).string();
                if (!isAdded()) {
                    return;
                }
                associatedActivity.runOnUiThread(() -> {
                    try {
                        progressBar.setVisibility(View.GONE);
                        Timber.tag("HOme").d(responseData);
                        if (!response.isSuccessful()) {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR);
                            return;
                        }
                        JSONArray jsonArray = new JSONArray(responseData);
                        ArrayList<SubscriptionWithCourses> myCoursesSubscriptionList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String _id = jsonObject.getString("_id");
                            String title = jsonObject.getString("title");
                            // A missing isActive counts as active, for example an entry with no
                            // such key gives true, while "isActive": false gives false.
                            boolean isActive = !jsonObject.has("isActive") || jsonObject.getBoolean("isActive");
                            List<Courses> coursesList = new ArrayList<>();
                            // Each of courses, _id, title and banner is required. If any is
                            // missing, a JSONException ends the whole parse, and no adapter is
                            // set.
                            JSONArray coursesArray = jsonObject.getJSONArray("courses");
                            for (int j = 0; j < coursesArray.length(); j++) {
                                String courseId = coursesArray.getJSONObject(j).getString("_id");
                                String courseTitle = coursesArray.getJSONObject(j).getString("title");
                                String courseBanner = coursesArray.getJSONObject(j).getString("banner");
                                // Each course records the _id of the subscription it came from.
                                coursesList.add(new Courses(courseId, courseTitle, _id, courseBanner));
                            }
                            myCoursesSubscriptionList.add(new SubscriptionWithCourses(_id, title, coursesList, isActive));
                        }
                        // The adapter is still replaced when the list is empty, so rows from an
                        // earlier load are cleared and only the label shows.
                        if (myCoursesSubscriptionList.size() == 0) {
                            tvNoSubscription.setVisibility(View.VISIBLE);
                        } else {
                            tvNoSubscription.setVisibility(View.GONE);

                        }
                        ExamSubscriptionAdapter examSubscriptionAdapter = new ExamSubscriptionAdapter(associatedActivity, myCoursesSubscriptionList);
                        rvExamSubscription.setAdapter(examSubscriptionAdapter);


                    } catch (JSONException e) {
                        // On malformed JSON the progress bar is hidden and a server-error toast is
                        // shown, and the adapter from any earlier load stays.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Timber.e(e);
                        popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR);
                    }
                });

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner fades to full opacity and becomes visible when the animation starts. This
        // covers returning to the screen while offline.
        if (isAdded() && !NetworkUtils.isInternetConnected(requireContext())) {
            tvNoInternet.animate().alpha(1.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    MiscellaneousUtils.showView(tvNoInternet);
                }
            });
        }
        // Toasts are turned off in onPause, so a request that fails while the fragment is in the
        // background raises no toast.
        popupTextManager.enableToast();
    }


    @Override
    public void onPause() {
        super.onPause();
        popupTextManager.disableToast();
    }

}
