/*
 * Shows one row per subscription, titled "Exam of" plus the subscription title, with a nested grid
 * of that subscription's courses handled by ExamCourseAdapter. Every bind builds a fresh grid
 * layout manager and a fresh course adapter for the row's inner list. All inner grids share one
 * view pool, so course tiles that scroll out of one row can be reused in another.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils

class ExamSubscriptionAdapter(
    private val context: Context,
    private var subscriptionWithCoursesList: List<SubscriptionWithCourses>
) : RecyclerView.Adapter<ExamSubscriptionAdapter.ExamSubscriptionViewHolder>() {

    /**
     * Holds only the adapter made by the most recent bind, since each bind overwrites it.
     */
    private var examCourseAdapter: ExamCourseAdapter? = null
    /**
     * Every row's inner RecyclerView shares this pool. Sharing works because all rows use
     * ExamCourseAdapter with its single view type.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    class ExamSubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSubscriptionTitle: TextView = itemView.findViewById(R.id.tvSubscriptionTitle)
        var rvCourse: RecyclerView = itemView.findViewById(R.id.rvCourse)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ExamSubscriptionViewHolder {
        val inflater = LayoutInflater.from(context)
        val subscriptionView = inflater.inflate(R.layout.item_exam_subscription, parent, false)
        return ExamSubscriptionViewHolder(subscriptionView)
    }

    override fun onBindViewHolder(holder: ExamSubscriptionViewHolder, position: Int) {
        val subscription = subscriptionWithCoursesList[position]
        val subscriptionTitle = subscription.subscriptionTitle
        holder.tvSubscriptionTitle.text = "Exam of $subscriptionTitle"

        // The span count is taken from the current configuration at bind time, so the grid follows
        // a rotation once rows are rebound.
        val layoutManager =
            GridLayoutManager(
                holder.rvCourse.context,
                MiscellaneousUtils.getGridSpanCount(context.resources.configuration)
            )
        layoutManager.initialPrefetchItemCount = subscriptionWithCoursesList.size

        examCourseAdapter = ExamCourseAdapter(
            context,
            subscription.coursesList
        )
        holder.rvCourse.apply {
            // The inner grid's size depends on how many courses the subscription has, so it is not
            // declared fixed.
            setHasFixedSize(false)
            setLayoutManager(layoutManager)
            setAdapter(examCourseAdapter)
            setRecycledViewPool(recycledViewPool)
        }


        // The adapter was just built with this same list, so this call sets it again and triggers
        // a full redraw.
        examCourseAdapter?.setCourseList(subscription.coursesList)
    }

    override fun getItemCount(): Int {
        return subscriptionWithCoursesList.size
    }
}
