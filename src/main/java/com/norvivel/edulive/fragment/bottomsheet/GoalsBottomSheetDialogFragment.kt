/*
 * Bottom sheet listing the user's goals, fetched through a shared view model, that lets the user
 * switch to a goal or go add more. onViewCreated builds the repository from the session token,
 * gets the view model scoped to the activity and observes its goal response. Each success rebuilds
 * the local list, feeds the adapter and reveals the list. Fetching starts only from a network
 * callback, so goals load whenever a matching network becomes available while the sheet is shown.
 * Picking a goal stores it in the session, opens the main screen and finishes the current
 * activity.
 */
package com.norvivel.edulive.fragment.bottomsheet

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvivel.edulive.R
import com.norvivel.edulive.Adapter.GoalsBottomSheetAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Goal
import com.norvivel.edulive.Utils.NetworkUtils
import com.norvivel.edulive.ViewActivity.MainActivity
import com.norvivel.edulive.ViewActivity.SetGoalActivity
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.GoalsBottomSheetDialogRepository

import timber.log.Timber

class GoalsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var tvAddGoal: TextView
    private lateinit var rvGoals: RecyclerView
    private lateinit var processBar: ProgressBar
    lateinit var sessionManager: SessionManager
    private lateinit var goalsRepository: GoalsBottomSheetDialogRepository
    private lateinit var goalsViewModel: GoalsBottomSheetDialogViewModel

    // Recycler view
    private var goalsArrayAdapter: GoalsBottomSheetAdapter? = null
    private var goalList: MutableList<Goal>? = null

    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    companion object {
        private const val TAG = "GoalsBottomSheetDialogF"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_goals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sessionManager = SessionManager(requireActivity())
        // The token is read from the session's user detail map; toString turns a missing entry
        // into the text "null" rather than failing here.
        goalsRepository = GoalsBottomSheetDialogRepository(sessionManager.userDetail["ACCESS_TOKEN"].toString())
        // Scoping to the activity lets the view model and its last posted response outlive this
        // sheet, so a new observer receives the stored value at once.
        goalsViewModel = ViewModelProvider(
                requireActivity(),
                GoalsBottomSheetViewModelFactory(goalsRepository)
        ).get(GoalsBottomSheetDialogViewModel::class.java)

        tvAddGoal = view.findViewById(R.id.tvAddGoal)
        rvGoals = view.findViewById(R.id.rvGoals)
        processBar = view.findViewById(R.id.processBar)

        rvGoals.layoutManager = LinearLayoutManager(requireActivity())

        // The adapter is given this same list instance, which is later cleared and refilled in
        // place, so both share one mutable list.
        this.goalList = ArrayList<Goal>()
        goalsArrayAdapter = GoalsBottomSheetAdapter(requireActivity(), goalList!!)

        // The observer is tied to the sheet's view, so a closed sheet no longer reacts. Error
        // responses skip the list handling and only rewire the add button.
        goalsViewModel.goalList.observe(viewLifecycleOwner, { goalResponse ->
            if (goalResponse is GeneralResponse.Success) {
                // Clearing first keeps repeated successes from duplicating rows.
                goalList?.clear()
                Timber.tag(TAG).d("getSelectedGoals: successful")
                val goalsList: List<com.norvivel.edulive.Model.user_info.Goal>?
                        = goalResponse.data?.goal
                if (!goalsList.isNullOrEmpty()) {

                    for (i in goalsList) {
                        Timber.tag(TAG).d("getSelectedGoals: name: $i")
                        // Each returned goal becomes a list Goal with its id, its title and true
                        // as the third argument; two returned goals yield two rows.
                        goalList?.add(Goal(i.id, i.title, true))
                    }

                    // The progress bar is hidden and the add button shown only on a non-empty
                    // success.
                    this.goalList?.let { goalsArrayAdapter?.setGoal(it) }
                    rvGoals.adapter = goalsArrayAdapter
                    tvAddGoal.visibility = View.VISIBLE
                    processBar.visibility = View.GONE

                    // The click listener is installed again on every non-empty success and
                    // replaces the previous one.
                    goalsArrayAdapter?.setOnItemClickListener(object : GoalsBottomSheetAdapter.OnItemClickListener {
                        override fun onItemClickListener(goal: Goal) {
                            if (isAdded) {
                                val intent = Intent(requireActivity(), MainActivity::class.java)
                                startActivity(intent)
                            }
                            // The session's current goal is updated after MainActivity is
                            // launched; the sheet is then dismissed and the host activity
                            // finished.
                            sessionManager.updateCurrentGoal(goal)
                            dismiss()
                            requireActivity().finish()
                        }
                    })
                } else {
                    // An empty or missing goal list sends the user straight to the goal-setting
                    // screen and leaves the sheet open.
                    val intent = Intent(requireActivity(), SetGoalActivity::class.java)
                    startActivity(intent)
                }
            }

            // This listener is set on every response, success or not, after any list rebuild.
            tvAddGoal.setOnClickListener {
                val intent = Intent(requireActivity(), SetGoalActivity::class.java)
                // The ids of the goals currently listed go to SetGoalActivity under the "goalList"
                // extra; two listed goals give a two-item list.
                val selectedGoals = goalList?.map { it.id } as ArrayList<String>
                intent.putStringArrayListExtra("goalList", selectedGoals)
                startActivity(intent)
                dismiss()
            }
        })

        connectivityManager = requireActivity().getSystemService(ConnectivityManager::class.java)
        // The callback fires for each network that satisfies the request, including one already
        // available at registration, so the first fetch normally comes from here. It is
        // unregistered when the sheet's view goes.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // onAvailable runs off the main thread, so the fetch is posted to the UI thread.
                // requireActivity throws IllegalStateException once the fragment is detached; that
                // exception is caught and printed.
                try {
                    requireActivity().runOnUiThread {
                        goalsViewModel.fetchSelectedGoals()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
        connectivityManager.registerNetworkCallback(NetworkUtils.getNetworkRequest(), networkCallback)
    }

    override fun onDestroyView() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroyView()
    }
}
