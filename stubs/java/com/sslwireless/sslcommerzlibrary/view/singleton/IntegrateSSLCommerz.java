/*
 * Stand-in for the SSLCommerz payment SDK's entry point
 * (com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz). No payment gateway is
 * reachable from this build, so every payment stays unpaid: buildApiCall collects nothing and
 * posts transactionFail to the listener on the main looper. There is no way to make it succeed.
 * The builder methods keep the request parts of the current call and return this instance.
 */
package com.sslwireless.sslcommerzlibrary.view.singleton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sslwireless.sslcommerzlibrary.model.initializer.AdditionalInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.CustomerInfoInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.ProductInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;

public class IntegrateSSLCommerz {

    /** The message every payment fails with, after the transaction id when there is one. */
    public static final String UNPAID_MESSAGE = "payment gateway unavailable, the transaction was not paid";

    private static IntegrateSSLCommerz instance;

    private SSLCommerzInitialization sslCommerzInitialization;
    private CustomerInfoInitializer customerInfoInitializer;
    private ProductInitializer productInitializer;
    private AdditionalInitializer additionalInitializer;

    private IntegrateSSLCommerz() {
    }

    /** The one instance, with the request parts of earlier calls dropped; no context is kept. */
    public static synchronized IntegrateSSLCommerz getInstance(Context context) {
        if (instance == null) {
            instance = new IntegrateSSLCommerz();
        }
        instance.sslCommerzInitialization = null;
        instance.customerInfoInitializer = null;
        instance.productInitializer = null;
        instance.additionalInitializer = null;
        return instance;
    }

    public IntegrateSSLCommerz addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.sslCommerzInitialization = initialization;
        return this;
    }

    public IntegrateSSLCommerz addCustomerInfoInitializer(CustomerInfoInitializer initializer) {
        this.customerInfoInitializer = initializer;
        return this;
    }

    public IntegrateSSLCommerz addProductInitializer(ProductInitializer initializer) {
        this.productInitializer = initializer;
        return this;
    }

    public IntegrateSSLCommerz addAdditionalInitializer(AdditionalInitializer initializer) {
        this.additionalInitializer = initializer;
        return this;
    }

    /**
     * Starts the payment. Without a payment request the merchant is told so through
     * merchantValidationError; otherwise the payment fails as unpaid. Either answer is posted on
     * the main looper, never delivered before this returns.
     */
    public void buildApiCall(TransactionResponseListener listener) {
        if (listener == null) {
            return;
        }
        final SSLCommerzInitialization request = sslCommerzInitialization;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (request == null) {
            mainHandler.post(() -> listener.merchantValidationError("no payment request was given"));
            return;
        }
        final String tranId = request.getTranId();
        final String message = (tranId == null || tranId.isEmpty())
                ? UNPAID_MESSAGE
                : tranId + ": " + UNPAID_MESSAGE;
        mainHandler.post(() -> listener.transactionFail(message));
    }
}
