/*
 * Shows chapters as rows that expand one at a time to reveal a nested list of that chapter's
 * classes and quizzes. Each bind reads mExpandedPosition to decide whether its row is open. A row
 * click changes that field and asks the adapter to rebind both the old and new open rows, so only
 * one stays expanded. Every bind builds a new ChapterWiseClassAdapter for the chapter, passing
 * along the exams, payment flag, subscription id and PDF listener. All nested lists share one view
 * pool.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.Exam
import com.norvivel.edulive.Model.chapter.Chapter
import com.norvivel.edulive.OnPdfSelectedListener
import com.norvivel.edulive.R

import kotlin.math.abs

class ChapterRootAdapter(
        private val context: Context,
        private var chapterList: List<Chapter>,
        private var examList: List<Exam>,
        private var isPaid: Int,
        private var rootRecyclerView: RecyclerView,
        private var subscriptionId: String,
        private var isCatalogCourse: Boolean,
        private val onPdfSelectedListener: OnPdfSelectedListener
) :
        RecyclerView.Adapter<ChapterRootAdapter.ChapterRootViewHolder>() {
    /**
     * Holds only the adapter created by the most recent bind; each nested list keeps its own
     * adapter through its adapter property.
     */
    private var chapterWiseClassAdapter: ChapterWiseClassAdapter? = null
    /**
     * Shared by every nested class list, so item views scrolled out of one chapter can be reused
     * by another.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Adapter position of the open chapter, or -1 when every chapter is collapsed.
     */
    private var mExpandedPosition = -1

    /**
     * Last position bound as expanded; the click handler rebinds it so the row that was open
     * before gets redrawn as collapsed.
     */
    private var previousExpandedPosition = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterRootViewHolder {
        val root =
                LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false)
        return ChapterRootViewHolder(root)
    }

    override fun onBindViewHolder(holder: ChapterRootViewHolder, position: Int) {
        val chapter = chapterList[holder.absoluteAdapterPosition]
        holder.tvChapterTitle.text = chapter.title
        val isExpanded = holder.absoluteAdapterPosition == mExpandedPosition

        if (isExpanded) {
            holder.rvClass.visibility = View.VISIBLE
            holder.ivPlusMinus.setImageDrawable(
                    AppCompatResources.getDrawable(
                            context,
                            R.drawable.ic_expand_less
                    )
            )
            previousExpandedPosition = holder.absoluteAdapterPosition
            holder.itemView.isActivated = false
            val layoutManager = rootRecyclerView.layoutManager as LinearLayoutManager
            // When the newly expanded row is the item just after the last visible one, the outer
            // list is scrolled to bring it into view.
            val position = layoutManager.findLastVisibleItemPosition()
            if (holder.absoluteAdapterPosition != 0 && position + 1 == holder.absoluteAdapterPosition){
                val child = rootRecyclerView.getChildAt(0)
                val childHeight = child.height
                val childAdapterPosition = rootRecyclerView.getChildAdapterPosition(child)
                // diff counts the rows between the first attached child and this row, capped at 5.
                // For example, a first child at 3 and this row at 12 give 9, which is cut to 5, so
                // the offset is five child heights.
                var diff = abs(holder.absoluteAdapterPosition - childAdapterPosition)
                if (diff > 5){
                    diff -= diff - 5
                }
                // The offset assumes every row is as tall as the first attached child.
                val offset = childHeight * diff
                layoutManager.scrollToPositionWithOffset(
                    holder.absoluteAdapterPosition,
                    offset
                )
            }

        } else {
            holder.rvClass.visibility = View.GONE
            holder.ivPlusMinus.setImageDrawable(
                    AppCompatResources.getDrawable(
                            context,
                            R.drawable.ic_expand_more
                    )
            )
            // Collapsed rows are activated and expanded ones are not, so state-based backgrounds
            // can tell them apart.
            holder.itemView.isActivated = true
        }

        holder.itemView.setOnClickListener {
            // isExpanded is captured at bind time, so a click on an open row closes it and a click
            // on a closed row opens it.
            mExpandedPosition = if (isExpanded) -1 else holder.absoluteAdapterPosition
            notifyItemChanged(previousExpandedPosition)
            notifyItemChanged(holder.absoluteAdapterPosition)
        }

        val layoutManager = LinearLayoutManager(holder.rvClass.context, RecyclerView.VERTICAL, false)
        // Prefetches as many class rows as the chapter has, or none when classes is null.
        layoutManager.initialPrefetchItemCount = chapter.classes?.size ?: 0

        // Null when the chapter has no classes, which leaves the nested list without an adapter.
        chapterWiseClassAdapter = chapter.classes?.let {
            ChapterWiseClassAdapter(
                context,
                it, examList, isPaid, subscriptionId, isCatalogCourse,onPdfSelectedListener
            )
        }


        holder.rvClass.setHasFixedSize(false)
        holder.rvClass.layoutManager = layoutManager
        holder.rvClass.adapter = chapterWiseClassAdapter
        holder.rvClass.setRecycledViewPool(recycledViewPool)
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    class ChapterRootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvChapterTitle: TextView = itemView.findViewById(R.id.tvChapterTitle)
        var ivPlusMinus: ImageView = itemView.findViewById(R.id.ivPlusMinus)
        var rvClass: RecyclerView = itemView.findViewById(R.id.rvClass)

    }
}
