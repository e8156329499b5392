/*
 * Holds the coupon discount, payable amount and subscription price as whole numbers.
 */
package com.norvivel.edulive.Model

data class PayableAmount(
        val couponCodeDiscount:Int,
        val payableAmount:Int,
        val subscriptionPrice:Int
)
