/*
 * Shows the purchase plans for one subscribable entity and lets the user either pick a plan, which
 * opens the discount screen with a computed payable amount, or start a free trial through a
 * network call. All input arrives through the intent built by getIntent, and onCreate reads it
 * with getValueFromIntent before filling any view. The adapter reports taps back through
 * onSubscriptionItemClicked with a position into the same sorted list it was given. The free trial
 * request completes on OkHttp's background thread and switches to the UI thread before showing
 * messages or leaving the screen.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivel.edulive.Adapter.PaymentPlanAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.PaymentPlan
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.PopupTextManager
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PaymentPlanActivity : AppCompatActivity(), PaymentPlanAdapter.OnSubscriptionItemClickedListener {
    /**
     * Replaced in getValueFromIntent by a copy sorted highest price first; adapter positions index
     * into this list, so its order must match what the adapter shows.
     */
    private var paymentPlanList: List<PaymentPlan>? = ArrayList()
    private lateinit var popupTextManager: PopupTextManager
    private var selectedPlan: PaymentPlan? = null
      private val paymentPlanListView by lazy { findViewById<RecyclerView>(R.id.payment_plan_list) }
      private val productNameTextView by lazy { findViewById<TextView>(R.id.payment_plan_product_name) }
      private val productTypeTextView by lazy { findViewById<TextView>(R.id.product_type_title) }
      private val freeTrialButton by lazy { findViewById<Button>(R.id.payment_plan_free_trial_button) }
      private var entityId = ""
    private var entityType = ""
    private var subscriptionTitle = ""
    private var selectedPlanName = ""

    /**
     * Position of the last tapped plan, or -1 when none; tapping the same position again resets it
     * to -1.
     */
    private var previousPlanIndex = -1

    /**
     * Price of the selected plan after at most one discount, or -1 when no plan is selected.
     */
    private var initialPayableAmount = -1

    /**
     * Number of trial days from the intent; 0, the default when the extra is absent, hides the
     * trial button.
     */
    private var trialPeriod = 0

    override
    fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_plan)
        popupTextManager = PopupTextManager(this)

        // Must run first, since every view set below reads the fields it fills.
        getValueFromIntent()

        // set action bar title
        supportActionBar?.title = "Purchase ${entityType.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }}"

          // Capitalizes only the first character with Locale.ROOT, so "course" becomes "Course"
          // and an empty type stays empty.
          productTypeTextView.text = entityType.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }

        //add back btn
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        productNameTextView.text = subscriptionTitle

          paymentPlanListView.layoutManager =
              LinearLayoutManager(this.baseContext, LinearLayoutManager.VERTICAL, false)

          // When the intent carried no plan list, paymentPlanList is null and the RecyclerView
          // gets no adapter, so no plans appear.
          paymentPlanListView.adapter = paymentPlanList?.let {
              PaymentPlanAdapter(
                  it,
                  this
              )
          }

        // Builds the label in the singular for one day and in the plural otherwise, so 1 gives
        // "Start 1 day free trial" and 7 gives "Start 7 days free trial".
        if (trialPeriod > 0) {
            freeTrialButton?.text =
                "Start ${trialPeriod.toString()} day${if (trialPeriod > 1) "s" else ""} free trial"
            freeTrialButton?.setOnClickListener {
                startFreeTrial()
            }
        } else {
            freeTrialButton.visibility = View.GONE
        }
    }

    private fun getValueFromIntent() {
        val intent = intent

        // Calling toString on a missing extra yields the text "null" rather than a Kotlin null.
        entityId = intent.getStringExtra("SUBSCRIPTION_ID").toString()

        entityType = intent.getStringExtra("ENTITY_TYPE").toString()

        subscriptionTitle = intent.getStringExtra("SUBSCRIPTION_TITLE").toString()

        trialPeriod = intent.getIntExtra("TRIAL_PERIOD", 0)

        // sortedByDescending returns a new list, so prices 100, 500, 250 become 500, 250, 100.
        this.paymentPlanList = intent.getParcelableArrayListExtra<PaymentPlan>("subscriptionPlanList")?.sortedByDescending { it.price }
        paymentPlanList?.forEach {
            Timber.tag("PaymentPlanActivity").d("getValueFromIntent: plan price: %s", it.price)
        }
    }

    private fun startFreeTrial() {
        val client = OkHttpClient()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("entityType", entityType)
            jsonObject.put("entityID", entityId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = jsonObject.toString().toRequestBody(contentType)
        // Sends a POST with a JSON body of entityType and entityID, authorized by the access token
        // from SessionManager.
        val startFreeTrialRequest = Request.Builder()
            .url("https://api.learning-platform.example/android-app/me/start-free-trial")
            .post(body)
            .header("Accept", "application/json")
            .header("Content-Type", "multipart/form-data")
            .header("x-auth-token", SessionManager(this).accessToken)
            .build()
        // Both callbacks run off the main thread, so every toast and activity change is wrapped in
        // runOnUiThread.
        client.newCall(startFreeTrialRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    popupTextManager.showToast(getString(R.string.something_went_wrong))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                Timber.tag("PaymentPlanActivity").d("Free trial response: $response")
                if (!response.isSuccessful || response.code != 200) {
                    response.close()
                    runOnUiThread {
                        popupTextManager.showToast(getString(R.string.something_went_wrong))
                    }
                    return
                }
                // string() consumes the body, so it is read once and reused for both the log and
                // the toast.
                val responseBody = response.body!!.string()
                Timber.tag("PaymentPlanActivity").d("Free trial response body: $responseBody")
                runOnUiThread {
                    popupTextManager.showToast(responseBody)
                    // These flags clear the task, so the main screen becomes the only activity and
                    // Back cannot return here.
                    val intent = Intent(this@PaymentPlanActivity, MainActivity::class.java).apply {
                        flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(intent)
                    finish()
                }
            }
        })
    }

    companion object {
        private const val TAG = "PaymentPlanActivity"
        /**
         * The extra keys must match the ones getValueFromIntent reads, or the screen opens with
         * "null" strings and no plans.
         */
        fun getIntent(
            context: Context,
            subscriptionId: String,
            entityType: String,
            subscriptionTitle: String,
            trialPeriod: Int,
            subscriptionPlanList: ArrayList<PaymentPlan>
        ): Intent = Intent(context, PaymentPlanActivity::class.java).apply {
            putExtra("SUBSCRIPTION_ID", subscriptionId)
            putExtra("ENTITY_TYPE", entityType)
            putExtra("SUBSCRIPTION_TITLE", subscriptionTitle)
            putExtra("TRIAL_PERIOD", trialPeriod)
            putParcelableArrayListExtra("subscriptionPlanList", subscriptionPlanList)
        }
    }

    /**
     * A flat discount takes precedence over a percentage, and the percentage uses integer
     * division: a price of 999 at 15% gives 999 - 14985 / 100 = 999 - 149 = 850.
     */
    override fun onSubscriptionItemClicked(position: Int) {
        selectedPlan = paymentPlanList?.get(position)
        initialPayableAmount = selectedPlan?.price ?: -1
        var percentDiscount = selectedPlan?.percentDiscount ?: 0
        val flatDiscount = selectedPlan?.flatDiscount?:0
        if (flatDiscount > 0) {
            initialPayableAmount -= selectedPlan?.flatDiscount ?: 0
        } else {
            if (percentDiscount > 0) {
                initialPayableAmount -= initialPayableAmount * percentDiscount / 100
            }
        }

        // A second tap on the same position sends an empty plan name, and the discount screen
        // still opens.
        if (previousPlanIndex == position) {
            selectedPlanName = ""
            previousPlanIndex = -1
        } else {
            selectedPlanName = selectedPlan?.title ?: ""
            previousPlanIndex = position
        }
        Timber.tag("PaymentPlanActivity")
            .d("onSubscriptionItemClicked: selected plan name: %s", selectedPlanName)



        // Passes the amount as a string and falls back to an empty plan id when no plan is
        // selected.
        startActivity(
            ApplyDiscountActivity.getIntent(
                this,
                subscriptionTitle,
                selectedPlanName,
                initialPayableAmount.toString(),
                entityId,
                selectedPlan?.id ?: "",
                entityType
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Routes the action bar's up arrow through the back dispatcher, so it behaves exactly
            // like Back.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
