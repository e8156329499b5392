/*
 * Shows the live classes for a date range, either for a subscription the user picks from a
 * dropdown or for a course whose id comes in the fragment arguments. onAttach keeps the host
 * activity, onCreateView builds the session and popup helpers from it, and onViewCreated gets an
 * activity-scoped ViewModel, wires the views, starts the Zoom SDK, picks the mode from the
 * arguments and registers the observers. Each load asks the ViewModel to fetch through a Retrofit
 * service; live classes are observed on the fragment, subscriptions on the activity. Every
 * successful response is mapped into a fresh LiveClassDetail list handed to the adapter. Toasts
 * are allowed only between onResume and onPause.
 */
package com.norvivel.edulive.fragment.live_class;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norvivel.edulive.Adapter.LiveClassAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.LiveClassDetail;
import com.norvivel.edulive.Model.SubscriptionSummary;
import com.norvivel.edulive.Model.live_class.LiveClass;
import com.norvivel.edulive.Model.live_class.LiveClassItem;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NetworkUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.Utils.SessionManagerUtils;
import com.norvivel.edulive.ViewActivity.LiveClassesBySubscriptionActivity;
import com.norvivel.edulive.api.LiveClassListService;
import com.norvivel.edulive.api.LiveClassesByCourseService;
import com.norvivel.edulive.api.RetrofitHelper;
import com.norvivel.edulive.api.SubscriptionListService;
import com.norvivel.edulive.repository.GeneralResponse;
import com.norvivel.edulive.repository.LiveClassRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class LiveClassFragment extends Fragment {

    /**
     * Pattern used both to fill the date fields and to parse them back in the picker; the picker's
     * listener builds strings in this same layout by hand.
     */
    private final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Set in onAttach, which runs before onCreateView, so the helpers built there and the LiveData
     * observers always get a non-null activity.
     */
    private FragmentActivity fragmentActivity;
    private RecyclerView rvLiveClass;
    /**
     * Replaced by a new instance on every successful load and passed to the adapter, so the
     * adapter's list is never changed in place here.
     */
    private List<LiveClassDetail> liveClassDetailList = new ArrayList<>();
    private LiveClassViewModel liveClassViewModel;
    private Observer<GeneralResponse<LiveClass>> liveClassesObserver;
    private Observer<GeneralResponse<LiveClass>> liveClassesByCourseIdObserver;
    private LiveClassAdapter liveClassAdapter;
    private ProgressBar progressBar;
    private final String TAG = "LiveClassFragment";
    private TextView tvSearch, tvNoLiveClass, tvNoInternet;
    private LinearLayout llDateHolder;
    private EditText etFromDate, etToDate;
    private TextInputLayout spSubscription;
    private AutoCompleteTextView subscriptionAutoCompleteTextView;
    /**
     * Stays null until an item is picked from the dropdown; the search button checks it before the
     * course mode flag, so a picked subscription wins.
     */
    private SubscriptionSummary subscriptionSummary;
    private PopupTextManager popupTextManager;
    private SessionManager sessionManager;
    /**
     * Read in onCreateView so the repository built in onViewCreated gets the token of the current
     * session.
     */
    private String accessToken = "";

    /**
     * Taken from the arguments; when true the fragment works by course id instead of by
     * subscription, both on start and on reconnect.
     */
    private boolean isSubscriptionBannerHidden;
    private String courseId;
    /**
     * Bundle.getInt gives 0 when the key is absent; the value is copied as is into each
     * LiveClassDetail in course mode.
     */
    private int isPaid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionManager = new SessionManager(fragmentActivity);
        accessToken = SessionManagerUtils.Companion.getAccessToken(sessionManager);
        popupTextManager = new PopupTextManager(fragmentActivity);
        return inflater.inflate(R.layout.fragment_live_class, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The repository, factory and provider are keyed to the activity, so fragments in the same
        // activity share one LiveClassViewModel and its LiveData outlives this view.
        LiveClassRepository liveClassRepository = new LiveClassRepository(accessToken);
        LiveClassViewModelFactory viewModelFactory = new LiveClassViewModelFactory(liveClassRepository);
        liveClassViewModel = new ViewModelProvider(fragmentActivity, viewModelFactory).get(LiveClassViewModel.class);

        // Must run before the argument block, which uses spSubscription, llDateHolder and the date
        // fields found here.
        initializeUi(view);

        initializeZoomSDK();

        // Without arguments, or with the flag false, nothing loads in this method itself; the
        // subscription list is requested only from the onConnected callback below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSubscriptionBannerHidden = bundle.getBoolean("hideSubscriptionSpinner");
            courseId = bundle.getString("courseId");
            // getString returns null for a missing key; the empty string keeps later calls and the
            // reconnect reload from getting null.
            if (courseId == null) courseId = "";
            isPaid = bundle.getInt("isPaid");
            if (isSubscriptionBannerHidden) {
                spSubscription.setVisibility(View.GONE);
                llDateHolder.setVisibility(View.VISIBLE);
                // The fields are filled with the same range the first request uses, so a later
                // search without touching the pickers repeats it.
                etFromDate.setText(DateTimeUtils.getTodayDate(DATE_FORMAT));
                etToDate.setText(DateTimeUtils.get7DaysAfterFromToday(DATE_FORMAT));
                loadLiveClassesByCourseId(courseId, DateTimeUtils.getTodayDate(DATE_FORMAT),
                        DateTimeUtils.get7DaysAfterFromToday(DATE_FORMAT),
                        isPaid);
                Timber.tag("LiveClassFragment").d("onViewCreated: used new api where course id = %s", courseId);
            }
        }
        // Runs in both modes, so the dropdown observer and its item listener exist even when the
        // dropdown is hidden.
        setupSubscriptionList();


        tvNoInternet = view.findViewById(R.id.tv_no_internet);
        // On every reconnect the current mode is reloaded: course mode refetches today through
        // seven days ahead rather than the range in the fields, and subscription mode refetches
        // the subscription list.
        NetworkUtils.designateNetworkChangeBehaviour(requireActivity(), tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
            @Override
            public void onConnected() {
                if (isSubscriptionBannerHidden){
                    loadLiveClassesByCourseId(courseId, DateTimeUtils.getTodayDate(DATE_FORMAT),
                            DateTimeUtils.get7DaysAfterFromToday(DATE_FORMAT),
                            isPaid);
                }else {
                    loadMySubscriptionsV2();
                }
            }

            @Override
            public void onDisconnected() {

            }
        });

    }

    /**
     * Finds all views, attaches the adapter with the shared list and sets the click handlers;
     * onViewCreated depends on these fields being set first.
     */
    private void initializeUi(View view) {
        rvLiveClass = view.findViewById(R.id.rvLiveClass);
        progressBar = view.findViewById(R.id.progressBar);
        spSubscription = view.findViewById(R.id.menu);
        subscriptionAutoCompleteTextView = view.findViewById(R.id.menu_atv);
        llDateHolder = view.findViewById(R.id.llDateHolder);
        rvLiveClass.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Only when hosted by LiveClassesBySubscriptionActivity is the list padding cleared; other
        // hosts keep the layout padding.
        if (getActivity() instanceof LiveClassesBySubscriptionActivity) {
            rvLiveClass.setPadding(0, 0, 0, 0);
        }
        tvSearch = view.findViewById(R.id.tvSearch);
        etFromDate = view.findViewById(R.id.etFromDate);
        etToDate = view.findViewById(R.id.etToDate);
        tvNoLiveClass = view.findViewById(R.id.tvNoLiveClass);
        liveClassAdapter = new LiveClassAdapter(fragmentActivity, liveClassDetailList);
        rvLiveClass.setAdapter(liveClassAdapter);
        etFromDate.setOnClickListener(v -> getDatePicker(etFromDate));
        etToDate.setOnClickListener(v -> getDatePicker(etToDate));

        // Both dates must be non-empty; then a picked subscription is used first, course mode
        // second, and otherwise the user is asked to pick a subscription.
        tvSearch.setOnClickListener(v -> {
            String fromDate = etFromDate.getText().toString().trim();
            String toDate = etToDate.getText().toString().trim();
            if (fromDate.isEmpty() || toDate.isEmpty()) {
                popupTextManager.showToast("Please select from and to date!");
            } else if (subscriptionSummary != null) {
                loadLiveClassesV2(subscriptionSummary, fromDate, toDate);
            } else if (isSubscriptionBannerHidden) {
                loadLiveClassesByCourseId(courseId, fromDate, toDate, isPaid);
            } else {
                popupTextManager.showToast("Please select subscription");
            }
        });
    }

    /**
     * Initializes the Zoom SDK once per process: the isInitialized check skips it when another
     * screen has already done it, and the result code is only logged.
     */
    private void initializeZoomSDK() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // This code is required only if you not initialized zoomSdk before
        if (!zoomSDK.isInitialized()) {
            ZoomSDKInitParams initParams = new ZoomSDKInitParams();
            initParams.appKey = "YOUR_ZOOM_APP_KEY";
            initParams.appSecret = "YOUR_ZOOM_APP_SECRET";
            initParams.domain = "zoom.us";
            initParams.enableLog = true;
            ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {

                @Override
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    Timber.tag("LiveClassFragment").d("Zoom SDK initialization result: %s", errorCode);
                }

                @Override
                public void onZoomAuthIdentityExpired() {

                }
            };
            zoomSDK.initialize(requireContext(), listener, initParams);
        }
    }

    /**
     * Opens a date picker set to the date already in the field, writes the chosen date back in
     * yyyy-MM-dd form and reruns the search.
     */
    private void getDatePicker(EditText editText) {
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            // DatePicker months are zero based, so one is added before formatting.
            int month = monthOfYear + 1;
            // Single digit values get a leading zero: monthOfYear 2 with dayOfMonth 5 gives month
            // 3 and the text "-03-05" after the year.
            String formattedDay = dayOfMonth >= 10 ? "" : "0";
            String formattedMonth = month < 10 ? "0" : "";
            editText.setText(year + "-" + formattedMonth + month + "-" + formattedDay + dayOfMonth);
            // Pressing search through code reloads the list at once for the new range; if the
            // other field is still empty the search only shows a toast.
            tvSearch.callOnClick();
        };
        // Starts at the current time; an empty or badly formed field throws ParseException, is
        // logged, and leaves the picker on today.
        Calendar calendar = Calendar.getInstance();
        String dateString = editText.getText().toString();
        Timber.tag(TAG).d("getDatePicker: %s", dateString);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            Date date = sdf.parse(dateString);
            if (date != null) {
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Timber.tag(TAG).e("getDatePicker: Could not parse date, possible because of SimpleDateFormat");
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(),
                listener,
                year, month, date);
        // Days before the current moment can't be picked, so both ends of the range are today or
        // later.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime()); //Disable previous dates
        datePickerDialog.show();
    }

    /**
     * Fetches the subscriptions for the session's current goal; the result reaches the observer
     * registered in setupSubscriptionList, not this method.
     */
    private void loadMySubscriptionsV2() {
        SubscriptionListService subscriptionListService = RetrofitHelper.INSTANCE.getV2Instance().create(SubscriptionListService.class);
        liveClassViewModel.fetchSubscriptionList(subscriptionListService, sessionManager.getCurrentGoal().getId());
    }

    /**
     * Registers the dropdown's data observer and its item listener; picking an item sets the
     * default range, stores the subscription and loads its classes.
     */
    private void setupSubscriptionList() {

        Observer<GeneralResponse<List<SubscriptionSummary>>> observer = response -> {

            // The observer is bound to the activity lifecycle, so this check drops results that
            // arrive while this fragment is not started, for example after another tab replaced
            // it; a fragment still entering (started, not yet resumed) takes them.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }

            if (response instanceof GeneralResponse.Success) {
                List<SubscriptionSummary> subscriptionSummaryList = response.getData();
                ArrayAdapter<SubscriptionSummary> arrayAdapter = new ArrayAdapter<>(fragmentActivity,
                        R.layout.support_simple_spinner_dropdown_item, subscriptionSummaryList);

                subscriptionAutoCompleteTextView.setAdapter(arrayAdapter);
                arrayAdapter.notifyDataSetChanged();
            } else if (response instanceof GeneralResponse.Error) {

                // A null response code is treated as 0, which the branches below read as a failed
                // request with no HTTP reply.
                int responseCode = response.getResponseCode() != null ? response.getResponseCode() : 0;

                // 401 or 403 logs the user out; 0 and 5xx show fixed messages only while attached;
                // any other code shows the server message if one exists.
                if (responseCode == 401 || responseCode == 403) {
                    popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN);
                    sessionManager.logout();
                } else if (responseCode == 0 && isAdded()) {
                    popupTextManager.showToast(PopupTextManager.PopupMessage.ON_REQUEST_FAILURE);
                } else if (responseCode > 499 && responseCode < 600 && isAdded()) {
                    popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR);
                } else if (response.getErrorMessage() != null) {
                    popupTextManager.showToast(response.getErrorMessage());
                }
            } else {
                popupTextManager.showToast("Unknown error occurred");
            }

        };

        // Shows the date fields, fills them with today and seven days ahead, and loads that range
        // for the picked subscription.
        subscriptionAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            llDateHolder.setVisibility(View.VISIBLE);
            try {
                etFromDate.setText(DateTimeUtils.getTodayDate(DATE_FORMAT));
            } catch (NoClassDefFoundError e) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                etFromDate.setText(simpleDateFormat.format(new Date()));
            }
            Timber.tag(TAG).d("onItemSelected: %s", DateTimeUtils.getTodayDate(DATE_FORMAT));
            etToDate.setText(DateTimeUtils.get7DaysAfterFromToday(DATE_FORMAT));

            // Stored so later searches and picker changes reuse this subscription.
            subscriptionSummary = (SubscriptionSummary) parent.getItemAtPosition(position);
            loadLiveClassesV2(subscriptionSummary, DateTimeUtils.getTodayDate(DATE_FORMAT),
                    DateTimeUtils.get7DaysAfterFromToday(DATE_FORMAT));
        });
        liveClassViewModel.getSubscriptionList().observe(requireActivity(), observer);
    }

    /**
     * Shows the progress bar, starts the fetch for one subscription and date range, and observes
     * the result on this fragment, replacing the previous observer.
     */
    private void loadLiveClassesV2(SubscriptionSummary subscriptionSummary, String fromDate, String toDate) {
        MiscellaneousUtils.showView(progressBar);

        LiveClassListService liveClassListService = RetrofitHelper.INSTANCE.getV2Instance().create(LiveClassListService.class);
        liveClassViewModel.fetchLiveClasses(liveClassListService, fromDate, toDate, subscriptionSummary.getId());

        // Each call replaces the previous observer, bound to this fragment; the handler rebuilds
        // the whole list from the latest response.
        if (liveClassesObserver != null) liveClassViewModel.getLiveClasses().removeObserver(liveClassesObserver);
        liveClassesObserver = response -> {
            MiscellaneousUtils.showView(progressBar);

            if (response instanceof GeneralResponse.Success) {

                MiscellaneousUtils.hideView(progressBar, View.GONE);
                LiveClass liveClass = response.getData();

                // A success without data leaves the previous list on screen.
                if (liveClass == null) return;

                liveClassDetailList = new ArrayList<>();

                // Null items are skipped, so the shown count can be lower than the response's.
                for (LiveClassItem liveClassItem : liveClass.getLiveClasses()) {

                    if (liveClassItem == null) continue;

                    // A null isFree counts as not free.
                    boolean isFree = liveClassItem.isFree() != null && liveClassItem.isFree();
                    // Subscription title, paid flag and id come from the picked subscription; the
                    // name is "subject: title", and the two empty strings fill fields this
                    // response does not supply.
                    LiveClassDetail liveClassDetail = new LiveClassDetail(liveClassItem.getId(),
                            liveClassItem.getSubject().getTitle() + ": " + liveClassItem.getTitle(),
                            liveClassItem.getStartTime(),
                            liveClassItem.getEndTime(), liveClassItem.getTeacher().getName(),
                            liveClassItem.getTeacher().getAvatar(),
                            "",
                            liveClassItem.getCourse().getTitle(),
                            subscriptionSummary.getTitle(),
                            "",
                            liveClassItem.getServerType(),
                            liveClassItem.getMeetingId(),
                            liveClassItem.getMeetingPassword(),
                            subscriptionSummary.isPaid(),
                            liveClassItem.getTeacher().getId(),
                            liveClassItem.getCourse().getId(),
                            subscriptionSummary.getId(),
                            isFree);
                    liveClassDetailList.add(liveClassDetail);
                }

                liveClassAdapter.setLiveClasses(liveClassDetailList);
                // Exactly one of the empty message and the list is visible after each success,
                // including an empty result.
                if (liveClassDetailList.size() > 0) {
                    MiscellaneousUtils.hideView(tvNoLiveClass, View.GONE);
                    MiscellaneousUtils.showView(rvLiveClass);
                } else {
                    MiscellaneousUtils.showView(tvNoLiveClass);
                    MiscellaneousUtils.hideView(rvLiveClass, View.GONE);
                }
            } else if (response instanceof GeneralResponse.Error) {

                int responseCode = response.getResponseCode() != null ? response.getResponseCode() : 0;

                // 401 or 403 logs out and returns before the progress bar is hidden; a 0 code or
                // other codes are only logged, and 5xx shows a toast while attached.
                if (responseCode == 401 || responseCode == 403) {
                    if (isAdded()) popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN);
                    sessionManager.logout();
                    return;
                } else if (responseCode == 0) {
                    Timber.tag(TAG).d("loadLiveClassesV2: may have lost connection");
                } else if (responseCode > 499 && responseCode < 600) {
                    if (isAdded()) popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR);
                } else {
                    Timber.tag(TAG).d("loadLiveClassesV2: error: %s", response.getErrorMessage());
                }
            } else if (response.getErrorMessage() != null){
                popupTextManager.showToast(response.getErrorMessage());
            }

            MiscellaneousUtils.hideView(progressBar, View.GONE);

        };
        liveClassViewModel.getLiveClasses().observe(this, liveClassesObserver);
    }

    /**
     * Same flow as loadLiveClassesV2, but fetches by course id, and no subscription is involved.
     */
    private void loadLiveClassesByCourseId(String courseId, String fromDate, String toDate, int isPaid) {
        LiveClassesByCourseService service = RetrofitHelper.INSTANCE
                .getV2Instance().create(LiveClassesByCourseService.class);

        liveClassViewModel.fetchLiveClassesByCourseId(service, courseId, fromDate, toDate);

        // As above, each call replaces the previous observer, bound to this fragment.
        if (liveClassesByCourseIdObserver != null) liveClassViewModel.getLiveClassesByCourseId().removeObserver(liveClassesByCourseIdObserver);
        liveClassesByCourseIdObserver = response -> {
            MiscellaneousUtils.showView(progressBar);

            if (response instanceof GeneralResponse.Success) {

                LiveClass liveClass = response.getData();
                // Returns before the progress bar line at the end, so the bar is hidden here first.
                if (liveClass == null) {
                    Timber.d("Null live class found");
                    MiscellaneousUtils.hideView(progressBar, View.GONE);
                    return;
                }
                List<LiveClassItem> liveClassItemList = liveClass.getLiveClasses();
                liveClassDetailList = new ArrayList<>();

                for (LiveClassItem liveClassItem : liveClassItemList) {
                    if (liveClassItem == null) continue;

                    boolean isFree = liveClassItem.isFree() != null && liveClassItem.isFree();

                    // Unlike the subscription path, the subscription title and id are empty
                    // strings and the paid flag is the int from the arguments.
                    LiveClassDetail liveClassDetail = new LiveClassDetail(liveClassItem.getId(),
                            liveClassItem.getSubject().getTitle() + ": " + liveClassItem.getTitle(),
                            liveClassItem.getStartTime(),
                            liveClassItem.getEndTime(), liveClassItem.getTeacher().getName(),
                            liveClassItem.getTeacher().getAvatar(),
                            "",
                            liveClassItem.getCourse().getTitle(),
                            "",
                            "",
                            liveClassItem.getServerType(),
                            liveClassItem.getMeetingId(),
                            liveClassItem.getMeetingPassword(),
                            isPaid,
                            liveClassItem.getTeacher().getId(),
                            liveClassItem.getCourse().getId(),
                            "",
                            isFree);
                    liveClassDetailList.add(liveClassDetail);
                }

                liveClassAdapter.setLiveClasses(liveClassDetailList);

                if (liveClassDetailList.size() > 0) {
                    MiscellaneousUtils.hideView(tvNoLiveClass, View.GONE);
                    MiscellaneousUtils.showView(rvLiveClass);
                } else {
                    MiscellaneousUtils.showView(tvNoLiveClass);
                    MiscellaneousUtils.hideView(rvLiveClass, View.GONE);
                }

            } else if (response instanceof GeneralResponse.Error) {

                int responseCode = response.getResponseCode() != null ? response.getResponseCode() : 0;

                // 401 or 403 logs the user out without checking isAdded, unlike the subscription
                // path; every error also logs its code and message below.
                if (responseCode == 401 || responseCode == 403) {
                    //Another user has already logged in
                    popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN);
                    sessionManager.logout();
                    return;
                } else if (responseCode == 0) {
                    Timber.tag(TAG).d("loadLiveClassesByCourseId: may have lost connection");
                } else if (responseCode > 499 && responseCode < 600) {
                    popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR);
                } else {
                    Timber.tag(TAG).d("loadLiveClassesByCourseId: error: %s", response.getErrorMessage());
                }
                Timber.tag(TAG).d("loadLiveClassesByCourseId: code: " + responseCode + " message: " + response.getErrorMessage());

            } else if (response.getErrorMessage() != null) {
                popupTextManager.showToast(response.getErrorMessage());
            }
            MiscellaneousUtils.hideView(progressBar, View.GONE);
        };
        liveClassViewModel.getLiveClassesByCourseId().observe(this, liveClassesByCourseIdObserver);
    }

    /**
     * Re-enables toasts turned off in onPause, then fades in the offline banner when there is no
     * connection at this moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        popupTextManager.enableToast();
        // onResume can run for a fragment that is no longer added; requireContext below would
        // throw in that case.
        if (!isAdded()) return;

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

    /**
     * Blocks toasts while the fragment is not in front, including those sent by observers bound to
     * the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        popupTextManager.disableToast();
    }
}
