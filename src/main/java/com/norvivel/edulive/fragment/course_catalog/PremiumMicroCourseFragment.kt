/*
 * Shows the current goal's course catalog as two vertical lists, one for purchased courses and one
 * for the rest. The access token and goal id come from the session and feed a Retrofit service,
 * then a repository, then a view model. The view model exposes one observable result per list.
 * Each observer pushes the data into its adapter or reacts to the error code, and every outcome
 * hides the progress bar. Both fetches start only from the network callback's onConnected. Toasts
 * are turned on in onResume and off in onPause.
 */
package com.norvivel.edulive.fragment.course_catalog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivel.edulive.Adapter.CourseCatalogAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.Utils.NetworkUtils
import com.norvivel.edulive.Utils.PopupTextManager
import com.norvivel.edulive.api.CourseCatalogListService
import com.norvivel.edulive.api.RetrofitHelper
import com.norvivel.edulive.repository.CourseCatalogListRepository
import com.norvivel.edulive.repository.GeneralResponse
import timber.log.Timber

class PremiumMicroCourseFragment : Fragment() {
    private lateinit var viewModel: CourseCatalogViewModel

    private lateinit var rvPurchasedCourses: RecyclerView
    private lateinit var rvUnpurchasedCourses: RecyclerView

    private lateinit var tvEmptyMyCourse: TextView
    private lateinit var tvEmptyMoreCourses: TextView

    private lateinit var progressBar: ProgressBar
    private lateinit var tvNoInternet: TextView

    private lateinit var popupTextManager: PopupTextManager

    private lateinit var sessionManager: SessionManager
    /**
     * Read with toString(), so this holds text even when the session map has no entry for the key.
     */
    private lateinit var accessToken: String

    /**
     * Both fetches receive this same id, so the two lists always describe one goal.
     */
    private lateinit var goalId: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_premium_micro_course, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created first because the observers below and onResume/onPause all call it, and
        // onViewCreated runs before onResume.
        popupTextManager = PopupTextManager(requireContext())

        rvUnpurchasedCourses = view.findViewById(R.id.rv_unpurchased_courses)
        // Each RecyclerView gets its own LinearLayoutManager because one layout manager cannot be
        // attached to two RecyclerViews.
        rvUnpurchasedCourses.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        rvPurchasedCourses = view.findViewById(R.id.rv_purchased_courses)
        rvPurchasedCourses.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        progressBar = view.findViewById(R.id.progress_bar)

        tvEmptyMyCourse = view.findViewById(R.id.empty_my_courses)
        tvEmptyMoreCourses = view.findViewById(R.id.empty_more_courses)

        tvNoInternet = view.findViewById(R.id.tv_no_internet)

        sessionManager = SessionManager(requireContext())
        accessToken = sessionManager.userDetail["ACCESS_TOKEN"].toString()

        goalId = sessionManager.currentGoal.id

        val courseCatalogListService =
            RetrofitHelper.getV2Instance().create(CourseCatalogListService::class.java)
        val courseCatalogListRepository =
            CourseCatalogListRepository(courseCatalogListService, accessToken)

        val viewModelFactory = CourseCatalogViewModelFactory(courseCatalogListRepository)
        // Scoped to this fragment, so the view model and its last results are reused when the
        // fragment is recreated. The factory is needed because the view model's constructor takes
        // the repository.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(CourseCatalogViewModel::class.java)

        // The flag is true for the purchased list and false for the other list below. The two
        // adapters differ only by this flag.
        val purchasedCourseCatalogAdapter = CourseCatalogAdapter(requireContext(), true)
        rvPurchasedCourses.adapter = purchasedCourseCatalogAdapter

        val unPurchasedCourseCatalogAdapter = CourseCatalogAdapter(requireContext(), false)
        rvUnpurchasedCourses.adapter = unPurchasedCourseCatalogAdapter

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment lives on.
        viewModel.purchasedCourseCatalogs.observe(viewLifecycleOwner) { purchasedCourseCatalogs ->
            when (purchasedCourseCatalogs) {
                is GeneralResponse.Success -> {
                    // Null data changes nothing. An empty list still reaches the adapter and then
                    // reveals the empty label, which a non-empty list hides again.
                    purchasedCourseCatalogs.data?.let {
                        purchasedCourseCatalogAdapter.setCatalogOfCourses(it)

                        if (it.isEmpty()) MiscellaneousUtils.showView(tvEmptyMyCourse)
                        else MiscellaneousUtils.hideView(tvEmptyMyCourse, View.GONE)
                    }
                }
                is GeneralResponse.Error -> {
                    Timber.tag(TAG).d("onActivityCreated: %s", purchasedCourseCatalogs.errorMessage)

                    // A missing code becomes 0 and is handled like being offline: it is only
                    // logged, with no toast.
                    val errorCode = purchasedCourseCatalogs.responseCode ?: 0
                    when {
                        // Branches are checked in order and each needs isAdded. If the fragment is
                        // not added, every code falls to the else branch. For example, 503 while
                        // added shows the server-error toast, and 404 shows "404: " followed by
                        // the message.
                        errorCode == 0 && isAdded -> {
                            Timber.tag(TAG).d("onViewCreated: no internet")
                        }
                        (errorCode == 401 || errorCode == 403) && isAdded -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                        }
                        errorCode in 500..599 && isAdded -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR)
                        }
                        else -> {
                            popupTextManager.showToast("${purchasedCourseCatalogs.responseCode}: ${purchasedCourseCatalogs.errorMessage}")
                        }
                    }
                }
                else -> {
                    Timber.tag(TAG).d("onActivityCreated: unknown issue occurred")
                }
            }

            // Runs after success, error or unknown results alike. Whichever list answers first
            // hides the bar.
            MiscellaneousUtils.hideView(progressBar, View.GONE)
        }

        viewModel.unPurchasedCourseCatalogs.observe(viewLifecycleOwner) { unPurchasedCourseCatalogs ->
            when (unPurchasedCourseCatalogs) {
                is GeneralResponse.Success -> {
                    unPurchasedCourseCatalogs.data?.let {
                        unPurchasedCourseCatalogAdapter.setCatalogOfCourses(it)

                        if (it.isEmpty()) MiscellaneousUtils.showView(tvEmptyMoreCourses)
                        else MiscellaneousUtils.hideView(tvEmptyMoreCourses, View.GONE)
                    }
                }
                is GeneralResponse.Error -> {
                    Timber.tag(TAG).d("onActivityCreated: %s", unPurchasedCourseCatalogs.errorMessage)

                    val errorCode = unPurchasedCourseCatalogs.responseCode ?: 0
                    when {
                        // Same classification as the purchased observer, but the else branch below
                        // only logs and never toasts.
                        errorCode == 0 && isAdded -> {
                            //when offline
                            Timber.tag(TAG).d("onViewCreated: no internet")
                        }
                        (errorCode == 401 || errorCode == 403) && isAdded -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                        }
                        errorCode in 500..599 && isAdded -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR)
                        }
                        else -> {
                            Timber.tag(TAG).d(
                                "onViewCreated: %s: %s",
                                unPurchasedCourseCatalogs.responseCode.toString(),
                                unPurchasedCourseCatalogs.errorMessage
                            )
                        }
                    }
                }
                else -> {
                    Timber.tag(TAG).d("onActivityCreated: unknown")
                }
            }

            // Also hides the bar, so a slow second request finishes without a visible progress
            // indicator.
            MiscellaneousUtils.hideView(progressBar, View.GONE)
        }

        val activity = requireActivity()
        // This callback is the only place the catalogs are fetched. A reconnect therefore
        // refreshes both lists. With the empty onDisconnected, the lists keep their last data
        // while offline.
        NetworkUtils.designateNetworkChangeBehaviour(
            activity,
            tvNoInternet,
            object : NetworkUtils.NetworkConnectionBehaviour {
                override fun onConnected() {
                    viewModel.fetchPurchasedCourseCatalog(goalId)
                    viewModel.fetchUnPurchasedCourseCatalog(goalId)
                }

                override fun onDisconnected() {

                }

            })
    }

    override fun onResume() {
        super.onResume()

        popupTextManager.enableToast()
        // Checks connectivity again on every resume, so the banner appears even when the fragment
        // returns while already offline.
        if (isAdded && !NetworkUtils.isInternetConnected(requireContext())) {
            tvNoInternet.animate()
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    // The view is made visible when the fade to full alpha starts. Without this,
                    // the alpha change alone would not show a hidden view.
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)

                        MiscellaneousUtils.showView(tvNoInternet)
                    }
                })
        }
    }

    override fun onPause() {
        super.onPause()

        // Paired with enableToast in onResume, so no toast appears while the fragment is paused.
        popupTextManager.disableToast()
    }

    companion object {
        /**
         * The tag is 23 characters long, which is the most Android's Log accepted for tags before
         * API 26.
         */
        private const val TAG = "PremiumCourseCatalogFra"
    }

}
