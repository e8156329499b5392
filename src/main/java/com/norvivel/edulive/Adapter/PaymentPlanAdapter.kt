package com.norvivel.edulive.Adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.PaymentPlan
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils

import timber.log.Timber

/**
 * Lists subscription plans with their price after any discount, the original price struck through
 * when a discount applies, and a star tinted by rank. onBindViewHolder works out the price from
 * the PaymentPlan fields and picks a colour from MiscellaneousUtils.rankColors. Taps go through
 * PaymentPlanViewHolder to the caller's OnSubscriptionItemClickedListener with the row's position,
 * so the caller maps the position back to a plan.
 */
class PaymentPlanAdapter(
    private val paymentPlans: List<PaymentPlan>,
    private val listener: OnSubscriptionItemClickedListener
) : RecyclerView.Adapter<PaymentPlanAdapter.PaymentPlanViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentPlanViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_plan, parent, false)
        return PaymentPlanViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: PaymentPlanViewHolder, position: Int) {
        val paymentPlan = paymentPlans[position]
        holder.subscriptionTitleTextView.text = paymentPlan.title
        // price, flatDiscount and percentDiscount are all unwrapped with !!, so a plan with any of
        // them null throws here.
        var priceToApply = paymentPlan.price!!
        var discountApplied = false
        // Only one discount is ever applied, and a flat discount above zero wins over any percent
        // discount.
        if (paymentPlan.flatDiscount!! > 0) {
            priceToApply -= paymentPlan.flatDiscount!!
            discountApplied = true
            Timber.d(
                "onBindViewHolder: flat discount = %s",
                paymentPlan.flatDiscount
            )
        } else if (paymentPlan.percentDiscount!! > 0) {
            // The percent is taken off the current price: a price of 500 with 10 percent gives 500
            // - 10 * 500 / 100 = 450.
            priceToApply -= paymentPlan.percentDiscount!! * priceToApply / 100
            discountApplied = true
            Timber.d(
                "onBindViewHolder: percent discount = %s",
                paymentPlan.percentDiscount
            )
        }

        holder.subscriptionPriceTextView.text = MiscellaneousUtils.getFormattedTextForMonetaryValue(
            priceToApply.toString(), true
        )

        if (discountApplied) {
            // Shows the undiscounted price from the plan next to the discounted one; the
            // strike-through itself is set once when the holder is created.
            holder.strikeThroughTextView.text = MiscellaneousUtils.getFormattedTextForMonetaryValue(
                paymentPlan.price.toString(), true
            )
            MiscellaneousUtils.showView(holder.strikeThroughTextView)
        } else {
            // GONE rather than INVISIBLE removes the struck price from layout when a recycled row
            // shows a plan without a discount.
            MiscellaneousUtils.hideView(
                holder.strikeThroughTextView, View.GONE
            )
        }

        val rankColors = MiscellaneousUtils.rankColors
        // With three or more plans each position takes the colour at its own index, and positions
        // past the end of rankColors all use the last colour.
        if (paymentPlans.size >= 3) {
            DrawableCompat.setTint(
                holder.starIcon.drawable, Color.parseColor(
                    if (position < rankColors.size) rankColors[position] else rankColors[rankColors.size - 1]
                )
            )
        } else {
            // With fewer than three plans the index is doubled, so positions 0 and 1 take colours
            // 0 and 2.
            DrawableCompat.setTint(
                holder.starIcon.drawable, Color.parseColor(rankColors[(position * 2)])
            )
        }
    }

    override fun getItemCount(): Int = paymentPlans.size

    /**
     * Holds the row's views and forwards taps on the whole row to the listener given by the
     * adapter.
     */
    inner class PaymentPlanViewHolder(
        itemView: View,
        private val onItemClickedListener: OnSubscriptionItemClickedListener
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val subscriptionTitleTextView: TextView by lazy { itemView.findViewById(R.id.card_option_text) }
        val subscriptionPriceTextView: TextView by lazy { itemView.findViewById(R.id.subscription_plan_price) }
        val strikeThroughTextView: TextView by lazy { itemView.findViewById(R.id.strike_through_text) }
        val starIcon: ImageView by lazy { itemView.findViewById(R.id.card_option_icon) }

        /**
         * Reading strikeThroughTextView here forces its lazy lookup, so the strike-through flag is
         * set once per holder and kept across rebinds.
         */
        init {
            itemView.setOnClickListener(this)
            strikeThroughTextView.paintFlags =
                strikeThroughTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        override fun onClick(v: View) {
            // Sends absoluteAdapterPosition, which is read at tap time, so it follows the row's
            // current place in the adapter.
            onItemClickedListener.onSubscriptionItemClicked(absoluteAdapterPosition)
        }
    }

    /**
     * Implemented by the screen that shows the plans; it receives the tapped position, not the
     * PaymentPlan object.
     */
    interface OnSubscriptionItemClickedListener {
        fun onSubscriptionItemClicked(position: Int)
    }
}
