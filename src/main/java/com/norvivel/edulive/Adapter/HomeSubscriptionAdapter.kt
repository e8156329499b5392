/*
 * Renders one card per subscription. Each card holds a title, an extend or subscribe action, and a
 * horizontal nested RecyclerView of that subscription's courses. Every bind builds a fresh
 * HomeCourseAdapter for the nested list. It passes down the subscription's id, its active flag and
 * the adapter-wide isPaid flag, so each course tile can launch its subject screen with them. All
 * nested lists share one RecycledViewPool, so course tile views can move between cards.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.SingleSubscriptionActivity

class HomeSubscriptionAdapter(
    private val context: Context,
    private var subscriptionWithCoursesList: List<SubscriptionWithCourses>,
    private var isPaid: Boolean
) : RecyclerView.Adapter<HomeSubscriptionAdapter.HomeSubscriptionViewHolder>() {
    /**
     * Holds only the adapter made by the most recent bind. Each card's nested list keeps its own
     * adapter through rvCourse.adapter.
     */
    private var homeCourseAdapter: HomeCourseAdapter? = null

    /**
     * Shared by every card's nested list. This works because each nested adapter is a
     * HomeCourseAdapter with a single view type, so any pooled tile fits any card.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeSubscriptionViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(
                R.layout.item_home_subscription,
                parent, false
            )
        return HomeSubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeSubscriptionViewHolder, position: Int) {
        val subscription = subscriptionWithCoursesList[position]
        holder.tvSubscriptionTitle.text = subscription.subscriptionTitle
        // The same isPaid flag labels the button on every card: "extend" when paid and "subscribe"
        // when not.
        if (isPaid) {
            holder.tvExtend.text = context.getString(R.string.extend)
        } else {
            holder.tvExtend.text = context.getString(R.string.subscribe)
        }
        // Only active subscriptions get a handler that opens SingleSubscriptionActivity with the
        // subscription's id, title and paid flag. Inactive ones are marked non-clickable and drawn
        // at half opacity.
        if (subscription.isActive) {
            holder.tvExtend.setOnClickListener {

                val intent = Intent(context, SingleSubscriptionActivity::class.java)
                intent.putExtra("subscriptionId", subscription.subscriptionId)
                intent.putExtra("subscriptionTitle", subscription.subscriptionTitle)
                intent.putExtra("isPaid", if (isPaid) 1 else 0)
                context.startActivity(intent)
            }
        } else {
            holder.tvExtend.isClickable = false
            holder.tvExtend.alpha = 0.5f
        }
        val gridItemLayoutManager =
            LinearLayoutManager(holder.rvCourse.context, LinearLayoutManager.HORIZONTAL, false)
        // Sets how many tiles the nested layout manager prepares ahead of time when the card
        // scrolls into view. Here the value is the number of subscription cards.
        gridItemLayoutManager.initialPrefetchItemCount = subscriptionWithCoursesList.size

        homeCourseAdapter = HomeCourseAdapter(
            context,
            subscription.subscriptionId,
            subscription.coursesList,
            subscription.isActive,
            isPaid
        )
        // Fixed size is off, so the nested list remeasures whenever its contents change.
        holder.rvCourse.setHasFixedSize(false)
        holder.rvCourse.layoutManager = gridItemLayoutManager
        holder.rvCourse.adapter = homeCourseAdapter
        holder.rvCourse.setRecycledViewPool(this.recycledViewPool);

        // This passes the same list the constructor just received. Its effect is to call
        // notifyDataSetChanged on the new adapter.
        homeCourseAdapter?.setCourseList(subscription.coursesList)


    }

    override fun getItemCount(): Int {
        return subscriptionWithCoursesList.size
    }

    /**
     * Holds the card's title, the action text and the nested course list.
     */
    class HomeSubscriptionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvSubscriptionTitle: TextView = itemView.findViewById(R.id.tvSubscriptionTitle)
        var tvExtend: TextView = itemView.findViewById(R.id.tvExtend)
        var rvCourse: RecyclerView = itemView.findViewById(R.id.rvCourse)
    }
}
