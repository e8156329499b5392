/*
 * Shows each image URI from the caller's mutable list in a RecyclerView row, loading it with Glide
 * into an ImageView. Tapping a row reports that row's position to the WrittenPaperClickListener.
 * Tapping its delete badge removes the image from the same list the caller passed in.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvivel.edulive.R
import com.norvivel.edulive.WrittenPaperClickListener

class WrittenExamCopyAdapter(
    private val context: Context,
    private val clickListener: WrittenPaperClickListener,
    private val imageList: MutableList<Uri>
) : RecyclerView.Adapter<WrittenExamCopyAdapter.WrittenExamCopyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WrittenExamCopyViewHolder {
        return WrittenExamCopyViewHolder(
            LayoutInflater.from(context)
            .inflate(R.layout.item_written_exam_copy, parent, false), clickListener
        )
    }


    override fun onBindViewHolder(holder: WrittenExamCopyViewHolder, page: Int) {
        val uri = imageList[page]

        Glide.with(context)
            .load(uri)
            .into(holder.ivCapturedImage)

        // The handler keeps the `page` value from bind time. Re-notifying every row after it
        // rebinds those rows, so their handlers get current positions. For example, deleting row 1
        // of 4 rebinds the old rows 2 and 3 as rows 1 and 2.
        holder.ivDeleteBadge.setOnClickListener {
            // remove(uri) deletes the first URI equal to this one. A duplicate URI later in the
            // list stays.
            imageList.remove(uri)
            notifyItemRemoved(page)
            notifyItemRangeChanged(page, imageList.size)
        }
    }


    override fun getItemCount(): Int {
        return imageList.size
    }


    class WrittenExamCopyViewHolder(
        itemView: View,
        clickListener: WrittenPaperClickListener
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val ivCapturedImage: ImageView = itemView.findViewById(R.id.iv_written_exam)
        val ivDeleteBadge: ImageView = itemView.findViewById(R.id.delete_badge)
        private var customClickListener: WrittenPaperClickListener = clickListener


        init {
            itemView.setOnClickListener(this)
        }


        override fun onClick(view: View?) {
            if (view != null)
                // absoluteAdapterPosition is read when the tap happens, not when the row was
                // bound.
                customClickListener.onClick(view, absoluteAdapterPosition)
        }
    }
}
