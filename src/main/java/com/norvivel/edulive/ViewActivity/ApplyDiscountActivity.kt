/*
 * Shows one plan's price and lets the user lower it with either a coupon or a wallet amount, then
 * passes the result to OrderSummaryActivity. The plan details arrive as intent extras built by
 * getIntent, are read in onCreate through getValueFromIntent, and payableAmount starts out as the
 * plan price. Tapping a card opens a dialog whose Apply button sends the entry to applyDiscount,
 * which calls getPayableAmount, an asynchronous OkHttp GET. On success it updates payableAmount,
 * couponCode and walletAmount on the UI thread and redraws the prices. The proceed button forwards
 * whatever those fields hold at the moment it is tapped.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.Utils.PopupTextManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class ApplyDiscountActivity : AppCompatActivity() {
    /**
     * These are filled from intent extras in getValueFromIntent. A missing extra becomes the text
     * "null", because toString() is called on a nullable String.
     */
    private var productName = ""
    private var planName = ""
    private var productInitialPrice = ""
    private var entityId = ""
    private var entityType = ""
    private var planId = ""

    private lateinit var sessionManager: SessionManager
    private var accessToken = ""
    /**
     * Stays -1 only until getValueFromIntent sets it to the plan price. After that, only a
     * successful server response replaces it.
     */
    private var payableAmount = -1
    /**
     * Together with walletAmount, this holds the discount the server last accepted. A coupon
     * request sends wallet 0 and a wallet request sends an empty coupon, so after each success one
     * of the two is blank or "0".
     */
    private var couponCode = ""
    private var walletAmount = ""

    /**
     * Both fields are reassigned every time showApplyDiscountDialog inflates a new dialog, so they
     * always point at the latest dialog's inputs.
     */
    private lateinit var couponInputField: TextInputEditText
    private lateinit var walletInputField: TextInputEditText
    private lateinit var popupTextManager: PopupTextManager

    /**
     * Each of these views is resolved on its first access, so none may be touched before
     * setContentView runs in onCreate.
     */
    private val productTextView: TextView by lazy {
        findViewById(R.id.discount_product_name)
    }
    private val planTextView: TextView by lazy {
        findViewById(R.id.discount_plan_name)
    }

    /** This is the initial amount */
    private val priceTextView: TextView by lazy {
        findViewById(R.id.initial_price)
    }

    /** This is amount of money which user need to pay if any discount is applied */
    private val discountedPriceTextView: TextView by lazy {
        findViewById(R.id.discounted_price)
    }
    private val couponCard: MaterialCardView by lazy {
        findViewById<MaterialCardView>(R.id.coupon_card)
    }
    private val walletCard: MaterialCardView by lazy {
        findViewById<MaterialCardView>(R.id.wallet_card)
    }
    /**
     * Both cards use the same inner ids. Each lookup is therefore scoped to its own card, which
     * yields separate text and icon views.
     */
    private val couponInstructionTextView: TextView by lazy {
        couponCard.findViewById(R.id.card_option_text)
    }
    private val walletInstructionTextView: TextView by lazy {
        walletCard.findViewById(R.id.card_option_text)
    }
    private val couponIcon: ImageView by lazy {
        couponCard.findViewById(R.id.card_option_icon)
    }
    private val walletIcon: ImageView by lazy {
        walletCard.findViewById(R.id.card_option_icon)
    }
    private val proceedButton: Button by lazy {
        findViewById(R.id.proceed_button)
    }

    companion object {
        private const val TAG = "ApplyDiscountActivity"

        /**
         * The extra keys must match the ones read in getValueFromIntent. planPrice must be a
         * whole-number string, because it is parsed with toInt.
         */
        fun getIntent(
            context: Context,
            productName: String,
            planName: String,
            planPrice: String,
            entityId: String,
            planId: String,
            entityType: String
        ): Intent {
            return Intent(context, ApplyDiscountActivity::class.java)
                .putExtra("PRODUCT_NAME", productName)
                .putExtra("PLAN_NAME", planName)
                .putExtra("PLAN_PRICE", planPrice)
                .putExtra("ENTITY_ID", entityId)
                .putExtra("PLAN_ID", planId)
                .putExtra("ENTITY_TYPE", entityType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_discount)

        popupTextManager = PopupTextManager(this)

        // The discounted price stays hidden until a response reports a real discount.
        MiscellaneousUtils.hideView(discountedPriceTextView, View.GONE)

        supportActionBar?.title = "Apply discount"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(this)
        accessToken = sessionManager.userDetail["ACCESS_TOKEN"].toString()

        couponInstructionTextView.text = getString(R.string.title_apply_coupon)
        walletInstructionTextView.text = getString(R.string.title_use_wallet)

        getValueFromIntent()

        productTextView.text = productName
        planTextView.text = planName

        priceTextView.text = MiscellaneousUtils.getFormattedTextForMonetaryValue(productInitialPrice, true)

        couponIcon.setImageResource(R.drawable.ic_round_redeem_24)
        walletIcon.setImageResource(R.drawable.ic_baseline_wallet_24)

        DrawableCompat.setTint(
            couponIcon.drawable,
            Color.parseColor(
                MiscellaneousUtils.rankColors[0]
            )
        )
        DrawableCompat.setTint(
            walletIcon.drawable,
            Color.parseColor(
                MiscellaneousUtils.rankColors[4]
            )
        )

        couponCard.setOnClickListener {
            showApplyDiscountDialog(
                "Apply coupon",
                "Applying coupon will discard previously applied wallet amount",
                true
            )
        }

        walletCard.setOnClickListener {
            showApplyDiscountDialog(
                "Use wallet",
                "Using wallet will discard previously applied coupon",
                false
            )
        }

        // If no discount has been applied, PAYABLE_AMOUNT equals the initial price and the coupon
        // and wallet extras are empty. entityId is sent under SUBSCRIPTION_ID.
        proceedButton.setOnClickListener {
            startActivity(
                Intent(this, OrderSummaryActivity::class.java)
                    .putExtra("INITIAL_AMOUNT", productInitialPrice)
                    .putExtra("PAYABLE_AMOUNT", payableAmount)
                    .putExtra("COUPON_CODE", couponCode)
                    .putExtra("WALLET_AMOUNT", walletAmount)
                    .putExtra("PRODUCT_NAME", productName)
                    .putExtra("PRODUCT_PLAN", planName)
                    .putExtra("SUBSCRIPTION_ID", entityId)
                    .putExtra("PLAN_ID", planId)
            )
        }
    }

    /**
     * Must run before any price display or request, because getPayableAmount uses entityId,
     * entityType and planId. A price such as "499.00" or a missing extra ("null") makes toInt
     * throw NumberFormatException, which is not caught here.
     */
    private fun getValueFromIntent() {
        productName = intent.getStringExtra("PRODUCT_NAME").toString()
        planName = intent.getStringExtra("PLAN_NAME").toString()
        productInitialPrice = intent.getStringExtra("PLAN_PRICE").toString()
        entityId = intent.getStringExtra("ENTITY_ID").toString()
        planId = intent.getStringExtra("PLAN_ID").toString()
        entityType = intent.getStringExtra("ENTITY_TYPE").toString()
        payableAmount = productInitialPrice.toInt()
    }

    /**
     * The toolbar Up arrow goes through the back dispatcher, so it behaves the same as a back
     * press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only one dialog layout is used. The isCoupon flag decides which input layout is shown and
     * which is removed with GONE.
     */
    private fun showApplyDiscountDialog(title: String, message: String, isCoupon: Boolean) {
        val view: View = layoutInflater.inflate(R.layout.dialog_apply_discount, null)
        val titleTextView = view.findViewById<TextView>(R.id.title)
        val messageTextView = view.findViewById<TextView>(R.id.message)
        val couponInputLayout: TextInputLayout =
            view.findViewById<TextInputLayout>(R.id.coupon_input_layout)
        val walletInputLayout: TextInputLayout =
            view.findViewById<TextInputLayout>(R.id.wallet_input_layout)
        couponInputField = view.findViewById<TextInputEditText>(R.id.coupon_input_edittext)
        walletInputField = view.findViewById<TextInputEditText>(R.id.wallet_input_edittext)

        titleTextView.text = title
        messageTextView.text = message
        if (isCoupon) {
            MiscellaneousUtils.showView(couponInputLayout)
            MiscellaneousUtils.hideView(walletInputLayout, View.GONE)
        } else {
            MiscellaneousUtils.showView(walletInputLayout)
            MiscellaneousUtils.hideView(couponInputLayout, View.GONE)
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setView(view)
            .setPositiveButton("Apply") { _: DialogInterface?, _: Int ->
                if (isCoupon) {
                    // The coupon is uppercased before it is sent, so "save10" is sent as "SAVE10".
                    val couponCode = couponInputField.text.toString().uppercase()
                    applyDiscount(couponCode, true)
                    // The other input is cleared so that only one kind of discount is entered at a
                    // time.
                    walletInputField.text?.clear()
                } else {
                    applyDiscount(walletInputField.text.toString(), false)
                    couponInputField.text?.clear()
                }
            }
            // set the negative button which cancels the dialog
            .setNegativeButton("Cancel") { _: DialogInterface?, _: Int ->
                Timber.d("negative button pressed")
            }
            .show() // Show the dialog
    }

    /**
     * For a coupon, the request sends walletAmount 0. For the wallet, it sends an empty coupon.
     * Empty wallet text becomes "0", so 0 is requested. Text such as "12a", or a number beyond the
     * Int range, throws NumberFormatException, which shows "Invalid number" and sends nothing.
     */
    private fun applyDiscount(value: String, isCoupon: Boolean) {
        if (isCoupon)
            getPayableAmount(entityId, entityType, planId, value, 0)
        else {
            try {
                getPayableAmount(
                    entityId,
                    entityType,
                    planId,
                    "",
                    value.ifEmpty { "0" }.toInt()
                )
            } catch (exception: NumberFormatException) {
                popupTextManager.showToast("Invalid number")
            }
        }
    }

    /** Sends request to server to get payable amount according to the coupon or wallet amount */
    private fun getPayableAmount(
        entityId: String,
        entityType: String,
        paymentPlanId: String,
        coupon: String,
        enteredWalletAmount: Int
    ) {
        // A new client is created for every request.
        val client = OkHttpClient()
        // Every entry becomes a query parameter of a GET, with no request body. For example,
        // coupon "SAVE10" adds coupon=SAVE10 and walletAmount=0. HashMap does not fix the order of
        // the parameters.
        val params: MutableMap<String, String> = HashMap()
        params["entityId"] = entityId
        params["entityType"] = entityType
        params["paymentPlanId"] = paymentPlanId
        params["coupon"] = coupon
        params["walletAmount"] = enteredWalletAmount.toString()

        // toHttpUrlOrNull returns null for a string it cannot parse, and the !! would then throw.
        val url = "https://api.app.example/payment/payableAmount".toHttpUrlOrNull()!!

        val builder = url.newBuilder()
        for (key in params.keys) {
            builder.addQueryParameter(key, params[key])
        }

        // Without a stored token, no request is made. The session is logged out and the screen
        // closes.
        if (sessionManager.userDetail["ACCESS_TOKEN"] == null) {
            sessionManager.logout()
            finish()
            return
        }
        // Authentication uses the stored token in the x-auth-token header.
        val request = Request.Builder()
            .url(builder.build())
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header(
                "x-auth-token",
                sessionManager.userDetail["ACCESS_TOKEN"] as String
            )
            .build()

        Timber.tag(TAG)
            .d("getPayableAmount: okhttp url: %s", builder.build())
        // enqueue runs the callbacks on a background thread. Every view or toast update below
        // therefore goes through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            // A network failure is logged and a failure message is shown. The prices, payableAmount
            // and the stored discount stay as they were.
            override fun onFailure(call: Call, e: IOException) {
                val errorMessage = e.message.toString()
                Timber.tag(TAG)
                    .d("onFailure: %s", errorMessage)
                runOnUiThread {
                    popupTextManager.showToast(PopupTextManager.PopupMessage.ON_REQUEST_FAILURE)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The token is checked again because the session can be cleared while the request
                // is in flight.
                val code = response.code
                if (sessionManager.userDetail["ACCESS_TOKEN"] == null || sessionManager.userDetail["ACCESS_TOKEN"]!!
                        .isEmpty()
                ) {
                    response.close()
                    runOnUiThread {
                        popupTextManager.showToast("Login Expired")
                        sessionManager.logout()
                    }
                } else {
                    // A 401 or 403 response is treated as the account being signed in elsewhere,
                    // and the session is logged out.
                    if (code == 401 || code == 403) {
                        response.close()
                        runOnUiThread {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                            sessionManager.logout()
                        }
                    } else {
                        // The body is read into a String once, because an OkHttp response body can
                        // be consumed only once.
                        val responseBody = response.body!!.string()
                        Timber.tag(TAG)
                            .d("onResponse: coupon response: %s", responseBody)
                        Timber.tag(TAG)
                            .d("onResponse: response code: %s", response.code)
                        // On an error status, a non-empty body is shown directly as the toast
                        // text. Otherwise a generic failure message is shown.
                        if (!response.isSuccessful) {
                            if (responseBody.isNotEmpty()) {
                                runOnUiThread { popupTextManager.showToast(responseBody) }
                            } else {
                                runOnUiThread {
                                    popupTextManager.showToast(PopupTextManager.PopupMessage.ON_REQUEST_FAILURE)
                                }
                            }
                        } else {
                            runOnUiThread {
                                try {
                                    val responseObject = JSONObject(responseBody)
                                    // If "payableAmount" is missing or not an int, getInt throws
                                    // JSONException before any field changes. The catch below then
                                    // leaves the previous discount in place.
                                    payableAmount = responseObject.getInt("payableAmount")
                                    // The discount is the plan price minus the payable amount. For
                                    // example, a price of "500" and payableAmount 450 shows "You
                                    // received 50 Taka discount".
                                    popupTextManager.showToast(
                                        "You received ${
                                        productInitialPrice.ifEmpty { "0" }
                                            .toInt() - payableAmount
                                    } Taka discount"
                                    )

                                    // Both values are stored only after a response has parsed
                                    // successfully, so the proceed button forwards only accepted
                                    // discounts.
                                    couponCode = coupon
                                    walletAmount = enteredWalletAmount.toString()

                                    // With zero discount (for example 500 − 500), the
                                    // strike-through is removed and the main price shows the
                                    // payable amount. Otherwise the original price is struck
                                    // through and the discounted view shows the new amount.
                                    if (productInitialPrice.toInt() - payableAmount == 0) {
                                        discountedPriceTextView.visibility = View.GONE
                                        priceTextView.paintFlags =
                                            priceTextView.paintFlags.and(
                                                Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                            )
                                        priceTextView.text =
                                            MiscellaneousUtils.getFormattedTextForMonetaryValue(payableAmount.toString(), true)
                                    } else {
                                        priceTextView.paintFlags =
                                            priceTextView.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
                                        discountedPriceTextView.text =
                                            MiscellaneousUtils.getFormattedTextForMonetaryValue(payableAmount.toString(), true)
                                        MiscellaneousUtils.showView(discountedPriceTextView)
                                    }
                                } catch (jsonError: JSONException) {
                                    jsonError.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Toasts are enabled when the screen resumes. onPause disables them again, which matters
        // for messages posted by late network callbacks.
        popupTextManager.enableToast()
    }

    override fun onPause() {
        super.onPause()
        popupTextManager.disableToast()
    }
}
