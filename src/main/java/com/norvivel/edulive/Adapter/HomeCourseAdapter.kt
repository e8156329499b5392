/*
 * Shows a subscription's courses as tiles with a title and a remote image. Tapping a tile opens
 * SubjectsActivity for that course. The subscription id, paid flag and active flag come from the
 * constructor and are the same for every tile. Only the course id, title and image vary per row.
 * Images load through Glide unless the data saver preference is on. setCourseList replaces the list
 * and rebinds all tiles.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvivel.edulive.Model.Courses
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.SubjectsActivity

import timber.log.Timber

class HomeCourseAdapter(
    private val context: Context, private var subscriptionId: String, private var courseList: List<Courses>,
    private val isActive: Boolean, private val isPaid: Boolean
) : RecyclerView.Adapter<HomeCourseAdapter.HomeCourseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCourseViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_home_course, parent, false)
        return HomeCourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeCourseViewHolder, position: Int) {
        val course = courseList[position]
        holder.tvCourseTitle.text = course.title
        Timber.d("onBindViewHolder: before glide: https://cdn.learning-portal.example/${course.image}")
        // The DataSaver preference is read on every bind. Changing it therefore affects tiles on
        // their next bind, without recreating the adapter.
        val sharedPreferences = context.getSharedPreferences("DataSaver", Context.MODE_PRIVATE)
        val isDataSaverActive = sharedPreferences.getBoolean("isDataSaverActive", false)

        // Course images are not loaded while data saver is on
        if (!isDataSaverActive) {

            // Passed to thumbnail() below. sizeMultiplier(0.5f) asks Glide to load it at half the
            // target view's size.
            val thumbnailRequest = Glide.with(holder.itemView.context)
                .asDrawable()
                .load("https://cdn.learning-portal.example/" + course.image)
                .sizeMultiplier(0.5f)

            Glide.with(context)
                .load("https://cdn.learning-portal.example/" + course.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(thumbnailRequest)
                .into(holder.ivCourseIcon)

        } else {
            Glide.with(context).clear(holder.ivCourseIcon)
        }
        holder.itemView.setOnClickListener {
            val intent = Intent(context, SubjectsActivity::class.java)
            intent.putExtra("courseId", course.id)
            intent.putExtra("subscriptionId", subscriptionId)
            // isPaid travels as an Int, 1 or 0, while isSubscriptionActive travels as a Boolean.
            // The receiving activity has to read each with the matching type.
            intent.putExtra("isPaid", if (isPaid) 1 else 0)
            intent.putExtra("title", course.title)
            intent.putExtra("isSubscriptionActive", isActive)
            context.startActivity(intent)
        }
    }

    fun setCourseList(courseList: List<Courses>) {
        this.courseList = courseList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    /**
     * Holds the title and icon views of an item_home_course tile.
     */
    class HomeCourseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvCourseTitle: TextView = itemView.findViewById(R.id.tvCourseTitle)
        var ivCourseIcon: ImageView = itemView.findViewById(R.id.ivCourseIcon)
    }
}
