/*
 * A mutable record of one past payment: title, transaction id, amount, validity and date.
 */
package com.norvivel.edulive.Model

class PaymentHistory(
    var title: String,
    var transactionId: String,
    var paymentAmount: Int,
    var validity: String,
    var paymentDate: String
)
