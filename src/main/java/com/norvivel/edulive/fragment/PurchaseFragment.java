/*
 * Shows the subscription summaries for the user's current goal as a vertical list. Once the view
 * exists, a network-change hook from NetworkUtils starts the fetch each time a connection is
 * reported. The request runs on an OkHttp background thread, and its results are posted back to
 * the UI thread to hide the progress bar, fill the RecyclerView with a SubscriptionAdapter and
 * toggle the empty-list text. The views and SessionManager are fields set in onViewCreated, so the
 * fetch and onResume rely on that method having run first.
 */
package com.norvivel.edulive.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.Adapter.SubscriptionAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.SubscriptionSummary;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NetworkUtils;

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

public class PurchaseFragment extends Fragment {

    private static final String TAG = "PurchaseFragment";
    private ProgressBar progressBar;
    /**
     * Supplies the current goal id and the access token used in the request.
     */
    private SessionManager sessionManager;
    private RecyclerView rvPlusSubscription;
    private TextView noItemFoundText, tvNoInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(requireActivity());

        requireActivity().setTitle(R.string.plus_subscription);

        progressBar = view.findViewById(R.id.progressBar);
        rvPlusSubscription = view.findViewById(R.id.rvPlusSubscription);
        rvPlusSubscription.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        noItemFoundText = view.findViewById(R.id.noItemText);
        tvNoInternet = view.findViewById(R.id.tv_no_internet);
        // The list is not requested directly here; it loads only from onConnected, so without a
        // connection the screen stays blank until NetworkUtils reports one.
        NetworkUtils.designateNetworkChangeBehaviour(requireActivity(), tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
            @Override
            public void onConnected() {
                getSubscriptionsV2();
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    private void getSubscriptionsV2() {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient client = new OkHttpClient();
        // Builds a GET to the goal's summary endpoint, with the goal id as the last path segment
        // and the session's access token in the x-auth-token header.
        Request request = new Request.Builder()
                .url("https://api.learning-platform.example/android-app/goals/subscription-summary/" + sessionManager.getCurrentGoal().getId())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();
        Timber.tag(TAG).d("getSubscriptionsV2: url: https://api.learning-platform.example/android-app/goals/subscription-summary/" + sessionManager.getCurrentGoal().getId());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks arrive on an OkHttp worker thread and may outlive the fragment.
                // requireActivity would throw once the fragment is detached, so in that case the
                // failure is only logged.
                if (!isAdded()) {
                    Timber.tag(TAG).d("onFailure: PurchaseFragment not attached to activity");
                    return;
                }
                requireActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread, and kept as a string because a
                // response body can be consumed only once.
                final String responseBody = Objects.requireNonNull(response.body()).string();
                Timber.tag(TAG).d("onResponse: response body string: %s", responseBody);
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    try {
                        progressBar.setVisibility(View.GONE);
                        // An element that lacks one of the five keys, or holds the wrong type,
                        // throws JSONException. That discards the whole list rather than skipping
                        // the one element, and the catch only hides the progress bar, leaving the
                        // previous adapter and empty-text state unchanged.
                        JSONArray jsonArray = new JSONArray(responseBody);
                        List<SubscriptionSummary> subscriptionSummaries = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("_id");
                            String title = jsonObject.getString("title");
                            int isPaid = jsonObject.getInt("is_paid");
                            int validity = jsonObject.getInt("validity");
                            boolean isActive = jsonObject.getBoolean("is_Active");
                            SubscriptionSummary model = new SubscriptionSummary(id, title, isPaid, validity, isActive);
                            subscriptionSummaries.add(model);
                        }
                        // An empty array still reaches the adapter below, so the list clears while
                        // the no-items text shows. For example, [] gives size 0, and
                        // noItemFoundText becomes visible.
                        if (subscriptionSummaries.size() > 0) {
                            noItemFoundText.setVisibility(View.GONE);
                        } else {
                            noItemFoundText.setVisibility(View.VISIBLE);
                        }
                        // Checked again because this runnable runs later on the UI thread, and the
                        // fragment may have been detached after the check on the worker thread.
                        if (!isAdded()) {
                            Timber.tag(TAG).d("onResponse: fragment not attached to activity");
                            return;
                        }
                        SubscriptionAdapter subscriptionAdapterV2 = new SubscriptionAdapter(requireActivity(), subscriptionSummaries);
                        rvPlusSubscription.setAdapter(subscriptionAdapterV2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Timber.tag(TAG).e(e);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAdded()) return;
        // Only the offline case is handled here. The banner fades to full opacity, and the
        // listener calls MiscellaneousUtils.showView on it as the fade starts.
        if (!NetworkUtils.isInternetConnected(requireContext())) {
            tvNoInternet.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    MiscellaneousUtils.showView(tvNoInternet);
                }
            });
        }
    }
}
