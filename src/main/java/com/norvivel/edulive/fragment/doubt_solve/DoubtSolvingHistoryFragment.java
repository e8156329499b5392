/*
 * Lists the logged-in student's doubts for one course and lets the user filter them by status or
 * open one. When the network callback reports a connection, loadDoubtData fetches the list with
 * OkHttp and parses it with Gson into the doubtItems field. It then sorts the list newest first,
 * shows it in the RecyclerView, and fills the status spinner, all on the UI thread. The doubtItems
 * field is shared: the spinner filter reads it to build filtered adapters, and the click handler
 * asks the shown adapter for the chosen doubt.
 */
package com.norvivel.edulive.fragment.doubt_solve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvivel.edulive.Adapter.DoubtHistoryListAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.doubt.Doubts;
import com.norvivel.edulive.Model.doubt.DoubtsItem;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;
import com.norvivel.edulive.Utils.NetworkUtils;
import com.norvivel.edulive.ViewActivity.DoubtSolveDetailsActivity;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class DoubtSolvingHistoryFragment extends Fragment implements DoubtHistoryListAdapter.OnDoubtHistoryItemListener {

    private static final String TAG = "DoubtSolvingHistoryFrag";
    private String courseId;
    private RecyclerView rvDoubtList;
    /**
     * Null until the first successful response. It is written on the OkHttp worker thread and then
     * read on the UI thread by the sort, the filter and the click handler.
     */
    private Doubts doubtItems;
    private Spinner dropDownStatus;
    private LinearLayout filterContainer;
    private ProgressBar progressBar;

    public DoubtSolvingHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doubt_solving_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) return;

        // get the bundle data
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("courseId");
        } else {
            Timber.tag(TAG).d("onViewCreated: bundle is null");
        }

        // initialize views
        dropDownStatus = view.findViewById(R.id.dropDownStatus);
        rvDoubtList = view.findViewById(R.id.imageGridView);
        filterContainer = view.findViewById(R.id.filterContainer);
        progressBar = view.findViewById(R.id.doubtHistoryProgressBar);

        TextView tvNoInternet = view.findViewById(R.id.tv_no_internet);

        // setup views
        filterContainer.setVisibility(View.GONE);
        // The progress bar stays visible until a load finishes; a failed request, an error status
        // or a failed parse hides it and shows a message.
        if (progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        rvDoubtList.setLayoutManager(layoutManager);

        // network changes handler
        if (isAdded()) {
            NetworkUtils.designateNetworkChangeBehaviour(requireActivity(), tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
                @Override
                public void onConnected() {
                    // Each connected callback starts a fresh request, so a reconnect reloads the
                    // list and replaces the adapter and the spinner setup.
                    if (isAdded()) loadDoubtData(courseId);
                }

                @Override
                public void onDisconnected() {
                }
            });
        }
    }

    /**
     * This method is called to load the doubt details of logged in student.
     */
    private void loadDoubtData(String courseId) {
        String url = "https://api.learning-app.example/android-app/doubts?courseId=" + courseId;
        Timber.tag(TAG).d("loadDoubtData: request link: %s", url);
        SessionManager sessionManager = new SessionManager(requireContext());
        OkHttpClient client = new OkHttpClient();
        // The request is authorised by sending the session's access token in the x-auth-token
        // header.
        Request request = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which is why
        // every view update below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.tag(TAG).d("onFailure: doubt data request failed!");
                e.printStackTrace();
                showLoadError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody responseBody = response.body();
                int responseCode = response.code();
                Timber.tag(TAG).d("onResponse: Response Code: %s", responseCode);
                // string() reads the whole body. An error status shows the load error and the body
                // of such a response does not go to Gson.
                String responseStr = responseBody.string();
                Timber.tag(TAG).d("onResponse: response string: %s", responseStr);
                if (!response.isSuccessful()) {
                    showLoadError();
                    return;
                }
                Gson gson = new Gson();
                try {
                    doubtItems = gson.fromJson(responseStr, Doubts.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse error the load error is shown and doubtItems keeps its previous
                    // value.
                    showLoadError();
                    return;
                }
                // The fragment may have been detached while the request was in flight, and
                // requireActivity would then throw; the check is repeated inside the runnable
                // because that runs later still.
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) return;
                    // sort the doubt items in descending order on their creation date to show latest doubts first
                    sortDoubtItems(doubtItems);
                    // set doubt adapter
                    DoubtHistoryListAdapter adapter = new DoubtHistoryListAdapter(doubtItems, DoubtSolvingHistoryFragment.this);
                    rvDoubtList.setAdapter(adapter);

                    // set adapter to the spinner
                    String[] statuses = {"All", "Assigned", "Unassigned", "Replied", "Solved"};
                    if (!isAdded()) return;
                    ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(requireActivity(), R.layout.support_simple_spinner_dropdown_item, statuses);
                    dropDownStatus.setAdapter(statusAdapter);

                    // set item selection listener for spinner
                    dropDownStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // for erasing the previous filtered doubts
                            Doubts filteredDoubts = new Doubts();
                            // The spinner position i indexes straight into statuses, because the
                            // same array backs the spinner adapter. "All" restores the full sorted
                            // list instead of filtering it.
                            if (statuses[i].equalsIgnoreCase("all")) {
                                if (!isAdded()) return;
                                // Passing false to swapAdapter lets the new adapter reuse the
                                // existing view holders instead of removing and recycling them.
                                rvDoubtList.swapAdapter(new DoubtHistoryListAdapter(doubtItems, DoubtSolvingHistoryFragment.this), false);
                                return;
                            }
                            for (DoubtsItem doubtItem : doubtItems) {
                                // The match ignores case. For example, picking "Replied" keeps
                                // items whose status is "replied" or "REPLIED" and drops all
                                // others.
                                if (doubtItem.getStatus().equalsIgnoreCase(statuses[i])) {
                                    filteredDoubts.add(doubtItem);
                                }
                            }
                            if (!isAdded()) return;
                            rvDoubtList.swapAdapter(new DoubtHistoryListAdapter(filteredDoubts, DoubtSolvingHistoryFragment.this), false);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // this method intentionally has no implementation
                        }
                    });

                    // hide the progress bar and show the doubts
                    if (progressBar.getVisibility() == View.VISIBLE || filterContainer.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        if (filterContainer.getVisibility() != View.VISIBLE) filterContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void showLoadError() {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(requireContext(), "Could not load doubts.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * This private method is used to sort the doubts based on time of creation.
     *
     * @param doubtItems the list of unsorted doubts.
     */
    private void sortDoubtItems(Doubts doubtItems) {
        doubtItems.sort((doubtItem1, doubtItem2) -> {
            String date1 = doubtItem1.getCreatedAt();
            String date2 = doubtItem2.getCreatedAt();
            // A value in the form yyyy-MM-ddTHH:mm:ss.SSSZ has its T turned into a space and its
            // trailing Z dropped by trim, which leaves text that matches the pattern passed below.
            date1 = date1.replace('T', ' ').replace('Z', ' ').trim();
            date2 = date2.replace('T', ' ').replace('Z', ' ').trim();
            Date dt1 = DateTimeUtils.getDateFromString(date1, "yyyy-MM-dd HH:mm:ss.SSS");
            Date dt2 = DateTimeUtils.getDateFromString(date2, "yyyy-MM-dd HH:mm:ss.SSS");
            // If either timestamp fails to parse, the two items count as equal rather than
            // throwing an error.
            if (dt1 == null || dt2 == null) return 0;
            // Negating gives descending order: when dt1 is later, compareTo is positive, the
            // result is negative, and item 1 sorts first.
            return -(dt1.compareTo(dt2));
        });
    }

    /**
     * Opens the details of the clicked doubt in DoubtSolveDetailsActivity.
     */
    @Override
    public void onDoubtHistoryItemClick(int itemPosition) {
        // get the clicked doubt item
        DoubtsItem clickedDoubt = ((DoubtHistoryListAdapter) rvDoubtList.getAdapter()).getDoubt(itemPosition);
        // The adapter position indexes the list of the adapter shown now (filtered or not).
        if (getActivity() == null) return;
        // When offline, the user gets a short toast and no navigation happens.
        if (isAdded() && !NetworkUtils.isInternetConnected(requireContext())) {
            Toast.makeText(requireContext(), "You're offline.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent toDoubtDetails = new Intent(requireActivity(), DoubtSolveDetailsActivity.class);
        // Only the doubt id is passed along, with FROM EDIT IMAGE set to false.
        toDoubtDetails.putExtra("FROM EDIT IMAGE", false)
                .putExtra("DOUBT_ID", clickedDoubt.getId());
        startActivity(toDoubtDetails);
    }
}
