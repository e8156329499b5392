/*
 * Shows a purchase confirmation built from intent extras and then completes the order by one of
 * two paths, chosen by the payable amount. onCreate reads the extras, builds a transaction ID and
 * fills the summary views, then binds the purchase button. Amounts of 10 or more go to the
 * SSLCommerz payment sheet. An amount of exactly 0 goes to a direct form POST. Both paths send the
 * same transactionId, user ID, plan ID, coupon code and wallet discount, and a successful purchase
 * opens MainActivity in a cleared task.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.norvivel.edulive.R
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Global.WalletManager
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.sslwireless.sslcommerzlibrary.model.initializer.AdditionalInitializer
import com.sslwireless.sslcommerzlibrary.model.initializer.CustomerInfoInitializer
import com.sslwireless.sslcommerzlibrary.model.initializer.ProductInitializer
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization
import com.sslwireless.sslcommerzlibrary.model.response.TransactionInfoModel
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class OrderSummaryActivity : AppCompatActivity() {
    private lateinit var sessionManager: SessionManager
    private lateinit var walletManager: WalletManager

    /**
     * Views are looked up lazily on first access, which happens only after setContentView in
     * onCreate; reading one earlier would find no view.
     */
    private val productNameTextView by lazy { findViewById<TextView>(R.id.product_name) }
    private val productInitialPriceTextView by lazy { findViewById<TextView>(R.id.product_initial_price) }
    private val productPlanTextView by lazy { findViewById<TextView>(R.id.product_plan) }
    private val discountTitleTextView by lazy { findViewById<TextView>(R.id.discount_title) }
    private val discountValueTextView by lazy { findViewById<TextView>(R.id.discount_value) }
    private val discountPriceTextView by lazy { findViewById<TextView>(R.id.discount_price) }
    private val payableAmountTextView by lazy { findViewById<TextView>(R.id.payable_amount) }
    private val purchaseButton by lazy { findViewById<MaterialButton>(R.id.purchase_button) }

    private lateinit var transactionId: String

    private lateinit var productName: String
    private lateinit var initialPrice: String
    /**
     * -1 is what getIntExtra returns when PAYABLE_AMOUNT is absent, and the purchase button
     * rejects it like any amount from 1 to 9.
     */
    private var payableAmount: Int = -1
    private lateinit var couponCode: String
    private lateinit var walletAmount: String
    private lateinit var productPlan: String
    private lateinit var entityId: String
    private lateinit var planId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_summary)
        supportActionBar?.title = "Confirm purchase"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(this.baseContext)
        // Without a stored ID the user is logged out and the screen closes; the early return keeps
        // the rest of onCreate from touching lateinit fields that were never set.
        val userId: String? = sessionManager.userDetail["ID"]
        if (userId == null) {
            sessionManager.logout()
            finish()
            return
        }
        walletManager = WalletManager(this.baseContext)

        // getDataFromIntent must run first, because generateTransactionId reads the lateinit
        // entityId and the views below read the other extras.
        getDataFromIntent()
        transactionId = generateTransactionId(userId, entityId)

        productNameTextView.text = productName
        productInitialPriceTextView.text =
            MiscellaneousUtils.getFormattedTextForMonetaryValue(initialPrice, true)
        productPlanTextView.text = productPlan

        // getStringExtra(...).toString() turns a missing extra into the text "null", so both the
        // empty and "null" cases mean no coupon was given. The discount shown is initialPrice
        // minus payableAmount, e.g. "500" and 400 give 100; initialPrice must parse as an Int
        // here.
        if (couponCode.isNotEmpty() && couponCode != "null") {
            discountTitleTextView.text = "Discount for coupon"
            discountValueTextView.text = couponCode
            discountPriceTextView.text =
                MiscellaneousUtils.getFormattedTextForMonetaryValue(
                    (initialPrice.toInt() - payableAmount).toString(),
                    true
                )
        } else if (walletAmount.isNotEmpty() && walletAmount != "null") {
            // The wallet amount is shown with a leading minus, e.g. "50" is displayed as "-"
            // followed by the formatted 50.
            discountTitleTextView.text = "Balance from wallet"
            discountValueTextView.text = walletAmount
            discountPriceTextView.text =
                StringBuilder("-").append(
                    MiscellaneousUtils.getFormattedTextForMonetaryValue(
                        walletAmount,
                        true,
                    )
                ).toString()
        } else {
            discountTitleTextView.text = "No discount option used"
            discountValueTextView.text = "N/A"
            discountPriceTextView.text = "N/A"
        }

        payableAmountTextView.text =
            MiscellaneousUtils.getFormattedTextForMonetaryValue(
                payableAmount.toString(),
                true
            )

        purchaseButton.setOnClickListener {
            // Routing by amount: 250 opens SSLCommerz, 0 posts the free purchase, and 5 or -1 only
            // shows the toast.
            if (payableAmount >= 10) {
                // we can start the SSL commerz library
                goToSSLPayment(payableAmount)
            } else if (payableAmount == 0) {
                purchaseForFree()
            } else {
                Toast.makeText(
                    this.baseContext,
                    "Payable amount should be greater than 10 or 0",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun getDataFromIntent() {
        // Each missing string extra becomes the literal "null" instead of null, so later checks
        // compare against that text.
        productName = intent.getStringExtra("PRODUCT_NAME").toString()
        initialPrice = intent.getStringExtra("INITIAL_AMOUNT").toString()
        payableAmount = intent.getIntExtra("PAYABLE_AMOUNT", -1)
        couponCode = intent.getStringExtra("COUPON_CODE").toString()
        walletAmount = intent.getStringExtra("WALLET_AMOUNT").toString()
        productPlan = intent.getStringExtra("PRODUCT_PLAN").toString()
        entityId = intent.getStringExtra("SUBSCRIPTION_ID").toString()
        planId = intent.getStringExtra("PLAN_ID").toString()
    }

    private fun goToSSLPayment(price: Int) {
        // The amount is sent as a Double in BDT, and the same transactionId is reused for every
        // attempt made from this screen instance.
        val sslCommerzInitialization = SSLCommerzInitialization(
            "YOUR_STORE_ID",
            "YOUR_STORE_PASSWORD",
            price.toDouble(),
            "BDT",
            transactionId,
            "Education",
            "LIVE"
        )

        // Missing session values are passed on as null, and the three unused address fields are
        // empty strings.
        val customerInfoInitializer = CustomerInfoInitializer(
            sessionManager.userDetail["NAME"],
            sessionManager.userDetail["EMAIL"],
            sessionManager.userDetail["HOME_ADDRESS"],
            "",
            "",
            "",
            sessionManager.userDetail["PHONE"]
        )

        val productInitializer =
            ProductInitializer(
                productName,
                "Education",
                ProductInitializer.ProductProfile.NonPhysicalGoods("non-physical-goods", "")
            )
        // Value A to D carry user ID, plan ID, coupon code and wallet discount, matching value_a
        // to value_d in purchaseForFree.
        val additionalInitializer = AdditionalInitializer()
        additionalInitializer.setValueA(sessionManager.userDetail["ID"])
        additionalInitializer.setValueB(planId)
        additionalInitializer.setValueC(couponCode)
        // A wallet amount that cannot be parsed, such as "null", throws inside toFloat, and the
        // discount stays 0.0. An amount that WalletManager.isInvalidAmount rejects is also sent as
        // "0.0".
        var walletDiscount = 0.0f
        try {
            walletDiscount = walletAmount.toFloat()
        } catch (e: Exception) {
        }
        if (!walletManager.isInvalidAmount(walletDiscount)) {
            additionalInitializer.setValueD(walletDiscount.toString())
        } else {
            additionalInitializer.setValueD(0.0f.toString())
        }


        IntegrateSSLCommerz.getInstance(this)
            .addSSLCommerzInitialization(sslCommerzInitialization)
            .addCustomerInfoInitializer(customerInfoInitializer)
            .addProductInitializer(productInitializer)
            .addAdditionalInitializer(additionalInitializer)
            .buildApiCall(object : TransactionResponseListener {
                // On success MainActivity is started with NEW_TASK and CLEAR_TASK, so this screen
                // cannot be returned to. The gateway's transaction ID, bank transaction ID, amount
                // and date are then stored through SessionManager together with entityId.
                override fun transactionSuccess(transactionInfoModel: TransactionInfoModel) {
                    val intent = Intent(
                        this@OrderSummaryActivity,
                        MainActivity::class.java
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()

                    sessionManager.createSucceedPayment(
                        sessionManager.userDetail["ID"],
                        transactionInfoModel.tranId,
                        transactionInfoModel.bankTranId,
                        entityId,
                        transactionInfoModel.amount,
                        transactionInfoModel.tranDate,
                        "LIVE"
                    )
                }

                // A failed transaction only shows the error; the activity stays open, so the user
                // can press purchase again.
                override fun transactionFail(error: String) {
                    Toast.makeText(
                        this@OrderSummaryActivity.baseContext,
                        "Error: $error",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                // Merchant validation errors are reported the same way as transaction failures.
                override fun merchantValidationError(error: String) {
                    Toast.makeText(
                        this@OrderSummaryActivity.baseContext,
                        "Error: $error",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

            })
    }

    private fun purchaseForFree() {
        val httpClient = OkHttpClient()
        // The wallet discount is parsed and checked the same way as in goToSSLPayment, falling
        // back to 0.0.
        var walletDiscount = 0.0f
        try {
            walletDiscount = walletAmount.toFloat()
        } catch (e: Exception) {
        }
        if (walletManager.isInvalidAmount(walletDiscount)) {
            walletDiscount = 0.0f
        }

        // A missing user ID is posted as an empty value_a, and tran_id carries the ID generated in
        // onCreate.
        val formValues = FormBody.Builder()
            .add("value_a", sessionManager.userDetail["ID"] ?: "")
            .add("value_b", planId)
            .add("value_c", couponCode)
            .add("value_d", walletDiscount.toString())
            .add("tran_id", transactionId)
            .build()

        Timber.tag("OrderSummaryActivity")
            .d("purchaseForFree: entered wallet amount: %s", walletDiscount)
        // The auth header uses the session's ACCESS_TOKEN, or an empty string when none is stored.
        val request = Request.Builder()
            .url("https://api.learning-portal.example/payment/free")
            .post(formValues)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", sessionManager.userDetail["ACCESS_TOKEN"] ?: "")
            .build()

        val call = httpClient.newCall(request)
        // enqueue runs the callbacks on an OkHttp background thread, so every Toast and
        // startActivity below is posted through runOnUiThread.
        call.enqueue(object : Callback {
            // A network failure is only logged, and no message reaches the user.
            override fun onFailure(call: Call, e: IOException) {
                Timber.tag("OrderSummaryActivity").d("onFailure: request failed")
            }

            override fun onResponse(call: Call, response: Response) {
                val responseCode: Int = response.code
                // A 405 response shows "transaction not allowed" without reading the body. Any
                // other code logs the body and the code, and only a 2xx code opens MainActivity.
                if (responseCode == 405) {
                    this@OrderSummaryActivity.runOnUiThread {
                        Toast.makeText(
                            this@OrderSummaryActivity,
                            "Error: transaction not allowed",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    // string() consumes the body, so it can be read only once per response.
                    val responseString = response.body!!.string()
                    Timber.tag("OrderSummaryActivity")
                        .d("onResponse: response: %s", responseString)
                    Timber.tag("OrderSummaryActivity")
                        .d("onResponse: response code: %s", responseCode)
                    if (response.isSuccessful) {
                        this@OrderSummaryActivity.runOnUiThread {
                            Toast.makeText(
                                this@OrderSummaryActivity,
                                "purchase successful",
                                Toast.LENGTH_SHORT
                            ).show()
                            val intent = Intent(
                                this@OrderSummaryActivity,
                                MainActivity::class.java
                            )
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the ID from the last six characters of the user ID, the entity ID and the current
     * millisecond timestamp. For example, "u0001234567", "e00000987654" and a timestamp ending in
     * 654321 give "234567-987654-654321". Both IDs need at least six characters, or substring gets
     * a negative start and throws.
     */
    private fun generateTransactionId(userId: String, entityId: String): String {
        val transactionId = System.currentTimeMillis()
        val timeStamp = transactionId.toString()
        val usrId = userId.substring(userId.length - 6)
        val ntyId = entityId.substring(entityId.length - 6)
        val txnId = timeStamp.substring(timeStamp.length - 6)
        return "$usrId-$ntyId-$txnId"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow is routed through the back dispatcher, so it behaves exactly like
        // the system back action.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG = "OrderSummaryActivity"
    }
}
