/*
 * Fetches the signed-in user's payment records from a server and lists them in a RecyclerView.
 * newInstance stores a history type in the arguments, onCreate reads it back, and onViewCreated
 * binds the views before starting the request. OkHttp runs the request asynchronously and calls
 * back on a worker thread, so every view change is posted through runOnUiThread. Type 0 selects
 * subscription payments and any other value selects catalogue course payments. A missing local
 * token or a 401/403 reply logs the user out instead of showing data.
 */
package com.norvivel.edulive.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivel.edulive.Adapter.PaymentHistoryAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.PaymentHistory
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.DateTimeUtils
import com.norvivel.edulive.Utils.MiscellaneousUtils
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PaymentHistoryFragment : Fragment() {

    /**
     * Created in onViewCreated, so the request and its callbacks, which read the token and call
     * logout, depend on that step having run.
     */
    private lateinit var sessionManager: SessionManager
    private lateinit var tvNoItem: TextView
    private lateinit var rvPaymentHistory: RecyclerView
    /**
     * Assigned in both onAttach and onViewCreated, and used to post UI work from the network
     * callbacks.
     */
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var progressBar: ProgressBar
    /**
     * Stays 0, the subscription list, when no arguments were supplied.
     */
    private var historyType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, which also selects subscriptions.
            historyType = it.getInt(ARG_HISTORY_TYPE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        fragmentActivity = context as FragmentActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view must be bound before showSubscriptionHistory runs, because its callbacks
        // touch the progress bar, empty text and list.
        sessionManager = SessionManager(requireContext())
        fragmentActivity = requireActivity()
        tvNoItem = view.findViewById(R.id.noItemText)
        rvPaymentHistory = view.findViewById(R.id.rvPaymentHistory)
        rvPaymentHistory.layoutManager = LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false)
        progressBar = view.findViewById(R.id.pbPaymentHistory)

        showSubscriptionHistory(historyType)
    }

    companion object {
        private const val ARG_HISTORY_TYPE = "PAYMENT_HISTORY_TYPE"
        private const val TAG = "PaymentHistoryFragment"
        @JvmStatic
        fun newInstance(historyType: Int) =
            PaymentHistoryFragment()
                .apply {
                    // Storing the type in the arguments Bundle means onCreate can read it again
                    // when the fragment is recreated.
                    arguments = Bundle().apply {
                        putInt(ARG_HISTORY_TYPE, historyType)
                    }
                }
    }

    private fun showSubscriptionHistory(historyType: Int) {
        MiscellaneousUtils.showView(progressBar)

        // Each call builds a new client.
        val client = OkHttpClient()
        // Type 0 lists subscription payments, any other type catalogue course payments
        var url = "https://api.school.example/android-app/me/payment-history-subscription"
        if (historyType != 0) {
            url = "https://api.school.example/android-app/me/payment-history-catalogCourse"
        }
        Timber.tag(TAG).d("showSubscriptionHistory: url: %s", url)
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", sessionManager.userDetail["ACCESS_TOKEN"].toString())
            .build()

        // The callbacks below run off the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // On a network failure the spinner is hidden and the empty-list message is shown.
                fragmentActivity.runOnUiThread { progressBar.visibility = View.GONE }
                fragmentActivity.runOnUiThread { tvNoItem.visibility = View.VISIBLE }
                Timber.tag(TAG).d("onFailure: %s", e.message)
            }

            override fun onResponse(call: Call, response: Response) {

                val statusCode = response.code

                // The local token is checked before the HTTP status, so a missing or empty token
                // logs out whatever the server returned.
                if (sessionManager.userDetail["ACCESS_TOKEN"].isNullOrEmpty()) {
                    response.close()
                    fragmentActivity.runOnUiThread {
                        Toast.makeText(fragmentActivity, "Login Expired", Toast.LENGTH_SHORT).show()
                        sessionManager.logout()
                    }
                } else if (statusCode == 401 || statusCode == 403) {
                    response.close()
                    fragmentActivity.runOnUiThread {
                        Toast.makeText(fragmentActivity, "Another device logged in", Toast.LENGTH_SHORT).show()
                        sessionManager.logout()
                    }
                } else {
                    // The body can be read only once, so it is kept as a string for both logging
                    // and parsing.
                    val body = response.body!!.string()
                    val responseStatusCode: Int = response.code
                    Timber.tag(TAG).d("onResponse: %s", body)
                    Timber.tag(TAG).d("onResponse: %s", responseStatusCode)

                    try {
                        // The body must be a top-level JSON array. An object or malformed text
                        // throws, which is handled by the outer catch.
                        val responseArray = JSONArray(body)
                        fragmentActivity.runOnUiThread {
                            progressBar.visibility = View.GONE
                            val paymentHistoryList: MutableList<PaymentHistory> = ArrayList()
                            val listSize = responseArray.length()
                            for (i in 0 until listSize) {
                                // A failure here skips only this entry. For example, if the second
                                // of three entries lacks "validity", the list ends up with two
                                // items.
                                try {
                                    val jsonObject = responseArray.getJSONObject(i)
                                    val productName = jsonObject.getString("title")
                                    val transactionID = jsonObject.getString("transactionId")
                                    val paidAmount = jsonObject.getInt("paymentAmount")
                                    val expiryDate = jsonObject.getString("validity")
                                    // paymentDate must match the UTC pattern ending in a literal Z
                                    // before DateTimeUtils converts it.
                                    val transactionDate = DateTimeUtils.convertUtcToBst(jsonObject.getString("paymentDate"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                                    paymentHistoryList.add(
                                        PaymentHistory(productName, transactionID, paidAmount, expiryDate, transactionDate)
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // An empty list still gets an adapter below, so any earlier rows are
                            // replaced by nothing while the empty message shows.
                            if (paymentHistoryList.size < 1) {
                                tvNoItem.visibility = View.VISIBLE
                            }
                            val paymentHistoryAdapter = PaymentHistoryAdapter(fragmentActivity, paymentHistoryList)
                            rvPaymentHistory.adapter = paymentHistoryAdapter
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Reached when the body is not a JSON array. The user sees a toast and the
                        // empty message.
                        fragmentActivity.runOnUiThread {
                            progressBar.visibility = View.GONE
                            Toast.makeText(fragmentActivity, "Couldn't process data. Please try later.", Toast.LENGTH_SHORT).show()
                            tvNoItem.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }
}
