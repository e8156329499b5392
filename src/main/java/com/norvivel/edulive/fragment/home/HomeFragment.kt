/*
 * Builds a home screen that lists free subjects, the user's subscribed courses and other courses
 * that can still be bought, all for the goal currently stored in the session. onViewCreated finds
 * the views, builds a repository from the stored access token and gets an activity-scoped
 * HomeViewModel, then observes four streams of GeneralResponse values that fill the lists, hide
 * the shimmers and handle errors. Loading starts only when the network callback's onConnected runs
 * initializeContents, which asks the view model for free classes, subscriptions and unpurchased
 * courses. The free content response sets courseId, which the subjects adapter later reads.
 */
package com.norvivel.edulive.fragment.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.norvivel.edulive.Adapter.HomeSubscriptionAdapter
import com.norvivel.edulive.Adapter.SubjectsAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.Utils.NetworkUtils
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.HomeRepository
import timber.log.Timber
import java.net.HttpURLConnection
import java.util.ArrayList

/**
 * Fragment that shows the home lists and reacts to login, network and server errors while they
 * load.
 */
class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel
    /**
     * Context of the inflated view; the observers use it for toasts so they need no requireContext
     * call.
     */
    private lateinit var thisContext: Context
    private lateinit var rvSubjects: RecyclerView
    private lateinit var rvHomeSubscription: RecyclerView
    private lateinit var rvOtherSubscription: RecyclerView
    private lateinit var freeContentShimmer: ShimmerFrameLayout
    private lateinit var subscriptionsShimmer: ShimmerFrameLayout
    private lateinit var otherSubscriptionsShimmer: ShimmerFrameLayout
    private lateinit var tvNoInternet: TextView
    private lateinit var tvSubscription: TextView
    private lateinit var tvOtherSubscriptions: TextView
    private lateinit var tvFreeContentTitle: TextView
    private lateinit var recordedContentContainer: LinearLayout
    private lateinit var sessionManager: SessionManager

    /**
     * Empty until a successful free content response has at least one course; it is then the id of
     * the first free course and is passed to SubjectsAdapter. If subjects arrive before free
     * content, the adapter gets the empty string.
     */
    private var courseId = ""
    /**
     * Id of the current goal from the session, set in onViewCreated and sent with all three fetch
     * calls.
     */
    private var goalId = ""

    companion object {
        private const val TAG = "HomeFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without attaching to the container, so the fragment machinery adds the view
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        thisContext = view.context

        sessionManager = SessionManager(thisContext)
        // Checked again in onResume, so the login state is also checked each time the screen comes
        // back.
        sessionManager.checkLogin()
        // May be null; the repository receives an empty string in that case.
        val accessToken = sessionManager.userDetail["ACCESS_TOKEN"]

        goalId = sessionManager.getCurrentGoal().id

        // Logs only whether a token exists, never the token itself.
        Timber.tag(TAG).d("onViewCreated: ACCESS TOKEN present: %s", !accessToken.isNullOrEmpty())

        rvSubjects = view.findViewById(R.id.rvSubjects)
        // Three columns until subjects arrive; the subjects observer swaps in a two-column grid.
        rvSubjects.layoutManager = GridLayoutManager(requireContext(), 3)

        //Free Content
        tvFreeContentTitle = view.findViewById(R.id.recordedContentTitle)
        recordedContentContainer = view.findViewById(R.id.recordedContentContainer)
        freeContentShimmer = view.findViewById(R.id.shimmer_row_learn)

        //Subscription
        subscriptionsShimmer = view.findViewById(R.id.shimmer_row_subscription)
        otherSubscriptionsShimmer = view.findViewById(R.id.shimmer_row_other_subscription)
        rvHomeSubscription = view.findViewById(R.id.rvHomeSubscription)
        rvOtherSubscription = view.findViewById(R.id.rvOtherSubscription)
        tvSubscription = view.findViewById(R.id.tvSubscription)
        tvOtherSubscriptions = view.findViewById(R.id.tvOtherSubscriptions)
        rvHomeSubscription.layoutManager = LinearLayoutManager(requireActivity())
        rvOtherSubscription.layoutManager = LinearLayoutManager(requireActivity())

        //ViewModel Stuff
        val homeRepository = HomeRepository(accessToken ?: "")
        // Scoped to the activity, so the view model and its data outlive this fragment's view and
        // are shared with other fragments of the same activity that use this factory's class.
        homeViewModel = ViewModelProvider(
            requireActivity(),
            HomeViewModelFactory(
                homeRepository
            )
        )[HomeViewModel::class.java]

        /*
        * Fetching free classes
        * */
        homeViewModel.getFreeContent().observe(
            requireActivity()
        ) { freeClassesResponse ->
            try {
                // Any other response only logs its message and code, so the free content area
                // keeps its shimmer on failure.
                if (freeClassesResponse is GeneralResponse.Success) {
                    Timber.tag(TAG).d("onViewCreated: request successful")
                    val data = freeClassesResponse.data
                    // A success with no body is shown as an error toast rather than hiding the
                    // section.
                    if (data == null) {
                        Toast.makeText(thisContext, "Error fetching free content", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // No free courses hides both the title and the container, leaving courseId
                        // empty.
                        if (data.freeCourses.isEmpty()) {
                            tvFreeContentTitle.visibility = View.GONE
                            recordedContentContainer.visibility = View.GONE
                        } else {
                            // Only the first course is used; for courses with ids "a" and "b",
                            // courseId becomes "a".
                            courseId = data.freeCourses[0].id
                            Timber.tag(TAG).d("onViewCreated: freeContentId: %s", data.id)
                            Timber.tag(TAG).d("onViewCreated: courseId: %s", courseId)
                        }
                    }
                } else {
                    Timber.tag(TAG).d("onViewCreated: error: %s",
                        freeClassesResponse.errorMessage)
                    Timber.tag(TAG).d("onViewCreated: code: %s",
                        freeClassesResponse.responseCode)
                }
            } catch (e: Exception) {
                // The observer is bound to the activity and can fire when this fragment is no
                // longer attached; the toast is then skipped.
                if (isAdded)
                    Toast.makeText(thisContext, e.message, Toast.LENGTH_SHORT)
                        .show()
            }
        }


        /*
        * Fetching the subjects
        * */
        homeViewModel.getFreeSubjects().observe(requireActivity()) { freeSubjectsResponse ->
            val responseCode = freeSubjectsResponse.responseCode ?: 0
            if (freeSubjectsResponse is GeneralResponse.Success) {
                // A null body or null list counts as empty and hides the free content section.
                val subjects = freeSubjectsResponse.data?.subjects ?: ArrayList()
                if (subjects.isEmpty()) {
                    Timber.tag(TAG).d("onViewCreated: empty subject list")
                    tvFreeContentTitle.visibility = View.GONE
                    recordedContentContainer.visibility = View.GONE
                } else {
                    // The shimmer is hidden only when there are subjects to show; with an empty
                    // list it stays while the section is hidden.
                    MiscellaneousUtils.hideView(freeContentShimmer, View.GONE)
                    val subjectsAdapter = SubjectsAdapter(
                        requireContext(),
                        subjects,
                        1,
                        courseId,
                        ""
                    )
                    // Replaces the three-column grid set earlier, so subjects always show in two
                    // columns once loaded.
                    rvSubjects.layoutManager = GridLayoutManager(requireContext(), 2)
                    rvSubjects.adapter = subjectsAdapter
                }
            } else if (isAdded) {
                when (responseCode) {
                    // 401 or 403 is taken to mean the session was taken over by another device, so
                    // the user is told and logged out.
                    HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> {
                        Toast.makeText(
                            thisContext,
                            R.string.another_device_logged_in,
                            Toast.LENGTH_SHORT
                        ).show()
                        sessionManager.logout()
                    }
                    0 -> {
                        Timber.tag(TAG).d("onViewCreated: no internet ig")
                    }
                    else -> {
                        // Any other code, for example 500, shows the server's error message as is.
                        Toast.makeText(thisContext, freeSubjectsResponse.errorMessage,
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        homeViewModel.getSubscribedCourses().observe(requireActivity()) { subscribedCoursesResponse ->
            try {
                // A Success hides the subscription shimmer whether or not the list is empty.
                if (subscribedCoursesResponse is GeneralResponse.Success) {
                    val subscriptions = subscribedCoursesResponse.data

                    MiscellaneousUtils.hideView(subscriptionsShimmer, View.GONE)
                    // Null and empty are treated alike: the section title is hidden and the old
                    // adapter, if any, stays on the list.
                    if (subscriptions.isNullOrEmpty()) {
                        tvSubscription.visibility = View.GONE
                    } else {
                        tvSubscription.visibility = View.VISIBLE
                        // The subscribed list is built with true; the other courses list below is
                        // built with false.
                        val subscriptionAdapter = HomeSubscriptionAdapter(
                            requireActivity(),
                            subscriptions,
                            true
                        )
                        rvHomeSubscription.adapter = subscriptionAdapter
                        subscriptionAdapter.notifyDataSetChanged()

                    }
                } else if (subscribedCoursesResponse is GeneralResponse.Error) {
                    // Unlike the other observers this code is not defaulted to 0; a null code
                    // throws, and the catch below shows the exception message as a toast.
                    val responseCode = subscribedCoursesResponse.responseCode!!
                    when (responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> {
                            if (isAdded)
                                Toast.makeText(
                                    thisContext,
                                    "Another device logged in",
                                    Toast.LENGTH_SHORT
                                ).show()
                            // Logout runs even when the fragment is detached; only the toast
                            // depends on isAdded.
                            sessionManager.logout()
                        }
                        0 -> {
                            // With code 0 and no connection the user is asked to try again; with a
                            // connection the repository's own error message is shown.
                            if (!MiscellaneousUtils.isNetworkConnected(requireActivity())) {
                                if (isAdded)
                                    Toast.makeText(
                                        thisContext,
                                        "Server isn't responding. Please try again",
                                        Toast.LENGTH_SHORT
                                    ).show()
                            } else {
                                if (isAdded) {
                                    Toast.makeText(
                                        thisContext,
                                        subscribedCoursesResponse.errorMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                        else -> {
                            if (isAdded) {
                                Toast.makeText(
                                    thisContext,
                                    "$responseCode : ${subscribedCoursesResponse.errorMessage}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (isAdded)
                    Toast.makeText(thisContext, e.message, Toast.LENGTH_SHORT)
                        .show()
            }
        }

        homeViewModel.getUnpurchasedCourses().observe(requireActivity()) { unpurchasedSubscriptionResponse ->
            try {
                if (unpurchasedSubscriptionResponse is GeneralResponse.Success) {
                    val unpurchasedSubscriptions = unpurchasedSubscriptionResponse.data
                    // Same flow as subscribed courses: the shimmer goes on any success and an
                    // empty result hides only the title.
                    MiscellaneousUtils.hideView(otherSubscriptionsShimmer, View.GONE)
                    if (unpurchasedSubscriptions.isNullOrEmpty()) {
                        tvOtherSubscriptions.visibility = View.GONE
                    } else {
                        tvOtherSubscriptions.visibility = View.VISIBLE
                        val homeAdapter =
                            HomeSubscriptionAdapter(requireActivity(),
                                unpurchasedSubscriptions, false)
                        rvOtherSubscription.adapter = homeAdapter
                    }
                } else if (unpurchasedSubscriptionResponse is GeneralResponse.Error) {
                    // A null code counts as 0 here, so it falls into the connectivity check rather
                    // than throwing.
                    when (unpurchasedSubscriptionResponse.responseCode ?: 0) {
                        HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> {
                            if (isAdded)
                                Toast.makeText(
                                    thisContext,
                                    "Another device logged in",
                                    Toast.LENGTH_SHORT
                                ).show()
                            sessionManager.logout()
                        }
                        0 -> {
                            if (!MiscellaneousUtils.isNetworkConnected(requireActivity())) {
                                if (isAdded)
                                    Toast.makeText(
                                        thisContext,
                                        "Server isn't responding. Please try again",
                                        Toast.LENGTH_SHORT
                                    ).show()
                            } else {
                                if (isAdded) {
                                    Toast.makeText(
                                        thisContext,
                                        unpurchasedSubscriptionResponse.errorMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                        else -> {
                            if (isAdded) {
                                Toast.makeText(
                                    thisContext,
                                    "${unpurchasedSubscriptionResponse.responseCode}: ${unpurchasedSubscriptionResponse.errorMessage}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (isAdded)
                    Toast.makeText(thisContext, e.message, Toast.LENGTH_SHORT)
                        .show()
            }
        }

        tvNoInternet = view.findViewById(R.id.tv_no_internet)
        // The only place that starts loading: every onConnected call refetches all three lists for
        // the same goalId, while onDisconnected does nothing in this fragment.
        NetworkUtils.designateNetworkChangeBehaviour(requireActivity(), tvNoInternet, object : NetworkUtils.NetworkConnectionBehaviour {
            override fun onConnected() {
                initializeContents()
            }

            override fun onDisconnected() {
            }
        })
    }

    /**
     * Requires homeViewModel and goalId to be set, which onViewCreated does before the network
     * callback is registered; results come back through the observers above.
     */
    private fun initializeContents() {
        homeViewModel.fetchFreeClasses(goalId)
        homeViewModel.fetchSubscriptionWithCourses(goalId)
        homeViewModel.fetchUnpurchasedSubscription(goalId)
    }

    override fun onResume() {
        super.onResume()
        sessionManager.checkLogin()
        if (isAdded) {
            // When offline on resume, the banner fades to full opacity and is made visible as the
            // fade starts, so it appears while its alpha rises.
            if (!NetworkUtils.isInternetConnected(requireContext())) {
                tvNoInternet.animate().alpha(1f).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        MiscellaneousUtils.showView(tvNoInternet)
                    }
                })
            }
        }
    }
}
