/*
 * Lists goals as plain bottom-sheet rows and shows a badge on the row whose id matches the
 * SessionManager's current goal. Any tapped goal is handed to an optional OnItemClickListener. It
 * keeps no selection state on the goals. setGoal swaps the list reference and rebinds every row.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Goal
import com.norvivel.edulive.R

class GoalsBottomSheetAdapter(
    private val context: Context,
    private var goalList: MutableList<Goal>
) : RecyclerView.Adapter<GoalsBottomSheetAdapter.GoalsViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    private var sessionManager: SessionManager? = null

    interface OnItemClickListener {
        fun onItemClickListener(goal: Goal)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoalsViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_goals_bottom_sheet, parent, false)
        return GoalsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return goalList.size
    }

    fun setGoal(goalList: MutableList<Goal>) {
        this.goalList = goalList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GoalsViewHolder, position: Int) {
        val goal: Goal = goalList[position]
        // A SessionManager is built on every bind, so the current goal is read afresh for each
        // row.
        sessionManager = SessionManager(context)

        holder.tvGoalName.text = goal.title
        // Mark the goal the user currently has
        if (sessionManager?.currentGoal?.id == goal.id) {
            holder.tvBadge.visibility = View.VISIBLE
        } else {
            holder.tvBadge.visibility = View.GONE
        }
        // The handler captures this row's goal. When a recycled holder is rebound, the handler is
        // replaced with one for the new row's goal.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClickListener(goal)
            }
        }
    }

    /**
     * Holds the goal name and badge views of an item_goals_bottom_sheet row.
     */
    class GoalsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGoalName: TextView = itemView.findViewById(R.id.tvGoalName)
        val tvBadge: TextView = itemView.findViewById(R.id.tvBadge)

    }
}
