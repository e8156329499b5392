/*
 * Lists the courses of one subscription as title-and-banner rows and opens a course's subjects
 * screen when a row is tapped. The adapter reads a data saver setting from SharedPreferences and,
 * on each bind, uses it to choose between loading the course banner over the network with Glide
 * and showing only a local placeholder image. onCreateViewHolder inflates a row and
 * SingleSubCourseViewHolder looks up its title and banner views once.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvivel.edulive.Model.SingleSubCourse
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.SubjectsActivity

class SingleSubCourseAdapter(
    private val context: Context,
    private var courseList: List<SingleSubCourse>
) : RecyclerView.Adapter<SingleSubCourseAdapter.SingleSubCourseViewHolder>() {

    /**
     * Opened once per adapter; the flag is read again on every bind, so a change in the setting
     * shows as rows are bound later.
     */
    private var dataSaverPreference: SharedPreferences
    init {
        dataSaverPreference = context.getSharedPreferences("DataSaver", Context.MODE_PRIVATE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleSubCourseViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_single_sub_course, parent, false)
        return SingleSubCourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: SingleSubCourseViewHolder, position: Int) {
        val course = courseList[position]

        with(holder) {
            tvCourseTitle.text = course.courseTitle
        }

        // The flag defaults to false when it was never saved, so banners load from the network
        // unless the data saver was turned on.
        if (!dataSaverPreference.getBoolean("isDataSaverActive", false)) {
            // The banner path is appended to a fixed base address; the placeholder is shown while
            // the load is running.
            Glide.with(context)
                .load("https://cdn.course-media.example/" + course.courseBanner)
                .centerCrop()
                .placeholder(R.drawable.ic_baseline_image_24)
                .into(holder.ivCourseBanner)
        } else {
            // Loading the placeholder through Glide as well makes Glide drop any banner request
            // still pending for this recycled view.
            Glide.with(context)
                .load(R.drawable.ic_baseline_image_24)
                .into(holder.ivCourseBanner)
        }

        // Passes the course's id, subscription id, paid flag and title as extras under fixed keys
        // that SubjectsActivity reads.
        holder.itemView.setOnClickListener {
            val i = Intent(context, SubjectsActivity::class.java)
            i.putExtra("courseId", course.courseId)
            i.putExtra("subscriptionId", course.subscriptionId)
            i.putExtra("isPaid", course.isPaid)
            i.putExtra("title", course.courseTitle)
            // Always true for rows from this adapter, whatever the course's own fields say.
            i.putExtra("isSubscriptionActive", true)
            context.startActivity(i)
        }
    }

    override fun getItemCount(): Int = courseList.size

    class SingleSubCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCourseTitle: TextView = itemView.findViewById(R.id.tvCourseTitle)
        var ivCourseBanner: ImageView = itemView.findViewById(R.id.ivCourseBanner)
    }
}
