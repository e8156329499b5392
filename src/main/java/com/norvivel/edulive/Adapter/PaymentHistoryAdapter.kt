/*
 * Shows a user's past payments as rows of title, date, transaction id, validity and amount.
 * onCreateViewHolder inflates a row and PaymentHistoryViewHolder looks up its five text views
 * once. onBindViewHolder fills them from the PaymentHistory at that position, adding fixed text
 * labels. It passes the raw payment date through formatDate to turn a timestamp string into a
 * shorter display form.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.PaymentHistory
import com.norvivel.edulive.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PaymentHistoryAdapter(
    private val context: Context,
    private var paymentHistoryList: List<PaymentHistory>
) :
    RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentHistoryViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_payment_history, parent, false)
        return PaymentHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentHistoryViewHolder, position: Int) {
        val paymentHistory = paymentHistoryList[position]
        holder.tvPaymentTitle.text = paymentHistory.title
        holder.tvPaymentDate.text = formatDate(paymentHistory.paymentDate)
        // Each field gets a fixed English label or currency prefix in front of it; no translated
        // string resources are used.
        holder.tvTransactionId.text = "Trans ID: " + paymentHistory.transactionId
        holder.tvValidity.text = "Validity: " + paymentHistory.validity
        holder.tvPaymentAmount.text = "Tk. " + paymentHistory.paymentAmount
    }

    override fun getItemCount(): Int = paymentHistoryList.size

    /**
     * Returns null when the string does not match the input pattern, and the date view then shows
     * empty text.
     */
    private fun formatDate(dateStr: String?): String? {
        // The trailing Z is a quoted literal, so it is matched as a character and the time is read
        // in the device's default time zone. Locale.ENGLISH keeps parsing independent of the
        // user's language.
        val inputFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH
        )
        // Output puts the hour without a leading zero and an AM/PM marker first, then day, month
        // and four-digit year joined by dashes.
        val outputFormat = SimpleDateFormat("h:mma dd-MM-yyyy", Locale.ENGLISH)
        val date: Date? = try {
            inputFormat.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
        val outputDateStr = date?.let { outputFormat.format(it) }
        println(outputDateStr)
        return outputDateStr
    }

    class PaymentHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPaymentTitle: TextView = itemView.findViewById(R.id.tvPaymentTitle)
        var tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
        var tvTransactionId: TextView = itemView.findViewById(R.id.tvTransactionId)
        var tvValidity: TextView = itemView.findViewById(R.id.tvValidity)
        var tvPaymentAmount: TextView = itemView.findViewById(R.id.tvPaymentAmount)
    }
}
