/*
 * Stand-in for the SSLCommerz payment SDK's main payment request
 * (com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization): store
 * credentials, amount, currency, transaction id, product category and SDK mode, as given.
 * The stand-in IntegrateSSLCommerz never charges anything, so these values are only held.
 */
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCommerzInitialization {

    final String storeId;
    final String storePassword;
    final double amount;
    final String currency;
    final String tranId;
    final String productCategory;
    final String sdkType;

    public SSLCommerzInitialization(String storeId, String storePassword, double amount, String currency,
                                    String tranId, String productCategory, String sdkType) {
        this.storeId = storeId;
        this.storePassword = storePassword;
        this.amount = amount;
        this.currency = currency;
        this.tranId = tranId;
        this.productCategory = productCategory;
        this.sdkType = sdkType;
    }

    /** The transaction id this request was made for (used in the stand-in's failure message). */
    public String getTranId() {
        return tranId;
    }
}
