/*
 * Shows a list of notices as title-and-summary rows and opens a notice's detail screen when a row
 * is tapped. RecyclerView calls onCreateViewHolder to inflate a row and NoticeboardViewHolder to
 * look up its two text views once, then onBindViewHolder to fill those views for a given position.
 * The list is held as given and never changed here.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvivel.edulive.Model.notice.NoticeListItem
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.NoticeDetailsActivity

class NoticeboardAdapter(
    private val context: Context,
    private val noticeList: List<NoticeListItem>
) :
    RecyclerView.Adapter<NoticeboardAdapter.NoticeboardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeboardViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false)
        return NoticeboardViewHolder(view)
    }

    /**
     * Attaches a new click listener on every bind, so a recycled row always opens the notice now
     * shown in it rather than the one it showed before.
     */
    override fun onBindViewHolder(holder: NoticeboardViewHolder, position: Int) {
        val notice = noticeList[position]
        holder.tvTitle.text = notice.title
        holder.tvBody.text = notice.shortDescription

        holder.itemView.setOnClickListener {
            // Only the notice's _id is passed on; the detail screen builds its Intent from that id
            // through NoticeDetailsActivity.getIntent.
            context.startActivity(NoticeDetailsActivity.getIntent(context, notice._id))
        }
    }

    override fun getItemCount(): Int = noticeList.size


    class NoticeboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.title_text_view)
        var tvBody: TextView = itemView.findViewById(R.id.body_text_view)
    }
}
