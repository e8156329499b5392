/*
 * Stand-in for the SSLCommerz payment SDK's result callback
 * (com.sslwireless.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener). The stand-in
 * gateway only ever calls transactionFail.
 */
package com.sslwireless.sslcommerzlibrary.viewmodel.listener;

import com.sslwireless.sslcommerzlibrary.model.response.TransactionInfoModel;

public interface TransactionResponseListener {
    void transactionSuccess(TransactionInfoModel transactionInfoModel);

    void transactionFail(String error);

    void merchantValidationError(String error);
}
