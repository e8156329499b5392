/*
 * Stand-in for the SSLCommerz payment SDK's record of a completed payment
 * (com.sslwireless.sslcommerzlibrary.model.response.TransactionInfoModel): transaction id, bank
 * transaction id, amount and date, as strings. The stand-in gateway never completes a payment,
 * so main code never makes one.
 */
package com.sslwireless.sslcommerzlibrary.model.response;

public class TransactionInfoModel {

    private final String tranId;
    private final String bankTranId;
    private final String amount;
    private final String tranDate;

    public TransactionInfoModel(String tranId, String bankTranId, String amount, String tranDate) {
        this.tranId = tranId;
        this.bankTranId = bankTranId;
        this.amount = amount;
        this.tranDate = tranDate;
    }

    public String getTranId() {
        return tranId;
    }

    public String getBankTranId() {
        return bankTranId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTranDate() {
        return tranDate;
    }
}
