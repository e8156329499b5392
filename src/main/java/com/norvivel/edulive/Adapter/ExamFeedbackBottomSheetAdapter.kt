/*
 * Shows exam feedback options as tappable titles, each with a check mark that a tap shows or
 * hides, and reports every tap to the listener. The option list is fixed at construction, and no
 * selection state is kept outside the views.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.ExamFeedback
import com.norvivel.edulive.R
import com.norvivel.edulive.fragment.bottomsheet.ExamFeedbackListener

/**
 * Switches between VISIBLE and GONE. An INVISIBLE view counts as hidden, so it becomes VISIBLE.
 */
fun View.toggleVisibility() {
    if (this.visibility == View.VISIBLE) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
    }
}

class ExamFeedbackBottomSheetAdapter(
    private val context: Context,
    private val feedbackListener: ExamFeedbackListener,
    private val optionList: List<ExamFeedback>
) : RecyclerView.Adapter<ExamFeedbackBottomSheetAdapter.ExamFeedbackOptionViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ExamFeedbackOptionViewHolder {
        val inflater = LayoutInflater.from(context)
        val examFeedbackOptionView =
            inflater.inflate(R.layout.item_exam_feedback_option, parent, false)
        return ExamFeedbackOptionViewHolder(examFeedbackOptionView)
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: ExamFeedbackOptionViewHolder, position: Int) {
        val option = optionList[position]
        holder.tvFeedbackOptionTitle.text = option.title
        // Each tap both flips the check and sends the option id, so selecting and then deselecting
        // an option sends the same id twice. The checked state lives only in the check view's
        // visibility, not in optionList.
        holder.tvFeedbackOptionTitle.setOnClickListener {
            holder.ivCheck.toggleVisibility()
            feedbackListener.recordFeedback(option.id)
        }
    }

    class ExamFeedbackOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFeedbackOptionTitle: TextView =
            itemView.findViewById(R.id.exam_feedback_option_title)
        val ivCheck: ImageView = itemView.findViewById(R.id.exam_feedback_option_check)
    }


}
