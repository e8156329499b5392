/*
 * Lists courses as tiles with a title and an icon, and opens the exams screen for a tapped course.
 * Each bind reads the data-saver preference, so a change to it takes effect on the next bind
 * without rebuilding the adapter. The list comes from the constructor and can be swapped by
 * setCourseList, which redraws every tile.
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
import com.norvivel.edulive.Model.Courses
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.ExamsByCourseActivity

class ExamCourseAdapter(private val context: Context, private var courseList: List<Courses>) :
    RecyclerView.Adapter<ExamCourseAdapter.ExamCourseViewHolder>() {

    class ExamCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up once, when the holder is created.
         */
        var tvCourseTitle: TextView = itemView.findViewById(R.id.tvCourseTitle)
        var ivCourseIcon : ImageView = itemView.findViewById(R.id.ivCourseIcon)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ExamCourseViewHolder {

        val inflater = LayoutInflater.from(context)
        val courseView = inflater.inflate(R.layout.item_home_course, parent, false)

        return ExamCourseViewHolder(courseView)
    }

    override fun onBindViewHolder(
        holder: ExamCourseViewHolder,
        position: Int
    ) {

        val course = courseList[position]
        holder.tvCourseTitle.text = course.title

        // The preference is read on every bind. A missing key counts as data saver off, so images
        // load by default.
        val dataSaverSharedPref =
            context.getSharedPreferences("DataSaver", Context.MODE_PRIVATE)

        // With data saver on, no request is made, and the icon shows the placeholder image.
        if (!dataSaverSharedPref.getBoolean("isDataSaverActive", false)) {
            Glide.with(context)
                .load("https://cdn.courses.example/${course.image}")
                .placeholder(R.drawable.ic_baseline_image_24)
                .into(holder.ivCourseIcon)

        } else {
            Glide.with(context).clear(holder.ivCourseIcon)
            holder.ivCourseIcon.setImageResource(R.drawable.ic_baseline_image_24)
        }


        // The listener captures this position's course and is replaced on each rebind, so a
        // recycled tile opens the course it now shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ExamsByCourseActivity::class.java)
            intent.apply {
                putExtra("courseId", course.id)
                putExtra("subscriptionId", course.subscriptionId)
                putExtra("title", course.title)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The reference is replaced without copying, and getItemCount and later binds read the new
     * list.
     */
    fun setCourseList(courseList: List<Courses>) {
        this.courseList = courseList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return courseList.size
    }
}
