/*
 * Shows Goal items as rows, each with a title and a check-mark image, and lets the user toggle a
 * goal's selection, except for the goal whose id matches the SessionManager's current goal. Rows
 * read and write the isSelected flag directly on the Goal objects in goalList. Because of that,
 * toggles stay in the list the caller passed in and survive rebinding. A caller can register an
 * OnItemClickListener to hear about each tap and can swap the whole list with setGoal.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Goal
import com.norvivel.edulive.R

class GoalsAdapter(
    private val context: Context,
    private var goalList: MutableList<Goal>
) :
    RecyclerView.Adapter<GoalsAdapter.GoalsViewHolder>() {
    /**
     * Optional. When it is null, taps still toggle selection, but no one is told.
     */
    private var onItemClickListener: OnItemClickListener? = null

    private var sessionManager: SessionManager? = null

    interface OnItemClickListener {
        fun onItemClickListener(goal: Goal)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoalsViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.goal_item, parent, false)
        // A new SessionManager is built for each view holder created. onBindViewHolder reads it
        // through a null-safe call to find the current goal.
        sessionManager = SessionManager(context)
        return GoalsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return goalList.size
    }

    /**
     * Keeps the caller's list reference rather than a copy, so selection flags written here are
     * visible to the caller. notifyDataSetChanged rebinds every visible row.
     */
    fun setGoal(goalList: MutableList<Goal>) {
        this.goalList = goalList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GoalsViewHolder, position: Int) {
        val goal = goalList[position]
        holder.tvGoalTitle.text = goal.title

        // Each bind resets the check visibility and title colour from goal.isSelected, since a
        // recycled holder may still show another row's state.
        if (goal.isSelected) {
            holder.ivCheckBox.visibility = View.VISIBLE
            holder.tvGoalTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.largeTextColor
                )
            )
        } else {
            holder.ivCheckBox.visibility = View.GONE
            holder.tvGoalTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorTextUnSelect
                )
            )
        }

        // The goal that is already current is shown as blocked and can't be picked
        if (sessionManager?.currentGoal?.id == goal.id) {
            holder.tvGoalTitle.isClickable = false
            // Only the image is swapped to the block icon. The visibility set above still decides
            // whether it shows, so the block icon appears only when this goal is also marked
            // selected.
            holder.ivCheckBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_block))
            holder.tvGoalTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorTextUnSelect
                )
            )
        } else {
            holder.ivCheckBox.setImageDrawable(holder.checkMark)
            // The listener runs before the toggle, so it sees the goal's old state. For example,
            // tapping an unselected goal reports it with isSelected false, and only then is the
            // flag flipped to true.
            holder.tvGoalTitle.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClickListener(goal)
                }
                // Flips the flag on the Goal itself and updates this row's views in place, without
                // notifying the adapter.
                if (!goal.isSelected) {
                    goal.isSelected = true
                    holder.ivCheckBox.visibility = View.VISIBLE
                    holder.tvGoalTitle.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.largeTextColor
                        )
                    )
                } else {
                    goal.isSelected = false
                    holder.ivCheckBox.visibility = View.GONE
                    holder.tvGoalTitle.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.colorTextUnSelect
                        )
                    )
                }
            }
        }


    }

    /**
     * Holds the title and check image views, looked up once per inflated goal_item row.
     */
    class GoalsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGoalTitle: TextView = itemView.findViewById(R.id.tvGoalTitle)
        val ivCheckBox: ImageView = itemView.findViewById(R.id.ivCheckBox)
        val checkMark: Drawable? = ivCheckBox.drawable

    }
}
