/*
 * Shows a vertical list of free micro courses for the user's current goal, loaded through a
 * fragment-scoped view model that is fed by a repository built with the saved access token. The
 * request is never made directly: it is sent from a network-change callback each time a connection
 * is reported, and the observer then fills the adapter or handles the error by HTTP code. The
 * progress bar is hidden on every response, and an empty-state message appears when no courses
 * were received. Toasts are enabled while resumed without a connection and disabled on pause.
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

class FreeMicroCourseFragment : Fragment() {

    private lateinit var rvCourses: RecyclerView
    private lateinit var sessionManager: SessionManager
    lateinit var popupTextManager: PopupTextManager
    lateinit var progressBar: ProgressBar
    lateinit var tvMessage: TextView
    private lateinit var tvNoInternet: TextView
    private lateinit var goalId : String
    private var courseType = 0
    private lateinit var accessToken : String
    private lateinit var viewModel: CourseCatalogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments bundle is set, courseType keeps its default of 0.
        arguments?.let {
            courseType = it.getInt(KEY_COURSE_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_free_micro_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        popupTextManager = PopupTextManager(requireContext())
        progressBar = view.findViewById(R.id.progress_bar)
        tvMessage = view.findViewById(R.id.tv_message)
        tvNoInternet = view.findViewById(R.id.tv_no_internet)
        rvCourses = view.findViewById(R.id.rv_catalog_courses)
        rvCourses.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        sessionManager = SessionManager(requireContext())
        // The token and goal id must be read before fetchFreeCourseCatalog, since the repository
        // and the request both use them.
        accessToken = sessionManager.userDetail["ACCESS_TOKEN"].toString()

        goalId = sessionManager.currentGoal.id

        fetchFreeCourseCatalog()

    }
    private fun fetchFreeCourseCatalog(){

        val api = RetrofitHelper.getV2Instance().create(CourseCatalogListService::class.java)
        val repository = CourseCatalogListRepository(api, accessToken)

        val viewModelFactory = CourseCatalogViewModelFactory(repository)

        // With the same owner, ViewModelProvider returns the existing view model on later calls,
        // so the factory and its repository are only used the first time.
        viewModel =
            ViewModelProvider(this, viewModelFactory)
                .get(CourseCatalogViewModel::class.java)

        val adapter = CourseCatalogAdapter(requireContext(), true)
        rvCourses.adapter = adapter

        // Only whether the token is empty is logged, never its value.
        Timber.tag(TAG).d("onViewCreated: access token: %s", if (accessToken.isEmpty()) "empty" else "set")
        Timber.tag(TAG).d("onViewCreated: goal id: %s", goalId)

        // Captured by the observer, so it holds the count from the most recent response across
        // callbacks.
        var sizeOfFreeCourse = 0

        viewModel.freeCourseCatalogs.observe(viewLifecycleOwner){ response ->
            when (response) {
                is GeneralResponse.Success -> {
                    val courseCatalogList = response.data
                    // A success with null data changes nothing, so the count from an earlier
                    // response still decides the empty message below.
                    if (courseCatalogList != null) {
                        adapter.setCatalogOfCourses(courseCatalogList)
                        MiscellaneousUtils.hideView(progressBar, View.GONE)
                        sizeOfFreeCourse = courseCatalogList.size
                    }
                }
                is GeneralResponse.Error -> {
                    sizeOfFreeCourse = 0
                    Timber.tag(TAG).d("onActivityCreated: %s", response.errorMessage)
                    // A missing code is mapped to 0 and treated as a lost connection, for which
                    // only a log line is written.
                    val responseCode = response.responseCode ?: 0
                    if (responseCode == 0 && isAdded) {
                        Timber.tag(TAG).d("fetchFreeCourseCatalog: no internet")
                    } else if ((responseCode == 401 || responseCode == 403) && isAdded) {
                        popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                    } else if (responseCode in 500..599 && isAdded) {
                        popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR)
                    } else {
                        Timber.tag(TAG)
                            .d(
                                "onViewCreated: %s: %s",
                                response.responseCode.toString(),
                                response.errorMessage
                            )
                    }
                    MiscellaneousUtils.hideView(progressBar, View.GONE)
                }
                else -> {
                    Timber.tag(TAG).d("onActivityCreated: unknown")
                    MiscellaneousUtils.hideView(progressBar, View.GONE)
                }
            }
            // A success with an empty list sets the count to 0 and shows the message, as does any
            // error.
            if (sizeOfFreeCourse == 0) {
                MiscellaneousUtils.showView(tvMessage)
            } else {
                MiscellaneousUtils.hideView(tvMessage, View.GONE)
            }
        }

        // The fetch happens only when a connection is reported, so the list stays empty while
        // offline; each new connection requests the catalog again.
        NetworkUtils.designateNetworkChangeBehaviour(requireActivity(), tvNoInternet, object : NetworkUtils.NetworkConnectionBehaviour{
            override fun onConnected() {
                viewModel.fetchFreeCourseCatalog(goalId)

            }

            override fun onDisconnected() {}
        })

    }

    override fun onResume() {
        super.onResume()
        // popupTextManager is set in onViewCreated, which runs before onResume, so it is ready
        // here.
        if (isAdded && !NetworkUtils.isInternetConnected(requireContext())) {

            popupTextManager.enableToast()
            tvNoInternet.animate()
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // The banner is made visible when the fade starts, so the alpha change can
                        // be seen.
                        MiscellaneousUtils.showView(tvNoInternet)
                    }
                })
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with enableToast in onResume so toasts are only shown while this fragment is in
        // the foreground.
        popupTextManager.disableToast()
    }

    companion object {
        private const val KEY_COURSE_TYPE = "course_type"
        private const val TAG = "FreeMicroCourseFragment"
    }

}
